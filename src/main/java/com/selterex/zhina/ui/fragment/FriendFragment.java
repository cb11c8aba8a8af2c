/*
 * Drives the friends screen. It shows the user's cached address and time, a friend list fetched
 * with the user's token, a dot flagging new friend activity, and a free-use banner that is hidden
 * for logged-in VIPs. Each friend load refills a static list that AddressFragment reads through
 * getFriendList. It also records whether the server reported alarms, and oneKeyHelp later uses
 * that to pick a page. Friends load on first view setup, when the fragment is shown again and on
 * event code 104, while code 101 refreshes only the address text. Button handlers send logged-out
 * users to login and non-VIPs to the VIP page.
 */
package com.selterex.zhina.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.AnalyticsUtil;
import com.selterex.zhina.app.utils.DateFormatUtil;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.app.utils.LogUtil;
import com.selterex.zhina.app.utils.OneClickLogin;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.entity.FriendData;
import com.selterex.zhina.adapter.FriendAdapter;
import com.selterex.zhina.base.BaseFragment;
import com.selterex.zhina.ui.service.LocationService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendFragment extends BaseFragment {

    private FriendAdapter adapter;
    /**
     * Holds whether the last response reported any alarms. It is false until a response arrives
     * and is reset at the start of each one.
     */
    private boolean hasAlarm = false;

    @BindView(R.id.map_container)
    NestedScrollView nestedScrollView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.free_use_layout)
    View freeUseLayout;
    @BindView(R.id.user_remark)
    TextView userRemark;
    @BindView(R.id.tv_location_time)
    TextView tvLocationTime;
    @BindView(R.id.tv_user_address)
    TextView tvUserAddress;
    @BindView(R.id.new_friend_point)
    TextView dotView;

    /**
     * Static and shared with AddressFragment through getFriendList. It holds the friends shown
     * here, without the first entry the server returns.
     */
    private static List<Friend> friendList = new ArrayList<>();

    /**
     * The banner is hidden only when the user is both logged in and VIP; every other combination
     * shows it.
     */
    private void updateFreeUseVisibility()
    {
        boolean isLogin = UserSettings.getInstance().isLoggedIn();
        boolean isVip = UserSettings.getInstance().isVip();
        if (isLogin && isVip) {
            freeUseLayout.setVisibility(View.GONE);
        } else {
            freeUseLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateLocation()
    {
        userRemark.setText(R.string.user_remark);
        String address = LocationService.getAddress();
        // Falls back to a placeholder string when LocationService returns a null or empty address.
        tvUserAddress.setText(TextUtils.isEmpty(address) ? getString(R.string.find_address) : address);
        // The time shown is the moment this runs, not the moment the address was obtained.
        tvLocationTime.setText(DateFormatUtil.formatTime(System.currentTimeMillis()));
    }

    /**
     * Below Android 6.0 the camera permission is granted at install, so the scanner opens
     * directly. On newer versions a missing grant triggers a request, and its result comes back in
     * onRequestPermissionsResult under code 1003.
     */
    private void requestCameraPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        1003);
            }
            else
            {
                IntentUtil.openScanner(getActivity());
            }
        }
        else
        {
            IntentUtil.openScanner(getActivity());
        }
    }

    private void loadFriends()
    {
        // Logged out: hides the dot and empties both the shared list and the adapter, so
        // AddressFragment sees no friends.
        if (!UserSettings.getInstance().isLoggedIn())
        {
            dotView.setVisibility(View.INVISIBLE);
            friendList.clear();
            adapter.clear();
            return;
        }

        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("token", UserSettings.getInstance().getUserToken());
        ApiService service = ApiClient.getInstance().create(ApiService.class);
        Call<BaseResponse<FriendData>> call = service.getFriends(builder.build());
        // Asynchronous, and the callback touches views, so it first checks that the fragment is
        // still attached to an activity.
        call.enqueue(new Callback<BaseResponse<FriendData>>() {
            @Override
            public void onFailure(Call<BaseResponse<FriendData>> call, Throwable t) {
                LogUtil.logDebug("friend", "onFailure = " + t.getMessage());
            }

            @Override
            public void onResponse(Call<BaseResponse<FriendData>> call, Response<BaseResponse<FriendData>> response) {
                /************ if User is not in current activity, will not update the UI **********/
                if (getActivity() == null || response == null) {
                    return;
                }

                // Reset before the body checks, so a response without a body or data leaves
                // hasAlarm false.
                hasAlarm = false;

                BaseResponse<FriendData> res = response.body();
                if (res == null) {
                    return;
                }

                FriendData friendData = res.getData();
                if (friendData == null) {
                    return;
                }

                // Any alarm count above zero makes oneKeyHelp open the friend help page.
                if (friendData.getAlarmcnt() > 0) {
                    hasAlarm = true;
                } else {
                    hasAlarm = false;
                }

                // The prompt flag can only turn the dot on here. It is turned off again by
                // goNewFriendPage or by a logged-out load.
                if (friendData.isPrompt())
                {
                    dotView.setVisibility(View.VISIBLE);
                }

                // Both lists are cleared before the friend list is checked, so a null or empty
                // list leaves the screen with no friends.
                friendList.clear();
                adapter.clear();

                List<Friend> friends = friendData.getFriendlist();
                if (friends != null && friends.size() > 0) {

                    // Only the first entry's vip_state is read, and 1, 2 or 3 hides the banner.
                    // The null check skips the banner once unbind has cleared the view.
                    int vipState = friends.get(0).getVip_state();
                    if (vipState == 1 || vipState == 2 || vipState == 3)
                    {
                        if (freeUseLayout != null && freeUseLayout.getVisibility() == View.VISIBLE)
                        {
                            freeUseLayout.setVisibility(View.GONE);
                        }
                    }

                    // Removes the first entry from the server's list itself before copying.
                    // Example: three entries with the first at vip_state 2 hide the banner and
                    // show the other two.
                    friends.remove(0);

                    friendList.addAll(friends);

                    adapter.addItems(friendList);
                }
            }
        });
    }

    /**
     * Returns the live static list, so callers see every later clear and refill.
     */
    public static List<Friend> getFriendList() {
        return friendList;
    }

    /**
     * 设置沉浸式状态栏
     */
    private void setupImmersionBar()
    {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init();
    }

    @OnClick({R.id.free_use_layout})
    public void goFreeUseTrack()
    {
        IntentUtil.openFreeUseTrack(getContext(), true);
    }

    @OnClick(R.id.add_friend)
    public void clickAddFriend() {
        // Logged-in users open the invite page and an analytics event is recorded; everyone else
        // starts login.
        if (UserSettings.getInstance().isLoggedIn()) {
            IntentUtil.openAddFriend(getContext());

            AnalyticsUtil.trackInvitePage();
        } else {
            OneClickLogin.startLogin(getActivity());
        }
    }

    @Override
    public void initViews() {
        loadFriends();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AnalyticsUtil.trackMainPage();

        // loadFriends uses the adapter created below, so it must not run before this method.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FriendAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Sets the banner and address text from cached state before any network reply arrives.
        updateFreeUseVisibility();
        updateLocation();
    }

    @OnClick(R.id.location_me_layout)
    public void locationMeLayout()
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

        // Registered here and unregistered in onDestroy, so events keep arriving while the
        // fragment is hidden.
        EventBus.getDefault().register(this);

        setupImmersionBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown, it reapplies the light status bar text and reloads
        // friends.
        if (!hidden) {
            setupImmersionBar();
            loadFriends();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) return;

        // 101 only refreshes the address text from LocationService. 104 redoes the banner and the
        // friend load.
        if (event.getCode() == 101) {
            updateLocation();
        }
        else if (event.getCode() == 104)
        {
            updateFreeUseVisibility();
            loadFriends();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, which matches the single permission requested. A
        // denial or any other request code does nothing.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1003) {
                IntentUtil.openScanner(getActivity());
            }
        }
    }

    @OnClick(R.id.one_key_help)
    public void oneKeyHelp()
    {
        if (UserSettings.getInstance().isLoggedIn())
        {
            if (UserSettings.getInstance().isVip())
            {
                // hasAlarm comes from the last friend load, so a failed or outdated load decides
                // which help page opens.
                if (hasAlarm) {
                    IntentUtil.openFriendHelp(getActivity());
                } else {
                    IntentUtil.openHelpRequest(getActivity());
                }
            }
            else
            {
                IntentUtil.openVipPage(getActivity());
            }
        }
        else
        {
            OneClickLogin.startLogin(getActivity());
        }
    }

    @OnClick(R.id.scanner)
    public void goScanner()
    {
        if (UserSettings.getInstance().isLoggedIn())
        {
            // Scanning needs both login and VIP; the permission check runs only after both pass.
            if (UserSettings.getInstance().isVip()) {
                requestCameraPermission();
            }
            else
            {
                IntentUtil.openVipPage(getActivity());
            }
        }
        else
        {
            OneClickLogin.startLogin(getActivity());
        }
    }

    /*******
     * 进入新朋友页面
     */
    @OnClick(R.id.new_friend)
    public void goNewFriendPage() {
        if (UserSettings.getInstance().isLoggedIn()) {

            // Opening the new-friends page clears the dot, for logged-in users only.
            if (dotView.getVisibility() == View.VISIBLE) {
                dotView.setVisibility(View.INVISIBLE);
            }

            IntentUtil.openNewFriends(getActivity());
        } else {
            OneClickLogin.startLogin(getActivity());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_friend;
    }

}
