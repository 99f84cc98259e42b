/*
 * Runs the launch sequence end to end under Robolectric. A SplashScreen is built, and nextStarted
 * pumps the main looper until that screen launches the next activity. The intent it returns is
 * used to build the next screen, so each screen starts from the exact intent its predecessor
 * produced. Every test starts from Boards.resetState and a freshly started GameServer. The request
 * paths that GameServer records show which server checks ran and in what order. The timing tests
 * measure wall-clock time around nextStarted, which sleeps in real time between idles while the
 * screens' background work runs.
 */
package zendevex.tictactoe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubs.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendevex.tictactoe.Boards.idle;

/**
 * The app's start, as the launcher starts it, with the stand-in of the game's server up:
 * SplashScreen, the policy on a first run, the server checks, then the board.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts, and is needed because the board's state lives in static
        // fields on MainActivity. Each test then begins from the state Boards.resetState sets, not
        // from values an earlier test left behind.
        Boards.resetState();
        GameServer.start();
    }

    @After
    public void tearDown() {
        // Stopping in @After, rather than at the end of each test, also releases the server when
        // an assertion fails partway through.
        GameServer.stop();
    }

    /** Idles the main looper until the activity has started another one, as its AsyncTasks finish. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Up to 200 rounds with a 50 ms sleep each give about ten seconds of waiting, plus the
        // idle time, before the helper gives up. The loop returns as soon as an intent shows up.
        for (int i = 0; i < 200; i++) {
            idle();
            // Robolectric removes the intent it returns here, so a later call on the same activity
            // only sees activities started after this one.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started by " + activity);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * After setup, idle() lets the board's posted work run before the checks. The checks describe
     * a fresh board: both scores at zero, and no drawable in any of the nine cells, indexed 0 to
     * 8.
     */
    private static MainActivity board(Intent main) {
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity board = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        assertEquals("X: 0", text(board, R.id.text_stats_x));
        assertEquals("O: 0", text(board, R.id.text_stats_o));
        for (int cell = 0; cell < 9; cell++) {
            assertNull(((ImageView) Boards.cell(board, cell)).getDrawable());
        }
        return board;
    }

    @Test
    public void firstRunAsksForThePolicyThenChecksWithTheServerAndOpensTheBoard() throws Exception {
        // On a first run SplashScreen goes to PolicyAgreementScreen and finishes itself before it
        // contacts the server. The empty request list shows that no check has run yet.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent policy = nextStarted(splash);
        assertEquals(PolicyAgreementScreen.class.getName(), policy.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(GameServer.requests.isEmpty());

        PolicyAgreementScreen agreement = Robolectric.buildActivity(PolicyAgreementScreen.class, policy).setup().get();
        // The terms button is only checked for the activity it targets and its URL extra; the
        // viewer itself is not built.
        agreement.findViewById(R.id.policyButtonTermsOfUse).performClick();
        Intent terms = shadowOf(agreement).getNextStartedActivity();
        assertEquals(WebViewerNew.class.getName(), terms.getComponent().getClassName());
        assertEquals(agreement.getString(R.string.termsofuse_url), terms.getStringExtra("URL"));
        // Accepting leads back to SplashScreen, and this second SplashScreen goes on to the server
        // checks.
        agreement.findViewById(R.id.policyButtonAccept).performClick();
        Intent again = nextStarted(agreement);
        assertEquals(SplashScreen.class.getName(), again.getComponent().getClassName());

        MainActivity board = board(nextStarted(Robolectric.buildActivity(SplashScreen.class, again).setup().get()));
        // The three requests must come in this order: maintenance, version, then registration. The
        // registration query must carry the installation id, a language and a model, a numeric SDK
        // level and the auth key, in that order.
        assertEquals(3, GameServer.requests.size());
        assertEquals("/maintenance.php", GameServer.requests.get(0));
        assertEquals("/version.php", GameServer.requests.get(1));
        String registration = GameServer.requests.get(2);
        assertTrue(registration, registration.matches("/registration.php\\?installationId=" + Installation.id(board)
                + "&language=[^&]+&model=[^&]+&androidsdk=\\d+&key=" + board.getString(R.string.auth_key)));
        // These static fields carry SplashScreen's results over to MainActivity. A version of
        // "disabled" leads to the non-cancelable dialog checked below, instead of to the player
        // choice.
        assertEquals(Installation.id(board), MainActivity.installationId);
        assertEquals("off", MainActivity.maintenanceState);
        assertEquals("disabled", MainActivity.checkedVersionName);
        assertFalse(MainActivity.verificationStatus);
        // the trial is over: the app's own exit dialog, which cannot be dismissed
        assertEquals("Testzeitraum abgelaufen", Boards.latestAlertTitle());
        assertFalse(shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).isCancelable());
        // That dialog cannot be dismissed, so the player choice must never have been added.
        assertNull(board.getSupportFragmentManager().findFragmentByTag("chooseplayer"));
    }

    @Test
    public void offlineOpensTheBoardAfterItsDelayWithoutARequest() throws Exception {
        acceptPolicy();
        // A null active network makes the app see no connection, so SplashScreen sends no request
        // at all.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        long start = System.currentTimeMillis();
        MainActivity board = board(nextStarted(Robolectric.buildActivity(SplashScreen.class).setup().get()));
        // Even offline, the board opens only after at least 3500 ms, measured around the whole
        // nextStarted call.
        assertTrue(System.currentTimeMillis() - start >= 3500);
        assertTrue(GameServer.requests.isEmpty());
        DialogFragment choosePlayer = Boards.dialog(board, "chooseplayer");
        assertTrue(choosePlayer.getDialog().isShowing());
    }

    @Test
    public void loadingLastsTwoSecondsAndNoLongerThanItMust() throws Exception {
        acceptPolicy();
        // quick replies: SplashScreen itself fills its two seconds, then adds its half second
        long start = System.currentTimeMillis();
        // With quick replies, the 2000 ms minimum plus the 500 ms that follow give at least 2500
        // ms in total.
        nextStarted(Robolectric.buildActivity(SplashScreen.class).setup().get());
        long loading = System.currentTimeMillis() - start;
        assertTrue("loading took " + loading, loading >= 2500);

        // slow replies pass the two seconds on their own: after the last one only the half second is left
        GameServer.setDelay(800);
        nextStarted(Robolectric.buildActivity(SplashScreen.class).setup().get());
        // GameServer.lastAnswer is the time of the last reply. Less than 1500 ms after it means
        // SplashScreen did not wait another full two seconds.
        long afterReplies = System.currentTimeMillis() - GameServer.lastAnswer;
        // Six requests in total, three from each SplashScreen, because the list was not cleared
        // between the two runs.
        assertEquals(6, GameServer.requests.size());
        assertTrue("after the last reply it waited " + afterReplies, afterReplies < 1500);
    }

    /**
     * Writes the agreement flag into the same preferences file that SplashScreen reads. commit
     * stores it synchronously, so the flag is in place before the activity starts.
     */
    private static void acceptPolicy() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.app_adress), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.sharedpref_key_policy_agreement), true).commit();
    }
}
