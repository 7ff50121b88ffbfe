/*
 * Closes the host activity whenever the expired dialog's button is pressed, whatever the button.
 */
package license;

import android.content.DialogInterface;

import nite.app.startup.MainActivity;

// The expired dialog's only button: closes the app, which stays blocked
public final class ExpiryDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity host;
    public final String key;
    public final String secret;

    public ExpiryDialogListener(MainActivity host, String key, String secret) {
        this.host = host;
        this.key = key;
        this.secret = secret;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.finish();
    }
}
