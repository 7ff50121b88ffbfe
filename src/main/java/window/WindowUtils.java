/*
 * Sets the given window attributes to lay out into the display cutout on the short edges, which
 * needs Android 9 (API 28) or later.
 */
package window;

import android.view.WindowManager;

public final class WindowUtils {

    // Lets a fullscreen window draw into the display cutout on the short edges
    public static void setShortEdgesCutout(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
