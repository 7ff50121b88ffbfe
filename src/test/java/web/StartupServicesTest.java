/*
 * Checks MainActivity's start-up sequence: the consent panel, the splash countdown and skip, the
 * notice dialog, the remote config dialog and the expiry check. Each test changes static
 * AppSettings fields. save and restore copy them around every test, and also reset PreferenceCache
 * and the UMConfigure flag, so one test's settings never leak into the next. Dialogs raised from
 * worker threads are found by waitFor, which polls the main looper. Loopback servers built by the
 * stub classes supply config and licence replies, and clickQuits catches System.exit so that
 * quitting can be asserted without stopping the JVM.
 */
package web;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.UMConfigure;

import app.browser.ActionClickListener;
import app.webview2.PreferenceCache;
import config.AppSettings;
import nite.app.startup.MainActivity;
import nite.app.startup.StringDecoder;
import server.ConfigServer;
import server.LicenseServer;
import web.app.R;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {

    /**
     * Snapshots of the AppSettings statics that tests overwrite; restore writes them back even
     * when a test fails.
     */
    private boolean splashAd, runtimePermissions, notice, noticeCancelable, remote, remoteForce;
    private String umengKey, noticeMessage, noticeUrl, remoteUrl, licenseUrl;
    /**
     * Set only by tests that start a server; restore stops it so its port is released.
     */
    private HttpServer server;

    @Before
    public void save() {
        splashAd = AppSettings.splashAdEnabled;
        runtimePermissions = AppSettings.runtimePermissions;
        notice = AppSettings.noticeEnabled;
        noticeCancelable = AppSettings.noticeCancelable;
        remote = AppSettings.remoteConfigEnabled;
        remoteForce = AppSettings.remoteConfigForce;
        umengKey = AppSettings.umengKey;
        noticeMessage = AppSettings.noticeMessage;
        noticeUrl = AppSettings.noticeUrl;
        remoteUrl = AppSettings.remoteConfigUrl;
        licenseUrl = AppSettings.licenseServerUrl;
        // Cleared so that analytics assertions see only what this test's activity did.
        UMConfigure.initialized = false;
    }

    @After
    public void restore() {
        AppSettings.splashAdEnabled = splashAd;
        AppSettings.runtimePermissions = runtimePermissions;
        AppSettings.noticeEnabled = notice;
        AppSettings.noticeCancelable = noticeCancelable;
        AppSettings.remoteConfigEnabled = remote;
        AppSettings.remoteConfigForce = remoteForce;
        AppSettings.umengKey = umengKey;
        AppSettings.noticeMessage = noticeMessage;
        AppSettings.noticeUrl = noticeUrl;
        AppSettings.remoteConfigUrl = remoteUrl;
        AppSettings.licenseServerUrl = licenseUrl;
        // Drops cached preference values, such as a stored consent, so they do not carry into the
        // next test.
        PreferenceCache.values.clear();
        UMConfigure.initialized = false;
        if (server != null) {
            server.stop(0);
        }
    }

    // 100 ms lets the page set-up (10 ms after onCreate) make the web view
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    // Runs the main looper until a shown alert matches (threads post to it), at most ~3 s
    private static AlertDialog waitFor(Predicate<AlertDialog> match) throws InterruptedException {
        // Sleeping 50 ms between rounds gives worker threads time to post. It returns null after
        // 60 rounds with no match, which tests use to assert that nothing was shown.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idle();
            // Every shown dialog is checked, not just the latest, so an unrelated dialog raised
            // later cannot hide a match.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && match.test((AlertDialog) dialog)) {
                    return (AlertDialog) dialog;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static Predicate<AlertDialog> message(String text) {
        // String.valueOf turns a missing message into "null", so the predicate never throws on a
        // dialog without one.
        return dialog -> text.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    // Clicks a dialog button; true when the app tried to quit (System.exit is refused here)
    private static boolean clickQuits(AlertDialog dialog, int which) {
        // An array, because the anonymous SecurityManager must set a value the method later reads.
        boolean[] quit = {false};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The flag is set before throwing, so a caller that swallows the exception still
                // leaves evidence of the exit attempt.
                quit[0] = true;
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.getButton(which).performClick();
            shadowOf(getMainLooper()).idle();
        } catch (RuntimeException e) {
            // Only the exception from the refused exit is swallowed; any other failure still fails
            // the test.
            if (!quit[0]) {
                throw e;
            }
        } finally {
            // Restored in finally so later tests never run under the exit-refusing manager.
            System.setSecurityManager(previous);
        }
        return quit[0];
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(activity.systemWebView).getLastLoadedUrl();
    }

    @Test
    public void consentPanelHoldsTheStartUntilAgreed() {
        AppSettings.splashAdEnabled = true;
        AppSettings.umengKey = "key";
        AppSettings.runtimePermissions = true;
        String key = StringDecoder.decode(MainActivity.decodeString(""));
        // A value other than the agreed one keeps consent missing, so the panel must show.
        PreferenceCache.values.put(key, "not agreed");
        MainActivity activity = start();
        assertEquals(VISIBLE, activity.findViewById(R.id.dc).getVisibility());
        assertEquals(GONE, activity.skipText.getVisibility());
        assertFalse(UMConfigure.initialized);
        // Before consent, analytics stays off and no permission is requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Without consent splash image and skip do nothing; no countdown ends the start screen
        activity.findViewById(R.id.dd).performClick();
        activity.findViewById(R.id.d3).performClick();
        // Four seconds is past the three-second countdown seen in the next test, showing that no
        // timer runs while consent is pending.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(VISIBLE, activity.startLayout.getVisibility());
        assertNull(loaded(activity));

        // A policy link opens the page panel; its close view hides it
        activity.findViewById(R.id.df).performClick();
        assertEquals(VISIBLE, activity.findViewById(R.id.db).getVisibility());
        assertNotNull(shadowOf(activity.splashWebView).getLastLoadedUrl());
        activity.findViewById(R.id.cw).performClick();
        assertEquals(GONE, activity.findViewById(R.id.db).getVisibility());

        activity.findViewById(R.id.e3).performClick();
        // The stored consent now makes configMatches true, in memory and on disk
        assertEquals(MainActivity.decodeString(""), PreferenceCache.values.get(key));
        assertEquals(MainActivity.decodeString(""), activity.getSharedPreferences(
                StringDecoder.decode(ActionClickListener.decodeText("")), 0).getString(key, null));
        // Agreeing ends the start screen at once and starts the steps that were held back: the
        // home page, analytics and the permission request.
        assertEquals(GONE, activity.startLayout.getVisibility());
        assertTrue(loaded(activity).startsWith(AppSettings.homeUrls));
        assertTrue(UMConfigure.initialized);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void countdownOrSkipLeavesTheStartScreen() {
        AppSettings.umengKey = "key";
        AppSettings.runtimePermissions = true;
        // Built without start() so the countdown text can be read before any looper time passes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No consent asked: analytics and permissions start at once
        assertTrue(UMConfigure.initialized);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(GONE, activity.findViewById(R.id.dc).getVisibility());
        assertEquals(VISIBLE, activity.skipText.getVisibility());
        // The countdown goes 3, 2, 1, one step per second. The start layout stays until the third
        // second has passed, then the browser layout is shown.
        assertEquals("3", activity.skipText.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", activity.skipText.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", activity.skipText.getText().toString());
        assertEquals(VISIBLE, activity.startLayout.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GONE, activity.startLayout.getVisibility());
        assertEquals(VISIBLE, activity.browserLayout.getVisibility());
        assertTrue(loaded(activity).startsWith(AppSettings.homeUrls));

        MainActivity skipped = start();
        // Skip ends the start screen after only the 100 ms that start() idles, long before the
        // countdown would.
        skipped.findViewById(R.id.d3).performClick();
        assertEquals(GONE, skipped.startLayout.getVisibility());
        assertTrue(loaded(skipped).startsWith(AppSettings.homeUrls));
    }

    @Test
    public void noticeOpensItsLinkClosesOrQuits() throws Exception {
        AppSettings.noticeEnabled = true;
        AppSettings.noticeMessage = "Terms changed";
        AppSettings.noticeUrl = "http://127.0.0.1/terms";
        MainActivity activity = start();
        // The positive button opens the notice link through ACTION_VIEW and does not quit.
        assertFalse(clickQuits(waitFor(message("Terms changed")), BUTTON_POSITIVE));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AppSettings.noticeUrl, intent.getDataString());

        // With noticeCancelable still at its saved value, the negative button only dismisses the
        // dialog and the activity keeps running.
        AppSettings.noticeMessage = "Cancelable";
        MainActivity closed = start();
        AlertDialog cancelable = waitFor(message("Cancelable"));
        assertFalse(clickQuits(cancelable, BUTTON_NEGATIVE));
        assertFalse(cancelable.isShowing());
        assertFalse(closed.isFinishing());

        // When the notice cannot be declined, its negative button quits the app.
        AppSettings.noticeCancelable = false;
        AppSettings.noticeMessage = "Required";
        start();
        assertTrue(clickQuits(waitFor(message("Required")), BUTTON_NEGATIVE));
    }

    @Test
    public void remoteConfigShownWhenServedNothingWhenServerDown() throws Exception {
        File file = File.createTempFile("config", ".json");
        file.deleteOnExit();
        // ConfigServer rereads this file on each request, and the dialog's message is taken from
        // its message field.
        Files.writeString(file.toPath(), "{\"message\": \"Update ready\", \"url\": \"http://127.0.0.1/u\"}");
        server = ConfigServer.start(0, file);
        AppSettings.remoteConfigEnabled = true;
        AppSettings.remoteConfigForce = true;
        // Port 0 let the server pick a free port, which is read back here to build the URL.
        AppSettings.remoteConfigUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
        MainActivity activity = start();
        AlertDialog dialog = waitFor(message("Update ready"));
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.b6), String.valueOf(shadowOf(dialog).getTitle()));
        // A forced config cannot be turned down: its negative button quits
        assertTrue(clickQuits(dialog, BUTTON_NEGATIVE));

        // Server down: nothing is shown
        server.stop(0);
        server = null;
        // Clears the dialog list so that the dialog from the first activity cannot satisfy the
        // wait below.
        ShadowDialog.reset();
        start();
        // A null after the full wait shows that no config dialog appeared once the server was
        // gone.
        assertNull(waitFor(message("Update ready")));
    }

    @Test
    public void expiryCheckBlocksWhenRefusedOrDatePassed() throws Exception {
        // The licence stub answers every request with 403.
        server = LicenseServer.start(0);
        AppSettings.licenseServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
        MainActivity refused = start();
        String title = refused.getString(nite.app.startup.R.string.expired_title);
        AlertDialog expired = waitFor(dialog -> title.equals(String.valueOf(shadowOf(dialog).getTitle())));
        assertNotNull(expired);
        // The expiry dialog cannot be cancelled, so only its buttons leave it.
        assertFalse(shadowOf(expired).isCancelable());
        expired.getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(refused.isFinishing());

        // A stored date in the past: blocked at once
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit()
                .putString(StringDecoder.decode(MainActivity.decodeString("")), "1/1/2000").commit();
        ShadowDialog.reset();
        MainActivity stored = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No looper idling happens before this read, so the blocking dialog is already shown when
        // setup returns.
        AlertDialog blocked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(blocked).isCancelable());
        blocked.getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(stored.isFinishing());
    }
}
