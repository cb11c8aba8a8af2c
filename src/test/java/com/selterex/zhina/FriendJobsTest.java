/*
 * Exercises the friend features end to end. Each test logs in through AppTestBase and prepares
 * friends, requests, positions and places on the server by direct API calls. It then opens
 * MainActivity, follows the screens it starts, and checks what the lists, dialogs and map show and
 * what the server holds afterwards. Every screen built through the local open is kept in opened
 * and closed after the test, newest first. Lists are read by waiting for a RecyclerView's row
 * count and rows are found by their first text; the server's friend list starts with the user's
 * own entry, so the first friend is at index 1.
 */
package com.selterex.zhina;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.SEND_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.android.internal.telephony.ISms;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selterex.zhina.app.utils.SmsSender;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.EmergencyData;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.entity.FriendData;
import com.selterex.zhina.entity.RequestData;
import com.selterex.zhina.ui.activity.InviteActivity;
import com.selterex.zhina.ui.activity.MainActivity;
import com.selterex.zhina.ui.activity.NewFriendActivity;
import com.selterex.zhina.ui.activity.NewRechargeActivity;
import com.selterex.zhina.ui.activity.QRCodeActivity;
import com.selterex.zhina.ui.activity.ScannerActivity;
import com.selterex.zhina.ui.activity.TrackActivity;
import com.selterex.zhina.ui.service.LocationService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;

