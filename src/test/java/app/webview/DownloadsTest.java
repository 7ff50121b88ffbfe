/*
 * Robolectric tests that run MainActivity against a local HttpServer on a free port. They cover
 * data-URL saving through the JavaScript bridge, the download bar's start, pause and close, the
 * long-press menu, and the detection, header and base64 helpers. setUp serves /img.png in full and
 * /slow.bin in two halves, holding the second half until release opens. Downloads run on their own
 * threads and post UI work. So await polls a condition and idles the main looper between polls,
 * and tearDown stops the download and frees the server's waiting handler.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import actions.UrlRunnable;
import app.webview2.WebUtils;
import config.AppSettings;
import control.FileDownload;
import files.FileTypeDetector;
import nite.app.startup.MainActivity;
import nite.app.startup.StringDecoder;
import web.app.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Base64 text used as the data URL payload; the decoded PNG bytes are what the server sends
     * and what saved files must equal.
     */
    static final String PNG64 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    static final byte[] PNG = Base64.getDecoder().decode(PNG64);
    /**
     * Half of /slow.bin. The pause check waits until exactly this many bytes are on disk.
     */
    static final int CHUNK = 4096;

    HttpServer server;
    String base;
    /**
     * Opened to let /slow.bin send its second half; tearDown opens it too, so the handler never
     * waits out its timeout.
     */
    CountDownLatch release = new CountDownLatch(1);
    /**
     * Counted down when the /slow.bin handler finishes, whether or not its writes succeeded.
     */
    CountDownLatch served = new CountDownLatch(1);
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor keeps a blocked /slow.bin handler from stalling other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/img.png", ex -> {
            // Sends a known length, so FileDownload reports percentages.
            ex.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(PNG); }
        });
        server.createContext("/slow.bin", ex -> {   // one block, then the rest once released
            ex.sendResponseHeaders(200, 2 * CHUNK);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[CHUNK]);
                out.flush();
                // The wait is bounded, so a test that never releases still lets the handler
                // finish.
                release.await(5, TimeUnit.SECONDS);
                out.write(new byte[CHUNK]);
            } catch (Exception ignored) {
            } finally {
                served.countDown();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // all-files access, as Environment.isExternalStorageManager() asks for it
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // Lets the activity write to the public Downloads folder under the added external
        // directory.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-looper work queued during startup up to one second ahead, before any test uses
        // the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        // Stops any running download first; its thread then returns after its next read.
        FileDownload.stop();
        release.countDown();
        server.stop(0);
    }

    /**
     * Fails with "timed out" if the condition is still false after 5 seconds. Each round sleeps 20
     * ms and then runs posted UI work.
     */
    void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    boolean savedDialogShown(File file) {
        // Compares against message R.string.ap formatted with the file; FileDownload's saved text
        // uses a different string, R.string.ar.
        String message = String.format(activity.getString(R.string.ap), file);
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
    }

    @Test
    public void dataUrlThroughTheBridge() throws Exception {
        // the bridge under the name WebViewController gives it
        String name = StringDecoder.decode(WebViewController.decodeText(
                "w7nHmsSJw7nun4jEiXg1akR1c1NEeDVqRnE4U0RhbUYyWVY5dlltckhtTVdyeElQRHVjTzZ4SU09w7nun4jEiceax5TEiw=="));
        // Looks the bridge up under the name those decoding calls return, on the system web view.
        JsBridge bridge = (JsBridge) shadowOf(activity.systemWebView).getJavascriptInterface(name);
        // A snapshot of the working directory; the final assertion checks that no failed save
        // leaves files behind.
        java.util.Set<String> before = new java.util.TreeSet<>(Arrays.asList(new File(".").list()));

        // The target name has a folder part; the test reads the saved location back from the
        // toast, not from this name.
        bridge.down("data:image/png;base64," + PNG64, "dir/pic.png");
        shadowOf(Looper.getMainLooper()).idle();
        // Formatting with empty text gives the part of the message before the path, so the rest of
        // the toast is the saved path.
        String prefix = String.format(activity.getString(R.string.ar), "");
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(prefix));
        // hidden save folder and suffix: a relative path, renamed by the detected type
        File saved = new File(toast.substring(prefix.length()));
        try {
            assertArrayEquals(PNG, Files.readAllBytes(saved.toPath()));
            assertTrue(savedDialogShown(saved));
        } finally {
            // Deleted in finally, so a failed check doesn't leave the file for the directory
            // comparison below.
            saved.delete();
        }

        // no name: the name is made from hidden text, which fails into the (hidden) error toast; a bad data URL too
        bridge.down("data:image/png;base64," + PNG64, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // Only the first 13 characters of the base64 text, which can't decode to the full image.
        bridge.down("data:image/png;base64," + PNG64.substring(0, 13), "bad.png");   // cut short
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // The two failing calls must leave the working directory as it was before the test.
        assertEquals(before, new java.util.TreeSet<>(Arrays.asList(new File(".").list())));
    }

    @Test
    public void httpDownloadStartPauseClose() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // a link the page offers: handleUrlRequest hands it back to the page (hidden prefix matches all)
        shadowOf(activity.systemWebView).getDownloadListener()
                .onDownloadStart(base + "/img.png", "", "", "image/png", PNG.length);
        // The link is handed back to the page rather than downloaded, which the bb toast shows.
        await(() -> activity.getString(R.string.bb).equals(ShadowToast.getTextOfLatestToast()));

        // the bar as UrlRunnable 3 shows it: starts at once, ends saved, scanned and announced
        new UrlRunnable(activity, activity, base + "/img.png", 3).run();
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        File image = new File(downloads, "img.png");
        // Matches FileDownload's success text, which formats R.string.ar with the File, that is
        // its path.
        await(() -> activity.infoText.getText().toString().equals(
                String.format(activity.getString(R.string.ar), image)));
        assertArrayEquals(PNG, Files.readAllBytes(image.toPath()));
        // FileDownload re-enables the primary button on success.
        assertTrue(activity.primaryButton.isEnabled());
        // The saved dialog comes from the MediaScanHelper step posted after success.
        assertTrue(savedDialogShown(image));

        // name from the stored header; pause after the first block: nothing more is written
        String slow = base + "/slow.bin";
        // The stored header supplies part.bin as the file name for this link.
        WebUtils.putParsedValue(slow, "[attachment; filename=\"part.bin\"]");
        // The buttons swap at once, and the file starts to grow, so the download has started.
        WebUtils.bindButtons(activity, slow);
        assertFalse(activity.primaryButton.isEnabled());
        assertTrue(activity.secondaryButton.isEnabled());
        File part = new File(downloads, "part.bin");
        // The first half is written before the next read blocks on the server's latch.
        await(() -> part.length() == CHUNK);
        // The bar resets its buttons as soon as it is paused.
        activity.secondaryButton.performClick();
        assertTrue(activity.primaryButton.isEnabled());
        assertFalse(activity.secondaryButton.isEnabled());
        // The second half now arrives. FileDownload reads it, sees stopped and returns without
        // writing it.
        release.countDown();
        assertTrue(served.await(5, TimeUnit.SECONDS));
        // Gives the download thread time to return and runs any progress it posted; the post
        // itself checks stopped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CHUNK, part.length());
        // No saved dialog, because the stop skips the success path and the scan.
        assertFalse(savedDialogShown(part));

        // The third button hides the whole overlay.
        activity.extraButton.performClick();
        assertEquals(View.GONE, activity.overlayView.getVisibility());
    }

    @Test
    public void longPressOnImageAndText() {
        WebView webView = activity.systemWebView;
        View.OnLongClickListener listener = shadowOf(webView).getOnLongClickListener();
        String image = base + "/img.png";
        // Makes the next long press report an image hit at the served image's link.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(listener.onLongClick(webView));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The image menu has four entries; index 2 opens the image in the same web view.
        assertEquals(4, menu.getListView().getAdapter().getCount());
        menu.getListView().performItemClick(null, 2, 2);   // open
        // A tap closes the menu before the web view loads the link.
        assertFalse(menu.isShowing());
        assertEquals(image, shadowOf(webView).getLastLoadedUrl());

        Dialog last = ShadowDialog.getLatestDialog();
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        // On a text field the listener declines the press and opens no new dialog.
        assertFalse(listener.onLongClick(webView));
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rules() throws Exception {
        File dir = Files.createTempDirectory("rules").toFile();
        // Each case pairs the expected extension with the file's bytes written in hex; the last
        // two are bytes matching no signature and an empty file.
        String[][] cases = {
                {"png", "89504E470D0A1A0A"}, {"jpg", "FFD8FFE0"}, {"gif", "47494638396101"},
                {"webp", "52494646000000005745425056503820"}, {"pdf", "255044462D312E34"},
                {"zip", "504B0304"}, {"mp4", "0000001866747970"}, {"bin", "0102030405"}, {"bin", ""}};
        for (String[] c : cases) {
            // The hex in the name keeps each case in its own file.
            File f = new File(dir, "f" + c[1]);
            Files.write(f.toPath(), java.util.HexFormat.of().parseHex(c[1]));
            // The hex is the failure message, so a failing case names itself.
            assertEquals(c[1], c[0], FileTypeDetector.detectExtension(f));
        }
        // A missing file throws on open, which detectExtension turns into bin.
        assertEquals("bin", FileTypeDetector.detectExtension(new File(dir, "missing")));

        // a Content-Disposition header as handleUrlRequest stores it; the first value for a key stays
        WebUtils.putParsedValue("u1", "[attachment; filename=\"a b.zip\"]");
        WebUtils.putParsedValue("u1", "[attachment; filename=other.zip]");
        WebUtils.putParsedValue("u2", "[inline]");
        // Quotes are stripped from the file name, and the second value stored for u1 doesn't
        // replace the first.
        assertEquals("a b.zip", WebUtils.values.get("u1"));
        // A header without a file name is stored as given.
        assertEquals("[inline]", WebUtils.values.get("u2"));

        File out = new File(dir, "w.png");
        AppSettings.writeDataToFile(PNG64, out.getPath());
        assertArrayEquals(PNG, Files.readAllBytes(out.toPath()));
        File bad = new File(dir, "bad.png");
        // The cut text fails to decode before any file is created, which the next line checks.
        assertThrows(IllegalArgumentException.class, () -> AppSettings.writeDataToFile(PNG64.substring(0, 13), bad.getPath()));
        assertFalse(bad.exists());
        // The temporary directory has no folder named no, so writing fails with a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> AppSettings.writeDataToFile(PNG64, new File(dir, "no/x.png").getPath()));
    }
}
