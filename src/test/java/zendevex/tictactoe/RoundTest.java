/*
 * Plays rounds on two-player and computer boards through the Boards helpers. tap places marks in
 * turn, X first in a fresh game, and select fires a menu item. The new-round and reset actions
 * appear only once a round has ended. Starting a new round keeps the scores and swaps which side
 * opens, which the turn arrow shows. Reset clears the scores and the streak only after the user
 * confirms.
 */
package zendevex.tictactoe;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zendevex.tictactoe.Boards.button;
import static zendevex.tictactoe.Boards.cell;
import static zendevex.tictactoe.Boards.click;
import static zendevex.tictactoe.Boards.count;
import static zendevex.tictactoe.Boards.dialog;
import static zendevex.tictactoe.Boards.image;
import static zendevex.tictactoe.Boards.put;
import static zendevex.tictactoe.Boards.select;
import static zendevex.tictactoe.Boards.shown;
import static zendevex.tictactoe.Boards.tap;

/**
 * New rounds and the reset of the scores.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {

    private static String statsX(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_stats_x)).getText().toString();
    }

    /**
     * Returns the drawable id in the turn indicator, which tells whose move opens the round.
     */
    private static int arrow(MainActivity activity) {
        return image(activity.findViewById(R.id.istDran));
    }

    /**
     * A cleared cell has the tag "EMPTY", no image, and stays visible. imageViewW1 must also be
     * hidden again.
     */
    private static void assertEmptyBoard(MainActivity activity) {
        for (int cell = 0; cell < 9; cell++) {
            assertEquals("EMPTY", cell(activity, cell).getTag());
            assertEquals(0, image(cell(activity, cell)));
            assertEquals(View.VISIBLE, cell(activity, cell).getVisibility());
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewW1).getVisibility());
    }

    @Test
    public void newRoundOnlyAfterTheRoundEndedKeepsScoresAndSwapsTheOpeningSide() {
        MainActivity activity = Boards.openTwoPlayers();
        assertFalse(shown(activity, R.id.action_newRound));
        // With one mark placed the round is still running, so the menu action only shows a toast
        // and leaves cell 0 as X.
        tap(activity, 0);
        select(activity, R.id.action_newRound);
        assertEquals("Bitte zu Ende spielen", ShadowToast.getTextOfLatestToast());
        assertEquals("X", cell(activity, 0).getTag());

        // X on 0, 1 and 2 with O on 3 and 4 gives X the top row and ends the round.
        tap(activity, 3, 1, 4, 2);
        assertTrue(shown(activity, R.id.action_newRound));
        DialogFragment newRound = dialog(activity, "newRound");
        // Pause closes the dialog without clearing the board; the new round is then started from
        // the menu instead.
        click(newRound, R.id.buttonPause);
        assertFalse(newRound.getDialog() != null && newRound.getDialog().isShowing());

        select(activity, R.id.action_newRound);
        assertEmptyBoard(activity);
        assertEquals("X: 1", statsX(activity));
        assertFalse(shown(activity, R.id.action_newRound));
        // The first round opened with X, so now the arrow points right and O opens. The next taps
        // confirm it: O lands on cell 0 and wins the top row, so statsO becomes 1.
        assertEquals(R.drawable.rightarrow, arrow(activity));
        tap(activity, 0, 3, 1, 4, 2);
        assertEquals("O", cell(activity, 0).getTag());
        assertEquals(1, MainActivity.statsO);

        // Continue starts a new round just like the menu does. The opener swaps back to X, the
        // left arrow returns, and X keeps its point.
        click(dialog(activity, "newRound"), R.id.buttonContinue);
        assertEmptyBoard(activity);
        assertEquals(R.drawable.leftarrow, arrow(activity));
        assertEquals("X: 1", statsX(activity));
    }

    @Test
    public void highscoreShowsOnlyWhenAnOWinEndsAnXStreakInSingleplayer() throws Exception {
        // put marks cells 0 and 1 as X without a move in between, so tapping 2 completes the row
        // at once.
        MainActivity activity = Boards.against(R.id.buttonComputerMedium);
        put(activity, "X", 0, 1);
        tap(activity, 2);
        View newRound = dialog(activity, "newRound").getDialog().findViewById(R.id.buttonUpload);
        // A win by X leaves the upload button hidden.
        assertEquals(View.INVISIBLE, newRound.getVisibility());

        // After O beats X following X's streak, the highscore part and the upload button show, and
        // the dialog cannot be dismissed.
        Boards.loseNextRoundToMedium(activity);
        DialogFragment lost = dialog(activity, "newRound");
        assertEquals(View.VISIBLE, lost.getDialog().findViewById(R.id.winnerHighscorePart1).getVisibility());
        assertEquals(View.VISIBLE, lost.getDialog().findViewById(R.id.buttonUpload).getVisibility());
        assertFalse(lost.isCancelable());
    }

    @Test
    public void resetClearsBoardScoresAndStreakOnlyOnYes() {
        MainActivity activity = Boards.openTwoPlayers();
        assertFalse(shown(activity, R.id.action_reset));
        tap(activity, 0, 3, 1, 4, 2);
        assertTrue(shown(activity, R.id.action_reset));

        select(activity, R.id.action_reset);
        // Answering No keeps everything: the score and all three X marks remain.
        button(dialog(activity, "reset"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("X: 1", statsX(activity));
        assertEquals(3, count(activity, "X"));

        select(activity, R.id.action_reset);
        button(dialog(activity, "reset"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("X: 0", statsX(activity));
        // Answering Yes also sets the win streak back to zero, not only the visible scores.
        assertEquals(0, MainActivity.pointsInRowIntX);
        assertEmptyBoard(activity);
    }

    @Test
    public void aWinAfterADrawAndAResetIsNoDraw() {
        MainActivity activity = Boards.openTwoPlayers();
        // X ends on 0, 2, 3, 7 and 8, and O on 1, 4, 5 and 6. That fills all nine cells with no
        // line, so the round is a draw.
        tap(activity, 0, 1, 2, 4, 3, 5, 7, 6, 8);
        activity.onReset();
        tap(activity, 0, 3, 1, 4, 2);
        TextView winner = dialog(activity, "newRound").getDialog().findViewById(R.id.winnerText);
        // The round after the reset must name a winner, so the earlier draw must not carry over
        // into it.
        assertEquals("Gewinner ist", winner.getText().toString());
    }
}
