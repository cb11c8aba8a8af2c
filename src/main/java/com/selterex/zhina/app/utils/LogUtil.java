/*
 * Writes debug logs with each tag prefixed by "zhina-", but only while debugEnabled is true, and
 * it starts out false.
 */
package com.selterex.zhina.app.utils;

import android.util.Log;

public class LogUtil {
    public static boolean debugEnabled;

    private static String tagPrefix = "zhina-";

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tagPrefix + tag, msg);
        }
    }
}
