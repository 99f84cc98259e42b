/*
 * Starts each game through Boards.open or Boards.against, which pick one or two players in the
 * chooseplayer dialog and press a button in the computer window. The tests then check the window,
 * the menu items, the gamemode text and the toasts, or play moves. Positions are mostly set with
 * Boards.put, which marks cells without a turn, so a single tap or a direct computerEnemyEasy call
 * shows which cell the computer picks. The computer answers a tap only after a pause, so those
 * tests wait with awaitComputer until the count of O marks changes.
 */
package zendevex.tictactoe;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import zendevex.tictactoe.dialogFragment.ComputerDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zendevex.tictactoe.Boards.against;
import static zendevex.tictactoe.Boards.awaitComputer;
import static zendevex.tictactoe.Boards.cell;
import static zendevex.tictactoe.Boards.click;
import static zendevex.tictactoe.Boards.count;
import static zendevex.tictactoe.Boards.dialog;
import static zendevex.tictactoe.Boards.image;
import static zendevex.tictactoe.Boards.press;
import static zendevex.tictactoe.Boards.put;
import static zendevex.tictactoe.Boards.select;
import static zendevex.tictactoe.Boards.shown;
import static zendevex.tictactoe.Boards.tap;
import static zendevex.tictactoe.Boards.window;

