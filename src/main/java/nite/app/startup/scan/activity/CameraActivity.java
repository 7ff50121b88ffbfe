/*
 * Runs a camera preview screen for scanning. onCreate builds the layout, creates the shared
 * CameraManager once, and wires three views to click listeners. The camera is opened only once a
 * preview surface exists: onResume does it when surfaceReady is already true, and surfaceCreated
 * does it otherwise. After a successful open, a CaptureHandler is created. onPause undoes this in
 * order: it turns the flash off, stops the preview, shuts down and joins the decode thread, then
 * releases the camera. onActivityResult turns a picked image into a file path in imagePath and
 * hands further work to TaskRunner.
 */
package nite.app.startup.scan.activity;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tasks.FollowUpRunnable;

import app.ui.CallbackHolder;

import app.webview2.CaptureListener;
import app.webview2.TaskRunner;

import app.camera.CameraManager;
import app.camera.FlashlightHelper;
import app.camera.FocusCallback;
import app.camera.PreviewFrameCallback;

import app.decoding.CaptureHandler;
import app.decoding.DecodeThread;

import app.listener.CameraClickListener;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;

import app.main.R;

import nite.app.startup.scan.view.ScanView;
import nite.app.startup.StringDecoder;

public class CameraActivity extends Activity implements SurfaceHolder.Callback, CaptureListener {

    public final CallbackHolder callbackHolder = new CallbackHolder(this);
    /**
     * Set by onActivityResult. It is null when the lookup throws or the query returns no row.
     */
    public String imagePath;
    public ScanView cameraView;
    public RelativeLayout switchButton;
    public RelativeLayout flashButton;
    /**
     * Requested torch state. updateFlashMode reads it to choose both the flash mode and the button
     * drawable. onPause flips it back to false while the camera is still held.
     */
    public boolean flashOn = false;
    public TextView statusView;

    /**
     * True from surfaceCreated until surfaceDestroyed. onResume uses it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    public boolean surfaceReady;
    /**
     * Non-null only while capture runs. onPause tears it down and nulls it, so the next successful
     * open builds a fresh handler.
     */
    public CaptureHandler cameraThread;
    public boolean resumed;
    public ProgressDialog progressDialog;

    public CameraActivity() {
        marker();
    }

    public static String marker(){return "";}

    public static void ignore(String marker, String placeholder){}

