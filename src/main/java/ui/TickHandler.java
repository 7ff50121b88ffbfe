/*
 * Main-looper Handler for MainActivity. Message 0 runs the X5 extras; message 1 builds the page's
 * web view. setUpPage chooses the X5 view or the system web view from SdkInitApplication.active at
 * the moment it runs. It inserts the chosen view into browserLayout and attaches its client,
 * long-press, download and configuration objects. Both branches store the view in webContainer,
 * which covers either type.
 */
package ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;

import app.browser.BrowserWebClient;
import app.browser.X5DownloadListener;
import app.browser.WebViewHandler;
import app.browser.X5ToolbarBridge;
import app.webview.WebViewConfigurator;
import app.webview.WebViewController;
import app.webview2.ImageLongClickHandler;
import app.webview2.ImageLongClickListener;
import app.webview2.WebUtils;
import config.AppSettings;
import dialog.SystemDownloadListener;
import nite.app.startup.MainActivity;
import nite.app.startup.SdkInitApplication;
import nite.app.startup.webview.ScrollTouchWebView;
import nite.app.startup.webview.TouchWebView;

// MainActivity's timed work: 1 sets up the page once the layout is in place, 0 runs the X5 extras after a page
public final class TickHandler extends Handler {

    public final MainActivity activity;

    public TickHandler(MainActivity activity) {
        // Bound to the main looper so that views are created and added on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                activity.invokeX5Misc();
                return;
            case 1:
                setUpPage();
                return;
            // Other message codes are ignored.
            default:
        }
    }

    private void setUpPage() {
        // Runs first because both branches pass activity.progressBar to their configuring object.
        activity.initProgressBar();
        // Stored before the web view is built.
        WebUtils.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // -1 is match-parent width; a height of 0 with weight 1 makes the web view take the
        // layout's leftover height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0, 1f);
        // The web view goes below the progress bar and its popup anchor
        int index = activity.browserLayout.indexOfChild(activity.findViewById(webapp.main.R.id.dm)) + 1;
        // If the X5 callback has not reported yet, this is false and the system web view is used.
        if (SdkInitApplication.active) {
            ScrollTouchWebView webView = new ScrollTouchWebView(activity, null);
            activity.x5WebView = webView;
            activity.webContainer = webView;
            activity.browserLayout.addView(webView, index, params);
            new WebViewConfigurator(activity, webView, activity.progressBar, activity);
            webView.setWebViewClient(new WebViewHandler(0, activity));
            webView.setOnLongClickListener(new ImageLongClickListener(activity, webView));
            webView.setDownloadListener(new X5DownloadListener(activity));
            // Only the X5 view gets this JavaScript interface, under the name X5ToolbarBridge.
            webView.addJavascriptInterface(new X5ToolbarBridge(activity), "X5ToolbarBridge");
        } else {
            TouchWebView webView = new TouchWebView(activity, null);
            activity.systemWebView = webView;
            activity.webContainer = webView;
            activity.browserLayout.addView(webView, index, params);
            new WebViewController(activity, webView, activity.progressBar, activity);
            webView.setWebViewClient(new BrowserWebClient(0, activity));
            webView.setOnLongClickListener(new ImageLongClickHandler(activity, webView));
            // The system view's downloads go through SystemDownloadListener and its
            // DispatchRunnable code 8.
            webView.setDownloadListener(new SystemDownloadListener(activity));
        }
        // Without the native start screen nothing else loads the home page
        if (!AppSettings.nativeUiEnabled) {
            // Loads the start page once the web view exists, which is why it comes after the
            // branches.
            activity.buildDeviceUrl();
        }
    }
}
