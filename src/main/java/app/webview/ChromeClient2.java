/*
 * Handles browser chrome callbacks by reading and writing fields of the shared WebViewConfigurator
 * passed to the constructor. File choosers hand their callback to the MainActivity held as the
 * context and open its options dialog. Progress updates hide the progress bar and reveal the web
 * view at fixed thresholds, and titles go to the activity's URL text. Alerts, confirms and
 * geolocation prompts go through PromptDialog, with listener objects that settle the pending
 * result. Fullscreen video attaches the page's view to the window's decor view and records it in
 * customView and customViewCallback, which onHideCustomView undoes in reverse order.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import app.browser.PromptDialog;
import org.greenrobot.eventbus.EventBus;
import app.tasks.DispatchRunnable;
import web.MessageEvent;

import browser.app.R;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import config.AppSettings;

import java.net.URL;

import nite.app.startup.MainActivity;
import nite.app.startup.SdkInitApplication;
import nite.app.startup.StringDecoder;

/**
 * Delegate for WebView chrome events (progress, titles, alerts, fullscreen).
 */
public final class ChromeClient2 extends WebChromeClient {

    /**
     * Shared state for most callbacks here; its context is cast to MainActivity or Activity in
     * several methods, so it must be one, or those casts throw ClassCastException.
     */
    public final WebViewConfigurator host;

    public ChromeClient2(WebViewConfigurator webViewConfigurator) {
        this.host = webViewConfigurator;
		curt();
    }

