/*
 * Scans QR codes with ZXingView and binds the scanned phone number to the signed-in account. The
 * camera runs between onStart and onStop. Each decode vibrates and passes the text to
 * handleScanResult, which accepts JSON whose qrInvite is 200 (the payload QRCodeActivity builds),
 * stores phone and calls bindPhone. A successful bind shows a non-cancellable dialog whose button
 * finishes the activity, and posts EventMessage 104. Failures and parse errors show a toast and
 * post message 100, which restarts spotting after 2 s.
 */
package com.selterex.zhina.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.gyf.immersionbar.ImmersionBar;
import com.selterex.zhina.R;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.ApiRequests;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.callback.ApiListener;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.ui.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 扫一扫界面
 */
public class ScannerActivity extends BaseToolbarActivity implements QRCodeView.Delegate {

    @BindView(R.id.mZXingView)
    ZXingView mZXingView;

    /**
     * Set by handleScanResult just before bindPhone reads it for the mobile parameter.
     */
    private String phone; // 二维码中的手机号

    /**
     * Message 100 restarts decoding through startSpot; the null check covers a message arriving
     * after the view field was cleared.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 100) {
                if (mZXingView != null) mZXingView.startSpot();
            }
        }
    };

    /**
     * The loading indicator shown here is hidden in both callbacks unless the activity is already
     * finishing.
     */
    private void bindPhone() {
        showLoading();

        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("mobile", phone);
        builder.put("token", UserSettings.getInstance().getUserToken());

        ApiRequests.bindMobile(builder.build(),
                new ApiListener() {
                    @Override
                    public void onResult(BaseResponse response) {
                        if (isFinishing()) return;
                        hideLoading();
                        // A null response hides the loading indicator but schedules no restart, so
                        // scanning stays paused.
                        if (response == null) return;
                        if (response.isSuccess()) {
                            showBoundDialog();
                            EventBus.getDefault().post(new EventMessage(104));
                        } else {
                            // Scanning resumes 2 s after a rejected bind, giving the toast time to
                            // show before the next code can be read.
                            handler.sendEmptyMessageDelayed(100, 2000);
                            ToastUtil.getInstance(getApplicationContext()).showText(response.getMessage() + "");
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        if (isFinishing()) return;
                        hideLoading();
                        handler.sendEmptyMessageDelayed(100, 2000);
                        ToastUtil.getInstance(getApplicationContext()).showResId(R.string.net_error);
                    }
                });
    }

    private void handleScanResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            // 检测是否是正确的二维码
            try {
                // A missing qrInvite or phone key, or non-JSON text, throws JSONException and
                // takes the restart path. Valid JSON with a different qrInvite value, or an empty
                // result, schedules nothing.
                JSONObject jsonObject = new JSONObject(result);
                int flag = jsonObject.getInt("qrInvite");
                if (flag == 200) {
                    phone = jsonObject.getString("phone");
                    bindPhone();
                }
            } catch (JSONException e) {
                // 解析错误，继续扫码
                handler.sendEmptyMessageDelayed(100, 2000);
                ToastUtil.getInstance(getApplicationContext()).showText("二维码解析错误");
            }
        }
    }

    private void showBoundDialog() {
        Dialog alert = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.bound_success))
                .setPositiveButton(R.string.iknow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .create();

        alert.show();

        Window dialogWindow = alert.getWindow();
        // 得到屏幕宽度
        Display d = getWindowManager().getDefaultDisplay();
        // The dialog is widened to 90% of the display width, e.g. (int)(1080 × 0.9) = 972 px on a
        // 1080 px wide screen, and centred.
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // 设置宽度
        p.width = (int) (d.getWidth() * 0.9);
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // Without the delegate, decode results and camera errors would not reach this activity's
        // callbacks.
        mZXingView.setDelegate(this);

        // Black status bar with light icons; the toolbar, title and back icon are recoloured below
        // to match it.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorBlack)
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init();
        logoView.setBackgroundResource(R.drawable.ic_back2);
        titleView.setTextColor(getResources().getColor(R.color.colorWhite));
        titleView.setText(R.string.title_scanner);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack));

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanner;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.getInstance(this).showText("打开相机异常");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        handleScanResult(result);
    }

    @Override
    protected void onDestroy() {
        // The scanner view is released first, then pending restart messages are dropped so no
        // delayed startSpot runs after destruction.
        mZXingView.onDestroy();
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startPreview();
    }

    @Override
    protected void onStop() {
        // The camera is released whenever the screen leaves view, and reopened by startPreview in
        // onStart.
        mZXingView.stopCamera();
        super.onStop();
    }

    private void startPreview() {
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }


    private void vibrate() {
        // Vibrates for 200 ms as feedback for each decoded code.
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
}
