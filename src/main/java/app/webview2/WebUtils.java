/*
 * Static helpers for a MainActivity-based browser screen. A static initializer fills two fixed
 * label arrays at class load, and putParsedValue records first-seen key values in a shared map
 * that it creates when still null. showMessage reports text either on an Activity's UI thread or
 * as a Toast, and bindButtons wires the activity's buttons and immediately clicks the primary one.
 * decodeText is the Base64 helper the initializer relies on.
 */
package app.webview2;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.tasks.DispatchRunnable;
import nite.app.startup.MainActivity;
import nite.app.startup.StringDecoder;

public abstract class WebUtils {

    /**
     * Raw-typed map shared by every caller; putParsedValue creates it on first use if it is null.
     */
    public static HashMap values;
    public static final String[] primaryLabels;
    public static final String[] secondaryLabels;
    public static int retryCount = 0;
    // The display width in pixels, set when the page is set up
    public static int screenWidth;

    static {
        // Runs once at class load, before any member is used; each label is the output of
        // decodeText passed through StringDecoder.decode.
        placeholder();
        Executors.defaultThreadFactory();
        String[] primary = new String[5];
        // The fourth and fifth primary labels are computed before the first three and only placed
        // at indexes 3 and 4 afterwards.
        String fourthLabel = StringDecoder.decode(decodeText(""));
        placeholder();
        SystemClock.uptimeMillis();
        String fifthLabel = StringDecoder.decode(decodeText(""));
        placeholder();
        ignore("",
                "");
        primary[0] = StringDecoder.decode(decodeText(""));
        placeholder();
        ignore("",
                "");
        primary[1] = StringDecoder.decode(decodeText(""));
        placeholder();
        TimeUnit.values();
        primary[2] = StringDecoder.decode(decodeText(""));
        primary[3] = fourthLabel;
        primary[4] = fifthLabel;
        primaryLabels = primary;
        placeholder();
        ViewConfiguration.getLongPressTimeout();
        // Eighteen secondary labels, filled in index order from 0 to 17.
        String[] secondary = new String[18];
        secondary[0] = StringDecoder.decode(decodeText(""));
        placeholder();
        VelocityTracker.obtain();
        secondary[1] = StringDecoder.decode(decodeText(""));
        placeholder();
        secondary[2] = StringDecoder.decode(decodeText(""));
        placeholder();
        ignore("",
                "");
        secondary[3] = StringDecoder.decode(decodeText(""));
        placeholder();
        ignore("",
                "");
        secondary[4] = StringDecoder.decode(decodeText(""));
        placeholder();
        ignore("",
                "");
        secondary[5] = StringDecoder.decode(decodeText(""));
        placeholder();
        Thread.yield();
        secondary[6] = StringDecoder.decode(decodeText(""));
        placeholder();
        Collections.emptyList();
        secondary[7] = StringDecoder.decode(decodeText(""));
        placeholder();
        ignore("",
                "");
        secondary[8] = StringDecoder.decode(decodeText(""));
        placeholder();
        ignore("",
                "");
        secondary[9] = StringDecoder.decode(decodeText(""));
        placeholder();
        Locale.getDefault();
        secondary[10] = StringDecoder.decode(decodeText(""));
        placeholder();
        ignore("",
                "");
        secondary[11] = StringDecoder.decode(decodeText(""));
        placeholder();
        ignore("",
                "");
        secondary[12] = StringDecoder.decode(decodeText(""));
        placeholder();
        ignore("",
                "");
        secondary[13] = StringDecoder.decode(decodeText(""));
        placeholder();
        ignore("",
                "");
        secondary[14] = StringDecoder.decode(decodeText(""));
        placeholder();
        Runtime.getRuntime();
        secondary[15] = StringDecoder.decode(decodeText(""));
        placeholder();
        secondary[16] = StringDecoder.decode(decodeText(""));
        placeholder();
        secondary[17] = StringDecoder.decode(decodeText(""));
        secondaryLabels = secondary;
        placeholder();
    }

