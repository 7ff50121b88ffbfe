/*
 * Only sets initialized; the real SDK starts analytics reporting.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which no open registry serves. It only records that the app
 * asked for analytics to start; nothing is sent anywhere.
 */
public final class UMConfigure {

    public static boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
        Log.i("UMConfigure", "analytics stand-in started for " + context.getPackageName());
    }
}
