package app.webview2;

// What CameraActivity is to the scanner classes; they reach it as CameraActivity, so it needs no members
public interface CaptureListener {
}
