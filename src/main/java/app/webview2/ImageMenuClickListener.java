/*
 * The X5 counterpart of LinkMenuClickListener: it reads the image URL from the hit result, lets
 * the shared act method save or share it, and loads the URL in the X5 view only when act says to
 * open it.
 */
package app.webview2;

import android.content.DialogInterface;
import com.tencent.smtt.sdk.WebView;

import nite.app.startup.MainActivity;

// The X5 web view's image menu: 0 save, 1 share, 2 open, 3 cancel, on the image URL of the hit
public final class ImageMenuClickListener implements DialogInterface.OnClickListener {

    public final ImageLongClickListener handler;
    public final WebView.HitTestResult result;

    public ImageMenuClickListener(ImageLongClickListener handler, WebView.HitTestResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = result.getExtra();
        // Bridge 1 is passed so that a data-URL save started from the X5 view is handled by that
        // view's download path.
        if (LinkMenuClickListener.act(dialog, which, (MainActivity) handler.activity, url, 1)) {
            handler.webView.loadUrl(url);
        }
    }
}
