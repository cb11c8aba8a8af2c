/*
 * Runs the app once from launch to the main screen, the way a first-time user would, printing what
 * happens instead of asserting it. The backend starts first, then location is granted, then the
 * splash is built from a launcher intent. After that, each screen is built from the intent the
 * previous one started, through the guide's skip to main, where the consent dialog is accepted.
 * The printed lines show each screen reached, whether its predecessor finished, the selected tab
 * and the first started service.
 */
package com.selterex.zhina;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selterex.zhina.server.BackendServer;
import com.selterex.zhina.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start command (README): the backend replacement on the port the app's setting names, then the app
 * under Robolectric from its launcher to the main screen, as a user on the first launch goes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The backend must be listening before any screen is built, because the app's first
        // requests go out during setup.
        BackendServer server = BackendServer.start(18080);
        System.out.println("backend replacement on http://localhost:" + server.port() + "/");
        // Both location permissions are granted before launch, so the request made after consent
        // finds them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        // Two seconds of fake time lets the splash's delayed move to the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity guide = follow(splash);
        guide.findViewById(R.id.btn_guide_skip).performClick();
        Activity main = follow(guide);

        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + consent.getClass().getSimpleName() + " -> agree");
        consent.findViewById(R.id.agree).performClick();
        // A real-time loop: for five seconds it drains the main looper every 50 ms. This gives
        // network calls on other threads time to post their results back before the tab and
        // service are read.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav_view);
        System.out.println("tab shown: " + nav.getMenu().findItem(nav.getSelectedItemId()).getTitle());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // When nothing was started, "none" is printed instead of failing on a null intent.
        System.out.println("service started: " + (service == null ? "none" : service.getComponent().getShortClassName()));
        server.stop();
    }

    private static Activity follow(Activity from) {
        // Takes the intent the previous screen started and builds that activity from it. The line
        // printed afterwards notes whether the previous screen finished.
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(next.getComponent() == null ? null : classOf(next), next).setup().get();
        System.out.println("screen: " + a.getClass().getSimpleName() + (from.isFinishing() ? " (" + from.getClass().getSimpleName() + " finished)" : ""));
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the activity class named in the intent's component. A class that cannot be
            // found becomes an IllegalStateException, so the run stops right there.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
