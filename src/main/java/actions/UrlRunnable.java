/*
 * Runs a deferred URL action chosen by kind: kind 3 passes the activity and URL to
 * WebUtils.bindButtons, and every other kind falls through to an empty default and does nothing.
 */
package actions;

import android.app.Activity;

import app.webview2.WebUtils;
import nite.app.startup.MainActivity;

public final class UrlRunnable implements Runnable {

    public final MainActivity host;
    public final Activity activity;
    public final String url;
    public final int kind;

    public UrlRunnable(MainActivity host, Activity activity, String url, int kind) {
        this.host = host;
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                // a link that serves a file: show the download bar and start
                WebUtils.bindButtons(activity, url);
                break;
            default:
        }
    }
}
