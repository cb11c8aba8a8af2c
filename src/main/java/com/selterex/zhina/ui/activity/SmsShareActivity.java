/*
 * Lets the user send a share SMS to a typed phone number and then records the share with the
 * server. The send button becomes clickable only when the trimmed input matches phonePattern. A
 * click sends non-VIP users to the VIP page and VIP users on to the SMS permission check. Once
 * permission is held, sendShareSms sends the message from the device and posts the record request.
 * A successful reply shows a confirmation dialog one second later through the handler, and that
 * dialog's OK button closes the screen.
 */
package com.selterex.zhina.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selterex.zhina.R;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.app.utils.KeyboardUtil;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.app.utils.SmsSender;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.ui.view.LoadingDialog;
import com.selterex.zhina.ui.view.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsShareActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Created lazily in sendShareSms, so it is null until the first send; the callbacks and the
     * handler use it only after that.
     */
    private LoadingDialog loadingDialog;
    private TextView sendButton;
    private EditText phoneEdit;
    /**
     * Trimmed input, updated on every text change; it is both the SMS recipient and the mobile
     * value sent to the server.
     */
    private String phone;
    /**
     * Created while the activity is constructed, so it runs on the main looper. Message 10000 is
     * the delayed success signal from requestShareRecord.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10000) {
                loadingDialog.hideLoading();
                showSuccessDialog();
            }
        }
    };
    /**
     * Checked with String.matches, so the whole trimmed input must fit the pattern; anything else
     * keeps the send button disabled.
     */
    private String phonePattern =
            "^1(3[0-9]{3}|5[01235-9][0-9]{2}|8[0-9]{3}|7([0-35-9][0-9]{2}|4(0[0-9]|1[0-2]|9[0-9]))|9[0-35-9][0-9]{2}|6[2567][0-9]{2}|4((10|4[01])[0-9]{3}|[68][0-9]{4}|[579][0-9]{2}))[0-9]{6}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sms_share_activity);
        setFinishOnTouchOutside(true);
        initViews();
    }

    /**
     * Below API 23 permissions are granted at install, so the SMS goes out directly. On newer
     * versions a missing grant prompts the user, and onRequestPermissionsResult resumes the send
     * with request code 1001.
     */
    private void requestSmsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCode = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
            if (permissionCode != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.SEND_SMS},
                        1001);
            } else {
                sendShareSms();
            }
        } else {
            sendShareSms();
        }
    }

    /**
     * Tells the server which number received the share. A successful body schedules message 10000
     * one second later; an unsuccessful body or a network failure hides the loading dialog and
     * shows a toast instead.
     */
    private void requestShareRecord() {
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("mobile", phone);
        builder.put("token", UserSettings.getInstance().getUserToken());
        ApiClient.getInstance().create(ApiService.class)
                .recordSmsShare(builder.build())
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // Replies that arrive after the screen starts finishing are ignored.
                        if (!isFinishing()) {
                            if (response != null) {
                                BaseResponse body = response.body();
                                if (body != null && body.isSuccess()) {
                                    handler.sendEmptyMessageDelayed(10000, 1 * 1000);
                                } else {
                                    loadingDialog.hideLoading();
                                    ToastUtil.getInstance(SmsShareActivity.this).showResId(2131624090);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        if (isFinishing()) {
                            return;
                        }

                        loadingDialog.hideLoading();
                        ToastUtil.getInstance(SmsShareActivity.this).showResId(2131624030);
                    }
                });

    }

    /**
     * The record request is sent right after the SMS is handed to SmsSender, and the send result
     * is not checked here.
     */
    private void sendShareSms() {
        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showLoading();
        String name = UserSettings.getInstance().getUserPhone();
        String template = getString(2131624071);
        // Both format arguments are the user's own phone number, so both placeholders in the
        // template show the sender.
        String content = String.format(template, name, name);
        SmsSender.getInstance().sendSms(phone, content);
        requestShareRecord();
    }

    /**
     * Opens the keyboard on the phone field and keeps the send button unclickable until a valid
     * number is typed.
     */
    public void initViews() {
        phoneEdit = findViewById(R.id.et_phone);
        sendButton = findViewById(R.id.btn_ok);

        phoneEdit.setEnabled(true);
        phoneEdit.requestFocus();
        KeyboardUtil.showKeyboard(this, phoneEdit);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-validates the input; an empty string fails before the pattern
                // check is reached.
                phone = s.toString().trim();
                if (TextUtils.isEmpty(phone) || !phone.matches(phonePattern)) {
                    sendButton.setClickable(false);
                    sendButton.setTextColor(getResources().getColor(R.color.login_loading_disable));
                    sendButton.setBackgroundResource(R.drawable.btn_verify_disable);
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.login_loading_enable));
                    sendButton.setBackgroundResource(R.drawable.btn_verify_enable);
                    sendButton.setClickable(true);
                }
            }
        });
        // setOnClickListener makes the view clickable, so clickability is switched off again right
        // after it.
        sendButton.setOnClickListener(this);
        sendButton.setClickable(false);

    }

    /**
     * The field is disabled after finishing so no further edits land while the window closes.
     */
    @Override
    public void finish() {
        super.finish();
        phoneEdit.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either branch, because both lead away from typing.
        if (v.getId() == R.id.btn_ok) {
            KeyboardUtil.hideKeyboard(this, phoneEdit);
            if (UserSettings.getInstance().isVip()) {
                requestSmsPermission();
            } else {
                IntentUtil.openVipPage(this);
            }
        }
    }

    /**
     * Shows the number in the message, and the dialog closes only through its button because it is
     * not cancelable. The width is set after show() to 95% of the display width; for a display
     * 1080 pixels wide that is 1026 pixels.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(getString(2131624034), phone));
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        // 获取屏幕的宽
        Display d = SmsShareActivity.this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.95); // 宽度为屏幕的95%
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending success message so the dialog is not shown after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only the first result is checked, which matches the single permission requested. A denial
     * does nothing and leaves the screen open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //同意访问权限
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1001) {
                sendShareSms();
            }
        }
    }
}
