package com.selterex.zhina.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selterex.zhina.ui.activity.SplashActivity;

/**
 * Counts activities that are started but not yet stopped. A count of zero means no activity is
 * visible.
 */
public class AppForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    private int foregroundCount = 0;
    private boolean changingConfigurations;
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }
    @Override
    public void onActivityStarted(Activity activity) {
        // This only fires on a start after the count reached zero, which includes the very first
        // launch, but not the restart of an activity recreated for a configuration change.
        if (foregroundCount <= 0 && !changingConfigurations) {
            Log.d("teddy", "回前台");
            // Returning to the foreground shows the splash screen again
            if (!(activity instanceof SplashActivity)) {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.putExtra("reForeground", true);
                activity.startActivity(intent);
            }
        }
        foregroundCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Each stop pairs with an earlier start, so the count returns to zero only after every
        // activity has stopped.
        foregroundCount--;
        changingConfigurations = activity.isChangingConfigurations();
        if (foregroundCount <= 0) {
            Log.d("teddy", "回后台");
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
