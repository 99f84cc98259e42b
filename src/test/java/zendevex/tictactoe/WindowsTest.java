/*
 * Robolectric tests that drive MainActivity through the Boards helpers and check the windows shown
 * over the board, the exit question that Back raises, and which menu items are visible at each
 * stage. Each test opens a two-player game and acts through menu selections, button presses, raw
 * touches and onBackPressed. It then asserts on the current window fragment, on dialogs found by
 * tag, on the latest toast and on MainActivity's static fields statsX, statsO and developerMode.
 * After each onBackPressed, idle() runs before the window is checked.
 */
package zendevex.tictactoe;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zendevex.tictactoe.dialogFragment.DeveloperDialogFragment;
import zendevex.tictactoe.dialogFragment.InfoDialogFragment;
import zendevex.tictactoe.dialogFragment.LoadingDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendevex.tictactoe.Boards.button;
import static zendevex.tictactoe.Boards.cell;
import static zendevex.tictactoe.Boards.dialog;
import static zendevex.tictactoe.Boards.idle;
import static zendevex.tictactoe.Boards.press;
import static zendevex.tictactoe.Boards.select;
import static zendevex.tictactoe.Boards.shown;
import static zendevex.tictactoe.Boards.tap;
import static zendevex.tictactoe.Boards.window;

