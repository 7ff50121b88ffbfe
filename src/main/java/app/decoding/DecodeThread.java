/*
 * Builds the zxing reader once with its hints, then runs its own Looper so decoding stays off the
 * main thread. readyLatch opens only after handler is set, and CaptureHandler waits on it before
 * giving that handler to the camera.
 */
package app.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

import app.main.R;

// The decode thread: its handler takes preview frames (d4), decodes them with zxing and answers the
// CaptureHandler with d6 (the Result) or d5; dp ends the thread.
public final class DecodeThread extends Thread implements Handler.Callback {

    public final CaptureHandler owner;
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public final MultiFormatReader reader = new MultiFormatReader();
    public Handler handler;

    public DecodeThread(CaptureHandler owner, Collection<BarcodeFormat> formats, String charset) {
        this.owner = owner;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // With no formats given, only QR codes are looked for; a charset hint is added only when
        // one is given.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats != null ? formats : EnumSet.of(BarcodeFormat.QR_CODE));
        if (charset != null) hints.put(DecodeHintType.CHARACTER_SET, charset);
        reader.setHints(hints);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper(), this);
        // The count-down comes after handler is assigned, so any thread that gets past await sees
        // a non-null handler.
        readyLatch.countDown();
        Looper.loop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == R.id.d4) {
            decode((byte[]) msg.obj, msg.arg1, msg.arg2);
        } else if (msg.what == R.id.dp) {
            // Quitting lets run return and the thread end; messages still in the queue are
            // dropped.
            Looper.myLooper().quit();
        }
        return true;
    }

    // The frame's first width*height bytes (NV21's Y plane) are its luminance
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is the crop window, with no left or top offset and no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
        } finally {
            // reset runs whether decoding succeeded or threw, so no reader state carries over into
            // the next frame.
            reader.reset();
        }
        // A ReaderException leaves result null, so a frame without a code answers d5 and
        // CaptureHandler asks for another.
        if (result != null) Message.obtain(owner, R.id.d6, result).sendToTarget();
        else Message.obtain(owner, R.id.d5).sendToTarget();
    }
}
