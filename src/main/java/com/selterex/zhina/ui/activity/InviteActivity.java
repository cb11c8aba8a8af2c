/*
 * Lets the user invite a phone number, typed in or filled from a picked contact, after a server
 * call records the invite. The invite is then delivered by a webpage share or by SMS. clickAddBtn
 * validates the input into the phone field; non-VIP users are sent to the VIP page, and VIP users
 * go to sendInvite. When the response succeeds, inviteWay decides between sharing and
 * checkSmsPermission. Camera, contacts and SMS actions each request their permission under their
 * own request code, and onRequestPermissionsResult resumes the matching action once it is granted.
 * An EventBus subscription, registered in initData and unregistered in onDestroy, shows the
 * success dialog.
 */
package com.selterex.zhina.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.selterex.zhina.MainApplication;
import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.AppUtils;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.app.utils.KeyboardUtil;
import com.selterex.zhina.app.utils.SmsSender;
import com.selterex.zhina.app.utils.WeChatShareUtil;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.callback.ApiListener;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.manager.ApiRequests;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.ui.view.ChoiceDialog;
import com.selterex.zhina.ui.view.LoadingDialog;
import com.selterex.zhina.ui.view.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 邀请好友
 */
public class InviteActivity extends BaseToolbarActivity {


    @BindView(R.id.tv_invite_way)
    TextView tvInviteWay;
    @BindView(R.id.et_invite_phone)
    EditText editPhone;
    /**
     * Created on the first sendInvite and reused after that. It is always non-null inside the
     * request callbacks, because sendInvite creates it before the request starts.
     */
    private LoadingDialog loadingDialog;

    /**
     * Built on the first tap and reused, so its listener is attached only once.
     */
    private ChoiceDialog inviteWayDialog;

    //邀请方式 0:微信(默认)  1:短信
    private int inviteWay = 0;

    /**
     * Written only by isPhoneInvalid. sendInvite, sendInviteSms and showSuccessDialog read this
     * saved value, so text edited after the last validation is not used until the next button tap.
     */
    private String phone;
    /**
     * String.matches must match the whole input: 11 digits, a first digit of 1 and a second digit
     * from 3 to 9. A "13" followed by nine digits passes; a "12" start, a 10-digit string or any
     * non-digit fails.
     */
    private String phoneRegex = "[1][3456789][0-9]{9}";

    private IWXAPI wxApi;

