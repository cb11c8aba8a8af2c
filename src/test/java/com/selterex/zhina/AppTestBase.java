/*
 * Gives every test a fresh app state and the shared helpers that reach the backend. Before each
 * test the backend is started once per JVM and the static fields the app caches between uses are
 * reset. Helpers create accounts, log the app in, pay orders and make friends by calling
 * ApiService directly, reading SMS codes from the server. waitFor and idle run the main looper, so
 * Retrofit callbacks and posted UI work happen while the test polls.
 */
package com.selterex.zhina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.selterex.zhina.app.utils.PrefsUtil;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.LoginInfo;
import com.selterex.zhina.entity.MeInfo;
import com.selterex.zhina.ui.activity.MainActivity;
import com.selterex.zhina.server.BackendServer;
import com.selterex.zhina.ui.fragment.FriendFragment;
import com.selterex.zhina.ui.service.LocationService;
import com.selterex.zhina.ui.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import butterknife.internal.DebouncingOnClickListener;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

/** Runs the app under Robolectric against the backend replacement, at the port the app's setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by all tests in the JVM; the first test starts it and nothing here stops it.
     */
    protected static BackendServer server;
    /**
     * Counter mixed into newMobile so that two numbers drawn in the same microsecond still differ.
     */
    private static final AtomicInteger numbers = new AtomicInteger();

    @Before
    public void resetProcessState() throws Exception {
        if (server == null) server = BackendServer.start(18080);
        // each test is a new app process: drop what the last one left in static fields
        setStatic(PrefsUtil.class, "prefs", null);
        setStatic(ToastUtil.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(LocationService.class, "lastLatLng", null);
        setStatic(LocationService.class, "address", "");
        // The friend list is a static list held by FriendFragment and is cleared in place.
        FriendFragment.getFriendList().clear();
        // a ButterKnife tap blocks further taps until a queued message, which a finished test drops, re-enables them
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Writes a private static field by reflection; getDeclaredField finds only fields declared on
     * c itself, not inherited ones.
     */
    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A mobile number no other test uses. */
    protected static String newMobile() {
        // Adds the counter to the microseconds, keeps eight digits and zero-pads them after 139: a
        // sum ending in 00001234 gives 13900001234.
        return String.format("139%08d", (System.nanoTime() / 1000 + numbers.incrementAndGet()) % 100000000);
    }

    protected static ApiService api() {
        return ApiClient.getInstance().create(ApiService.class);
    }

    /** Makes (or logs into) the account of this number on the server and returns its token. */
    protected static String account(String mobile) throws Exception {
        return login(mobile).getToken();
    }

    /**
     * Requests a code, reads it from the server's record and logs in with it, which makes the
     * account on first use or logs into it afterwards.
     */
    private static LoginInfo login(String mobile) throws Exception {
        RequestBuilder2 sms = new RequestBuilder2();
        sms.put("mobile", mobile);
        api().requestSmsCode(sms.build()).execute();
        RequestBuilder2 login = new RequestBuilder2();
        login.put("mobile", mobile);
        login.put("code", server.lastSmsCode(mobile));
        Response<BaseResponse<LoginInfo>> r = api().loginWithCode(login.build()).execute();
        return r.body().getData();
    }

    /** A code that is not the last one sent to this number. */
    protected static String wrongCode(String mobile) {
        // If the last code is 000000 the wrong one is 111111; otherwise it is 000000.
        return server.lastSmsCode(mobile).equals("000000") ? "111111" : "000000";
    }

    /** Logs the app in as this account, as a finished SMS-code login leaves it. */
    protected static String loginAs(String mobile) throws Exception {
        // Stores only the token and phone and leaves the VIP flag untouched, so buyVip must set
        // that flag.
        String token = account(mobile);
        UserSettings.getInstance().setUserToken(token);
        UserSettings.getInstance().setUserPhone(mobile);
        return token;
    }

    /** An order for this plan, made on the server and marked paid there by the test's own hook. */
    protected static String paidOrder(String token, int plan) throws Exception {
        RequestBuilder2 order = new RequestBuilder2();
        order.put("token", token);
        // Payment type 1 and the plan id go with the token; the order number comes back in the
        // answer's data.
        order.put("payment", 1);
        order.put("id", plan);
        String no = api().createPay(order.build()).execute().body().getData().getOrder_no();
        // Marks the order paid on the server, with no payment provider involved.
        server.markPaid(no);
        return no;
    }

    /**
     * The logged-in user buys the monthly plan, paid only through the server's test hook; the app's VIP flag is
     * then set as a login sets it, from the server's answer.
     */
    protected static void buyVip() throws Exception {
        paidOrder(UserSettings.getInstance().getUserToken(), 1);
        // Logs in again to read is_vip from a fresh answer; this also sends a new SMS code for the
        // number.
        UserSettings.getInstance().setVip(login(UserSettings.getInstance().getUserPhone()).isIs_vip());
    }

    protected static String loginAsVip(String mobile) throws Exception {
        String token = loginAs(mobile);
        buyVip();
        return token;
    }

    protected static MeInfo me(String token) throws Exception {
        RequestBuilder2 b = new RequestBuilder2();
        b.put("token", token);
        return api().getMe(b.build()).execute().body().getData();
    }

    /** A new user scans my QR code, which makes us friends; returns their number. */
    protected static String befriend(String me) throws Exception {
        String other = newMobile();
        RequestBuilder2 b = new RequestBuilder2();
        // A new account for the other number binds my number, the same call a QR scan makes.
        b.put("token", account(other));
        b.put("mobile", me);
        api().bindMobile(b.build()).execute();
        return other;
    }

    /** The main screen of a user who agreed to the privacy terms and allowed location. */
    protected static ActivityController<MainActivity> mainScreen() {
        UserSettings.getInstance().setUserAgreed(true);
        // Grants both location permissions up front so no permission prompt is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Opens the screen the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> follow(Activity from) throws Exception {
        // Pops the start the activity queued, runs pending main-looper work, then builds and sets
        // up that screen with the same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        idle();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run (and the backend answer) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-looper work first, so callbacks posted from network threads are
            // delivered before the condition is read.
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // Short sleeps let the backend and network threads progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The map's LatLng has no equals: the same place is the same coordinates. */
    protected static void assertPosition(LatLng expected, LatLng actual) {
        // Delta 0 means the coordinates must match exactly.
        assertEquals(expected.latitude, actual.latitude, 0);
        assertEquals(expected.longitude, actual.longitude, 0);
    }

    /** Of the two markers of one position, the icon (added first) stays put and the pulse over it is animated. */
    protected static void assertPulseAnimated(Marker icon, Marker pulse) throws Exception {
        // Reads Marker's private animation field by reflection: it must be null for the icon and
        // set for the pulse.
        Field animation = Marker.class.getDeclaredField("animation");     // what the map stand-in was given
        animation.setAccessible(true);
        assertNull(animation.get(icon));
        assertNotNull(animation.get(pulse));
    }

    /** The text of the app's latest toast (ToastUtil shows its own view). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet.
        if (toast == null) return null;
        // A toast with no custom view is a plain text toast and is read through the shadow;
        // ToastUtil's own view holds its text in toast_message.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
    }
}
