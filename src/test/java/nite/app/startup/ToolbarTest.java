/*
 * Tests the toolbar buttons, address bar, back handling and bar settings on a started
 * MainActivity. The exit paths consult the security manager's checkExit. catchExit installs a
 * manager that throws ExitCaught there, so a test can catch the exit attempt and then check
 * isFinishing. tearDown removes that manager and sets the static AppSettings flags it touched back
 * to true.
 */
package nite.app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import config.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    // The exit paths end the process; here they throw instead
    static final class ExitCaught extends SecurityException {
    }

    @After
    public void tearDown() {
        System.setSecurityManager(null);
        AppSettings.exitDialogEnabled = true;
        AppSettings.topBarVisible = true;
    }

    /**
     * checkPermission is empty so every other permission check passes, including the
     * setSecurityManager(null) call in tearDown.
     */
    private static void catchExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Being a SecurityException, this propagates out of the exit call up to the test's
                // catch.
                throw new ExitCaught();
            }
        });
    }

    @Test
    public void toolbarButtonsDriveTheWebView() {
        MainActivity activity = Apps.started();
        ShadowWebView page = shadowOf(activity.systemWebView);
        // The current entry is b; each click below is followed by the web view call it must cause.
        page.pushEntryToHistory("http://localhost:8080/a");
        page.pushEntryToHistory("http://localhost:8080/b");
        activity.findViewById(webapp.main.R.id.cv).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(activity.systemWebView.canGoForward());
        activity.findViewById(webapp.main.R.id.cy).performClick();
        assertEquals("http://localhost:8080/b", activity.systemWebView.getUrl());
        activity.findViewById(webapp.main.R.id.d0).performClick();
        assertEquals(1, page.getReloadInvocations());
        activity.loadUrl("http://localhost:8080/c");
        activity.findViewById(webapp.main.R.id.cz).performClick();
        assertEquals(activity.homeUrl, page.getLastLoadedUrl());
    }

    @Test
    public void navButtonsDimWithoutHistory() {
        MainActivity activity = Apps.started();
        activity.updateNavButtons();
        // 120 is the dimmed opacity with no history. With back history, the back button is 255
        // while forward stays 120 at the newest entry.
        assertEquals(120, activity.backButton.getImageAlpha());
        shadowOf(activity.systemWebView).pushEntryToHistory("http://localhost:8080/a");
        shadowOf(activity.systemWebView).pushEntryToHistory("http://localhost:8080/b");
        activity.updateNavButtons();
        assertEquals(255, activity.backButton.getImageAlpha());
        assertEquals(120, activity.forwardButton.getImageAlpha());
    }

    // A tap that gives the bar the focus selects the title, so that what is typed replaces it. On a device the
    // page holds the focus then (WebViewController asks for it); Robolectric's web view refuses it, so a button does.
    @Test
    public void addressBarLoadsWhatIsTypedAndShowsTheTitle() {
        MainActivity activity = Apps.started();
        shadowOf(activity.systemWebView).getWebChromeClient().onReceivedTitle(activity.systemWebView, "Page title");
        assertEquals("Page title", activity.urlInput.getText().toString());
        assertTrue(activity.homeButton.requestFocus());
        // A down followed by an up at the same point counts as a tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.urlInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        // Runs the selection the tap posted.
        Apps.idle(0);
        activity.urlInput.onCreateInputConnection(new EditorInfo()).commitText("http://localhost:8080/typed\n", 1);
        // The committed newline is not in the text, so the bar drops it.
        assertEquals("http://localhost:8080/typed", activity.urlInput.getText().toString());
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://localhost:8080/typed", shadowOf(activity.systemWebView).getLastLoadedUrl());
        // Enter on an empty bar is only required not to throw.
        activity.urlInput.setText("");
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void backWithoutHistoryAsksBeforeExit() {
        MainActivity activity = Apps.started();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(webapp.main.R.string.an), shadowOf(dialog).getMessage());
        // The negative button must close the dialog and leave the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Apps.idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Installed only now, so that the earlier dismissal runs without the manager.
        catchExit();
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Apps.idle(0);
        } catch (ExitCaught expected) {
            // finish() must have run before the exit was attempted.
            assertTrue(activity.isFinishing());
            return;
        }
        // Reached only when no exit was attempted.
        throw new AssertionError("the exit button did not exit");
    }

    @Test
    public void backWithoutDialogExitsOnASecondPress() {
        AppSettings.exitDialogEnabled = false;
        MainActivity activity = Apps.started();
        // Static time of the last press; 0 makes the next press count as a first press whatever
        // the clock reads.
        MainActivity.lastBackPressTime = 0;
        activity.onBackPressed();
        assertEquals(activity.getString(webapp.main.R.string.b3), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        catchExit();
        try {
            activity.onBackPressed();
        } catch (ExitCaught expected) {
            assertTrue(activity.isFinishing());
            return;
        }
        throw new AssertionError("the second press did not exit");
    }

    @Test
    public void barsFollowTheSettings() {
        AppSettings.topBarVisible = false;
        MainActivity activity = Apps.started();
        // With the top bar setting off, the e2 view is gone while the cu view is still present and
        // visible.
        assertEquals(View.GONE, activity.findViewById(webapp.main.R.id.e2).getVisibility());
        assertNotNull(activity.findViewById(webapp.main.R.id.cu));
        assertEquals(View.VISIBLE, activity.findViewById(webapp.main.R.id.cu).getVisibility());
    }
}
