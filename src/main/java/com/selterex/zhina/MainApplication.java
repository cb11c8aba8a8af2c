/*
 * Keeps a static handle to the process's Application and tracks every live activity through
 * lifecycle callbacks, so other code can reach a Context without holding one and can close all
 * screens at once. getInstance only returns non-null once onCreate has run. The list grows when an
 * activity is created and shrinks when it is destroyed, and finishAllActivities walks it.
 */
package com.selterex.zhina;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.selterex.zhina.callback.AppForegroundCallbacks;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application {
    private static MainApplication instance;

    /**
     * Activities created and not yet destroyed, oldest first.
     */
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Null until onCreate has run, so static code that calls it, such as ImageUtil's field
     * initializer, must not run earlier.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new AppForegroundCallbacks());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public void finishAllActivities() {
        // Iterates a copy because each finished activity is later removed from the list in
        // onActivityDestroyed. Activities already finishing are skipped so finish is not called on
        // them twice.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
