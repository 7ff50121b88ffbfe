/*
 * Handles the system web view's image menu and also holds act, the menu logic both web views
 * share. act closes the menu first; save and share are carried out inside it, and only "open" is
 * left to the caller, which loads the URL in its own web view.
 */
package app.webview2;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import app.main.R;

import app.webview.DownloadTask;
import nite.app.startup.MainActivity;

// The system web view's image menu: 0 save, 1 share, 2 open, 3 cancel, on the image URL of the hit
public final class LinkMenuClickListener implements DialogInterface.OnClickListener {

    public final ImageLongClickHandler handler;
    public final WebView.HitTestResult result;

    public LinkMenuClickListener(ImageLongClickHandler handler, WebView.HitTestResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = result.getExtra();
        if (act(dialog, which, (MainActivity) handler.activity, url, 0)) {
            handler.webView.loadUrl(url);
        }
    }

    // Saves (0) or shares (1) the image at url, saving a data URL as the given bridge's download does;
    // true when it is to be opened (2)
    static boolean act(DialogInterface dialog, int which, MainActivity activity, String url, int bridge) {
        dialog.dismiss();
        switch (which) {
            case 0:
                // A data: URL carries the image itself, so it goes to DownloadTask on the UI
                // thread; any other URL goes to WebUtils.bindButtons.
                if (url.startsWith("data:")) {
                    activity.runOnUiThread(new DownloadTask(activity, "", url, bridge));
                } else {
                    WebUtils.bindButtons(activity, url);
                }
                return false;
            case 1: {
                // The URL is shared as plain text, not the image bytes, and the chooser title
                // comes from a string resource.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, url);
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.aj)));
                return false;
            }
            default:
                // Open (2) returns true; cancel (3) and any other index return false, with the
                // menu already closed.
                return which == 2;
        }
    }
}
