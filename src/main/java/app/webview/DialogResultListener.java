/*
 * The kind fixed at construction, not the button pressed, decides whether the system web view's
 * JsResult is confirmed or cancelled, so each button gets its own instance.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

// A page's alert or confirm answered: 0/2 cancel, 1/3 confirm
public final class DialogResultListener implements DialogInterface.OnClickListener {

    public final JsResult result;
    public final int kind;

    public DialogResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1 || kind == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
