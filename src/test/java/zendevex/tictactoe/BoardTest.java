/*
 * Drives MainActivity through Boards, which resets the static state and taps cells as a user
 * would, then reads the outcome back from the views: the turn arrow, the cell images, the eight
 * win-line images, the score texts and the newRound dialog. Two tests play whole rounds by taps.
 * One sets each line directly and asks checkWinner. One checks that a win on the last free cell is
 * not taken for a draw.
 */
package zendevex.tictactoe;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zendevex.tictactoe.Boards.cell;
import static zendevex.tictactoe.Boards.dialog;
import static zendevex.tictactoe.Boards.image;
import static zendevex.tictactoe.Boards.tap;

/**
 * A two-player round on the board: turns, the win lines, the count and the draw.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The istDran image shows whose turn it is: leftarrow before an X move, rightarrow before an O
     * move, as the first test asserts.
     */
    private static int arrow(MainActivity activity) {
        return image(activity.findViewById(R.id.istDran));
    }

    @Test
    public void xAndOAlternateUntilThreeXInARowWin() {
        MainActivity activity = Boards.openTwoPlayers();
        assertEquals(R.drawable.leftarrow, arrow(activity));
        tap(activity, 0);
        assertEquals(R.drawable.x, image(cell(activity, 0)));
        assertEquals(R.drawable.rightarrow, arrow(activity));
        tap(activity, 3);
        assertEquals(R.drawable.o, image(cell(activity, 3)));
        assertEquals(R.drawable.leftarrow, arrow(activity));

        // X takes 1 and 2 around O at 4, so X holds 0, 1 and 2, the top row, which lights
        // imageViewW1 and no other line.
        tap(activity, 1, 4, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewW1).getVisibility());
        for (int line : new int[]{R.id.imageViewW2, R.id.imageViewW3, R.id.imageViewH1, R.id.imageViewH2,
                R.id.imageViewH3, R.id.imageViewD1, R.id.imageViewD2}) {
            assertEquals(View.INVISIBLE, activity.findViewById(line).getVisibility());
        }
        assertEquals("X: 1", text(activity, R.id.text_stats_x));
        assertEquals("O: 0", text(activity, R.id.text_stats_o));
        // Only the untaken cells 5 to 8 are checked: after a win the free cells are hidden, so no
        // further mark can be set.
        for (int free : new int[]{5, 6, 7, 8}) {
            assertEquals(View.INVISIBLE, cell(activity, free).getVisibility());
        }
        android.app.Dialog newRound = dialog(activity, "newRound").getDialog();
        assertTrue(newRound.isShowing());
        assertEquals("Gewinner ist", ((TextView) newRound.findViewById(R.id.winnerText)).getText().toString());
        assertEquals(R.drawable.x, image(newRound.findViewById(R.id.winnerImage)));

        // a further tap does not count the win again
        tap(activity, 0);
        assertEquals("X: 1", text(activity, R.id.text_stats_x));
    }

    @Test
    public void fullBoardWithoutALineIsADraw() {
        MainActivity activity = Boards.openTwoPlayers();
        // Alternating from X, this leaves X on 0, 2, 3, 7, 8 and O on 1, 4, 5, 6. No row, column
        // or diagonal belongs to one mark, so the round ends drawn and neither score moves.
        tap(activity, 0, 1, 2, 4, 3, 5, 7, 6, 8);
        assertTrue(MainActivity.unentschieden);
        assertEquals("X: 0", text(activity, R.id.text_stats_x));
        assertEquals("O: 0", text(activity, R.id.text_stats_o));
        android.app.Dialog newRound = dialog(activity, "newRound").getDialog();
        assertEquals("Unentschieden !", ((TextView) newRound.findViewById(R.id.winnerText)).getText().toString());
        assertEquals(View.GONE, newRound.findViewById(R.id.winnerImage).getVisibility());
    }

    @Test
    public void everyLineWinsAndLightsItsOwnWinLine() {
        // Index i of lines belongs to index i of views: rows to W1 to W3, columns to H1 to H3,
        // diagonal 0-4-8 to D1 and 2-4-6 to D2.
        int[][] lines = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};
        int[] views = {R.id.imageViewW1, R.id.imageViewW2, R.id.imageViewW3, R.id.imageViewH1, R.id.imageViewH2,
                R.id.imageViewH3, R.id.imageViewD1, R.id.imageViewD2};
        MainActivity activity = Boards.openTwoPlayers();
        for (int line = 0; line < lines.length; line++) {
            // Resetting the cells and hiding the win images before each line keeps the previous
            // pass from showing through in the visibility check.
            activity.initButtons();
            activity.visualizeWinOFF();
            Boards.put(activity, "O", lines[line]);
            assertFalse(activity.checkWinner("X"));
            assertTrue(activity.checkWinner("O"));
            for (int view = 0; view < views.length; view++) {
                assertEquals(view == line ? View.VISIBLE : View.INVISIBLE, activity.findViewById(views[view]).getVisibility());
            }
        }
    }

    @Test
    public void aLastMoveThatFillsTheBoardAndCompletesALineWins() {
        MainActivity activity = Boards.openTwoPlayers();
        // X gets 0, 2, 4, 7 and O gets 1, 3, 5, 6, with no line yet. The ninth tap puts X on 8,
        // completing 0-4-8, so the win is counted and D1 shown instead of a draw.
        tap(activity, 0, 1, 2, 3, 4, 5, 7, 6, 8);
        assertFalse(MainActivity.unentschieden);
        assertEquals("X: 1", text(activity, R.id.text_stats_x));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewD1).getVisibility());
    }
}
