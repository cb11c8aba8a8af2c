/*
 * Shows the user's pending join requests. initData sets up the list and its adapter; initViews
 * sends the stored user token to getInviteRequests. When the answer arrives, the requests are
 * appended to the adapter, or the empty view is shown when there are none. A failed call shows a
 * network-error toast. Both callbacks return early once the activity is finishing.
 */
package com.selterex.zhina.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.selterex.zhina.R;
import com.selterex.zhina.adapter.JoinRequestAdapter;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.RequestBean;
import com.selterex.zhina.entity.RequestData;
import com.selterex.zhina.ui.view.MultiView;
import com.selterex.zhina.ui.view.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewFriendActivity extends BaseToolbarActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.view_empty)
    MultiView llEmpty;

    /**
     * Created in initData and filled from the asynchronous response in initViews.
     */
    private JoinRequestAdapter adapter;

    @Override
    public void initViews() {
        // The user token from UserSettings is the only request parameter.
        RequestBuilder2 requestBuilder = new RequestBuilder2();
        requestBuilder.put("token", UserSettings.getInstance().getUserToken());

        ApiClient
                .getInstance()
                .create(ApiService.class)
                .getInviteRequests(requestBuilder.build())
                .enqueue(new Callback<BaseResponse<RequestData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<RequestData>> call, Response<BaseResponse<RequestData>> response) {
                        // Answers that arrive after the screen has started closing are dropped, so
                        // its views are not touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // A missing body ends quietly without showing the empty view. Missing
                        // data, or a null or empty request list, shows the empty view.
                        BaseResponse<RequestData> body = response.body();
                        if (body == null) {
                            return;
                        }
                        List<RequestBean> data = body.getData() == null ? null : body.getData().getRequests();
                        if (data != null && data.size() > 0) {
                            // Rows are appended, not replaced, so anything already in the adapter
                            // stays.
                            adapter.addItems(data);
                        } else {
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<RequestData>> call, Throwable t) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.getInstance(NewFriendActivity.this).showResId(R.string.network_failed);
                    }
                });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        titleView.setText(R.string.new_friend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new JoinRequestAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_friend;
    }


}
