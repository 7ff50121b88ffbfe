/*
 * AlertDialog subclass whose close() simply dismisses it.
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;

// The dialog that AlertBuilder makes
public class AppDialog extends AlertDialog {

    public AppDialog(Context context) {
        super(context);
    }

    public void close() {
        dismiss();
    }
}
