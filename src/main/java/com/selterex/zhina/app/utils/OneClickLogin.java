/*
 * Runs one-tap phone number login through the JVerification SDK and completes it against the app
 * server. startLogin shows a loading dialog, applies the custom authorization screen from
 * buildUiConfig and calls loginAuth. Its callback hides the dialog and, on code 6000, passes the
 * returned content to loginWithToken as the token. That method shows the dialog again and sends
 * the token through ApiRequests.loginByToken. On success it stores the user token and VIP flag,
 * binds the push alias and posts four EventMessage codes. Both steps share the one static
 * loadingDialog field, showing and hiding it in turn.
 */
package com.selterex.zhina.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.bytedance.applog.GameReportHelper;
import com.igexin.sdk.PushManager;
import com.selterex.zhina.MainApplication;
import com.selterex.zhina.R;
import com.selterex.zhina.core.manager.ApiRequests;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.LoginInfo;
import com.selterex.zhina.callback.ApiListener;
import com.selterex.zhina.ui.view.LoadingDialog;
import com.selterex.zhina.ui.view.ToastUtil;
import com.qq.gdt.action.GDTAction;

import kuaishou.report.sdk.api.KuaishouReporter;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class OneClickLogin {
    /**
     * Holds at most one dialog. Every show overwrites this field, so each show needs a hide before
     * the next show, or the earlier dialog can no longer be dismissed through it.
     */
    private static LoadingDialog loadingDialog;

    public static void startLogin(Activity activity) {
        AnalyticsUtil.trackLoginPage();
        showLoadingDialog(activity);
        JVerificationInterface.setCustomUIWithConfig(buildUiConfig(activity), null);
        JVerificationInterface.loginAuth(activity, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // The dialog is hidden before branching because loginWithToken shows a fresh one.
                hideLoadingDialog();
                if (activity != null) {
                    // Code 6000 continues with the token, 6002 ends with no further action, and
                    // any other code falls back to the manual login page.
                    if (code == 6000) {
                        loginWithToken(activity, content);
                    } else if (code != 6002) {
                        IntentUtil.toLoginPage(activity);
                    }
                }
            }
        });
    }

    /**
     * Package-private, so other classes in this package can close the shared dialog.
     */
    static void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    private static void loginWithToken(final Activity activity, String token) {
        showLoadingDialog(activity);
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("login_token", token);
        ApiRequests.loginByToken(builder.build(), new ApiListener<LoginInfo>() {
            @Override
            public void onResult(BaseResponse<LoginInfo> response) {
                if (activity == null) {
                    return;
                }
                hideLoadingDialog();
                if (response.isSuccess()) {
                    LoginInfo loginInfo = response.getData();
                    // A success response whose data is null does nothing more, and the dialog is
                    // already hidden at that point.
                    if (loginInfo != null) {
                        AnalyticsUtil.trackLoginSuccess();
                        String channel = AppUtils.getChannel(MainApplication.getInstance());
                        // The channel checks run in order and the first match reports the
                        // registration, so "tt_store" reaches only GameReportHelper. A channel
                        // that matches none of them reports nothing.
                        if (channel.contains("ks_")) {
                            KuaishouReporter.reportRegister();
                        } else if (channel.contains("tt_")) {
                            GameReportHelper.onEventRegister("phone", true);
                        } else if (channel.contains("gdt")) {
                            GDTAction.logAction("REGISTER");
                        }
                        // The token and VIP state are stored before the events are posted, so any
                        // handler that reads UserSettings sees the new values.
                        UserSettings.getInstance().setUserToken(loginInfo.getToken());
                        UserSettings.getInstance().setVip(loginInfo.isIs_vip());
                        // The push alias is the MD5 hex of the token, not the token itself. If md5
                        // fails, null is passed as the alias.
                        PushManager.getInstance().bindAlias(MainApplication.getInstance(), Md5Util.md5(loginInfo.getToken()));
                        EventBus.getDefault().post(new EventMessage(102));
                        EventBus.getDefault().post(new EventMessage(104));
                        EventBus.getDefault().post(new EventMessage(106));
                        EventBus.getDefault().post(new EventMessage(107));
                        ToastUtil.getInstance(MainApplication.getInstance()).showResId(R.string.tips_login_success);
                    }
                } else {
                    // Code 401 opens the manual login page, and any other failure shows the
                    // server's message.
                    if (response.getCode() == 401) {
                        IntentUtil.toLoginPage(activity);
                    } else {
                        ToastUtil.getInstance(MainApplication.getInstance()).showText(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (activity == null) {
                    return;
                }
                hideLoadingDialog();
                // A network or conversion failure only shows a generic error toast, and the login
                // is not retried.
                ToastUtil.getInstance(activity).showResId(R.string.tips_socket_error);
            }
        });
    }

    /**
     * Rounds dp to pixels by adding 0.5: 350 dp at density 2.75 gives 962.5 + 0.5, which truncates
     * to 963. If reading the density throws, the dp value is returned unscaled.
     */
    private static int dpToPx(Context context, float dp) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dp;
        }
        return (int) (dp * density + 0.5f);
    }

    /**
     * Builds the SDK authorization screen: a white navigation bar with dark status icons, a logo,
     * the phone number, a slogan, the login button and a privacy line with no checkbox. It then
     * adds an extra link for logging in with another phone number.
     */
    private static JVerifyUIConfig buildUiConfig(Context context) {
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();
        uiConfigBuilder.setStatusBarColorWithNav(true);
        uiConfigBuilder.setStatusBarDarkMode(true);
        uiConfigBuilder.setNavColor(Color.WHITE);
        uiConfigBuilder.setNavReturnImgPath("icon_black_back");

        uiConfigBuilder.setLogoOffsetY(50);
        uiConfigBuilder.setLogoImgPath("icon_app");

        uiConfigBuilder.setNumberColor(0xFF222328);
        uiConfigBuilder.setNumFieldOffsetY(160);
        uiConfigBuilder.setNumberSize(26);

        uiConfigBuilder.setSloganHidden(false);
        uiConfigBuilder.setSloganTextColor(0xFF7A7A7A);
        uiConfigBuilder.setSloganTextSize(13);
        uiConfigBuilder.setSloganOffsetY(200);

        uiConfigBuilder.setPrivacyState(true);

        uiConfigBuilder.setLogBtnImgPath("shape_login_input");
        uiConfigBuilder.setLogBtnTextColor(Color.WHITE);
        uiConfigBuilder.setLogBtnText("免密安全登录");
        uiConfigBuilder.setLogBtnTextSize(18);
        uiConfigBuilder.setLogBtnOffsetY(260);
        uiConfigBuilder.setLogBtnWidth(280);
        uiConfigBuilder.setLogBtnHeight(48);
        uiConfigBuilder.setAppPrivacyColor(0xFF7A7A7A, 0xFFF5A623);
        uiConfigBuilder.setPrivacyText("登录即同意《", "", "", "》并授权知哪获取本机号码");
        uiConfigBuilder.setPrivacyCheckboxHidden(true);
        uiConfigBuilder.setPrivacyTextCenterGravity(true);
        uiConfigBuilder.setPrivacyTextSize(12);

        TextView loadingTV = new TextView(context);
        uiConfigBuilder.setLoadingView(loadingTV, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The link is placed with a RelativeLayout top margin of 350 dp converted by dpToPx and
        // centered horizontally, not through the SDK's offset setters.
        layoutParams.setMargins(0, dpToPx(context, 350), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TextView otherLoginTV = new TextView(context);
        otherLoginTV.setText("其他手机号登录");
        otherLoginTV.setTextColor(0xFF3A56F5);
        otherLoginTV.setTextSize(16);
        otherLoginTV.setLayoutParams(layoutParams);
        uiConfigBuilder.addCustomView(otherLoginTV, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context clickContext, View view) {
                // Navigates with the context passed to buildUiConfig, which is the activity from
                // startLogin, rather than with clickContext.
                IntentUtil.toLoginPage(context);
            }
        });
        return uiConfigBuilder.build();
    }

    private static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            // The field is cleared so that a second hide does nothing.
            loadingDialog = null;
        }
    }

    private static void showLoadingDialog(Activity activity) {
        // No dialog is created for a null or finishing activity, and the field then keeps its
        // earlier value.
        if (activity != null && !activity.isFinishing()) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.showLoading();
        }
    }
}
