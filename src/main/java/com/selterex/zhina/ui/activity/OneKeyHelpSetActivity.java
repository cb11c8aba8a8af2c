/*
 * Manages a list of up to five emergency contacts that is stored on the server. initData sets up
 * the adapter and the empty-state view, and initViews starts the first loadContacts. Adding a
 * contact goes from the add button to ChooseFriendDialog, then to onResult with a number, and then
 * to addContact. Deleting goes from the adapter's call-click to confirmDelete and then to
 * deleteContact. Both add and delete reload the whole list from the server when they succeed, and
 * an add also posts an EventBus message. Every network callback returns early once the activity is
 * finishing, so it never touches the views of a closing screen.
 */
package com.selterex.zhina.ui.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selterex.zhina.R;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.adapter.IndexedFriendAdapter;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.callback.StringCallback;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.EmergencyData;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.ui.view.ChooseFriendDialog;
import com.selterex.zhina.ui.view.MultiView;
import com.selterex.zhina.ui.view.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一键求助联系人设置
 */
public class OneKeyHelpSetActivity extends BaseToolbarActivity implements StringCallback {

    /**
     * These views are filled in by OneKeyHelpSetActivity_ViewBinding when the activity binds.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_empty)
    MultiView llEmpty;
    @BindView(R.id.btn_add_one_key_people)
    RelativeLayout btnAddOneKeyPeople;

    /**
     * The adapter holds the contacts from the last successful load, and its item count is what
     * enforces the limit of five.
     */
    private IndexedFriendAdapter contactAdapter;
    /**
     * The dialog is created on the first add and then reused, keeping the activity as its result
     * listener.
     */
    private ChooseFriendDialog pickerDialog;

