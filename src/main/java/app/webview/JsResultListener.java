/*
 * Same rule as for the system view, but on X5's JsResult: the kind given at construction, not the
 * pressed button, decides between confirm and cancel.
 */
package app.webview;

import android.content.DialogInterface;
import com.tencent.smtt.export.external.interfaces.JsResult;

// The X5 page's alert or confirm answered: 0/2 cancel, 1/3 confirm
public final class JsResultListener implements DialogInterface.OnClickListener {

    public final JsResult result;
    public final int kind;

    public JsResultListener(JsResult result, int kind) {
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
