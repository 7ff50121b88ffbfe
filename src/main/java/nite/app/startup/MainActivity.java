/*
 * MainActivity runs a browser-style shell around one of two web views, an X5 ScrollTouchWebView or
 * a system TouchWebView, and sends navigation, back presses, upload results and teardown to
 * whichever one webContainer currently is, tested with instanceof ClickWebView. onCreate reads
 * AppSettings to set window flags, orientation, toolbars, a notice dialog, remote config, an
 * expiry check and an optional native splash screen, then wires views to ActionClickListener
 * instances keyed by integer action codes. buildDeviceUrl later adds the channel and a hashed
 * device id to a home url and loads it through loadUrl. Pending upload callbacks are completed and
 * cleared by onActivityResult, handleFileChooserResult or cancelFileCallbacks, and EventBus
 * messages on the main thread can load a url or start a countdown.
 */
package nite.app.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import actions.UrlRunnable;

import app.browser.ActionClickListener;
import app.browser.CancelDialogListener;
import app.browser.EnterKeyListener;
import app.browser.PromptDialog;
import app.browser.ModeCountDownTimer;
import browser.SplashClickListener;

import channel.ChannelInfo;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import config.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import license.ExpiryDialogListener;

import nite.app.startup.webview.ScrollTouchWebView;
import nite.app.startup.webview.TouchWebView;
import nite.app.startup.widget.ClickWebView;

import org.greenrobot.eventbus.ThreadMode;

import app.compat.AndroidCompat;

import statusbar.PageUtils;

import app.tasks.DispatchRunnable;
import tasks.FocusChangeListener;
import tasks.TextChangeListener;
import app.tasks.WebViewTouchListener;

import ui.AlertBuilder;
import ui.AlertParams;
import ui.AppDialog;
import ui.TickHandler;

import web.DismissListener;
import web.MessageEvent;
import web.OpenUrlListener;
import app.webview2.PreferenceCache;
import web.RemoteConfigTask;
import app.webview2.WebUtils;

import webapp.main.R;

