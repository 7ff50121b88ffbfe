/*
 * Reacts to WebView chrome events for a WebViewController, reading and writing its shared fields
 * (progress, progressBar, webView, customView, customViewCallback, videoLoadingView). It reaches
 * the hosting screen through host.context, which several methods cast to Activity or MainActivity.
 * Page progress hides the spinner and reveals the WebView, and titles go to the activity's URL
 * text. JavaScript alerts and confirms are answered through PromptDialog with
 * DialogResultListener. Fullscreen video is added to the window's decor view by onShowCustomView
 * and removed by onHideCustomView, which returns early unless a view from an earlier show is
 * stored.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.PromptDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;

import web.app.R;

import org.greenrobot.eventbus.EventBus;
import web.MessageEvent;
import nite.app.startup.MainActivity;
import nite.app.startup.SdkInitApplication;
import config.AppSettings;
import app.tasks.DispatchRunnable;

public final class ChromeClient extends WebChromeClient {

    public static final int MODE;

    static {
        MODE = 0;
    }

    // Returns a fixed marker string; callers ignore the result.
    public static String noise() {
        return "bs54il5fhvcmjqp8";
    }

    /**
     * Controller whose fields this client reads and changes; it is final, so one client always
     * serves the same controller.
     */
    public final WebViewController host;

    public ChromeClient(WebViewController host) {
        super();
        this.host = host;
        new ArrayList<>();
        noise();
    }

    @Override
    public final void onProgressChanged(WebView view, final int progress) {
        // The bar is animated only when the stored progress is already 95 or more and the new
        // value reaches 40. For example, stored 96 with new 50 calls animateProgress(96, 100,
        // 100), while stored 90 skips the call.
        int current = host.progress;
        if (current >= 95 && progress >= 40) {
            host.animateProgress(current, 100, 100);
        }

        // From 40 onward the spinner is hidden; checking visibility first makes repeated callbacks
        // do nothing.
        if (progress >= 40 && host.progressBar.getVisibility() == View.VISIBLE) {
            host.progressBar.setVisibility(View.GONE);
        }

        // The WebView is shown only at 60 or more, so a page between 40 and 59 that started with a
        // hidden view shows neither the spinner nor the page.
        if (progress >= 60 && host.webView.getVisibility() != View.VISIBLE) {
            host.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, progress);
        noise();
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        noise();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        noise();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The page title, not its URL, is passed to setUrlText; controller.host may be null, and
        // then the title is dropped.
        WebViewController controller = host;
        MainActivity activity = controller.host;
        if (activity != null) activity.setUrlText(title);
        noise();
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        // When AppSettings.customViewDisabled is set nothing is removed, matching
        // onShowCustomView, which then never stores a view.
        if (!AppSettings.customViewDisabled) {
            // A hide without a stored view returns here, leaving orientation, fullscreen state and
            // the WebView untouched.
            if (host.customView == null) {
                noise();
                return;
            }

            // The orientation is chosen by comparing AppSettings.screenOrientation with a decoded
            // constant: a match selects landscape, and any other value selects portrait.
            Context context = host.context;
            noise();
            ((Activity) context).setRequestedOrientation(!AppSettings.screenOrientation.equals(decodeString(ENCODED_ORIENTATION)) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The view is hidden and detached from the decor view before the field is cleared. The
            // callback stored by onShowCustomView is notified afterwards, so that field must still
            // be set at this point.
            host.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(host.customView);
            host.customView = null;
            host.customViewCallback.onCustomViewHidden();
            host.webView.setVisibility(View.VISIBLE);

            // Only a MainActivity gets its fullscreen state set back to
            // AppSettings.fullscreenMode, undoing the setFullscreen(true) from the show path.
            if (context instanceof MainActivity) {
                ((MainActivity) context).setFullscreen(AppSettings.fullscreenMode);
            }
        }

        noise();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Any exception while building or showing the dialog cancels the JsResult so the page's
        // script is not left waiting. True is returned in both cases, so the default alert is
        // never shown.
        try {
            final Context context = host.context;

            PromptDialog dialog = new PromptDialog(context);
            dialog.title = context.getString(R.string.au);
            dialog.message = message;

            final Context ctx = context;
            dialog.positiveText = ctx.getString(R.string.ak);
            // Both buttons resolve the same JsResult; the listeners differ only by code, 1 and 0
            // here and 3 and 2 in onJsConfirm.
            dialog.positiveListener = new DialogResultListener(result, 1);
            dialog.negativeText = ctx.getString(R.string.ai);
            dialog.negativeListener = new DialogResultListener(result, 0);

            dialog.show();
        } catch (Exception e) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Unlike onJsAlert, this has no try/catch, so an exception while building the dialog
        // leaves the method instead of cancelling the result.
        PromptDialog dialog = new PromptDialog(host.context);
        Context context = host.context;
        dialog.title = context.getString(R.string.av);
        dialog.message = message;
        dialog.positiveText = context.getString(R.string.ak);
        dialog.positiveListener = new DialogResultListener(result, 3);
        dialog.negativeText = context.getString(R.string.ai);
        dialog.negativeListener = new DialogResultListener(result, 2);
        dialog.show();
        return true;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                           FileChooserParams fileChooserParams) {
        // The WebView's callback is stored on the activity for the chooser started by
        // showOptionsDialog, and true claims the request. context must be a MainActivity, or the
        // cast throws.
        Context context = host.context;
        ((MainActivity) context).systemUploadMessages = filePathCallback;
        ((MainActivity) context).showOptionsDialog();
        return true;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        boolean wasEnabled = SdkInitApplication.enabled;
        // Before any branch, event 332341 is posted on the default EventBus and both
        // SdkInitApplication flags are set to true. These effects therefore happen even when the
        // view is refused below.
        EventBus.getDefault().post(new MessageEvent(332341, null));
        SdkInitApplication.enabled = true;
        SdkInitApplication.ready = true;
        if (host.context instanceof MainActivity) ((MainActivity) host.context).setFullscreen(true);
        // With custom views disabled, the new view is refused right away through its own callback.
        if (AppSettings.customViewDisabled) {
            customViewCallback.onCustomViewHidden();
        } else {
            host.webView.setVisibility(View.GONE);
            // A second show while one is active refuses the new view and returns before the popup
            // step, leaving the WebView hidden and the first view in place.
            if (host.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                noise();
                return;
            }

            // The view is detached from its current parent first, because addView throws
            // IllegalStateException for a view that already has one.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Stored on the controller so onHideCustomView can later remove this view and notify
            // this callback.
            host.customView = view;
            ((ViewGroup) ((Activity) host.context).getWindow().getDecorView()).addView(host.customView, params);
            host.customViewCallback = customViewCallback;
        }

        // When enabled, the activity's popupMenu is shown below the view R.id.dm and passed to a
        // PopupDismissTask that is started at once.
        if (AppSettings.popupEnabled) {
            PopupWindow popup = ((MainActivity) host.context).popupMenu;
            popup.showAsDropDown(((MainActivity) host.context).findViewById(R.id.dm));
            new PopupDismissTask(popup).start();
        }

        super.onShowCustomView(view, customViewCallback);
        noise();
    }

    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        // Work is moved to the UI thread through a DispatchRunnable built from this client, 10 and
        // the request; context must be an Activity.
        Activity activity = (Activity) host.context;
        activity.runOnUiThread(new DispatchRunnable(this, 10, request));
        noise();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The view is inflated once and cached on the controller, so later calls return the same
        // instance.
        if (host.videoLoadingView == null) {
            host.videoLoadingView = LayoutInflater.from(host.context).inflate(R.layout.ag, null);
        }

        View result = host.videoLoadingView;
        noise();
        return result;
    }

    private static final String ENCODED_ORIENTATION = "x5pixI/HmMeYxI1mYWxzZceYx5jEjWNkxI8=";

    // Base64-decodes the value, keeps the part after the separator and unfolds escapes;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeString(String s) {
        String value;
        try {
            byte[] decodedValue = Base64.decode(s, 0);
            Collections.emptyList();
            String result = new String(decodedValue);
            noise();
            // Only the element after the first separator is kept. Decoded text without a separator
            // makes parts[1] throw, and the catch then returns the raw input.
            String[] parts = result.split("\u01d8\u01d8\u010d");
            Parcel.obtain();
            value = parts[1];
        } catch (Exception ex) {
            noise();
            return s;
        }
        Resources.getSystem();
        noise();
        noop("\\'", "\\'");
        noise();
        noop("'", "'");
        // Escapes are undone in order: backslash-quote becomes a quote, backslash-n becomes a
        // newline, then each literal backslash-r is dropped.
        String unquoted = value.replace("\\'", "'");
        Executors.defaultThreadFactory();
        noise();
        noop("\\n", "\\n");
        noise();
        ViewConfiguration.getPressedStateDuration();
        String withNewlines = unquoted.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        noise();
        noise();
        Parcel.obtain();
        String cleaned = withNewlines.replace("\\r", "");
        Collections.emptyList();
        noise();
        return cleaned;
    }

    public static void noop(String s, String s1) {
    }
}
