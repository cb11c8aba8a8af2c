/*
 * Exercises the VIP purchase screens and the SMS invite screen against the test backend. It covers
 * Alipay, WeChat and web-page payment, the older recharge screen with its pay-method dialog, and
 * the lifetime-offer exit prompt. Payment outcomes are staged from outside: PayTask gets its next
 * result, a WeChat response is sent to the app's callback activity, and the backend marks an order
 * paid while the app polls order status on its own handler. The screens' private orderNo and
 * handler fields are read by reflection, so the right order can be paid and pending messages
 * checked.
 */
package com.selterex.zhina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.selterex.zhina.app.utils.SmsSender;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.entity.MeInfo;
import com.selterex.zhina.entity.PayResult;
import com.selterex.zhina.ui.activity.NewRechargeActivity;
import com.selterex.zhina.ui.activity.RechargeActivity;
import com.selterex.zhina.ui.activity.SmsShareActivity;
import com.selterex.zhina.ui.activity.WebActivity;
import com.selterex.zhina.ui.view.ConfirmDialog2;
import com.selterex.zhina.ui.view.DoubleActionDialog;
import com.selterex.zhina.view.widget.PayDialog;
import com.selterex.zhina.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Jobs 25 (NewRechargeActivity), 26 (RechargeActivity with PayDialog) and 27 (SmsShareActivity). */
public class VipJobsTest extends AppTestBase {
    /**
     * The toast shown when a payment does not complete; both recharge screens are expected to show
     * it.
     */
    private static final String UNPAID = "支付失败：支付未完成";


    private static void click(View v) {
        // performClick returns true only when a click listener ran, so a view without a listener
        // fails here. The idle then runs whatever the click posted.
        assertTrue(v.performClick());
        idle();
    }

