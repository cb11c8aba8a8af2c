/*
 * Shows incoming join requests with their mobile number and creation time, plus either agree and
 * refuse buttons or a final state label. Tapping agree or refuse sends the chosen state (3 or 4)
 * with the request id and user token through ApiRequests.handleRequest, while a lazily created
 * loading dialog is shown. On success the RequestBean's state changes locally and every row is
 * rebound, which swaps that row's buttons for the state label. An agreement also posts
 * EventMessage 104.
 */
package com.selterex.zhina.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selterex.zhina.R;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.manager.ApiRequests;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.RequestBean;
import com.selterex.zhina.base.BaseAdapter;
import com.selterex.zhina.callback.ApiListener;
import com.selterex.zhina.holder.ItemViewHolder;
import com.selterex.zhina.ui.view.LoadingDialog;
import com.selterex.zhina.ui.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class JoinRequestAdapter extends BaseAdapter<RequestBean> {

    private LoadingDialog loadingDialog;

    public JoinRequestAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_join_request;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        TextView mobileText = holder.findView(R.id.userText);
        TextView timeText = holder.findView(R.id.timeText);
        TextView agreeText = holder.findView(R.id.agreeText);
        TextView refuseText = holder.findView(R.id.refuseText);
        TextView stateText = holder.findView(R.id.stateText);

        final RequestBean request = mList.get(position);
        mobileText.setText(request.getMobile());
        // The creation time is shown as the raw string from the bean, without any formatting.
        timeText.setText(request.getCreated_at());

        // State 3 shows the agreed label and state 4 the refused label, and both hide the buttons;
        // any other value, for example 1, shows both buttons and hides the label.
        if (request.getState() == 3) {
            refuseText.setVisibility(View.GONE);
            agreeText.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
            String state = context.getString(R.string.add_state);
            String result = context.getString(R.string.agreed);
            stateText.setText(String.format("%s%s", state, result));
        } else if (request.getState() == 4) {
            agreeText.setVisibility(View.GONE);
            refuseText.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
            String state = context.getString(R.string.add_state);
            String result = context.getString(R.string.refused);
            stateText.setText(String.format("%s%s", state, result));
        } else {
            stateText.setVisibility(View.GONE);
            agreeText.setVisibility(View.VISIBLE);
            refuseText.setVisibility(View.VISIBLE);
        }

        // The click listeners are attached on every bind, but they can only be used while the row
        // is pending, because the buttons are gone in states 3 and 4.
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRequestState(3, request);
            }
        });

        refuseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRequestState(4, request);
            }
        });

    }

    /**
     * state must be 3 or 4, because onResult uses it to pick the outcome: 3 gets the agreed toast
     * and the event post, and any other value gets the refused toast.
     */
    private void updateRequestState(final int state, final RequestBean request) {
        showLoading();
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("id", request.getId());
        builder.put("state", state);
        builder.put("token", UserSettings.getInstance().getUserToken());
        ApiRequests.handleRequest(builder.build(), new ApiListener() {
            @Override
            public void onResult(BaseResponse res) {
                dismissLoading();
                // A null result only dismisses the loading dialog; no toast is shown and the row
                // stays pending.
                if (res != null) {
                    if (res.isSuccess()) {
                        if (state == 3) {
                            EventBus.getDefault().post(new EventMessage(104));
                            ToastUtil.getInstance(context).showText(context.getString(R.string.join_agreed));
                        } else {
                            ToastUtil.getInstance(context).showText(context.getString(R.string.join_refused));
                        }
                        // The local state changes only after a successful reply, so a failed
                        // request leaves the buttons in place for another try.
                        request.setState(state);
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.getInstance(context).showText("" + res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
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
     * Does nothing when no request has created the dialog yet.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

}