/**
 * The windows over the board (info, developer, start screen), Back and the menu's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowsTest {

    /**
     * Casts to TextView, so it also reads EditText fields, as the developer test does for the
     * saved login fields.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends ACTION_DOWN on even i and ACTION_UP on odd i, at point (1,1). So 9 events give five
     * downs and four ups, and a following call with times 1 restarts at i = 0 and sends a sixth
     * down.
     */
    private static void touch(View view, int times) {
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    /**
     * Reads the title of the AlertDialog tagged "error", which both a failed and a successful
     * login use.
     */
    private static String errorTitle(MainActivity activity) {
        return shadowOf((AlertDialog) dialog(activity, "error").getDialog()).getTitle().toString();
    }

    @Test
    public void infoShowsTheVersionUnlocksTheDeveloperItemAndShowsTheCopyright() {
        MainActivity activity = Boards.openTwoPlayers();
        // The developer item starts hidden and appears only after the unlock.
        assertFalse(shown(activity, R.id.action_developermode));
        select(activity, R.id.action_info);
        assertTrue(window(activity) instanceof InfoDialogFragment);
        View info = window(activity).getView();
        assertEquals("Version: 1.0", text(info, R.id.infoVersion));

        // Nine events do not unlock yet; the tenth event, sent by the separate one-event call,
        // does.
        touch(info.findViewById(R.id.infoOverlayCredits), 9);
        assertFalse(shown(activity, R.id.action_developermode));
        touch(info.findViewById(R.id.infoOverlayCredits), 1);
        assertEquals("Entwicklermodus freigeschaltet", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.action_developermode));

        press(activity, R.id.buttonCopyright);
        AlertDialog copyright = (AlertDialog) dialog(activity, "copyright").getDialog();
        assertTrue(copyright.isShowing());
        // The year is matched as any four digits, so the check does not depend on a fixed year.
        assertTrue(shadowOf(copyright).getMessage().toString().matches("©\\d{4} " + activity.getString(R.string.developer_name)));
    }

    @Test
    public void developerLoginEditsScoresAndPlacesOneMark() {
        MainActivity activity = Boards.openTwoPlayers();
        // Unlocks directly instead of through ten touches in the info window.
        activity.onDeveloperModeUnlock();
        select(activity, R.id.action_developermode);
        assertTrue(window(activity) instanceof DeveloperDialogFragment);
        View developer = window(activity).getView();
        EditText login = developer.findViewById(R.id.developerModeLoginName);
        EditText password = developer.findViewById(R.id.developerModePasswordName);

        // Before login, the stats buttons only show a refusal toast and leave statsX at 0.
        press(activity, R.id.buttonChangeStatsPlus);
        assertEquals("NICHT MÖGLICH: ENTWICKLERMODUS IST AUS", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.statsX);

        login.setText("money");
        password.setText("euro");
        // A rejected login empties both fields, as the next asserts show.
        press(activity, R.id.developerModeSwitchOn);
        assertEquals("Anmeldedaten falsch", errorTitle(activity));
        assertEquals("", login.getText().toString());
        assertEquals("", password.getText().toString());

        login.setText("money");
        password.setText("dollar");
        press(activity, R.id.developerModeSwitchOn);
        assertEquals("Login erfolgreich", errorTitle(activity));
        assertEquals("Entwicklermodus: AN", text(developer, R.id.developerModeVisualize));
        assertTrue(MainActivity.developerMode);

        // With switchChangeStats off, plus and minus act on X, so two pluses and one minus leave
        // 1. Once the switch is checked, they act on O, text_stats shows O's count, and reset
        // clears only statsO.
        press(activity, R.id.buttonChangeStatsPlus);
        press(activity, R.id.buttonChangeStatsPlus);
        assertEquals(2, MainActivity.statsX);
        press(activity, R.id.buttonChangeStatsMinus);
        assertEquals(1, MainActivity.statsX);
        ((Switch) developer.findViewById(R.id.switchChangeStats)).setChecked(true);
        press(activity, R.id.buttonChangeStatsPlus);
        assertEquals(1, MainActivity.statsO);
        assertEquals("1", text(developer, R.id.text_stats));
        press(activity, R.id.buttonStatsReset);
        assertEquals(0, MainActivity.statsO);
        ((Switch) developer.findViewById(R.id.switchOnlyPlaceAs)).setChecked(true);

        // While developer mode is on, the computer item stays hidden. With switchOnlyPlaceAs
        // checked, taps on cells 0 and 1 both get "O" instead of alternating marks.
        activity.onBackPressed();
        idle();
        assertNull(window(activity));
        assertFalse(shown(activity, R.id.action_computer));
        assertEquals("X: 1", ((TextView) activity.findViewById(R.id.text_stats_x)).getText().toString());
        tap(activity, 0, 1);
        assertEquals("O", cell(activity, 0).getTag());
        assertEquals("O", cell(activity, 1).getTag());

        select(activity, R.id.action_developermode);
        developer = window(activity).getView();
        // Reopening the window keeps the login that was accepted. Switching off clears
        // developerMode, and the computer item reappears once the window is closed.
        assertEquals("money", text(developer, R.id.developerModeLoginName));
        assertEquals("dollar", text(developer, R.id.developerModePasswordName));
        press(activity, R.id.developerModeSwitchOff);
        assertFalse(MainActivity.developerMode);
        assertEquals("Computer freigeschaltet", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity, R.id.action_computer));
    }

    @Test
    public void backClosesTheWindowOrAsksToExit() {
        MainActivity activity = Boards.openTwoPlayers();
        select(activity, R.id.action_computer);
        // Back first closes the open window.
        activity.onBackPressed();
        idle();
        assertNull(window(activity));
        assertTrue(shown(activity, R.id.action_computer));

        // With no window open, Back asks to exit. The negative button keeps the activity, and the
        // positive one finishes it.
        activity.onBackPressed();
        idle();
        button(dialog(activity, "beenden"), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        button(dialog(activity, "beenden"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startScreenLeadsToTheChoiceOfPlayers() {
        MainActivity activity = Boards.openTwoPlayers();
        activity.startLoadingScreen();
        idle();
        assertTrue(window(activity) instanceof LoadingDialogFragment);
        // The info item stays hidden while the start screen is shown and returns once the start
        // button is pressed.
        assertFalse(shown(activity, R.id.action_info));
        press(activity, R.id.buttonStartGame);
        assertNull(window(activity));
        assertTrue(shown(activity, R.id.action_info));
        assertTrue(dialog(activity, "chooseplayer").getDialog().isShowing());
    }

    @Test
    public void startScreenAppImageStartsTooAndBackDoesNotCloseIt() {
        MainActivity activity = Boards.openTwoPlayers();
        activity.startLoadingScreen();
        idle();
        // Back leaves the start screen open; pressing the app image closes it just as the start
        // button does.
        activity.onBackPressed();
        idle();
        assertTrue(window(activity) instanceof LoadingDialogFragment);
        press(activity, R.id.loadingAppImage);
        assertNull(window(activity));
        assertTrue(dialog(activity, "chooseplayer").getDialog().isShowing());
    }
}
