/*
 * Removes every carriage return and line feed from the watched text after each change; kind is not
 * consulted.
 */
package tasks;

import android.text.Editable;
import android.text.TextWatcher;

import nite.app.startup.MainActivity;

// The address bar holds one line: line breaks pasted into it are dropped
public final class TextChangeListener implements TextWatcher {

    public final MainActivity host;
    public final int kind;

    public TextChangeListener(MainActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Walking backwards means a deletion never shifts characters still to be checked; "a\r\nb"
        // becomes "ab".
        for (int i = text.length() - 1; i >= 0; i--) {
            if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {
                // Each delete fires the watcher again, and that nested pass ends once the text has
                // no more breaks.
                text.delete(i, i + 1);
            }
        }
    }
}
