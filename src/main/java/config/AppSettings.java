/*
 * Holds the app's configuration as mutable public statics read across the app, plus helpers: a
 * permission check, a StrictMode relaxation, a device id, the licence check and small I/O
 * utilities. The licence check computes the device id on the caller's thread, fetches the answer
 * on a new thread, then back on the UI thread either stores the result or shows a blocking dialog
 * whose button listener gets the same key and secret.
 */
package config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Base64;

import license.ExpiryDialogListener;

import nite.app.startup.MainActivity;
import nite.app.startup.StringDecoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Scanner;

// The app's build settings: plain static values with one working default each
public final class AppSettings {

    public static boolean exitDialogEnabled = true;
    public static String umengKey = "";
    public static boolean runtimePermissions = false;
    // Four groups asked for at start: "true,false,true,false"
    public static String permissionFlags = "true,true,true,true";
    public static boolean externalLinksEnabled = true;
    // Comma list of home pages; this machine's own server by default
    public static String homeUrls = "http://localhost:8080/";
    public static boolean fullscreenMode = false;
    public static String statusBarColor = "";
    public static String screenOrientation = "";
    public static boolean nativeUiEnabled = true;
    public static boolean secureWindow = false;
    public static boolean topBarVisible = true;
    public static boolean bottomBarVisible = true;
    public static boolean noticeEnabled = false;
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static boolean noticeCancelable = true;
    public static boolean remoteConfigEnabled = false;
    public static String remoteConfigUrl = "http://localhost:8081/config";
    public static boolean remoteConfigForce = false;
    // The expiry/licence check is in force
    public static boolean expiryEnabled = true;
    public static String expiryKey = "";
    public static String expirySecret = "";
    // The licence server that answers the expiry check; this machine's own by default
    public static String licenseServerUrl = "http://localhost:8082/license";
    public static boolean splashAdEnabled = false;
    public static boolean skipButtonVisible = true;
    public static boolean backNavigationEnabled = true;
    // Comma list of URL keywords that stay in the app; when set, other links open in the browser
    public static String externalSchemes = "";
    public static String pageScript = "";
    public static boolean useScript = false;
    public static boolean extraEnabled = false;
    // Empty: the toolbars and status bar take the top colour of the X5 page
    public static String themeColor = "";
    public static boolean customViewDisabled = false;
    public static boolean popupEnabled = true;
    public static SharedPreferences prefs;
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    // The image long-press menu
    public static boolean enabled = true;

    /**
     * Stops at the first permission that is not granted (0 is PERMISSION_GRANTED), and an empty
     * array returns true; Context.checkSelfPermission needs API 23.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != 0) {
                return false;
            }
        }
        return true;
    }

    // Lets file:// URIs go to other apps (camera capture, shared images)
    public static void prepare(Context context) {
        // A VmPolicy built with nothing enabled replaces the whole VM policy, so every VM-level
        // detection is dropped, not only the one for file URIs.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // MD5 over ANDROID_ID plus the package name gives 16 bytes, written as 32 lowercase
            // hex digits; masking with 0xff turns a byte such as -1 into 255, which prints as ff.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((androidId + context.getPackageName()).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 cannot be computed, the raw ANDROID_ID is returned instead, and
            // String.valueOf gives the text "null" when it is null.
            return String.valueOf(androidId);
        }
    }

    // Asks the licence server whether this key may run on this device; its answer is the expiry date.
    // A refusal or no answer keeps the app blocked behind the expired dialog.
    public static void applyRemoteConfig(MainActivity activity, String key, String secret) {
        // The device id is worked out on the caller's thread before the new thread starts, and
        // both lambdas capture it.
        String deviceId = getDeviceId(activity);
        new Thread(() -> {
            String answer;
            try {
                // Each query value is URL-encoded, so a key such as "a b&c" is sent as a+b%26c;
                // UTF-8 is always supported, so the catch is not expected to run.
                answer = fetchText(licenseServerUrl + "?key=" + URLEncoder.encode(key, "UTF-8")
                        + "&secret=" + URLEncoder.encode(secret, "UTF-8")
                        + "&device=" + URLEncoder.encode(deviceId, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                answer = null;
            }
            // A null answer (an error or a non-200 reply) stays null; otherwise trimming removes
            // surrounding whitespace, such as a trailing newline, before parsing.
            String expiry = answer == null ? null : answer.trim();
            activity.runOnUiThread(() -> {
                boolean valid;
                try {
                    // The Date(String) parser throws IllegalArgumentException on text it cannot
                    // read, an empty body included, and a date it can read must lie strictly after
                    // the current time to count.
                    valid = expiry != null && new Date(expiry).after(new Date());
                } catch (IllegalArgumentException e) {
                    valid = false;
                }
                if (valid) {
                    // The same keys the start-up check reads
                    activity.getPreferences(0).edit()
                            .putString(StringDecoder.decode(MainActivity.decodeString("")), deviceId)
                            .putString(StringDecoder.decode(MainActivity.decodeString("")), expiry)
                            .commit();
                    return;
                }
                // Once the activity is finishing its window is going away, so no dialog is shown.
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.setTitle(activity.getString(nite.app.startup.R.string.expired_title));
                dialog.setMessage(activity.getString(nite.app.startup.R.string.expired_message));
                // Not cancelable and given only a negative (-2, BUTTON_NEGATIVE) button, the
                // dialog cannot be closed by back or an outside tap.
                dialog.setCancelable(false);
                dialog.setButton(-2, activity.getString(nite.app.startup.R.string.ak),
                        new ExpiryDialogListener(activity, key, secret));
                dialog.show();
            });
        }).start();
    }

    // The body of a GET on url, or null when the server gives no 200 answer
    public static String fetchText(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Five-second connect and read timeouts bound the wait; a timeout throws and the outer
            // catch turns it into null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                    // The \A delimiter matches only at the start of input, so the whole stream is
                    // one token and next returns the full body; an empty body has no token and
                    // returns an empty string.
                    return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                }
            } finally {
                // disconnect runs on every path, including the non-200 return, after the stream
                // has been closed.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    // Writes base64 data to the file at path
    // (decoded first: android.util.Base64 skips characters outside its alphabet, so data with none of it
    // writes an empty file; a failed write throws, so the caller reports it)
    public static void writeDataToFile(String base64, String path) {
        // Decoding happens before the file is opened, so if decode throws on malformed padding, no
        // file is created.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so the method needs no throws clause;
            // try-with-resources has already closed the stream when the catch runs.
            throw new java.io.UncheckedIOException(e);
        }
    }
}
