/*
 * Shows the user's current position on a map, with a pulsing marker and the matching address and
 * time. The position comes from the values cached in LocationService on each start, and from
 * events with code 101 that carry a Location. The camera position is kept in a static field
 * through saveCameraPosition and handed back by getInitialCamera, so it outlives the instance.
 * Beijing is offered through getDefaultCenter. The invite and my-track buttons require login.
 */
package com.selterex.zhina.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.gyf.immersionbar.ImmersionBar;
import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.AnalyticsUtil;
import com.selterex.zhina.app.utils.DateFormatUtil;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.app.utils.OneClickLogin;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.entity.Location;
import com.selterex.zhina.base.BaseMapFragment;
import com.selterex.zhina.ui.service.LocationService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationFragment extends BaseMapFragment {

    /**********
     * 底图的默认定位（北京）
     */
    public static final LatLng defaultLocation = new LatLng(39.90403, 116.407525);
    /**
     * Both stay null until moveToLocation first runs with a map. After that they are moved, not
     * recreated.
     */
    private Marker locationMarker, pulseMarker;
    /**
     * Static, so the saved camera outlives this instance; it is null until saveCameraPosition
     * first runs.
     */
    protected static CameraPosition cameraPosition;

    @BindView(R.id.tv_location_time)
    TextView locationTime;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    /******
     * 移动地图到特定位置
     * @param location
     */
    private void moveToLocation(LatLng location)
    {
        // Without a map nothing moves and no markers are made, so a later call with a map creates
        // them.
        if (map != null) {
            // Zoom is set to 15.8 before centering, so every move resets any zoom the user chose.
            map.moveCamera(CameraUpdateFactory.zoomTo(15.8f));
            map.moveCamera(CameraUpdateFactory.newLatLng(location));

            if (locationMarker == null) {
                locationMarker = map.addMarker(new MarkerOptions().position(location).zIndex(1.0f).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_charge_arrow)));

                // The pulse sits above the arrow (zIndex 2 against 1). Both are anchored at their
                // centre so they line up on the same point.
                pulseMarker = map.addMarker(new MarkerOptions().position(location).zIndex(2.0f).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_charge_pluse)));

                // Passing true makes the child animations share the set's interpolator, which is
                // the linear one set below.
                AnimationSet animationSet = new AnimationSet(true);
                // In each 2000 ms cycle the pulse fades from opaque to invisible while growing to
                // five times its size; a repeat count of -1 keeps both animations looping.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
                alphaAnimation.setDuration(2000);
                alphaAnimation.setRepeatCount(-1);

                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 5f, 1f, 5f);
                scaleAnimation.setDuration(2000);
                //设置循环模式
                scaleAnimation.setRepeatCount(-1);

                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.setInterpolator(new LinearInterpolator());
                pulseMarker.setAnimation(animationSet);
                pulseMarker.startAnimation();
            }
            else
            {
                // Later calls only move the existing markers and leave the running animation
                // alone.
                locationMarker.setPosition(location);
                pulseMarker.setPosition(location);
            }
        }
    }

    /******
     * 更新定位信息
     * @param address
     */
    private void updateAddress(String address)
    {
        // The time is the moment this runs, not the moment the location was obtained.
        locationTime.setText(DateFormatUtil.formatTime(System.currentTimeMillis()));
        tvAddress.setText(address);
    }

    /***********
     * 设置沉浸式状态栏
     */
    private void setupImmersionBar()
    {
        // This screen uses dark status bar text, unlike the light text of the friend and address
        // screens, so the style is reapplied whenever it is shown again.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .init();
    }

    /********
     * 显示放大缩小按钮
     */
    private void enableZoomControls()
    {
        // Does nothing until the map exists.
        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(true);
        }
    }

    @Override
    public CameraPosition getInitialCamera() {
        return cameraPosition;
    }

    @OnClick(R.id.btn_invite)
    public void goAddFriend()
    {
        if (UserSettings.getInstance().isLoggedIn()) {
            IntentUtil.openAddFriend(getContext());

            AnalyticsUtil.trackInvitePage();
        } else {
            OneClickLogin.startLogin(getActivity());
        }
    }

    @Override
    public LatLng getDefaultCenter() {
        return defaultLocation;
    }

    @Override
    public void saveCameraPosition(CameraPosition cameraPosition) {
        // Writes to the static field, replacing the previously saved position.
        LocationFragment.cameraPosition = cameraPosition;
    }

    @OnClick(R.id.my_track)
    public void onClickMyTract()
    {
        if (UserSettings.getInstance().isLoggedIn()) {
            IntentUtil.openTrack(getContext(), UserSettings.getInstance().getUserPhone());
        } else {
            OneClickLogin.startLogin(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupImmersionBar();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setupImmersionBar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) return;

        if (event.getCode() == 101) {
            // A 101 event must carry a Location as its first argument; anything else fails the
            // cast.
            Location location = (Location) event.getArgs()[0];
            moveToLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            updateAddress(location.getAddress());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start redraws from the position and address cached by LocationService. A null
        // position or an empty address leaves that part of the display unchanged.
        enableZoomControls();

        LatLng location = LocationService.getLastLatLng();
        if (location != null) {
            moveToLocation(location);
        }

        String address = LocationService.getAddress();
        if (!TextUtils.isEmpty(address)) {
            updateAddress(address);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // locationTime and tvAddress are set only here, so updateAddress depends on this having
        // run.
        ButterKnife.bind(this, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_loaction;
    }
}
