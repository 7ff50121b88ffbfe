/*
 * Fetches text from a URL and parses it as a JSON object, then posts a non-cancelable notice to
 * the UI thread. The notice shows message and has two buttons. With force set, the negative button
 * quits the app instead of only closing. run() may be called off the UI thread, because the dialog
 * is always posted through runOnUiThread.
 */
package web;

import android.app.AlertDialog;


import config.AppSettings;
import nite.app.startup.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import web.app.R;

// Fetches the remote config (a JSON object {"message": ..., "url": ...}) and shows it as the start
// notice is shown. No answer, or an answer that is not a JSON object: nothing is shown. A JSON object
// without those fields ({}) shows an empty notice with both buttons.
public final class RemoteConfigTask implements Runnable {

    public final MainActivity host;
    public final String url;
    public final boolean force;

    public RemoteConfigTask(MainActivity host, String url, boolean force) {
        this.host = host;
        this.url = url;
        this.force = force;
    }

    @Override
    public void run() {
        String body = AppSettings.fetchText(url);
        // A null result from fetchText ends the task silently.
        if (body == null) {
            return;
        }
        JSONObject config;
        try {
            // Text that is not a JSON object throws here and also ends the task silently.
            config = new JSONObject(body);
        } catch (JSONException e) {
            return;
        }
        // optString gives empty text for a missing key, so an empty object still shows the notice.
        String message = config.optString("message");
        String link = config.optString("url");
        // Not cancelable, so only the two buttons close it; DismissListener gets !force, and a
        // forced notice's negative button exits.
        host.runOnUiThread(() -> new AlertDialog.Builder(host).setTitle(host.getString(R.string.b6)).setMessage(message)
                .setCancelable(false).setNegativeButton(host.getString(R.string.ai), new DismissListener(!force))
                .setPositiveButton(host.getString(R.string.ak), new OpenUrlListener(host, link)).create().show());
    }
}
