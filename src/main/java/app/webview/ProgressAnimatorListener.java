/*
 * When an animation ends, the progress bar is hidden only if it has reached 100; an animation that
 * ends lower leaves the bar showing.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

// At 100 the progress bar hides: 0 the system view's controller, 1 the X5 view's configurator
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {

    public final int kind;
    public final Object target;

    public ProgressAnimatorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // kind picks whose progressBar field is read, and any kind other than 0 is treated as the
        // X5 configurator.
        ProgressBar bar = kind == 0 ? ((WebViewController) target).progressBar : ((WebViewConfigurator) target).progressBar;
        if (bar.getProgress() >= 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
