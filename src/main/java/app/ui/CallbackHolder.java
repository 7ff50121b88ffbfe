/*
 * Keeps only the activity reference it is given and has no behaviour of its own.
 */
package app.ui;

import android.app.Activity;

// Held by CameraActivity for its lifetime; the scanner calls nothing on it
public final class CallbackHolder {

    public final Activity activity;

    public CallbackHolder(Activity activity) {
        this.activity = activity;
    }
}
