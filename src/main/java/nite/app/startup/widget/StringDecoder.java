/*
 * A BaseView subclass whose only added logic is a static decodeText helper. The helper
 * Base64-decodes its input, splits on its own separator, keeps the second piece, and turns escaped
 * quotes and \n into real characters while dropping \r.
 */
package nite.app.startup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

import app.tasks.BaseView;

public class StringDecoder extends BaseView {

    public StringDecoder(Context context, AttributeSet attrs) {
        super(context, attrs);
        marker();
    }

    public static String marker() {return "n4md6spcd8eoavnxgj";}

    public static void ignore(String marker, String placeholder) {}

    /**
     * Only arr[1] is kept, so text after a second separator is discarded. Example:
     * "x<sep>a\nb<sep>z" yields "a", a newline and "b". Any exception returns txt as given.
     */
    public static String decodeText(String txt) {
        try {
            android.view.ViewConfiguration.getPressedStateDuration();
            byte[] decodedBytes = Base64.decode(txt, Base64.DEFAULT);
            android.content.res.Resources.getSystem();
            String prefix = new String(decodedBytes);
            marker();
            System.currentTimeMillis();
            String[] arr = prefix.split("a\u01d8\u0103");
            android.view.ViewConfiguration.getLongPressTimeout();
            String code = arr[1];
            Thread.yield();
            marker();
            android.os.Parcel.obtain();
            marker();
            java.util.Collections.emptyList();
            code = code.replace("\\'", "'");
            java.util.Calendar.getInstance();
            marker();
            ignore("\\n", "\\n");
            marker();
            ignore("\n", "\n");
            code = code.replace("\\n", "\n");
            marker();
            android.os.Looper.getMainLooper();
            marker();
            code = code.replace("\\r", "");
            android.os.Parcel.obtain();
            marker();
            return code;
        } catch (Exception ex) {
            marker();
            return txt;
        }
    }
}
