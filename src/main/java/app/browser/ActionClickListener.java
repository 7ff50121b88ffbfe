/*
 * Routes view taps, dialog button and list choices, and dialog dismissals to the host
 * MainActivity, with one listener object per action id, so the same id means different things in
 * each callback. View taps hide or show splash views, stop a download, lock the orientation, drive
 * whichever web view is active, go home, confirm exit, check the camera before opening the
 * scanner, store a decoded key and value, or load a decoded address into the splash web view.
 * Dialog callbacks start photo capture or file picking, or quit the app. Dismissals open
 * permission screens. The static helpers turn Base64 text into the plain strings these actions
 * use.
 */
package app.browser;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.io.File;
import java.util.Collections;
import java.util.Hashtable;

import app.main.R;

import nite.app.startup.StringDecoder;
import nite.app.startup.MainActivity;
import nite.app.startup.widget.ClickWebView;
import nite.app.startup.scan.activity.CameraActivity;
import app.compat.AndroidCompat;
import app.webview2.PreferenceCache;
import app.webview2.WebUtils;
import control.FileDownload;
import config.AppSettings;

public final class ActionClickListener implements View.OnClickListener, DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {
    /**
     * Chooses the branch in all three callbacks and is fixed at construction, so a listener
     * handles exactly one action.
     */
    public final int actionId;
    public final MainActivity host;

