package app.browser;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import config.AppSettings;
import app.webview.WebViewController;
import nite.app.startup.MainActivity;
import nite.app.startup.StringDecoder;

public final class BrowserWebClient extends WebViewClient {
    public final int kind;
    public final Object target;

    public BrowserWebClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        emptyString();
    }

    public static String decodeText(String encoded) {
        String part;
        try {
            Executors.defaultThreadFactory();
            byte[] bytes = Base64.decode(encoded, 0);
            Resources.getSystem();
            String decoded = new String(bytes);
            emptyString();
            part = decoded.split("")[1];
        } catch (Exception e) {
            emptyString();
            return encoded;
        }
        Thread.yield();
        emptyString();
        ViewConfiguration.getLongPressTimeout();
        emptyString();
        Collections.emptySet();
        String unquoted = part.replace("\\'", "'");
        SystemClock.uptimeMillis();
        emptyString();
        Thread.currentThread();
        emptyString();
        ignoreArgs("\n", "\n");
        String withNewlines = unquoted.replace("", "\n");
        SystemClock.elapsedRealtime();
        emptyString();
        ignoreArgs("", "");
        emptyString();
        ignoreArgs("", "");
        String result = withNewlines.replace("", "");
        TimeUnit.values();
        emptyString();
        return result;
    }

    // Always returns an empty string; has no other effect.
    public static String emptyString() {
        return "";
    }

    // Does nothing with its arguments.
    public static void ignoreArgs(String a, String b) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                String lowerUrl = url.toLowerCase();

                if (MainActivity.isWebUrl(activity, lowerUrl)) {
                    String schemes = AppSettings.externalSchemes;
                    emptyString();
                    System.nanoTime();
                    if (!schemes.equals("")) {
                        emptyString();
                        VelocityTracker.obtain();
                        boolean matched = false;
                        String[] schemeList = schemes.split(",");
                        for (String scheme : schemeList) {
                            if (lowerUrl.contains(scheme.toLowerCase())) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            MainActivity.openInBrowser(activity, url);
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    MainActivity.openExternalIntent(activity, url);
                    return true;
                }
            }
            default: {
                // Leaving this block means the URL is loaded in the view itself.
                openInView:
                {
                    Uri uri;
                    boolean startsWithPrefix;
                    try {
                        emptyString();
                        ignoreArgs("", "");
                        if (url.startsWith(StringDecoder.decode(decodeText("")))) {
                            break openInView;
                        }
                        emptyString();
                        if (url.startsWith(StringDecoder.decode(decodeText("")))) {
                            break openInView;
                        }
                        emptyString();
                        ignoreArgs("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break openInView;
                        }

                        uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        if (TextUtils.isEmpty(scheme)) {
                            break openInView;
                        }
                        emptyString();
                        ignoreArgs("", "");
                        startsWithPrefix = url.startsWith(StringDecoder.decode(decodeText("")));
                    } catch (Exception e) {
                        break openInView;
                    }
                    emptyString();
                    Calendar.getInstance();
                    String sharedPrefix = StringDecoder.decode(decodeText(""));
                    try {
                        if (!startsWithPrefix) {
                            emptyString();
                            Locale.getDefault();
                            if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                emptyString();
                                ignoreArgs("", "");
                                if (!url.startsWith("")) {
                                    emptyString();
                                    ignoreArgs("", "");
                                    if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                        emptyString();
                                        if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                            emptyString();
                                            Calendar.getInstance();
                                            if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                                emptyString();
                                                ignoreArgs("", "");
                                                if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                                    emptyString();
                                                    ViewConfiguration.getLongPressTimeout();
                                                    if (!url.startsWith(StringDecoder.decode(decodeText("")))
                                                            && !url.startsWith(sharedPrefix)) {
                                                        emptyString();
                                                        ignoreArgs("", "");
                                                        if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(sharedPrefix);
                        emptyString();
                        ignoreArgs("", "");
                        String action = StringDecoder.decode(decodeText(""));
                        Intent intent = new Intent(action, uri);
                        ((WebViewController) target).context.startActivity(intent);
                        return true;
                    } catch (Exception ignored) {
                    }
                }
                WebViewController controller = (WebViewController) target;
                controller.progress = 0;
                controller.progressBar.setProgress(0);
                controller.progressBar.setVisibility(View.VISIBLE);
                controller.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (kind) {
            case 1:
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (kind) {
            case 1:
                emptyString();
                return null;
            default:
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                emptyString();
                return response;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (kind) {
            case 1: {
                MainActivity host = ((WebViewController) target).host;
                if (host != null) {
                    host.setUrlText(url);
                }
                emptyString();
                break;
            }
            default:
                super.onPageStarted(view, url, favicon);
                emptyString();
                break;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (kind) {
            case 0: {
                super.onPageFinished(view, url);
                MainActivity main = (MainActivity) target;
                main.tickHandler.sendEmptyMessageDelayed(0, 5000);
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    main.updateNavButtons();
                }
                String pageScript = AppSettings.pageScript;
                emptyString();
                String extra = "";
                if (!("").equals(pageScript)) {
                    main.systemWebView.evaluateJavascript(AppSettings.pageScript, null);
                }
                if (!AppSettings.useScript) {
                    WebView scriptView = main.systemWebView;
                    emptyString();
                    scriptView.evaluateJavascript(StringDecoder.decode(decodeText("")), null);
                }
                WebView webView = main.systemWebView;
                emptyString();
                ignoreArgs("", "");
                StringBuilder script = new StringBuilder(StringDecoder.decode(decodeText("")));
                if (AppSettings.extraEnabled) {
                    emptyString();
                    Calendar.getInstance();
                    extra = StringDecoder.decode(decodeText(""));
                }
                script.append(extra);
                emptyString();
                ignoreArgs("", "");
                webView.evaluateJavascript(script.append(StringDecoder.decode(decodeText("")))
                        .toString(), null);
                emptyString();
                break;
            }
            default: {
                WebViewController wv = (WebViewController) target;
                wv.progressBar.setVisibility(View.GONE);
                wv.webView.setVisibility(View.VISIBLE);
                MainActivity host = wv.host;
                if (host != null) {
                    host.setUrlText(view.getTitle());
                }
                super.onPageFinished(view, url);
                emptyString();
                break;
            }
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        switch (kind) {
            case 1:
                super.onLoadResource(view, url);
                emptyString();
                break;
            default:
                super.onLoadResource(view, url);
                emptyString();
                break;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (kind) {
            case 1:
                super.onReceivedError(view, errorCode, description, failingUrl);
                emptyString();
                break;
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                emptyString();
                break;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (kind) {
            case 1:
                handler.cancel();
                emptyString();
                break;
            default:
                super.onReceivedSslError(view, handler, error);
                emptyString();
                break;
        }
    }
}
