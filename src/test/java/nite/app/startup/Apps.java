/*
 * Shared start-up and clock helpers for the tests. start builds MainActivity from the package's
 * launch intent. started also runs past the countdown and waits for the expiry dialog. idle and
 * awaitDialog advance the paused main looper. Every start first passes through awaitX5Init, which
 * waits once for the tbs_preinit thread and drains its posted result, so that
 * SdkInitApplication.active is settled before x5 overrides it or an activity reads it. x5InitDone
 * is static and never reset.
 */
package nite.app.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

// Starts the app as its launcher intent does and moves the main looper's clock
public final class Apps {

    /**
     * A null url gives the plain launcher intent; anything else makes it ACTION_VIEW with that
     * data. The activity built is always MainActivity.
     */
    public static MainActivity start(String url) {
        awaitX5Init();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        // The activity comes back resumed, but its delayed messages wait for idle.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    // Started, past the countdown (the home page is loaded) and behind the expiry check's dialog
    public static MainActivity started() {
        MainActivity activity = start(null);
        // The countdown steps once a second and the start layout is gone by 3.5 s, so 4000 ms
        // lands past it.
        idle(4000);
        // Throws AssertionError when the expiry dialog never appears, so every test using
        // started() depends on that dialog showing.
        awaitDialog(activity.getString(R.string.expired_title));
        return activity;
    }

    // Waits a few seconds at most for a dialog that a background thread shows
    public static AlertDialog awaitDialog(String title) {
        // At most 50 tries with a 100 ms sleep each, about 5 s of real time.
        for (int i = 0; i < 50; i++) {
            // idle(0) runs what the background thread has posted so far, without moving the clock.
            idle(0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null title into "null" instead of throwing.
            if (dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                return dialog;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so that callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    public static void idle(long millis) {
        // The clock moves by millis and every message due by then runs; 0 runs only those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Picks the web view kind, once the X5 init has set it as the application does
    public static void x5(boolean active) {
        // Waiting for the init first keeps its own later write to active from overwriting the
        // value chosen here.
        awaitX5Init();
        SdkInitApplication.active = active;
    }

    private static boolean x5InitDone;

    // The X5 init that the application starts runs once in a test run, on its own thread, and then sets
    // SdkInitApplication.active through the main looper; the first start waits for it
    private static void awaitX5Init() {
        if (x5InitDone) {
            return;
        }
        // Set before the search, so the wait happens only once per run, even when the thread is
        // never found.
        x5InitDone = true;
        // Searches for up to 10 s of real time; if the thread already ended or never started, no
        // join happens.
        long deadline = System.currentTimeMillis() + 10000;
        Thread preinit = null;
        while (preinit == null && System.currentTimeMillis() < deadline) {
            // getAllStackTraces is a snapshot of live threads, so a thread that finished earlier
            // is not seen.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("tbs_preinit".equals(thread.getName())) {
                    preinit = thread;
                }
            }
            Thread.yield();
        }
        if (preinit != null) {
            try {
                // join has no timeout, so a thread that never ends blocks the test.
                preinit.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs the message through which the finished thread sets SdkInitApplication.active.
        idle(0);
    }

    public static String loadedUrl(MainActivity activity) {
        // Without an X5 view, the shadow's last loadUrl argument is used, so systemWebView must
        // then be non-null.
        return activity.x5WebView != null ? activity.x5WebView.getUrl() : shadowOf(activity.systemWebView).getLastLoadedUrl();
    }
}