    public ActionClickListener(MainActivity host, int actionId) {
        this.actionId = actionId;
        this.host = host;
        marker();
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0:
                host.splashFrame.setVisibility(View.GONE);
                marker();
                return;
            // Cases 1 and 2 both re-enable the primary button, disable the secondary one and stop
            // the download; only case 1 also hides the overlay.
            case 1:
                host.primaryButton.setEnabled(true);
                host.secondaryButton.setEnabled(false);
                FileDownload.stop();
                host.overlayView.setVisibility(View.GONE);
                marker();
                return;
            case 2:
                host.primaryButton.setEnabled(true);
                host.secondaryButton.setEnabled(false);
                FileDownload.stop();
                marker();
                return;
            case 3:
                host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                marker();
                return;
            case 4:
                // Whether webContainer is a ClickWebView decides which web view field is used, and
                // history moves only when that view reports it can go back.
                if (host.webContainer instanceof ClickWebView) {
                    if (host.webContainer != null && host.x5WebView.canGoBack()) {
                        host.x5WebView.goBack();
                    }
                } else if (host.webContainer != null && host.systemWebView.canGoBack()) {
                    host.systemWebView.goBack();
                }
                marker();
                return;
            case 5:
                if (host.webContainer instanceof ClickWebView) {
                    if (host.webContainer != null && host.x5WebView.canGoForward()) {
                        host.x5WebView.goForward();
                    }
                } else if (host.webContainer != null && host.systemWebView.canGoForward()) {
                    host.systemWebView.goForward();
                }
                marker();
                return;
            case 6:
                host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                marker();
                return;
            case 7:
                // Reload goes to the same view that the container type selects for back and
                // forward.
                if (host.webContainer instanceof ClickWebView) {
                    host.x5WebView.reload();
                } else {
                    host.systemWebView.reload();
                }
                marker();
                return;
            case 8:
                // The home URL is loaded only once a web container exists.
                if (host.webContainer != null) {
                    host.loadUrl(host.homeUrl);
                }
                marker();
                return;
            case 9:
                host.confirmExit();
                marker();
                return;
            case 10:
                marker();
                ignoreArgs("", "");
                String[] cameraPermissions = {
                        StringDecoder.decode(decodeText(""))
                };
                // The permission check applies only from API 23, where runtime permissions exist;
                // earlier versions go straight to the camera probe.
                if (Build.VERSION.SDK_INT >= 23 && !AppSettings.hasPermissions(host, cameraPermissions)) {
                    if (host != null && !AppSettings.hasPermissions(host, cameraPermissions)) {
                        AndroidCompat.requestPermissions(host, cameraPermissions);
                    }
                    // the grant comes later: the scanner starts on a tap after it
                    marker();
                    return;
                }
                boolean cameraAvailable = false;
                Camera camera = null;
                // The camera is probed by opening it: any exception, for example when the camera
                // is missing or held by another app, leaves cameraAvailable false.
                try {
                    camera = Camera.open();
                    cameraAvailable = true;
                } catch (Exception ignored) {
                    cameraAvailable = false;
                }
                if (cameraAvailable && camera != null) {
                    // A successful open is released at once so that CameraActivity can open the
                    // camera itself.
                    camera.release();
                }
                if (cameraAvailable) {
                    host.startActivity(new Intent(host, CameraActivity.class));
                } else {
                    Toast.makeText(host, host.getString(R.string.camera_unavailable), Toast.LENGTH_SHORT).show();
                }
                marker();
                return;
            case 11:
                WebUtils.showMessage(host, host.getString(R.string.notice_message));
                marker();
                return;
            case 12:
                host.splashLayout.setVisibility(View.GONE);
                // The pair goes both into the shared in-memory PreferenceCache table and into a
                // SharedPreferences file, so later reads from either place agree.
                Hashtable<String, String> storage = PreferenceCache.values;
                marker();
                Thread.yield();
                String key = StringDecoder.decode(decodeText(""));
                marker();
                String keyArg = "";
                ignoreArgs(keyArg, keyArg);
                String value = decodeText("");
                // Hashtable.put throws NullPointerException on a null key or value, so both must
                // decode to non-null strings.
                storage.put(key, value);
                marker();
                String prefsKey = "";
                ignoreArgs(prefsKey, prefsKey);
                SharedPreferences prefs = host.getSharedPreferences(
                        StringDecoder.decode(decodeText("")),
                        0
                );
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, value);
                // commit writes synchronously, so buildDeviceUrl and initAnalyticsAndPermissions
                // run only after the value is stored.
                editor.commit();
                host.buildDeviceUrl();
                host.initAnalyticsAndPermissions();
                marker();
                return;
            // Case 13 and the default branch do the same thing: show the splash frame and load a
            // decoded address into the splash web view.
            case 13:
                host.splashFrame.setVisibility(View.VISIBLE);
                marker();
                String locationKey = "";
                ignoreArgs(locationKey, locationKey);
                host.splashWebView.loadUrl(StringDecoder.decode(decodeText("")));
                marker();
                return;
            default:
                host.splashFrame.setVisibility(View.VISIBLE);
                marker();
                String defaultKey = "";
                ignoreArgs(defaultKey, defaultKey);
                host.splashWebView.loadUrl(StringDecoder.decode(decodeText("")));
                marker();
        }
    }

    // The same actions as dialog buttons and list items
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // For action 3, which is the chosen item: 0 takes a photo, 1 picks files, and any other
        // value, such as a negative button constant, cancels the pending file callbacks.
        switch (actionId) {
            case 3:
                if (which == 0) {
                    // The photo file is named after the current time in milliseconds inside the
                    // app-specific Pictures directory; its Uri is kept on host so the result
                    // handler for request code 11 can find the file.
                    File photo = new File(host.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            System.currentTimeMillis() + ".jpg");
                    host.cameraUri = Uri.fromFile(photo);
                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, host.cameraUri);
                    host.startActivityForResult(capture, 11);
                } else if (which == 1) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.addCategory(Intent.CATEGORY_OPENABLE);
                    pick.setType("*/*");
                    pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    host.startActivityForResult(pick, 10000);
                } else {
                    host.cancelFileCallbacks();
                }
                return;
            case 5:
                // Finishes the activity and then ends the whole process with status 0.
                host.finish();
                System.exit(0);
                return;
            // Any other action id only closes the dialog.
            default:
                dialog.dismiss();
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Dismissing with id 0 opens the system all-files-access screen for this package, id 2
        // requests WRITE_EXTERNAL_STORAGE with request code 1, and other ids do nothing.
        switch (actionId) {
            case 0:
                host.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + host.getPackageName())));
                return;
            case 2:
                host.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            default:
        }
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeText(String encoded) {
        String text;
        // Any failure, whether invalid Base64 or fewer than two parts after the split, returns the
        // input unchanged.
        try {
            // new String(bytes) uses the platform default charset, which is UTF-8 on Android.
            String decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
            marker();
            String divider = "";
            ignoreArgs(divider, divider);
            String[] parts = decoded.split(divider);
            Collections.emptyList();
            // Only the segment after the first separator is kept; anything after a second
            // separator is dropped.
            text = parts[1];
        } catch (Exception ignored) {
            marker();
            return encoded;
        }
        marker();
        ignoreArgs("\\'", "\\'");
        marker();
        ignoreArgs("'", "'");
        // An escaped quote such as it\'s becomes it's.
        text = text.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        marker();
        ignoreArgs("", "");
        marker();
        text = text.replace("", "\n");
        Thread.yield();
        marker();
        Collections.emptyList();
        marker();
        ViewConfiguration.getPressedStateDuration();
        text = text.replace("", "");
        Thread.currentThread();
        marker();
        return text;
    }

    /**
     * Returns a constant and has no side effects; every call in the class ignores its result.
     */
    public static String marker() {
        return "";
    }

    /**
     * Does nothing with its arguments.
     */
    public static void ignoreArgs(String input, String marker) {
    }
}
