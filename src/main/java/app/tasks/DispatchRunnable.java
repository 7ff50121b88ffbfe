/*
 * Runs one of several UI tasks picked by an integer action code, with two untyped objects whose
 * real types depend on that code. Codes 7 to 9 pass a URL string to MainActivity. Codes 8 and 9
 * post a FollowUpRunnable when the activity declines the URL. Codes 10 and 11 settle a web page's
 * permission request, for the platform WebView and the Tencent X5 WebView respectively, by mapping
 * its resources to at most one Android permission, checking it and then granting or denying. Code
 * 12 broadcasts a file URI and shows a dialog, and any other code shows a toast.
 */
package app.tasks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser.X5DownloadListener;
import ui.AlertBuilder;
import ui.AlertParams;
import dialog.SystemDownloadListener;
import nite.app.startup.MainActivity;
import nite.app.startup.StringDecoder;
import project.app.R;
import app.compat.AndroidCompat;
import ui.DialogListener;
import app.webview2.WebUtils;
import app.webview.ChromeClient;
import app.webview.ChromeClient2;

public final class DispatchRunnable implements Runnable {

    /**
     * Cast per action: MainActivity (7), SystemDownloadListener (8), X5DownloadListener (9),
     * ChromeClient (10), ChromeClient2 (11), File (12), or the toast text (any other code). A
     * mismatched type fails with ClassCastException inside run.
     */
    public final Object target;
    /**
     * Cast per action: URL string (7 to 9), platform PermissionRequest (10), X5 PermissionRequest
     * (11), or the Context used for the dialog or toast (12 and default).
     */
    public final Object argument;
    /**
     * Selects the branch in run; any value outside 7 to 12 falls through to the toast branch.
     */
    public final int action;

    /**
     * Stores the three values as given; the only difference from the other constructor is
     * parameter order.
     */
    public DispatchRunnable(Object target, int action, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
        emptyText();
    }

    /**
     * Same as the other constructor, with the argument placed first.
     */
    public DispatchRunnable(Object argument, Object target, int action) {
        this.action = action;
        this.argument = argument;
        this.target = target;
        emptyText();
    }


    /**
     * Has an empty body, so every call to it has no effect.
     */
    public static void logEvent(String first, String second) {
    }

    /**
     * Always returns the empty string; callers in this class discard the result.
     */
    public static String emptyText() {
        return "";
    }

    // Base64-decodes the value and takes its second segment; returns the input unchanged if that fails.
    public static String decodeField(String encoded) {
        String text;
        try {
            Executors.defaultThreadFactory();
            // Base64.DEFAULT accepts line breaks in the input; malformed input throws
            // IllegalArgumentException, which the catch below handles.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptyList();
            String decoded = new String(bytes);
            emptyText();
            ViewConfiguration.getPressedStateDuration();
            String[] parts = decoded.split("");
            Collections.emptyList();
            // Throws ArrayIndexOutOfBoundsException when the split yields fewer than two parts,
            // which also sends control to the catch.
            text = parts[1];
        } catch (Exception e) {
            emptyText();
            return encoded;
        }
        emptyText();
        logEvent("\\'", "\\'");
        emptyText();
        System.nanoTime();
        // The Java literal is a backslash followed by an apostrophe, so escaped apostrophes become
        // plain ones.
        String unescaped = text.replace("\\'", "'");
        emptyText();
        System.currentTimeMillis();
        emptyText();
        System.nanoTime();
        // Two further literal replacements follow: this one substitutes newline characters, and
        // the last one substitutes the empty string.
        String withBreaks = unescaped.replace("", "\n");
        TimeUnit.values();
        emptyText();
        Collections.emptyList();
        emptyText();
        Calendar.getInstance();
        String result = withBreaks.replace("", "");
        Calendar.getInstance();
        emptyText();
        return result;
    }

