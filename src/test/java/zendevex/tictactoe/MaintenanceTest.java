/*
 * Calls MainActivity.onMaintenanceUpdate directly on an opened board, then reads
 * GameServer.requests to see which checks followed. A maintenance reply of "off" leads on to a
 * version request, while "on" stops there with a toast. The static finishedCheckMaintenance flag
 * keeps a new check from starting while it is false.
 */
package zendevex.tictactoe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import stubs.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zendevex.tictactoe.Boards.idle;

/**
 * The listener's maintenance re-check against the stand-in of the game's server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MaintenanceTest {

    @Before
    public void setUp() throws Exception {
        GameServer.start();
    }

    @After
    public void tearDown() {
        GameServer.stop();
    }

    /** Lets the version check that may follow reach the server and come back. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep followed by an idle give each background request about half
        // a second to finish and post its result back.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void recheckAsksForMaintenanceThenForTheVersion() throws Exception {
        MainActivity activity = Boards.open();
        activity.onMaintenanceUpdate(true);
        settle();
        // The re-check asks /version_alpha.php, not the /version.php used at launch.
        assertEquals(Arrays.asList("/maintenance.php", "/version_alpha.php"), GameServer.requests);
        assertTrue(MainActivity.connectionToServer);
        assertFalse(MainActivity.serverMaintenance);
        assertEquals("Testzeitraum abgelaufen", Boards.latestAlertTitle());
        assertTrue(MainActivity.finishedCheckMaintenance);

        // The server is lost between the maintenance reply and the version request.
        GameServer.stop();
        ShadowDialog.reset();
        activity.checkIfAppUpdateIsAvailable();
        // The failed connection takes an unpredictable time, so the looper is idled until the
        // result arrives, not for a fixed count.
        Boards.idleUntil(() -> MainActivity.updatedAppVersion.equals("error"));
        assertEquals("error", MainActivity.updatedAppVersion);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void maintenanceOrAnUnreadableVersionStopTheRecheckAndOneRunsAtATime() throws Exception {
        MainActivity activity = Boards.open();
        GameServer.setMaintenance("on");
        activity.onMaintenanceUpdate(true);
        settle();
        assertEquals(Collections.singletonList("/maintenance.php"), GameServer.requests);
        assertTrue(MainActivity.serverMaintenance && MainActivity.connectionToServer);
        assertEquals("momentane Serverwartung", ShadowToast.getTextOfLatestToast());

        // While the flag says a check is still running, the next call does nothing, so the request
        // count stays at one.
        MainActivity.finishedCheckMaintenance = false;
        activity.onMaintenanceUpdate(true);
        settle();
        assertEquals(1, GameServer.requests.size());

        MainActivity.finishedCheckMaintenance = true;
        GameServer.setMaintenance("off");
        // A blank version reply shows no dialog. The maintenance and version requests of this run
        // bring the total to three.
        GameServer.setVersionReply(" ");
        ShadowDialog.reset();
        activity.onMaintenanceUpdate(true);
        settle();
        assertEquals(3, GameServer.requests.size());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
