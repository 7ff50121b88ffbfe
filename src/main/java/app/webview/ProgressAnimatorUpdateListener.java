/*
 * Each animated integer goes into both the progress bar and a field of its owner, so the owner's
 * stored value always matches what the bar shows.
 */
package app.webview;

import android.animation.ValueAnimator;

// The progress bar and its holder follow the animated value: 0 the system view's controller, 1 the X5 view's configurator
public final class ProgressAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;

    public ProgressAnimatorUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values (ValueAnimator.ofInt); any other value type
        // fails this cast.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            WebViewController controller = (WebViewController) target;
            controller.progress = value;
            controller.progressBar.setProgress(value);
        } else {
            WebViewConfigurator configurator = (WebViewConfigurator) target;
            // On the X5 side the value is stored in a field named state, and any kind other than 0
            // takes this branch.
            configurator.state = value;
            configurator.progressBar.setProgress(value);
        }
    }
}