    @Override
    public void run() {
        switch (action) {
            // Hands the URL straight to the activity with no checks.
            case 7: {
                ((MainActivity) target).loadUrl((String) argument);
                emptyText();
                break;
            }
            case 8: {
                SystemDownloadListener listener = (SystemDownloadListener) target;
                MainActivity activity = (MainActivity) listener.owner;
                // handleUrlRequest returns false when the activity does not take the URL; only
                // then is a FollowUpRunnable tagged 10 posted to the activity's handler, carrying
                // this runnable.
                if (!activity.handleUrlRequest(activity, (String) argument)) {
                    ((MainActivity) listener.owner).handler.post(new FollowUpRunnable(10, this));
                }
                emptyText();
                break;
            }
            case 9: {
                X5DownloadListener listener = (X5DownloadListener) target;
                MainActivity activity = listener.activity;
                // Same flow as action 8 but for the X5 download listener; the follow-up is tagged
                // 11 instead.
                if (!activity.handleUrlRequest(activity, (String) argument)) {
                    listener.activity.handler.post(new FollowUpRunnable(11, this));
                }
                emptyText();
                break;
            }
            case 10: {
                ChromeClient client = (ChromeClient) target;
                PermissionRequest request = (PermissionRequest) argument;
                String[] resources = request.getResources();
                int mode = ChromeClient.MODE;
                int len = resources.length;
                emptyText();
                logEvent("", "");
                String permission = "";
                // For each resource, the first test may set the permission, and the second test
                // overrides it when it matches. A resource that matches neither test leaves the
                // value unchanged, so the last matching resource decides the result.
                for (int i = 0; i < len; i++) {
                    String resource = resources[i];
                    emptyText();
                    logEvent("", "");
                    if (!resource.contains(StringDecoder.decode(decodeField("")))) {
                        emptyText();
                        Calendar.getInstance();
                        if (resource.contains(StringDecoder.decode(decodeField("")))) {
                            emptyText();
                            Collections.emptySet();
                            permission = StringDecoder.decode(decodeField(""));
                        }
                    } else {
                        emptyText();
                        Collections.emptySet();
                        permission = StringDecoder.decode(decodeField(""));
                    }
                    emptyText();
                    SystemClock.elapsedRealtime();
                    if (!resource.contains(StringDecoder.decode(decodeField("")))) {
                        emptyText();
                        if (!resource.contains(StringDecoder.decode(decodeField("")))) {
                            continue;
                        }
                    }
                    emptyText();
                    System.currentTimeMillis();
                    permission = StringDecoder.decode(decodeField(""));
                }
                // An empty permission, where no resource matched, skips all checks and grants
                // every requested resource.
                boolean allowed = true;
                if (!"".equals(permission)) {
                    Context context = client.host.context;
                    String[] perms = {permission};
                    Boolean granted;
                    // With no host context there is nothing to check against, so granted stays
                    // null and the request is still granted below.
                    if (context == null) {
                        granted = null;
                    } else if (Build.VERSION.SDK_INT < 23) {
                        granted = Boolean.TRUE;
                    } else {
                        boolean denied = false;
                        for (String name : perms) {
                            // A result other than 0, which is PackageManager.PERMISSION_GRANTED,
                            // counts as missing.
                            if (AndroidCompat.checkContextPermission(context, name) != 0) {
                                denied = true;
                                break;
                            }
                        }
                        if (denied) {
                            // Needs the context to be a MainActivity. The user's answer to this
                            // prompt is not fed back here: this web request is denied right away,
                            // and the page has to ask again.
                            AndroidCompat.requestPermissions((MainActivity) context, perms);
                            granted = Boolean.FALSE;
                        } else {
                            granted = Boolean.TRUE;
                        }
                    }
                    // Only an explicit FALSE denies; a null result from a missing context still
                    // ends in a grant.
                    if (granted != null && !granted) {
                        allowed = false;
                        Context host = client.host.context;
                        emptyText();
                        WebUtils.showMessage(host, StringDecoder.decode(decodeField("")));
                    }
                }
                // The grant covers every resource the page asked for, not just the one mapped to
                // the permission.
                if (allowed) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
                emptyText();
                break;
            }
            // Mirrors action 10 line for line, but uses the X5 PermissionRequest type and
            // ChromeClient2's host context.
            case 11: {
                ChromeClient2 client = (ChromeClient2) this.target;
                com.tencent.smtt.export.external.interfaces.PermissionRequest request = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.argument;
                String[] resources = request.getResources();
                int len = resources.length;
                emptyText();
                logEvent("", "");
                String permission = "";
                // Same last-match-wins mapping as in action 10.
                for (int i = 0; i < len; i++) {
                    String resource = resources[i];
                    emptyText();
                    ViewConfiguration.getPressedStateDuration();
                    if (!resource.contains(StringDecoder.decode(decodeField("")))) {
                        emptyText();
                        System.nanoTime();
                        if (resource.contains(StringDecoder.decode(decodeField("")))) {
                            emptyText();
                            permission = StringDecoder.decode(decodeField(""));
                        }
                    } else {
                        emptyText();
                        permission = StringDecoder.decode(decodeField(""));
                    }
                    emptyText();
                    ViewConfiguration.getPressedStateDuration();
                    if (!resource.contains(StringDecoder.decode(decodeField("")))) {
                        emptyText();
                        logEvent("", "");
                        if (!resource.contains(StringDecoder.decode(decodeField("")))) {
                            continue;
                        }
                    }
                    emptyText();
                    permission = StringDecoder.decode(decodeField(""));
                }
                // Same outcomes as action 10: empty permission or null context grants, and a
                // missing runtime permission denies, requests it and shows a message.
                boolean allowed = true;
                if (!"".equals(permission)) {
                    Context context = client.host.context;
                    String[] perms = {permission};
                    Boolean granted;
                    if (context == null) {
                        granted = null;
                    } else if (Build.VERSION.SDK_INT < 23) {
                        granted = Boolean.TRUE;
                    } else {
                        boolean denied = false;
                        for (String name : perms) {
                            if (AndroidCompat.checkContextPermission(context, name) != 0) {
                                denied = true;
                                break;
                            }
                        }
                        if (denied) {
                            AndroidCompat.requestPermissions((MainActivity) context, perms);
                            granted = Boolean.FALSE;
                        } else {
                            granted = Boolean.TRUE;
                        }
                    }
                    if (granted != null && !granted) {
                        allowed = false;
                        Context host = client.host.context;
                        emptyText();
                        logEvent("", "");
                        WebUtils.showMessage(host, StringDecoder.decode(decodeField("")));
                    }
                }
                if (allowed) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
                emptyText();
                break;
            }
            case 12: {
                Context context = (Context) this.argument;
                File file = (File) this.target;
                // A file URI built from the path, sent as the data of the broadcast intent below.
                Uri uri = Uri.fromFile(file);
                emptyText();
                Parcel.obtain();
                context.sendBroadcast(new Intent(StringDecoder.decode(decodeField("")), uri));
                AlertBuilder builder = new AlertBuilder(context);
                AlertParams titleParams = (AlertParams) builder.params;
                titleParams.title = titleParams.context.getText(R.string.b6);
                // The file is formatted with %s through File.toString, which inserts its path into
                // the message text.
                String message = String.format(context.getString(R.string.ap), file);
                ((AlertParams) builder.params).message = message;
                // The positive button and the dismiss listener both wrap this runnable, told apart
                // by the codes 1 and 0.
                DialogListener positiveListener = new DialogListener(this, 1);
                AlertParams buttonParams = (AlertParams) builder.params;
                buttonParams.positiveText = buttonParams.context.getText(R.string.ai);
                ((AlertParams) builder.params).positiveListener = positiveListener;
                builder.setDismissListener(new DialogListener(this, 0));
                Dialog dialog = builder.create();
                // Back presses and taps outside the dialog will not close it, so it closes only
                // through its button.
                dialog.setCancelable(false);
                dialog.show();
                emptyText();
                break;
            }
            default: {
                // Here the argument is the Context and the target is the message text, the reverse
                // of their roles in action 12.
                Toast.makeText((Context) argument, (String) target, Toast.LENGTH_LONG).show();
                emptyText();
                break;
            }
        }
    }
}
