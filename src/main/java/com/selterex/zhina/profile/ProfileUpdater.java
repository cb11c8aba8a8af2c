/*
 * Sends profile changes, either a new display name or a new avatar image, to the server and
 * reports the outcome with toasts. Both methods build a form with RequestBuilder2 that carries the
 * user token and enqueue a Retrofit call. On success they post EventMessage 102 before showing the
 * update-successful toast. updateAvatar first turns the image file into a JPEG Base64 string, and
 * it recycles the decoded bitmap once the call finishes.
 */
package com.selterex.zhina.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.selterex.zhina.R;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.ui.view.ToastUtil;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileUpdater {

    /**
     * The name is sent as given, with no check here for empty text.
     */
    public void updateName(final Context context, String name) {
        final RequestBuilder2 builder = new RequestBuilder2();
        builder.put("name", name);
        builder.put("token", UserSettings.getInstance().getUserToken());
        Call<BaseResponse> call = ApiClient.getInstance().create(ApiService.class).updateInfo(builder.build());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // A null context drops the reply without any toast.
                if (context == null) {
                    return;
                }
                BaseResponse res = response.body();
                if (res != null) {
                    if (res.isSuccess()) {
                        EventBus.getDefault().post(new EventMessage(102));
                        ToastUtil.getInstance(context).showResId(R.string.update_successful);
                    } else {
                        ToastUtil.getInstance(context).showText("" + res.getMessage());
                    }
                } else {
                    // A reply without a body is reported as a failed update rather than as a
                    // network error.
                    ToastUtil.getInstance(context).showResId(R.string.update_failed);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (context == null) {
                    return;
                }
                ToastUtil.getInstance(context).showResId(R.string.network_failed);
            }
        });

    }

    public void updateAvatar(Context context, String path) {
        // decodeFile returns null for a missing or undecodable file, which ends the method with a
        // failure toast before any request is made.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            ToastUtil.getInstance(context).showResId(R.string.update_failed);
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG at full quality, so the payload size grows with the image;
        // the Base64 DEFAULT flag also inserts line breaks into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);

        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("token", UserSettings.getInstance().getUserToken());
        builder.put("avatar", base64);

        Call<BaseResponse> call = ApiClient.getInstance().create(ApiService.class).updateAvatar(builder.build());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (context == null) {
                    return;
                }
                BaseResponse res = response.body();
                if (res != null) {
                    if (res.isSuccess()) {
                        EventBus.getDefault().post(new EventMessage(102));
                        ToastUtil.getInstance(context).showResId(R.string.update_successful);
                    }
                }
                // Once the call completes, the bitmap is no longer needed, because its bytes were
                // already encoded into the request.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (context == null) {
                    return;
                }
                ToastUtil.getInstance(context).showResId(R.string.network_failed);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        });
    }
}
