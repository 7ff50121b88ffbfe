/*
 * A process-wide static map; Hashtable synchronizes each access and rejects null keys and values.
 */
package app.webview2;

import java.util.Hashtable;

// Stored start-up preferences (the consent among them), loaded by SdkInitApplication
public final class PreferenceCache {

    public static Hashtable<String, String> values = new Hashtable<>();
}
