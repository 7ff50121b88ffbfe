/*
 * Click handler whose behaviour is chosen by kind; only kind 2 does anything. That kind names the
 * file, swaps the bar's buttons and starts a FileDownload into the public Downloads folder.
 */
package tasks;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import app.webview2.WebUtils;
import control.FileDownload;
import nite.app.startup.MainActivity;

public final class ActionClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final String url;
    public final int kind;

    public ActionClickListener(MainActivity activity, String url, int kind) {
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2: {
                // the download bar's start button: the name the server gave (WebUtils.values) or the link's last segment
                Object stored = WebUtils.values == null ? null : WebUtils.values.get(url);
                String name = stored != null ? stored.toString() : Uri.parse(url).getLastPathSegment();
                if (name == null || name.isEmpty()) {
                    name = "download";
                }
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The buttons are swapped before the thread starts; FileDownload re-enables the
                // primary button when it finishes or fails.
                activity.primaryButton.setEnabled(false);
                activity.secondaryButton.setEnabled(true);
                FileDownload.start(activity, url, new File(dir, name));
                break;
            }
            // Any other kind ignores the click.
            default:
        }
    }
}
