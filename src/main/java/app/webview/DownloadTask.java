/*
 * Saves the payload of a data URL to a file, as a Runnable that JsBridge.down passes to
 * runOnUiThread with the page's URL and file name. run first resolves its working strings through
 * StringDecoder and decodeString. On API levels above Lollipop it asks for a permission that is
 * not granted, then goes on only if MainActivity.ensureStorageAccess returns true. A missing name
 * is built from the MIME type in the URL header plus four random characters, and the header up to
 * the first comma is stripped. AppSettings.writeDataToFile writes the rest, and the saved path is
 * announced and passed to MediaScanHelper.
 */
package app.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import web.app.R;

import files.FileTypeDetector;
import media.MediaScanHelper;
import nite.app.startup.MainActivity;
import nite.app.startup.StringDecoder;
import app.compat.AndroidCompat;
import config.AppSettings;

import app.webview2.WebUtils;

public final class DownloadTask implements Runnable {

    // Returns a fixed marker string; callers ignore the result.
    public static String noise() {
        return "";
    }

    /**
     * Full data URL including its header; only the part after the first comma is written.
     */
    public final String dataUrl;
    /**
     * May be null or empty; run keeps only its last path element, and an empty name is replaced by
     * a generated one.
     */
    public final String fileName;
    public final Context context;
    /**
     * 0 selects the first switch case; any other value runs the same steps through default.
     */
    public final int action;

    public DownloadTask(Context context, String fileName, String dataUrl, int action) {
        this.dataUrl = dataUrl;
        this.action = action;
        this.context = context;
        this.fileName = fileName;
        noise();
    }

