/*
 * Typed getters and setters over PrefsUtil, with one preference key per setting. Values are read
 * from storage on every call rather than cached. The singleton holds no state of its own and
 * reaches storage through the Application instance, so it works only after
 * MainApplication.onCreate has run.
 */
package com.selterex.zhina.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.selterex.zhina.MainApplication;
import com.selterex.zhina.app.utils.PrefsUtil;

/**
 * The user's session and the server's settings, kept in PrefsUtil.
 */
public class UserSettings {
    private static final String KEY_FIRST_ENTER = "first_enter";
    private static final String KEY_USER_AGREED = "user_agreed";
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_UID = "user_uid";
    private static final String KEY_PHONE = "user_phone";
    private static final String KEY_VIP = "is_vip";
    private static final String KEY_WECHAT_APP_ID = "wechat_app_id";
    private static final String KEY_REFUND_SHOWN = "refund_shown";
    private static final String KEY_TRACK_OPTIMIZE = "track_optimize";
    private static final String KEY_LOCATION_TIME = "location_time";
    private static final String KEY_REPORT_TIME = "report_time";
    private static final String KEY_OFFSET_METERS = "offset_meters";

    /**
     * Used until the server's config arrives.
     */
    private static final String DEFAULT_WECHAT_APP_ID = "wx0000000000000000";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object; the
     * lock is taken only while instance is still null.
     */
    private static volatile UserSettings instance;

    private UserSettings() {
    }

    public static UserSettings getInstance() {
        if (instance == null) {
            synchronized (UserSettings.class) {
                if (instance == null) {
                    instance = new UserSettings();
                }
            }
        }
        return instance;
    }

    private Context context() {
        return MainApplication.getInstance();
    }

    public boolean isFirstEnter() {
        // Defaults to true, so a fresh install counts as a first entry until setFirstEnter(false)
        // is stored.
        return PrefsUtil.getBoolean(context(), KEY_FIRST_ENTER, true);
    }

    public void setFirstEnter(boolean firstEnter) {
        PrefsUtil.putBoolean(context(), KEY_FIRST_ENTER, firstEnter);
    }

    public boolean isUserAgreed() {
        return PrefsUtil.getBoolean(context(), KEY_USER_AGREED, false);
    }

    public void setUserAgreed(boolean agreed) {
        PrefsUtil.putBoolean(context(), KEY_USER_AGREED, agreed);
    }

    public boolean isLoggedIn() {
        // Logged in means a non-empty token. logout stores "", which reads as logged out, the same
        // as a missing key.
        return !TextUtils.isEmpty(getUserToken());
    }

    public String getUserToken() {
        return PrefsUtil.getString(context(), KEY_TOKEN, "");
    }

    public void setUserToken(String token) {
        PrefsUtil.putString(context(), KEY_TOKEN, token);
    }

    public void setUserUid(String uid) {
        PrefsUtil.putString(context(), KEY_UID, uid);
    }

    /**
     * The share code is the user id stored by setUserUid.
     */
    public String getShareCode() {
        return PrefsUtil.getString(context(), KEY_UID, "");
    }

    public String getUserPhone() {
        return PrefsUtil.getString(context(), KEY_PHONE, "");
    }

    public void setUserPhone(String phone) {
        PrefsUtil.putString(context(), KEY_PHONE, phone);
    }

    public boolean isVip() {
        return PrefsUtil.getBoolean(context(), KEY_VIP, false);
    }

    public void setVip(boolean vip) {
        PrefsUtil.putBoolean(context(), KEY_VIP, vip);
    }

    public String getWechatAppId() {
        String appId = PrefsUtil.getString(context(), KEY_WECHAT_APP_ID, "");
        // Both a missing key and a stored "" fall back to the default, so setWechatAppId("")
        // restores it.
        return TextUtils.isEmpty(appId) ? DEFAULT_WECHAT_APP_ID : appId;
    }

    public void setWechatAppId(String appId) {
        PrefsUtil.putString(context(), KEY_WECHAT_APP_ID, appId);
    }

    public boolean isRefundShown() {
        return PrefsUtil.getBoolean(context(), KEY_REFUND_SHOWN, false);
    }

    public void setRefundShown(boolean shown) {
        PrefsUtil.putBoolean(context(), KEY_REFUND_SHOWN, shown);
    }

    /**
     * A JSON array of Trajectory, "" until the config arrives.
     */
    public String getTrackOptimize() {
        // Callers must handle "" before parsing.
        return PrefsUtil.getString(context(), KEY_TRACK_OPTIMIZE, "");
    }

    public void setTrackOptimize(String json) {
        PrefsUtil.putString(context(), KEY_TRACK_OPTIMIZE, json);
    }

    // Location upload settings from the server's config, read by LocationService. Until the config
    // arrives: a position every 10 s, an upload at least every 60 s, and on a move of 50 m or more.
    public int getLocationTime() {
        return PrefsUtil.getInt(context(), KEY_LOCATION_TIME, 10);
    }

    /**
     * The setters store any int unchanged, including zero or negative values, and the getters
     * return it as stored.
     */
    public void setLocationTime(int seconds) {
        PrefsUtil.putInt(context(), KEY_LOCATION_TIME, seconds);
    }

    public int getReportTime() {
        return PrefsUtil.getInt(context(), KEY_REPORT_TIME, 60);
    }

    public void setReportTime(int seconds) {
        PrefsUtil.putInt(context(), KEY_REPORT_TIME, seconds);
    }

    public int getOffsetMeters() {
        return PrefsUtil.getInt(context(), KEY_OFFSET_METERS, 50);
    }

    public void setOffsetMeters(int meters) {
        PrefsUtil.putInt(context(), KEY_OFFSET_METERS, meters);
    }

    public void logout() {
        // Clears only session data; the first-enter, agreement, WeChat app id, refund and upload
        // settings survive a logout.
        setUserToken("");
        setUserUid("");
        setUserPhone("");
        setVip(false);
    }
}
