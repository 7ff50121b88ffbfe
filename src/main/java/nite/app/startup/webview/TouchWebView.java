/*
 * A platform WebView with the same edge-aware touch handling as ScrollTouchWebView. Here the
 * constructor also installs a WebViewTouchListener. Each event can therefore reach two listeners:
 * the one stored through setOnTouchListenerWebview, called first in dispatchTouchEvent, and the
 * View listener reached through super.dispatchTouchEvent. Interception by parents is blocked by
 * default and released on move only when the gesture began in the left fifth of the screen.
 */
package nite.app.startup.webview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.webview2.WebUtils;

import app.tasks.WebViewTouchListener;

import java.util.concurrent.TimeUnit;

import nite.app.startup.MainActivity;

public class TouchWebView extends WebView {


    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        // This is the standard View listener, with 2 as its mode argument. It is separate from the
        // touchListener field.
        setOnTouchListener(new WebViewTouchListener(2,this));
        marker();
    }

    public static String marker() {return "nire54o03178c87p7ufnamb5fperzxvroai9k7b";}

    public static void ignore(String first, String second) {}

    /**
     * Base64-decodes txt, splits on a three-character separator and keeps the second piece. It
     * then replaces \' with a quote and \n with a newline and strips \r. If the separator is
     * missing, arr has one element, arr[1] throws, and the undecoded txt is returned.
     */
    public static String decodeText(String txt) {
        try {
            Resources.getSystem();
            byte[] decodedBytes = Base64.decode(txt, Base64.DEFAULT);
            Runtime.getRuntime();
            String prefix = new String(decodedBytes);
            marker();
            TimeUnit.values();
            String[] arr = prefix.split("\u01d6a\u0105");
            java.util.concurrent.TimeUnit.values();
            String code = arr[1];
            System.nanoTime();
            marker();
            ViewConfiguration.getPressedStateDuration();
            marker();
            ignore("'", "'");
            code = code.replace("\\'", "'");
            java.util.Locale.getDefault();
            marker();
            ignore("\\n", "\\n");
            marker();
            java.lang.Thread.currentThread();
            code = code.replace("\\n", "\n");
            System.nanoTime();
            marker();
            marker();
            android.os.SystemClock.elapsedRealtime();
            code = code.replace("\\r", "");
            java.util.Collections.emptyList();
            marker();
            return code;
        } catch (Exception ex) {
            marker();
            return txt;
        }
    }

    /**
     * Raw x of the last ACTION_DOWN. Moves compare it against one fifth of WebUtils.screenWidth.
     */
    public float downX;
    public View.OnTouchListener touchListener;
    /**
     * Accepts the id but keeps nothing; setWebViewPage is likewise a no-op beyond marker.
     */
    public void setParent(int parentId) {marker();}
    public void setWebViewPage(MainActivity activity) {marker();}
    public void setOnTouchListenerWebview(View.OnTouchListener listener) {touchListener = listener; marker();}

    @Override public final boolean dispatchTouchEvent(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        // The stored listener sees every event before the switch and before the superclass. Its
        // return value is ignored, so it cannot consume the event.
        if(this.touchListener != null) touchListener.onTouch(this,event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                event.getRawY();
                downX = event.getRawX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Passes false, letting a parent intercept, only for gestures that began left of
                // screenWidth/5. For example, with width 720 that means x < 144.
                requestDisallowInterceptTouchEvent(!(downX < ((WebUtils.screenWidth * 1.0f) / 5)));
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        marker();
    };

    @Override public final boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        marker();
    }

    /**
     * Example: range 500 with offset 0 returns false for left and true for right. Offset 499
     * returns false for right, because the last pixel before range counts as the end.
     */
    @Override public final boolean canScrollHorizontally(int direction) {
        int offset = computeHorizontalScrollOffset();
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();

        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }
}
