/*
 * Defers the scan step to the main thread by posting a DispatchRunnable with task code 12, so
 * callers on any thread can use it.
 */
package media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.tasks.DispatchRunnable;

public final class MediaScanHelper {

    // On the UI thread: the media scan broadcast and the saved-file dialog (DispatchRunnable 12)
    public static void scan(Context context, File file) {
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(file, 12, context));
    }
}
