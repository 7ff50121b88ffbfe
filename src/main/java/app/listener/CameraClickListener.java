/*
 * One listener class serves three scanner buttons, picked by the kind given at construction; any
 * other kind does nothing.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import nite.app.startup.scan.activity.CameraActivity;

// The scanner's buttons: 0 album (pick an image, request 100), 1 flash, 2 the status line (scan again)
public final class CameraClickListener implements View.OnClickListener {

    public final CameraActivity activity;
    public final int kind;

    public CameraClickListener(CameraActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for an image that can be opened
                // as a stream, and the pick comes back to the activity's onActivityResult with
                // request code 100.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 100);
                break;
            }
            case 1:
                activity.flashOn = !activity.flashOn;
                activity.updateFlashMode();
                break;
            case 2:
                // cameraThread is null until the capture handler exists, and
                // restartPreviewAndDecode ignores the tap unless a code has already been found.
                if (activity.cameraThread != null) activity.cameraThread.restartPreviewAndDecode();
                break;
        }
    }
}
