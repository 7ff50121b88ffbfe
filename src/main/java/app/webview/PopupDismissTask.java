/*
 * Waits on its own thread and then posts the dismiss to the main handler, because a PopupWindow
 * must be closed on the UI thread.
 */
package app.webview;

import android.widget.PopupWindow;

import nite.app.startup.SdkInitApplication;

// Closes the fullscreen video's popup menu a few seconds after it shows
public final class PopupDismissTask extends Thread {

    public static long delayMillis = 3000L;
    public final PopupWindow popup;

    public PopupDismissTask(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            // If the wait is interrupted, the task ends and the popup stays open.
            return;
        }
        SdkInitApplication.mainHandler.post(popup::dismiss);
    }
}
