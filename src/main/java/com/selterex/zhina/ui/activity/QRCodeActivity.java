/*
 * Shows the signed-in user's invite QR code and waits for it to be used. initViews styles the VIP
 * badge and builds a JSON payload from the stored phone number. QrCodeTask then encodes the
 * payload off the main thread, and once the bitmap is shown it posts the first poll to
 * retryHandler. Each poll asks the server for the Passive record. A positive count opens
 * CountDialog; otherwise the next poll is scheduled 5 s later. onDestroy clears and nulls
 * retryHandler, which the request and task callbacks check before acting.
 */
package com.selterex.zhina.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.selterex.zhina.R;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.Passive;
import com.selterex.zhina.ui.view.CountDialog;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  邀请码页面
 */
public class QRCodeActivity extends BaseToolbarActivity {
    /**
     * Assigned by QRCodeActivity_ViewBinding's constructor and set back to null by its unbind.
     */
    @BindView(R.id.img_qrcode)
    ImageView imgQrCode;
    @BindView(R.id.user_remark)
    TextView userRemark;
    @BindView(R.id.text_vip)
    TextView textVip;

    @BindView(R.id.img_vip)
    ImageView imgVip;

    /**
     * JSON text that QrCodeTask encodes. It stays null if building the JSONObject throws, and it
     * is only built when a phone number is stored.
     */
    private String qrContent;

    private String phone;

    /**
     * Counts polls started. handleMessage increments it just before each pollPassive call, and
     * both request callbacks compare it with maxRetryCount before scheduling another.
     */
    private int retryCount;

    /**
     * With 5000 ms between polls, 60 caps the wait at about 60 × 5 s = 300 s plus request time.
     * After the 60th poll starts, retryCount is 60 and no further message is sent.
     */
    private int maxRetryCount = 60;

    /**
     * Message 10001 is first posted by QrCodeTask once the code is displayed, then re-posted by
     * pollPassive's callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 10001) {
                retryCount++;
                pollPassive();
            }
        }
    };

    /**
     * Both buttons end this screen; confirm opens the passive detail screen first.
     */
    private void showPassiveDialog(int cnt) {
        CountDialog dialog = new CountDialog(this, cnt);
        dialog.setListener(new CountDialog.OnCountActionListener() {
            @Override
            public void onConfirm() {
                IntentUtil.startPassiveDetail(QRCodeActivity.this);
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    private void pollPassive() {
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("token", UserSettings.getInstance().getUserToken());
        ApiClient.getInstance().create(ApiService.class)
                .getPassive(builder.build())
                .enqueue(new Callback<BaseResponse<Passive>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<Passive>> call, Throwable t) {
                        // Once onDestroy has nulled retryHandler, or while the activity is
                        // finishing, the callback does nothing. A failed request is retried on the
                        // same 5 s schedule as an empty result.
                        if (isFinishing() || retryHandler == null) return;
                        // 请求失败，继续轮询
                        if (retryCount < maxRetryCount) {
                            retryHandler.sendEmptyMessageDelayed(10001, 5000);
                        }
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<Passive>> call, Response<BaseResponse<Passive>> response) {
                        if (isFinishing() || retryHandler == null) return;
                        final BaseResponse<Passive> result = response.body();
                        // A null body or null data ends polling, because only the count <= 0
                        // branch and onFailure re-arm the handler.
                        if (result == null) return;
                        final Passive passive = result.getData();
                        if (passive != null) {
                            if (passive.getCnt() > 0) {
                                // 有次数时弹框提示
                                showPassiveDialog(passive.getCnt());
                            } else {
                                // 轮询
                                if (retryCount < maxRetryCount) {
                                    retryHandler.sendEmptyMessageDelayed(10001, 5000);
                                }
                            }
                        }

                    }
                });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        titleView.setText(R.string.title_qr_code_user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued 10001 messages cancels a pending poll. Nulling the field is what the
        // callbacks' null checks detect for a request already in flight.
        retryHandler.removeCallbacksAndMessages(null);
        retryHandler = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_code;
    }

    @Override
    public void initViews() {

        if (UserSettings.getInstance().isVip()) {
            textVip.setText(R.string.user_vip);
            textVip.setTextColor(0xFFF6C360);
            imgVip.setBackgroundResource(R.drawable.crown_vip);
        } else {
            textVip.setText(R.string.not_vip);
            textVip.setTextColor(0xFFC3C3C3);
            imgVip.setBackgroundResource(R.drawable.crown_no_vip);
        }

        phone = UserSettings.getInstance().getUserPhone();
        if (!TextUtils.isEmpty(phone)) {
            userRemark.setText(phone);

            // 构造要生成二维码的字符串
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("qrInvite", 200);
                jsonObject.put("phone", phone);
                jsonObject.put("time", System.currentTimeMillis());
                qrContent = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new QrCodeTask().execute();
        }

    }

    private class QrCodeTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {

            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.scan_avatar);
            // 200 dp is converted to device pixels, e.g. 600 px at density 3.0. The code is drawn
            // black on white, with scan_avatar passed as the logo.
            return QRCodeEncoder.syncEncodeQRCode(qrContent,
                    BGAQRCodeUtil.dp2px(getApplicationContext(), 200),
                    Color.BLACK, Color.WHITE, logo);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Polling starts only here, after a bitmap is displayed, so a failed encode toasts and
            // never polls.
            if (isFinishing() || retryHandler == null) return;
            if (bitmap != null) {
                imgQrCode.setImageBitmap(bitmap);
                retryHandler.sendEmptyMessageDelayed(10001, 5000);
            } else {
                Toast.makeText(getApplicationContext(), "生成二维码失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
