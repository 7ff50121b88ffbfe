/*
 * On press and on release, a view that lacks focus asks for it; returning false leaves the event
 * to the view's own handling, so scrolling and clicks still work.
 */
package app.tasks;

import android.view.MotionEvent;
import android.view.View;

// A touched view takes the focus, so the keyboard reaches the page's fields (1 a text field, 2 the system web view, 3 the X5 view)
public final class WebViewTouchListener implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public WebViewTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
