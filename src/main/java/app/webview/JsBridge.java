/*
 * Exposes methods to page JavaScript through @JavascriptInterface, sharing a WebViewController
 * with the other classes in this package. getSource compares a string from the page with two
 * decoded constants and may update SdkInitApplication.enabled. down hands a URL and a file name to
 * DownloadTask with action 0. WebView calls these methods on a background thread, which is why
 * down posts its work through runOnUiThread.
 */
package app.webview;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Calendar;
import java.util.Collections;

import nite.app.startup.MainActivity;
import nite.app.startup.SdkInitApplication;

public final class JsBridge {

    // Returns a fixed marker string; callers ignore the result.
    public static String noise() {
        return "rrrm8wl5we4fzr7ua4qh";
    }

    public final WebViewController host;

    public JsBridge(WebViewController host) {
        this.host = host;
        noise();
    }

    @JavascriptInterface
    public void getSource(String value) {
        noise();
        Thread.yield();
        // A value equal to the primary string sets enabled to true. A value equal only to the
        // alternate sets it to false, because expected.equals(value) is then false. Any other
        // value leaves the flag unchanged.
        String expected = decodeString(ENCODED_PRIMARY);
        if (!expected.equals(value)) {
            noise();
            noop(ENCODED_ALTERNATE, ENCODED_ALTERNATE);
            boolean matchesAlternate = decodeString(ENCODED_ALTERNATE).equals(value);
            if (matchesAlternate) {
                SdkInitApplication.enabled = expected.equals(value);
            }
        } else {
            SdkInitApplication.enabled = expected.equals(value);
        }
        noise();
    }

    @JavascriptInterface
    public void openImage(String url) {
        noise();
    }

    @JavascriptInterface
    public void down(String url, String fileName) {
        // host.context must be a MainActivity; the file name is passed on as given, and
        // DownloadTask keeps only its last path element.
        Context context = host.context;
        ((MainActivity) context).runOnUiThread(
                new DownloadTask(
                        context, fileName, url, 0
                )
        );
        noise();
    }

    private static final String ENCODED_PRIMARY = "x5xhxJNm7p+IxJF0cnVlZu6fiMSRx5xkxJM=";

    private static final String ENCODED_ALTERNATE = "w7zHmsSVZu6fiMSRZmFsc2Vm7p+IxJHDuceUxIE=";

    // Base64-decodes the value, keeps the part after the separator and unfolds escapes;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeString(String s) {
        String value;
        try {
            Looper.getMainLooper();
            byte[] decodedValue = Base64.decode(s, 0);
            Collections.emptySet();
            String result = new String(decodedValue);
            noise();
            Looper.getMainLooper();
            // Only the element after the first separator is kept; input without a separator makes
            // parts[1] throw, and the raw string is returned.
            String[] parts = result.split("f\ue7c8\u0111");
            Collections.emptySet();
            value = parts[1];
        } catch (Exception ex) {
            noise();
            return s;
        }
        noise();
        noop("\\'", "\\'");
        noise();
        Calendar.getInstance();
        String unquoted = value.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        noise();
        noop("\\n", "\\n");
        noise();
        noop("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        System.nanoTime();
        noise();
        noise();
        System.currentTimeMillis();
        String cleaned = withNewlines.replace("\\r", "");
        SystemClock.elapsedRealtime();
        noise();
        return cleaned;
    }

    public static void noop(String s, String s1) {
    }

}
