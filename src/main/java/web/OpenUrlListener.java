/*
 * Passes the stored link to MainActivity.openExternalIntent when the dialog's button is pressed.
 */
package web;

import android.content.DialogInterface;

import nite.app.startup.MainActivity;

// The start notice's positive button: opens the notice link in another app (a browser); the app's
// own web view is still behind the start screen, which loads home over it when it closes
public final class OpenUrlListener implements DialogInterface.OnClickListener {

    public final MainActivity host;
    public final String url;

    public OpenUrlListener(MainActivity host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is not closed here; AlertDialog's own buttons dismiss it after this listener
        // returns.
        MainActivity.openExternalIntent(host, url);
    }
}
