/*
 * Tests MainActivity's handling of pages. It covers link overriding, page-finished and progress
 * callbacks, JavaScript alert and confirm dialogs, fullscreen video, camera permission and the
 * window settings read at start. Most tests take the system web view's clients from its shadow
 * after Apps.started() and call the callbacks directly, as the web view would. AppSettings and
 * SdkInitApplication fields are static and outlive each test, so tearDown sets the ones changed
 * here to empty or false.
 */
package nite.app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import app.webview.ChromeClient;
import app.webview.PopupDismissTask;
import config.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PageTest {

    @After
    public void tearDown() {
        AppSettings.externalSchemes = "";
        AppSettings.fullscreenMode = false;
        AppSettings.statusBarColor = "";
        AppSettings.screenOrientation = "";
        AppSettings.secureWindow = false;
        SdkInitApplication.ready = false;
        SdkInitApplication.enabled = false;
    }

    @Test
    public void linkRules() {
        MainActivity activity = Apps.started();
        WebViewClient client = shadowOf(activity.systemWebView).getWebViewClient();
        // false means the web view keeps the link; with externalSchemes empty, a localhost link
        // stays in the page.
        assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "https://localhost/next.html"));
        AppSettings.externalSchemes = "localhost";
        // With the setting at "localhost", the localhost link still stays in the page, while a
        // host outside the list is taken over by the client (true).
        assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "https://localhost/next.html"));
        assertTrue(client.shouldOverrideUrlLoading(activity.systemWebView, "https://elsewhere.test/"));
    }

    @Test
    public void pageFinishedUpdatesButtonsAndSchedulesTheX5Extras() {
        MainActivity activity = Apps.started();
        // Two history entries give the page back history before onPageFinished runs.
        shadowOf(activity.systemWebView).pushEntryToHistory("http://localhost:8080/a");
        shadowOf(activity.systemWebView).pushEntryToHistory("http://localhost:8080/b");
        shadowOf(activity.systemWebView).getWebViewClient().onPageFinished(activity.systemWebView, "http://localhost:8080/b");
        // 255 is full opacity; ToolbarTest shows 120 when there is no history.
        assertEquals(255, activity.backButton.getImageAlpha());
        // Finishing a page must leave a message with what 0 queued on tickHandler.
        assertTrue(activity.tickHandler.hasMessages(0));
    }

    @Test
    public void progressBarHidesAtTheEnd() {
        MainActivity activity = Apps.started();
        ChromeClient chrome = (ChromeClient) shadowOf(activity.systemWebView).getWebChromeClient();
        // Animates from 0 to 95 over 400 ms; idling 500 ms passes the end, so progress reads 95.
        chrome.host.animateProgress(0, 95, 400);
        Apps.idle(500);
        assertEquals(95, chrome.host.progress);
        // Reporting 100 must, within 200 ms of looper time, fill the bar and hide it.
        chrome.onProgressChanged(activity.systemWebView, 100);
        Apps.idle(200);
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void alertAndConfirmAnswers() {
        MainActivity activity = Apps.started();
        WebChromeClient chrome = shadowOf(activity.systemWebView).getWebChromeClient();
        String[] answer = new String[1];
        // JsResult reports to this receiver when it is confirmed or cancelled; getResult() is true
        // after a confirm.
        JsResult result = new JsResult(r -> answer[0] = r.getResult() ? "ok" : "cancel");
        chrome.onJsAlert(activity.systemWebView, "http://localhost/", "Hello", result);
        // The positive button on the alert must confirm the result, giving "ok".
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ok", answer[0]);
        JsResult question = new JsResult(r -> answer[0] = "answered");
        chrome.onJsConfirm(activity.systemWebView, "http://localhost/", "Sure?", question);
        assertEquals(activity.getString(web.app.R.string.av), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(DialogInterface.BUTTON_NEGATIVE);
        // The negative button on the confirm dialog must cancel the result.
        assertTrue(shadowOf(question).wasCancelled());
    }

    /**
     * Acts on the most recently created dialog, then runs what the click posted.
     */
    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Apps.idle(0);
    }

    @Test
    public void fullscreenVideoAndBack() throws Exception {
        // Static delay shortened to 100 ms so that the 300 ms real sleep below outlasts it.
        PopupDismissTask.delayMillis = 100;
        MainActivity activity = Apps.started();
        WebChromeClient chrome = shadowOf(activity.systemWebView).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The video view is attached straight to the decor view.
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.findViewById(webapp.main.R.id.e2).getVisibility());
        assertTrue(activity.popupMenu.isShowing());
        // After 600 ms of looper time the activity must have asked for portrait orientation.
        Apps.idle(600);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // A real sleep, not looper time, is what lets the popup's dismissal come due.
        Thread.sleep(300);
        Apps.idle(0);
        assertFalse(activity.popupMenu.isShowing());
        // Back during fullscreen must leave SdkInitApplication.ready false and make the e2 view
        // visible again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(SdkInitApplication.ready);
        assertEquals(View.VISIBLE, activity.findViewById(webapp.main.R.id.e2).getVisibility());
        // Hiding must call the callback handed to onShowCustomView and detach the video.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
    }

    @Test
    public void cameraRequestIsGranted() {
        MainActivity activity = Apps.started();
        String[] granted = new String[1];
        // Records the first granted resource, or "denied".
        PermissionRequest request = new PermissionRequest() {
            public android.net.Uri getOrigin() {
                return android.net.Uri.parse("http://localhost/");
            }

            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            public void grant(String[] resources) {
                granted[0] = resources[0];
            }

            public void deny() {
                granted[0] = "denied";
            }
        };
        shadowOf(activity.systemWebView).getWebChromeClient().onPermissionRequest(request);
        // Runs anything the callback posted before the answer is checked.
        Apps.idle(0);
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted[0]);
    }

    @Test
    public void windowSettingsAtStart() {
        // Set before the activity is built, since the assertions read what the window got at
        // start.
        AppSettings.fullscreenMode = true;
        AppSettings.statusBarColor = "#FF102030";
        AppSettings.screenOrientation = "landscape";
        AppSettings.secureWindow = true;
        MainActivity activity = Apps.start(null);
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);
        // "#FF102030" is read as ARGB, giving 0xFF102030.
        assertEquals(0xFF102030, activity.getWindow().getStatusBarColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The mask isolates the FLAG_SECURE bit from the other window flags.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, attributes.flags & WindowManager.LayoutParams.FLAG_SECURE);
        AppSettings.secureWindow = false;
        // A second activity started with the setting off gets no FLAG_SECURE, so the setting is
        // applied on each start.
        assertEquals(0, Apps.start(null).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
