/*
 * Shows the user's friends as rows with a display name, a location line, a battery icon and a
 * last-update time, and lets the user delete a friend or change their remark through a share
 * dialog. Tapping a share button records the row in selectedPosition and opens the dialog. The
 * dialog reports back through actionListener: its onStart runs deleteFriend, and its onError runs
 * updateRemark with the entered text. Both requests read the friend at selectedPosition and show
 * one lazily created loading dialog. On success they change mList or the friend, then rebind all
 * rows.
 */
package com.selterex.zhina.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.DateFormatUtil;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.base.BaseAdapter;
import com.selterex.zhina.callback.ProgressListener;
import com.selterex.zhina.holder.ItemViewHolder;
import com.selterex.zhina.ui.view.LoadingDialog;
import com.selterex.zhina.ui.view.ShareDialog;
import com.selterex.zhina.ui.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendAdapter extends BaseAdapter<Friend> {

    private LoadingDialog loadingDialog;
    /**
     * Row index of the last share click, and -1 until one happens; deleteFriend and updateRemark
     * both read it, so they must only run after a share button has set it.
     */
    private int selectedPosition = -1;

    /**
     * Maps the share dialog's callbacks to the two row actions: onStart deletes the selected
     * friend, and onError sends its String argument as the new remark.
     */
    private ProgressListener actionListener = new ProgressListener() {

        @Override
        public void onStart() {
            deleteFriend();
        }

        @Override
        public void onError(String remark) {
            updateRemark(remark);
        }
    };

    public FriendAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_friend;
    }

    @Override
    public void bindItem(ItemViewHolder holder, final int position) {
        TextView nameText = holder.findView(R.id.userText);
        TextView addressText = holder.findView(R.id.locationText);
        TextView timeText = holder.findView(R.id.timeText);
        ImageView batteryImage = holder.findView(R.id.batteryImage);
        TextView shareText = holder.findView(R.id.shareText);

        final Friend friend = mList.get(position);
        String mobile = friend.getMobile();
        batteryImage.setVisibility(View.VISIBLE);
        shareText.setVisibility(View.VISIBLE);
        String remark = friend.getRemark();
        // A non-empty remark takes precedence over the mobile number as the row title.
        if (TextUtils.isEmpty(remark)) {
            nameText.setText(mobile);
        } else {
            nameText.setText(remark);
        }

        // Only VIP users see a friend's address, or the no-address text when it is empty; everyone
        // else sees the positioning placeholder on every row.
        if (UserSettings.getInstance().isVip()) {
            if (!TextUtils.isEmpty(friend.getAddress())) {
                addressText.setText(friend.getAddress());
            } else {
                addressText.setText(R.string.no_address);
            }
        } else {
            addressText.setText(R.string.positioning);
        }

        // Power is split into four icons: below 20, 20 to 49, 50 to 79, and 80 or more. For
        // example, 65 fails the first two checks and gets the third icon.
        int power = friend.getPower();
        if (power < 20) {
            batteryImage.setBackgroundResource(R.drawable.ic_battery_s1);
        } else if (power < 50) {
            batteryImage.setBackgroundResource(R.drawable.ic_battery_s2);
        } else if (power < 80) {
            batteryImage.setBackgroundResource(R.drawable.ic_battery_s3);
        } else {
            batteryImage.setBackgroundResource(R.drawable.ic_battery_s4);
        }

        // post_at is in seconds and is multiplied by 1000 for the millisecond formatter; 0 means
        // no reported time, and the current time is shown instead.
        long post_at = friend.getPost_at();
        if (post_at == 0) { //未定位
            timeText.setText(DateFormatUtil.formatTime(System.currentTimeMillis()));
        } else {
            timeText.setText(DateFormatUtil.formatTime(post_at * 1000));
        }

        shareText.setOnClickListener(v -> {
            // Stores the row so the dialog callbacks know which friend to act on.
            selectedPosition = position;
            ShareDialog shareDialog = new ShareDialog(context);
            shareDialog.setListener(actionListener);
            // The mobile number is passed to the dialog only for friends not flagged as alarm, and
            // the name only when a remark exists.
            if (!friend.isAlarm()) {
                shareDialog.setMobile(friend.getMobile());
            }
            if (!TextUtils.isEmpty(friend.getRemark())) {
                shareDialog.setName(friend.getRemark());
            }
            shareDialog.show();
        });
    }

    @Override
    public void onItemClick(int position) {
        Friend friend = mList.get(position);
        // Tracking needs VIP; non-VIP users are sent to the VIP page instead.
        if (UserSettings.getInstance().isVip()) {
            IntentUtil.openTrack(context, friend.getMobile());
        } else {
            IntentUtil.openVipPage(context);
        }
    }

    private void deleteFriend() {
        showLoading();
        // The friend is captured before the request, so the reply removes that object from mList
        // even if selectedPosition changes in the meantime.
        final Friend friend = mList.get(selectedPosition);
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("mobile", friend.getMobile());
        builder.put("token", UserSettings.getInstance().getUserToken());
        Call<BaseResponse> call = ApiClient.getInstance().create(ApiService.class).breakOff(builder.build());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // With a null context the reply is dropped before any UI work.
                if (context == null) {
                    return;
                }
                dismissLoading();
                BaseResponse res = response.body();
                // A null body only dismisses the loading dialog, and no message is shown.
                if (res != null) {
                    if (res.isSuccess()) {
                        // Removes the deleted friend's row, then posts
                        // event 104 so other screens can refresh.
                        mList.remove(friend);
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new EventMessage(104));
                        ToastUtil.getInstance(context).showResId(R.string.delete_successful);
                    } else {
                        ToastUtil.getInstance(context).showText("" + res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (context == null) {
                    return;
                }
                dismissLoading();
                ToastUtil.getInstance(context).showResId(R.string.network_failed);
            }
        });
    }

    private void updateRemark(final String remark) {
        showLoading();
        final Friend friend = mList.get(selectedPosition);
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("mobile", friend.getMobile());
        builder.put("remark", remark);
        builder.put("token", UserSettings.getInstance().getUserToken());
        Call<BaseResponse> call = ApiClient.getInstance().create(ApiService.class).setContacts(builder.build());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissLoading();
                BaseResponse res = response.body();
                // A null body is reported as a network failure, while a server refusal shows the
                // server's message.
                if (res == null || !res.isSuccess()) {
                    ToastUtil.getInstance(context).showText(res == null ? context.getString(R.string.network_failed) : "" + res.getMessage());
                    return;
                }
                // The local remark is updated only after a successful reply, then all
                // rows are rebound.
                friend.setRemark(remark);
                notifyDataSetChanged();
                ToastUtil.getInstance(context).showResId(R.string.set_successful);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissLoading();
                ToastUtil.getInstance(context).showResId(R.string.network_failed);
            }
        });
    }

    /**
     * Creates the dialog on first use and reuses it for later requests.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.showLoading();
    }

    /**
     * Does nothing if no request has created the dialog yet.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }
}
