/*
 * Robolectric tests drive LocationService and MainActivity's location tab against the server
 * reached through api(), using the helpers inherited from AppTestBase. Each test builds GPS fixes
 * with fix() and either calls onLocationChanged directly or sends them through the shadow
 * LocationManager. It then checks three results: what the tab shows, what EventBus delivers to
 * Heard, and what the server stores, read back through self() and history(). LocationService's
 * static last position and address and the UserSettings singleton hold state across calls, so the
 * order of settings changes and fixes in each test matters.
 */
package com.selterex.zhina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.entity.Location;
import com.selterex.zhina.ui.activity.InviteActivity;
import com.selterex.zhina.ui.activity.MainActivity;
import com.selterex.zhina.ui.activity.TrackActivity;
import com.selterex.zhina.ui.service.LocationService;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 16-17: the location tab and the background location service. */
public class LocationJobsTest extends AppTestBase {
    // 天安门广场 in the map-search replacement's places, and the address reverse geocoding gives for it
    private static final double LAT = 39.903740, LNG = 116.397827;
    /**
     * The same coordinates as a LatLng, so assertPosition can compare them with the camera target,
     * the markers and the service's last position.
     */
    private static final LatLng HERE = new LatLng(LAT, LNG);
    /**
     * The exact text expected on tv_address, from LocationService.getAddress(), in the EventBus
     * Location and in the server's entry for the user.
     */
    private static final String ADDRESS = "北京市东城区东华门街道东长安街";