import window.WindowUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity {

    /**
     * Time in milliseconds of the back press that last showed the exit toast; confirmExit compares
     * the clock against it with a 2000 ms window, and being static it is shared by every instance
     * in the process.
     */
    public static long lastBackPressTime = 0;
    /**
     * Two-element array filled once in the static initializer from StringDecoder.decode results.
     */
    public static final String[] KEYS;
    /**
     * Set in onCreate only when the launch intent's data parses as a java.net.URL; when non-null,
     * buildDeviceUrl loads it instead of the composed home url.
     */
    public URL launchUrl;
    public TextView infoText;
    public Button primaryButton;
    public Button secondaryButton;
    public Button extraButton;
    public View overlayView;
    /**
     * The storage dialog now showing, if any; ensureStorageAccess closes it before building a new
     * one, so at most one such dialog is kept here.
     */
    public AppDialog permissionDialog;
    /**
     * Self-reference assigned first thing in onCreate; confirmExit and setFullscreen read it, so
     * they must not run before onCreate.
     */
    public MainActivity activity;
    /**
     * X5 single-file upload callback; set to null right after it receives a value so that no
     * request is answered twice.
     */
    public ValueCallback uploadMessage;
    /**
     * X5 multi-file upload callback; it takes precedence over uploadMessage when both are pending.
     */
    public ValueCallback uploadMessages;
    /**
     * System web view multi-file upload callback, handled apart from the X5 pair.
     */
    public android.webkit.ValueCallback systemUploadMessages;
    public TextView skipText;
    public FrameLayout splashLayout;
    public WebView splashWebView;
    public FrameLayout splashFrame;
    public LinearLayout browserLayout;
    public ViewGroup startLayout;
    public PopupWindow popupMenu;
    /**
     * Delivered to the pending upload callback when request code 11 comes back with RESULT_OK.
     */
    public Uri cameraUri;
    // The web view currently in use: a ClickWebView (X5) or the system web view
    public ViewGroup webContainer;
    public ScrollTouchWebView x5WebView;
    public TouchWebView systemWebView;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton refreshButton;
    public ImageButton homeButton;
    public ImageButton clearButton;
    public ImageView menuIcon;
    public EditText urlInput;
    /**
     * Main-thread handler shared through SdkInitApplication rather than created per activity.
     */
    public final Handler handler = SdkInitApplication.mainHandler;
    /**
     * Starts empty; buildDeviceUrl replaces it with one of the configured home urls plus the query
     * it appends.
     */
    public String homeUrl;
    public ProgressBar progressBar;
    /**
     * Outcome of the last ensureStorageAccess call or of a permission result for request code 1.
     */
    public boolean storageGranted;
    /**
     * Built in the constructor with this activity; onCreate sends it message 1 after 10 ms, and
     * onDestroy removes all its pending messages.
     */
    public final TickHandler tickHandler;

    static {
        notCare();
        noOp("", "");
        String[] keys = new String[2];
        keys[0] = StringDecoder.decode(decodeString(""));
        notCare();
        keys[1] = StringDecoder.decode(decodeString(""));
        KEYS = keys;
        notCare();
    }

    /**
     * The final tickHandler has to be created here; homeUrl starts as an empty string and
     * storageGranted as false until a permission check runs.
     */
    public MainActivity() {
        notCare();
        noOp("", "");
        homeUrl = "";
        progressBar = null;
        storageGranted = false;
        tickHandler = new TickHandler(this);
        notCare();
    }

    /**
     * Returns true as soon as url starts with any of four StringDecoder.decode prefixes, tested in
     * order; it returns false only when all four fail. The activity parameter is not read.
     */
    public static boolean isWebUrl(MainActivity activity, String url) {
        notCare();
        if (!url.startsWith(StringDecoder.decode(decodeString("")))) {
            notCare();
            Thread.currentThread();
            if (!url.startsWith(StringDecoder.decode(decodeString("")))) {
                notCare();
                Calendar.getInstance();
                if (!url.startsWith(StringDecoder.decode(decodeString("")))) {
                    notCare();
                    Locale.getDefault();
                    if (!url.startsWith(StringDecoder.decode(decodeString("")))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Parses url as an intent: URI and launches it with CATEGORY_BROWSABLE, with the explicit
     * component and selector cleared so the system resolves the target from the intent's other
     * fields.
     */
    public static void openExternalIntent(MainActivity activity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Masks off all four URI grant flags, so whatever the parsed URI requests, the
            // launched activity gets no read, write, persistable or prefix grants from this app.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            // When nothing can handle the parsed intent, it is replaced by a plain intent whose
            // action comes from StringDecoder.decode and whose data is the raw url; which action
            // depends on whether url contains a given substring.
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                notCare();
                Calendar.getInstance();
                if (url.contains(StringDecoder.decode(decodeString("")))) {
                    notCare();
                    Calendar.getInstance();
                    String action = StringDecoder.decode(decodeString(""));
                    intent = new Intent(action);
                    intent.setData(Uri.parse(url));
                } else {
                    notCare();
                    Locale.getDefault();
                    String action = StringDecoder.decode(decodeString(""));
                    Uri uri = Uri.parse(url);
                    intent = new Intent(action, uri);
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            notCare();
            Thread.yield();
            Log.e("==", e.getMessage());
        }
        notCare();
    }

    // Opens the url in a matching installed browser, else through a chooser
    public static void openInBrowser(MainActivity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        notCare();
        Resources.getSystem();
        // Lists activities that match a StringDecoder.decode action and category, limited by
        // MATCH_DEFAULT_ONLY to those that accept implicit launches.
        String queryAction = StringDecoder.decode(decodeString(""));
        Intent query = new Intent(queryAction, null);
        notCare();
        noOp("", "");
        query.addCategory(StringDecoder.decode(decodeString("")));
        List<ResolveInfo> list = packageManager.queryIntentActivities(query, PackageManager.MATCH_DEFAULT_ONLY);
        notCare();
        Runtime.getRuntime();
        String viewAction = StringDecoder.decode(decodeString(""));
        if (list != null && list.size() > 0) {
            // The first entry whose lower-cased app label contains any of three substrings is
            // launched explicitly by package and class name, and the method returns; entries that
            // match none are skipped.
            for (ResolveInfo info : list) {
                String label = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString()
                        .toLowerCase(Locale.ROOT);
                notCare();
                System.nanoTime();
                if (!label.contains(StringDecoder.decode(decodeString("")))) {
                    notCare();
                    noOp("", "");
                    if (!label.contains(StringDecoder.decode(decodeString("")))) {
                        notCare();
                        noOp("", "");
                        if (!label.contains(StringDecoder.decode(decodeString("")))) {
                            continue;
                        }
                    }
                }
                Intent intent = new Intent();
                intent.setAction(viewAction);
                intent.setData(Uri.parse(url));
                ActivityInfo activityInfo = info.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                activity.startActivity(intent);
                notCare();
                return;
            }
        }
        // Fallback when no label matched: a chooser titled with R.string.aj is shown only if some
        // activity resolves the view intent; otherwise nothing happens.
        Intent intent = new Intent();
        intent.setAction(viewAction);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.resolveActivity(activity.getPackageManager());
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.aj)));
        }
        notCare();
    }

    /**
     * Ignores both arguments and has no effect.
     */
    public static void noOp(String first, String second) {}

    /**
     * Always returns an empty string; every caller in this class discards the result.
     */
    public static String notCare() {
        return "";
    }

    // Decodes a Base64-wrapped string literal; returns the input unchanged if it can't be decoded
    public static String decodeString(String encoded) {
        // Base64-decodes with DEFAULT flags, splits the text and keeps the element at index 1; if
        // decoding fails or fewer than two parts exist, the exception is caught and the input is
        // returned unchanged.
        String padded;
        try {
            System.nanoTime();
            byte[] bytes = Base64.decode(encoded, 0);
            Thread.currentThread();
            String decoded = new String(bytes);
            notCare();
            noOp("", "");
            String[] parts = decoded.split("");
            System.currentTimeMillis();
            padded = parts[1];
        } catch (Exception e) {
            notCare();
            return encoded;
        }
        notCare();
        TimeUnit.values();
        notCare();
        noOp("'", "'");
        // Turns each escaped \' into a plain apostrophe before the last two replacements.
        String unquoted = padded.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        notCare();
        Runtime.getRuntime();
        notCare();
        noOp("\n", "\n");
        String withLines = unquoted.replace("", "\n");
        VelocityTracker.obtain();
        notCare();
        ViewConfiguration.getPressedStateDuration();
        notCare();
        System.nanoTime();
        String result = withLines.replace("", "");
        notCare();
        return result;
    }

    /**
     * Sets back and forward to full alpha 255 when that navigation is possible and to 120 (dimmed)
     * otherwise, asking x5WebView or systemWebView according to the type of webContainer; the
     * matching field must be non-null.
     */
    public final void updateNavButtons() {
        if (webContainer instanceof ClickWebView) {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (!x5WebView.canGoForward()) {
                forwardButton.setAlpha(120);
            } else {
                forwardButton.setAlpha(255);
            }
        } else {
            if (systemWebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (!systemWebView.canGoForward()) {
                forwardButton.setAlpha(120);
            } else {
                forwardButton.setAlpha(255);
            }
        }
        notCare();
    }

    /**
     * Resets storageGranted, then checks one of three API tiers: 30 and up asks whether the app is
     * the external storage manager, 23 and below counts as granted, and 24 to 29 checks a runtime
     * permission. When access is missing it shows a dialog and returns false at once; any later
     * grant arrives through the dialog listeners or onRequestPermissionsResult.
     */
    public final boolean ensureStorageAccess() {
        storageGranted = false;
        int sdk = Build.VERSION.SDK_INT;
        AppDialog dialog;
        if (sdk >= 30) {
            if (Environment.isExternalStorageManager()) {
                storageGranted = true;
            } else {
                // Closes any earlier storage dialog first, so repeated calls replace it instead of
                // stacking windows.
                AppDialog previous = permissionDialog;
                if (previous != null) {
                    previous.close();
                    permissionDialog = null;
                }
                AlertBuilder alertBuilder = new AlertBuilder(this);
                AlertParams params = (AlertParams) alertBuilder.params;
                params.title = params.context.getText(R.string.b6);
                AlertParams params1 = (AlertParams) alertBuilder.params;
                params1.message = params1.context.getText(R.string.as);
                // On API 30 and up the dialog gets a negative button mapped to action code 1 and a
                // dismiss listener mapped to code 0.
                ActionClickListener negativeListener = new ActionClickListener(this, 1);
                AlertParams params2 = (AlertParams) alertBuilder.params;
                params2.negativeButtonText = params2.context.getText(R.string.ai);
                ((AlertParams) alertBuilder.params).negativeButtonListener = negativeListener;
                alertBuilder.setDismissListener(new ActionClickListener(this, 0));
                dialog = alertBuilder.create();
                permissionDialog = dialog;
                dialog.show();
            }
        } else if (sdk <= 23) {
            storageGranted = true;
        } else {
            notCare();
            ViewConfiguration.getLongPressTimeout();
            // A result of 0 is PackageManager.PERMISSION_GRANTED.
            if (AndroidCompat.checkContextPermission(this,
                    StringDecoder.decode(decodeString("")))
                    == 0) {
                storageGranted = true;
            } else {
                AppDialog previous = permissionDialog;
                if (previous != null) {
                    previous.close();
                    permissionDialog = null;
                }
                AlertBuilder alertBuilder = new AlertBuilder(this);
                AlertParams params = (AlertParams) alertBuilder.params;
                params.title = params.context.getText(R.string.b6);
                AlertParams params1 = (AlertParams) alertBuilder.params;
                params1.message = params1.context.getText(R.string.as);
                // On API 24 to 29 the dialog has no button; dismissing it triggers action code 2.
                alertBuilder.setDismissListener(new ActionClickListener(this, 2));
                dialog = alertBuilder.create();
                permissionDialog = dialog;
                dialog.show();
            }
        }
        return storageGranted;
    }

    /**
     * Does something only when the X5 view exists and its extension is available, so it does
     * nothing with the system web view; it packs two booleans and the int 2 into a Bundle and
     * passes it to invokeMiscMethod under a StringDecoder.decode name.
     */
    public final void invokeX5Misc() {
        com.tencent.smtt.sdk.WebView webView = this.x5WebView;
        if (webView != null && webView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            notCare();
            noOp("", "");
            bundle.putBoolean(StringDecoder.decode(decodeString("")),
                    true);
            notCare();
            Executors.defaultThreadFactory();
            bundle.putBoolean(StringDecoder.decode(decodeString("")),
                    false);
            notCare();
            Parcel.obtain();
            bundle.putInt(StringDecoder.decode(decodeString("")),
                    2);
            IX5WebViewExtension extension = this.x5WebView.getX5WebViewExtension();
            notCare();
            Collections.emptyList();
            extension.invokeMiscMethod(StringDecoder.decode(decodeString("")),
                    bundle);
        }
        notCare();
    }

    // Exit dialog behavior: either a confirmation dialog or "press back twice" to exit
    public final void confirmExit() {
        if (!AppSettings.exitDialogEnabled) {
            // With the dialog off, the first press shows a toast and records the time, and a
            // second press within 2000 ms finishes and ends the process. Example: a press at
            // t=10000 toasts; one at 11500 (gap 1500) exits; one at 12500 instead (gap 2500)
            // toasts again. Since the field starts at 0, the first press always toasts.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.nanoTime();
                // System.exit(0) kills the whole process right after finish, not only this
                // activity.
                System.exit(0);
            }
            notCare();
            return;
        }
        // The dialog's positive button uses action code 5 and its negative button code 4, the same
        // codes onCreate gives the forward and back buttons.
        PromptDialog exitDialogBuilder = new PromptDialog(this);
        // Reads the activity field, so this path needs onCreate to have run.
        exitDialogBuilder.title = activity.getString(R.string.b6);
        exitDialogBuilder.message = getString(R.string.an);
        String string = activity.getString(R.string.ak);
        ActionClickListener positiveListener = new ActionClickListener(this, 5);
        exitDialogBuilder.positiveText = string;
        exitDialogBuilder.positiveListener = positiveListener;
        String string2 = getString(R.string.az);
        ActionClickListener negativeListener = new ActionClickListener(this, 4);
        exitDialogBuilder.negativeText = string2;
        exitDialogBuilder.negativeListener = negativeListener;
        exitDialogBuilder.show();
        notCare();
    }

    // Initialize analytics and runtime permissions
    public final void initAnalyticsAndPermissions() {
        String umengKey = AppSettings.umengKey;
        notCare();
        noOp("", "");
        boolean empty = umengKey.equals("");
        // The analytics SDK is started only when a non-empty key is configured, with device type 1
        // and a null push secret.
        if (!empty) {
            UMConfigure.init(this, 1, null);
        }
        // Runtime permission requests happen only when enabled and on API 22 or later.
        if (AppSettings.runtimePermissions && Build.VERSION.SDK_INT > 21) {
            String permissionFlags = AppSettings.permissionFlags;
            notCare();
            noOp(",", ",");
            // permissionFlags must hold exactly four comma-separated booleans, one per permission
            // group; for example "true,false,true,false" enables groups one and three. Any other
            // count requests nothing, and Boolean.parseBoolean treats anything but a
            // case-insensitive "true", including " true" with a space, as false.
            String[] flags = permissionFlags.split(",");
            ArrayList<String> permissionList = new ArrayList<>();
            boolean requestNeeded;
            if (flags.length == 4) {
                boolean firstGroup = Boolean.parseBoolean(flags[0]);
                boolean secondGroup = Boolean.parseBoolean(flags[1]);
                boolean thirdGroup = Boolean.parseBoolean(flags[2]);
                boolean fourthGroup = Boolean.parseBoolean(flags[3]);
                if (firstGroup) {
                    notCare();
                    noOp("", "");
                    String firstPermission = StringDecoder.decode(decodeString(""));
                    int firstResult = AndroidCompat.checkContextPermission(this, firstPermission);
                    notCare();
                    System.nanoTime();
                    String secondPermission = StringDecoder.decode(decodeString(""));
                    // requestNeeded becomes true if any permission of an enabled group is not yet
                    // granted; every permission of every enabled group then goes into one request,
                    // already-granted ones included.
                    requestNeeded = firstResult != 0 || AndroidCompat.checkContextPermission(this, secondPermission) != 0;
                    permissionList.add(firstPermission);
                    permissionList.add(secondPermission);
                } else {
                    requestNeeded = false;
                }
                if (secondGroup) {
                    notCare();
                    Locale.getDefault();
                    String permission = StringDecoder.decode(decodeString(""));
                    requestNeeded = requestNeeded || AndroidCompat.checkContextPermission(this, permission) != 0;
                    permissionList.add(permission);
                }
                if (thirdGroup) {
                    notCare();
                    noOp("", "");
                    String permission = StringDecoder.decode(decodeString(""));
                    requestNeeded = requestNeeded || AndroidCompat.checkContextPermission(this, permission) != 0;
                    permissionList.add(permission);
                }
                if (fourthGroup) {
                    notCare();
                    ViewConfiguration.getPressedStateDuration();
                    String firstPermission = StringDecoder.decode(decodeString(""));
                    notCare();
                    SystemClock.uptimeMillis();
                    String secondPermission = StringDecoder.decode(decodeString(""));
                    // The short-circuit checks the second permission before the first, and the
                    // list adds them in the same order.
                    requestNeeded = requestNeeded
                            || AndroidCompat.checkContextPermission(this, secondPermission) != 0
                            || AndroidCompat.checkContextPermission(this, firstPermission) != 0;
                    permissionList.add(secondPermission);
                    permissionList.add(firstPermission);
                }
            } else {
                requestNeeded = false;
            }
            if (requestNeeded) {
                // A single request covers the whole list; results return through
                // onRequestPermissionsResult.
                AndroidCompat.requestPermissions(this, (String[]) permissionList.toArray(new String[0]));
            }
        }
        notCare();
    }

    public final void initProgressBar() {
        // The maximum of 100 lets web page progress percentages be set directly; the same view id
        // is hidden and shown by setFullscreen.
        ProgressBar bar = (ProgressBar) findViewById(R.id.dn);
        this.progressBar = bar;
        bar.setMax(100);
        try {
            // Any failure loading the custom drawable is ignored, leaving the default progress
            // look.
            this.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cm));
        } catch (Exception e) {
        }
        notCare();
    }

    public final boolean handleUrlRequest(Activity activity, String url) {
        // With external links disabled, a message is shown and false tells the caller the url was
        // not taken.
        boolean externalLinksEnabled = AppSettings.externalLinksEnabled;
        if (!externalLinksEnabled) {
            WebUtils.showMessage(activity, activity.getString(R.string.ax));
            return false;
        }
        notCare();
        Locale.getDefault();
        // Urls with a given StringDecoder.decode prefix show a message and return true without any
        // network call; for a narrower prefix, a target string is built as head + prefix + url +
        // separator + url + suffix and posted to webContainer as DispatchRunnable action 7, so
        // webContainer must be non-null.
        if (url.startsWith(StringDecoder.decode(decodeString("")))) {
            WebUtils.showMessage(this, activity.getString(R.string.bb));
            notCare();
            noOp("", "");
            if (url.startsWith(StringDecoder.decode(decodeString("")))) {
                notCare();
                noOp("", "");
                String prefix = StringDecoder.decode(decodeString(""));
                StringBuilder builder = new StringBuilder(prefix).append(url);
                notCare();
                noOp("", "");
                StringBuilder builder1 = builder.append(StringDecoder.decode(decodeString("")))
                        .append(url);
                notCare();
                noOp("", "");
                String body = builder1.append(StringDecoder.decode(decodeString("")))
                        .toString();
                notCare();
                noOp("", "");
                String head = StringDecoder.decode(decodeString(""));
                String target = new StringBuilder(head).append(body).toString();
                webContainer.post(new DispatchRunnable(this, 7, target));
            }
            return true;
        }
        try {
            // Performs a blocking HTTP GET, so this method must be called off the main thread; on
            // the main thread Android throws NetworkOnMainThreadException, which the catch turns
            // into false.
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            notCare();
            noOp("GET", "GET");
            httpURLConnection.setRequestMethod("GET");
            Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
            notCare();
            noOp("", "");
            // If the first header is missing, or its list contains a given substring, the url is
            // refused with false; the connection is disconnected on every exit path.
            List<String> list = headerFields.get(StringDecoder.decode(decodeString("")));
            if (list == null) {
                httpURLConnection.disconnect();
                return false;
            }
            String headerValue = list.toString();
            notCare();
            noOp("", "");
            if (headerValue.contains(StringDecoder.decode(decodeString("")))) {
                httpURLConnection.disconnect();
                return false;
            }
            notCare();
            noOp("", "");
            List<String> list2 = headerFields.get(StringDecoder.decode(decodeString("")));
            if (list2 != null) {
                // A second header's value list, if present, is passed with the url to
                // WebUtils.putParsedValue before the url is handed on.
                WebUtils.putParsedValue(url, list2.toString());
            }
            httpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // UrlRunnable action 3 carries the url back to the UI.
        UrlRunnable task = new UrlRunnable(this, activity, url, 3);
        // Run right away on the main thread, otherwise post to it
        if (SdkInitApplication.mainThreadId == android.os.Process.myTid()) {
            task.run();
        } else {
            SdkInitApplication.mainHandler.post(task);
        }
        return true;
    }

    // Picks a home url and appends the channel and a hashed device id
    public final void buildDeviceUrl() {
        // Assigns both the field and the local; with several comma-separated urls one is picked at
        // random, for example "a,b,c" gives nextInt(3), so each has a one-in-three chance.
        String urls = this.homeUrl = AppSettings.homeUrls;
        notCare();
        noOp(",", ",");
        if (urls.contains(",")) {
            String[] candidates = this.homeUrl.split(",");
            this.homeUrl = candidates[new Random().nextInt(candidates.length)];
        }
        StringBuilder builder = new StringBuilder().append(this.homeUrl);
        String current = this.homeUrl;
        notCare();
        // Uses "&" instead of "?" when the chosen url already has a query, keeping it valid.
        String separator = "?";
        noOp("?", "?");
        if (current.contains("?")) {
            notCare();
            separator = "&";
            noOp("&", "&");
        }
        StringBuilder builder1 = builder.append(separator);
        notCare();
        Thread.currentThread();
        StringBuilder builder2 = builder1.append(StringDecoder.decode(decodeString("")));
        int channelId = ChannelInfo.channelId;
        ContentResolver contentResolver = getContentResolver();
        notCare();
        noOp("", "");
        // The raw id is a Settings.Secure value, the package name and Build.SERIAL joined
        // together; this unhashed text is used as is if hashing fails.
        String deviceId = Settings.Secure.getString(contentResolver,
                StringDecoder.decode(decodeString("")))
                + getPackageName() + Build.SERIAL;
        try {
            notCare();
            noOp("", "");
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] bytes = deviceId.getBytes();
            Locale.getDefault();
            byte[] digest = messageDigest.digest(bytes);
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and written as two hex digits, zero-padded: 0x0A gives
            // "a" and then "0a", and -1 gives "ff".
            for (int index = 0; index < digest.length; index++) {
                String hexString = Integer.toHexString(digest[index] & 0xff);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
            }
            // Keeps the first 10 hex characters, that is 5 bytes of the digest.
            deviceId = sb.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        this.homeUrl = builder2.append(deviceId).toString();
        // 0 is View.VISIBLE and 8 is View.GONE: the browser layout is shown, launchUrl is loaded
        // if present and the composed homeUrl otherwise, and the start layout is hidden; homeUrl
        // is updated in both cases.
        this.browserLayout.setVisibility(0);
        URL url = launchUrl;
        loadUrl(url == null ? this.homeUrl : url.toString());
        startLayout.setVisibility(8);
        notCare();
    }

    // Web load helpers
    public final void loadUrl(String url) {
        // Does nothing while webContainer is null, before either web view exists; any exception
        // from loading is swallowed.
        try {
            ViewGroup container = this.webContainer;
            if (container == null) {
                notCare();
                return;
            }
            if (container instanceof ClickWebView) {
                x5WebView.loadUrl(url);
            } else {
                systemWebView.loadUrl(url);
            }
            // Focus moves to the web view so key input and back presses go to the page instead of
            // the url box.
            this.webContainer.requestFocus();
        } catch (Exception e) {
        }
        notCare();
    }

    // File chooser callback handling for both WebView types
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 10000 with a pending multi-file callback; -1 is RESULT_OK, and
        // any other result delivers null, which still completes the web view's request.
        if (webContainer instanceof ClickWebView) {
            if (requestCode != 10000 || uploadMessages == null) {
                notCare();
                return;
            }
            Uri[] uris;
            if (resultCode == -1 && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple selections come as ClipData, but a non-null data string then replaces
                // that array with a single uri, so when both exist only the data uri is delivered.
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int index = 0; index < clipData.getItemCount(); index++) {
                        uris[index] = clipData.getItemAt(index).getUri();
                    }
                } else {
                    uris = null;
                }
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                uris = null;
            }
            uploadMessages.onReceiveValue(uris);
            // Cleared after delivery so a later result cannot answer the same request twice.
            uploadMessages = null;
        } else if (requestCode == 10000 && systemUploadMessages != null) {
            Uri[] uris;
            if (resultCode == -1 && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int index = 0; index < clipData.getItemCount(); index++) {
                        uris[index] = clipData.getItemAt(index).getUri();
                    }
                } else {
                    uris = null;
                }
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                uris = null;
            }
            systemUploadMessages.onReceiveValue(uris);
            systemUploadMessages = null;
        }
        notCare();
    }

    public final void setUrlText(String url) {
        // Always shows the url in the input box, then tests four StringDecoder.decode substrings
        // in order; the first match loads its own StringDecoder.decode url and later tests are
        // skipped, so the test order sets precedence. With no match nothing is loaded.
        urlInput.setText(url);
        notCare();
        VelocityTracker.obtain();
        if (!url.contains(StringDecoder.decode(decodeString("")))) {
            notCare();
            ViewConfiguration.getLongPressTimeout();
            if (!url.contains(StringDecoder.decode(decodeString("")))) {
                notCare();
                SystemClock.elapsedRealtime();
                if (!url.contains(StringDecoder.decode(decodeString("")))) {
                    notCare();
                    noOp("", "");
                    if (url.contains(StringDecoder.decode(decodeString("")))) {
                        notCare();
                        noOp("", "");
                        loadUrl(StringDecoder.decode(decodeString("")));
                    }
                } else {
                    notCare();
                    noOp("", "");
                    loadUrl(StringDecoder.decode(decodeString("")));
                }
            } else {
                notCare();
                noOp("", "");
                loadUrl(StringDecoder.decode(decodeString("")));
            }
        } else {
            notCare();
            noOp("", "");
            loadUrl(StringDecoder.decode(decodeString("")));
        }
        notCare();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(MessageEvent event) {
        // what 33221 loads event.obj, which must be a String or the cast throws; what 332341
        // starts a ModeCountDownTimer of 1500 ms with 500 ms ticks in mode 1. The two checks are
        // independent, so one event triggers at most one of them.
        int what = event.what;
        boolean active = SdkInitApplication.active;
        if (what == 33221) {
            loadUrl((String) event.obj);
        }
        if (event.what == 332341) {
            new ModeCountDownTimer(this, 1500L, 500L, 1).start();
        }
        notCare();
    }

    // UI selector helpers
    public final void showOptionsDialog() {
        // AppSettings.prepare runs before the dialog is built; the three items go to
        // ActionClickListener action 3, the same code onCreate gives popup item e5, and cancelling
        // goes to CancelDialogListener.
        AppSettings.prepare(this);
        String[] strArr = {getString(R.string.ag), getString(R.string.at), getString(R.string.ae)};
        AlertBuilder alertBuilder = new AlertBuilder(this);
        ActionClickListener itemListener = new ActionClickListener(this, 3);
        AlertParams params = (AlertParams) alertBuilder.params;
        params.items = strArr;
        params.itemClickListener = itemListener;
        params.cancelListener = new CancelDialogListener(this);
        alertBuilder.create().show();
        notCare();
    }

    // WebView callbacks
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        notCare();
        noOp("", "");
        // Logs request code, result code and intent under tag "==" for every result.
        String prefix = StringDecoder.decode(decodeString(""));
        StringBuilder builder = new StringBuilder(prefix).append(requestCode);
        notCare();
        Collections.emptySet();
        StringBuilder builder1 = builder.append(StringDecoder.decode(decodeString("")))
                .append(resultCode);
        notCare();
        noOp("", "");
        String logMessage = builder1.append(StringDecoder.decode(decodeString("")))
                .append(data).toString();
        notCare();
        noOp("==", "==");
        Log.e("==", logMessage);
        if (resultCode == -1) {
            if (webContainer instanceof ClickWebView) {
                // Request code 11 with RESULT_OK delivers cameraUri: on X5 to the multi-file
                // callback if pending, else to the single-file one; on the system view only to its
                // multi-file callback. The extra requestCode != 0 test never changes the outcome.
                if (requestCode != 0 && requestCode == 11) {
                    ValueCallback multiple = this.uploadMessages;
                    if (multiple != null) {
                        multiple.onReceiveValue(new Uri[]{cameraUri});
                        this.uploadMessages = null;
                    } else {
                        ValueCallback single = this.uploadMessage;
                        if (single != null) {
                            single.onReceiveValue(cameraUri);
                            this.uploadMessage = null;
                        }
                    }
                }
            } else if (requestCode != 0 && requestCode == 11) {
                android.webkit.ValueCallback callback = this.systemUploadMessages;
                if (callback != null) {
                    callback.onReceiveValue(new Uri[]{cameraUri});
                    this.systemUploadMessages = null;
                }
            }
        } else if (resultCode == 0) {
            cancelFileCallbacks();
        }
        // Chooser results: a single-file X5 callback gets the intent's data uri, or null when not
        // OK or data is null, while multi-file callbacks go through handleFileChooserResult.
        if (requestCode == 10000) {
            if (webContainer instanceof ClickWebView) {
                if (this.uploadMessage == null && this.uploadMessages == null) {
                    notCare();
                    return;
                }
                Uri uri = data != null && resultCode == -1 ? data.getData() : null;
                if (this.uploadMessages == null) {
                    ValueCallback single = this.uploadMessage;
                    if (single != null) {
                        single.onReceiveValue(uri);
                        this.uploadMessage = null;
                    }
                } else {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            } else {
                if (this.systemUploadMessages == null) {
                    notCare();
                    return;
                }
                if (data != null && resultCode == -1) {
                    data.getData();
                }
                if (this.systemUploadMessages != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            }
        }
        notCare();
    }

    @Override
    public final void onBackPressed() {
        ViewGroup container = this.webContainer;
        if (container instanceof ClickWebView) {
            if (container != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
            } else {
                confirmExit();
            }
        } else if (container != null && systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
            confirmExit();
        }
        notCare();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Only forwards to the superclass.
        super.onConfigurationChanged(configuration);
        notCare();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        if (AppSettings.fullscreenMode) {
            int sdk = Build.VERSION.SDK_INT;
            // FLAG_LAYOUT_NO_LIMITS lets content draw under the system bars; on API 28 and up the
            // cutout mode is set through WindowUtils too.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (sdk >= 28) {
                WindowUtils.setShortEdgesCutout(attributes);
            }
            getWindow().setAttributes(attributes);
        }
        notCare();
        noOp("", "");
        if (!"".equals(AppSettings.statusBarColor)) {
            // Color.parseColor throws IllegalArgumentException for text it can't parse, so a
            // non-empty statusBarColor must be a valid color string.
            PageUtils.setStatusBarColor(this, Color.parseColor(AppSettings.statusBarColor));
        }
        notCare();
        noOp("", "");
        if (!"".equals(AppSettings.screenOrientation)) {
            notCare();
            noOp("", "");
            // 1 is SCREEN_ORIENTATION_PORTRAIT and 0 is SCREEN_ORIENTATION_LANDSCAPE: a setting
            // equal to the decodeString value gives portrait, any other non-empty value gives
            // landscape.
            setRequestedOrientation(decodeString("").equals(AppSettings.screenOrientation) ? 1 : 0);
        }
        // Launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT, meaning an existing task was brought
        // forward, this new instance finishes at once and the existing one stays.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            notCare();
            return;
        }
        // Reads a cached preference, falling back to a decodeString value when absent;
        // configMatches is true when it equals another decodeString value, and is forced true when
        // the native UI is off.
        Hashtable values = PreferenceCache.values;
        notCare();
        noOp("", "");
        String key = StringDecoder.decode(decodeString(""));
        String stored;
        if (values.containsKey(key)) {
            stored = (String) values.get(key);
        } else {
            notCare();
            Looper.getMainLooper();
            stored = decodeString("");
        }
        notCare();
        noOp("", "");
        boolean configMatches = stored.equals(decodeString(""));
        if (!AppSettings.nativeUiEnabled) {
            configMatches = true;
        }
        // Analytics and runtime permission requests start only when configMatches is true.
        if (configMatches) {
            initAnalyticsAndPermissions();
        }
        setContentView(R.layout.aa);
        View viewInflate = getLayoutInflater().inflate(R.layout.ae, null);
        // The popup menu closes on outside touches; items e5 and e6 trigger action codes 3 and 6.
        this.popupMenu = new PopupWindow(viewInflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupMenu.setOutsideTouchable(true);
        viewInflate.findViewById(R.id.e5).setOnClickListener(new ActionClickListener(this, 3));
        viewInflate.findViewById(R.id.e6).setOnClickListener(new ActionClickListener(this, 6));
        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        // Registration is checked first because EventBus throws if the same subscriber registers
        // twice.
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // An intent with no data throws NullPointerException, and a scheme java.net.URL
                // doesn't know throws MalformedURLException; both are caught and launchUrl stays
                // null.
                String dataString = intent.getData().toString();
                this.launchUrl = new URL(dataString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        try {
            // Build.VERSION.SDK is the API level as a string; from API 11 on, the window is
            // hardware accelerated.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        this.startLayout = (ViewGroup) findViewById(R.id.d9);
        this.browserLayout = (LinearLayout) findViewById(R.id.d8);
        if (AppSettings.secureWindow) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.backButton = (ImageButton) findViewById(R.id.cv);
        this.forwardButton = (ImageButton) findViewById(R.id.cy);
        this.refreshButton = (ImageButton) findViewById(R.id.cx);
        this.homeButton = (ImageButton) findViewById(R.id.cz);
        this.urlInput = (EditText) findViewById(R.id.dy);
        this.clearButton = (ImageButton) findViewById(R.id.d0);
        this.menuIcon = (ImageView) findViewById(R.id.cs);
        View topBar = findViewById(R.id.e2);
        boolean topBarVisible = AppSettings.topBarVisible;
        // 0 shows and 8 hides the top and bottom bars according to AppSettings.
        topBar.setVisibility(topBarVisible ? 0 : 8);
        findViewById(R.id.cu).setVisibility(AppSettings.bottomBarVisible ? 0 : 8);
        // Action codes: back 4, forward 5, clear 7, home 8, refresh 9, menu icon 10; the url box
        // also gets enter-key, focus and text-change listeners.
        this.backButton.setOnClickListener(new ActionClickListener(this, 4));
        this.forwardButton.setOnClickListener(new ActionClickListener(this, 5));
        this.urlInput.setOnKeyListener(new EnterKeyListener(this));
        this.clearButton.setOnClickListener(new ActionClickListener(this, 7));
        this.urlInput.setOnFocusChangeListener(new FocusChangeListener(this, 1));
        this.urlInput.addTextChangedListener(new TextChangeListener(this, 1));
        this.homeButton.setOnClickListener(new ActionClickListener(this, 8));
        this.refreshButton.setOnClickListener(new ActionClickListener(this, 9));
        this.menuIcon.setOnClickListener(new ActionClickListener(this, 10));
        // The first tick handler message, what=1, is sent 10 ms after creation.
        this.tickHandler.sendEmptyMessageDelayed(1, 10L);
        if (AppSettings.noticeEnabled) {
            String noticeMessage = AppSettings.noticeMessage;
            String noticeUrl = AppSettings.noticeUrl;
            boolean noticeCancelable = AppSettings.noticeCancelable;
            // The notice dialog's negative button gets a DismissListener built with the cancelable
            // flag, and its positive button opens noticeUrl through OpenUrlListener.
            Dialog noticeDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.b6)).setMessage(noticeMessage)
                    .setCancelable(noticeCancelable).setNegativeButton(getString(R.string.ai), new DismissListener(noticeCancelable))
                    .setPositiveButton(getString(R.string.ak), new OpenUrlListener(this, noticeUrl)).create();
            if (!noticeCancelable) {
                noticeDialog.setCancelable(false);
            }
            noticeDialog.show();
        }
        if (AppSettings.remoteConfigEnabled) {
            String remoteConfigUrl = AppSettings.remoteConfigUrl;
            boolean remoteConfigForce = AppSettings.remoteConfigForce;
            // On API 22 and up, if the first permission is missing, it is requested together with
            // a second one; the request is asynchronous, so the config task starts whatever the
            // user chooses.
            if (Build.VERSION.SDK_INT > 21) {
                notCare();
                noOp("", "");
                String permission = StringDecoder.decode(decodeString(""));
                if (AndroidCompat.checkContextPermission(this, permission) != 0) {
                    notCare();
                    ViewConfiguration.getPressedStateDuration();
                    AndroidCompat.requestPermissions(this,
                            new String[]{StringDecoder.decode(decodeString("")),
                            permission});
                }
            }
            RemoteConfigTask remoteConfigTask = new RemoteConfigTask(this, remoteConfigUrl, remoteConfigForce);
            // RemoteConfigTask runs on a new plain thread, so its work stays off the main thread.
            new Thread(remoteConfigTask).start();
        }
        // The labeled block lets the expired case break out and skip the toast and the config
        // check that follow.
        expiry:
        {
            if (AppSettings.expiryEnabled) {
                String expiryKey = AppSettings.expiryKey;
                String expirySecret = AppSettings.expirySecret;
                int channelId = ChannelInfo.channelId;
                SharedPreferences preferences = getPreferences(0);
                notCare();
                Locale.getDefault();
                String dateKey = StringDecoder.decode(decodeString(""));
                notCare();
                VelocityTracker.obtain();
                // An empty stored date skips both the expiry dialog and the toast, but the config
                // check below still runs.
                if (!preferences.getString(dateKey, "").equals("")) {
                    String expiryDate = getPreferences(0).getString(dateKey, "");
                    // new Date(String) uses the deprecated Date.parse, which throws
                    // IllegalArgumentException for text it can't parse, and nothing here catches
                    // it. A result of zero or less means the stored date is now or past.
                    if (new Date(expiryDate).compareTo(new Date()) <= 0) {
                        AlertDialog expiredDialog = new AlertDialog.Builder(this).create();
                        notCare();
                        ViewConfiguration.getPressedStateDuration();
                        expiredDialog.setMessage(StringDecoder.decode(decodeString("")));
                        notCare();
                        noOp("", "");
                        expiredDialog.setTitle(StringDecoder.decode(decodeString("")));
                        // The expired dialog can't be cancelled, and its only button is
                        // BUTTON_NEGATIVE (-2), wired to ExpiryDialogListener with the expiry key
                        // and secret.
                        expiredDialog.setCancelable(false);
                        ExpiryDialogListener expiryListener = new ExpiryDialogListener(this, expiryKey, expirySecret);
                        notCare();
                        expiredDialog.setButton(-2,
                                StringDecoder.decode(decodeString("")),
                                expiryListener);
                        expiredDialog.show();
                        break expiry;
                    }
                    notCare();
                    String toastPrefix = StringDecoder.decode(decodeString(""));
                    StringBuilder toastBuilder = new StringBuilder(toastPrefix);
                    notCare();
                    noOp("", "");
                    String pattern = StringDecoder.decode(decodeString(""));
                    // A date not yet reached is shown in a long toast (duration 1 is LENGTH_LONG),
                    // formatted with a SimpleDateFormat pattern from StringDecoder.decode.
                    DateFormat format = new SimpleDateFormat(pattern);
                    String storedDate = getPreferences(0).getString(dateKey, "");
                    StringBuilder toastBuilder1 = toastBuilder.append(format.format(new Date(storedDate)));
                    notCare();
                    Toast.makeText(this,
                            toastBuilder1.append(StringDecoder.decode(decodeString("")))
                            .toString(), 1).show();
                }
                SharedPreferences preferences1 = getPreferences(0);
                notCare();
                Resources.getSystem();
                String state = preferences1.getString(StringDecoder.decode(decodeString("")),
                        "");
                notCare();
                Executors.defaultThreadFactory();
                // When the stored state equals a decodeString value, config is reapplied only if
                // the stored device id differs from AppSettings.getDeviceId; any other state,
                // empty included, always reapplies it.
                if (state.equals(decodeString(""))) {
                    SharedPreferences preferences2 = getPreferences(0);
                    notCare();
                    noOp("", "");
                    if (!preferences2.getString(StringDecoder.decode(decodeString("")),
                            "").equals(AppSettings.getDeviceId(this))) {
                        AppSettings.applyRemoteConfig(this, expiryKey, expirySecret);
                    }
                } else {
                    AppSettings.applyRemoteConfig(this, expiryKey, expirySecret);
                }
            }
        }
        // The start layout shows only in native UI mode; buildDeviceUrl hides it again later.
        this.startLayout.setVisibility(AppSettings.nativeUiEnabled ? 0 : 8);
        new EditText(this).setOnTouchListener(new WebViewTouchListener(1, this));
        this.infoText = (TextView) findViewById(R.id.dj);
        this.primaryButton = (Button) findViewById(R.id.dh);
        this.secondaryButton = (Button) findViewById(R.id.dk);
        this.extraButton = (Button) findViewById(R.id.di);
        this.overlayView = findViewById(R.id.d7);
        if (AppSettings.secureWindow) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Without native UI, setup ends here and none of the splash views below are touched.
        if (!AppSettings.nativeUiEnabled) {
            notCare();
            return;
        }
        RelativeLayout splashRoot = (RelativeLayout) findViewById(R.id.ds);
        ImageView splashImage = (ImageView) findViewById(R.id.dd);
        this.splashWebView = (WebView) findViewById(R.id.eb);
        this.splashLayout = (FrameLayout) findViewById(R.id.dc);
        TextView firstLabel = (TextView) findViewById(R.id.e4);
        TextView secondLabel = (TextView) findViewById(R.id.e3);
        this.splashFrame = (FrameLayout) findViewById(R.id.db);
        TextView skipView = (TextView) findViewById(R.id.d3);
        this.skipText = skipView;
        // A splash ad is shown only when configMatches is false and splash ads are enabled; then
        // the skip text is hidden and the splash layout shown.
        if (!configMatches && AppSettings.splashAdEnabled) {
            if (skipView != null) {
                skipView.setVisibility(8);
            }
            View layout = this.splashLayout;
            if (layout != null) {
                layout.setVisibility(0);
            }
        } else {
            View layout = this.splashLayout;
            if (layout != null) {
                layout.setVisibility(8);
            }
            if (AppSettings.splashAdEnabled) {
                Hashtable values1 = PreferenceCache.values;
                notCare();
                noOp("", "");
                String key1 = StringDecoder.decode(decodeString(""));
                String stored1;
                if (values1.containsKey(key1)) {
                    stored1 = (String) values1.get(key1);
                } else {
                    notCare();
                    Executors.defaultThreadFactory();
                    stored1 = decodeString("");
                }
                notCare();
                System.currentTimeMillis();
                // When a second cached value differs from a decodeString value, a fresh
                // MainActivity is started and this one finishes; finish does not return from
                // onCreate, so the listener setup below still runs on the finishing instance.
                if (!stored1.equals(decodeString(""))) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }
        }
        // Labels e4 and e3 use action codes 11 and 12, the splash image and skip text use
        // SplashClickListener modes 0 and 1 with configMatches, and views df, dg and cw use codes
        // 13, 14 and 0.
        findViewById(R.id.e4).setOnClickListener(new ActionClickListener(this, 11));
        findViewById(R.id.e3).setOnClickListener(new ActionClickListener(this, 12));
        findViewById(R.id.dd).setOnClickListener(new SplashClickListener(this, configMatches, 0));
        findViewById(R.id.d3).setOnClickListener(new SplashClickListener(this, configMatches, 1));
        findViewById(R.id.df).setOnClickListener(new ActionClickListener(this, 13));
        findViewById(R.id.dg).setOnClickListener(new ActionClickListener(this, 14));
        findViewById(R.id.cw).setOnClickListener(new ActionClickListener(this, 0));
        this.skipText.setVisibility(8);
        // With no splash ad shown, the skip text follows its setting and a 3000 ms countdown with
        // 1000 ms ticks starts in mode 0.
        if (!AppSettings.splashAdEnabled || configMatches) {
            this.skipText.setVisibility(AppSettings.skipButtonVisible ? 0 : 8);
            new ModeCountDownTimer(this, 3000L, 1000L, 0).start();
        }
        notCare();
    }

    @Override
    public final void onDestroy() {
        // Clearing the handler's queue stops delayed ticks from reaching the activity after it is
        // destroyed.
        Handler ticks = this.tickHandler;
        if (ticks != null) {
            ticks.removeCallbacksAndMessages(null);
        }
        ViewGroup container = this.webContainer;
        if (container != null) {
            // Destroys whichever web view is active, then unregisters from EventBus before the
            // superclass teardown.
            if (container instanceof ClickWebView) {
                this.x5WebView.destroy();
            } else {
                this.systemWebView.destroy();
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        notCare();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the back key while SdkInitApplication.ready is set, and clears the flag at
        // once, so this path runs once per time the flag is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && SdkInitApplication.ready) {
            SdkInitApplication.ready = false;
            String orientation = AppSettings.screenOrientation;
            notCare();
            Looper.getMainLooper();
            if (!"".equals(orientation)) {
                String currentOrientation = AppSettings.screenOrientation;
                notCare();
                noOp("", "");
                // Reapplies the configured orientation and fullscreen mode, the same mapping as in
                // onCreate.
                setRequestedOrientation(decodeString("").equals(currentOrientation) ? 1 : 0);
            }
            setFullscreen(AppSettings.fullscreenMode);
            // With back navigation enabled, a web view that can go back steps back, refreshes the
            // nav buttons from API 16 on, and returns true to consume the key; otherwise default
            // key handling takes over.
            if (AppSettings.backNavigationEnabled) {
                ViewGroup container = this.webContainer;
                if (container instanceof ClickWebView) {
                    if (container != null && this.x5WebView.canGoBack()) {
                        this.x5WebView.goBack();
                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                            updateNavButtons();
                        }
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
                if (container != null && this.systemWebView.canGoBack()) {
                    this.systemWebView.goBack();
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                        updateNavButtons();
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Loads the new intent's data url only once a web view exists; setIntent is not called, so
        // getIntent still returns the launch intent.
        if (intent != null && this.webContainer != null && intent.getData() != null) {
            loadUrl(intent.getData().toString());
        }
        notCare();
    }

    @Override
    public final void onPause() {
        super.onPause();
        notCare();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 updates storageGranted, from the first result alone; an empty result
        // array, as from an interrupted request, counts as not granted.
        if (requestCode == 1) {
            this.storageGranted = grantResults.length > 0 && grantResults[0] == 0;
        }
        notCare();
    }

    @Override
    public final void onResume() {
        super.onResume();
        notCare();
    }

    /**
     * Delivers null to every pending callback of the active web view type and clears it, which
     * ends the upload request.
     */
    public final void cancelFileCallbacks() {
        if (this.webContainer instanceof ClickWebView) {
            ValueCallback multiple = this.uploadMessages;
            if (multiple != null) {
                multiple.onReceiveValue(null);
                this.uploadMessages = null;
            }
            ValueCallback single = this.uploadMessage;
            if (single != null) {
                single.onReceiveValue(null);
                this.uploadMessage = null;
            }
        } else {
            android.webkit.ValueCallback callback = this.systemUploadMessages;
            if (callback != null) {
                callback.onReceiveValue(null);
                this.systemUploadMessages = null;
            }
        }
        notCare();
    }

    /**
     * Bars are toggled only when configured visible, so a bar hidden by settings stays hidden when
     * leaving fullscreen; the progress bar dn is always toggled.
     */
    public final void setFullscreen(boolean fullscreen) {
        boolean topBarVisible = AppSettings.topBarVisible;
        if (topBarVisible) {
            findViewById(R.id.e2).setVisibility(!fullscreen ? 0 : 8);
        }
        if (AppSettings.bottomBarVisible) {
            findViewById(R.id.cu).setVisibility(!fullscreen ? 0 : 8);
        }
        findViewById(R.id.dn).setVisibility(!fullscreen ? 0 : 8);
        int flags = fullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        // Passing FLAG_FULLSCREEN as the mask sets or clears only that bit and leaves other window
        // flags as they are.
        this.activity.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        notCare();
    }

}
