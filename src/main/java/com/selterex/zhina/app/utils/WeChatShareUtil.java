/*
 * Shares an app web page to a WeChat chat through the given IWXAPI. shareWebpage builds the link,
 * adding the user's share code for a personal invite, and picks title and description strings. It
 * encodes a mipmap icon to PNG bytes with bitmapToPngBytes for the thumbnail. It then sends the
 * request with a time-based transaction ID.
 */
package com.selterex.zhina.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selterex.zhina.MainApplication;
import com.selterex.zhina.R;
import com.selterex.zhina.core.manager.UserSettings;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class WeChatShareUtil {
    /**
     * PNG is lossless, so the quality value has no effect. When recycle is true the bitmap is
     * recycled after encoding, and the caller must not use it afterwards.
     */
    public static byte[] bitmapToPngBytes(Bitmap srcBitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle) {
            srcBitmap.recycle();
        }
        // Reading the bytes after the recycle works because compress has already written them all
        // to the stream.
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only covers the checked
            // exception that close declares.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String generateTransactionId(String tag) {
        // Appends the current milliseconds to the tag: "webpage" at 12345 ms gives "webpage12345",
        // and a null tag gives just the number.
        return tag == null ? String.valueOf(System.currentTimeMillis()) : tag + System.currentTimeMillis();
    }

    public static void shareWebpage(IWXAPI api, boolean isPersonal) {
        WXWebpageObject webpage = new WXWebpageObject();
        StringBuilder webUrl = new StringBuilder();
        webUrl.append("https://appshare.example/");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (isPersonal) {
            // Only personal shares get the share code; otherwise the bare base address is shared
            // with the general app text.
            webUrl.append(UserSettings.getInstance().getShareCode());
            msg.title = MainApplication.getInstance().getString(R.string.tips_invite_title);
            msg.description = MainApplication.getInstance().getString(R.string.tips_share_title);
        } else {
            msg.title = MainApplication.getInstance().getString(R.string.tips_android_tips);
            msg.description = MainApplication.getInstance().getString(R.string.tips_android_desc);
        }
        webpage.webpageUrl = webUrl.toString();

        Bitmap thumb = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), R.mipmap.icon_washing_guide_wechat);
        // true recycles the decoded icon right after encoding, since it is used only for this
        // thumbnail.
        msg.thumbData = bitmapToPngBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransactionId("webpage");
        req.message = msg;
        // WXSceneSession sends the share to a chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
