/*
 * Drives the Me tab of MainActivity and PermissionSetActivity under Robolectric, and checks
 * results on screen and through the profile that me(token) reads back. Each test that needs a user
 * logs in a fresh mobile number, builds the screen, taps views by id, then waits for text, toasts,
 * logs or started intents. meTab() must run after any login so the screen loads that user. click()
 * runs the looper after every tap so the next assertion sees its effect. Started activities are
 * taken off the shadow queue one per click, so clicks that start screens must be checked in the
 * order they happen.
 */
package com.selterex.zhina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selterex.zhina.app.utils.ImageUtil;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.ui.activity.LoginActivity;
import com.selterex.zhina.ui.activity.MainActivity;
import com.selterex.zhina.ui.activity.NewRechargeActivity;
import com.selterex.zhina.ui.activity.OneKeyHelpSetActivity;
import com.selterex.zhina.ui.activity.PermissionSetActivity;
import com.selterex.zhina.ui.activity.QRCodeActivity;
import com.selterex.zhina.ui.activity.SettingActivity;
import com.selterex.zhina.ui.activity.TrackActivity;
import com.selterex.zhina.ui.activity.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 23 (Me tab) and 24 (permission settings). */
public class MeJobsTest extends AppTestBase {

    /** The main screen with consent given and location granted, switched to the Me tab by a click. */
    private static ActivityController<MainActivity> meTab() {
        // Consent and both location permissions are set before setup(), so MainActivity is created
        // with them already in place.
        UserSettings.getInstance().setUserAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until isRefundShown turns true, which the label treats as the configs having
        // loaded, before the tab is switched.
        waitFor("configs", () -> UserSettings.getInstance().isRefundShown());
        // The tab is opened by a real click on the bottom navigation item, and idle() lets the
        // fragment transaction finish before the caller reads its views.
        c.get().findViewById(R.id.action_mine).performClick();
        idle();
        return c;
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if no view with that id is in the layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A user's tap; the looper runs after it (which lifts ButterKnife's click debouncing). */
    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener was attached, so a view left
        // without one fails here instead of silently doing nothing.
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    private static Intent clicked(Activity a, int id) {
        click(a, id);
        // Takes and removes the next queued start, so two clicks in a row each return their own
        // intent; null when the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent started) {
        // Compares only the target class name; extras and flags are checked separately where they
        // matter.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void meTabShowsProfileAndChangesNicknameAndAvatar() throws Exception {
        // A new number per test gives a fresh server-side profile, so the default nickname and
        // no-VIP texts hold.
        String mobile = newMobile();
        String token = loginAs(mobile);
        try (ActivityController<MainActivity> c = meTab()) {
            MainActivity main = c.get();
            // The profile arrives asynchronously; the phone number appearing marks that the header
            // has been filled.
            waitFor("profile", () -> mobile.equals(text(main, R.id.tv_phone)));
            assertEquals(main.getString(R.string.default_nick_name), text(main, R.id.tv_nick_name));
            assertEquals(main.getString(R.string.vip_not_open), text(main, R.id.tv_invalid_time));
            assertEquals(main.getString(R.string.unlock_vip), text(main, R.id.tv_unlock));
            assertEquals(View.VISIBLE, main.findViewById(R.id.rl_night_feedback).getVisibility());

            click(main, R.id.rl_remark);
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.input)).setText(" 小明 ");
            input.findViewById(R.id.input_confirm).performClick();
            waitFor("new nickname", () -> "小明".equals(text(main, R.id.tv_nick_name)));
            assertEquals("小明", me(token).getName());

