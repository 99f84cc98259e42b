package zendevex.tictactoe;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens MainActivity on a fresh state and plays on it as a user does. MainActivity's static
 * fields outlive an activity, so resetState() sets back those the tests rely on.
 */
final class Boards {
    static final int[] CELLS = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8};

    static MainActivity open() {
        resetState();
        return launch(MainActivity.class);
    }

    /** Starts the board on the state the fields hold, as SplashScreen leaves them. */
    static <T extends MainActivity> T launch(Class<T> board) {
        T activity = Robolectric.buildActivity(board).setup().get();
        idle();
        return activity;
    }

    static void resetState() {
        MainActivity.developerMode = false;
        MainActivity.computerDifficulty = "NONE";
        MainActivity.unentschieden = false;
        MainActivity.pointsInRowBreak = true;
        MainActivity.loadingScreenActive = false;
        MainActivity.menuAccess = true;
        MainActivity.onlyPlaceAsX = true;
        MainActivity.rateAppLater = false;
        MainActivity.playerName = "";
        MainActivity.maintenanceState = "error";
        MainActivity.checkedVersionName = "error";
        MainActivity.verificationStatus = false;
        MainActivity.userBlockedStatus = false;
        MainActivity.needChooseplayerDialog = false;
        MainActivity.firstChooseplayerDialogDone = false;
        MainActivity.updateAppEssential = false;
        MainActivity.finishedCheckMaintenance = true;
        MainActivity.continueDownload = false;
        MainActivity.allowUpload = true;
        MainActivity.versionName = "1.0";
    }

    /** Opens the board and picks two players in the choose-player dialog. */
    static MainActivity openTwoPlayers() {
        MainActivity activity = open();
        click(dialog(activity, "chooseplayer"), R.id.player2);
        return activity;
    }

    /** Opens the board and picks one player against the computer of this window button. */
    static MainActivity against(int difficultyButton) {
        MainActivity activity = open();
        click(dialog(activity, "chooseplayer"), R.id.player1);
        press(activity, difficultyButton);
        return activity;
    }

    /** After a round, lets the medium computer open the next one and win it on a board set for it. */
    static void loseNextRoundToMedium(MainActivity activity) throws InterruptedException {
        click(dialog(activity, "newRound"), R.id.buttonContinue);
        awaitComputer(activity);
        put(activity, "EMPTY", 0, 1, 2, 3, 4, 5, 6, 7, 8);
        put(activity, "O", 3, 4);
        tap(activity, 0);
        awaitComputer(activity);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(MainActivity activity, int... cells) {
        for (int cell : cells) {
            activity.findViewById(CELLS[cell]).performClick();
            idle();
        }
    }

    static ImageView cell(MainActivity activity, int cell) {
        return activity.findViewById(CELLS[cell]);
    }

    /** The drawable resource an ImageView shows, 0 for none. */
    static int image(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Sets cells as a finished move leaves them, without a turn. */
    static void put(MainActivity activity, String mark, int... cells) {
        for (int cell : cells) {
            cell(activity, cell).setTag(mark);
            cell(activity, cell).setImageResource(mark.equals("X") ? R.drawable.x : mark.equals("O") ? R.drawable.o : 0);
        }
    }

    static int count(MainActivity activity, String mark) {
        int count = 0;
        for (int cell = 0; cell < CELLS.length; cell++) {
            if (mark.equals(cell(activity, cell).getTag())) {
                count++;
            }
        }
        return count;
    }

    /** Idles the main looper while background tasks run, until done holds or three seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Waits out the computer's pause until its O is on the board. */
    static void awaitComputer(MainActivity activity) throws InterruptedException {
        int before = count(activity, "O");
        idleUntil(() -> count(activity, "O") != before);
    }

    /** The options menu as the action bar builds it. */
    static Menu menu(MainActivity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    static boolean shown(MainActivity activity, int item) {
        return menu(activity).findItem(item).isVisible();
    }

    static void select(MainActivity activity, int item) {
        activity.onOptionsItemSelected(menu(activity).findItem(item));
        idle();
    }

    /** The window over the board, or null. */
    static Fragment window(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void press(MainActivity activity, int button) {
        window(activity).getView().findViewById(button).performClick();
        idle();
    }

    static DialogFragment dialog(MainActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    static void click(DialogFragment dialog, int id) {
        View view = dialog.getDialog().findViewById(id);
        view.performClick();
        idle();
    }

    /** The title of the dialog shown last, an AlertDialog of the support library. */
    static String latestAlertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Clicks a button of an AlertDialog, such as AlertDialog.BUTTON_POSITIVE. */
    static void button(DialogFragment dialog, int which) {
        ((android.app.AlertDialog) dialog.getDialog()).getButton(which).performClick();
        idle();
    }
}
