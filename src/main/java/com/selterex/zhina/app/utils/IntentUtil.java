/*
 * Collects the app's navigation. Each method builds an explicit Intent for one screen, sometimes
 * with extras, and starts it from the given context. Most go through start, which adds no flags.
 * toLoginPage, startBackgroundService and finishAllActivities instead work from any context or
 * from the Application instance.
 */
package com.selterex.zhina.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.selterex.zhina.MainApplication;
import com.selterex.zhina.entity.MyAddress;
import com.selterex.zhina.ui.activity.AboutActivity;
import com.selterex.zhina.ui.activity.DestroyActivity;
import com.selterex.zhina.ui.activity.EditAddressActivity;
import com.selterex.zhina.ui.activity.InviteActivity;
import com.selterex.zhina.ui.activity.LoginActivity;
import com.selterex.zhina.ui.activity.MainActivity;
import com.selterex.zhina.ui.activity.MapSearchActivity;
import com.selterex.zhina.ui.activity.NewFriendActivity;
import com.selterex.zhina.ui.activity.NewRechargeActivity;
import com.selterex.zhina.ui.activity.OneKeyHelpActivity;
import com.selterex.zhina.ui.activity.OneKeyHelpSetActivity;
import com.selterex.zhina.ui.activity.PermissionSetActivity;
import com.selterex.zhina.ui.activity.QRCodeActivity;
import com.selterex.zhina.ui.activity.ScannerActivity;
import com.selterex.zhina.ui.activity.SettingActivity;
import com.selterex.zhina.ui.activity.TrackActivity;
import com.selterex.zhina.ui.activity.WebActivity;
import com.selterex.zhina.ui.service.LocationService;

/**
 * One method per screen the app opens.
 */
public class IntentUtil {

    /**
     * Adds no flags, so a plain Context passed here must be an Activity for Android to start the
     * screen; toLoginPage shows the flagged variant.
     */
    private static void start(Context context, Class<?> target) {
        context.startActivity(new Intent(context, target));
    }

    public static void startMain(Activity activity) {
        start(activity, MainActivity.class);
    }

    /**
     * The SMS-code login page. Also works with the application context.
     */
    public static void toLoginPage(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from the Application or a service needs a new task; an Activity
            // context keeps the login screen in the caller's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openVipPage(Context context) {
        start(context, NewRechargeActivity.class);
    }

    /**
     * The track of the user with this mobile (the user's own or a friend's).
     */
    public static void openTrack(Context context, String mobile) {
        Intent intent = new Intent(context, TrackActivity.class);
        // Only the "mobile" extra is sent. openFreeUseTrack sends only "freeUse", so the two ways
        // into TrackActivity never carry both.
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    public static void openFreeUseTrack(Context context, boolean freeUse) {
        Intent intent = new Intent(context, TrackActivity.class);
        intent.putExtra("freeUse", freeUse);
        context.startActivity(intent);
    }

    public static void openScanner(Activity activity) {
        start(activity, ScannerActivity.class);
    }

    /**
     * page is one of the page-name constants of WebActivity.
     */
    public static void openWeb(Context context, String page) {
        Intent intent = new Intent(context, WebActivity.class);
        // The page name travels under WebActivity.EXTRA_PAGE, the key constant shared with the
        // target.
        intent.putExtra(WebActivity.EXTRA_PAGE, page);
        context.startActivity(intent);
    }

    public static void openHelpRequest(Activity activity) {
        start(activity, OneKeyHelpActivity.class);
    }

    public static void openFriendHelp(Activity activity) {
        start(activity, OneKeyHelpActivity.class);
    }

    public static void startPassiveDetail(Activity activity) {
        start(activity, NewFriendActivity.class);
    }

    public static void openSettings(Context context) {
        start(context, SettingActivity.class);
    }

    public static void finishAllActivities() {
        // Closes every live activity the Application has tracked, not just the caller's.
        MainApplication.getInstance().finishAllActivities();
    }

    public static void startBackgroundService() {
        // Uses the Application context so the start is not tied to any screen. Calling this while
        // the service runs delivers another start to the same service instead of creating a second
        // one.
        Context context = MainApplication.getInstance();
        context.startService(new Intent(context, LocationService.class));
    }

    public static void openAddFriend(Context context) {
        start(context, InviteActivity.class);
    }

    public static void openNewFriends(Activity activity) {
        start(activity, NewFriendActivity.class);
    }

    public static void startOneKeySet(Activity activity) {
        start(activity, OneKeyHelpSetActivity.class);
    }

    /**
     * A null address opens the page for a new place.
     */
    public static void openAddressDetail(Context context, MyAddress address) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        // putExtra with a MyAddress compiles only because the type is Serializable or Parcelable.
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    public static void startSelectAddressForResult(Activity activity, MyAddress address, int requestCode) {
        Intent intent = new Intent(activity, MapSearchActivity.class);
        intent.putExtra("address", address);
        // The result returns to the caller's onActivityResult with this requestCode. The address,
        // possibly null, goes under the same "address" key that openAddressDetail uses.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startQrCode(Context context) {
        start(context, QRCodeActivity.class);
    }

    public static void startSetting(Activity activity) {
        start(activity, SettingActivity.class);
    }

    public static void startPermissionSet(Activity activity) {
        start(activity, PermissionSetActivity.class);
    }

    /**
     * The system's details page of this app, where background running is allowed.
     */
    public static void openBackgroundRunSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI carrying this app's package name points the details screen at this app.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void startAboutApp(Activity activity) {
        start(activity, AboutActivity.class);
    }

    public static void startDestroyAccount(Activity activity) {
        start(activity, DestroyActivity.class);
    }
}
