/*
 * Base web view built on the SDK's WebView, which wraps an inner view. Clickability and the touch
 * listener are set on getView(), the view that actually receives touches, rather than on this
 * wrapper. It also carries a static decodeText helper of the same form as the other classes.
 */
package nite.app.startup.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.tasks.WebViewTouchListener;

import java.util.Locale;

public class ClickWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public ClickWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getView().setClickable(true);

        // Attaches WebViewTouchListener with mode 3 to the inner view.
        getView().setOnTouchListener(new WebViewTouchListener(3,this));
        marker();
    }

    public static String marker(){return "d160ozb2z7aav15wgybpq77pzx8";}

    public static void ignore(String marker, String placeholder){}

    /**
     * Keeps the text between the first and second separator occurrences. Example: a decoded string
     * "a<sep>it\'s\r" gives "it's". A decode failure, or a missing separator making arr[1] throw,
     * returns the original txt rather than any decoded bytes.
     */
    public static String decodeText(String txt) {
        try {
            byte[] decodedBytes = Base64.decode(txt, Base64.DEFAULT);
            Locale.getDefault();
            String prefix = new String(decodedBytes);
            marker();
            ignore("\u01d8\u01da\u0103", "\u01d8\u01da\u0103");
            String[] arr = prefix.split("\u01d8\u01da\u0103");
            android.os.SystemClock.elapsedRealtime();
            String code = arr[1];
            Thread.yield();
            marker();
            ignore("\\'", "\\'");
            marker();
            android.os.SystemClock.uptimeMillis();
            code = code.replace("\\'", "'");
            ViewConfiguration.getPressedStateDuration();
            marker();
            ignore("\\n", "\\n");
            marker();
            java.util.Locale.getDefault();
            code = code.replace("\\n", "\n");
            android.os.Looper.getMainLooper();
            marker();
            Thread.yield();
            marker();
            Thread.yield();
            code = code.replace("\\r", "");
            java.util.Calendar.getInstance();
            marker();
            return code;
        } catch (Exception ex) {
            marker();
            return txt;
        }
    }
}
