package app.ui;

import android.app.Activity;

// CameraActivity's base Activity (not the webview2 image menu listener of the same simple name)
public class ImageMenuClickListener extends Activity {
}
