/*
 * Downloads one HTTP link to a file on a background thread and reports progress, success or
 * failure through MainActivity's info text and bar buttons. start() swaps downloads under a shared
 * lock. The old download is only flagged, and its thread sees the flag once its next read returns.
 * run() copies the response in 8 KB blocks and posts a throttled progress line. It then posts the
 * saved message, resets the buttons and passes the file to MediaScanHelper. A stopped download
 * posts nothing further.
 */
package control;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.main.R;

import media.MediaScanHelper;
import nite.app.startup.MainActivity;

// The download bar's download: one at a time, on its own thread; stop() ends it at the next block read
public final class FileDownload implements Runnable {

    public static final Object lock = new Object();
    /**
     * The download that start() last launched, or null after stop(); it is read and written only
     * while holding lock.
     */
    public static FileDownload current;

    public final MainActivity activity;
    public final String url;
    public final File file;
    /**
     * Volatile because stop() sets it on the caller's thread while run() polls it on the download
     * thread.
     */
    public volatile boolean stopped;

    public FileDownload(MainActivity activity, String url, File file) {
        this.activity = activity;
        this.url = url;
        this.file = file;
    }

    public static void start(MainActivity activity, String url, File file) {
        synchronized (lock) {
            // Flags the previous download before the new one replaces it, so only one download is
            // ever current.
            stop();
            current = new FileDownload(activity, url, file);
            new Thread(current).start();
        }
    }

    public static void stop() {
        synchronized (lock) {
            if (current != null) {
                current.stopped = true;
                current = null;
            }
        }
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length, and showProgress then reports kilobytes
            // instead of a percentage.
            long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            long done = 0;
            // Starting at 0 makes the first block pass the 200 ms test below, so progress shows at
            // once.
            long shown = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after the read returns and before the write, so a block read after
                    // stop() is dropped. A paused file keeps exactly the bytes written before the
                    // pause.
                    if (stopped) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - shown > 200) {
                        shown = now;
                        showProgress(done, total);
                    }
                }
            }
            // A stop that lands between the last read and here still suppresses the saved message
            // and the scan.
            if (stopped) {
                return;
            }
            activity.runOnUiThread(() -> {
                activity.infoText.setText(String.format(activity.getString(R.string.ar), file));
                activity.primaryButton.setEnabled(true);
                activity.secondaryButton.setEnabled(false);
                MediaScanHelper.scan(activity, file);
            });
        } catch (Exception e) {
            // No failure text once stopped, so an error after a pause cannot overwrite the bar
            // that the pause reset.
            if (!stopped) {
                activity.runOnUiThread(() -> {
                    activity.infoText.setText(R.string.download_failed);
                    activity.primaryButton.setEnabled(true);
                    activity.secondaryButton.setEnabled(false);
                });
            }
        } finally {
            // Runs on every path, including the early returns after a stop.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void showProgress(long done, long total) {
        // For example, 4096 of 8192 bytes gives 4096 * 100 / 8192 = 50%, and 4096 bytes of an
        // unknown length gives 4 KB.
        String amount = total > 0 ? done * 100 / total + "%" : done / 1024 + " KB";
        activity.runOnUiThread(() -> {
            // Rechecked on the UI thread because this post can run after stop() and would
            // otherwise replace the bar's text.
            if (!stopped) {
                activity.infoText.setText(String.format(activity.getString(R.string.download_progress),
                        file.getName(), amount));
            }
        });
    }
}
