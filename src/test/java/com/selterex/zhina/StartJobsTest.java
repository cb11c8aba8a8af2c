/*
 * Checks launch, the guide and the main screen under Robolectric. Time moves on the main looper's
 * fake clock through idleFor. Started activities and services are popped from the application
 * shadow's queue instead of actually launching, so each assertion checks what the app asked to
 * start. The first-enter and consent flags in UserSettings carry state from one step of a test to
 * the next, and each test sets them where its path depends on them.
 */
package com.selterex.zhina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;


import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.ui.activity.AboutActivity;
import com.selterex.zhina.ui.activity.GuideActivity;
import com.selterex.zhina.ui.activity.MainActivity;
import com.selterex.zhina.ui.activity.SplashActivity;
import com.selterex.zhina.ui.service.LocationService;
import com.selterex.zhina.ui.view.AgreementDialog;
import com.selterex.zhina.ui.view.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 1-3: launch, guide, main screen. */
public class StartJobsTest extends AppTestBase {
    /**
     * Both location permissions, fine first. Index 0 is what the main test expects as the first
     * requested permission.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The class name of the next activity the app started, null for none. */
    static String next() {
        // Pops one intent off the application's queue, so each call consumes it; a second call for
        // the same launch returns null.
        Intent i = shadowOf(app()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A test ending right after a ButterKnife tap leaves its debouncing shut (the queued re-enable is dropped). */

    /** Splash moves on after 2 s (guide first, main later); back on foreground (not on rotation) it shows again and only finishes. */
    @Test
    public void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        try (ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class, launcher).setup()) {
            // At 1.9 s nothing has started yet. The next 100 ms reaches the two-second delay and
            // the guide starts.
            idleFor(1900);
            assertNull(next());
            idleFor(100);
            assertEquals(GuideActivity.class.getName(), next());
            assertTrue(first.get().isFinishing());
        }
        // With the first-enter flag cleared, the same two-second delay leads to main instead of
        // the guide.
        UserSettings.getInstance().setFirstEnter(false);
        try (ActivityController<SplashActivity> later = Robolectric.buildActivity(SplashActivity.class, launcher).setup()) {
            idleFor(2000);
            assertEquals(MainActivity.class.getName(), next());
        }
        try (ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup()) {
            while (next() != null) ;
            Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
            turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
            screen.configurationChange(turned);     // rotated: recreated, not back from the background
            // A configuration change must not start the splash.
            assertNull(next());
            screen.pause().stop();
            // A full stop and restart counts as a return from the background, which starts the
            // splash again.
            screen.restart().start().resume();
            Intent again = shadowOf(app()).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
            try (ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, again).setup()) {
                idleFor(2000);
                // Built from the intent it was started with, that splash finishes after two
                // seconds and starts no guide or main screen.
                assertTrue(splash.get().isFinishing());
                assertNull(next());
            }
        }
    }

    /** Three pages paged with their own button, the last enters main and clears the first-launch flag; skip enters too. */
    @Test
    public void guide() {
        try (ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup()) {
            GuideActivity guide = c.get();
            ViewPager2 pager = guide.findViewById(R.id.vp_guide);
            // ViewPager2 keeps its pages in an inner RecyclerView at child 0, which is how each
            // page's view holder is reached.
            RecyclerView pages = (RecyclerView) pager.getChildAt(0);
            for (int page = 0; page < 3; page++) {
                assertEquals(page, pager.getCurrentItem());
                // Skip shows on the first two pages and hides on the last.
                assertEquals(page == 2 ? View.GONE : View.VISIBLE, guide.findViewById(R.id.btn_guide_skip).getVisibility());
                idleFor(1000);
                TextView enter = pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.enterText);
                // The first two pages share one button label and the last page has another.
                assertEquals(page == 2 ? "立即使用" : "下一步", enter.getText().toString());
                enter.performClick();
            }
            assertEquals(MainActivity.class.getName(), next());
            // Finishing the guide from its last page clears the first-launch flag.
            assertFalse(UserSettings.getInstance().isFirstEnter());
            assertTrue(guide.isFinishing());
        }
        try (ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup()) {
            c.get().findViewById(R.id.btn_guide_skip).performClick();
            // Idling runs the skip click's posted work before next() reads the queue.
            idle();
            assertEquals(MainActivity.class.getName(), next());
            assertTrue(c.get().isFinishing());
        }
    }

    /** Consent (refuse closes, agree asks permissions); once granted configs are stored, update offered, service started; tabs switch. */
    @Test
    public void main() {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue(consent instanceof AgreementDialog);
            consent.findViewById(R.id.refuse).performClick();
            // Refusing consent closes the main screen and leaves the agreed flag false.
            assertTrue(c.get().isFinishing());
            assertFalse(UserSettings.getInstance().isUserAgreed());
        }
        // an older install than the server's latest version (1.0.0)
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9.5";
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity main = c.get();
            ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
            assertTrue(UserSettings.getInstance().isUserAgreed());
            assertEquals(LOCATION[0], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            // Agreeing stores consent and requests location, but no service starts until the
            // permission is granted.
            assertNull(shadowOf(app()).getNextStartedService());

            shadowOf(app()).grantPermissions(LOCATION);
            // The grant is fed straight into the callback with request code 1001, both entries
            // granted, after the shadow has granted the permissions.
            main.onRequestPermissionsResult(1001, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // The configs come from the server. A report time of 300 signals that they have been
            // stored, and the location time and track setting are then checked against the same
            // response.
            waitFor("configs", () -> UserSettings.getInstance().getReportTime() == 300);
            assertEquals(60, UserSettings.getInstance().getLocationTime());
            assertTrue(UserSettings.getInstance().getTrackOptimize().contains("\"hours\":12"));
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update instanceof UpdateDialog);
            assertEquals("新版本：1.0.0", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
            // With permission and configs in place, the location service is started.
            assertEquals(LocationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

            BottomNavigationView nav = main.findViewById(R.id.bottom_nav_view);
            int[] items = {R.id.action_location, R.id.action_address, R.id.action_mine, R.id.action_friend};
            String[] tags = {"location", "address", "mine", "friend"};
            for (int i = 0; i < items.length; i++) {
                nav.setSelectedItemId(items[i]);
                idle();
                for (String tag : tags) {
                    androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
                    // For each selected tab, only the fragment with the matching tag may be
                    // visible. Every other fragment must be absent or hidden, and the tag serves
                    // as the assertion message.
                    assertEquals(tag, tag.equals(tags[i]), f != null && f.isVisible());
                }
            }
        }
    }
}
