/*
 * The constructor starts the decode thread, so each scanner session owns one. Frames go from the
 * camera to the decode thread's handler and come back here as d6 or d5; d5 at once asks for the
 * next frame, so scanning loops until a code is found, while focus repeats on its own do_
 * messages.
 */
package app.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;

import app.camera.CameraManager;
import app.main.R;
import nite.app.startup.scan.activity.CameraActivity;
import web.MessageEvent;

// The scanner's main-thread handler: asks for frames until the decode thread finds a code, then hands the text
// to the browser (MessageEvent 33221) and closes the scanner. state: 1 scanning, 2 found, 3 done (paused).
public final class CaptureHandler extends Handler {

    public final CameraActivity activity;
    public final DecodeThread decodeThread;
    public int state;

    public CaptureHandler(CameraActivity activity, Collection<BarcodeFormat> formats, String charset) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, formats, charset);
        decodeThread.start();
        // Starting at 2 lets the restart call below pass its guard.
        state = 2;
        restartPreviewAndDecode();
    }

    public void restartPreviewAndDecode() {
        if (state == 2) {
            state = 1;
            requestFrame();
            CameraManager.instance.requestAutoFocus(this, R.id.do_);
        }
    }

    private void requestFrame() {
        try {
            // Waits until the decode thread has created its handler, so the camera is never handed
            // a null target; an interrupt is ignored and the request goes ahead.
            decodeThread.readyLatch.await();
        } catch (InterruptedException e) {
        }
        CameraManager.instance.requestPreviewFrame(decodeThread.handler, R.id.d4);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.do_:
                // Focus is asked for again only while scanning.
                if (state == 1) CameraManager.instance.requestAutoFocus(this, R.id.do_);
                break;
            case R.id.d6:
                state = 2;
                EventBus.getDefault().post(new MessageEvent(33221, ((Result) msg.obj).getText()));
                activity.finish();
                break;
            case R.id.d5:
                state = 1;
                requestFrame();
                break;
        }
    }
}
