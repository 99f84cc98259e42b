package zendevex.tictactoe;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the launcher starts it: SplashScreen, the policy on a first run, then the board.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Idles the main looper until the activity has started another one, as its AsyncTasks finish. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started by " + activity);
    }

    @Test
    public void firstRunAsksForThePolicyThenOpensTheBoard() throws Exception {
        Boards.resetState();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent policy = nextStarted(splash);
        assertEquals(PolicyAgreementScreen.class.getName(), policy.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PolicyAgreementScreen agreement = Robolectric.buildActivity(PolicyAgreementScreen.class, policy).setup().get();
        agreement.findViewById(R.id.policyButtonAccept).performClick();
        Intent again = nextStarted(agreement);
        assertEquals(SplashScreen.class.getName(), again.getComponent().getClassName());

        Intent main = nextStarted(Robolectric.buildActivity(SplashScreen.class, again).setup().get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity board = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Installation.id(board), MainActivity.installationId);
        assertEquals("X: 0", ((TextView) board.findViewById(R.id.text_stats_x)).getText().toString());
        assertEquals("O: 0", ((TextView) board.findViewById(R.id.text_stats_o)).getText().toString());
        for (int id : new int[]{R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8}) {
            assertNull(((ImageView) board.findViewById(id)).getDrawable());
        }
        DialogFragment choosePlayer = (DialogFragment) board.getSupportFragmentManager().findFragmentByTag("chooseplayer");
        assertNotNull(choosePlayer);
        assertTrue(choosePlayer.getDialog().isShowing());
    }
}
