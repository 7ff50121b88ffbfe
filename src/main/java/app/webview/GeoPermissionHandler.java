/*
 * Grants the X5 page's geolocation request for the origin captured at construction, whichever
 * button this listener is attached to.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

// The page may use the location: granted for its origin, and remembered
public final class GeoPermissionHandler implements DialogInterface.OnClickListener {

    public final ChromeClient2 client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeoPermissionHandler(ChromeClient2 client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The arguments are origin, allow and retain; the dialog is dismissed after the page has
        // been answered.
        callback.invoke(origin, true, true);
        dialog.dismiss();
    }
}