    /**
     * The chosen position is stored unchanged as inviteWay, so the dialog's item order must match
     * 0 for share and 1 for SMS. Any non-zero position shows the SMS label and later takes the SMS
     * path.
     */
    private ChoiceDialog.OnChoiceListener inviteWayListener = new ChoiceDialog.OnChoiceListener() {
        @Override
        public void onChoice(int position) {
            inviteWay = position;
            if (position == 0) {
                tvInviteWay.setText(R.string.wechat);
            } else {
                tvInviteWay.setText(R.string.sms);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The share API is built with the app id from settings before any invite can complete,
        // because the success path shares through it.
        wxApi = WXAPIFactory.createWXAPI(this, UserSettings.getInstance().getWechatAppId());
        // Registration here is paired with the unregister call in onDestroy; without it,
        // onMessageEvent never receives events.
        EventBus.getDefault().register(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.font_black));
        titleView.setTextColor(getResources().getColor(R.color.colorWhite));
        titleView.setText(R.string.invite_friends);

        editPhone.setEnabled(true);
        editPhone.requestFocus();
        KeyboardUtil.showKeyboard(this, editPhone);
    }

    @OnClick(R.id.ll_invite_way)
    public void clickInviteWayView() {
        if (inviteWayDialog == null) {
            inviteWayDialog = new ChoiceDialog(this);
            inviteWayDialog.setListener(inviteWayListener);
        }
        inviteWayDialog.show();
    }

    @OnClick(R.id.iv_invite_scanner)
    public void addForScanner() {
        // The scanner is only for VIP users. Everyone else is sent to the VIP page and no
        // permission is asked.
        if (UserSettings.getInstance().isVip()){
            requestCameraPermission();
        }else{
            IntentUtil.openVipPage(this);
        }

    }

    @OnClick(R.id.btn_invite)
    public void clickAddBtn() {
        // isPhoneInvalid returns true when the input is rejected, so true means stop.
        if (isPhoneInvalid()) {
            return;
        }

        if (UserSettings.getInstance().isVip()) {
            sendInvite();
        } else {
            IntentUtil.openVipPage(this);
        }
    }

    @OnClick(R.id.tv_invite_contact)
    public void clickContactBtn() {
        requestContactsPermission();
    }

    /**
     * 判断是否拥有摄像头权限
     */
    private void requestCameraPermission() {
        // Below API 23 permissions are granted at install, so the scanner opens directly. From API
        // 23 a missing grant triggers a request with code 1003, which onRequestPermissionsResult
        // later turns into opening the scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this,
                        permissions, 1003);
            } else {
                IntentUtil.openScanner(this);
            }
        } else {
            IntentUtil.openScanner(this);
        }
    }

    /**
     * Follows the same pattern as the camera check, using request code 1002 and ending in
     * pickContact.
     */
    private void requestContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.READ_CONTACTS};
                ActivityCompat.requestPermissions(this,
                        permissions, 1002);
            } else {
                pickContact();
            }
        } else {
            pickContact();
        }
    }

    /**
     * Hides the keyboard, saves the field text into phone, then runs three checks in order. Each
     * failing check shows its own toast and returns true. For example, empty text gives
     * phone_not_empty, "12345" gives phone_invalid, and the user's own number gives
     * dont_invite_self. It returns false only when all three checks pass.
     */
    private boolean isPhoneInvalid() {
        KeyboardUtil.hideKeyboard(this, editPhone);
        phone = editPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.getInstance(MainApplication.getInstance()).showResId(R.string.phone_not_empty);
            return true;
        }

        if (!phone.matches(phoneRegex)) {
            ToastUtil.getInstance(MainApplication.getInstance()).showResId(R.string.phone_invalid);
            return true;
        }

        if (phone.equals(UserSettings.getInstance().getUserPhone())) {
            ToastUtil.getInstance(MainApplication.getInstance()).showResId(R.string.dont_invite_self);
            return true;
        }

        return false;
    }

    private void checkSmsPermission() {
        // With no SMS app the method stops after the toast, so no permission is requested.
        if (!AppUtils.isSmsAvailable(this)) {
            ToastUtil.getInstance(this).showResId(R.string.no_sms_app);
            return;
        }

        // The permission request uses code 1001, and onRequestPermissionsResult sends the SMS once
        // it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                sendInviteSms();
            } else {
                String[] permissions = {Manifest.permission.SEND_SMS};
                ActivityCompat.requestPermissions(this,
                        permissions, 1001);
            }
        } else {
            sendInviteSms();
        }
    }

    private void pickContact() {
        Intent pickContactIntent = new Intent();
        pickContactIntent.setAction(Intent.ACTION_PICK);
        pickContactIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // This is the MIME type for phone-number rows, so the returned URI points at a row that
        // has the NUMBER column read in onActivityResult under request code 10002.
        pickContactIntent.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(pickContactIntent, 10002);
    }

    /**
     * 发送邀请
     */
    private void sendInvite() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // The dialog is shown before the request, and both callbacks hide it.
        loadingDialog.showLoading();

        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("mobile", phone);
        builder.put("token", UserSettings.getInstance().getUserToken());

        ApiRequests.invite(builder.build(), new ApiListener() {
            @Override
            public void onResult(BaseResponse baseResponse) {
                // Stops UI work when the response arrives after the screen has started closing.
                if (isFinishing()) return;
                loadingDialog.hideLoading();

                // A null response only hides the dialog; no message is shown.
                if (baseResponse != null) {
                    if (baseResponse.isSuccess()) {
                        // inviteWay is read when the response arrives, so a method chosen while
                        // the request is pending still applies.
                        if (inviteWay == 0) {
                            WeChatShareUtil.shareWebpage(wxApi, true);
                        } else {
                            checkSmsPermission();
                        }
                    } else {
                        ToastUtil.getInstance(getApplicationContext())
                                .showText("" + baseResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                if (isFinishing()) return;
                loadingDialog.hideLoading();
                ToastUtil.getInstance(getApplicationContext()).showResId(R.string.unknow_error);
            }
        });
    }

    /**
     * 发送邀请短信
     */
    private void sendInviteSms() {
        String invitorPhone = UserSettings.getInstance().getUserPhone();
        String info = getString(R.string.text_sms_invite_content);
        // The template receives the inviter's own phone twice, filling its placeholders in order.
        info = String.format(info, invitorPhone, invitorPhone);
        // The recipient is the validated number saved by isPhoneInvalid.
        SmsSender.getInstance().sendSms(phone, info);
    }

    private void showSuccessDialog() {
        // The dialog cannot be cancelled, so its positive button, which closes this screen, is the
        // only way out.
        final Dialog dialog = new AlertDialog.Builder(this)
                .setMessage(String.format(getString(R.string.text_invite_success), phone))
                .setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();

        Window window = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is set after show() to 90% of the display width. For example, a 1080 px
        // display gives 972 px.
        lp.width = (int) (display.getWidth() * 0.9);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void finish() {
        // Disables the input before closing; the null check skips this when the field is not
        // bound.
        if (editPhone != null) {
            editPhone.setEnabled(false);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10002:
                // If the pick returns no data, nothing is filled in.
                if (data == null) return;

                // The cursor is declared outside the try so finally can close it on every path,
                // including exceptions that the catch below swallows.
                Cursor cursor = null;
                try {
                    Uri contactData = data.getData();
                    cursor = getContentResolver().query(contactData, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        // Strips separators and the country prefix. For example, "+86
                        // 139-0000-1111" becomes "+86 13900001111", then "+8613900001111", then
                        // "13900001111". The result is only validated when the button is tapped.
                        contactPhone = contactPhone.replaceAll("-", "");
                        contactPhone = contactPhone.replaceAll(" ", "");
                        contactPhone = contactPhone.replaceAll("\\+86", "");

                        editPhone.setText(contactPhone);
                        editPhone.setSelection(contactPhone.length());
                    }
                } catch (Exception e) {
                    // 读取联系人失败时忽略
                } finally {
                    if (cursor != null) cursor.close();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理通知事件
     *
     * @param event 事件实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Ignores null events. Only code 105 does anything, and it opens the success dialog.
        if (event == null) return;
        switch (event.getCode()) {
            case 105:
                showSuccessDialog();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because each request asks for a single permission. A
        // denial does nothing.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1001) {
                sendInviteSms();
            } else if (requestCode == 1002) {
                pickContact();
            } else if (requestCode == 1003) {
                IntentUtil.openScanner(this);
            }
        }
    }
}
