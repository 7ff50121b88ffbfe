/*
 * Sets up an X5 WebView for the main activity and drives its progress bar. The constructor builds
 * the page client, chrome client and JavaScript bridge around this object. It then applies the
 * saved text zoom and fixed browser settings, and attaches the clients last. The settings come
 * from AppSettings and PageUtils, and the preference store is created lazily and shared through
 * AppSettings.prefs. animateProgress keeps one ValueAnimator in progressAnimator and replaces it
 * on each call, so at most one progress animation runs at a time.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.browser.WebViewHandler;
import nite.app.startup.MainActivity;
import nite.app.startup.SdkInitApplication;
import nite.app.startup.StringDecoder;
import nite.app.startup.webview.ScrollTouchWebView;

import statusbar.PageUtils;
import config.AppSettings;

public final class WebViewConfigurator {
    public final MainActivity host;
    public final ScrollTouchWebView webView;
    public final ProgressBar progressBar;
    public final Context context;
    public View fullscreenView;
    public WebSettings settings;
    /**
     * The single progress animation in flight; animateProgress cancels a running one before
     * storing its replacement here.
     */
    public ValueAnimator progressAnimator;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public int state = 0;

    /**
     * Returns a constant empty string, used below as preference name, preference key and the
     * comparison value for the user agent.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Requires SdkInitApplication.instance to be set before construction, and throws
     * IllegalStateException otherwise. The handlers receive this object before its fields are
     * assigned, but they are only attached to the view at the end.
     */
    public WebViewConfigurator(MainActivity host, ScrollTouchWebView webView, ProgressBar progressBar, MainActivity context) {
        new ArrayList<>();
        WebViewHandler webCallbackHandler = new WebViewHandler(1, this);
        ChromeClient2 webChromeClientHandler = new ChromeClient2(this);
        JsBridge2 jsBridge;
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        settings = webView.getSettings();
        jsBridge = new JsBridge2(this);
        emptyString();
        String key = StringDecoder.decode(decodeString(""));
        ignore(emptyString(), emptyString());
        // Exposes the bridge to page scripts under the name produced by decodeString and
        // StringDecoder.
        webView.addJavascriptInterface(jsBridge, key);
        int zoomDefault = PageUtils.textZoom;
        settings.setBlockNetworkImage(false);

        Context app = SdkInitApplication.instance;
        if(app != null) {
            int zoom = PageUtils.textZoom;
            emptyString();
            if(AppSettings.prefs == null) {
                // Mode 4 is Context.MODE_MULTI_PROCESS. The store is opened once and cached in
                // AppSettings.prefs for later calls.
                AppSettings.prefs = app.getSharedPreferences(emptyString(), 4);
            }
            SharedPreferences pref = AppSettings.prefs;
            emptyString();
            String zoomkey = emptyString();
            ViewConfiguration.getLongPressTimeout();
            // Falls back to the current PageUtils.textZoom when nothing is stored under the key.
            zoom = pref.getInt(zoomkey, zoom);
            PageUtils.textZoom = zoom;
            // A stored zoom below 50 is treated as invalid and reset to 100; for example a stored
            // 30 becomes 100 and is written back. A stored 50 is kept.
            if (zoom < 50) {
                PageUtils.textZoom = 100;
                app = SdkInitApplication.instance;
                if (app != null) {
                    zoom = PageUtils.textZoom;
                    if (AppSettings.prefs == null) {
                        AppSettings.prefs = app.getSharedPreferences(emptyString(), 4);
                    }
                    // commit writes synchronously, so the corrected zoom is on disk before the
                    // settings below are applied.
                    AppSettings.prefs.edit().putInt(emptyString(), zoom).commit();
                } else {
                    throw new IllegalStateException();
                }
            }
            zoom = PageUtils.textZoom;
            settings.setTextZoom(zoom);
            WebSettings nativeSettings = webView.getSettings();
            nativeSettings.setJavaScriptEnabled(true);
            nativeSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            nativeSettings.setAllowFileAccess(true);
            nativeSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            nativeSettings.setSupportZoom(false);
            nativeSettings.setBuiltInZoomControls(false);
            nativeSettings.setDisplayZoomControls(false);
            nativeSettings.setUseWideViewPort(true);
            nativeSettings.setSupportMultipleWindows(false);
            nativeSettings.setLoadWithOverviewMode(true);
            String agent = AppSettings.userAgent;
            emptyString();
            ignore(emptyString(), emptyString());
            // Overrides the engine's default agent only when AppSettings.userAgent differs from
            // emptyString().
            if (!emptyString().equals(agent)) {
                nativeSettings.setUserAgentString(AppSettings.userAgent);
            }
            // -1: default cache behaviour, 2: no cache
            if (AppSettings.cacheEnabled) {
                webView.getContext();
                // The zoom variable is reused here to carry the cache mode passed to setCacheMode.
                zoom = -1;
            } else {
                zoom = 2;
            }
            nativeSettings.setCacheMode(zoom);
            nativeSettings.setDatabaseEnabled(true);
            nativeSettings.setDomStorageEnabled(true);
            nativeSettings.setGeolocationEnabled(true);
            nativeSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            // App cache follows the same AppSettings.cacheEnabled flag as the cache mode, so
            // turning caching off disables both.
            nativeSettings.setAppCacheEnabled(AppSettings.cacheEnabled);
            nativeSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            Context appContext = webView.getContext().getApplicationContext();
            emptyString();
            // Cache and database paths are private app directories from getDir, created if absent,
            // with the same mode 4.
            nativeSettings.setAppCachePath(appContext.getDir(StringDecoder.decode(decodeString("")), 4).getPath());
            Context dbContext = webView.getContext();
            emptyString();
            Thread.currentThread();
            nativeSettings.setDatabasePath(dbContext.getDir(StringDecoder.decode(decodeString("")), 4).getPath());
            nativeSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            nativeSettings.setLoadsImagesAutomatically(true);
            nativeSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            IX5WebViewExtension extension = webView.getX5WebViewExtension();
            // The extension is non-null only when the X5 core is in use. In that case three engine
            // options are packed into a Bundle and passed by name through invokeMiscMethod.
            if(extension != null) {
                Bundle data = new Bundle();
                emptyString();
                String firstKey = StringDecoder.decode(decodeString(""));
                data.putBoolean(firstKey, true);
                emptyString();
                ignore(emptyString(), emptyString());
                String secondKey = StringDecoder.decode(decodeString(""));
                data.putBoolean(secondKey, false);
                emptyString();
                ignore(emptyString(), emptyString());
                String thirdKey = StringDecoder.decode(decodeString(""));
                data.putInt(thirdKey, 1);
                extension = webView.getX5WebViewExtension();
                emptyString();
                ignore(emptyString(), emptyString());
                String method = StringDecoder.decode(decodeString(""));
                extension.invokeMiscMethod(method, data);
            }
            // Fetched again so the scroll bar setting is applied whenever an extension is
            // available, independent of the block above.
            extension = webView.getX5WebViewExtension();
            if(extension != null) {
                extension.setScrollBarFadingEnabled(false);
            }
            webView.setEnabled(true);
            webView.requestFocus();
            // Focus is requested both programmatically and from touch so the page can take
            // keyboard input right away.
            webView.requestFocus(View.FOCUS_DOWN);
            webView.requestFocusFromTouch();
            progressBar.setProgress(0);
            // A maximum of 100 lets page-load percentages be shown directly as progress.
            progressBar.setMax(100);
            progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
            progressBar.setPadding(-5, 0, -5, 0);
            progressBar.setSecondaryProgress(0);
            // Clients are attached last, after all settings are applied, so callbacks only start
            // once configuration is complete.
            webView.setWebViewClient(webCallbackHandler);
            webView.setWebChromeClient(webChromeClientHandler);
            emptyString();
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Does nothing with its arguments.
     */
    public static void ignore(String first, String second) {
    }

    // Base64-decodes the input and takes its second segment; returns the input unchanged if that fails.
    public static String decodeString(String encoded) {
        String result;
        try {
            Locale.getDefault();
            // Invalid Base64, or a decoded text with fewer than two segments, throws here or at
            // the index below, and the catch returns the input unchanged.
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            Looper.getMainLooper();
            String string1 = new String(decodedBytes);
            emptyString();
            Collections.emptySet();
            String[] parts = string1.split("");
            Thread.yield();
            result = parts[1];
        } catch (Exception exception) {
            emptyString();
            return encoded;
        }
        Locale.getDefault();
        emptyString();
        ignore("\\'", "\\'");
        emptyString();
        ignore("'", "'");
        // Turns escaped single quotes back into plain ones, so a segment of \'a\' becomes 'a'.
        String transformedString = result.replace("\\'", "'");
        System.currentTimeMillis();
        emptyString();
        ignore("", "");
        emptyString();
        Thread.currentThread();
        transformedString = transformedString.replace("", "\n");
        SystemClock.uptimeMillis();
        emptyString();
        SystemClock.elapsedRealtime();
        emptyString();
        SystemClock.uptimeMillis();
        transformedString = transformedString.replace("", "");
        Collections.emptySet();
        emptyString();
        return transformedString;
    }

    /**
     * Animates the bar from start to end over duration milliseconds; animateProgress(20, 100, 300)
     * moves 20 to 100 in 300 ms, quickly at first and slower near the end.
     */
    public final void animateProgress(final int start, final int end, int duration) {
        if (((progressAnimator != null) && progressAnimator.isRunning())) {
            // Update listeners are removed before cancel so the old animator stops changing the
            // bar once the new one starts.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(start, end);
        // Both listeners get this object, which lets them reach progressBar and the other shared
        // fields.
        progressAnimator.addUpdateListener(new ProgressAnimatorUpdateListener(1, this));
        progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        emptyString();
    }
}
