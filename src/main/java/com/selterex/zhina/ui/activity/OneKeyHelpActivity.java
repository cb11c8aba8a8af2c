/*
 * Shows an emergency help screen with an animated wave and an 11-second countdown. When the
 * countdown ends or the user taps call now, one alarm request is sent with the user token; cancel
 * simply closes the screen. On success the screen closes with a toast; on a server error or
 * network failure a message is shown and the call button is re-enabled for a retry.
 */
package com.selterex.zhina.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.selterex.zhina.R;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.ui.view.ToastUtil;
import com.selterex.zhina.ui.view.WaveView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OneKeyHelpActivity extends BaseToolbarActivity {

    @BindView(R.id.tv_count_down)
    TextView tvCountDown;
    @BindView(R.id.btn_call_now)
    TextView btnCallNow;
    @BindView(R.id.wav)
    WaveView waveView;
    /**
     * Created and started in initViews, then cancelled on call-now and in onDestroy so only one
     * path sends the alarm.
     */
    private CallCountDownTimer countDownTimer;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        waveView.setColor(getResources().getColor(R.color.white));
        waveView.start();

        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void initViews() {
        // Eleven seconds in total with one-second ticks; when it runs out, onFinish sends the
        // alarm automatically.
        countDownTimer = new CallCountDownTimer(11 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_key_help;
    }

    @OnClick(R.id.btn_call_now)
    public void onCallNow() {
        // The button is disabled first so repeated taps cannot send several alarms. Cancelling the
        // timer prevents onFinish from sending a second one.
        btnCallNow.setEnabled(false);
        countDownTimer.cancel();
        requestOneKeyHelp();
    }

    @OnClick(R.id.btn_cancel_call)
    public void onCancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks allow onDestroy to run even if the views or the timer were never set up.
        if (waveView != null) {
            waveView.stop();
            waveView = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    class CallCountDownTimer extends CountDownTimer {

        public CallCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 9400 ms left shows "9s".
            tvCountDown.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            tvCountDown.setText("");
            // Disabled for the same reason as on call-now: the automatic request is in flight.
            btnCallNow.setEnabled(false);
            requestOneKeyHelp();
        }
    }

    /**
     * Sends the alarm with the user token. The call button is re-enabled on every response or
     * failure unless the activity is finishing.
     */
    private void requestOneKeyHelp() {
        RequestBuilder2 requestBuilder = new RequestBuilder2();
        requestBuilder.put("token", UserSettings.getInstance().getUserToken());

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        apiService.sendAlarm(requestBuilder.build()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (isFinishing())
                    return;

                btnCallNow.setEnabled(true);
                // body() is null for a non-success HTTP status, which falls through to the generic
                // failure toast.
                BaseResponse baseResponse = response.body();
                if (baseResponse != null) {
                    if (baseResponse.isSuccess()) {
                        // The toast uses the application context, so it still shows after finish
                        // closes the screen.
                        finish();
                        ToastUtil.getInstance(getApplicationContext()).showResId(R.string.help_success_text);
                    } else {
                        // The concatenation turns a null server message into the text "null"
                        // instead of throwing.
                        ToastUtil.getInstance(getApplicationContext()).showText("" + baseResponse.getMessage());
                    }
                } else {
                    ToastUtil.getInstance(getApplicationContext()).showResId(R.string.request_failure_text);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (isFinishing())
                    return;

                btnCallNow.setEnabled(true);
                ToastUtil.getInstance(getApplicationContext()).showResId(R.string.request_failure_text);
            }
        });
    }
}
