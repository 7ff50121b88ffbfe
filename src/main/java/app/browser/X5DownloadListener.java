/*
 * Receives download starts from the X5 web view and passes only the URL on, dropping the user
 * agent, content disposition, mime type and length.
 */
package app.browser;

import com.tencent.smtt.sdk.DownloadListener;

import app.tasks.DispatchRunnable;
import nite.app.startup.MainActivity;

// The X5 web view's download listener: the link is checked off the UI thread (DispatchRunnable 9)
public final class X5DownloadListener implements DownloadListener {

    public final MainActivity activity;

    public X5DownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Each download gets a new thread; DispatchRunnable receives this listener so a later step
        // (FollowUpRunnable kind 11) can reach the activity through it.
        new Thread(new DispatchRunnable(this, 9, url)).start();
    }
}
