/*
 * Exposes methods that page JavaScript can call once the object is registered as a JavaScript
 * interface. getSource compares its argument with two decoded values and sets the static
 * SdkInitApplication.enabled flag: true on the first match, false on the second, unchanged
 * otherwise. down posts a DownloadTask to the activity's UI thread, and openImage does nothing.
 */
package app.webview;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import nite.app.startup.MainActivity;
import nite.app.startup.SdkInitApplication;

/**
 * JavaScript interface exposed to the loaded page.
 */
public final class JsBridge2 {

    public final WebViewConfigurator host;

    public JsBridge2(WebViewConfigurator webViewConfigurator) {
		host = webViewConfigurator;
		tag();
	}

	// Interface Methods
	
    @JavascriptInterface
    public void getSource(String source) {
        tag();
        // Both assignments store firstValueMatch, which is true only in the else branch.
        boolean firstValueMatch = decodeText("YseYxI/Fq2HEj3RydWXFq2HEj+6fiMO8xJE=").equals(source);
        if (!(firstValueMatch)){
            tag();
            if (decodeText("ZsO5xJHFq2HEj2ZhbHNlxathxI/HnMecxJM=").equals(source)) {
            	SdkInitApplication.enabled = firstValueMatch;
            }
        } else {
        	SdkInitApplication.enabled = firstValueMatch;
        }
        tag();
    }
    @JavascriptInterface
    public void down(String url, String fileName) {
        MainActivity activity = (MainActivity) host.context;
        // Bridge methods are called off the UI thread, so the download task is posted to it; the
        // context must be a MainActivity.
        activity.runOnUiThread( new DownloadTask(activity, fileName, url, 1));
        tag();
    }

    @JavascriptInterface
    public void openImage(String data) {
    	host.getClass();
        tag();
        
    }

    public static String decodeText(String s) {
        try {
        	// Same scheme as ChromeClient2.decodeText but with its own separator; on failure, the
        	// input is returned.
        	String _base64_decoded_string = new String(Base64.decode(s, Base64.DEFAULT)).split("\u016ba\u010f")[1];
            return _base64_decoded_string
            .replace("\\'","'")
            .replace("\\n","\n")
            .replace("\\r", "");
        } catch (Exception e){
            return s;
        }
    }

    public static void noop(String s, String s1) {}

    public static String tag() { return "fwmn1dwg28jp";}
}
