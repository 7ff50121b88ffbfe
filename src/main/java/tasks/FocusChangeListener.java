/*
 * Selects the whole address bar text each time the watched view gains focus; kind is not
 * consulted.
 */
package tasks;

import android.view.View;

import nite.app.startup.MainActivity;

// The address bar: focused, its text is selected so that typing replaces it
// (posted, so that a tap's own cursor placement, which follows the focus change, comes first)
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final MainActivity host;
    public final int kind;

    public FocusChangeListener(MainActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Posting defers selectAll until after the current focus change is handled; losing
            // focus does nothing.
            view.post(host.urlInput::selectAll);
        }
    }
}
