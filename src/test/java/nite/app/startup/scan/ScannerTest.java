/*
 * Drives the QR scanner end to end under Robolectric, starting from the browser activity that
 * launches it. setUp clicks the scan icon twice: the first click only asks for the camera
 * permission, and the second, after the grant, starts the camera activity, which is then built.
 * Tests open the preview surface by hand and push synthetic NV21 frames through the shadow
 * camera's preview callback. They then idle the decode thread's looper and the main looper so a
 * result can reach the browser's web view. Camera state sits in static CameraManager fields shared
 * by every test, and the album path runs its work on the background TaskRunner.
 */
package nite.app.startup.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import app.tasks.FollowUpRunnable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.camera.CameraManager;
import app.decoding.DecodeThread;
import app.main.R;
import app.webview2.TaskRunner;
import nite.app.startup.MainActivity;
import nite.app.startup.scan.activity.CameraActivity;

// CameraActivity.onResume stops on a hidden system-service name (NPE), so the scanner is built up to start
// and its surface/camera callbacks are driven by hand.
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * The text every generated QR code carries; the web view loading it is the proof that a decode
     * finished.
     */
    static final String URL = "http://127.0.0.1/scanned";
    static final int W = 640, H = 480;   // ShadowCamera's preview size

    ActivityController<MainActivity> browser;
    MainActivity main;
    ActivityController<CameraActivity> scanner;
    CameraActivity cam;

    @Before
    public void setUp() {
        // Static fields outlive a test, so they are cleared here so that a manager or camera left
        // by an earlier test is not seen by this one.
        CameraManager.instance = null;
        CameraManager.camera = null;
        browser = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = browser.get();
        // Runs a simulated second of delayed start-up work posted by MainActivity before the menu
        // icon is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(webapp.main.R.id.cs).performClick();   // the menu icon: asks for the camera first
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // Checks that the first click started only the permission request and not the camera
        // activity alongside it.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Grants exactly the permissions the activity asked for, so the second click passes the
        // check and launches the scanner.
        shadowOf(main.getApplication()).grantPermissions(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        main.findViewById(webapp.main.R.id.cs).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        // Builds from the intent the click produced, so the activity sees the extras the app
        // itself sent.
        scanner = Robolectric.buildActivity(CameraActivity.class, started).create().start();
        cam = scanner.get();
    }

    @After
    public void tearDown() {
        browser.destroy();
        // Checks that destroying MainActivity unregisters it from the shared default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(main));
    }

    void openSurface() {
        // surfaceCreated opens the camera and creates cameraThread, which the assertion below
        // confirms.
        cam.surfaceCreated(((SurfaceView) cam.findViewById(R.id.dx)).getHolder());
        assertNotNull(cam.cameraThread);
    }

    // An NV21 frame: white, with a QR code of text in its Y plane when text is given
    static byte[] frame(String text) throws Exception {
        // NV21 holds W*H luma bytes followed by W*H/2 interleaved chroma bytes: 640*480 = 307200,
        // plus 153600, gives 460800.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // Chroma at 128 is neutral, so only the Y plane carries the picture.
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++)
                for (int x = 0; x < 400; x++)
                    if (m.get(x, y)) nv21[(y + 40) * W + x + 120] = 0;
        }
        return nv21;
    }

    void feed(byte[] frame) {
        // The decode looper is idled before the main looper because the decode result is posted to
        // the main thread; idling in the other order would leave it queued.
        shadowOf(CameraManager.camera).invokePreviewCallback(frame);
        shadowOf(cam.cameraThread.decodeThread.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String loadedUrl() {
        return shadowOf(main.systemWebView).getLastLoadedUrl();
    }

    @Test
    public void framesAreDecodedUntilACodeIsFound_thenTheBrowserLoadsIt() throws Exception {
        openSurface();
        ShadowCamera camera = shadowOf(CameraManager.camera);
        assertTrue(camera.isPreviewing());
        assertTrue(camera.hasRequestedAutoFocus());

        // A blank frame fails to decode. State stays at 1 and the preview callback gets a handler
        // again, so the next frame is decoded too.
        feed(frame(null));   // no code: keep scanning, ask for the next frame
        assertFalse(cam.isFinishing());
        assertEquals(1, cam.cameraThread.state);
        assertNotNull(CameraManager.instance.previewCallback.handler);
        assertNotEquals(URL, loadedUrl());

        // A frame with a code ends scanning: the browser loads the URL, the scanner finishes and
        // the state moves to 2.
        feed(frame(URL));
        assertEquals(URL, loadedUrl());
        assertTrue(cam.isFinishing());
        assertEquals(2, cam.cameraThread.state);

        DecodeThread decodeThread = cam.cameraThread.decodeThread;
        scanner.pause();     // quits the decode thread, releases the camera
        assertFalse(decodeThread.isAlive());
        // Pause clears cameraThread and the static camera. The ShadowCamera was taken beforehand
        // so that its release can still be checked.
        assertNull(cam.cameraThread);
        assertNull(CameraManager.camera);
        assertTrue(camera.isReleased());
    }

    @Test
    public void flashButtonTogglesTheTorch_andPauseTurnsItOff() {
        openSurface();
        cam.flashButton.performClick();
        assertTrue(cam.flashOn);
        // The button background shows which torch state is on; drawable ay is used when it is lit.
        assertEquals(R.drawable.ay, shadowOf(cam.flashButton.getBackground()).getCreatedFromResId());
        // the torch mode name is a hidden string (the empty text), so "on" sets an empty flash mode
        assertNotEquals("off", CameraManager.camera.getParameters().getFlashMode());

        cam.flashButton.performClick();
        assertFalse(cam.flashOn);
        assertEquals(R.drawable.b3, shadowOf(cam.flashButton.getBackground()).getCreatedFromResId());
        assertEquals("off", CameraManager.camera.getParameters().getFlashMode());

        // Turned on a third time so that pause is seen switching it off. The camera is held first
        // because pause nulls CameraManager.camera.
        cam.flashButton.performClick();
        Camera camera = CameraManager.camera;
        scanner.pause();
        assertFalse(cam.flashOn);
        assertEquals("off", camera.getParameters().getFlashMode());
    }

    /**
     * Waits up to 10 s for a marker task queued after the work under test, then runs whatever that
     * work posted to the main looper.
     */
    void runTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        TaskRunner.getInstance().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumImage_withoutAPath_saysSo_withACode_opensIt() throws Exception {
        cam.switchButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cam).getNextStartedActivityForResult();
        // The request code must match the one handed back to onActivityResult below.
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // The media query's column and selection are hidden strings: no path is found, the decode fails
        Intent picked = new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7"));
        // Shows the progress dialog and starts the path lookup and decode on TaskRunner.
        cam.onActivityResult(100, Activity.RESULT_OK, picked);
        assertTrue(cam.progressDialog.isShowing());
        runTasks();
        assertFalse(cam.progressDialog.isShowing());
        assertEquals(cam.getString(R.string.scan_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(cam.isFinishing());

        BitMatrix m = new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, 300, 300);
        // Draws the code black on white as RGB, so the decode reads a real image file.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File png = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", png);
        // Setting imagePath by hand skips the media query that failed above. The dialog is shown
        // again because the finished task is expected to dismiss it.
        cam.imagePath = png.getPath();
        cam.progressDialog.show();
        TaskRunner.getInstance().execute(new FollowUpRunnable(12, cam));
        runTasks();
        assertFalse(cam.progressDialog.isShowing());
        assertEquals(URL, loadedUrl());
        assertTrue(cam.isFinishing());
    }
}
