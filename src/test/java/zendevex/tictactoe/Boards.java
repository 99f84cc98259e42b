package zendevex.tictactoe;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens MainActivity on a fresh state and plays on it as a user does. MainActivity's static
 * fields outlive an activity, so open() first sets back those the tests rely on.
 */
final class Boards {
    static final int[] CELLS = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8};

    static MainActivity open() {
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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens the board and picks two players in the choose-player dialog. */
    static MainActivity openTwoPlayers() {
        MainActivity activity = open();
        click(dialog(activity, "chooseplayer"), R.id.player2);
        return activity;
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
}
