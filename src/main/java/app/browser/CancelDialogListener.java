/*
 * Forwards a dialog cancel to the host activity, whose cancelFileCallbacks ends the page's pending
 * file request so it is not left waiting.
 */
package app.browser;

import android.content.DialogInterface;

import nite.app.startup.MainActivity;

// The file chooser dialog was cancelled: the page gets no file
public final class CancelDialogListener implements DialogInterface.OnCancelListener {

    public final MainActivity host;

    public CancelDialogListener(MainActivity host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.cancelFileCallbacks();
    }
}