            // Tapping the avatar starts a pick intent; feeding back a content URI makes the screen
            // go on to ask for a crop.
            Intent pick = clicked(main, R.id.img_user);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
            idle();
            ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            // The crop never really runs, so the test writes the file the screen uploads: a 30 by
            // 30 JPEG at ImageUtil.SELECT_DST_FILE_PATH, after creating its parent folders.
            File cropped = new File(ImageUtil.SELECT_DST_FILE_PATH);
            cropped.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
            // An OK crop result with an empty intent makes the screen upload that file; success
            // shows as the toast and as an avatar URL containing /avatar/.
            shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            waitFor("avatar uploaded", () -> main.getString(R.string.update_successful).equals(lastToast()));
            assertTrue(me(token).getAvatar().contains("/avatar/"));
            // the shared toast holds no screen: it was made on the application
            assertFalse(ShadowToast.getLatestToast().getView().getContext() instanceof Activity);
        }
    }

    @Test
    public void meTabEntriesLeadToTheirScreens() throws Exception {
        String mobile = newMobile();
        loginAs(mobile);
        try (ActivityController<MainActivity> c = meTab()) {
            MainActivity main = c.get();
            waitFor("profile", () -> mobile.equals(text(main, R.id.tv_phone)));
            // Each clicked() call consumes one start, so the order of these checks must match the
            // order of the clicks.
            assertScreen(SettingActivity.class, clicked(main, R.id.rl_setting));
            assertScreen(QRCodeActivity.class, clicked(main, R.id.rl_qr_code));
            assertScreen(PermissionSetActivity.class, clicked(main, R.id.rl_permission_set));
            Intent track = clicked(main, R.id.rl_my_track);
            assertScreen(TrackActivity.class, track);
            // The track screen receives the user's mobile as the "mobile" extra.
            assertEquals(mobile, track.getStringExtra("mobile"));
            // emergency contacts need VIP: a user without it is sent to the VIP page
            assertScreen(NewRechargeActivity.class, clicked(main, R.id.rl_one_key_set));
            assertScreen(NewRechargeActivity.class, clicked(main, R.id.tv_unlock));
            // The web entries share WebActivity and differ only in the EXTRA_PAGE value.
            assertEquals(WebActivity.USE_TEACH, clicked(main, R.id.rl_use_teach).getStringExtra(WebActivity.EXTRA_PAGE));
            assertEquals(WebActivity.NIGHT_FEEDBACK, clicked(main, R.id.rl_night_feedback).getStringExtra(WebActivity.EXTRA_PAGE));

            click(main, R.id.rl_contact);
            // The feedback entry opens no activity; its effect is read from the last line logged
            // under the FeedbackAPI tag, which must end with the user's mobile.
            List<ShadowLog.LogItem> feedback = ShadowLog.getLogsForTag("FeedbackAPI");
            assertTrue(feedback.get(feedback.size() - 1).msg.endsWith(mobile));

            click(main, R.id.rl_share);
            // the WeChat SDK gets the share request (WeChat itself is not installed here)
            assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                    .anyMatch(l -> l.msg.startsWith("sendReq")));
        }
    }

    /** MineFragment's login and vip_state branches, as getMe reports them after each change (event 102). */
    @Test
    public void meTabFollowsLoginAndVipState() throws Exception {
        // No login happens before meTab() here, so the screen starts logged out: the
        // click-to-login text and a hidden phone number.
        try (ActivityController<MainActivity> c = meTab()) {
            MainActivity main = c.get();
            assertEquals(main.getString(R.string.click_to_login), text(main, R.id.tv_nick_name));
            assertEquals(View.GONE, main.findViewById(R.id.tv_phone).getVisibility());
            click(main, R.id.img_user);
            // The login page is peeked rather than taken, and waited for because it may be queued
            // after the click returns.
            waitFor("login page", () -> {
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            });
            // Clearing the queue keeps the login start from being read by a later clicked() call.
            shadowOf(main).clearNextStartedActivities();

            String mobile = newMobile();
            String token = loginAs(mobile);
            // The login happened outside the screen, so event 102 is posted to make the fragment
            // show the state the server now reports.
            EventBus.getDefault().post(new EventMessage(102));
            waitFor("state 0", () -> mobile.equals(text(main, R.id.tv_phone)));
            assertEquals(main.getString(R.string.vip_not_open), text(main, R.id.tv_invalid_time));
            assertEquals(main.getString(R.string.unlock_vip), text(main, R.id.tv_unlock));

            // After a paid order of kind 1 the test expects state 2: the renew label and an end
            // date 30 days from now.
            paidOrder(token, 1);
            EventBus.getDefault().post(new EventMessage(102));
            // 30 days is 30 × 86,400,000 = 2,592,000,000 ms, beyond Integer.MAX_VALUE
            // (2,147,483,647), so the long literal keeps the product from overflowing; the date is
            // formatted as yyyy-MM-dd to match the label.
            String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86_400_000L));
            waitFor("state 2", () -> main.getString(R.string.renew_vip).equals(text(main, R.id.tv_unlock)));
            assertEquals(String.format(main.getString(R.string.vip_valid_until), until), text(main, R.id.tv_invalid_time));
            assertTrue(UserSettings.getInstance().isVip());
            // Once the user is VIP, the emergency-contact entry opens its own screen instead of
            // the VIP page.
            assertScreen(OneKeyHelpSetActivity.class, clicked(main, R.id.rl_one_key_set));

            // A further order of kind 4 moves the user to state 1: the lifetime label, with the
            // unlock button invisible but still taking its space.
            paidOrder(token, 4);
            EventBus.getDefault().post(new EventMessage(102));
            waitFor("state 1", () -> main.getString(R.string.vip_forever).equals(text(main, R.id.tv_invalid_time)));
            assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_unlock).getVisibility());
        }
    }

    @Test
    public void permissionSettingsShowAndAskEachPermission() {
        // Only the camera is granted before the screen starts, so its row alone starts as allow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        try (ActivityController<PermissionSetActivity> c = Robolectric.buildActivity(PermissionSetActivity.class).setup()) {
            PermissionSetActivity a = c.get();
            String allow = a.getString(R.string.permission_allow), deny = a.getString(R.string.permission_deny);
            assertEquals(a.getString(R.string.title_permission_set), text(a, R.id.toolbar_title));
            assertEquals(allow, text(a, R.id.permission_camera));
            // A granted row is made not clickable, so it cannot ask again.
            assertFalse(a.findViewById(R.id.permission_camera).isClickable());
            for (int id : new int[]{R.id.permission_location, R.id.permission_storage, R.id.permission_power,
                    R.id.permission_message, R.id.permission_contact}) {
                assertEquals(deny, text(a, id));
            }

            // The location row asks for fine and background location together, in that order.
            click(a, R.id.permission_location);
            assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    List.of(shadowOf(a).getLastRequestedPermission().requestedPermissions));
            click(a, R.id.permission_message);
            assertEquals(Manifest.permission.SEND_SMS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
            click(a, R.id.permission_contact);
            assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
            click(a, R.id.permission_storage);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

            // The battery row asks no runtime permission; it starts the system exemption screen
            // with package:<this package> as its data.
            Intent battery = clicked(a, R.id.permission_power);
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
            assertEquals("package:" + a.getPackageName(), battery.getDataString());
            // The background-running row only opens this app's details in system settings.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, clicked(a, R.id.permission_back_run).getAction());

            // the user allows location, SMS and battery exemption in the system screens, then returns
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.SEND_SMS);
            // The screen reads the battery exemption from PowerManager, so its shadow is set for
            // this package.
            shadowOf((PowerManager) a.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(a.getPackageName(), true);
            // Pausing and resuming makes the screen read every state again, as when the user
            // returns from the system screens; contacts was never granted, so it stays deny.
            c.pause().resume();
            assertEquals(allow, text(a, R.id.permission_location));
            assertEquals(allow, text(a, R.id.permission_message));
            assertEquals(allow, text(a, R.id.permission_power));
            assertEquals(deny, text(a, R.id.permission_contact));
        }
    }
}
