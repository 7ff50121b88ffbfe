/*
 * Routes navigation and page-load events of a Tencent X5 WebView to one of two hosts, picked by
 * mode. In mode 0 the target is MainActivity: URLs are kept in the view, opened in a browser or
 * handed to an external intent, and finished pages get theme colouring, a delayed tick message,
 * navigation-button updates and injected scripts. In the other mode the target is a
 * WebViewConfigurator: URLs with certain schemes may start an activity, a progress bar is animated
 * while loading, and the page title is shown in the host. The request-based overload feeds into
 * the string overload only in mode 1.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import config.AppSettings;
import statusbar.PageUtils;
import app.webview.WebViewConfigurator;
import nite.app.startup.MainActivity;
import nite.app.startup.StringDecoder;

public final class WebViewHandler extends WebViewClient {

    /**
     * Callbacks cast target according to this value, so target must match it or a
     * ClassCastException follows. Mode 0 expects a MainActivity. Any other value expects a
     * WebViewConfigurator in shouldOverrideUrlLoading and onPageFinished.
     */
    public final int mode;
    public final Object target;

    public WebViewHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public static String emptyString() {
        return "";
    }

    public static void ignore(String first, String second) {
    }

    /**
     * Base64-decodes the input and keeps the second piece of a split. Any failure, such as invalid
     * Base64 or fewer than two pieces, returns the input unchanged.
     */
    public static String decodeText(String encoded) {
        String value;
        try {
            // The String constructor decodes the bytes with the platform default charset.
            String decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
            value = decoded.split("")[1];
        } catch (Exception ex) {
            return encoded;
        }
        // Turns escaped single quotes back into plain quotes.
        value = value.replace("\\'", "'");
        value = value.replace("", "\n");
        value = value.replace("", "");
        return value;
    }

    /**
     * In mode 1 this passes the request's URL to the string overload, so both callback forms share
     * one routing path; other modes use the superclass default.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return switch (mode) {
            case 1 -> shouldOverrideUrlLoading(view, request.getUrl().toString());
            default -> super.shouldOverrideUrlLoading(view, request);
        };
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                // The allow check gets the lowercased URL, but openInBrowser and
                // openExternalIntent get it as given.
                boolean isAllowed = MainActivity.isWebUrl(activity, url.toLowerCase());
                boolean matched = false;
                if (isAllowed && !AppSettings.externalSchemes.equals(emptyString())) {
                    String[] matchList = AppSettings.externalSchemes.split(",");
                    for (String item : matchList) {
                        if (url.toLowerCase().contains(item.toLowerCase())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        MainActivity.openInBrowser(activity, url);
                        return true;
                    }
                }
                // A URL that fails the allow check is consumed and passed to an external intent
                // instead of loading.
                if (!isAllowed) {
                    MainActivity.openExternalIntent(activity, url);
                    return true;
                }
                // Reaching the break means the URL was allowed and matched, or no list was set, so
                // the method returns false and the WebView loads it itself.
                break;
            }
            default: {
                WebViewConfigurator configurator = (WebViewConfigurator) target;
                try {
                    // URLs with none of the two decoded prefixes and not starting with "ftp" are
                    // handled here if they parse with a non-empty scheme. Other URLs skip to the
                    // loading path below.
                    if (!url.startsWith(StringDecoder.decode(decodeText(emptyString()))) && !url.startsWith(StringDecoder.decode(decodeText(emptyString())))
                            && !url.startsWith("ftp")) {
                        Uri uri = Uri.parse(url);
                        if (!TextUtils.isEmpty(uri.getScheme())) {
                            // launchExternal decides whether the URL is handed to an activity.
                            // Whether or not it is, a URL reaching this branch returns true, so
                            // the view never loads it.
                            boolean launchExternal = url.startsWith(StringDecoder.decode(decodeText(emptyString())));
                            String prefix = StringDecoder.decode(decodeText(emptyString()));
                            if (!launchExternal) {
                                launchExternal = url.startsWith(StringDecoder.decode(decodeText(emptyString())))
                                        || url.startsWith(emptyString())
                                        || url.startsWith(StringDecoder.decode(decodeText(emptyString())))
                                        || url.startsWith(StringDecoder.decode(decodeText(emptyString())))
                                        || url.startsWith(StringDecoder.decode(decodeText(emptyString())))
                                        || url.startsWith(StringDecoder.decode(decodeText(emptyString())))
                                        || url.startsWith(StringDecoder.decode(decodeText(emptyString())))
                                        || url.startsWith(prefix)
                                        || url.startsWith(StringDecoder.decode(decodeText(emptyString())));
                            }
                            if (launchExternal) {
                                // The intent action also comes from a decoded string, and the
                                // parsed uri is the intent's data.
                                Intent intent = new Intent(StringDecoder.decode(decodeText(emptyString())), uri);
                                configurator.context.startActivity(intent);
                            }
                            // Any other URL with a scheme is consumed without being loaded
                            return true;
                        }
                    }
                } catch (Exception ex) {
                    // ignore
                }
                // Resets the host's state and progress bar before the load so the animation starts
                // from 0. It then animates toward 95, leaving the rest for onPageFinished to hide
                // the bar.
                configurator.state = 0;
                configurator.progressBar.setProgress(0);
                configurator.progressBar.setVisibility(View.VISIBLE);
                configurator.animateProgress(0, 95, 400);
                return false;
            }
        }
        // Only mode 0 reaches this point.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                super.onPageFinished(view, url);
                // With no configured theme color, the color comes from the pixel at x 100, y 3 of
                // the view's drawing cache. A null cache skips this step.
                if (emptyString().equals(AppSettings.themeColor)) {
                    Bitmap bitmap = view.getDrawingCache();
                    if (bitmap != null) {
                        PageUtils.applyThemeColor(activity, bitmap.getPixel(100, 3));
                    }
                }
                // Queues message 0 on the activity's tickHandler 5000 ms after every finished
                // page.
                activity.tickHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.updateNavButtons();
                }
                // The configured page script runs only when it is non-empty.
                if (!emptyString().equals(AppSettings.pageScript)) {
                    activity.x5WebView.evaluateJavascript(AppSettings.pageScript, null);
                }
                // A decoded script runs when useScript is false.
                if (!AppSettings.useScript) {
                    activity.x5WebView.evaluateJavascript(StringDecoder.decode(decodeText(emptyString())), null);
                }
                WebView x5Web = activity.x5WebView;
                // Builds one script from decoded pieces, with the middle piece added only when
                // extraEnabled is set, and evaluates it in a single call.
                StringBuilder jsBuilder = new StringBuilder(StringDecoder.decode(decodeText(emptyString())));
                if (AppSettings.extraEnabled) {
                    jsBuilder.append(StringDecoder.decode(decodeText(emptyString())));
                }
                jsBuilder.append(StringDecoder.decode(decodeText(emptyString())));
                x5Web.evaluateJavascript(jsBuilder.toString(), null);
                break;
            }
            default: {
                WebViewConfigurator configurator = (WebViewConfigurator) target;
                // Hides the progress bar and shows the WebView once loading ends, then shows the
                // page title in the host's address text if a host is attached.
                configurator.progressBar.setVisibility(View.GONE);
                configurator.webView.setVisibility(View.VISIBLE);
                if (configurator.host != null) {
                    configurator.host.setUrlText(view.getTitle());
                }
                super.onPageFinished(view, url);
                break;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            // Mode 1 shows the starting URL in the host's address text, while the page title
            // replaces it in onPageFinished.
            case 1: {
                WebViewConfigurator configurator = (WebViewConfigurator) target;
                if (configurator.host != null) {
                    configurator.host.setUrlText(url);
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
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return switch (mode) {
            // Returning null tells the WebView to load the resource itself instead of using a
            // supplied response.
            case 1 -> {
                emptyString();
                yield null;
            }
            default -> super.shouldInterceptRequest(view, url);
        };
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 1:
                // Mode 1 cancels the handler, so a page with a certificate error is not loaded.
                // Other modes keep the superclass behaviour.
                handler.cancel();
                emptyString();
                break;
            default:
                super.onReceivedSslError(view, handler, error);
                emptyString();
                break;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            // Both modes pass the error to the superclass unchanged.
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
    public void onLoadResource(WebView view, String url) {
        switch (mode) {
            // Both modes pass resource loads to the superclass unchanged.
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
}
