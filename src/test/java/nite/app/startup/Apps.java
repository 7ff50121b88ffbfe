package nite.app.startup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

// Starts the app as its launcher intent does and moves the main looper's clock
public final class Apps {

    public static MainActivity start(String url) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    // Started and past the countdown: the home page is loaded
    public static MainActivity started() {
        MainActivity activity = start(null);
        idle(4000);
        return activity;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String loadedUrl(MainActivity activity) {
        return activity.x5WebView != null ? activity.x5WebView.getUrl() : shadowOf(activity.systemWebView).getLastLoadedUrl();
    }
}
