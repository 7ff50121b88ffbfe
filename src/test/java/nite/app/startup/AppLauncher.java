/*
 * Runs the app's launcher activity under Robolectric and reports what it shows, without asserting
 * anything, so it fails only on an exception. The intent becomes a VIEW intent when the app.url
 * system property is set. The main looper then runs about five simulated seconds. launch prints
 * the visible view tree, the web view's URL and any showing dialog, then renders the decor view
 * into a PNG. print walks the view hierarchy depth first.
 */
package nite.app.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app with Robolectric as its host: `mvn -q test -Dtest=AppLauncher [-Dapp.url=URL]`.
 * Prints what the screen shows and saves target/app-screen.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher activity; otherwise this intent is null and the
        // calls on it below throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The empty default means no URL; only a non-empty value turns the launch into ACTION_VIEW
        // with that data.
        String url = System.getProperty("app.url", "");
        if (!url.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        // The class comes from the launch intent, so whichever activity the manifest names is
        // started; asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, but delayed
        // messages stay queued until the looper is idled.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Each pass moves the paused looper's clock one second and runs what falls due, such as
        // the countdown. The 200 ms real sleep lets background threads post to the looper before
        // the next pass: five passes are 5 s simulated and about 1 s real.
        for (int second = 0; second < 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        // Runs whatever was posted during the last sleep without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The URL is reported only once a web container exists; a non-null x5WebView decides which
        // of the two views is asked.
        if (activity instanceof MainActivity && ((MainActivity) activity).webContainer != null) {
            MainActivity main = (MainActivity) activity;
            System.out.println("web view URL: " + (main.x5WebView != null ? main.x5WebView.getUrl()
                    : shadowOf(main.systemWebView).getLastLoadedUrl()));
        }
        // The latest dialog may already be dismissed, which is why isShowing is checked as well.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shadow = shadowOf(dialog);
            System.out.println("dialog: " + shadow.getTitle() + " | " + shadow.getMessage());
        }
        // The size comes from the layout at the w360dp-h640dp qualifier; createBitmap throws
        // IllegalArgumentException if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must exist or
        // FileOutputStream throws.
        File png = new File("target/app-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    /**
     * Prints one line per visible view, for example "  TextView #some_id "Hello"". A view that is
     * not VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An id that has no resource entry, such as one generated in code, makes
        // getResourceEntryName throw.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
