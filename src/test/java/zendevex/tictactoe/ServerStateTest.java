/*
 * Sets the static fields that SplashScreen would fill (maintenance state, version reply,
 * verification and block status), then launches MainActivity directly. Each case checks which
 * toast, dialog or player choice the board shows next. startWith resets the state before each
 * launch, so several cases can run in one test method. The last test walks the phone-state
 * permission flow: an explanation dialog, then the system request, then the dialog shown on
 * denial.
 */
package zendevex.tictactoe;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendevex.tictactoe.Boards.idle;
import static zendevex.tictactoe.Boards.latestAlertTitle;

/**
 * What the board makes of the server's replies that SplashScreen hands on (processInformation),
 * and the phone-state permission.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStateTest {

    private static MainActivity startWith(String maintenance, String version, boolean verified, boolean blocked) {
        // The fields are assigned after the reset and before the launch, because the board reads
        // them while it starts.
        Boards.resetState();
        MainActivity.maintenanceState = maintenance;
        MainActivity.checkedVersionName = version;
        MainActivity.verificationStatus = verified;
        MainActivity.userBlockedStatus = blocked;
        return Boards.launch(MainActivity.class);
    }

    private static boolean choosePlayerShown(MainActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chooseplayer");
        // A missing fragment means the choice was never offered. A fragment whose dialog is not
        // showing also counts as not shown.
        return dialog != null && dialog.getDialog().isShowing();
    }

    @Test
    public void maintenanceServerErrorAndOfflineGoOnToTheChoiceOfPlayers() {
        // Maintenance "on" shows a toast, sets both serverMaintenance and connectionToServer, and
        // still lets the user pick players.
        MainActivity activity = startWith("on", "1.0", true, false);
        assertEquals("momentane Serverwartung", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.serverMaintenance && MainActivity.connectionToServer);
        assertTrue(choosePlayerShown(activity));

        // An "error" maintenance reply marks the server as unreachable, but still reaches the
        // player choice.
        activity = startWith("error", "1.0", true, false);
        assertEquals("Serverfehler", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.connectionToServer);
        assertTrue(choosePlayerShown(activity));

        ShadowToast.reset();
        // Offline, the maintenance state "on" is ignored: no toast, and both flags stay false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity = startWith("on", "disabled", false, false);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.serverMaintenance || MainActivity.connectionToServer);
        assertTrue(choosePlayerShown(activity));
    }

    @Test
    public void versionReplyAndVerificationDecideWhatFollows() {
        // A version reply of "disabled" ends in a dialog the user cannot cancel and no player
        // choice, even when verified.
        MainActivity activity = startWith("off", "disabled", true, false);
        assertEquals("Testzeitraum abgelaufen", latestAlertTitle());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertFalse(choosePlayerShown(activity));

        // A version followed by "yes" is an essential update and cannot be cancelled. "no", or no
        // second word at all, gives a cancelable optional update dialog instead of the player
        // choice.
        activity = startWith("off", "2.0 yes", true, false);
        assertFalse(Boards.dialog(activity, "updateavailableessential").isCancelable());
        assertTrue(MainActivity.updateAppEssential);
        for (String optional : new String[]{"2.0 no", "2.0"}) {
            activity = startWith("off", optional, true, false);
            assertTrue(Boards.dialog(activity, "updateavailableoptional").isCancelable());
            assertFalse(MainActivity.updateAppEssential);
            assertFalse(choosePlayerShown(activity));
        }

        // "1.0" counts as no update. With the reply "error" the board goes on to the player choice
        // even when unverified, while "1.0" unverified stops at the verification dialog below.
        assertTrue(choosePlayerShown(startWith("off", "1.0", true, false)));
        assertTrue(choosePlayerShown(startWith("off", "error", false, false)));

        startWith("off", "1.0", false, false);
        assertEquals("Verifizierungsfehler", latestAlertTitle());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        // A blocked user gets a non-cancelable dialog even when verified.
        startWith("off", "1.0", true, true);
        assertEquals("Sie wurden gesperrt !", latestAlertTitle());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void phoneStatePermissionIsExplainedThenRequested() {
        MainActivity activity = Boards.open();
        // The explanation dialog comes first; the system request follows only after its positive
        // button is pressed.
        activity.onCheckAndGetPermissions();
        idle();
        android.support.v7.app.AlertDialog explanation = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        explanation.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // Handing back the same request code and permissions with a denial leads to the
        // "permissions needed" dialog and leaves permisionsGranted false.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Berechtigungen notwendig", latestAlertTitle());
        assertFalse(MainActivity.permisionsGranted);
    }
}
