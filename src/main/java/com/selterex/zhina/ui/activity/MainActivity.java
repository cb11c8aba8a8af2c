/*
 * Hosts the four bottom-navigation tabs and runs the startup sequence. onCreate binds views,
 * builds or recovers the tab fragments by tag and selects the saved tab; checkPrivacy then shows
 * the agreement dialog before asking for permissions. Once no permission is denied,
 * onPermissionsGranted fetches server configs once per instance, stores them in UserSettings, may
 * open the update dialog, and starts the background service. currentIndex is shared by switchTab
 * and state saving, so the same tab comes back after recreation.
 */
package com.selterex.zhina.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.AppUtils;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.app.utils.VersionCompare;
import com.selterex.zhina.base.PermissionActivity;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.Configs;
import com.selterex.zhina.entity.Trajectory;
import com.selterex.zhina.ui.fragment.AddressFragment;
import com.selterex.zhina.ui.fragment.FriendFragment;
import com.selterex.zhina.ui.fragment.LocationFragment;
import com.selterex.zhina.ui.fragment.MineFragment;
import com.selterex.zhina.ui.view.AgreementDialog;
import com.selterex.zhina.ui.view.UpdateDialog;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends PermissionActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Used both when adding fragments and when looking them up again; the index order matches the
     * fragments list and the indices passed to switchTab.
     */
    private static final String[] TAB_TAGS = new String[]{"friend", "location", "address", "mine"};
    /**
     * Index into fragments and TAB_TAGS of the visible tab; 0 on a fresh start.
     */
    private int currentIndex;
    @BindView(2131230856)
    BottomNavigationView bottomNavView;

    /**
     * Filled once in initFragments in tab order; switchTab indexes it directly, so it must be
     * filled before any tab is selected.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Allows a single config request per activity instance, although onPermissionsGranted can run
     * on every resume.
     */
    private boolean needLoadConfig = true;

    private void requestConfigs(){
        ApiClient.getInstance().create(ApiService.class).getConfig(AppUtils.getVersionName()).enqueue(new Callback<BaseResponse<Configs>>() {
            @Override
            public void onResponse(Call<BaseResponse<Configs>> call, Response<BaseResponse<Configs>> response) {
                // Nothing is done if the activity is closing; a null body, which Retrofit returns
                // for non-2xx responses, is ignored as well.
                if (isFinishing() || response == null){
                    return;
                }

                BaseResponse<Configs> body = response.body();

                if (body == null){
                    return;
                }
                handleConfigs(body);

            }

            // Failures are dropped with no retry; needLoadConfig is already false, so this
            // instance will not ask again.
            @Override
            public void onFailure(Call<BaseResponse<Configs>> call, Throwable t) {

            }
        });
    }

    private void handleConfigs(BaseResponse<Configs> result){
        // Settings are written only for a success response carrying data; otherwise the stored
        // values stay untouched.
        if (result.isSuccess()) {
            Configs configs = result.getData();
            if (configs == null) return;
            //时间条件
            UserSettings.getInstance().setLocationTime(configs.getMinimum_position_time());
            //必须上报时间
            UserSettings.getInstance().setReportTime(configs.getMust_report_time());
            //坐标点偏移
            UserSettings.getInstance().setOffsetMeters(configs.getOffset_m());
            UserSettings.getInstance().setWechatAppId(configs.getWechat_pay_appid());
            UserSettings.getInstance().setRefundShown(configs.isRefund());
            //轨迹选择
            List<Trajectory> trajectories = configs.getTrajectory();
            // The trajectory list is stored as JSON; a missing list is stored as an empty string.
            String optimizePath = trajectories == null ? "" : new Gson().toJson(trajectories);
            UserSettings.getInstance().setTrackOptimize(optimizePath);

            // The server's latest version comes first and the installed one second, so the dialog
            // appears only when the server's version is newer.
            if (VersionCompare.isNewerVersion(configs.getLatest_version(), AppUtils.getVersionName())){
                showUpdateDialog(this, configs);
            }
        }
    }

    public void initFragments(@Nullable Bundle savedInstanceState) {
        // A null tint list keeps the icons' own colours.
        bottomNavView.setItemIconTintList(null);
        bottomNavView.setOnNavigationItemSelectedListener(this);
        if (savedInstanceState != null) {
            // Restores the tab index that onSaveInstanceState wrote under the same key.
            currentIndex = savedInstanceState.getInt("lastIndex");
        }

        // After recreation the fragment manager already holds the fragments under these tags;
        // reusing them avoids stacking duplicates in the container.
        Fragment friendFragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[0]);
        if (friendFragment == null) {
            friendFragment = new FriendFragment();
        }

        Fragment locationFragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[1]);
        if (locationFragment == null) {
            locationFragment = new LocationFragment();
        }

        Fragment addressFragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[2]);
        if (addressFragment == null) {
            addressFragment = new AddressFragment();
        }

        Fragment mineFragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[3]);
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }

        fragments.add(friendFragment);
        fragments.add(locationFragment);
        fragments.add(addressFragment);
        fragments.add(mineFragment);

        // Selecting the menu item goes through onNavigationItemSelected to switchTab, so this
        // needs the listener set above and the list filled; for example, a restored index of 2
        // shows the address tab.
        bottomNavView.setSelectedItemId(bottomNavView.getMenu().getItem(currentIndex).getItemId());

    }

    private void checkPrivacy() {
        // Permissions are requested only after the agreement is accepted; refusing closes the
        // app's main screen.
        if (!UserSettings.getInstance().isUserAgreed()) {
            AgreementDialog dialog = new AgreementDialog(this);
            dialog.setListener(new AgreementDialog.AgreementListener() {
                @Override
                public void onRefuse() {
                    finish();
                }

                @Override
                public void onAgree() {
                    UserSettings.getInstance().setUserAgreed(true);
                    //请求权限
                    requestPermissionsIfNeeded(permissions);
                }
            });
            dialog.show();
        } else {
            requestPermissionsIfNeeded(permissions);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427361);
        // Binding must come before initFragments, which uses bottomNavView.
        ButterKnife.bind(this);

        initFragments(savedInstanceState);

        checkPrivacy();

    }

    //设置更新的提示dialog
    private void showUpdateDialog(Context context, Configs configs){
        if (context == null)
            return;

        UpdateDialog dialog = new UpdateDialog(MainActivity.this, configs);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty denied list means every permission is held, so the granted path runs on each
        // resume.
        if (getDeniedPermissions(permissions).size() == 0) {
            //判断权限list是否为空，=0都权限获取成功。
            onPermissionsGranted();
        }

        String channel = AppUtils.getChannel(this);
        if (channel.contains("gdt")){
            // The start-app action is logged on every resume for gdt channels only.
            GDTAction.logAction("START_APP");
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that initFragments reads back.
        outState.putInt("lastIndex", currentIndex);
    }

    private void switchTab(int targetIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = fragments.get(targetIndex);
        // current is read before currentIndex changes. When target and current are the same, the
        // fragment is hidden and shown in one transaction and stays visible. Example on first
        // launch, 0 to 0: friend is not yet added, so there is no hide; it is added with tag
        // "friend" and shown.
        Fragment current = fragments.get(currentIndex);
        currentIndex = targetIndex;

        if (current.isAdded()) {
            transaction.hide(current);
        }

        if (!fragment.isAdded()) {
            transaction.add(R.id.container, fragment, TAB_TAGS[targetIndex]);
        }

        transaction.show(fragment);
        // Allowing state loss stops a switch made after state saving from throwing, though that
        // change may be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_friend:
                switchTab(0);
                return true;
            case R.id.action_location:
                switchTab(1);
                return true;
            case R.id.action_address:
                switchTab(2);
                return true;
            case R.id.action_mine:
                switchTab(3);
                return true;
        }
        // Unknown items return false, which leaves the selection unchanged.
        return false;
    }

    @Override
    public void onPermissionsGranted() {
        // Configs load only on the first call; the background service is started on every call.
        if (needLoadConfig) {
            needLoadConfig = false;
            //在这里进行接口请求任务
            loadConfigs();//进行版本更新
        }
        IntentUtil.startBackgroundService();
    }

    public void loadConfigs() {
        requestConfigs();
    }
}
