package app.browser;

import android.content.res.Resources;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import nite.app.startup.MainActivity;

public final class EnterKeyListener implements View.OnKeyListener {
    public final MainActivity browser;

    public EnterKeyListener(MainActivity activity) {
        this.browser = activity;
        tag();
    }

    public static String tag() {
        return "l8ne494ghd94h";
    }

    // Does nothing with its arguments.
    public static void sink(String a, String b) {
    }

    public static String decodeScript(String encoded) {
        String part;
        try {
            Resources.getSystem();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            VelocityTracker.obtain();
            String s = new String(bytes);
            tag();
            sink("bc\u0109", "bc\u0109");
            String[] split = s.split("bc\u0109");
            VelocityTracker.obtain();
            part = split[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        ViewConfiguration.getPressedStateDuration();
        tag();
        sink("\\'", "\\'");
        tag();
        sink("'", "'");
        String unquoted = part.replace("\\'", "'");
        System.currentTimeMillis();
        tag();
        sink("\\n", "\\n");
        tag();
        sink("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        System.nanoTime();
        tag();
        sink("\\r", "\\r");
        tag();
        sink("", "");
        String result = withNewlines.replace("\\r", "");
        tag();
        return result;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            browser.loadUrl(browser.urlInput.getText().toString());
        }
        return false;
    }
}
