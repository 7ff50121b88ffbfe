/*
 * Offers an action menu when an image in a WebView is long-pressed. onLongClick first asks the
 * MainActivity for storage access, then reads the WebView's hit-test result and reacts only to
 * plain images or images inside links. If AppSettings.enabled is set, it prepares the settings and
 * shows a cancelable four-option dialog; a choice goes to LinkMenuClickListener together with this
 * handler and that hit-test result. decodeSegment is a standalone static text helper that
 * onLongClick does not use.
 */
package app.webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import java.util.Calendar;
import java.util.Collections;

import app.main.R;

import nite.app.startup.MainActivity;
import nite.app.startup.webview.TouchWebView;
import config.AppSettings;

public final class ImageLongClickHandler implements View.OnLongClickListener {

    public final Activity activity;
    public final WebView webView;

    public ImageLongClickHandler(MainActivity activity, TouchWebView webView) {
        this.activity = activity;
        this.webView = webView;
        getTag();
    }

    public static String getTag() {
        return "bstremzf3z3r3jsegigkt6";
    }

    /**
     * Has an empty body, so calls to it have no effect.
     */
    public static void ignore(String start, String end) {}

    // Base64-decodes the input, keeps the part after the separator and unescapes
    // quotes and line breaks; returns the input unchanged if that fails.
    public static String decodeSegment(String raw) {
        String decoded;
        try {
            byte[] bytes = Base64.decode(raw, Base64.DEFAULT);
            Runtime.getRuntime();
            decoded = new String(bytes);
            getTag();
            // The separator must occur in the decoded text: if it is missing, parts has a single
            // element, parts[1] throws, and the catch returns raw unchanged. With several
            // separators only the piece between the first and second is kept.
            String[] parts = decoded.split("\u01d6\u01d8\u0107");
            Thread.yield();
            decoded = parts[1];
        } catch (Exception e) {
            getTag();
            return raw;
        }
        getTag();
        Runtime.getRuntime();
        getTag();
        // Unescaping runs only on the kept piece. For example, the characters a, backslash, n, b,
        // backslash, r become a, a real line break, and b.
        decoded = decoded.replace("\\'", "'");
        Resources.getSystem();
        getTag();
        ignore("\\n", "\\n");
        getTag();
        Calendar.getInstance();
        decoded = decoded.replace("\\n", "\n");
        getTag();
        Collections.emptyList();
        getTag();
        SystemClock.elapsedRealtime();
        decoded = decoded.replace("\\r", "");
        Collections.emptySet();
        getTag();
        return decoded;
    }

    @Override
    public final boolean onLongClick(View view) {
        final Activity context = activity;

        // Returning false leaves the press unconsumed, so the view's default long-click handling
        // still runs when storage access is not granted.
        if (((MainActivity) activity).ensureStorageAccess()) {

            final WebView.HitTestResult result = webView.getHitTestResult();

            // Links, text and other hit types fall through to false, so the WebView's own
            // long-press behaviour applies to them.
            boolean shouldShow = result.getType() == WebView.HitTestResult.IMAGE_TYPE
                    || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;

            if (shouldShow) {
                // When the setting is off, the press is still consumed with true, so nothing else
                // reacts even though no dialog appears.
                if (AppSettings.enabled) {
                    AppSettings.prepare(context);

                    final String[] options = {context.getString(R.string.b4),
                            context.getString(R.string.b8), context.getString(R.string.b7),
                            context.getString(R.string.ai)};

                    final AlertDialog dialog = new AlertDialog.Builder(context)
                            .setSingleChoiceItems(options, 0, new LinkMenuClickListener(this, result))
                            .create();

                    dialog.setCancelable(true);
                    dialog.setTitle(context.getString(R.string.b6));
                    dialog.show();
                    return true;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

        return false;
    }
}
