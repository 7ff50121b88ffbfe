/*
 * One Runnable class serves four steps picked by kind, and target holds whatever that step needs.
 * Kinds 12 and 13 work as a pair: 12 decodes on the background thread, stores the text in this
 * object and posts a kind-13 runnable that wraps this object to the UI thread, where 13 reads the
 * text back through target.
 */
package app.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import org.greenrobot.eventbus.EventBus;

import app.browser.X5DownloadListener;
import app.main.R;
import app.webview2.WebUtils;
import dialog.SystemDownloadListener;
import nite.app.startup.MainActivity;
import nite.app.startup.scan.activity.CameraActivity;
import web.MessageEvent;

// 10/11: a download URL the app did not take (system / X5 download listener) opens in a browser;
// 12: decode the image picked in the scanner (on TaskRunner), 13: its outcome on the UI thread.
public final class FollowUpRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public String text;

    public FollowUpRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                // For 10 and 11, target is the DispatchRunnable that checked the link: its target
                // is the listener that received the download and its argument is the URL.
                DispatchRunnable task = (DispatchRunnable) target;
                MainActivity.openInBrowser((MainActivity) ((SystemDownloadListener) task.target).owner, (String) task.argument);
                break;
            }
            case 11: {
                DispatchRunnable task = (DispatchRunnable) target;
                MainActivity.openInBrowser(((X5DownloadListener) task.target).activity, (String) task.argument);
                break;
            }
            case 12: {
                CameraActivity activity = (CameraActivity) target;
                text = decodeImage(activity.imagePath);
                activity.runOnUiThread(new FollowUpRunnable(13, this));
                break;
            }
            case 13: {
                FollowUpRunnable job = (FollowUpRunnable) target;
                CameraActivity activity = (CameraActivity) job.target;
                // The progress dialog is dismissed first so it closes whether or not a code was
                // found.
                activity.progressDialog.dismiss();
                if (job.text != null) {
                    EventBus.getDefault().post(new MessageEvent(33221, job.text));
                    activity.finish();
                } else {
                    WebUtils.showMessage(activity, activity.getString(R.string.scan_failed));
                }
                break;
            }
        }
    }

    // The text of the QR code in the image file, or null
    public static String decodeImage(String path) {
        // A null path or a file that cannot be decoded returns null before any pixel work.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels fills ARGB ints row by row with stride width, the layout RGBLuminanceSource
        // expects; for example, a 1000 × 800 image needs 800000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // A fresh reader with no hints tries every format it supports, and a missing or
            // unreadable code throws ReaderException, which becomes null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
