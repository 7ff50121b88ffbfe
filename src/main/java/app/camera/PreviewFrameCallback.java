/*
 * The preview size is read from the camera parameters on every frame; clearing handler after the
 * send drops later frames until the next request sets it again.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;

// Sends one preview frame to the handler that asked for it
public final class PreviewFrameCallback implements Camera.PreviewCallback {

    public Handler handler;
    public int message;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (handler != null) {
            handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            handler = null;
        }
    }
}