    /**
     * Base64-decodes txt, splits the result on a separator, keeps the second piece and rewrites
     * escape sequences in it. Any exception, such as bad Base64 or a split giving fewer than two
     * pieces, returns txt unchanged. The interleaved calls discard their results and do not change
     * the returned text.
     */
    public static String decodeText(String txt) {
        try {
            System.currentTimeMillis();
            byte[] decodedBytes = Base64.decode(txt, Base64.DEFAULT);
            Resources.getSystem();
            String prefix = new String(decodedBytes);
            marker();
            String[] arr = prefix.split("");
            Thread.currentThread();
            String code = arr[1];
            System.nanoTime();
            marker();
            ignore("\\'", "\\'");
            marker();
            ignore("'", "'");
            code = code.replace("\\'", "'");
            Calendar.getInstance();
            marker();
            ignore("", "");
            marker();
            ignore("\n", "\n");
            code = code.replace("", "\n");
            Thread.currentThread();
            marker();
            ignore("", "");
            marker();
            ignore("", "");
            code = code.replace("", "");
            Collections.emptySet();
            marker();
            return code;
        } catch (Exception ex) {
            marker();
            return txt;
        }
    }
    @Override public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.ab);
        Application application = getApplication();
        // The CameraManager singleton is created only if absent, so it survives activity
        // recreation. It is built from the Application rather than from this activity.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }

            cameraView = (ScanView) findViewById(R.id.e_);
            switchButton = (RelativeLayout) findViewById(R.id.dt);
            flashButton = (RelativeLayout) findViewById(R.id.du);

            statusView = (TextView) findViewById(R.id.e7);

            // All three views share one listener class. The int (0, 1, 2) tells
            // CameraClickListener which view the click came from.
            switchButton.setOnClickListener(new CameraClickListener(this,0));
            flashButton.setOnClickListener(new CameraClickListener(this,1));
            statusView.setOnClickListener(new CameraClickListener(this,2));

            // Starting false makes onResume register for surface callbacks instead of opening the
            // camera with no surface.
            surfaceReady = false;
            marker();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The flash is turned off before the camera is released further down, so updateFlashMode
        // still has a camera to apply "off" to.
        if (flashOn) {
            flashOn = !flashOn;
            updateFlashMode();
        }

        if (cameraThread != null) {
            cameraThread.state = 3;
            CameraManager cameraManager = CameraManager.instance;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (cameraManager.previewing) {
                    // A persistent preview callback is registered only when one-shot callbacks are
                    // not in use, so only then must it be cleared before stopping.
                    if (!cameraManager.useOneShotCallback) {
                        camera.setPreviewCallback(null);
                    }
                    CameraManager.camera.stopPreview();
                    // Clearing handler and message on both callbacks keeps late preview frames or
                    // focus results from reaching the handler being dismantled.
                    PreviewFrameCallback previewCallback = cameraManager.previewCallback;
                    previewCallback.handler = null;
                    previewCallback.message = 0;
                    FocusCallback autoFocusCallback = cameraManager.autoFocusCallback;
                    autoFocusCallback.handler = null;
                    autoFocusCallback.message = 0;
                    cameraManager.previewing = false;
                }
            } else cameraManager.getClass();
            DecodeThread decodeThread = cameraThread.decodeThread;
            decodeThread.getClass();
            try {
                // Waits on the latch so that decodeThread.handler exists before a message is sent
                // to it. An interrupt simply ends the wait.
                decodeThread.readyLatch.await();
            } catch (InterruptedException ie) {
            }

            // Posts R.id.dp to the decode thread, then join blocks until that thread has ended.
            Message.obtain(decodeThread.handler, R.id.dp).sendToTarget();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
            }
            // Pending d6 and d5 messages are dropped so none is handled after cameraThread becomes
            // null.
            cameraThread.removeMessages(R.id.d6);
            cameraThread.removeMessages(R.id.d5);
            cameraThread = null;
        }

        CameraManager.instance.getClass();

        // This runs on every pause, even when no handler was started. If FlashlightHelper has a
        // service object, false is first passed to its setEnabledMethod through
        // FlashlightHelper.invoke. The camera is then released and the static reference nulled, so
        // the next open starts fresh.
        if (CameraManager.camera != null) {
            Object cameraObject = FlashlightHelper.service;
            if (cameraObject != null) FlashlightHelper.invoke(FlashlightHelper.setEnabledMethod, cameraObject, new Object[]{Boolean.FALSE});
            CameraManager.camera.release();
            CameraManager.camera = null;
        }
        marker();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        marker();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The preview SurfaceView's holder is fetched again on each resume.
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.dx)).getHolder();
        // A failed camera start only skips creating the handler; the rest still runs.
        start: {
            // If the surface outlived the pause, the camera opens now. Otherwise this activity
            // registers as the holder's callback, and surfaceCreated does the open.
            if (surfaceReady) {
                try {
                    CameraManager.instance.openCamera(surfaceHolder);
                } catch (IOException | RuntimeException ioe) {
                    break start;
                }
                // The handler is made only after a successful open, and only if none exists.
                if (cameraThread == null) cameraThread = new CaptureHandler(this, null, null);
            }
            else {
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }

            marker();
            ViewConfiguration.getPressedStateDuration();
            ((AudioManager) getSystemService(StringDecoder.decode(decodeText(""))))
                    .getRingerMode();
            // Set at the end of onResume, after the camera-start attempt.
            resumed = true;
        marker();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The flag is set before the open attempt, so a failed open still marks the surface ready.
        // A later onResume will then retry through the surfaceReady branch.
        if (!surfaceReady) {
            surfaceReady = true;
            try {
                CameraManager.instance.openCamera(holder);
            } catch (IOException | RuntimeException ioe) {
                marker();
                return;
            }
            if (cameraThread == null) cameraThread = new CaptureHandler(this, null, null);
        }
        marker();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is not released here; onPause does that. Clearing the flag makes the next
            // onResume wait for a new surface.
            surfaceReady = false;
            marker();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        marker();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 100 with RESULT_OK is handled. Every other result goes straight to
        // super.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri treeUri = data.getData();
            String filePath = null;
            try {
                String documentId = DocumentsContract.getDocumentId(treeUri);
                marker();
                System.currentTimeMillis();
                // The part after the colon is taken as the media row id, or the whole id when
                // there is no colon. For example, "image:42" splits into ["image","42"] and gives
                // "42", while "42" alone also gives "42".
                String[] split = documentId.split(":");
                if (split != null) {
                    String id = split.length > 1 ? split[1] : split[0];
                    String[] projection = new String[1];
                    marker();
                    Runtime.getRuntime();
                    projection[0] = StringDecoder.decode(decodeText(""));
                    marker();
                    ignore("", "");
                    String selection = StringDecoder.decode(decodeText(""));
                    String[] selectionArgs = {id};

                    // Queries external images for one projected column, filtered by the id. If
                    // moveToFirst fails, filePath stays null. Any exception anywhere in this
                    // lookup is swallowed, which also leaves it null.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                    int column_index = cursor.getColumnIndex(projection[0]);

                    if(cursor.moveToFirst()) filePath = cursor.getString(column_index);
                    cursor.close();
                }
            } catch (Exception ex) {}
            imagePath = filePath;

            // A single dialog is reused across results. It is shown as non-cancelable before the
            // task is queued.
            if (progressDialog == null) progressDialog = new ProgressDialog(this);
            marker();
            Collections.emptySet();
            progressDialog
                    .setMessage(StringDecoder.decode(decodeText("")));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // FollowUpRunnable, built with code 12 and this activity, is handed to TaskRunner
            // after imagePath is assigned.
            TaskRunner.getInstance()
                    .execute(new FollowUpRunnable(12,this));
        }
        super.onActivityResult(requestCode, resultCode, data);
        marker();
    }

    public final void updateFlashMode() {
        // If no camera is held (for example, the flash is toggled before any preview started),
        // Camera.open is called directly instead of CameraManager.openCamera.
        if (CameraManager.camera == null) CameraManager.camera = Camera.open();

        Camera.Parameters param;
        // The button drawable and flash mode change together. Parameters are read fresh in each
        // branch, and the single setParameters call applies them.
        if (flashOn) {
            flashButton.setBackground(getResources().getDrawable(R.drawable.ay));
            param = CameraManager.camera.getParameters();
            marker();
            ignore("", "");
            param.setFlashMode(StringDecoder.decode(decodeText("")));
        }
        else {
            flashButton.setBackground(getResources().getDrawable(R.drawable.b3));
            param = CameraManager.camera.getParameters();
            marker();
            ignore("off", "off");
            param.setFlashMode("off");
        }
        CameraManager.camera.setParameters(param);
        marker();
    }
}
