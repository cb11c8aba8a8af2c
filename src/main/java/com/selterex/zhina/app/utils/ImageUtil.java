/*
 * Builds the intent for the system crop screen and fixes where its result is written. The output
 * path is computed once, when the class loads, so the class must not be touched before
 * MainApplication.onCreate.
 */
package com.selterex.zhina.app.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.selterex.zhina.MainApplication;

import java.io.File;

public class ImageUtil {
    /**
     * Where the crop screen writes the cropped avatar.
     */
    public static final String SELECT_DST_FILE_PATH = avatarFile().getAbsolutePath();

    private static File avatarFile() {
        Context context = MainApplication.getInstance();
        // External app storage can be unavailable (null), in which case the internal cache dir is
        // used.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "avatar_crop.jpg");
    }

    /**
     * A square crop of src, written as JPEG to SELECT_DST_FILE_PATH.
     */
    public static Intent getCropIntent(Uri src) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // With return-data false, no bitmap comes back in the result; the cropped image is read
        // from the file at SELECT_DST_FILE_PATH instead.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SELECT_DST_FILE_PATH)));
        return intent;
    }
}
