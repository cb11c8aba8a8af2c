/*
 * Checks under Robolectric that each page key passed to IntentUtil.openWeb opens WebActivity with
 * the expected toolbar title and URL, that the URL answers HTTP 200, and that the toolbar back
 * view finishes the activity. A plain host activity makes the call, and the intent it started is
 * taken from its shadow and used to build WebActivity.
 */
package com.selterex.zhina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

/** Job 28: each of the app's pages opens in WebActivity with its title. */
public class WebJobsTest extends AppTestBase {

    @Test
    public void eachPageOpensInWebActivityWithItsTitle() throws Exception {
        // Each pair is a page key and the title expected for it; the key is also the last part of
        // the URL checked below.
        String[][] pages = {{WebActivity.USER_AGREEMENT, "用户协议"}, {WebActivity.PRIVACY_POLICY, "隐私政策"},
                {WebActivity.PAY_AGREEMENT, "支付协议"}, {WebActivity.DESTROY_AGREEMENT, "注销协议"},
                {WebActivity.NIGHT_FEEDBACK, "退款"}, {WebActivity.USE_TEACH, "使用教程"}};
        try (ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup()) {
            for (String[] page : pages) {
                IntentUtil.openWeb(host.get(), page[0]);
                // Takes and removes the intent that openWeb started, so each pass of the loop
                // checks only its own page.
                Intent open = shadowOf(host.get()).getNextStartedActivity();
                try (ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, open).setup()) {
                    WebActivity web = c.get();
                    assertEquals(page[1], ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
                    String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
                    assertEquals(web.getString(R.string.api_base_url) + "page/" + page[0], url);
                    // the backend replacement serves the page at that address
                    assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
                    web.findViewById(R.id.toolbar_back).performClick();
                    assertTrue(web.isFinishing());
                }
            }
        }
    }
}