    /** Like waitFor, with the clock moving on, so that the app's 1 s order polls run. */
    private static void waitPolled(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each check advances fake time by 500 ms, so every two checks cover one of the app's
            // one-second order polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** A field of the screen itself. */
    private static Object field(Activity a, String name) {
        try {
            // getDeclaredField looks only at the activity's own class, so an inherited field is
            // not found and ends in an IllegalStateException.
            Field f = a.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The order number the screen got from createPay (the test's paid hook needs it). */
    private static String orderNo(Activity a) {
        return (String) field(a, "orderNo");
    }

    /** Whether the screen's own handler holds this message. */
    private static boolean queued(Activity a, int what) {
        // The handler field is cast to Handler, and the check asks whether a message with that
        // what value is still pending.
        return ((Handler) field(a, "handler")).hasMessages(what);
    }

    private static String newOrder(Activity a, String before) {
        // Waits until orderNo is set and differs from before, so a second purchase on the same
        // screen returns the new order and not the stale one. Passing null as before accepts any
        // order.
        waitFor("order made", () -> orderNo(a) != null && !orderNo(a).equals(before));
        return orderNo(a);
    }

    /** WeChat answers "paid" to the app's pay callback screen, the way WeChat calls it. */
    private static void weChatAnswersPaid() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle resp = new Bundle();
        PayResp pay = new PayResp();
        // errCode 0 is the WeChat SDK's success code. The response is written into a bundle
        // together with the token key the SDK sends with it.
        pay.errCode = 0;
        pay.toBundle(resp);
        resp.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = resp;
        // MMessageActV2 starts the app's callback activity; the intent it queued is then built
        // into a WXPayEntryActivity, which must finish after handling it.
        MMessageActV2.send(app, args);
        Intent callback = shadowOf(app).getNextStartedActivity();
        try (ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, callback).setup()) {
            assertTrue(c.get().isFinishing());
        }
    }

    /** An install from an ad channel ("tt_": purchases are reported to its SDK, which logs them). */
    private static void channel(String name) {
        Bundle meta = new Bundle();
        meta.putString("CHANNEL", name);
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the application meta-data on the shadow's package info with a bundle holding
        // only CHANNEL, so any other meta-data keys are gone for the rest of the test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    private static String lastReport() {
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("GameReportHelper");
        // The most recent message under the GameReportHelper tag, or an empty string when nothing
        // has been reported.
        return reports.isEmpty() ? "" : reports.get(reports.size() - 1).msg;
    }

    private static View row(Activity a, int list, int position) {
        // The row must already be laid out, since findViewHolderForAdapterPosition returns null
        // for a row that is not.
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void buyVipByAlipayUnpaidThenPaid() throws Exception {
        String token = loginAs(newMobile());
        channel("tt_test");
        try (ActivityController<NewRechargeActivity> c = Robolectric.buildActivity(NewRechargeActivity.class).setup()) {
            NewRechargeActivity a = c.get();
            // Plans arrive from the server asynchronously, and the pay layout becomes visible once
            // they are shown.
            waitFor("plans", () -> a.findViewById(R.id.llPayLayout).getVisibility() == View.VISIBLE);
            assertEquals(a.getString(R.string.label_unlock), text(a, R.id.toolbar_title));
            assertEquals(4, ((RecyclerView) a.findViewById(R.id.priceRecycleView)).getAdapter().getItemCount());
            // the methods switched on: Alipay, WeChat, the web page
            assertEquals(3, ((RecyclerView) a.findViewById(R.id.paymentRecycleView)).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, a.findViewById(R.id.tvBuyTips).getVisibility());

            TextView notice = a.findViewById(R.id.tvPayNotice);
            ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);
            assertEquals(WebActivity.PAY_AGREEMENT, shadowOf(a).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_PAGE));

            click(row(a, R.id.priceRecycleView, 1)); // the quarterly plan
            click(a.findViewById(R.id.btnUnlock));
            // No PayTask result is staged for this first try, and it must end with the unpaid
            // toast.
            waitFor("failure toast", () -> UNPAID.equals(lastToast()));
            // Kept so the retry's order can be told apart from this one.
            String first = orderNo(a);
            // An unpaid attempt changes neither the server's VIP state nor the local flag.
            assertFalse(me(token).isIs_vip());
            assertFalse(UserSettings.getInstance().isVip());

            // Stages 9000 as the next Alipay result. The backend is then marked paid for the new
            // order, and the app's polls find it.
            PayTask.setNextResultForTest("9000");
            click(a.findViewById(R.id.btnUnlock));
            server.markPaid(newOrder(a, first));
            waitPolled("paid", () -> UserSettings.getInstance().isVip());
            Dialog paid = ShadowDialog.getLatestDialog();
            // A successful purchase shows the confirmation dialog.
            assertTrue(paid instanceof ConfirmDialog2 && paid.isShowing());
            MeInfo info = me(token);
            assertTrue(info.isIs_vip());
            // the quarterly plan chosen: 90 days
            Duration off = Duration.between(LocalDateTime.now().plusDays(90), LocalDateTime.parse(info.getVip_expire_at()));
            // The expiry should be 90 days from now; the two-minute tolerance absorbs the time
            // between purchase and check.
            assertTrue(off.abs().toMinutes() < 2);
            // The report is logged because the channel was set to tt_test above. It names the
            // plan, the alipay method and the price 45.
            assertEquals("purchase zhina_vip 季度会员 2 1 alipay ¥ true 45", lastReport());
            click(paid.findViewById(R.id.confirm));
            // Confirming the dialog closes the screen.
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void buyVipByWeChatPolledUntilPaid() throws Exception {
        String token = loginAs(newMobile());
        try (ActivityController<NewRechargeActivity> c = Robolectric.buildActivity(NewRechargeActivity.class).setup()) {
            NewRechargeActivity a = c.get();
            waitFor("plans", () -> a.findViewById(R.id.llPayLayout).getVisibility() == View.VISIBLE);
            // Payment row 1 is WeChat, the second of the three methods.
            click(row(a, R.id.paymentRecycleView, 1));
            click(a.findViewById(R.id.btnUnlock));
            // null as before accepts any order, since this screen made none earlier.
            String order = newOrder(a, null);

            // WeChat says paid, but the server has no notice of it: the order is polled, then given up
            weChatAnswersPaid();
            // WeChat reports success while the server has no payment, so the polls run out and the
            // status-check failure toast shows.
            waitPolled("polls given up", () -> "检查支付状态失败".equals(lastToast()));
            assertFalse(UserSettings.getInstance().isVip());

            server.markPaid(order);
            // Once the server holds the order as paid, a second WeChat answer starts the polls
            // again, and this time they succeed.
            weChatAnswersPaid();
            waitPolled("paid", () -> UserSettings.getInstance().isVip());
            assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
            assertTrue(me(token).isIs_vip());
            click(a.findViewById(R.id.toolbar_back));
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void buyVipOnOlderScreenWithPayDialog() throws Exception {
        String token = loginAs(newMobile());
        try (ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup()) {
            RechargeActivity a = c.get();
            waitFor("plans", () -> a.findViewById(R.id.btn_unlock).getVisibility() == View.VISIBLE);
            assertEquals(a.getString(R.string.recharge_title), text(a, R.id.toolbar_title));
            click(a.findViewById(R.id.btn_unlock));
            Dialog methods = ShadowDialog.getLatestDialog();
            assertTrue(methods instanceof PayDialog);
            // The older screen offers WeChat in its dialog as well.
            assertEquals(View.VISIBLE, methods.findViewById(R.id.pay_wechat).getVisibility());
            click(methods.findViewById(R.id.pay_alipay));
            waitFor("failure toast", () -> UNPAID.equals(lastToast()));
            assertFalse(me(token).isIs_vip());

            PayTask.setNextResultForTest("9000");
            // Read before the retry so newOrder waits for a different order.
            String first = orderNo(a);
            click(a.findViewById(R.id.btn_unlock));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.pay_alipay));
            server.markPaid(newOrder(a, first));
            // This screen finishes itself on success and shows a toast instead of a dialog.
            waitPolled("paid", a::isFinishing);
            assertEquals(a.getString(R.string.recharge_success), lastToast());
            assertTrue(UserSettings.getInstance().isVip());
            // After the purchase the server reports vip_state 2 for the account.
            assertEquals(2, me(token).getVip_state());
        }
    }

    /** A status query that finds no order closes the spinner; leaving while an order is polled ends the polls. */
    @Test
    public void olderScreenPollsEndOnUnknownOrderAndOnLeaving() throws Exception {
        loginAs(newMobile());
        try (ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup()) {
            waitFor("plans", () -> c.get().findViewById(R.id.btn_unlock).getVisibility() == View.VISIBLE);
            EventBus.getDefault().post(new EventMessage(103));     // a pay callback with no order made here
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            // The spinner must open when the event is posted and close once the status query finds
            // no order.
            waitFor("spinner closed", () -> !spinner.isShowing());
        }
        // Built without try-with-resources so that finishing and closing happen at a chosen point
        // while polling is active.
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity a = c.get();
        waitFor("plans", () -> a.findViewById(R.id.btn_unlock).getVisibility() == View.VISIBLE);
        PayTask.setNextResultForTest("9000");
        click(a.findViewById(R.id.btn_unlock));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pay_alipay));
        // Waits until message 10002 is pending on the screen's handler, which shows polling is
        // under way.
        waitFor("order polled", () -> queued(a, 10002));
        a.finish();
        c.close();
        // After finish and close, the message must no longer be queued.
        assertFalse(queued(a, 10002));
    }

    /** A device with an SMS subscription (Robolectric has no SMS service: divideMessage would throw). */
    private static void smsSubscription() throws Exception {
        Field sub = SmsManager.class.getDeclaredField("mSubId");
        sub.setAccessible(true);
        // Sets the default SmsManager's private mSubId to 1 by reflection, and that value stays in
        // place for the rest of the run.
        sub.setInt(SmsManager.getDefault(), 1);
    }

    @Test
    public void smsShareNeedsVipThenSendsAndRecords() throws Exception {
        // SmsSender's static instance is cleared, so no sender from an earlier test is reused.
        setStatic(SmsSender.class, "instance", null);
        smsSubscription();
        String mobile = newMobile(), friend = newMobile();
        String token = loginAs(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        try (ActivityController<SmsShareActivity> c = Robolectric.buildActivity(SmsShareActivity.class).setup()) {
            SmsShareActivity a = c.get();
            ((EditText) a.findViewById(R.id.et_phone)).setText(friend);
            // A valid number makes the button clickable.
            assertTrue(a.findViewById(R.id.btn_ok).isClickable());
            click(a.findViewById(R.id.btn_ok));
            // Without VIP, the tap opens the VIP page instead of sending.
            assertEquals(NewRechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

            // bought on the VIP page (the test's paid hook); the app reads its VIP state from the server
            paidOrder(token, 1);
            UserSettings.getInstance().setVip(me(token).isIs_vip());
            click(a.findViewById(R.id.btn_ok));
            // With VIP, the message goes to the friend's number.
            assertEquals(friend, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
            // The parts, joined together, contain the sender's own number.
            assertTrue(String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()).contains(mobile));
            // The success dialog comes after a delay, so fake time is advanced while waiting for
            // it.
            waitPolled("success dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("已向" + friend + "发送邀请短信", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
            click(done.getButton(DialogInterface.BUTTON_POSITIVE));
            // Confirming the success dialog closes the screen.
            assertTrue(a.isFinishing());
        }
    }

    /** Closed within the second before the success dialog: no dialog comes up on the closed screen. */
    @Test
    public void smsShareClosedBeforeItsDialog() throws Exception {
        setStatic(SmsSender.class, "instance", null);
        smsSubscription();
        loginAsVip(newMobile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // Built without try-with-resources so the screen can be finished and closed while message
        // 10000 is still pending.
        ActivityController<SmsShareActivity> c = Robolectric.buildActivity(SmsShareActivity.class).setup();
        SmsShareActivity a = c.get();
        ((EditText) a.findViewById(R.id.et_phone)).setText(newMobile());
        click(a.findViewById(R.id.btn_ok));
        // Waits until message 10000 is pending on the screen's handler, the point where the send
        // has been recorded.
        waitFor("recorded", () -> queued(a, 10000));
        a.finish();
        c.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A full second passes after close, and no AlertDialog may have appeared.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void smsShareInvalidNumberKeepsSendDisabled() {
        try (ActivityController<SmsShareActivity> c = Robolectric.buildActivity(SmsShareActivity.class).setup()) {
            SmsShareActivity a = c.get();
            // With the field empty, the send button is not clickable.
            assertFalse(a.findViewById(R.id.btn_ok).isClickable());
            ((EditText) a.findViewById(R.id.et_phone)).setText("1234567890");
            // A ten-digit number still leaves send disabled.
            assertFalse(a.findViewById(R.id.btn_ok).isClickable());
        }
    }

    @Test
    public void lifetimeOfferPromptsOnExit() throws Exception {
        loginAs(newMobile());
        // Restored in finally so later tests see the normal plan list again.
        server.offerLifetimeOnly(true);
        try (ActivityController<NewRechargeActivity> c = Robolectric.buildActivity(NewRechargeActivity.class).setup()) {
            NewRechargeActivity a = c.get();
            waitFor("offer", () -> a.findViewById(R.id.llPayLayout).getVisibility() == View.VISIBLE);
            assertEquals("198元", text(a, R.id.tvALifePrice));
            // With only the lifetime offer on, its price shows and the plan list is hidden.
            assertEquals(View.GONE, a.findViewById(R.id.priceRecycleView).getVisibility());
            // Back must open the exit prompt instead of finishing the screen.
            a.onBackPressed();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt instanceof DoubleActionDialog && prompt.isShowing());
            assertFalse(a.isFinishing());
            click(prompt.findViewById(R.id.negative));
            // The prompt's negative button leaves the screen.
            assertTrue(a.isFinishing());
        } finally {
            server.offerLifetimeOnly(false);
        }
    }

    /**
     * What the purchase rests on: the Alipay result map, the web-page payment and the pay page's return link
     * (order and price, the price reported with the purchase), and the renew branch for a member.
     */
    @Test
    public void payResultsWebPageReturnLinkAndRenewBranch() throws Exception {
        assertEquals("9000", new PayResult(Map.of("resultStatus", "9000", "result", "{}", "memo", "")).getResultStatus());
        // PayResult reads resultStatus and memo from the Alipay result map. Keys missing from the
        // map, such as result here, do not stop the other fields being read.
        PayResult unpaid = new PayResult(Map.of("resultStatus", "6001", "memo", "用户中途取消"));
        assertEquals("6001", unpaid.getResultStatus());
        assertEquals("用户中途取消", unpaid.getMemo());
        // A null map leaves the status null.
        assertNull(new PayResult(null).getResultStatus());

        String token = loginAs(newMobile());
        channel("tt_test");
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // Registers an activity that answers https VIEW intents, so opening the pay page has
        // somewhere to resolve.
        pm.addIntentFilterForActivity(browser, web);
        try (ActivityController<NewRechargeActivity> c = Robolectric.buildActivity(NewRechargeActivity.class).setup()) {
            NewRechargeActivity a = c.get();
            waitFor("plans", () -> a.findViewById(R.id.llPayLayout).getVisibility() == View.VISIBLE);
            // the web page: the order is made and the browser opens the pay page for it
            click(row(a, R.id.priceRecycleView, 1));
            // Payment row 2 is the web page, the third method.
            click(row(a, R.id.paymentRecycleView, 2));
            click(a.findViewById(R.id.btnUnlock));
            String order = newOrder(a, null);
            // The started intent wraps the real one in EXTRA_INTENT, as a chooser intent does.
            Intent page = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://payment.example/h5/payother?order_id=" + order, page.getDataString());
            server.markPaid(order);
            // the pay page sends the user back with the order and its price
            c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zhina://payresult?order_id=" + order + "&price=45")));
            // The report names the method other and takes the price 45 from the link.
            waitPolled("paid", () -> lastReport().equals("purchase zhina_vip 季度会员 2 1 other ¥ true 45"));
            assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
            // a link without a price still completes, reported as 0
            c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zhina://payresult?order_id=" + paidOrder(token, 1))));
            waitPolled("second report", () -> lastReport().endsWith(" ¥ true 0"));
        }
        // the VIP page again, now for a member
        try (ActivityController<NewRechargeActivity> c = Robolectric.buildActivity(NewRechargeActivity.class).setup()) {
            // For a member, the title and the unlock button switch to the renew strings.
            assertEquals(c.get().getString(R.string.label_renew), text(c.get(), R.id.toolbar_title));
            assertEquals(c.get().getString(R.string.renew_now), text(c.get(), R.id.btnUnlock));
        }
    }
}
