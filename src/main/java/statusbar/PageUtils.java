/*
 * Colours the status bar and two views in MainActivity's layout with one colour.
 */
package statusbar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import nite.app.startup.MainActivity;

public final class PageUtils {

    // The web views' text zoom, in percent
    public static int textZoom = 100;

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // On Android, the window must draw the system bar backgrounds itself for setStatusBarColor
        // to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    // Takes the page's top colour for the status bar and the toolbars
    public static void applyThemeColor(MainActivity activity, int color) {
        setStatusBarColor(activity, color);
        // The two views are looked up by id on each call, so they must already be in the
        // activity's layout.
        activity.findViewById(webapp.main.R.id.e2).setBackgroundColor(color);
        activity.findViewById(webapp.main.R.id.cu).setBackgroundColor(color);
    }
}
