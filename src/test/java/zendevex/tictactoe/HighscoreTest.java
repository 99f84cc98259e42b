/*
 * Each test starts GameServer before it runs and stops it after. A test reaches the highscore
 * window either from the newRound dialog after a real streak, or from the menu with the static
 * fields set by hand. behindTheChecks fills in the results of the start-up checks, so only the
 * condition under test fails. upload() types a nickname, presses the upload button and returns the
 * title and message of any alert still showing, so a refusal reads as one string. An upload that
 * goes out returns null and shows its result later, in the dialog tagged error.
 */
package zendevex.tictactoe;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.GameServer;
import zendevex.tictactoe.dialogFragment.HighscoreDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendevex.tictactoe.Boards.click;
import static zendevex.tictactoe.Boards.dialog;
import static zendevex.tictactoe.Boards.press;
import static zendevex.tictactoe.Boards.put;
import static zendevex.tictactoe.Boards.select;
import static zendevex.tictactoe.Boards.tap;
import static zendevex.tictactoe.Boards.window;

/**
 * The highscore window and its upload to the stand-in of the game's server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HighscoreTest {

    @Before
    public void setUp() throws Exception {
        GameServer.start();
    }

    /** The state behind the start-up checks: a verified, current app on a reachable server. */
    private static void behindTheChecks() {
        MainActivity.maintenanceState = "off";
        // A value equal to versionName means the app counts as current; another value, such as
        // "2.0 yes" below, asks for an update.
        MainActivity.checkedVersionName = MainActivity.versionName;
        MainActivity.verificationStatus = true;
    }

    @After
    public void tearDown() {
        GameServer.stop();
    }

    private static String text(int id, MainActivity activity) {
        return ((TextView) window(activity).getView().findViewById(id)).getText().toString();
    }

    /** Opens the window from the menu with a streak of X wins against the easy computer. */
    private static MainActivity streakOfTwo() {
        // Choosing two players closes the chooseplayer dialog without opening the computer window.
        // The fields set afterwards make the state look like a streak of two X wins against the
        // easy computer.
        MainActivity activity = Boards.openTwoPlayers();
        behindTheChecks();
        MainActivity.singleplayer = true;
        MainActivity.computerDifficulty = "EASY";
        MainActivity.pointsInRowIntX = 2;
        return activity;
    }

    private static String upload(MainActivity activity, String nickname) {
        select(activity, R.id.action_highscore);
        ((EditText) window(activity).getView().findViewById(R.id.highscoreUser)).setText(nickname);
        // Clearing old toasts leaves the latest toast to this upload. The alert read below is the
        // latest one shown, and it counts only while it is still showing.
        ShadowToast.reset();
        press(activity, R.id.highscoreUpload);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        return error == null || !error.isShowing() ? null : shadowOf(error).getTitle() + ": " + shadowOf(error).getMessage();
    }

    @Test
    public void streakLostToTheComputerIsUploadedFromTheNewRoundDialog() throws Exception {
        MainActivity activity = Boards.against(R.id.buttonComputerMedium);
        behindTheChecks();
        // X wins the top row at 2 for a streak of one, then loses the next round to medium, which
        // ends the streak and offers the upload in the newRound dialog.
        put(activity, "X", 0, 1);
        tap(activity, 2);
        Boards.loseNextRoundToMedium(activity);
        click(dialog(activity, "newRound"), R.id.buttonUpload);

        assertTrue(window(activity) instanceof HighscoreDialogFragment);
        assertEquals("1", text(R.id.highscorePoints, activity));
        assertEquals("Mittel", text(R.id.highscoreDifficulty, activity));
        ((EditText) window(activity).getView().findViewById(R.id.highscoreUser)).setText(" Tom & Bär ");
        // The upload runs in the background. The window closing marks success, and the result
        // arrives in the dialog tagged error even though it reports no error.
        press(activity, R.id.highscoreUpload);
        assertEquals("Wird hochgeladen...", ShadowToast.getTextOfLatestToast());
        Boards.idleUntil(() -> window(activity) == null);
        AlertDialog done = (AlertDialog) dialog(activity, "error").getDialog();
        assertEquals("Highscore", shadowOf(done).getTitle());
        assertEquals("Erfolgreich hochgeladen", shadowOf(done).getMessage());
        String uploaded = GameServer.requests.get(GameServer.requests.size() - 1);
        assertTrue(uploaded, uploaded.startsWith("/api.php?installationId=" + MainActivity.installationId + "&"));
        // The nickname is trimmed and URL-encoded as UTF-8, with %20 for the space, %26 for & and
        // %C3%A4 for ä; medium is sent as difficulty=2.
        assertTrue(uploaded, uploaded.contains("&nickname=Tom%20%26%20B%C3%A4r&points=1&difficulty=2&"));

        // The trimmed name stays in the field, but the same streak cannot be sent twice, so the
        // second press only shows a toast.
        select(activity, R.id.action_highscore);
        assertEquals("Tom & Bär", text(R.id.highscoreUser, activity));
        press(activity, R.id.highscoreUpload);
        assertEquals("Du musst weiterspielen um weitere Highscores hochzuladen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedUploadIsReportedAndTheScoreCanBeSentAgain() throws Exception {
        MainActivity activity = streakOfTwo();
        // With the server down the request fails. playerName stays empty and the window stays
        // open, so the same press can retry once the server is back.
        GameServer.stop();
        upload(activity, "Anna");
        Boards.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("error") != null);
        AlertDialog failed = (AlertDialog) dialog(activity, "error").getDialog();
        assertEquals("Highscore konnte nicht hochgeladen werden", shadowOf(failed).getTitle());
        assertEquals("", MainActivity.playerName);
        assertTrue(window(activity) instanceof HighscoreDialogFragment);

        GameServer.start();
        press(activity, R.id.highscoreUpload);
        Boards.idleUntil(() -> window(activity) == null);
        assertEquals(1, GameServer.requests.size());
        // The name is stored only after an upload succeeds.
        assertEquals("Anna", MainActivity.playerName);
    }

    @Test
    public void uploadNeedsTheComputerANicknameAndAStreak() {
        // One message covers every local refusal: no computer, a blank name after trimming, 21
        // letters against the limit of 20, and no streak. None of them sends a request.
        String refused = "Highscore konnte nicht hochgeladen werden: Du musst gegen den Computer spielen und einen gültigen Benutzernamen eingeben (min. 1 / max. 20 Zeichen)";
        MainActivity activity = streakOfTwo();
        // The difficulty label follows computerDifficulty: Keine for NONE, Schwer for HARD, Mittel
        // for medium above.
        MainActivity.computerDifficulty = "NONE";
        assertEquals(refused, upload(activity, "Anna"));
        assertEquals("Keine", text(R.id.highscoreDifficulty, activity));
        MainActivity.computerDifficulty = "HARD";
        assertEquals(refused, upload(activity, "  "));
        assertEquals("Schwer", text(R.id.highscoreDifficulty, activity));
        assertEquals(refused, upload(activity, "ABCDEFGHIJKLMNOPQRSTU"));
        MainActivity.pointsInRowIntX = 0;
        assertEquals(refused, upload(activity, "Anna"));
        assertTrue(GameServer.requests.isEmpty());
    }

    @Test
    public void uploadStopsAtTheFirstMissingConditionInItsOrder() {
        MainActivity activity = streakOfTwo();
        // Each step adds a failure that is checked earlier and takes over the message. No network
        // is checked before the maintenance state (on or error), and the maintenance state before
        // the version.
        MainActivity.checkedVersionName = "2.0 yes";
        assertEquals("App ist nicht aktuell: Ein Update der App ist erforderlich um Highscores hochzuladen", upload(activity, "Anna"));
        MainActivity.maintenanceState = "on";
        assertEquals("Serverwartung: Bitte versuche es später erneut", upload(activity, "Anna"));
        MainActivity.maintenanceState = "error";
        assertTrue(upload(activity, "Anna").startsWith("Verbindungsproblem: "));
        // Robolectric's shadow reports no active network from here on.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("Highscore konnte nicht hochgeladen werden: Du benötigst eine Internetverbindung", upload(activity, "Anna"));
        assertTrue(GameServer.requests.isEmpty());
    }

    @Test
    public void developerModeUploadsNothingAndClosesTheWindow() {
        MainActivity activity = streakOfTwo();
        // In developer mode neither a request nor an alert follows. The window closes after a
        // toast, and reopening it shows / instead of the points.
        MainActivity.developerMode = true;
        assertNull(upload(activity, "Anna"));
        assertEquals("Für Cheater ist hier kein Platz", ShadowToast.getTextOfLatestToast());
        assertNull(window(activity));
        select(activity, R.id.action_highscore);
        assertEquals("/", text(R.id.highscorePoints, activity));
        assertTrue(GameServer.requests.isEmpty());
    }

    @Test
    public void linksOpenTheTermsOfUseAndTheHighscores() {
        MainActivity activity = streakOfTwo();
        // Both links start WebViewerNew with the page in the URL extra; getNextStartedActivity
        // returns the started intents in order.
        select(activity, R.id.action_highscore);
        View highscore = window(activity).getView();
        highscore.findViewById(R.id.termsOfUseWebsite).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewerNew.class.getName(), terms.getComponent().getClassName());
        assertEquals(activity.getString(R.string.termsofuse_url), terms.getStringExtra("URL"));
        highscore.findViewById(R.id.highscoreWebsite).performClick();
        assertEquals(activity.getString(R.string.highscores_url), shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
    }
}
