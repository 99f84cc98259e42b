/*
 * Covers what follows the update dialogs. The essential update sends the user to the store and
 * closes the app, and the optional one downloads the new APK through DownloadManager. Robolectric
 * shadows set the preconditions: storage permissions, and the active network type. The network
 * type decides whether the download starts at once on Wi-Fi, asks first on mobile data, or fails
 * offline. Completion is simulated by writing a file to the request's destination and sending the
 * download-complete broadcast.
 */
package zendevex.tictactoe;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendevex.tictactoe.Boards.button;
import static zendevex.tictactoe.Boards.dialog;
import static zendevex.tictactoe.Boards.idle;

/**
 * The update dialogs and the update download.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** The board with onCloseApp trapped, which would end the test JVM. */
    public static class ClosingMainActivity extends MainActivity {
        /**
         * Set by the trapped onCloseApp so the tests can see that the app would have closed.
         */
        boolean closed;

        @Override
        public void onCloseApp() {
            closed = true;
        }
    }

    private static ClosingMainActivity startWithVersionReply(String version) {
        Boards.resetState();
        // Maintenance "off" lets the board go on to the version reply, whose value picks the
        // update dialog.
        MainActivity.maintenanceState = "off";
        MainActivity.checkedVersionName = version;
        return Boards.launch(ClosingMainActivity.class);
    }

    private static void network(int type) {
        // Sets a connected network of the given type, so the app sees either Wi-Fi or mobile data.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
    }

    /** Waits for the download task to hand the request to DownloadManager. */
    private static DownloadManager.Request awaitRequest() throws InterruptedException {
        // The download task runs in the background, so the looper is idled until a request
        // appears. Exactly one request must exist then.
        Boards.idleUntil(() -> downloads().getRequestCount() != 0);
        assertEquals(1, downloads().getRequestCount());
        return downloads().getRequest(0);
    }

    @Test
    public void essentialUpdateOpensTheStoreAndClosesTheApp() {
        ClosingMainActivity activity = startWithVersionReply("2.0 yes");
        button(dialog(activity, "updateavailableessential"), AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The store link names this app's package, and the intent is restricted to the store app's
        // package.
        assertEquals("market://details?id=zendevex.tictactoe", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(activity.closed);

        // No app on the device opens store links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = startWithVersionReply("2.0 yes");
        button(dialog(activity, "updateavailableessential"), AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.closed);
    }

    @Test
    public void optionalUpdateDownloadsOverWifiIntoDownloadsAndRefusesAForeignSignature() throws Exception {
        grantStorage();
        network(ConnectivityManager.TYPE_WIFI);
        ClosingMainActivity activity = startWithVersionReply("2.0 no");
        button(dialog(activity, "updateavailableoptional"), AlertDialog.BUTTON_POSITIVE);
        DownloadManager.Request request = awaitRequest();
        // The request fetches update_app_url and saves into the public Downloads directory under a
        // fixed file name.
        assertEquals(activity.getString(R.string.update_app_url), shadowOf(request).getUri().toString());
        File apk = new File(shadowOf(request).getDestination().getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TicTacToe_by_AB.apk"), apk);
        // Starting the download alone does not close the app.
        assertFalse(activity.closed);

        // Bytes that are not an APK signed like this app make the signature check fail once the
        // completion broadcast arrives.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not an apk of this app".getBytes("UTF-8"));
        }
        // The broadcast triggers the check, and a failed check shows the signature toast and
        // closes the app.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        assertTrue(ShadowToast.showedToast("Installation Fehlgeschlagen: Signatur der heruntergeladenen Datei stimmt nicht überein."));
        assertTrue(activity.closed);
    }

    @Test
    public void downloadAsksForStorageFirst() {
        MainActivity activity = Boards.open();
        // Without storage permission, the download shows a toast, asks for both storage
        // permissions and makes no request.
        activity.onStartDownloadApp();
        assertEquals("App benötigt Zugriff auf Dateien", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].endsWith("EXTERNAL_STORAGE"));
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void mobileDataAsksBeforeTheDownload() throws Exception {
        grantStorage();
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivity activity = Boards.open();
        activity.onStartDownloadApp();
        idle();
        // Declining the mobile-data warning must not start a download. The sleep and idle give any
        // task that did start time to reach DownloadManager before the count is checked.
        button(dialog(activity, "continuedownload"), AlertDialog.BUTTON_NEGATIVE);
        Thread.sleep(100);
        idle();
        assertEquals(0, downloads().getRequestCount());

        activity.onStartDownloadApp();
        idle();
        button(dialog(activity, "continuedownload"), AlertDialog.BUTTON_POSITIVE);
        awaitRequest();
    }

    @Test
    public void offlineTheDownloadFails() {
        grantStorage();
        MainActivity activity = Boards.open();
        // Offline, the download fails at once with an error dialog and never asks about mobile
        // data.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.onStartDownloadApp();
        idle();
        assertEquals("Download fehlgeschlagen", shadowOf((AlertDialog) dialog(activity, "error").getDialog()).getTitle());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("continuedownload"));
    }
}
