/*
 * Any button cancels the dialog, which runs the dialog's own cancel handling instead of a plain
 * dismiss.
 */
package app.webview;

import android.content.DialogInterface;

// The location prompt refused: it closes and the page gets nothing
public final class PromptCancelListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final ChromeClient2 client;

    public PromptCancelListener(int kind, ChromeClient2 client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
