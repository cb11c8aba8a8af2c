/*
 * Small lookups on the app's own package: its version name, the build channel from manifest
 * meta-data, and whether SMS can be sent. Each returns a fallback value instead of throwing.
 */
package com.selterex.zhina.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.selterex.zhina.MainApplication;

public class AppUtils {

    /**
     * The versionName of the manifest, "" when it can't be read.
     */
    public static String getVersionName() {
        // Uses the Application instance, so this must not be called before
        // MainApplication.onCreate.
        Context context = MainApplication.getInstance();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The application meta-data "CHANNEL", or "" when there is none. Never null.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String channel = info.metaData.getString("CHANNEL");
                if (channel != null) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the trace is logged and the method falls through to return "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True when the device has telephony or an app that handles SMS.
     */
    public static boolean isSmsAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        // Telephony alone is enough. Without it, the device still counts when some activity
        // answers an smsto: URI.
        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        return intent.resolveActivity(pm) != null;
    }
}
