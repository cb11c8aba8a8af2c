/*
 * Shows a list of addresses and turns a tap on one into a navigation step. A logged-out user sees
 * three placeholder entries built locally. A logged-in user gets a list fetched with their token,
 * and each successful fetch replaces what the adapter holds. The list reloads when the views are
 * first set up, each time the fragment is shown again, and on an event with code 106. What a tap
 * does depends on login, on the friend list that FriendFragment fills, and on VIP status.
 */
package com.selterex.zhina.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.app.utils.OneClickLogin;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.entity.AddressList;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.MyAddress;
import com.selterex.zhina.adapter.AddressAdapter;
import com.selterex.zhina.base.BaseFragment;
import com.selterex.zhina.ui.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressFragment extends BaseFragment implements AddressAdapter.OnAddressClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Static, so one list is shared by every instance and outlives them. It only ever holds the
     * placeholder entries and is cleared before each refill.
     */
    private static List<MyAddress> addressList = new ArrayList<>();

    private AddressAdapter adapter;
    /**
     * Created on first use by showTipDialog and reused for later taps.
     */
    private MessageDialog dialog;

    /**
     * Both branches clear and refill adapter, so this must not run before initData has created it.
     */
    private void loadAddresses()
    {
        if (!UserSettings.getInstance().isLoggedIn()) {
            loadDefaultAddresses();
        } else {
            RequestBuilder2 builder = new RequestBuilder2();
            builder.put("token", UserSettings.getInstance().getUserToken());
            ApiService service = ApiClient.getInstance().create(ApiService.class);
            // The request body carries only the user's token. The call runs asynchronously, and
            // its callback fills the adapter.
            Call<BaseResponse<AddressList>> call = service.getAddressList(builder.build());
            call.enqueue(new Callback<BaseResponse<AddressList>>() {
                @Override
                public void onResponse(Call<BaseResponse<AddressList>> call, Response<BaseResponse<AddressList>> response) {
                    // Drops the result once the fragment is no longer attached to an activity.
                    if (getActivity() == null || response == null) {
                        return;
                    }

                    BaseResponse<AddressList> res = response.body();
                    if (res == null) {
                        return;
                    }

                    AddressList data = res.getData();
                    // A null body, null data or null location list leaves the current list as it
                    // is rather than emptying it.
                    if (data != null) {
                        List<MyAddress> addresses = data.getLocations();
                        if (addresses != null) {
                            // Clearing before adding makes repeated loads replace the list instead
                            // of appending to it.
                            adapter.clear();
                            adapter.addItems(addresses);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<AddressList>> call, Throwable t) {
                }
            });
        }
    }

    /******
     * 加载默认地址
     */
    private void loadDefaultAddresses() {
        // Clearing first keeps the static list at exactly three entries, however often this runs.
        addressList.clear();

        MyAddress home = new MyAddress();
        MyAddress company = new MyAddress();
        MyAddress school = new MyAddress();

        // Each placeholder carries only a name from string resources; no other field is set.
        home.setName(getString(R.string.home));
        company.setName(getString(R.string.company));
        school.setName(getString(R.string.school));

        addressList.add(home);
        addressList.add(company);
        addressList.add(school);

        adapter.clear();
        adapter.addItems(addressList);
    }

    /**
     * myAddress may be null, as it is from the add button. Example: a logged-in VIP with two
     * friends opens the detail page. The same user with no friends gets the tip dialog. A
     * logged-in non-VIP with friends goes to the VIP page, and a logged-out user starts login.
     */
    private void handleAddressClick(MyAddress myAddress) {
        if (UserSettings.getInstance().isLoggedIn())
        {
            // Reads the static list that FriendFragment fills, so it is empty until a friend load
            // has returned at least two entries.
            if (FriendFragment.getFriendList().size() > 0 ) {

                if (UserSettings.getInstance().isVip())
                {
                    IntentUtil.openAddressDetail(context,myAddress);
                }
                else
                {
                    IntentUtil.openVipPage(getActivity());
                }
            }
            else
            {
                showTipDialog();
            }
        }
        else
        {
            OneClickLogin.startLogin(getActivity());
        }
    }

    /**********
     * 设置沉浸式状态栏
     */
    private void setupImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init();
    }

    private void showTipDialog()
    {
        if (dialog == null) {
            dialog = new MessageDialog(getActivity());
        }

        dialog.show();
    }

    @Override
    public void onAddressClick(MyAddress myAddress) {
        handleAddressClick(myAddress);
    }

    @OnClick(R.id.btn_add_address)
    public void clickAddAddress() {
        // Passes null, so the detail page is opened with no address.
        handleAddressClick(null);
    }

    @Override
    public void initViews() {
        loadAddresses();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupImmersionBar();

        // Pairs with the unregister in onDestroy; without this call onMessageEvent receives
        // nothing.
        EventBus.getDefault().register(this);

        // Nested scrolling is turned off, so the list does not take part in a parent's nested
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AddressAdapter(getActivity());
        // Item taps come back through onAddressClick.
        adapter.setOnAddressClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing and hiding do not rerun view setup, so returning to this fragment reapplies its
        // light status bar text and reloads the list.
        if (!hidden) {
            setupImmersionBar();
            loadAddresses();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) return;

        // Only code 106 reloads; every other code is ignored.
        if (event.getCode() == 106) {
            loadAddresses();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_address;
    }
}
