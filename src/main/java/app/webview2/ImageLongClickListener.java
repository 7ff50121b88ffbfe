/*
 * Shows an action menu when an image is long-pressed in a ScrollTouchWebView, using the hit-test
 * types of the imported SDK WebView class rather than android.webkit. onLongClick requires storage
 * access from the MainActivity, then a hit result that is an image or an image inside a link. It
 * consumes the press and, only when AppSettings.enabled is set, shows a cancelable dialog of four
 * string-resource options whose clicks go to ImageMenuClickListener with this listener and the
 * captured result. decodeSegment is a separate static helper that onLongClick does not call.
 */
package app.webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import java.util.Collections;

import app.main.R;

import nite.app.startup.MainActivity;
import nite.app.startup.webview.ScrollTouchWebView;
import config.AppSettings;

public final class ImageLongClickListener implements View.OnLongClickListener {

    public final Activity activity;
    public final WebView webView;

    public ImageLongClickListener(MainActivity activity, ScrollTouchWebView webView) {
        this.activity = activity;
        this.webView = webView;
        getLabel();
    }

    public static String getLabel() {
        return "hieqbhha5ww2udztesg3cvj18p74buagwpl13ho8e2q0";
    }

    /**
     * Empty body; every call to it in this class does nothing.
     */
    public static void ignore(String start, String end) {}

    // Base64-decodes the input, keeps the part after the separator and unescapes
    // quotes and line breaks; returns the input unchanged if that fails.
    public static String decodeSegment(String raw) {
        String decoded;
        try {
            SystemClock.uptimeMillis();
            byte[] bytes = Base64.decode(raw, Base64.DEFAULT);
            decoded = new String(bytes);
            getLabel();
            Looper.getMainLooper();
            // Taking parts[1] needs at least one separator in the decoded text; otherwise the
            // index throws, as does invalid Base64, and the catch returns raw untouched.
            String[] parts = decoded.split("\u00fa\u01d6\u0105");
            decoded = parts[1];
        } catch (Exception e) {
            getLabel();
            return raw;
        }
        getLabel();
        Collections.emptyList();
        getLabel();
        ignore("'", "'");
        // Replacements run in a fixed order: escaped quotes first, then escaped newlines become
        // real line breaks, then escaped carriage returns are dropped.
        decoded = decoded.replace("\\'", "'");
        System.nanoTime();
        getLabel();
        ignore("\\n", "\\n");
        getLabel();
        ignore("\n", "\n");
        decoded = decoded.replace("\\n", "\n");
        SystemClock.uptimeMillis();
        getLabel();
        ignore("\\r", "\\r");
        getLabel();
        ignore("", "");
        decoded = decoded.replace("\\r", "");
        VelocityTracker.obtain();
        getLabel();
        return decoded;
    }

    @Override
    public final boolean onLongClick(View view) {
        final Activity context = activity;

        // Without storage access the method returns false, so the long press stays available to
        // other handlers.
        if (((MainActivity) activity).ensureStorageAccess()) {

            final WebView.HitTestResult result = webView.getHitTestResult();

            boolean shouldShow = result.getType() == WebView.HitTestResult.IMAGE_TYPE
                    || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;

            if (shouldShow) {
                // A disabled setting still returns true, which swallows the press without showing
                // anything.
                if (AppSettings.enabled) {
                    AppSettings.prepare(context);

                    final String[] options = {context.getString(R.string.b4),
                            context.getString(R.string.b8), context.getString(R.string.b7),
                            context.getString(R.string.ai)};

                    final AlertDialog dialog = new AlertDialog.Builder(context)
                            .setSingleChoiceItems(options, 0, new ImageMenuClickListener(this, result))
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
