/*
 * Bottom sheet of actions for a contact described by a name and a mobile number: send a code by
 * SMS, edit the name, confirm, or cancel. Each action closes the sheet first. Editing and
 * confirming open InputDialog2 or ConfirmDialog and pass on the same ProgressListener, while
 * sending a code makes a Retrofit call whose outcome is shown as a toast. setName and setMobile
 * must be called before the first show because onCreate reads mobile at that point.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selterex.zhina.R;
import com.selterex.zhina.callback.ProgressListener;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.entity.BaseResponse;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private final Display display;

    private ProgressListener listener;

    private String name = "";

    private String mobile = "";

    private final Context context;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Builds a request with the stored user token and the current mobile, then enqueues it through
     * ApiService.setContacts. The result arrives on the callbacks below, not in this method.
     */
    private void sendCode() {
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("token", UserSettings.getInstance().getUserToken());
        builder.put("mobile", mobile);
        Call<BaseResponse> call = ApiClient.getInstance().create(ApiService.class)
                .setContacts(builder.build());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (context == null) {
                    return;
                }
                // Any transport failure shows the network-failure toast.
                ToastUtil.getInstance(context).showResId(R.string.network_connect_fail);
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (context == null) {
                    return;
                }
                // There are three outcomes. A success body posts EventMessage(104) on the default
                // EventBus and shows the success toast. A null body shows the failure toast. A
                // body that is not successful shows nothing.
                BaseResponse body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        EventBus.getDefault().post(new EventMessage(104));
                        ToastUtil.getInstance(context).showResId(R.string.send_sms_message_success);
                    }
                } else {
                    ToastUtil.getInstance(context).showResId(R.string.send_sms_message_fail);
                }
            }
        });
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code:
                dismiss();
                sendCode();
                break;
            case R.id.edit:
                dismiss();
                // The edit dialog receives the current name and the same listener this sheet was
                // given.
                InputDialog2 inputDialog = new InputDialog2(context);
                inputDialog.setCallback(listener);
                inputDialog.setText(name);
                inputDialog.show();
                break;
            case R.id.confirm:
                dismiss();
                // ConfirmDialog calls onStart on this listener when its confirm button is tapped.
                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.setListener(listener);
                confirmDialog.show();
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        TextView sendCode = findViewById(R.id.send_code);
        TextView edit = findViewById(R.id.edit);
        TextView confirm = findViewById(R.id.confirm);
        TextView cancel = findViewById(R.id.cancel);
        // TextUtils.isEmpty is true for null or empty strings, so the send-code row is hidden
        // whenever no mobile was set before the first show. Later setMobile calls do not bring it
        // back.
        if (TextUtils.isEmpty(mobile)) {
            sendCode.setVisibility(View.GONE);
        }
        sendCode.setOnClickListener(this);
        edit.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
