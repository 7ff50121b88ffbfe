/*
 * Callers fill the public fields first, and show() then builds an AlertDialog from them and
 * displays it in one call.
 */
package app.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// A two-button dialog: exit question, page alerts and confirms, permission prompts
public final class PromptDialog {

    public final Context context;
    public String title;
    public String message;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public PromptDialog(Context context) {
        this.context = context;
    }

    /**
     * setCancelable(false) means back or an outside tap cannot close the dialog, so only one of
     * the two buttons ends it; the dialog is returned so the caller can dismiss it.
     */
    public AlertDialog show() {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(false).create();
        dialog.show();
        return dialog;
    }
}
