package app.webview2;

import android.content.DialogInterface;
import android.content.Intent;
import com.tencent.smtt.sdk.WebView;

import app.main.R;

import app.webview.DownloadTask;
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
        dialog.dismiss();
        MainActivity activity = (MainActivity) handler.activity;
        String url = result.getExtra();
        switch (which) {
            case 0:
                if (url.startsWith("data:")) {
                    activity.runOnUiThread(new DownloadTask(activity, "", url, 1));
                } else {
                    WebUtils.bindButtons(activity, url);
                }
                break;
            case 1: {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, url);
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.aj)));
                break;
            }
            case 2:
                handler.webView.loadUrl(url);
                break;
            default:
        }
    }
}
