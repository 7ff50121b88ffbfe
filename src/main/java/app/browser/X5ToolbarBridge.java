/*
 * Exposes four handlers to page JavaScript, and each acts only when the host's X5 web view returns
 * a non-null extension. A handler shows a long toast, fills a Bundle with two boolean flags and
 * one int, then passes the Bundle to the extension's invokeMiscMethod under a method name. Every
 * toast text, Bundle key and method name is run through decodeText and then StringDecoder.decode.
 * The only shared state is the host activity, which is set once in the constructor and read on
 * every call.
 */
package app.browser;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.Locale;
import java.util.concurrent.Executors;

import nite.app.startup.MainActivity;
import nite.app.startup.StringDecoder;

public final class X5ToolbarBridge {

    /**
     * Activity whose x5WebView every handler reads; being final, it stays fixed for the bridge's
     * lifetime.
     */
    public final MainActivity host;


    public static String emptyString(){
        return "";
    }
    public static void ignore(String first, String second){

    }


    // Returns the input unchanged when it can't be decoded.
    public static String decodeText(String encoded){

        String decoded;
        // Base64 decoding uses DEFAULT flags, and the String is built with the platform default
        // charset; any exception in decoding or indexing goes to the catch, which returns the
        // argument as given.
        try {
            Locale.getDefault();
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            String decodedString = new String(decodedBytes);
            emptyString();
            Executors.defaultThreadFactory();
            String[] parts = decodedString.split("");
            SystemClock.elapsedRealtime();
            // Takes the element at index 1, so a split with fewer than two parts throws and ends
            // up in the catch.
            decoded = parts[1];
        } catch (Exception e) {
            emptyString();
            return encoded;
        }
        Resources.getSystem();
        emptyString();
        Executors.defaultThreadFactory();
        emptyString();
        ignore("'", "'");
        // Turns backslash-escaped single quotes back into plain quotes; it only runs after the try
        // block has succeeded.
        String unescaped = decoded.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        emptyString();
        System.currentTimeMillis();
        emptyString();
        SystemClock.uptimeMillis();
        String withNewlines = unescaped.replace("", "\n");
        Resources.getSystem();
        emptyString();
        ignore("", "");
        emptyString();
        ignore("", "");
        String result = withNewlines.replace("", "");
        System.currentTimeMillis();
        emptyString();
        return result;

    }


    /**
     * The host is stored without a null check, so a null host surfaces as a NullPointerException
     * on the first handler call, when x5WebView is dereferenced.
     */
    public X5ToolbarBridge(MainActivity host) {
        this.host = host;
        emptyString();
    }

