/*
 * Application entry point that records the instance and the main thread's id, then starts X5
 * initialisation. active changes only when the X5 callback reports, so code that reads it earlier
 * sees false. It also copies every stored preference from one SharedPreferences file into
 * PreferenceCache.values as text.
 */
package nite.app.startup;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import app.browser.ActionClickListener;
import app.webview2.PreferenceCache;

import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

public class SdkInitApplication extends Application {

    public static SdkInitApplication instance;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int mainThreadId;
    // The X5 core is ready
    public static boolean active;
    // Fullscreen state flags set by the chrome clients
    public static boolean ready;
    public static boolean enabled;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // onCreate runs on the main thread, so this is that thread's id.
        mainThreadId = Process.myTid();
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean x5Ready) {
                // Set from the X5 callback, whenever it arrives; true only if the X5 view
                // initialised.
                active = x5Ready;
            }
        });
        // The preferences that the consent panel's agree button writes
        SharedPreferences preferences = getSharedPreferences(
                StringDecoder.decode(ActionClickListener.decodeText("")), 0);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Every value is stored through String.valueOf, so booleans and numbers become text
            // such as "true".
            PreferenceCache.values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
