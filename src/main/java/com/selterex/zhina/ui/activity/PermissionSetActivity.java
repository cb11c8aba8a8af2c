/*
 * Shows whether the app holds location, storage, SMS, contacts and camera permissions, and whether
 * it is exempt from battery optimization. Each row's click either requests the permission with its
 * own request code or opens a system settings screen. updatePermissionStatus re-reads every status
 * in onResume, so changes made in a permission dialog or in system settings appear when the screen
 * comes back. Rows that are granted turn gray and can no longer be clicked.
 */
package com.selterex.zhina.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.ui.view.ToastUtil;

public class PermissionSetActivity extends BaseToolbarActivity {
    /**
     * The request methods and the status check both use these array indexes: 0 is location, 1
     * storage, 2 SMS, 3 contacts and 4 camera. Reordering the array changes which permission each
     * row asks for.
     */
    public String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA};

    @BindView(R.id.permission_location)
    TextView permissionLocation;
    @BindView(R.id.permission_storage)
    TextView permissionStorage;
    @BindView(R.id.permission_power)
    TextView permissionPower;
    @BindView(R.id.permission_back_run)
    TextView permissionBackRun;
    @BindView(R.id.permission_message)
    TextView permissionMessage;
    @BindView(R.id.permission_contact)
    TextView permissionContact;
    @BindView(R.id.permission_camera)
    TextView permissionCamera;


    @Override
    public int getLayoutId() {
        return R.layout.activity_permission_set;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        titleView.setText(R.string.title_permission_set);
    }

    @Override
    public void initViews() {

    }

    /**
     * Any exception while opening the background-run settings is caught, and a toast says this
     * device model does not support the setting.
     */
    @OnClick(R.id.permission_back_run)
    public void clickPermissionSetting() {
        try {
            IntentUtil.openBackgroundRunSetting(this);
        } catch (Exception e) {
            ToastUtil.getInstance(this).showText("本机型暂不支持此设置");
        }
    }

    @OnClick(R.id.permission_power)
    public void clickPowerSetting() {
        // Battery optimization exemption exists only from API 23 (M) on, so on older releases this
        // click does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            String packageName = getPackageName();
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
            // The exemption request opens only while the app is not yet exempt. Once it is exempt,
            // the click does nothing.
            if (!isIgnoring) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The package: URI tells the system settings screen which app the exemption
                // request is for.
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the check on every resume picks up grants made in a permission dialog or in
        // system settings once this screen is back in front.
        updatePermissionStatus();
    }

    @OnClick(R.id.permission_camera)
    public void setPermissionCamera() {
        // Each row uses its own request code, from 9000 for location to 9004 for camera, so
        // results can be told apart.
        ActivityCompat.requestPermissions(this, new String[]{permissions[4]}, 9004);
    }

    @OnClick(R.id.permission_contact)
    public void setPermissionContact() {
        ActivityCompat.requestPermissions(this, new String[]{permissions[3]}, 9003);
    }

    @OnClick(R.id.permission_location)
    public void setPermissionLocation() {
        // From API 29 (Q) on, background location is a separate permission, so it is requested
        // together with fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(this, new String[]{
                    permissions[0], Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 9000);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permissions[0]}, 9000);
        }

    }

    @OnClick(R.id.permission_message)
    public void setPermissionMessage() {
        // This passes SEND_SMS directly. It is the same permission as permissions[2], which the
        // status check reads.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 9002);
    }

    @OnClick(R.id.permission_storage)
    public void setPermissionStorage() {
        ActivityCompat.requestPermissions(this, new String[]{permissions[1]}, 9001);
    }


    /**
     * 更新权限设置结果
     */
    private void updatePermissionStatus() {

        // On API 29 and later, the location row counts as allowed only when both fine and
        // background location are granted. Fine location alone shows as denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if ((ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            == PackageManager.PERMISSION_GRANTED)) {
                permissionLocation.setText(R.string.permission_allow);
                permissionLocation.setBackgroundResource(R.drawable.btn_bg_gray);
                // A granted row gets a gray background and stops taking clicks, because asking
                // again would have no effect.
                permissionLocation.setClickable(false);
            } else {
                permissionLocation.setText(R.string.permission_deny);

            }
        } else {

            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                permissionLocation.setText(R.string.permission_deny);

            } else {
                permissionLocation.setText(R.string.permission_allow);
                permissionLocation.setBackgroundResource(R.drawable.btn_bg_gray);
                permissionLocation.setClickable(false);
            }
        }

        if (ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
            permissionStorage.setText(R.string.permission_deny);
        } else {
            permissionStorage.setText(R.string.permission_allow);
            permissionStorage.setBackgroundResource(R.drawable.btn_bg_gray);
            permissionStorage.setClickable(false);
        }

        // Below API 23 the power row is left unchanged, because the system has no battery
        // optimization there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            String packageName = getPackageName();
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoring) {
                permissionPower.setText(R.string.permission_deny);
            } else {
                permissionPower.setText(R.string.permission_allow);
                permissionPower.setBackgroundResource(R.drawable.btn_bg_gray);
                permissionPower.setClickable(false);
            }
        }

        // The SMS, contacts and camera checks below follow the same pattern through indexes 2, 3
        // and 4.
        if (ContextCompat.checkSelfPermission(this, permissions[2]) != PackageManager.PERMISSION_GRANTED) {
            permissionMessage.setText(R.string.permission_deny);
        } else {
            permissionMessage.setText(R.string.permission_allow);
            permissionMessage.setBackgroundResource(R.drawable.btn_bg_gray);
            permissionMessage.setClickable(false);
        }

        if (ContextCompat.checkSelfPermission(this, permissions[3]) != PackageManager.PERMISSION_GRANTED) {
            permissionContact.setText(R.string.permission_deny);
        } else {
            permissionContact.setText(R.string.permission_allow);
            permissionContact.setBackgroundResource(R.drawable.btn_bg_gray);
            permissionContact.setClickable(false);
        }

        if (ContextCompat.checkSelfPermission(this, permissions[4]) != PackageManager.PERMISSION_GRANTED) {
            permissionCamera.setText(R.string.permission_deny);
        } else {
            permissionCamera.setText(R.string.permission_allow);
            permissionCamera.setBackgroundResource(R.drawable.btn_bg_gray);
            permissionCamera.setClickable(false);
        }


    }


}
