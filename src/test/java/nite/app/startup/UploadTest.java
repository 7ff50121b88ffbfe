/*
 * Tests the file chooser flow for both web view kinds. onShowFileChooser opens the app's chooser
 * dialog, a list item is clicked, and the activity result ends up in the page's callback. Request
 * code 10000 ties the picker's startActivityForResult to its onActivityResult, and 11 does the
 * same for the camera. The file also covers the all-files-access request.
 */
package nite.app.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Starts as "none" so that a null delivered by the callback can be told apart from no call;
     * JUnit builds a new instance for each test.
     */
    private final Object[] received = {"none"};

    @After
    public void tearDown() {
        SdkInitApplication.active = false;
    }

    // The page asks for files; the app's chooser dialog answers with its item
    private MainActivity choose(boolean x5, int item) {
        // Chosen before the start so that the activity builds the requested web view kind.
        Apps.x5(x5);
        MainActivity activity = Apps.started();
        if (x5) {
            activity.x5WebView.getWebChromeClient().onShowFileChooser(activity.x5WebView, value -> received[0] = value, null);
        } else {
            WebChromeClient chrome = shadowOf(activity.systemWebView).getWebChromeClient();
            chrome.onShowFileChooser(activity.systemWebView, value -> received[0] = value, null);
        }
        // The chooser is the latest AlertDialog, and its item list is found by searching its decor
        // view.
        ListView items = findList(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        // As the tests use it, item 0 starts the camera, 1 starts the file picker and 2 answers
        // the page with null.
        items.performItemClick(items.getChildAt(item), item, item);
        Apps.idle(0);
        return activity;
    }

    /**
     * Depth-first search returning the first ListView found, or null when there is none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedFilesGoToThePage() {
        // Runs once for each web view kind; each pass starts a fresh activity.
        for (boolean x5 : new boolean[]{false, true}) {
            MainActivity activity = choose(x5, 1);
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(10000, picker.requestCode);
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            Uri file = Uri.parse("content://files/1");
            // A single file comes back as the intent's data.
            activity.onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(file));
            assertArrayEquals(new Uri[]{file}, (Uri[]) received[0]);
        }
    }

    @Test
    public void twoPickedFilesGoToThePage() {
        MainActivity activity = choose(false, 1);
        Uri first = Uri.parse("content://files/1");
        Uri second = Uri.parse("content://files/2");
        // Several files come back as ClipData and must reach the page in the same order.
        ClipData clip = ClipData.newRawUri("files", first);
        clip.addItem(new ClipData.Item(second));
        Intent data = new Intent();
        data.setClipData(clip);
        activity.onActivityResult(10000, Activity.RESULT_OK, data);
        assertArrayEquals(new Uri[]{first, second}, (Uri[]) received[0]);
    }

    @Test
    public void cameraPhotoGoesToThePage() {
        MainActivity activity = choose(false, 0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera gets the activity's own cameraUri as output, so an OK result with null data
        // still gives the page that URI.
        assertEquals(activity.cameraUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        activity.onActivityResult(11, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{activity.cameraUri}, (Uri[]) received[0]);
    }

    @Test
    public void cancelOrBackingOutGivesThePageNothing() {
        // Item 2 answers null at once; received is then reset so that the cancelled picker's null
        // can be seen separately.
        choose(false, 2);
        assertNull(received[0]);
        received[0] = "none";
        MainActivity activity = choose(true, 1);
        activity.onActivityResult(10000, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void storageAccessAsksForAllFilesAccess() {
        // Adds an external storage directory for the access check.
        ShadowEnvironment.addExternalDir("sdcard");
        MainActivity activity = Apps.started();
        // MODE_ERRORED refuses all-files access, so ensureStorageAccess returns false and shows
        // permissionDialog. Dismissing that dialog opens the settings screen.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(activity.ensureStorageAccess());
        activity.permissionDialog.dismiss();
        Apps.idle(0);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // Request code 1 with grant result 0 (PERMISSION_GRANTED) must set storageGranted.
        activity.onRequestPermissionsResult(1, new String[]{"write"}, new int[]{0});
        assertTrue(activity.storageGranted);
    }
}
