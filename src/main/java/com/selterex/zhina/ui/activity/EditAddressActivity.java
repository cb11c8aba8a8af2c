/*
 * Edits a saved address, or creates one when no address extra is passed. initData reads the extra
 * and fills the form and flags, and loadSwitches fills the per-friend switch list from the server
 * or, failing that, from the friend list. Save checks the name and place and sends them with the
 * switches. Delete asks for confirmation first. Both post event 106 and close on success. The
 * place picker replaces address through onActivityResult with request code 1000.
 */
package com.selterex.zhina.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.adapter.SwitchAdapter;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.entity.Location;
import com.selterex.zhina.entity.MyAddress;
import com.selterex.zhina.entity.SwitchBean;
import com.selterex.zhina.entity.SwitchData;
import com.selterex.zhina.ui.fragment.FriendFragment;
import com.selterex.zhina.ui.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditAddressActivity extends BaseToolbarActivity {
	@BindView(R.id.ct_recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.et_remark)
	EditText etRemark;
	@BindView(R.id.tv_selected_address)
	TextView tvSelectedAddress;
	@BindView(R.id.btn_delete)
	TextView btnDelete;

	/**
	 * Null while creating a new address; replaced by the picker result in onActivityResult.
	 */
	private MyAddress address;
	/**
	 * Set to 4 for a new address; types below 4 lock the name field and hide delete.
	 */
	private int addressType;
	/**
	 * Stays 0 for a new address and is not updated when a new place is picked.
	 */
	private int addressId;
	/**
	 * This and addressDetail are trimmed texts that clickSaveAddress captures just before calling
	 * saveAddress.
	 */
	private String addressName;
	private String addressDetail;

	private SwitchAdapter adapter;
	/**
	 * Rows shown by the adapter and sent as com_switch on save.
	 */
	private List<SwitchBean> switches = new ArrayList<>();

	/**
	 * Sends the address id and type with the token. On success it toasts, posts event 106 and
	 * closes; otherwise it toasts the server message.
	 */
	private void deleteAddress() {
		showLoading();
		RequestBuilder2 builder = new RequestBuilder2();
		builder.put("lid", address.getId());
		builder.put("type", address.getType());
		builder.put("token", UserSettings.getInstance().getUserToken());
		ApiClient.getInstance().create(ApiService.class).clearAddress(builder.build()).enqueue(new Callback<BaseResponse>() {
			@Override
			public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
				if (isFinishing()) {
					return;
				}
				if (null == response) {
					return;
				}
				hideLoading();
				BaseResponse res = response.body();
				if (null == res) {
					return;
				}
				if (res.isSuccess()) {
					ToastUtil.getInstance(EditAddressActivity.this).showResId(R.string.address_delete_success);
					EventBus.getDefault().post(new EventMessage(106));
					finish();
				} else {
					ToastUtil.getInstance(EditAddressActivity.this).showText("" + res.getMessage());
				}
			}

			@Override
			public void onFailure(Call<BaseResponse> call, Throwable t) {
				if (isFinishing()) {
					return;
				}
				hideLoading();
				ToastUtil.getInstance(EditAddressActivity.this).showResId(R.string.network_error);
			}
		});
	}

	/**
	 * Without an address, or when the server returns no switches for it, rows are built from the
	 * friend list instead. A failed request leaves the list as it was. This uses adapter, so
	 * initData must already have created it.
	 */
	private void loadSwitches() {
		if (null == address) {
			loadFriendSwitches();
			return;
		}
		RequestBuilder2 builder = new RequestBuilder2();
		builder.put("location_id", address.getId());
		builder.put("token", UserSettings.getInstance().getUserToken());
		ApiClient.getInstance().create(ApiService.class).getSwitches(builder.build()).enqueue(new Callback<BaseResponse<SwitchData>>() {
			@Override
			public void onResponse(Call<BaseResponse<SwitchData>> call, Response<BaseResponse<SwitchData>> response) {
				if (isFinishing()) {
					return;
				}
				if (null == response) {
					return;
				}
				BaseResponse<SwitchData> res = response.body();
				if (null == res) {
					return;
				}
				SwitchData data = res.getData();
				if (null == data) {
					return;
				}
				List<SwitchBean> switchList = data.getSwitches();
				if (null == switchList || switchList.size() <= 0) {
					loadFriendSwitches();
				} else {
					// Clearing first keeps a repeated load from duplicating rows.
					switches.clear();
					switches.addAll(switchList);
					adapter.clear();
					adapter.addItems(switches);
				}
			}

			@Override
			public void onFailure(Call<BaseResponse<SwitchData>> call, Throwable t) {
			}
		});
	}

	/**
	 * Copies the static friend list, so a null or empty list gives zero rows. Each row gets only
	 * the friend id, phone and remark, and entry and leave are not set here. New rows are appended
	 * to switches without clearing them, and the adapter is then refilled from the whole list.
	 */
	private void loadFriendSwitches() {
		List<Friend> tempList = new ArrayList<>();
		List<Friend> friends = FriendFragment.getFriendList();
		if (null != friends && friends.size() > 0) {
			tempList.addAll(friends);
		}
		for (int i = 0; i < tempList.size(); i++) {
			Friend friend = tempList.get(i);
			SwitchBean s = new SwitchBean();
			s.setFriend_id(friend.getId());
			s.setMobile(friend.getMobile());
			s.setRemark(friend.getRemark());
			switches.add(s);
		}
		adapter.clear();
		adapter.addItems(switches);
	}

	/**
	 * Builds the request from the texts captured by clickSaveAddress plus the current address's
	 * location and range, so address must be non-null here, set either from the intent or by the
	 * picker.
	 */
	private void saveAddress() {
		showLoading();
		RequestBuilder2 builder = new RequestBuilder2();
		Location location = address.getLocation();
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		JSONObject locationObj = new JSONObject();
		// JSONObject.put throws only for NaN or infinite numbers; the exception is printed and the
		// object is sent as it is.
		try {
			locationObj.put("longitude", longitude);
			locationObj.put("latitude", latitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		builder.put("name", addressName);
		builder.put("address", addressDetail);
		builder.put("location", locationObj);
		// lid and type come from initData, not from the picked address, so picking a new place
		// still saves under the original id (0 for a new address).
		builder.put("lid", addressId);
		builder.put("type", addressType);
		builder.put("range", address.getRange());
		builder.put("token", UserSettings.getInstance().getUserToken());
		JSONArray array = new JSONArray();
		// One JSON entry per row, e.g. two friend rows give a two-element com_switch array.
		for (SwitchBean s : switches) {
			JSONObject switchObj = new JSONObject();
			try {
				switchObj.put("friend_id", s.getFriend_id());
				switchObj.put("entry", s.getEntry());
				switchObj.put("leave", s.getLeave());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(switchObj);
		}
		builder.put("com_switch", array);

		ApiClient.getInstance().create(ApiService.class).setAddress(builder.build()).enqueue(new Callback<BaseResponse>() {
			@Override
			public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
				if (isFinishing()) {
					return;
				}
				if (null == response) {
					return;
				}
				hideLoading();
				BaseResponse res = response.body();
				if (null == res) {
					return;
				}
				if (res.isSuccess()) {
					ToastUtil.getInstance(EditAddressActivity.this).showResId(R.string.address_save_success);
					// Event 106 is posted after both a successful save and a successful delete.
					EventBus.getDefault().post(new EventMessage(106));
					finish();
				} else {
					ToastUtil.getInstance(EditAddressActivity.this).showText("" + res.getMessage());
				}
			}

			@Override
			public void onFailure(Call<BaseResponse> call, Throwable t) {
				if (isFinishing()) {
					return;
				}
				hideLoading();
				ToastUtil.getInstance(EditAddressActivity.this).showResId(R.string.network_error);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_edit_address;
	}

	@Override
	public void initViews() {
		loadSwitches();
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		// A missing extra leaves address null, which this screen treats as a new address.
		address = (MyAddress) getIntent().getSerializableExtra("address");
		titleView.setText(R.string.edit_address);
		// With nested scrolling off, the list moves with its scrolling parent.
		recyclerView.setNestedScrollingEnabled(false);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new SwitchAdapter(this);
		recyclerView.setAdapter(adapter);

		if (null != address) {
			addressType = address.getType();
			addressId = address.getId();
			etRemark.setText(address.getName());
			String str = address.getAddress();
			tvSelectedAddress.setText(TextUtils.isEmpty(str) ? "" : str);
			// For example, type 2 disables name editing and hides delete, while type 5 shows
			// delete.
			if (addressType < 4) {
				etRemark.setEnabled(false);
				btnDelete.setVisibility(View.GONE);
			} else {
				btnDelete.setVisibility(View.VISIBLE);
			}
		} else {
			addressType = 4;
			btnDelete.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.btn_delete)
	public void clickDeleteAddress() {
		// Deletion starts only from the positive button; cancel just dismisses the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.prompt)
				.setMessage(R.string.confirm_delete)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAddress();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
		// The window attributes are changed after show() so the dialog is 95% of the display
		// width, e.g. 1080 px gives 1026.
		dialog.show();
		//获取dialog的window对象
		Window window = dialog.getWindow();
		//设置显示的位置
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attr = window.getAttributes();
		attr.width = (int) (d.getWidth() * 0.95);
		attr.gravity = Gravity.CENTER;
		window.setAttributes(attr);
	}

	@OnClick(R.id.btn_save)
	public void clickSaveAddress() {
		// Both texts are trimmed, so whitespace-only input counts as empty and is rejected with a
		// toast.
		addressName = etRemark.getText().toString().trim();
		addressDetail = tvSelectedAddress.getText().toString().trim();
		if (TextUtils.isEmpty(addressName)) {
			ToastUtil.getInstance(this).showResId(R.string.please_input_address_name);
			return;
		}
		if (TextUtils.isEmpty(addressDetail)) {
			ToastUtil.getInstance(this).showResId(R.string.please_select_address_detail);
			return;
		}
		saveAddress();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with another request code, or with no data, are ignored.
		if (requestCode == 1000 && null != data) {
			address = (MyAddress) data.getSerializableExtra("address");
			if (null != address) {
				tvSelectedAddress.setText(address.getAddress());
			}
		}
	}

	@OnClick(R.id.rl_search_address)
	public void selectAddress() {
		// Passes the current address, which is null for a new one, under request code 1000, the
		// code that onActivityResult checks.
		IntentUtil.startSelectAddressForResult(this, address, 1000);
	}
}
