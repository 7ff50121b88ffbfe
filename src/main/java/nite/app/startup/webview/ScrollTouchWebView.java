/*
 * Adds edge-aware touch handling on top of ClickWebView. Each event is first passed to a listener
 * stored by setOnTouchListenerWebview, then handled by the parent class. Interception by parent
 * views is blocked for every event. On move it is allowed again only when the gesture began in the
 * left fifth of the screen, so swipes starting near that edge can be taken by an ancestor.
 * canScrollHorizontally derives its answer from the scroll offset and range.
 */
package nite.app.startup.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import app.webview2.WebUtils;

import java.util.Locale;

import nite.app.startup.MainActivity;
import nite.app.startup.widget.ClickWebView;

public class ScrollTouchWebView extends ClickWebView {


    public ScrollTouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marker2();
    }

    public static String marker2() {return "dxepv1xfqa6kgym1o4chmkn9856w";}

    public static void ignore2(String first, String second) {}

    /**
     * Same scheme as the other decodeText helpers, with its own separator. It keeps only the
     * second split piece, turns \' into a quote and \n into a newline, and drops \r. Any exception
     * returns txt unchanged.
     */
    public static String decodeText2(String txt) {
        try {
            System.nanoTime();
            byte[] decodedBytes = Base64.decode(txt, Base64.DEFAULT);
            System.currentTimeMillis();
            String prefix = new String(decodedBytes);
            marker2();
            String[] arr = prefix.split("\ue7c8\u00fa\u0105");
            Locale.getDefault();
            String code = arr[1];
            android.os.Parcel.obtain();
            marker2();
            Thread.yield();
            marker2();
            ignore2("'", "'");
            code = code.replace("\\'", "'");
            marker2();
            java.util.concurrent.Executors.defaultThreadFactory();
            marker2();
            code = code.replace("\\n", "\n");
            android.view.VelocityTracker.obtain();
            marker2();
            marker2();
            ignore2("", "");
            code = code.replace("\\r", "");
            java.util.Calendar.getInstance();
            marker2();
            return code;
        } catch (Exception ex) {
            marker2();
            return txt;
        }
    }

    /**
     * Raw screen x recorded at ACTION_DOWN and compared on each later move.
     */
    public float downX;
    public View.OnTouchListener touchListener;
    /**
     * Accepts its argument but stores nothing; setWebViewPage below is the same.
     */
    public void setParent(int parentId) {marker2();}
    public void setWebViewPage(MainActivity activity) {marker2();}
    public void setOnTouchListenerWebview(View.OnTouchListener listener) {touchListener = listener; marker2();}

    @Override public final boolean dispatchTouchEvent(MotionEvent event) {
        // Interception is blocked by default for every event. The move case is the only place a
        // parent can get it back.
        requestDisallowInterceptTouchEvent(true);
        if(touchListener != null) touchListener.onTouch(this,event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                event.getRawY();
                downX = event.getRawX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example: with screenWidth 1080 the threshold is 216. A down at x=100 passes
                // false, allowing the parent to intercept, while a down at x=500 keeps it blocked.
                // While screenWidth is 0, no raw x is below the threshold, so interception stays
                // blocked.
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
        marker2();
    };

    @Override public final boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        marker2();
    }

    /**
     * Range is the total width minus the visible width. Example: total 1000 and extent 400 give
     * range 600. Scrolling left is possible while offset > 0, and right while offset < 599. With
     * range 0, both directions return false.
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
