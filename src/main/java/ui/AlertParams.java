/*
 * Mutable holder that AlertBuilder reads. Every field except context starts null, which means no
 * button, no list or no listener.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;

// What an AlertBuilder's dialog shows and whom it tells
public final class AlertParams {

    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    /**
     * Shown as a one-line list; a row tap passes its index to itemClickListener.
     */
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