/**
 * The choice of players, the computer window and games against the computer, with its rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ComputerTest {

    private static String gamemode(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_gamemode)).getText().toString();
    }

    private static String winnerText(MainActivity activity) {
        return ((TextView) dialog(activity, "newRound").getDialog().findViewById(R.id.winnerText)).getText().toString();
    }

    @Test
    public void choosePlayerDialogFreesTheBoardOrOpensTheComputerWindow() {
        // A fresh board starts hidden behind the chooseplayer dialog. Choosing two players closes
        // it and shows the cells; choosing one player opens ComputerDialogFragment instead.
        MainActivity activity = Boards.open();
        assertEquals(View.INVISIBLE, cell(activity, 0).getVisibility());
        click(dialog(activity, "chooseplayer"), R.id.player2);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("chooseplayer"));
        assertEquals(View.VISIBLE, cell(activity, 0).getVisibility());
        assertNull(window(activity));

        activity = Boards.open();
        click(dialog(activity, "chooseplayer"), R.id.player1);
        assertTrue(window(activity) instanceof ComputerDialogFragment);
    }

    @Test
    public void computerWindowSetsTheDifficulty() {
        MainActivity activity = Boards.openTwoPlayers();
        // A nonzero X score set before the choice shows that activating a difficulty sets the
        // score back to 0.
        MainActivity.statsX = 3;
        select(activity, R.id.action_computer);
        assertTrue(window(activity) instanceof ComputerDialogFragment);
        assertFalse(shown(activity, R.id.action_computer));
        assertFalse(shown(activity, R.id.action_newRound));
        assertFalse(shown(activity, R.id.action_reset));
        // While the computer window is open the board ignores taps, so cell 0 stays without an
        // image.
        tap(activity, 0);
        assertEquals(0, image(cell(activity, 0)));

        press(activity, R.id.buttonComputerEasy);
        assertTrue(MainActivity.singleplayer);
        assertEquals("EASY", MainActivity.computerDifficulty);
        assertEquals(0, MainActivity.statsX);
        assertNull(window(activity));
        assertTrue(shown(activity, R.id.action_computer));
        assertEquals("Computer einfach aktiviert", gamemode(activity));

        // Pressing the active difficulty again only shows a toast and leaves the window open. That
        // is why medium can be pressed right after without selecting the menu item again.
        select(activity, R.id.action_computer);
        press(activity, R.id.buttonComputerEasy);
        assertEquals("Bereits aktiviert", ShadowToast.getTextOfLatestToast());
        press(activity, R.id.buttonComputerMedium);
        assertEquals("Computer mittel aktiviert", gamemode(activity));

        select(activity, R.id.action_computer);
        press(activity, R.id.buttonComputerHard);
        assertEquals("HARD", MainActivity.computerDifficulty);
        assertEquals("Viel Glück!", ShadowToast.getTextOfLatestToast());
        assertEquals("Computer schwer aktiviert", gamemode(activity));

        select(activity, R.id.action_computer);
        press(activity, R.id.buttonComputerOff);
        assertFalse(MainActivity.singleplayer);
        assertEquals("NONE", MainActivity.computerDifficulty);
        assertNull(window(activity));
        assertEquals("Mehrspielermodus aktiviert", gamemode(activity));
    }

    @Test
    public void computerAnswersTheXAfterItsPause() throws Exception {
        MainActivity activity = against(R.id.buttonComputerEasy);
        // Between the X tap and the computer's answer, the arrow points to O and the free cell 0
        // is hidden, so the player cannot move twice. Both are restored once the O appears.
        tap(activity, 4);
        assertEquals(R.drawable.rightarrow, image(activity.findViewById(R.id.istDran)));
        assertEquals(0, count(activity, "O"));
        assertEquals(View.INVISIBLE, cell(activity, 0).getVisibility());
        awaitComputer(activity);
        assertEquals(1, count(activity, "O"));
        assertEquals(R.drawable.leftarrow, image(activity.findViewById(R.id.istDran)));
        assertEquals(View.VISIBLE, cell(activity, 0).getVisibility());
    }

    @Test
    public void easyTakesTheFreeCell() {
        MainActivity activity = against(R.id.buttonComputerEasy);
        // X on 0, 2, 3, 7 and O on 1, 4, 5, 6 leave 8 as the only free cell, so the easy move must
        // land there and no X is changed.
        put(activity, "X", 0, 2, 3, 7);
        put(activity, "O", 1, 4, 5, 6);
        activity.computerEnemyEasy();
        assertEquals("O", cell(activity, 8).getTag());
        assertEquals(4, count(activity, "X"));
    }

    @Test
    public void mediumWinsBeforeItBlocksAndBlocksBeforeChance() throws Exception {
        MainActivity activity = against(R.id.buttonComputerMedium);
        // After the tap X holds 0 and 1 and O holds 3 and 4. O can win at 5 or block at 2; it
        // takes the win, which ends the round as a loss for the player.
        put(activity, "X", 0);
        put(activity, "O", 3, 4);
        tap(activity, 1);
        awaitComputer(activity);
        assertEquals("O", cell(activity, 5).getTag());
        assertEquals("EMPTY", cell(activity, 2).getTag());
        assertEquals("Verloren !", winnerText(activity));

        activity = against(R.id.buttonComputerMedium);
        // Here O has no winning cell, so it blocks X's row at 2.
        put(activity, "X", 0);
        put(activity, "O", 4);
        tap(activity, 1);
        awaitComputer(activity);
        assertEquals("O", cell(activity, 2).getTag());
    }

    @Test
    public void hardAnswersCornersAndEdgesInTheCentreAndTheCentreInACorner() throws Exception {
        // A first X on corner 0 or edge 1 is answered in the centre. A first X in the centre gets
        // a single O in any of the four corners.
        for (int x : new int[]{0, 1}) {
            MainActivity activity = against(R.id.buttonComputerHard);
            tap(activity, x);
            awaitComputer(activity);
            assertEquals("O", cell(activity, 4).getTag());
        }
        MainActivity activity = against(R.id.buttonComputerHard);
        tap(activity, 4);
        awaitComputer(activity);
        assertEquals(1, count(activity, "O"));
        assertTrue(Arrays.asList(0, 2, 6, 8).contains(oCell(activity)));
    }

    @Test
    public void hardOpensTheNextRoundInACorner() throws Exception {
        MainActivity activity = against(R.id.buttonComputerHard);
        // X already holds 0 and 1, so the tap on 2 wins the top row. After Continue the arrow
        // shows O first, and the computer opens the empty board in a corner before the turn goes
        // back to X.
        put(activity, "X", 0, 1);
        tap(activity, 2);
        assertEquals("Gewonnen !", winnerText(activity));
        click(dialog(activity, "newRound"), R.id.buttonContinue);
        assertEquals(R.drawable.rightarrow, image(activity.findViewById(R.id.istDran)));
        awaitComputer(activity);
        assertEquals(1, count(activity, "O"));
        assertEquals(0, count(activity, "X"));
        assertTrue(Arrays.asList(0, 2, 6, 8).contains(oCell(activity)));
        assertEquals(R.drawable.leftarrow, image(activity.findViewById(R.id.istDran)));
    }

    @Test
    public void fullBoardAgainstTheComputerIsADraw() {
        MainActivity activity = against(R.id.buttonComputerEasy);
        // The tap on 8 fills the last cell, and X on 0, 2, 3, 7, 8 has no line, so the round is
        // drawn without a computer move.
        put(activity, "X", 0, 2, 3, 7);
        put(activity, "O", 1, 4, 5, 6);
        tap(activity, 8);
        assertEquals("Unentschieden !", winnerText(activity));
    }

    /**
     * Returns the lowest cell marked O, or -1 when there is none; the callers first make sure
     * exactly one O is on the board.
     */
    private static int oCell(MainActivity activity) {
        for (int cell = 0; cell < 9; cell++) {
            if ("O".equals(cell(activity, cell).getTag())) {
                return cell;
            }
        }
        return -1;
    }
}
