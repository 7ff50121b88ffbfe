/*
 * Passes only the link from the system web view's download request, together with this listener
 * and task code 8, to a DispatchRunnable on a fresh thread. The user agent, disposition, MIME type
 * and length are ignored.
 */
package dialog;

import android.webkit.DownloadListener;

import app.tasks.DispatchRunnable;

// The system web view's download listener: the link is checked off the UI thread (DispatchRunnable 8)
public final class SystemDownloadListener implements DownloadListener {

    public final Object owner;

    public SystemDownloadListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        new Thread(new DispatchRunnable(this, 8, url)).start();
    }
}