    @Override
    public final void run() {
        noise();
        noop("", "");
        // alphabet must hold at least 36 characters, because the generated name picks indices 0 to
        // 35 from it. A shorter string throws inside the try and is reported with errorText.
        String alphabet = StringDecoder.decode(decodeString(""));
        noise();
        Parcel.obtain();
        String appPrefix = StringDecoder.decode(decodeString(""));
        int action = this.action;
        noise();
        noop("", "");
        String savePrefix = StringDecoder.decode(decodeString(""));
        noise();
        noop("", "");
        String outOfMemoryText = StringDecoder.decode(decodeString(""));
        noise();
        String downloadDirPath = StringDecoder.decode(decodeString(""));
        noise();
        noop(":", ":");
        noise();
        noop(";", ";");
        String dataUrl = this.dataUrl;
        noise();
        Looper.getMainLooper();
        noise();
        noop("", "");
        String unsupportedText = StringDecoder.decode(decodeString(""));
        noise();
        Collections.emptySet();
        String requestedPermission = StringDecoder.decode(decodeString(""));
        noise();
        noop("", "");
        String fileName = this.fileName;
        // A path such as a/b/c.png becomes c.png, so the name cannot add directories. A null name
        // stays null, fails later at equals, and the catch reports it with errorText.
        if (fileName != null) {
            fileName = new File(fileName).getName();
        }
        noise();
        Looper.getMainLooper();
        String errorText = StringDecoder.decode(decodeString(""));
        Context context = this.context;
        noise();
        noop("", "");
        String checkedPermission = StringDecoder.decode(decodeString(""));
        noise();
        Parcel.obtain();
        noise();
        Runtime.getRuntime();
        String fallbackSuffix = StringDecoder.decode(decodeString(""));
        switch (action) {
            case 0:
                try {
                    // Only on API levels above 21 is checkedPermission checked. When it is denied,
                    // both strings are requested, but requestPermissions returns at once and
                    // ensureStorageAccess runs without waiting for the user's answer.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                            && AndroidCompat.checkContextPermission(context, checkedPermission)
                            != PackageManager.PERMISSION_GRANTED) {
                        AndroidCompat.requestPermissions((MainActivity) context,
                                new String[]{
                                        requestedPermission,
                                        checkedPermission,
                                });
                    }

                    if (((MainActivity) context).ensureStorageAccess()) {
                        if (fileName.equals("")) {
                            // For data:image/png;base64,AAAA the text before the first semicolon
                            // is data:image/png, and cutting after the first colon gives
                            // image/png. A URL without a semicolon makes substring throw, which is
                            // reported with errorText.
                            String mimeType = dataUrl.substring(0, dataUrl.indexOf(";"))
                                    .substring(dataUrl.indexOf(":") + 1);
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            // MIME types unknown to MimeTypeMap end the task with unsupportedText,
                            // and nothing is written.
                            if (extension == null) {
                                WebUtils.showMessage(context, unsupportedText);
                                return;
                            }

                            // Four random indices below 36 pick characters from alphabet, giving
                            // for example appPrefix + "k3z9" + ".png".
                            Random random = new Random();
                            StringBuilder sb = new StringBuilder(4);
                            for (int i = 0; i < 4; i++) {
                                sb.append(alphabet.charAt(random.nextInt(36)));
                            }

                            fileName = new StringBuilder(appPrefix).append(sb)
                                    .toString() + "." + extension;
                        }

                        // A name with no dot is rejected with unsupportedText before anything is
                        // written.
                        if (fileName.contains(".")) {
                            // Everything up to and including the first comma is dropped, so only
                            // the payload is written; a URL without a comma is written whole.
                            if (dataUrl.contains(",")) {
                                try {
                                    int idx1 = dataUrl.indexOf(",");
                                    dataUrl = dataUrl.substring(idx1 + 1); // remove base64 metadata
                                } catch (OutOfMemoryError error) {
                                    WebUtils.showMessage(context, outOfMemoryText);
                                    return;
                                }
                            }

                            // The download directory is created, parents included, when it does
                            // not exist yet.
                            File downloadDir = new File(downloadDirPath);
                            if (!downloadDir.exists()) {
                                downloadDir.mkdirs();
                            }

                            // The path is savePrefix joined directly to the name; no separator is
                            // added here.
                            String savePath = savePrefix + fileName;
                            AppSettings.writeDataToFile(dataUrl, savePath);

                            // A name ending in fallbackSuffix is renamed after writing: the suffix
                            // is cut off and a dot plus the extension detected from the file's
                            // content is appended. For example, x + fallbackSuffix becomes x.pdf
                            // when detection yields pdf.
                            if (savePath.endsWith(fallbackSuffix)) {
                                new FileTypeDetector(context);
                                String replacement = "." + FileTypeDetector.detectExtension(new File(savePath));
                                String renamedPath = savePath.substring(0, savePath.length() - fallbackSuffix.length()) + replacement;
                                new File(savePath).renameTo(new File(renamedPath));
                                savePath = renamedPath;
                            }

                            // The final path is formatted into R.string.ar and shown, and the file
                            // is then passed to MediaScanHelper.scan.
                            String message = String.format(context.getString(R.string.ar), savePath);
                            WebUtils.showMessage(context, message);

                            MediaScanHelper.scan(context, new File(savePath));
                        } else {
                            WebUtils.showMessage(context, unsupportedText);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the steps above, including the casts to MainActivity,
                    // ends here with errorText. OutOfMemoryError is an Error and is caught only
                    // around the substring.
                    WebUtils.showMessage(context, errorText);
                }

                noise();
                return;

            // Runs the same steps as case 0, so the value of action does not change the outcome.
            default:
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                            && AndroidCompat.checkContextPermission(context, checkedPermission)
                            != PackageManager.PERMISSION_GRANTED) {
                        AndroidCompat.requestPermissions((MainActivity) context,
                                new String[]{
                                        requestedPermission,
                                        checkedPermission,
                                });
                    }

                    if (((MainActivity) context).ensureStorageAccess()) {
                        if (fileName.equals("")) {
                            String mimeType = dataUrl.substring(0, dataUrl.indexOf(";"))
                                    .substring(dataUrl.indexOf(":") + 1);
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (extension == null) {
                                WebUtils.showMessage(context, unsupportedText);
                                return;
                            }

                            Random random = new Random();
                            StringBuilder sb = new StringBuilder(4);
                            for (int i = 0; i < 4; i++) {
                                sb.append(alphabet.charAt(random.nextInt(36)));
                            }

                            fileName = new StringBuilder(appPrefix).append(sb)
                                    .toString() + "." + extension;
                        }

                        if (fileName.contains(".")) {
                            if (dataUrl.contains(",")) {
                                try {
                                    int idx1 = dataUrl.indexOf(",");
                                    dataUrl = dataUrl.substring(idx1 + 1); // remove base64 metadata
                                } catch (OutOfMemoryError error) {
                                    WebUtils.showMessage(context, outOfMemoryText);
                                    return;
                                }
                            }

                            File downloadDir = new File(downloadDirPath);
                            if (!downloadDir.exists()) {
                                downloadDir.mkdirs();
                            }

                            String savePath = savePrefix + fileName;
                            AppSettings.writeDataToFile(dataUrl, savePath);

                            if (savePath.endsWith(fallbackSuffix)) {
                                new FileTypeDetector(context);
                                String replacement = "." + FileTypeDetector.detectExtension(new File(savePath));
                                String renamedPath = savePath.substring(0, savePath.length() - fallbackSuffix.length()) + replacement;
                                new File(savePath).renameTo(new File(renamedPath));
                                savePath = renamedPath;
                            }

                            String message = String.format(context.getString(R.string.ar), savePath);
                            WebUtils.showMessage(context, message);

                            MediaScanHelper.scan(context, new File(savePath));
                        } else {
                            WebUtils.showMessage(context, unsupportedText);
                        }
                    }
                } catch (Exception e) {
                    WebUtils.showMessage(context, errorText);
                }

                noise();
                return;
        }
    }

    // Base64-decodes the value, keeps the part after the separator and unfolds escapes;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeString(String s) {
        String value;
        try {
            TimeUnit.values();
            byte[] decodedValue = Base64.decode(s, 0);
            Parcel.obtain();
            String result = new String(decodedValue);
            noise();
            Runtime.getRuntime();
            String[] parts = result.split("");
            Parcel.obtain();
            value = parts[1];
        } catch (Exception ex) {
            noise();
            return s;
        }
        Collections.emptySet();
        noise();
        noop("\\'", "\\'");
        noise();
        SystemClock.uptimeMillis();
        String unquoted = value.replace("\\'", "'");
        noise();
        Collections.emptySet();
        noise();
        noop("\n", "\n");
        String withNewlines = unquoted.replace("", "\n");
        Executors.defaultThreadFactory();
        noise();
        noop("", "");
        noise();
        noop("", "");
        String cleaned = withNewlines.replace("", "");
        Thread.yield();
        noise();
        return cleaned;
    }

    public static void noop(String s, String s1) {
    }
}
