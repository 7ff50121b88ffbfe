/*
 * Arms once per request: it posts the result with success boxed as the message object, then clears
 * handler, so a later focus callback sends nothing until requestAutoFocus sets it again.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;

// Tells the handler a focus ended, 1.5 s later, so that it can focus again
public final class FocusCallback implements Camera.AutoFocusCallback {

    public Handler handler;
    public int message;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(message, success), 1500L);
            handler = null;
        }
    }
}
