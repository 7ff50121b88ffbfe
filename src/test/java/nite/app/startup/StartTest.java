/*
 * Tests the start sequence in three cases. The countdown screen leads to the home page in the
 * system web view. A URL in the intent loads in the X5 view. Without the start screen, the home
 * page loads at once. Each test moves the paused main looper through Apps.idle; tearDown clears
 * the static flag that Apps.x5 sets.
 */
package nite.app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import config.AppSettings;
import nite.app.startup.webview.ScrollTouchWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        SdkInitApplication.active = false;
    }

    @Test
    public void countsDownThenLoadsTheHomeSite() {
        MainActivity activity = Apps.start(null);
        TextView countdown = activity.findViewById(webapp.main.R.id.d3);
        // Right after setup the countdown reads 3 and drops by one each simulated second.
        assertEquals("3", countdown.getText().toString());
        Apps.idle(1000);
        assertEquals("2", countdown.getText().toString());
        Apps.idle(1000);
        assertEquals("1", countdown.getText().toString());
        // At 2 s the start layout still shows; by 3.5 s it is gone and the browser layout shows.
        assertEquals(View.VISIBLE, activity.startLayout.getVisibility());
        Apps.idle(1500);
        assertEquals(View.GONE, activity.startLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.browserLayout.getVisibility());
        // The home URL is loaded with a query string appended, hence the "?".
        assertTrue(Apps.loadedUrl(activity).startsWith(AppSettings.homeUrls + "?"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.systemWebView.getSettings().getMixedContentMode());
    }

    @Test
    public void startedWithAUrlLoadsItInTheX5View() {
        // Chosen before the activity starts, so that it builds the X5 view as its container.
        Apps.x5(true);
        MainActivity activity = Apps.start("http://localhost:8080/page.html");
        Apps.idle(4000);
        assertTrue(activity.webContainer instanceof ScrollTouchWebView);
        assertEquals("http://localhost:8080/page.html", Apps.loadedUrl(activity));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.x5WebView.getSettings().getMixedContentMode());
    }

    @Test
    public void withoutTheStartScreenTheHomeSiteLoadsAtOnce() {
        // Static setting, put back in finally because a failed assert would otherwise leave it off
        // for later tests.
        AppSettings.nativeUiEnabled = false;
        try {
            MainActivity activity = Apps.start(null);
            // With no countdown, 100 ms of looper time is enough for the load.
            Apps.idle(100);
            assertEquals(View.GONE, activity.startLayout.getVisibility());
            assertTrue(Apps.loadedUrl(activity).startsWith(AppSettings.homeUrls));
        } finally {
            AppSettings.nativeUiEnabled = true;
        }
    }
}
