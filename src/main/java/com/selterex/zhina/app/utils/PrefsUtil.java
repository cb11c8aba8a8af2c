/*
 * Reads and writes typed values in one private SharedPreferences file, "ZhiNaPrefs". The first
 * call to any method caches the file handle in a static field, so the Context argument matters
 * only on that call and later contexts are ignored. Every writer uses commit, which writes before
 * returning on the calling thread, and its boolean result is dropped.
 */
package com.selterex.zhina.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrefsUtil
{

    /**
     * Shared by all methods; it stays null until the first call.
     */
    private static SharedPreferences prefs;

    public static boolean getBoolean(Context c, String key, Boolean defValue) {
        if (prefs == null) {
            prefs = c.getSharedPreferences("ZhiNaPrefs", Context.MODE_PRIVATE);
        }

        // defValue is a boxed Boolean that is unboxed here, so passing null throws
        // NullPointerException.
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(Context c, String key, int defValue) {
        if (prefs == null) {
            prefs = c.getSharedPreferences("ZhiNaPrefs", Context.MODE_PRIVATE);
        }

        return prefs.getInt(key, defValue);
    }

    public static String getString(Context c, String key, String defValue) {
        if (prefs == null) {
            prefs = c.getSharedPreferences("ZhiNaPrefs", Context.MODE_PRIVATE);
        }

        return prefs.getString(key, defValue);
    }

    public static Set<String> getStringSet(Context c, String key, Set<String> defValues) {
        if (prefs == null)
            prefs = c.getSharedPreferences("ZhiNaPrefs", Context.MODE_PRIVATE);
        return prefs.getStringSet(key, defValues);
    }

    public static void putBoolean(Context c, String key, Boolean value) {
        if (prefs == null) {
            prefs = c.getSharedPreferences("ZhiNaPrefs", Context.MODE_PRIVATE);
        }

        // A null value is unboxed here too and throws.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context c, String key, int value) {
        if (prefs == null) {
            prefs = c.getSharedPreferences("ZhiNaPrefs", Context.MODE_PRIVATE);
        }

        prefs.edit().putInt(key, value).commit();
    }

    public static void putString(Context c, String key, String value) {
        if (prefs == null) {
            prefs = c.getSharedPreferences("ZhiNaPrefs", Context.MODE_PRIVATE);
        }

        prefs.edit().putString(key, value).commit();
    }


    public static void putStringSet(Context c, String key, Set<String> values) {
        if (prefs == null)
            prefs = c.getSharedPreferences("ZhiNaPrefs", Context.MODE_PRIVATE);
        prefs.edit().putStringSet(key, values).commit();
    }
}
