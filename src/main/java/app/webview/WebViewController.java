/*
 * Configures a TouchWebView once, in the constructor. It registers a JsBridge under a decoded
 * interface name, restores text zoom from the "spn" preferences, and applies script, storage,
 * cache, zoom and content settings. It also focuses the view, styles the progress bar, and
 * installs BrowserWebClient and ChromeClient, both given this controller so they can use its
 * public fields. animateProgress drives progress through one ValueAnimator, replacing any run
 * still going.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.browser.BrowserWebClient;

import config.AppSettings;

import nite.app.startup.MainActivity;
import nite.app.startup.SdkInitApplication;
import nite.app.startup.StringDecoder;
import nite.app.startup.webview.TouchWebView;

import statusbar.PageUtils;

/** WebView configuration and lifecycle.
 */
public final class WebViewController {

    public final TouchWebView webView;
    public WebSettings settings;
    public final ProgressBar progressBar;
    public int progress = 0;
    public final Context context;
    public final MainActivity host;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Holds at most one running animation; animateProgress cancels it before creating the next.
     */
    public ValueAnimator progressAnimator;
    public View videoLoadingView;

	public WebViewController(MainActivity host, TouchWebView webView, ProgressBar progressBar, MainActivity context){
		tag();
		this.host = host;
		this.webView = webView;
		this.progressBar = progressBar;
		this.context = context;

		this.settings = webView.getSettings();
		JsBridge jsBridge = new JsBridge(this);

		String iface = StringDecoder.decode(decodeText("w7nHmsSJw7nun4jEiXg1akR1c1NEeDVqRnE4U0RhbUYyWVY5dlltckhtTVdyeElQRHVjTzZ4SU09w7nun4jEiceax5TEiw=="));
		webView.addJavascriptInterface(jsBridge, iface);

		settings.setBlockNetworkImage(false);

		// The application instance must exist before any WebView is configured; otherwise this
		// throws IllegalStateException.
		Context app = SdkInitApplication.instance;
		if(app == null) {
			throw new IllegalStateException();
		}
		int defaultZoom = PageUtils.textZoom;

		if(AppSettings.prefs == null) {
			// Preferences are opened lazily with mode 4 (MODE_MULTI_PROCESS) and cached in the
			// static AppSettings.prefs for later use.
			AppSettings.prefs = app.getSharedPreferences("spn", 4);
		}
		SharedPreferences prefs = AppSettings.prefs;
		// The "ts" key falls back to the current PageUtils.textZoom when no value is saved.
		int savedZoom = prefs.getInt("ts", defaultZoom);
		PageUtils.textZoom = savedZoom;

		// Text zoom below 50% is reset to 100% and saved
		if(savedZoom < 50) {
			int resetZoom = 100;
			PageUtils.textZoom = resetZoom;
			Context appContext = SdkInitApplication.instance;
			if(appContext == null) {
				throw new IllegalStateException();
			}

			int textZoom = PageUtils.textZoom;
			if(AppSettings.prefs == null) {
				AppSettings.prefs = appContext.getSharedPreferences("spn", 4);
			}
			// Example: a saved 30 becomes 100 and is written with commit, which writes
			// synchronously, so the next launch reads 100.
			AppSettings.prefs.edit().putInt("ts", textZoom).commit();
		}

		settings.setTextZoom(PageUtils.textZoom);

		// Settings are fetched again into a local that shadows the field.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		settings.setLoadWithOverviewMode(true);

		String ua = AppSettings.userAgent;
		// An empty configured user agent keeps the WebView default.
		if(!"".equals(ua)) settings.setUserAgentString(AppSettings.userAgent);
		// With caching disabled, LOAD_NO_CACHE makes every load go to the network.
		int cacheMode = AppSettings.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE;
		settings.setCacheMode(cacheMode);

		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// Creates the private directory; its path is not used here
		Context wvContext = webView.getContext().getApplicationContext();
		wvContext.getDir(StringDecoder.decode(decodeText("Ye6fiMSLw7nun4jEiTdwK0l4NVRFaGNlWXhhdkVnMk5oWTJobHg1akZxOFNEeDVySG5NU0bDue6fiMSJw7nHmsSN")), 4).getPath();

		Context dbContext = webView.getContext();
		// getDir creates the private directory if absent; its path becomes the database location.
		String path = dbContext.getDir(StringDecoder.decode(decodeText("x5THlMSNw7nun4jEiXg1ckZxOFNIeDVqRnE4U0RaR0YwWVdKaGMyWEhtTVdyeElQRnEyTEVodz09w7nun4jEicecx5jEjw==")), 4).getPath();
		settings.setDatabasePath(path);

		// HTTPS pages will not load HTTP subresources.
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		settings.setLoadsImagesAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webView.setEnabled(true);
		webView.requestFocus();
		webView.requestFocus(View.FOCUS_DOWN);
		webView.requestFocusFromTouch();

		progressBar.setProgress(0);
		progressBar.setMax(100);

		progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
		progressBar.setPadding(-5, 0, -5, 0);
		progressBar.setSecondaryProgress(0);

		BrowserWebClient browserWebClient = new BrowserWebClient(1, this);
		ChromeClient chromeClient = new ChromeClient(this);

		webView.setWebViewClient(browserWebClient);
		webView.setWebChromeClient(chromeClient);
		tag();
	}

 	public static String decodeText(String s) {
        try {
        	String _base64_decoded_string = new String(Base64.decode(s, Base64.DEFAULT)).split("\u00f9\ue7c8\u0109")[1];
            return _base64_decoded_string
            .replace("\\'","'")
            .replace("\\n","\n")
            .replace("\\r", "");
        } catch (Exception e) {
            return s;
        }
    }

    public static void noop(String s, String s2) {}

    // Animates the progress value from startValue to endValue
    public final void animateProgress(int startValue, int endValue, int duration) {
    	tag();
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Update listeners are removed before cancel so the old run pushes no further values
            // once the new one starts.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(startValue, endValue);
        progressAnimator.addUpdateListener(new ProgressAnimatorUpdateListener(0, this));
        progressAnimator.addListener(new ProgressAnimatorListener(0, this));

        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        tag();
    }

    public static String tag() {
		return "wxl4luylsrkexnpyth05c7dm0zo5ik57rdacj" ;  
	}
}
