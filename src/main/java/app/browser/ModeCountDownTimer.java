/*
 * Counts down for the host activity in one of two modes fixed at construction. In mode 0 each tick
 * shows the whole seconds left in the host's skip text, and finishing builds the device URL. Any
 * other mode sets the screen orientation on every tick from SdkInitApplication.enabled and does
 * nothing when it finishes. decodeText turns Base64 text that is split by a separator into plain
 * text.
 */
package app.browser;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import nite.app.startup.MainActivity;
import nite.app.startup.SdkInitApplication;

public final class ModeCountDownTimer extends CountDownTimer {
    public final int mode;
    public final MainActivity host;

    public ModeCountDownTimer(MainActivity host, long totalMillis, long intervalMillis, int mode) {
        super(totalMillis, intervalMillis);
        this.mode = mode;
        this.host = host;
        marker();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (mode) {
            case 0:
                // Rounds up to whole seconds: 4001 ms gives (4001+999)/1000 = 5, 4000 ms gives 4,
                // and 1 ms still shows 1.
                long secondsRemaining = (millisUntilFinished + 999) / 1000;
                marker();
                Locale.getDefault();
                host.skipText.setText("" + secondsRemaining);
                marker();
                return;
            default:
                // enabled true gives portrait and false gives landscape, and the choice is applied
                // again at each interval.
                host.setRequestedOrientation(SdkInitApplication.enabled
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                marker();
        }
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0:
                host.buildDeviceUrl();
                marker();
                return;
            default:
                marker();
        }
    }

    public static String marker() {
        // A constant string; every caller ignores it.
        return "jjtrtgphliaeslfh83kf2cj3jlqjudbidv";
    }

    public static void ignoreArgs(String input, String marker) {
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeText(String encoded) {
        String text;
        // On invalid Base64, or with no separator in the decoded text, the input is returned
        // unchanged; otherwise only the segment after the first separator is used.
        try {
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            TimeUnit.values();
            String result = new String(decoded);
            marker();
            String separator = "\u01da\ue7c8\u0101";
            ignoreArgs(separator, separator);
            String[] parts = result.split(separator);
            TimeUnit.values();
            text = parts[1];
        } catch (Exception ignored) {
            marker();
            return encoded;
        }
        ViewConfiguration.getLongPressTimeout();
        marker();
        System.nanoTime();
        marker();
        ignoreArgs("'", "'");
        // Escapes are resolved in order: \' becomes a quote, \n becomes a newline, and \r is
        // removed, so a segment a\nb\r becomes a, a newline, then b.
        text = text.replace("\\'", "'");
        marker();
        System.nanoTime();
        marker();
        Resources.getSystem();
        text = text.replace("\\n", "\n");
        Parcel.obtain();
        marker();
        ignoreArgs("\\r", "\\r");
        marker();
        Looper.getMainLooper();
        text = text.replace("\\r", "");
        SystemClock.uptimeMillis();
        marker();
        return text;
    }
}
