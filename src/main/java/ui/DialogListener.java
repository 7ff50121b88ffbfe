/*
 * Answers a DispatchRunnable dialog's button and dismissal, choosing by kind. Only kind 1 does
 * anything, and only on a button press.
 */
package ui;

import android.content.DialogInterface;

import app.tasks.DispatchRunnable;

// The saved-file dialog of DispatchRunnable 12: 1 its button closes it, 0 its dismissal (nothing left to do)
public final class DialogListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    public final DispatchRunnable task;
    public final int kind;

    public DialogListener(DispatchRunnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pressed button (which) is ignored, so any button closes the dialog.
        if (kind == 1) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
