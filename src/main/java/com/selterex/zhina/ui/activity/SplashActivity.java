/*
 * Splash screen that hands adContainer to an `a` object and then leaves for the next screen. The
 * "reForeground" intent extra decides the exit. When it is false, the user goes to the guide
 * screen on first entry or the main screen otherwise; when it is true, the activity simply
 * finishes. The `b` callback `l` leaves immediately and `i` leaves after 2 s, both through
 * jumpDelayed. Back and Home key events are consumed while it is shown. onDestroy clears and nulls
 * the handler so a late callback schedules nothing.
 */
package com.selterex.zhina.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.selterex.zhina.R;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.base.BaseToolbarActivity;

import d.d.c.b.j;
import d.d.d.b.a;
import d.d.d.b.b;

/**
 * 闪屏页面
 */
public class SplashActivity extends BaseToolbarActivity implements b {

    @BindView(R.id.ad_container)
    FrameLayout adContainer;

    private a adLoader;
    private Handler handler = new Handler();

    /**
     * Read from the intent in initData; true means the delayed step only finishes instead of
     * opening another screen.
     */
    private boolean reForeground;

    @Override
    public void onAdLoaded() {

    }

    private void jumpDelayed(long delayMillis) {
        // The null check stops scheduling after onDestroy has released the handler.
        if (handler == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!reForeground) {
                    jumpToMain();
                } else {
                    finish();
                }
            }
        }, delayMillis);
    }

    @Override
    public void l(d.d.c.b.a adEntity) {
        // No delay on this callback; the move happens on the next handler turn.
        jumpDelayed(0);
    }

    @Override
    public void i(j adError) {
        // A 2000 ms pause before leaving on this callback.
        jumpDelayed(2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (adLoader != null) adLoader.a();
    }

    @Override
    public void c(d.d.c.b.a adEntity) {

    }

    @Override
    public void j(d.d.c.b.a adEntity) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the splash cannot be left through it.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void loadAd() {
        adLoader = new a(this, adContainer, "b5f9107ae9257b", this);
    }

    private void jumpToMain() {
        if (UserSettings.getInstance().isFirstEnter()) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            IntentUtil.startMain(this);
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        loadAd();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        reForeground = getIntent().getBooleanExtra("reForeground", false);

    }


}
