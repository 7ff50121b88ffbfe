/*
 * Static wrappers over platform APIs that first appeared in API 23: permission checks, the active
 * network, web error details, accessibility actions, build version fields and text direction.
 * Callers can reach them all through one class. None of them checks Build.VERSION, so callers must
 * guard by API level before calling them. A Base64 text decoder and a permission request with the
 * fixed request code 100 sit alongside them.
 */
package app.compat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;
import android.webkit.WebResourceError;
import android.widget.ThemedSpinnerAdapter;

import java.util.Collections;
import java.util.concurrent.Executors;

import nite.app.startup.MainActivity;

public abstract class AndroidCompat {
    /**
     * A constant string whose value every caller in the class ignores.
     */
    public static String marker() {
        return "tojov1eliy0v4p4w4pc0ifd5ex62glxbf";
    }

    public static void ignoreArgs(String outer, String inner) {
    }

    /**
     * PREVIEW_SDK_INT is 0 on release builds and nonzero only on preview builds.
     */
    public static int getPreviewSdkInt() {
        return Build.VERSION.PREVIEW_SDK_INT;
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     */
    public static int checkContextPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int getWebErrorCode(WebResourceError error) {
        return error.getErrorCode();
    }

    /**
     * Same check made on the activity, with the same 0 or -1 result.
     */
    public static int checkActivityPermission(MainActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * getActiveNetwork returns null when there is no default network and needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public static Network getActiveNetwork(ConnectivityManager manager) {
        Network activeNetwork = manager.getActiveNetwork();
        marker();
        return activeNetwork;
    }

    public static AccessibilityAction getShowOnScreenAction() {
        AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN;
        marker();
        return action;
    }

    /**
     * The cast throws ClassCastException for any other adapter, so isThemedSpinnerAdapter should
     * be checked first.
     */
    public static ThemedSpinnerAdapter asThemedSpinnerAdapter(Object adapter) {
        ThemedSpinnerAdapter themedAdapter = (ThemedSpinnerAdapter) adapter;
        marker();
        return themedAdapter;
    }

    public static CharSequence getWebErrorDescription(WebResourceError error) {
        CharSequence description = error.getDescription();
        marker();
        return description;
    }

    /**
     * BASE_OS is an empty string on a base release of the system.
     */
    public static String getBaseOs() {
        String value = Build.VERSION.BASE_OS;
        marker();
        return value;
    }

    /**
     * Changes the builder in place and returns nothing.
     */
    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic heuristic) {
        builder.setTextDirection(heuristic);
        marker();
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeBase64Text(String encoded) {
        String text;
        // Failure returns the input unchanged, and only the segment after the first separator
        // survives; then \' becomes a quote, \n a newline, and \r is removed.
        try {
            SystemClock.uptimeMillis();
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String joined = new String(decoded);
            marker();
            String marker = "d\u01d8\u0111";
            ignoreArgs(marker, marker);
            String[] parts = joined.split(marker);
            text = parts[1];
        } catch (Exception ignored) {
            marker();
            return encoded;
        }
        VelocityTracker.obtain();
        marker();
        Collections.emptyList();
        marker();
        String singleQuoted = "'";
        ignoreArgs(singleQuoted, singleQuoted);
        text = text.replace("\\'", singleQuoted);
        marker();
        String escapedNewLine = "\\n";
        ignoreArgs(escapedNewLine, escapedNewLine);
        marker();
        Thread.yield();
        text = text.replace(escapedNewLine, "\n");
        VelocityTracker.obtain();
        marker();
        Runtime.getRuntime();
        marker();
        Parcel.obtain();
        text = text.replace("\\r", "");
        Looper.getMainLooper();
        marker();
        return text;
    }

    /**
     * The result comes back to the activity's onRequestPermissionsResult with requestCode 100; the
     * camera action in ActionClickListener asks through here.
     */
    public static void requestPermissions(MainActivity activity, String[] permissions) {
        activity.requestPermissions(permissions, 100);
        marker();
    }

    public static boolean isThemedSpinnerAdapter(Object adapter) {
        return adapter instanceof ThemedSpinnerAdapter;
    }

    /**
     * This getter and the ones after it each return one fixed AccessibilityAction constant and
     * have no other effect.
     */
    public static AccessibilityAction getScrollToPositionAction() {
        AccessibilityAction action;
        action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION;
        marker();
        return action;
    }

    /**
     * SECURITY_PATCH is the patch level as a year-month-day string.
     */
    public static String getSecurityPatch() {
        String patch;
        patch = Build.VERSION.SECURITY_PATCH;
        marker();
        return patch;
    }

    public static AccessibilityAction getScrollUpAction() {
        AccessibilityAction action;
        action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP;
        marker();
        return action;
    }

    public static AccessibilityAction getScrollLeftAction() {
        AccessibilityAction action;
        action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT;
        marker();
        return action;
    }

    public static AccessibilityAction getScrollDownAction() {
        AccessibilityAction action;
        action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN;
        marker();
        return action;
    }

    public static AccessibilityAction getScrollRightAction() {
        AccessibilityAction action;
        action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT;
        marker();
        return action;
    }

    public static AccessibilityAction getContextClickAction() {
        AccessibilityAction action;
        action = AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK;
        marker();
        return action;
    }
}
