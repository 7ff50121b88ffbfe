/*
 * Owns the scanner's camera, which is a static shared by all instances. openCamera binds it to a
 * surface and starts the preview once, and each request method re-arms one reused callback object
 * with a new handler and message code. Both requests check previewing, so they do nothing until
 * openCamera has started the preview.
 */
package app.camera;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

// The one camera of the scanner: opens it on the preview surface and hands out preview frames and focus results
public final class CameraManager {

    public static CameraManager instance;
    public static Camera camera;

    public final Application context;
    public final boolean useOneShotCallback = true;   // frames are asked for one at a time
    public final PreviewFrameCallback previewCallback;
    public final FocusCallback autoFocusCallback;
    public boolean previewing;

    public CameraManager(Application context) {
        this.context = context;
        previewCallback = new PreviewFrameCallback();
        autoFocusCallback = new FocusCallback();
    }

    public void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // An already open static camera is reused; Camera.open returns null when there is no
            // back-facing camera, and that becomes an IOException for the caller.
            camera = Camera.open();
            if (camera == null) throw new IOException();
        }
        camera.setPreviewDisplay(holder);
        // The preview is started only once, so a second call only rebinds the display surface.
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    // The next preview frame goes to handler as message (arg1/arg2 = width/height, obj = the NV21 bytes)
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.handler = handler;
            previewCallback.message = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.handler = handler;
            autoFocusCallback.message = message;
            camera.autoFocus(autoFocusCallback);
        }
    }
}