    /**
     * This is the number last picked in the dialog. onResult sets it and addContact reads it.
     */
    private String mobile = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_key_help_set;
    }

    @OnClick(R.id.btn_add_one_key_people)
    public void clickAddOneKeyPeople() {
        // The limit counts the items currently shown. With five contacts listed, a sixth add only
        // shows a warning toast and the dialog never opens.
        if (contactAdapter.getItems().size() >= 5) {
            ToastUtil.getInstance(this).showResId(R.string.warn_one_key_people_max);
        } else {
            if (pickerDialog == null) {
                pickerDialog = new ChooseFriendDialog(this);
                // The activity is the dialog's StringCallback, so the picked number arrives in
                // onResult.
                pickerDialog.setListener(this);
            }
            pickerDialog.show();
        }
    }

    @Override
    public void initViews() {
        // The first load runs here. Its callback uses contactAdapter and llEmpty, so initData must
        // already have created them.
        loadContacts();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        titleView.setText(R.string.one_key_policing);
        // The empty-state view is visible from the start and is hidden only when a load returns at
        // least one contact.
        llEmpty.setVisibility(View.VISIBLE);
        llEmpty.setNoticeText(R.string.notice_one_key_people_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        contactAdapter = new IndexedFriendAdapter(this);
        // The adapter's call-click is used here to delete: the tapped position goes to a
        // confirmation dialog.
        contactAdapter.setOnCallClickListener(new IndexedFriendAdapter.OnCallClickListener() {
            @Override
            public void onCallClick(int position) {
                confirmDelete(position);
            }
        });
        recyclerView.setAdapter(contactAdapter);
    }

    @Override
    public void onResult(String number) {
        // The number is stored before the request so that addContact can send it as the mobile
        // parameter.
        mobile = number;
        addContact();
    }

    /**
     * Sends the token and the picked mobile number to setContacts behind a loading indicator. The
     * indicator is hidden on every outcome unless the activity is finishing.
     */
    private void addContact() {
        showLoading();
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("token", UserSettings.getInstance().getUserToken());
        builder.put("mobile", mobile);
        ApiClient.getInstance()
                .create(ApiService.class)
                .setContacts(builder.build())
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // If the activity is finishing, the callback returns before touching any
                        // views or the loading indicator.
                        if (isFinishing()) {
                            return;
                        }
                        hideLoading();
                        ToastUtil.getInstance(getBaseContext()).showResId(R.string.warn_server_error);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (isFinishing()) {
                            return;
                        }
                        hideLoading();
                        BaseResponse result = response.body();
                        if (result != null) {
                            if (result.isSuccess()) {
                                // A successful add reloads the list from the server instead of
                                // inserting a row locally, so the list and the count used for the
                                // limit match the server.
                                loadContacts();
                                // This notifies EventBus subscribers with message code 104 that
                                // the contact list changed.
                                EventBus.getDefault().post(new EventMessage(104));
                                ToastUtil.getInstance(getBaseContext()).showResId(R.string.notice_add_contact_ok);
                            } else {
                                // When the server rejects the request, its own message is shown to
                                // the user.
                                ToastUtil.getInstance(getBaseContext()).showText("" + result.getMessage());
                            }
                        } else {
                            // Retrofit returns a null body when the response could not be read
                            // into a BaseResponse, and that case shows the generic add-failed
                            // toast.
                            ToastUtil.getInstance(getBaseContext()).showResId(R.string.notice_add_contact_fail);
                        }
                    }
                });
    }

    /**
     * Fetches the contacts with only the token and shows no loading indicator. If the body or its
     * data is null, the current list stays as it is.
     */
    private void loadContacts() {
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("token", UserSettings.getInstance().getUserToken());
        ApiClient.getInstance()
                .create(ApiService.class)
                .getContacts(builder.build())
                .enqueue(new Callback<BaseResponse<EmergencyData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<EmergencyData>> call, Response<BaseResponse<EmergencyData>> response) {
                        if (isFinishing()) {
                            return;
                        }
                        BaseResponse<EmergencyData> result = response.body();
                        if (result != null) {
                            EmergencyData data = result.getData();
                            if (data != null) {
                                List<Friend> list = data.getContacts();
                                // The adapter is cleared before the new items are added, so the
                                // list is replaced rather than appended to. For example, a reload
                                // after an add shows the full server list once.
                                if (list != null && list.size() > 0) {
                                    llEmpty.setVisibility(View.GONE);
                                    contactAdapter.clear();
                                    contactAdapter.addItems(list);
                                } else {
                                    // An empty or null list from the server clears the rows and
                                    // shows the empty-state view again.
                                    contactAdapter.clear();
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<EmergencyData>> call, Throwable t) {
                        if (isFinishing()) {
                            return;
                        }
                        // On a network failure the previous rows stay on screen and only a toast
                        // is shown.
                        ToastUtil.getInstance(getBaseContext()).showResId(R.string.warn_server_error);
                    }
                });
    }

    /**
     * Looks up the contact at position in the adapter when the user confirms. The position must
     * still be valid in the current items, because a reload in between could change them.
     */
    private void deleteContact(int position) {
        showLoading();
        Friend friend = contactAdapter.getItems().get(position);
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("token", UserSettings.getInstance().getUserToken());
        // The server identifies the contact by its id, not by its position in the list.
        builder.put("id", friend.getId());
        ApiClient.getInstance()
                .create(ApiService.class)
                .clearContacts(builder.build())
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        if (isFinishing()) {
                            return;
                        }
                        hideLoading();
                        ToastUtil.getInstance(getBaseContext()).showResId(R.string.warn_server_error);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (isFinishing()) {
                            return;
                        }
                        hideLoading();
                        BaseResponse result = response.body();
                        if (result != null) {
                            if (result.isSuccess()) {
                                // As with adding, a successful delete reloads the list from the
                                // server. That reload also brings back the empty-state view when
                                // the last contact is removed.
                                loadContacts();
                                ToastUtil.getInstance(getBaseContext()).showResId(R.string.notice_remove_contact_ok);
                            } else {
                                ToastUtil.getInstance(getBaseContext()).showText("" + result.getMessage());
                            }
                        } else {
                            ToastUtil.getInstance(getBaseContext()).showResId(R.string.notice_remove_contact_fail);
                        }
                    }
                });
    }

    /**
     * Asks for confirmation before deleting. The dialog cannot be dismissed by tapping outside it,
     * so the user must pick OK or Cancel.
     */
    private void confirmDelete(final int position) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.message_delete_contact))
                .setPositiveButton(R.string.ok, (dialogInterface, which) -> deleteContact(position))
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .create();
        dialog.show();

        // The window is resized after show(). The width becomes 90 percent of the display, so a
        // 1080-pixel-wide screen gives (int)(1080 × 0.9) = 972 pixels, and the dialog is centred.
        Window dialogWindow = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        double width = display.getWidth();
        wlp.width = (int) (width * 0.9);
        wlp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(wlp);
    }

}