    @Test
    public void locationTabShowsMyPositionAndOpensTrackAndInvite() throws Exception {
        String me = newMobile();
        loginAs(me);
        try (ActivityController<MainActivity> main = mainScreen()) {
            ((BottomNavigationView) main.get().findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.action_location);
            idle();
            View tab = main.get().getSupportFragmentManager().findFragmentByTag("location").getView();
            TextView address = tab.findViewById(R.id.tv_address);

            // The test expects a fix given to a separately built service instance to still reach
            // the tab, so the wait is on the tab's address text.
            Robolectric.buildService(LocationService.class).create().get().onLocationChanged(fix(LAT, LNG));
            waitFor("address on the tab", () -> ADDRESS.equals(address.getText().toString()));
            AMap map = ((MapView) tab.findViewById(R.id.map)).getMap();
            assertPosition(HERE, map.getCameraPosition().target);
            assertPosition(HERE, map.getMarkers().get(0).getPosition());
            // Marker 0 sits at the fix; both markers are passed to assertPulseAnimated.
            assertPulseAnimated(map.getMarkers().get(0), map.getMarkers().get(1));
            assertTrue(((TextView) tab.findViewById(R.id.tv_location_time)).length() > 0);

            tab.findViewById(R.id.my_track).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // straight after it is made.
            Intent track = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
            assertEquals(me, track.getStringExtra("mobile"));
            idle();
            tab.findViewById(R.id.btn_invite).performClick();
            assertEquals(InviteActivity.class.getName(),
                    shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
            idle();
        }
    }

    @Test
    public void backgroundPositionIsKeptAnnouncedAndUploaded() throws Exception {
        String token = loginAs(newMobile());
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        try (ActivityController<MainActivity> main = mainScreen()) {
            // A report time of 300 shows the server's configs were stored before the service
            // intent and the GPS request are inspected.
            waitFor("configs stored", () -> UserSettings.getInstance().getReportTime() == 300);
            Intent started = shadowOf(app()).getNextStartedService();
            assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
            // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1 on the intent
            // MainActivity sent, before the GPS request is looked up.
            LocationService service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
            LocationManager lm = app().getSystemService(LocationManager.class);
            // minimum_position_time of the server's configs, in ms
            assertEquals(60000, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

            // simulateLocation reaches only listeners registered with the shadow manager, so this
            // fix goes through the service's own request and not a direct call.
            shadowOf(lm).simulateLocation(fix(LAT, LNG));
            waitFor("upload", () -> history(token).size() == 1);
            assertPosition(HERE, LocationService.getLastLatLng());
            assertEquals(ADDRESS, LocationService.getAddress());
            // Exactly one event is expected for one fix, carrying code 101.
            assertEquals(Arrays.asList(101), heard.codes);
            Location told = heard.location;
            assertEquals(LAT, told.getLatitude(), 0);
            assertEquals(ADDRESS, told.getAddress());
            Friend mine = self(token);
            assertEquals(ADDRESS, mine.getAddress());
            // The server round trip is compared with a 1e-9 tolerance, while the event's latitude
            // must match exactly.
            assertEquals(LNG, mine.getLocation().getLongitude(), 1e-9);

            service.onLocationChanged(fix(31.2304, 121.4737)); // no listed place within 200 m: no address
            // The Shanghai fix lies hundreds of kilometres from the last upload, so it is uploaded
            // even within report time, and the address is stored as an empty string.
            waitFor("far upload", () -> history(token).size() == 2);
            assertEquals("", self(token).getAddress());
        } finally {
            EventBus.getDefault().unregister(heard);
        }
    }

    /** Upload rule: only when logged in; the first fix; then a move beyond offset metres or once report time has passed. */
    @Test
    public void uploadFollowsLoginOffsetAndReportTime() throws Exception {
        // Built while logged out, so the first fix only sets the static position and address.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        service.onLocationChanged(fix(LAT, LNG)); // logged out: kept, not uploaded
        waitFor("address", () -> ADDRESS.equals(LocationService.getAddress()));
        String token = loginAs(newMobile());
        // Fixed thresholds for the trace below: 300 s report time, 50 m offset.
        UserSettings.getInstance().setReportTime(300);
        UserSettings.getInstance().setOffsetMeters(50);

        service.onLocationChanged(fix(LAT, LNG));
        uploads(token, 1);
        // 0.0003° of latitude is about 0.0003 × 111 km ≈ 33 m, under 50 m, and 300 s have not
        // passed, so the count stays at 1.
        service.onLocationChanged(fix(LAT + 0.0003, LNG)); // ~33 m, within report time
        uploads(token, 1);
        // Distance is measured from the last upload at LAT, not the last fix: 0.0009° ≈ 100 m > 50
        // m gives upload 2.
        service.onLocationChanged(fix(LAT + 0.0009, LNG)); // ~100 m from the last upload
        uploads(token, 2);
        UserSettings.getInstance().setReportTime(2);
        service.onLocationChanged(fix(LAT + 0.0009, LNG)); // not moved, within 2 s
        uploads(token, 2);
        // The wait lets 2 s pass since upload 2, so the same position is now uploaded on time
        // alone.
        Thread.sleep(2000);
        service.onLocationChanged(fix(LAT + 0.0009, LNG)); // not moved, 2 s passed
        uploads(token, 3);
    }

    /** Waits until the server holds n of my positions and the app has its answers, then checks no more came. */
    private static void uploads(String token, int n) throws InterruptedException {
        // idle() runs pending main-looper work and the 300 ms sleep gives background requests time
        // to start. After the count is reached, a further 200 ms and idle() let a late extra
        // upload show up in the final assert.
        idle();
        Thread.sleep(300);
        waitFor(n + " uploads", () -> history(token).size() == n);
        Thread.sleep(200);
        idle();
        assertEquals(n, history(token).size());
    }

    /**
     * Public and static so EventBus can call the subscriber method. It records every code but
     * keeps only the last event's Location.
     */
    public static class Heard {
        final List<Integer> codes = new ArrayList<>();
        Location location;

        @Subscribe
        public void on(EventMessage event) {
            codes.add(event.getCode());
            // Casts the first argument; a non-Location argument would throw here.
            location = (Location) event.getArgs()[0];
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Both the wall time and the elapsed realtime come from the current clocks, so a fix made
     * after Thread.sleep carries the later time.
     */
    private static android.location.Location fix(double lat, double lng) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** My own entry as the server keeps it, with the positions of the last hour. */
    private static Friend self(String token) throws Exception {
        RequestBuilder2 b = new RequestBuilder2();
        b.put("token", token);
        // Limits the returned history to positions from the last hour.
        b.put("hours", 1);
        return api().getFriend(b.build()).execute().body().getData();
    }

    private static List<Location> history(String token) {
        try {
            return self(token).getHistory();
        } catch (Exception e) {
            // Wraps checked exceptions so history() can be called inside waitFor lambdas.
            throw new RuntimeException(e);
        }
    }
}
