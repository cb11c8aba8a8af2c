/*
 * Settings screen for logout, account removal, legal pages, about and update checks. The logout
 * and destroy-account rows are shown only while logged in. An update check sends one config
 * request for the installed version name. saveConfigs then caches the location, report and offset
 * settings and the trajectory list in UserSettings, and shows either UpdateDialog or an "already
 * latest" toast. Logout unbinds the push alias derived from the current token, clears the session,
 * posts events 104, 102 and 106, and finishes.
 */
package com.selterex.zhina.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.selterex.zhina.MainApplication;
import com.selterex.zhina.R;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.app.utils.AppUtils;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.app.utils.Md5Util;
import com.selterex.zhina.app.utils.VersionCompare;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.Configs;
import com.selterex.zhina.entity.Trajectory;
import com.selterex.zhina.ui.view.ToastUtil;
import com.selterex.zhina.ui.view.UpdateDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置页面
 */
public class SettingActivity extends BaseToolbarActivity {

    @BindView(R.id.btn_logout)
    Button btnLogout;

    @BindView(R.id.rl_destroy_account)
    RelativeLayout rlDestroyAccount;

    /**
     * Set in clickCheckUpdate and cleared by both callbacks; while it is true, further taps on the
     * update row are ignored.
     */
    private boolean checkingUpdate; // 正在检测更新

    private void checkUpdate() {
        ApiClient.getInstance().create(ApiService.class).getConfig(AppUtils.getVersionName())
                .enqueue(new Callback<BaseResponse<Configs>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Configs>> call, Response<BaseResponse<Configs>> response) {
                        if (isFinishing()) return;
                        checkingUpdate = false;

                        // body() may be null on an unsuccessful HTTP response; saveConfigs then
                        // does nothing.
                        saveConfigs(response.body());
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Configs>> call, Throwable t) {
                        checkingUpdate = false;
                    }
                });
    }

    private void saveConfigs(BaseResponse<Configs> result) {
        if (result != null && result.isSuccess()) {
            Configs configs = result.getData();
            if (configs == null) return;
            // 缓存配置信息到本地
            UserSettings.getInstance().setLocationTime(configs.getMinimum_position_time());
            UserSettings.getInstance().setReportTime(configs.getMust_report_time());
            UserSettings.getInstance().setOffsetMeters(configs.getOffset_m());

            // 缓存轨迹优化到本地
            List<Trajectory> trajectories = configs.getTrajectory();
            // A missing list is stored as an empty string rather than JSON, while an empty list
            // serialises to "[]".
            String trajectoryStr = trajectories == null ? "" : new Gson().toJson(trajectories);
            UserSettings.getInstance().setTrackOptimize(trajectoryStr);

            // 弹框提示更新
            if (VersionCompare.isNewerVersion(configs.getLatest_version(), AppUtils.getVersionName())) {
                showUpdateDialog(this, configs);
            } else {
                // 已是最新版本
                ToastUtil.getInstance(getBaseContext()).showResId(R.string.is_already_latest);
            }
        }
    }

    /**
     * 显示更新弹框
     */
    private void showUpdateDialog(Context context, Configs configs) {
        if (context == null) return;

        new UpdateDialog(this, configs).show();

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        titleView.setText(R.string.title_activity_settings);
        // Logout and account removal only make sense with a session, so both rows are hidden
        // otherwise.
        if (UserSettings.getInstance().isLoggedIn()) {
            btnLogout.setVisibility(View.VISIBLE);
            rlDestroyAccount.setVisibility(View.VISIBLE);
        } else {
            btnLogout.setVisibility(View.GONE);
            rlDestroyAccount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews() {

    }

    @OnClick(R.id.rl_about_app)
    public void clickAboutApp() {
        IntentUtil.startAboutApp(this);
    }

    @OnClick(R.id.rl_check_update)
    public void clickCheckUpdate() {
        if (checkingUpdate) return;
        checkingUpdate = true;
        checkUpdate();
    }

    @OnClick(R.id.rl_destroy_account)
    public void clickDestroyAccount() {
        IntentUtil.startDestroyAccount(this);
    }

    @OnClick(R.id.btn_logout)
    public void clickLogout() {
        // The token is read before logout() runs, so the alias to unbind is computed from the
        // token in use; the alias is its MD5 hash.
        String currentToken = UserSettings.getInstance().getUserToken();
        // 解绑当前 token 的个推别名，然后退出登录
        PushManager.getInstance().unBindAlias(MainApplication.getInstance(), Md5Util.md5(currentToken), true);
        UserSettings.getInstance().logout();
        // Three event codes are broadcast to other screens; 104 is also what ScannerActivity posts
        // after a successful bind.
        EventBus.getDefault().post(new EventMessage(104));
        EventBus.getDefault().post(new EventMessage(102));
        EventBus.getDefault().post(new EventMessage(106));
        finish();
    }

    @OnClick(R.id.rl_privacy_policy)
    public void clickPrivacyPolicy() {
        IntentUtil.openWeb(this, WebActivity.PRIVACY_POLICY);
    }

    @OnClick(R.id.rl_user_agreement)
    public void clickUserAgreement() {
        IntentUtil.openWeb(this, WebActivity.USER_AGREEMENT);
    }
}
