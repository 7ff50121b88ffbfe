package web;

import android.app.AlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import nite.app.startup.MainActivity;

import org.json.JSONObject;

import web.app.R;

// Fetches the remote config (a JSON object {"message": ..., "url": ...}) and shows it as the start
// notice is shown. No answer or no config: nothing is shown.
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
        JSONObject config;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                connection.disconnect();
                return;
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                config = new JSONObject(scanner.useDelimiter("\\A").next());
            }
            connection.disconnect();
        } catch (Exception e) {
            return;
        }
        String message = config.optString("message");
        String link = config.optString("url");
        host.runOnUiThread(() -> new AlertDialog.Builder(host).setTitle(host.getString(R.string.b6)).setMessage(message)
                .setCancelable(false).setNegativeButton(host.getString(R.string.ai), new DismissListener(!force))
                .setPositiveButton(host.getString(R.string.ak), new OpenUrlListener(host, link)).create().show());
    }
}