/** Jobs 9-15 (friends) from the screens that reach them, and the rules the friend list rests on. */
public class FriendJobsTest extends AppTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Closes in reverse order, so screens started later close before the screens that started
        // them.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).close();
    }

    // 9
    @Test
    public void friendListShowsRemarkPositionBatteryDotAndSos() throws Exception {
        String me = newMobile(), near = newMobile(), sos = newMobile();
        String token = loginAsVip(me);
        // Creates accounts for near and sos; the invitee made a few lines on only sends a request
        // and is no friend.
        String nearToken = account(near), sosToken = account(sos);
        befriend(nearToken, me);
        befriend(sosToken, me);
        // Battery 65 falls in the third band, which is checked below as ic_battery_s3.
        upload(nearToken, 39.91, 116.40, "北京市东城区王府井", 65);
        // A remark set on the server replaces the number as the row's first text, so the row is
        // looked up by the remark.
        call(api().setContacts(body("token", token, "mobile", near, "remark", "老王")));
        // sos raises an alarm, which marks its row as a friend calling for help.
        call(api().sendAlarm(body("token", sosToken)));
        // An invite from a third account lights the new-request dot.
        call(api().invite(body("token", account(newMobile()), "mobile", me)));
        // The own address at the top comes from LocationService's static field, not from the
        // server.
        setStatic(LocationService.class, "address", "北京市海淀区中关村");

        MainActivity main = main();
        // Two rows, near and sos: the own entry is dropped and the inviter is not a friend.
        RecyclerView rv = list(main, R.id.recycler_view, 2);
        View row = row(rv, "老王");
        assertEquals("北京市东城区王府井", text(row, R.id.locationText));
        // Index 1 is near, the first friend after the own entry; post_at is in seconds, so it is
        // multiplied by 1000 for the formatter.
        assertEquals(minute(friendsOf(token).get(1).getPost_at() * 1000), text(row, R.id.timeText));
        assertEquals(R.drawable.ic_battery_s3, battery(row));
        View screen = main.getWindow().getDecorView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_friend_point).getVisibility());
        // The free-use entry is hidden for a VIP user.
        assertEquals(View.GONE, main.findViewById(R.id.free_use_layout).getVisibility());
        assertEquals("北京市海淀区中关村", text(screen, R.id.tv_user_address));
        assertEquals(main.getString(R.string.user_remark), text(screen, R.id.user_remark));
        // a friend calling for help (SOS) is offered no emergency-contact code
        click(row(rv, sos).findViewById(R.id.shareText));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.send_code).getVisibility());
    }

    // 10
    @Test
    public void inviteNumberPickedFromContactsBySms() throws Exception {
        String me = newMobile(), friend = newMobile();
        // Logged in without VIP, so the first invite tap leads to the VIP page.
        loginAs(me);
        String friendToken = account(friend);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(READ_CONTACTS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);   // a phone
        // the phone's SMS service (subscription 1, no IMS); Robolectric has none
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (p, m, a) -> m.getReturnType() == int.class ? (Object) 1
                        : m.getReturnType() == boolean.class ? (Object) false : new Binder()));
        // The isms binder registered just before answers int methods with 1, boolean methods with
        // false and everything else with a new Binder; clearing SmsSender's cached instance makes
        // the app build it again over that service.
        setStatic(SmsSender.class, "instance", null);
        // The contact's number carries a +86 prefix, a space and dashes, for example 13912345678
        // becomes +86 139-1234-5678; the picked field must come back as the bare 11 digits.
        Contacts.number = "+86 " + friend.substring(0, 3) + "-" + friend.substring(3, 7) + "-" + friend.substring(7);
        // Registers Contacts under the contacts authority, so the app's query of the picked data
        // URI reaches it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        MainActivity main = main();
        click(main.findViewById(R.id.add_friend));
        InviteActivity invite = follow(main, InviteActivity.class);

        click(invite.findViewById(R.id.tv_invite_contact));
        // The pick is started for a result, so it sits in that queue and not among plain starts.
        Intent pick = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        assertEquals(friend, ((EditText) invite.findViewById(R.id.et_invite_phone)).getText().toString());

        click(invite.findViewById(R.id.btn_invite));     // not VIP: the VIP page, no invite
        assertEquals(NewRechargeActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        buyVip();
        // Switches the invite method to SMS through option2 of the method dialog.
        click(invite.findViewById(R.id.ll_invite_way));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.option2));
        assertEquals(invite.getString(R.string.sms), text(invite.getWindow().getDecorView(), R.id.tv_invite_way));
        click(invite.findViewById(R.id.btn_invite));
        // The tap first asks for SEND_SMS; the grant is then reported back by hand with request
        // code 1001.
        waitFor("SMS permission asked", () -> shadowOf(invite).getLastRequestedPermission() != null);
        shadowOf(app).grantPermissions(SEND_SMS);
        invite.onRequestPermissionsResult(1001, new String[]{SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());     // sent at once: the invite is not sent again first
        assertEquals(friend, sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        // The invite has already reached the server: the friend holds one request, from me.
        RequestData requests = call(api().getInviteRequests(body("token", friendToken)));
        assertEquals(me, requests.getRequests().get(0).getMobile());

        // Firing the sent PendingIntent with RESULT_OK reports the SMS as sent, which brings up
        // the success AlertDialog.
        sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(Activity.RESULT_OK);
        waitFor("success dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().contains(friend));
        // Tapping OK closes the invite screen.
        click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(invite.isFinishing());
    }

    // 10 [empty / invalid / own number]
    @Test
    public void inviteRefusesEmptyInvalidAndOwnNumber() throws Exception {
        String me = newMobile();
        loginAsVip(me);
        MainActivity main = main();
        click(main.findViewById(R.id.add_friend));
        InviteActivity invite = follow(main, InviteActivity.class);
        EditText phone = invite.findViewById(R.id.et_invite_phone);
        // Each pair is the phone typed and the name of the string resource the toast must show:
        // empty, a number the app rejects, and the own number.
        String[][] cases = {{"", "phone_not_empty"}, {"12812345678", "phone_invalid"}, {me, "dont_invite_self"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            click(invite.findViewById(R.id.btn_invite));
            idle();
            // Resolves the resource id from its name at run time.
            int id = invite.getResources().getIdentifier(c[1], "string", invite.getPackageName());
            assertEquals(invite.getString(id), lastToast());
        }
        // None of the three cases opened a dialog or started a screen.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(invite).getNextStartedActivity());
    }

    // 11
    @Test
    public void friendRequestsAgreeAndRefuse() throws Exception {
        String me = newMobile(), agreed = newMobile(), refused = newMobile();
        String token = loginAs(me);
        // Two accounts invite me; one will be agreed and one refused.
        call(api().invite(body("token", account(agreed), "mobile", me)));
        call(api().invite(body("token", account(refused), "mobile", me)));
        MainActivity main = main();
        waitFor("new-request dot", () -> main.findViewById(R.id.new_friend_point).getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.new_friend));
        // Opening the requests hides the dot as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.new_friend_point).getVisibility());
        NewFriendActivity page = follow(main, NewFriendActivity.class);
        RecyclerView rv = list(page, R.id.recyclerView, 2);

        click(row(rv, agreed).findViewById(R.id.agreeText));
        waitFor("agreed", () -> page.getString(R.string.join_agreed).equals(lastToast()));
        click(row(rv, refused).findViewById(R.id.refuseText));
        waitFor("refused", () -> page.getString(R.string.join_refused).equals(lastToast()));
        idle();
        // The state label is two strings joined.
        assertEquals(page.getString(R.string.add_state) + page.getString(R.string.agreed), text(row(rv, agreed), R.id.stateText));
        // A refused row loses its agree button.
        assertEquals(View.GONE, row(rv, refused).findViewById(R.id.agreeText).getVisibility());
        List<Friend> friends = friendsOf(token);
        // The own entry plus the agreed friend; the refused account is not a friend.
        assertEquals(2, friends.size());
        assertEquals(agreed, friends.get(1).getMobile());
        // The main list now holds one row, so it refreshed after the agreement.
        list(main, R.id.recycler_view, 1);      // the friend list refreshed
    }

    // 11 [no requests]
    @Test
    public void friendRequestsEmptyView() throws Exception {
        loginAs(newMobile());
        MainActivity main = main();
        click(main.findViewById(R.id.new_friend));
        NewFriendActivity page = follow(main, NewFriendActivity.class);
        // With no requests the empty view appears and the adapter holds no items.
        waitFor("empty view", () -> page.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    // 12
    @Test
    public void myQrCodeHoldsMyNumberAndLeadsToRequestsOnceScanned() throws Exception {
        String me = newMobile();
        loginAs(me);
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.action_mine);
        // Lets the Mine tab's fragment show before its QR entry is tapped.
        idle();
        click(main.findViewById(R.id.rl_qr_code));
        QRCodeActivity qr = follow(main, QRCodeActivity.class);
        ImageView image = qr.findViewById(R.id.img_qrcode);
        // The code is drawn asynchronously, so the test waits for the drawable.
        waitFor("QR image", () -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Pulls the pixels into an ARGB array for ZXing's RGBLuminanceSource; the PURE_BARCODE
        // hint tells the reader the image holds only the code.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        JSONObject json = new JSONObject(content);
        // The code holds JSON with qrInvite 200 and the own phone.
        assertEquals(200, json.getInt("qrInvite"));
        assertEquals(me, json.getString("phone"));
        assertEquals(me, text(qr.getWindow().getDecorView(), R.id.user_remark));

        String scanner = newMobile();
        // Another account binds my number, as a scan of this code does.
        befriend(account(scanner), me);     // someone scans it
        // Moves the main looper's clock 5 s forward so delayed work the page posted runs and
        // notices the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("scanned dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog reports one new scan.
        assertEquals(String.format(qr.getString(R.string.dual_recruit_tip), 1), text(d.getWindow().getDecorView(), R.id.count_message));
        click(d.findViewById(R.id.agree));
        // Agreeing opens the requests page and closes the QR page.
        NewFriendActivity page = follow(qr, NewFriendActivity.class);
        assertTrue(qr.isFinishing());
        // The scan is listed as already agreed.
        RecyclerView rv = list(page, R.id.recyclerView, 1);     // the scan, listed as agreed
        assertEquals(page.getString(R.string.add_state) + page.getString(R.string.agreed), text(row(rv, scanner), R.id.stateText));
    }

    // 12 [rotated before the code is drawn]
    @Test
    public void myQrCodeDrawnAfterRotation() throws Exception {
        loginAs(newMobile());
        List<Runnable> drawing = new ArrayList<>();
        // AsyncTask work is collected in drawing instead of running, so it can be run later by
        // hand.
        ShadowPausedAsyncTask.overrideExecutor(drawing::add);
        ActivityController<QRCodeActivity> c = Robolectric.buildActivity(QRCodeActivity.class).setup();
        opened.add(c);
        // Recreation destroys the first QRCodeActivity while its drawing is still queued.
        c.recreate();
        drawing.forEach(Runnable::run);     // the first screen's code is done only after it is gone
        idle();
        // The recreated screen ends up showing the drawn code.
        assertTrue(((ImageView) c.get().findViewById(R.id.img_qrcode)).getDrawable() instanceof BitmapDrawable);
    }

    // 13
    @Test
    public void scanFriendQrBindsAndRefreshesList() throws Exception {
        String me = newMobile(), owner = newMobile();
        loginAs(me);
        String ownerToken = account(owner);
        // openScanner buys VIP, opens main, allows the camera and opens the scanner.
        ScannerActivity scanner = openScanner();
        // Hands the scanner the JSON a friend's code holds: qrInvite 200, the owner's phone and a
        // timestamp.
        scanner.onScanQRCodeSuccess(new JSONObject().put("qrInvite", 200).put("phone", owner)
                .put("time", System.currentTimeMillis()).toString());
        waitFor("bound dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog bound = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(scanner.getString(R.string.bound_success), text(bound.getWindow().getDecorView(), android.R.id.message));
        // The owner's list now has me as its first friend.
        assertEquals(me, friendsOf(ownerToken).get(1).getMobile());
        // opened.get(0) is the main screen openScanner built first, and its list has refreshed to
        // show the owner.
        row(list(opened.get(0).get(), R.id.recycler_view, 1), owner);
        click(bound.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(scanner.isFinishing());
    }

    // 13 [unreadable content]
    @Test
    public void scanUnreadableQrToastsAndKeepsScanning() throws Exception {
        String token = loginAs(newMobile());
        ScannerActivity scanner = openScanner();
        Field spotting = QRCodeView.class.getDeclaredField("spotting");    // the camera's state the stand-in records
        spotting.setAccessible(true);
        View camera = scanner.findViewById(R.id.mZXingView);
        spotting.set(camera, false);    // a camera stops looking once it has read a code
        // A URL that is not the friend JSON.
        scanner.onScanQRCodeSuccess("https://example.com/not-a-friend-code");
        idle();
        assertEquals("二维码解析错误", lastToast());
        // After 2 s of main-looper time the camera is looking again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue((boolean) spotting.get(camera));
        assertFalse(scanner.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Nothing was bound, so only the own entry remains.
        assertEquals(1, friendsOf(token).size());
    }

    // 14
    @Test
    public void friendActionsRemarkEmergencyContactAndDelete() throws Exception {
        String me = newMobile(), friend = newMobile();
        String token = loginAsVip(me);
        befriend(account(friend), me);
        MainActivity main = main();
        RecyclerView rv = list(main, R.id.recycler_view, 1);

        remark(row(rv, friend), "小李");
        waitFor("remark set", () -> main.getString(R.string.set_successful).equals(lastToast()));
        idle();
        // The remark is stored on the server, and from here the row is found by it.
        assertEquals("小李", friendsOf(token).get(1).getRemark());

        click(row(rv, "小李").findViewById(R.id.shareText));
        // send_code in the action dialog makes the friend an emergency contact.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_code));
        waitFor("contact set", () -> main.getString(R.string.send_sms_message_success).equals(lastToast()));
        EmergencyData contacts = call(api().getContacts(body("token", token)));
        assertEquals(friend, contacts.getContacts().get(0).getMobile());

        click(row(rv, "小李").findViewById(R.id.shareText));
        // Delete in the action dialog, then confirm in the confirmation that follows.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor("deleted", () -> main.getString(R.string.delete_successful).equals(lastToast()));
        // The main list empties and the server keeps only the own entry.
        list(main, R.id.recycler_view, 0);
        assertEquals(1, friendsOf(token).size());
    }

    // 14 [remark refused]
    @Test
    public void remarkRefusedByServerIsNotShown() throws Exception {
        String me = newMobile(), friend = newMobile();
        loginAsVip(me);
        String friendToken = account(friend);
        befriend(friendToken, me);
        MainActivity main = main();
        RecyclerView rv = list(main, R.id.recycler_view, 1);
        // The friend ends the friendship on the server after the list was drawn.
        call(api().breakOff(body("token", friendToken, "mobile", me)));    // the friend ends it meanwhile
        remark(row(rv, friend), "小李");
        // The server's refusal message is shown as a toast.
        waitFor("refusal", () -> "该好友不存在".equals(lastToast()));
        idle();
        // The row is still found by number, so the refused remark was not applied.
        row(rv, friend);
    }

    // 15
    @Test
    public void trackOfFriendWithHistoryAndMyPlaces() throws Exception {
        String me = newMobile(), friend = newMobile();
        String token = loginAsVip(me);
        String friendToken = account(friend);
        befriend(friendToken, me);
        // Two positions for the friend, the later one at latitude 39.92.
        upload(friendToken, 39.90, 116.40, "起点", 50);
        upload(friendToken, 39.92, 116.42, "终点", 50);
        // A place of radius 500 m for me.
        call(api().setAddress(body("token", token, "type", 1, "address", "家", "range", 500,
                "location", new JSONObject().put("latitude", 39.95).put("longitude", 116.30))));
        MainActivity main = main();
        // Waits until UserSettings holds the track-optimize setting fetched at start.
        waitFor("configs", () -> !UserSettings.getInstance().getTrackOptimize().isEmpty());
        click(row(list(main, R.id.recycler_view, 1), friend));
        TrackActivity track = follow(main, TrackActivity.class);
        assertEquals(friend, text(track.getWindow().getDecorView(), R.id.toolbar_title));
        AMap map = ((MapView) track.findViewById(R.id.mapView)).getMap();
        // Three markers and one circle: two markers at the latest position and one more.
        waitFor("position and place", () -> map.getMarkers().size() == 3 && map.getCircles().size() == 1);
        // The latest position is the only one at latitude 39.92, and its two markers come in the
        // order they were added.
        List<Marker> latest = map.getMarkers().stream().filter(m -> m.getPosition().latitude == 39.92).toList();
        assertPulseAnimated(latest.get(0), latest.get(1));     // the latest position
        assertEquals(500, map.getCircles().get(0).getRadius(), 0);

        // Four period rows; tapping 1小时 loads that period's history.
        click(row(list(track, R.id.recyclerView, 4), "1小时"));
        waitFor("history", () -> map.getPolylines().size() == 1);
        // The line joins the two uploaded positions.
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
    }

    // 15 free-use sample
    @Test
    public void freeUseSampleTrackAndUnlock() throws Exception {
        loginAs(newMobile());
        MainActivity main = main();
        waitFor("configs", () -> !UserSettings.getInstance().getTrackOptimize().isEmpty());
        // Without VIP the free-use entry is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.free_use_layout).getVisibility());
        click(main.findViewById(R.id.free_use_layout));
        TrackActivity track = follow(main, TrackActivity.class);
        // The sample track belongs to a sample user, shown by name.
        assertEquals("示例用户", text(track.getWindow().getDecorView(), R.id.toolbar_title));
        AMap map = ((MapView) track.findViewById(R.id.mapView)).getMap();
        waitFor("sample line", () -> map.getPolylines().size() == 1);
        int hour = map.getPolylines().get(0).getPoints().size();
        click(row(list(track, R.id.recyclerView, 4), "24小时"));
        idle();
        // The 24-hour sample has more than ten times as many points as the one-hour line shown
        // first.
        assertTrue(hour > 0 && map.getPolylines().get(0).getPoints().size() > 10 * hour);
        click(track.findViewById(R.id.btnUnlockVip));
        // Unlock leads to the VIP page.
        follow(track, NewRechargeActivity.class);
    }

    /** FriendFragment drops its own entry (reading only vip_state from it); FriendAdapter's VIP, battery and time branches. */
    @Test
    public void friendRowRules() throws Exception {
        String me = newMobile();
        String token = loginAsVip(me);      // VIP on the server: vip_state 2 on the own entry
        UserSettings.getInstance().setVip(false);   // this device has not heard of it yet
        // Powers at the band edges: 19 gives s1, 20 gives s2, 79 gives s3 and 80 gives s4.
        int[] powers = {19, 20, 79, 80};
        int[] bands = {R.drawable.ic_battery_s1, R.drawable.ic_battery_s2, R.drawable.ic_battery_s3, R.drawable.ic_battery_s4};
        // Five friends, the fifth of which uploads no position.
        String[] mobiles = new String[5];
        for (int i = 0; i < 5; i++) {
            mobiles[i] = newMobile();
            String t = account(mobiles[i]);
            befriend(t, me);
            if (i < 4) upload(t, 39.9, 116.4, "某地", powers[i]);
        }
        // Minutes taken around the list load bracket the time a friend with no position shows.
        String before = minute(System.currentTimeMillis());
        MainActivity main = main();
        RecyclerView rv = list(main, R.id.recycler_view, 5);
        String after = minute(System.currentTimeMillis());
        // None of the five rows shows the own number.
        for (int i = 0; i < 5; i++) assertFalse(me.equals(text(rv.getChildAt(i), R.id.userText)));
        // The free-use entry stays hidden: the own entry's vip_state counts even though the local
        // flag says no VIP.
        assertEquals(View.GONE, main.findViewById(R.id.free_use_layout).getVisibility());
        List<Friend> server = friendsOf(token);
        for (int i = 0; i < 4; i++) {
            View row = row(rv, mobiles[i]);
            // The message is the mobile, so a failure names the friend.
            assertEquals(mobiles[i], bands[i], battery(row));
            assertEquals(minute(server.get(i + 1).getPost_at() * 1000), text(row, R.id.timeText));
            // Each row shows the positioning label, not the uploaded address.
            assertEquals(main.getString(R.string.positioning), text(row, R.id.locationText));
        }
        String never = text(row(rv, mobiles[4]), R.id.timeText);
        // The friend with no position shows the current minute, on either side of a minute change.
        assertTrue(never, never.equals(before) || never.equals(after));
    }

    /** The device's contacts app, holding one entry. */
    public static class Contacts extends ContentProvider {
        /**
         * Set by the test before the provider is created and read on each query.
         */
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Ignores the query's arguments and always answers one row with name and number
            // columns.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"小张", number});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Taps scan, which asks for the camera; the user allows it. */
    private ScannerActivity openScanner() throws Exception {
        buyVip();
        MainActivity main = main();
        click(main.findViewById(R.id.scanner));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(CAMERA, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());   // the prompt, no scanner yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Reports the grant back with the original request code, after which main starts the
        // scanner.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return follow(main, ScannerActivity.class);
    }

    private MainActivity main() {
        UserSettings.getInstance().setUserAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // A null intent starts MainActivity as a launcher would.
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clearNextStartedActivities();     // the splash shown on coming to the foreground
        return main;
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T follow(Activity from, Class<T> c) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails if the last start was any other screen.
        assertEquals(c.getName(), next.getComponent().getClassName());
        return open(c, next);
    }

    private static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        // Both the adapter count and the laid-out children must equal rows, so that rows can be
        // read by getChildAt.
        waitFor(rows + " rows", () -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows);
        return rv;
    }

    /** The row whose first text (name, number, period) is this. */
    private static View row(RecyclerView rv, String name) {
        // Only laid-out children are searched, so rows scrolled out of view are not found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView first = firstText(rv.getChildAt(i));
            if (first != null && name.equals(first.getText().toString())) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static TextView firstText(View v) {
        // userText is the first text of friend and request rows, and trajectoryText that of track
        // period rows.
        for (int id : new int[]{R.id.userText, R.id.trajectoryText}) {
            if (v.findViewById(id) != null) return v.findViewById(id);
        }
        return null;
    }

    /** A tap, then the main looper runs (ButterKnife accepts the next tap only after that). */
    private static void click(View v) {
        // performClick returns true only when the view has a click listener, so a tap on a view
        // without one fails.
        assertTrue(v.performClick());
        idle();
    }

    /** Types a remark for the friend of this row in its action dialog. */
    private static void remark(View row, String remark) {
        click(row.findViewById(R.id.shareText));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.edit));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input)).setText(remark);
        click(input.findViewById(R.id.input_confirm));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int battery(View row) {
        // The drawable's resource id, which is what the battery band sets.
        return shadowOf(row.findViewById(R.id.batteryImage).getBackground()).getCreatedFromResId();
    }

    private static String minute(long millis) {
        // Uses the same month-day hour:minute pattern as the rows, in the default time zone.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
    }

    private static RequestBody body(Object... keysAndValues) {
        RequestBuilder2 b = new RequestBuilder2();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) b.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return b.build();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T call(Call<? extends BaseResponse> c) throws Exception {
        BaseResponse r = c.execute().body();
        // Any code but 200 fails the test, so helpers built on call only prepare state that
        // succeeded.
        assertEquals(200, r.getCode());
        return (T) r.getData();
    }

    private static List<Friend> friendsOf(String token) throws Exception {
        return FriendJobsTest.<FriendData>call(api().getFriends(body("token", token))).getFriendlist();
    }

    /** The scanner's user binds the owner's number, as scanning the owner's QR code does. */
    private static void befriend(String scannerToken, String ownerMobile) throws Exception {
        call(api().bindMobile(body("token", scannerToken, "mobile", ownerMobile)));
    }

    private static void upload(String token, double lat, double lon, String address, int power) throws Exception {
        call(api().uploadLocation(body("token", token, "latitude", lat, "longitude", lon, "address", address, "power", power)));
    }
}