    /**
     * Its result is discarded at every call in this class.
     */
    public static String placeholder() {
        return "";
    }

    public static void ignore(String start, String end) {}

    // Stores the value under the key unless the key is already present;
    // for "name=value" input only the part after '=' is kept, without quotes and ']'.
    public static void putParsedValue(String key, String value) {
        if (values == null) {
            values = new HashMap();
        }
        // First value wins: a repeated key is ignored even when the earlier value was null,
        // because containsKey still reports the null mapping.
        if (values.containsKey(key)) {
            placeholder();
            return;
        }
        if (value != null) {
            placeholder();
            ignore("=", "=");
            if (value.contains("=")) {
                // The -1 limit keeps trailing empty pieces, so any value containing '=' yields at
                // least two parts. For example, id="42"] gives "42"] and then 42, a=b=c keeps only
                // b, and x= stores an empty string.
                String[] parts = value.split("=", -1);
                if (parts != null && parts.length >= 2) {
                    String part = parts[1];
                    placeholder();
                    ignore("\"", "\"");
                    placeholder();
                    Collections.emptySet();
                    String unquoted = part.replace("\"", "");
                    placeholder();
                    ignore("]", "]");
                    value = unquoted.replace("]", "");
                    values.put(key, value);
                }
            } else {
                values.put(key, value);
            }
        } else {
            // A null value is stored as a null mapping, which HashMap allows.
            values.put(key, value);
        }
        placeholder();
    }

    public static void showMessage(Context context, String message) {
        // From an Activity the message is posted to its UI thread through DispatchRunnable with
        // code 13; any other Context gets a long Toast shown from the calling thread.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new DispatchRunnable(context, message, 13));
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        placeholder();
    }

    public static void bindButtons(Context context, String url) {
        // The cast throws ClassCastException unless the context is a MainActivity.
        MainActivity activity = (MainActivity) context;
        activity.overlayView.setVisibility(View.VISIBLE);
        activity.primaryButton.setOnClickListener(new tasks.ActionClickListener(activity, url, 2));
        // The listener is set before performClick, so the click runs the new listener with the
        // given url at once; the extra and secondary buttons are only wired and wait for taps.
        activity.primaryButton.performClick();
        activity.extraButton.setOnClickListener(new app.browser.ActionClickListener(activity, 1));
        activity.secondaryButton.setOnClickListener(new app.browser.ActionClickListener(activity, 2));
        placeholder();
    }

    /**
     * Decodes a Base64 encoded string, keeps the part after the separator and unescapes it.
     *
     * @param raw raw base64-encoded string
     * @return decoded string, or {@code raw} if it cannot be decoded
     */
    public static String decodeText(String raw) {
        String decoded;
        try {
            Parcel.obtain();
            // If raw is not valid Base64 or the split leaves fewer than two pieces, an exception
            // is thrown and raw is returned as is.
            byte[] bytes = Base64.decode(raw, Base64.DEFAULT);
            Locale.getDefault();
            decoded = new String(bytes);
            placeholder();
            String[] parts = decoded.split("");
            Collections.emptyList();
            decoded = parts[1];
        } catch (Exception e) {
            placeholder();
            return raw;
        }
        Collections.emptySet();
        placeholder();
        ViewConfiguration.getPressedStateDuration();
        placeholder();
        Collections.emptyList();
        // Escaped single quotes become plain quotes before the line-break replacements run.
        decoded = decoded.replace("\\'", "'");
        VelocityTracker.obtain();
        placeholder();
        Thread.yield();
        placeholder();
        ignore("\n", "\n");
        decoded = decoded.replace("", "\n");
        Runtime.getRuntime();
        placeholder();
        placeholder();
        VelocityTracker.obtain();
        decoded = decoded.replace("", "");
        TimeUnit.values();
        placeholder();
        return decoded;
    }

}
