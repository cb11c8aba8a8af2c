/*
 * Drives the login, settings and account-deletion screens under Robolectric against the test
 * backend, and checks both what the screens show and what the server then holds. Helpers open a
 * screen and discard the starts it queued, tap a view and run the main looper. Another helper asks
 * the server directly for the code getMe returns for a token, which tells whether the account
 * still exists. Tests that need a session log in through AppTestBase.loginAs first; the SMS tests
 * instead request a code through the page and read it back from the server.
 */
package com.selterex.zhina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selterex.zhina.app.utils.Md5Util;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.ui.activity.AboutActivity;
import com.selterex.zhina.ui.activity.DestroyActivity;
import com.selterex.zhina.ui.activity.DestroySuccessActivity;
import com.selterex.zhina.ui.activity.LoginActivity;
import com.selterex.zhina.ui.activity.MainActivity;
import com.selterex.zhina.ui.activity.SettingActivity;
import com.selterex.zhina.ui.activity.WebActivity;
import com.selterex.zhina.ui.view.ActionDialog;
import com.selterex.zhina.ui.view.InputTextDialog;
import com.selterex.zhina.ui.view.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** Jobs 4-8: one-tap login fallback, SMS-code login, settings, account deletion, account-deleted page. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Pops the oldest activity start still queued on the application's shadow and returns null
     * once the queue is empty, so each call consumes one intent.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds the screen as started; drops the splash its first start brings up (AppForegroundCallbacks). */
    private static <A extends Activity> ActivityController<A> open(Class<A> cls) {
        // setup runs create, start and resume; the loop that follows pops every queued start, so
        // later nextIntent calls see only the intents the test's own taps cause.
        ActivityController<A> c = Robolectric.buildActivity(cls).setup();
        while (nextIntent() != null) ;
        return c;
    }

    /** A tap; idling lets ButterKnife's debouncing take the next tap. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The server's answer code for getMe with this token (200 while the account exists). */
    private static int meCode(String token) throws Exception {
        // Reads the code field of the JSON body, not the HTTP status; after deletion the same
        // token yields 401 here.
        RequestBuilder2 b = new RequestBuilder2();
        b.put("token", token);
        return api().getMe(b.build()).execute().body().getCode();
    }

    private static ActivityController<LoginActivity> loginPage(String phone) {
        ActivityController<LoginActivity> c = open(LoginActivity.class);
        ((EditText) c.get().findViewById(R.id.edit_phone)).setText(phone);
        return c;
    }

    /**
     * Precondition: the phone field already holds a valid number, otherwise the send button is not
     * clickable and the assertion fails.
     */
    private static void requestCode(LoginActivity login, String mobile) {
        View send = login.findViewById(R.id.btn_send_sms);
        assertTrue(send.isClickable());
        send.performClick();
        // Waits for both the success toast and the server's record of a code for this number, so
        // the caller can read that code back next.
        waitFor("code sent", () -> str(R.string.verify_code_sent).equals(lastToast()) && server.lastSmsCode(mobile) != null);
    }

    /** A test ending right after a ButterKnife tap leaves its debouncing shut (the queued re-enable is dropped). */

    /** Logged out, a tap on the Me tab's profile tries one-tap login, which refuses: the SMS-code login page opens. */
    @Test
    public void oneTapLoginFallsBackToSmsLogin() {
        // Marks the privacy terms as agreed before MainActivity is built, as mainScreen in the
        // base class also does.
        UserSettings.getInstance().setUserAgreed(true);
        try (ActivityController<MainActivity> c = open(MainActivity.class)) {
            ((BottomNavigationView) c.get().findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.action_mine);
            idle();
            // The Mine tab's fragment is found by its tag "mine"; the tab switch had to be idled
            // first so that the fragment's view exists.
            c.get().getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.rl_user_info).performClick();
            // A one-slot array lets the lambda keep the intent it popped, since a lambda cannot
            // assign a local; the condition polls until some start is queued.
            Intent[] next = new Intent[1];
            waitFor("login page", () -> (next[0] = nextIntent()) != null);
            assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        }
    }

    /** Code requested (60 s countdown), right code: token, VIP flag and phone stored, page closes. */
    @Test
    public void smsLogin() throws Exception {
        String mobile = newMobile();
        try (ActivityController<LoginActivity> c = loginPage(mobile)) {
            LoginActivity login = c.get();
            requestCode(login, mobile);
            View send = login.findViewById(R.id.btn_send_sms);
            // Right after sending, the button is disabled and shows a countdown label.
            assertFalse(send.isClickable());
            assertTrue(text(login.findViewById(R.id.btn_send_sms)).endsWith("秒后重新获取"));
            // Advancing the main looper's clock 61 s, one more than the 60 s countdown, lets the
            // countdown finish and restores the button's label and clickability.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertTrue(send.isClickable());
            assertEquals(str(R.string.get_verify_code), text(login.findViewById(R.id.btn_send_sms)));

            View submit = login.findViewById(R.id.tv_submit);
            // Submit stays unclickable until a code is typed, even with a valid phone.
            assertFalse(submit.isClickable());
            ((EditText) login.findViewById(R.id.edit_yzm)).setText(server.lastSmsCode(mobile));
            assertTrue(submit.isClickable());
            submit.performClick();
            // The page finishes itself once the login answer is handled, so its isFinishing flag
            // marks success.
            waitFor("logged in", login::isFinishing);
            assertEquals(str(R.string.tips_login_success), lastToast());
            UserSettings s = UserSettings.getInstance();
            assertEquals(mobile, s.getUserPhone());
            // A fresh account has bought nothing, so the stored VIP flag is false.
            assertFalse(s.isVip());
            // The token the page stored is live on the server.
            assertEquals(200, meCode(s.getUserToken()));
        }
    }

    /** [invalid phone] Neither get-code nor log-in can be tapped. */
    @Test
    public void smsLoginInvalidPhone() {
        // An eleven-digit number the app's check rejects; a code is typed as well, so only the
        // phone keeps both buttons disabled.
        try (ActivityController<LoginActivity> c = loginPage("12345678901")) {
            ((EditText) c.get().findViewById(R.id.edit_yzm)).setText("123456");
            assertFalse(c.get().findViewById(R.id.btn_send_sms).isClickable());
            assertFalse(c.get().findViewById(R.id.tv_submit).isClickable());
        }
    }

    /** [wrong code] The server refuses; a failure toast, nothing stored, the page stays. */
    @Test
    public void smsLoginWrongCode() {
        String mobile = newMobile();
        try (ActivityController<LoginActivity> c = loginPage(mobile)) {
            requestCode(c.get(), mobile);
            ((EditText) c.get().findViewById(R.id.edit_yzm)).setText(wrongCode(mobile));
            // The code typed is wrongCode, which always differs from the last one sent to this
            // number.
            c.get().findViewById(R.id.tv_submit).performClick();
            waitFor("failure toast", () -> str(R.string.login_failed).equals(lastToast()));
            assertFalse(UserSettings.getInstance().isLoggedIn());
            assertFalse(c.get().isFinishing());
        }
    }

    /** About shows the version; check update: latest toast, or the dialog for an older install; pages; deletion entry; logout (push alias unbound). */
    @Test
    public void settings() throws Exception {
        // Logs in directly so the settings screen shows logout and account deletion.
        String token = loginAs(newMobile());
        try (ActivityController<SettingActivity> c = open(SettingActivity.class)) {
            SettingActivity settings = c.get();
            assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_destroy_account).getVisibility());
            click(settings, R.id.rl_about_app);
            // Robolectric does not start the next activity by itself, so AboutActivity is built
            // from the popped intent.
            Intent about = nextIntent();
            try (ActivityController<AboutActivity> a = Robolectric.buildActivity(AboutActivity.class, about).setup()) {
                // The expected label is the installed versionName with a leading v.
                assertEquals("v1.0.0", text(a.get().findViewById(R.id.tv_version)));
            }
            click(settings, R.id.rl_check_update);
            waitFor("latest toast", () -> str(R.string.is_already_latest).equals(lastToast()));
            // No update dialog was shown, because the server's version is not newer than 1.0.0.
            assertNull(ShadowDialog.getLatestDialog());
            // Lowering the installed versionName to 0.9 makes the server's version compare newer,
            // so the second check must open UpdateDialog.
            shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "0.9";
            click(settings, R.id.rl_check_update);
            waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

            click(settings, R.id.rl_user_agreement);
            // Both legal pages open WebActivity and are told apart only by the EXTRA_PAGE extra.
            assertEquals(WebActivity.USER_AGREEMENT, nextIntent().getStringExtra(WebActivity.EXTRA_PAGE));
            click(settings, R.id.rl_privacy_policy);
            assertEquals(WebActivity.PRIVACY_POLICY, nextIntent().getStringExtra(WebActivity.EXTRA_PAGE));
            click(settings, R.id.rl_destroy_account);
            assertEquals(DestroyActivity.class.getName(), nextIntent().getComponent().getClassName());

            click(settings, R.id.btn_logout);
            // Logout finishes the settings screen at once, with no network wait.
            assertTrue(settings.isFinishing());
            assertFalse(UserSettings.getInstance().isLoggedIn());
            assertEquals("", UserSettings.getInstance().getUserPhone());
            // Logout is local: the server still accepts the old token.
            assertEquals(200, meCode(token));
            List<ShadowLog.LogItem> push = ShadowLog.getLogsForTag("PushManager");     // no more pushes for it here
            // The push alias is the MD5 of the token, and the last PushManager log line must be
            // its unbind.
            assertEquals("unbind alias " + Md5Util.md5(token), push.get(push.size() - 1).msg);
        }
        // A fresh settings screen opened while logged out hides both logout and account deletion.
        try (ActivityController<SettingActivity> c = open(SettingActivity.class)) {
            assertEquals(View.GONE, c.get().findViewById(R.id.btn_logout).getVisibility());
            assertEquals(View.GONE, c.get().findViewById(R.id.rl_destroy_account).getVisibility());
        }
    }

    /** Terms link, accept, confirm, SMS code sent and typed: the server deletes the account, session cleared, login page. */
    @Test
    public void deleteAccount() throws Exception {
        String mobile = newMobile();
        String token = loginAs(mobile);
        // This is the code used for the login; any new code for this number differs from it, which
        // is how a later send is detected.
        String loginCode = server.lastSmsCode(mobile);
        try (ActivityController<DestroyActivity> c = open(DestroyActivity.class)) {
            DestroyActivity page = c.get();
            CheckBox terms = page.findViewById(R.id.cb_destroy_xieyi);
            Spanned link = (Spanned) terms.getText();
            // Clicks the first ClickableSpan in the checkbox text, the same as tapping the terms
            // link.
            link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(terms);
            assertEquals(WebActivity.DESTROY_AGREEMENT, nextIntent().getStringExtra(WebActivity.EXTRA_PAGE));

            // Ticking the terms lets the delete button open ActionDialog;
            // deleteAccountTermsUnchecked covers the unticked case.
            terms.setChecked(true);
            page.findViewById(R.id.btn_destroy).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm instanceof ActionDialog);
            // Confirming asks the server to text a new code to the logged-in number.
            confirm.findViewById(R.id.setting).performClick();
            waitFor("code sent", () -> !loginCode.equals(server.lastSmsCode(mobile)));
            Dialog input = ShadowDialog.getLatestDialog();
            assertTrue(input instanceof InputTextDialog);
            // The dialog names the number the code went to.
            assertTrue(text(input.getWindow().getDecorView().findViewById(R.id.phone_info)).contains(mobile));
            String code = server.lastSmsCode(mobile);
            ((EditText) input.findViewById(R.id.input)).setText(wrongCode(mobile));
            // With a wrong code, the server's own message is shown and both the account and the
            // session survive.
            input.findViewById(R.id.setting).performClick();
            waitFor("server's message", () -> "验证码错误".equals(lastToast()));
            assertTrue(UserSettings.getInstance().isLoggedIn());
            assertEquals(200, meCode(token));

            page.findViewById(R.id.btn_destroy).performClick();     // asks for a new code
            // The confirm in the new ActionDialog sends a code, and the InputTextDialog already
            // held in input is then filled with that code and submitted.
            ShadowDialog.getLatestDialog().findViewById(R.id.setting).performClick();
            waitFor("new code sent", () -> !code.equals(server.lastSmsCode(mobile)));
            ((EditText) input.findViewById(R.id.input)).setText(server.lastSmsCode(mobile));
            input.findViewById(R.id.setting).performClick();
            // Deletion is complete once the app clears the session.
            waitFor("session cleared", () -> !UserSettings.getInstance().isLoggedIn());
            // The server no longer knows the token.
            assertEquals(401, meCode(token));
            assertTrue(page.isFinishing());
            // The app returns to LoginActivity after deletion.
            assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        }
    }

    /** [terms unchecked] Tapping delete does nothing: no dialog, no code, still logged in. */
    @Test
    public void deleteAccountTermsUnchecked() throws Exception {
        String mobile = newMobile();
        String token = loginAs(mobile);
        String loginCode = server.lastSmsCode(mobile);
        try (ActivityController<DestroyActivity> c = open(DestroyActivity.class)) {
            c.get().findViewById(R.id.btn_destroy).performClick();
            idle();
            assertNull(ShadowDialog.getLatestDialog());
            // The last code for this number is still the login one, so no code was requested.
            assertEquals(loginCode, server.lastSmsCode(mobile));
            assertEquals(token, UserSettings.getInstance().getUserToken());
            assertFalse(c.get().isFinishing());
        }
    }

    /** Contact support opens the feedback screen (stand-in logs it). */
    @Test
    public void accountDeletedPageContactsSupport() {
        try (ActivityController<DestroySuccessActivity> c = open(DestroySuccessActivity.class)) {
            // Before the tap the FeedbackAPI tag has logged nothing, and one tap adds exactly one
            // line.
            assertTrue(ShadowLog.getLogsForTag("FeedbackAPI").isEmpty());
            click(c.get(), R.id.cs_contact);
            assertEquals(1, ShadowLog.getLogsForTag("FeedbackAPI").size());
        }
    }
}