    /**
     * The annotation makes this method callable from page script on platforms that require
     * annotated bridge methods.
     */
    @JavascriptInterface
    public void onCustomButtonClicked() {

        // Without an extension the whole body is skipped and no toast or call happens; the
        // extension is fetched again below instead of being kept from this check.
        if(host.x5WebView.getX5WebViewExtension() != null){
            emptyString();
            Thread.yield();
            String text = StringDecoder.decode(decodeText(""));

            Toast.makeText(host, text, Toast.LENGTH_LONG).show();

            Bundle data = new Bundle();
            emptyString();
            // The first flag is true here, which sets this handler apart from the other three,
            // where it is false.
            final boolean START = true;

            Thread.currentThread();

            String eventName = StringDecoder.decode(decodeText(""));
            data.putBoolean(eventName, START);

            emptyString();
            final boolean ELSE = false;
            Looper.getMainLooper();
            String ElseVar = StringDecoder.decode(decodeText(""));
            data.putBoolean(ElseVar, ELSE);

            emptyString();
            // This handler stores 2 under the int key, as onLiteWndButtonClicked and
            // onX5ButtonClicked do; onPageVideoClicked stores 1.
            final int BUTTON_1 = 2;
            SystemClock.uptimeMillis();
            String Button1 = StringDecoder.decode(decodeText(""));
            data.putInt(Button1, BUTTON_1);

            IX5WebViewExtension extension = host.x5WebView.getX5WebViewExtension();
            emptyString();
            ignore("","");
            // The Bundle is filled before this call, so the extension receives all three entries
            // together under the decoded method name.
            extension.invokeMiscMethod(StringDecoder.decode(decodeText("")), data);
        }
        emptyString();
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked() {


        if(host.x5WebView.getX5WebViewExtension() != null){

            emptyString();
            ignore("","");
            String text = StringDecoder.decode(decodeText(""));

            Toast.makeText(host, text, Toast.LENGTH_LONG).show();

            Bundle data = new Bundle();
            emptyString();
            ignore("","");
            // The flags here are false then true, the reverse of the order in
            // onCustomButtonClicked.
            data.putBoolean(StringDecoder.decode(decodeText("")), false);


            emptyString();

            final boolean ACCOUNT_PICKER = true;
            ignore("","");
            data.putBoolean(StringDecoder.decode(decodeText("")), ACCOUNT_PICKER);

            emptyString();
            final int BUTTON_1 = 2;
            SystemClock.uptimeMillis();
            String Button1 = StringDecoder.decode(decodeText(""));
            data.putInt(Button1, BUTTON_1);


            IX5WebViewExtension extension = host.x5WebView.getX5WebViewExtension();
            emptyString();
            ViewConfiguration.getLongPressTimeout();
            // The misc call is made only after the toast is shown and the Bundle is complete.
            extension.invokeMiscMethod(StringDecoder.decode(decodeText("")), data);

        }
        emptyString();
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {
        if(host.x5WebView.getX5WebViewExtension() != null){
            emptyString();
            Executors.defaultThreadFactory();
            String text = StringDecoder.decode(decodeText(""));
            Toast.makeText(host, text, Toast.LENGTH_LONG).show();

            Bundle data = new Bundle();
            emptyString();
            ignore("","");
            // This handler sets both flags false and the int to 2, so it differs from
            // onPageVideoClicked only in the int value and in whatever the decoded strings resolve
            // to.
            data.putBoolean(StringDecoder.decode(decodeText("")), false);

            emptyString();
            final boolean JS_TYPE = false;
            SystemClock.elapsedRealtime();
            String JsTypeVar = StringDecoder.decode(decodeText(""));
            data.putBoolean(JsTypeVar, JS_TYPE);

            emptyString();
            final int BUTTON_2 = 2;
            ignore("","");
            String Button2 = StringDecoder.decode(decodeText(""));
            data.putInt(Button2, BUTTON_2);

            IX5WebViewExtension extension = host.x5WebView.getX5WebViewExtension();
            emptyString();
            Runtime.getRuntime();
            // The extension was fetched after the null check, so it is non-null at this point
            // unless the host's state changes between the two calls.
            extension.invokeMiscMethod(StringDecoder.decode(decodeText("")), data);
        }
        emptyString();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {
        if(host.x5WebView.getX5WebViewExtension() != null){
            emptyString();
            Resources.getSystem();
            String text = StringDecoder.decode(decodeText(""));
            Toast.makeText(host, text, Toast.LENGTH_LONG).show();

            Bundle data = new Bundle();
            emptyString();
            SystemClock.elapsedRealtime();
            String ButtonVar = StringDecoder.decode(decodeText(""));
            data.putBoolean(ButtonVar, false);

            emptyString();
            ViewConfiguration.getPressedStateDuration();
            String logVar = StringDecoder.decode(decodeText(""));
            final boolean FETCH_VIDEO = false;
            data.putBoolean(logVar, FETCH_VIDEO);

            emptyString();
            // This is the only handler that stores 1 under its int key; the other three store 2.
            final int BUTTON_2_2 = 1;
            ignore("","");
            String Button2 = StringDecoder.decode(decodeText(""));
            data.putInt(Button2, BUTTON_2_2);

            IX5WebViewExtension extension = host.x5WebView.getX5WebViewExtension();
            emptyString();
            Locale.getDefault();
            // The same flow as the other handlers ends here, with a single invokeMiscMethod call
            // carrying the three-entry Bundle.
            extension.invokeMiscMethod(StringDecoder.decode(decodeText("")), data);
        }
        emptyString();
    }
}
