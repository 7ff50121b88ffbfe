/*
 * Builds an AppDialog from the AlertParams it holds: title and message, up to two buttons, an
 * optional tap list, and cancel and dismiss listeners. create() reads params at call time. The
 * list's tap handler reads itemClickListener again at each tap.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public final class AlertBuilder {

    public final AlertParams params;

    public AlertBuilder(Context context) {
        params = new AlertParams(context);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        params.dismissListener = listener;
    }

    /**
     * Each call makes a new dialog from the same params, so the params can be reused.
     */
    public AppDialog create() {
        AppDialog dialog = new AppDialog(params.context);
        dialog.setTitle(params.title);
        dialog.setMessage(params.message);
        // A null text means that button is left out, whatever listener is set.
        if (params.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
        }
        if (params.items != null) {
            ListView list = new ListView(params.context);
            list.setAdapter(new ArrayAdapter<>(params.context, android.R.layout.simple_list_item_1, params.items));
            // When items are set, itemClickListener must be set too, or a tap throws. A tap
            // reports the row's position as the which argument, then closes the dialog.
            list.setOnItemClickListener((parent, view, position, id) -> {
                params.itemClickListener.onClick(dialog, position);
                dialog.dismiss();
            });
            dialog.setView(list);
        }
        // These are set even when null, so an unset listener clears any earlier one.
        dialog.setOnCancelListener(params.cancelListener);
        dialog.setOnDismissListener(params.dismissListener);
        return dialog;
    }
}
