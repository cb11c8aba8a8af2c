/*
 * Runs the phone-number and SMS-code login screen. Two text watchers keep the send and login
 * buttons clickable only while the inputs pass their checks. clickSendYzm asks the server for a
 * code and starts a 60-second SmsCountdownTimer that locks the send button. clickLogin submits
 * phone plus code; on success it stores the session in UserSettings, reports the login, notifies
 * subscribers over EventBus and closes. The watchers copy the trimmed text into phone and yzm,
 * which both click handlers read, and LoginActivity_ViewBinding assigns the view fields and routes
 * the two clicks here.
 */
package com.selterex.zhina.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.bytedance.applog.GameReportHelper;
import com.igexin.sdk.PushManager;
import com.selterex.zhina.MainApplication;
import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.AnalyticsUtil;
import com.selterex.zhina.app.utils.AppUtils;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.app.utils.Md5Util;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.callback.ApiListener;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.manager.ApiRequests;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.LoginInfo;
import com.selterex.zhina.ui.view.LoadingDialog;
import com.selterex.zhina.ui.view.ToastUtil;
import com.qq.gdt.action.GDTAction;

import kuaishou.report.sdk.api.KuaishouReporter;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LoginActivity extends BaseToolbarActivity {
    @BindView(2131230871)
    Button btnSend;
    @BindView(2131230936)
    EditText editYzm;
    @BindView(2131230868)
    TextView btnLogin;
    @BindView(2131231023)
    TextView loginTip;
    @BindView(2131230934)
    EditText editPhone;
    /**
     * Last trimmed phone text, written by the phone watcher and sent by both requests; it stays
     * null until the first edit.
     */
    private String phone;
    /**
     * Last trimmed code text from the code watcher; the phone watcher also reads it to decide
     * whether login may be enabled.
     */
    private String yzm;
    /**
     * matches() needs the whole string to fit: 11 digits, a leading 1 and a second digit from 3 to
     * 9, so "13812345678" passes while "12812345678" or any 10-digit number fails.
     */
    private String phoneReg = "[1][3456789][0-9]{9}";
    /**
     * Created only after a successful code request; it stays non-null after cancel() until
     * onDestroy clears it.
     */
    private SmsCountdownTimer smsTimer;

    /**
     * One loading dialog shared by both requests; each callback hides it unless the activity is
     * already finishing.
     */
    private LoadingDialog dialog;
    @Override
    public int getLayoutId() {
        return 2131427360;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        titleView.setText("");

        // Both buttons start unclickable; only the watchers below turn them on, once the input
        // passes the checks.
        btnSend.setClickable(false);
        btnLogin.setClickable(false);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming first means surrounding spaces neither fail the regex nor get sent to
                // the server.
                phone = s.toString().trim();
                // An invalid phone also disables login, whatever the code field holds.
                if (TextUtils.isEmpty(phone) || !phone.matches(phoneReg)) {
                    btnSend.setClickable(false);
                    btnSend.setTextColor(getResources().getColor(2131034186));

                    btnLogin.setClickable(false);
                    btnLogin.setTextColor(getResources().getColor(2131034186));
                    btnLogin.setBackgroundResource(2131165487);

                } else {
                    btnSend.setClickable(true);
                    btnSend.setTextColor(getResources().getColor(2131034187));
                    //如果倒计时已开始，则取消
                    if (smsTimer != null) {
                        smsTimer.cancel();
                        // cancel() stops the ticks without calling onFinish, so the label is
                        // restored by hand here; together with setClickable(true) above, this lets
                        // a fresh code be requested at once for the edited number.
                        btnSend.setText(2131755299);
                    }
                    // Login needs both a valid phone and a non-empty code; the code watcher
                    // applies the same pair of checks from its side, because either field can
                    // change last.
                    if (!TextUtils.isEmpty(yzm)) {
                        btnLogin.setClickable(true);
                        btnLogin.setTextColor(getResources().getColor(2131034413));
                        btnLogin.setBackgroundResource(2131165486);
                    } else {
                        btnLogin.setClickable(false);
                        btnLogin.setTextColor(getResources().getColor(2131034186));
                        btnLogin.setBackgroundResource(2131165487);
                    }

                }
            }
        });


        editYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                yzm = s.toString().trim();

                // Any non-empty code enables login; its length is not checked.
                if (TextUtils.isEmpty(yzm)) {
                    btnLogin.setClickable(false);
                    btnLogin.setTextColor(getResources().getColor(2131034186));
                    btnLogin.setBackgroundResource(2131165487);
                } else {
                    // Re-checks the stored phone with the same regex, since the two watchers fire
                    // independently.
                    if (!TextUtils.isEmpty(phone) && phone.matches(phoneReg)) {
                        btnLogin.setClickable(true);
                        btnLogin.setTextColor(getResources().getColor(2131034413));
                        btnLogin.setBackgroundResource(2131165486);
                    } else {
                        btnLogin.setClickable(false);
                        btnLogin.setTextColor(getResources().getColor(2131034186));
                        btnLogin.setBackgroundResource(2131165487);
                    }
                }
            }
        });

        // The spans use fixed character offsets into the string resource, end exclusive, so each
        // covers four characters (5 to 8 and 10 to 13); if the text changes, these offsets must
        // move with it.
        SpannableString spannableString = new SpannableString(getString(2131755235));
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtil.openWeb(LoginActivity.this, WebActivity.USER_AGREEMENT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(2131034185));
                // Colour plus underline makes each span look like a link.
                ds.setUnderlineText(true);
            }
        }, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                IntentUtil.openWeb(LoginActivity.this, WebActivity.PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(2131034185));
                ds.setUnderlineText(true);
            }
        }, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        loginTip.setText(spannableString);
        // Without LinkMovementMethod the spans would draw but taps would never reach their
        // onClick.
        loginTip.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background that would otherwise flash behind a tapped
        // span.
        loginTip.setHighlightColor(Color.TRANSPARENT);

        dialog = new LoadingDialog(this);
    }

    @OnClick(R.id.tv_submit)
    public void clickLogin() {
        // Reads phone and yzm as the watchers last stored them.
        dialog.showLoading();

        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("mobile", phone);
        builder.put("code", yzm);
        ApiRequests.loginWithCode(builder.build(), new ApiListener<LoginInfo>() {

            @Override
            public void onResult(BaseResponse<LoginInfo> response) {
                // When the screen is closing, this returns before touching the dialog or any
                // views.
                if (isFinishing())
                    return;
                dialog.hideLoading();
                if (response.isSuccess()) {
                    LoginInfo info = response.getData();
                    // A success response with no data does nothing further: the dialog is hidden
                    // and the screen stays open.
                    if (info != null) {
                        UserSettings.getInstance().setUserToken(info.getToken());
                        UserSettings.getInstance().setVip(info.isIs_vip());
                        // The push alias is the MD5 of the token, so the same token always maps to
                        // the same alias.
                        PushManager.getInstance().bindAlias(MainApplication.getInstance(), Md5Util.md5(info.getToken()));
                        UserSettings.getInstance().setUserPhone(phone);

                        AnalyticsUtil.trackLoginSuccess();

                        String channel = AppUtils.getChannel(MainApplication.getInstance());
                        // The prefixes are tested in order and only the first hit reports;
                        // contains() also matches mid-string, so a channel containing both "ks_"
                        // and "gdt" reports only to Kuaishou.
                        if (channel.contains("ks_")){

                            KuaishouReporter.reportRegister();
                        }else if (channel.contains("tt_")){
                            GameReportHelper.onEventRegister("phone",true);

                        }else if (channel.contains("gdt")){

                            GDTAction.logAction("REGISTER");

                        }

                        // Posts four event codes so that subscribers can react to the new login.
                        EventBus.getDefault().post(new EventMessage(104));
                        EventBus.getDefault().post(new EventMessage(102));
                        EventBus.getDefault().post(new EventMessage(106));
                        EventBus.getDefault().post(new EventMessage(107));

                        ToastUtil.getInstance(getBaseContext()).showResId(2131755234);
                        // Closes the JVerification login-auth screen as well as this one.
                        JVerificationInterface.dismissLoginAuthActivity();
                        finish();
                    }
                } else {
                    // A 401 code opens the login page; any other failure code shows one fixed
                    // error message.
                    if (response.getCode() == 401) {
                        IntentUtil.toLoginPage(getApplicationContext());
                    } else {
                        ToastUtil.getInstance(LoginActivity.this).showResId(2131755336);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Network failure shows a generic message, with no retry.
                if (isFinishing())
                    return;
                dialog.hideLoading();
                ToastUtil.getInstance(getBaseContext()).showResId(2131755204);
            }
        });
    }

    @OnClick(R.id.btn_send_sms)
    public void clickSendYzm() {
        dialog.showLoading();
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("mobile", phone);
        ApiRequests.requestSmsCode(builder.build(), new ApiListener() {
            @Override
            public void onResult(BaseResponse response) {
                if (isFinishing())
                    return;
                dialog.hideLoading();
                if (response.isSuccess()) {
                    ToastUtil.getInstance(getBaseContext()).showResId(2131755305);
                    // 60 000 ms with 1 000 ms ticks; the timer's constructor locks the send button
                    // before start() runs.
                    smsTimer = new SmsCountdownTimer(60 * 1000, 1000);
                    smsTimer.start();
                } else {
                    // When the server rejects the request, its own message text is shown.
                    ToastUtil.getInstance(getBaseContext()).showText(response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (isFinishing())
                    return;
                dialog.hideLoading();
                ToastUtil.getInstance(getBaseContext()).showResId(2131755204);
            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating views of a destroyed screen; nulling drops the
        // reference.
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }

    }

    /**
     * An inner class, so it can reach btnSend directly; creating one immediately makes the send
     * button unclickable and greyed.
     */
    class SmsCountdownTimer extends CountDownTimer {
        public SmsCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            btnSend.setClickable(false);
            btnSend.setTextColor(getResources().getColor(2131034186));
        }

        @Override
        public void onFinish() {
            // Restores the original label and makes the button clickable again for a new request.
            btnSend.setText(2131755299);
            btnSend.setClickable(true);
            btnSend.setTextColor(getResources().getColor(2131034187));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, e.g. 42 300 ms left shows 42 before the
            // suffix.
            btnSend.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