	// Wires File Choosers 
    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> mFilePathCallback, FileChooserParams fileChooserParams){
        // Stores the Uri[] callback in uploadMessages so the activity can complete it after its
        // options dialog; returning true tells the WebView the chooser is handled here.
        MainActivity mainActivity = (MainActivity) host.context;
        mainActivity.uploadMessages = mFilePathCallback;
        mainActivity.showOptionsDialog();
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
        // The older single-Uri chooser uses the separate uploadMessage field, so each chooser path
        // keeps its own callback.
        MainActivity mainActivity = (MainActivity) host.context;
        mainActivity.uploadMessage = uploadMsg;
        mainActivity.showOptionsDialog();
        curt();
    }

    @Override
    public View getVideoLoadingProgressView(){
        WebViewConfigurator webViewConfigurator = host;
        // Inflated once and cached in fullscreenView, so later calls return the same view
        // instance.
        if(webViewConfigurator.fullscreenView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(webViewConfigurator.context);
            webViewConfigurator.fullscreenView = layoutInflater.inflate(R.layout.video_loading_progress, null);
        }
        View progressView = webViewConfigurator.fullscreenView;
        curt();
        return progressView;

    }

    @Override
    public boolean onCreateWindow(WebView mWebView, boolean isDialog, boolean isUserGesture, Message resultMsg){
        return super.onCreateWindow(mWebView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        curt();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Trace: with host.state at 97 and a report of 45, animateProgress(97, 100, 100) runs and
        // the bar is hidden, but the web view stays hidden until a report of 60 or more.
        int progress = host.state;
        if(progress >= 95 && newProgress >= 40) host.animateProgress(progress, 100, 100);
        if(newProgress >= 40) {
            ProgressBar progressBar = host.progressBar;
            if(progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
        }
        if(newProgress >= 60) {
            View webView = host.webView;
            if(webView.getVisibility() != View.VISIBLE) webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, newProgress);
        curt();
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        curt();

    }
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewConfigurator webViewConfigurator = this.host;
        webViewConfigurator.getClass();
        // When no activity is set, the title is dropped.
        MainActivity activity = webViewConfigurator.host;
        if(activity != null) activity.setUrlText(title);
        curt();
    }

    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {

        // The prompt text is built from decoded fragments placed around the host name of the
        // current page URL.
        final String messagePrefix = StringDecoder.decode(decodeText(""));
        // Any failure while building the dialog, such as a page URL that new URL cannot parse,
        // denies the request at once without retaining the decision.
        try {
            PromptDialog dialog = new PromptDialog(host.context);
            final String title = host.context.getString(R.string.alert_title);
            final String message = messagePrefix + new URL(host.webView.getUrl()).getHost() + StringDecoder.decode(decodeText(""));

            final String allowText = StringDecoder.decode(decodeText("")); 
            final String denyText = StringDecoder.decode(decodeText("")); 

            dialog.title = title;
            dialog.message = message;
            dialog.positiveText = allowText;
            // The allow button answers through GeoPermissionHandler, which gets the callback and
            // origin; the deny button uses PromptCancelListener.
            dialog.positiveListener = new GeoPermissionHandler(this, callback, origin);
            dialog.negativeText = denyText;
            dialog.negativeListener = new PromptCancelListener(0, this);
            dialog.show();
        } catch (Exception e) {
            callback.invoke(origin, false, false);
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        curt();
    }

    public void onHideCustomView() {
        // When custom views are disabled, onShowCustomView never attaches one, so there is nothing
        // to undo.
        if (!(AppSettings.customViewDisabled)){
            WebViewConfigurator webViewConfigurator = host;
            if (webViewConfigurator.customView == null){
            	curt();
            	return;
            }

            Context curContext = host.context;

            // The orientation setting is compared with a decoded value: a match requests 0
            // (landscape), anything else 1 (portrait).
            int orientation = AppSettings.screenOrientation.equals(decodeText("")) ? 0 : 1;
            ((Activity) curContext).setRequestedOrientation(orientation);

            // Order matters: the view is detached and the field cleared before the callback is
            // told, and the web view hidden during fullscreen is shown again last.
            webViewConfigurator.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) webViewConfigurator.context).getWindow().getDecorView()).removeView(webViewConfigurator.customView);
            webViewConfigurator.customView = null;
            webViewConfigurator.customViewCallback.onCustomViewHidden();
            webViewConfigurator.webView.setVisibility(View.VISIBLE);
            if(curContext instanceof MainActivity){
                MainActivity mainActivity = (MainActivity) webViewConfigurator.context;
                // Restores the user's fullscreen preference after video fullscreen forced it on.
                mainActivity.setFullscreen(AppSettings.fullscreenMode);
            }
        }
        curt();
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Posts event code 332341 on the default EventBus and sets both SdkInitApplication flags
        // before any branch, so this happens on every call.
        MessageEvent event = new MessageEvent(332341, null);
        EventBus.getDefault().post(event);
    	SdkInitApplication.enabled = true;
        SdkInitApplication.ready = true;

        Context customContext = host.context;

        // Fullscreen is requested even when custom views are disabled.
        if (customContext instanceof MainActivity){
        	MainActivity mainActivity = (MainActivity) host.context;
            mainActivity.setFullscreen(true);
        }

        // With custom views disabled, the player is told at once that its view is hidden.
        if (AppSettings.customViewDisabled) {
            callback.onCustomViewHidden();
        }
        else {
            // The web view is hidden before the duplicate check, so it also stays hidden when a
            // view is already shown.
            host.webView.setVisibility(View.GONE);

            // A second request while a view is showing is refused by hiding the new one; the
            // existing customView stays attached.
            if (host.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                curt();
                return;
            }

            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so it is detached first.
            if (view.getParent() != null){
            	ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // customView and customViewCallback are set together; onHideCustomView relies on both.
            host.customView = view;
            ((ViewGroup) ((Activity) host.context).getWindow().getDecorView()).addView(host.customView, params);
            host.customViewCallback = callback;
            
        }
        // Requires the context to be MainActivity; the popup is anchored below view R.id.dm and
        // handed to PopupDismissTask.
        if (AppSettings.popupEnabled){
        	MainActivity mainActivity = (MainActivity) customContext;
            PopupWindow popupWindow = mainActivity.popupMenu;
            popupWindow.showAsDropDown(mainActivity.findViewById(R.id.dm));

            new PopupDismissTask(popupWindow).start();
        }
        super.onShowCustomView(view, callback);
        curt();
    }
    /*
     * Alerts and Confirms
     */
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        // Returning true tells the WebView this client shows the dialog, so page script waits
        // until a listener settles the result; on any failure the result is cancelled so the page
        // is not left waiting.
        try {
            Context curContext = host.context;

            PromptDialog dialog = new PromptDialog(host.context);
            dialog.title = curContext.getString(R.string.alert_title);
            dialog.message = message;
            dialog.positiveText = curContext.getString(R.string.ok);
            // Both listeners share the result and differ only by mode number, 1 for the positive
            // button and 0 for the negative.
            dialog.positiveListener = new JsResultListener(result, 1);
            dialog.negativeText = curContext.getString(R.string.cancel);
            dialog.negativeListener = new JsResultListener(result, 0);
            dialog.show();
        } catch (Exception e) {
            result.cancel();
        }

        return true;
    }
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        PromptDialog dialog = new PromptDialog(host.context);
        dialog.title = host.context.getString(R.string.confirm_title);
        dialog.message = message;
        dialog.positiveText = host.context.getString(R.string.ok);
        // Confirm uses modes 3 and 2, distinct from the alert's 1 and 0.
        dialog.positiveListener = new JsResultListener(result, 3);
        dialog.negativeText = host.context.getString(R.string.cancel);
        dialog.negativeListener = new JsResultListener(result, 2);
        dialog.show();

        return true;
    }
    public void onPermissionRequest(final PermissionRequest request) {
    	((Activity) host.context).runOnUiThread(new DispatchRunnable(this, 11, request));
        curt();
    }

	/**
	 * Base64-decodes the input, keeps the second segment after splitting, and applies text
	 * replacements; any exception, such as bad base64 or too few segments, returns the input
	 * unchanged.
	 */
	public static String decodeText(String s) {
        try {
        	String _base64_decoded_string = new String(Base64.decode(s, Base64.DEFAULT)).split("")[1];
            return _base64_decoded_string
            .replace("\\'","'")
            .replace("", "\n")
            .replace("", "");
        } catch (Exception e) {
            return s;
        }
    } 

	public static void noop(String s, String s1) {}

	public static String curt() { return "";}
 
}
