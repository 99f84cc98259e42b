/*
 * Declares an empty class with no fields or methods.
 */
package zendevex.tictactoe.dialogFragment;

public class StatisticsDialogFragment {
}
