/*
 * Dismisses the dialog on a button press and, when cancelable is false, ends the whole process.
 */
package web;

import android.content.DialogInterface;

// The start notice's negative button: closes the notice, or quits the app when it is not cancelable
public final class DismissListener implements DialogInterface.OnClickListener {

    public final boolean cancelable;

    public DismissListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!cancelable) {
            // Runs after the dismiss call, so no later steps of the app run.
            System.exit(0);
        }
    }
}
