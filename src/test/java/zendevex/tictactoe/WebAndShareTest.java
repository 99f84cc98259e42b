/*
 * Checks the screens and intents reached from the board's menu: the statistics page in
 * WebViewerNew, the WebViewer fragment, sharing and rating. Intents the board starts are read from
 * its shadow. Those for WebViewerNew are used to build that activity, so the URL and title it
 * shows come from the intent. The rating tests also check when the rating dialog opens on its own:
 * after five decided games with a network, and not again once the user has put it off.
 */
package zendevex.tictactoe;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendevex.tictactoe.Boards.button;
import static zendevex.tictactoe.Boards.dialog;
import static zendevex.tictactoe.Boards.idle;
import static zendevex.tictactoe.Boards.select;
import static zendevex.tictactoe.Boards.shown;
import static zendevex.tictactoe.Boards.tap;

/**
 * The web pages, sharing and rating.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAndShareTest {

    @Test
    public void statisticsOpenInWebViewerNewWhoseUpArrowGoesBack() {
        MainActivity activity = Boards.openTwoPlayers();
        select(activity, R.id.action_statistics);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewerNew.class.getName(), intent.getComponent().getClassName());

        // recreate() tears the viewer down and builds it again, so the URL and title must survive
        // recreation.
        WebViewerNew viewer = Robolectric.buildActivity(WebViewerNew.class, intent).setup().recreate().get();
        assertEquals(activity.getString(R.string.statistics_url), shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.action_button_statistics), viewer.getSupportActionBar().getTitle());
        // The up arrow finishes the viewer rather than starting another activity.
        viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(viewer.isFinishing());

        // Without the intent from the board, WEB_URL is both the page loaded and the bar title.
        viewer = Robolectric.buildActivity(WebViewerNew.class).setup().get();
        assertEquals(WebViewerNew.WEB_URL, shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(WebViewerNew.WEB_URL, viewer.getSupportActionBar().getTitle());
    }

    @Test
    public void webViewerFragmentLoadsItsArgumentAlsoAfterRecreation() {
        Boards.resetState();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebViewer fragment = new WebViewer();
        Bundle arguments = new Bundle();
        // The URL reaches the fragment as an argument under the key WEB_URL.
        arguments.putString(WebViewer.WEB_URL, "https://www.tictactoe-dev.example/statistics.php");
        fragment.setArguments(arguments);
        controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        WebView webView = fragment.getView().findViewById(R.id.webView);
        assertEquals("https://www.tictactoe-dev.example/statistics.php", shadowOf(webView).getLastLoadedUrl());
        // Pages load through MyAppWebViewClient.
        assertTrue(shadowOf(webView).getWebViewClient() instanceof MyAppWebViewClient);

        // After recreation, the fragment manager restores the fragment, which Boards.window finds;
        // it must load the same argument again.
        webView = Boards.window(controller.recreate().get()).getView().findViewById(R.id.webView);
        assertEquals("https://www.tictactoe-dev.example/statistics.php", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void shareOpensAChooserWithTheText() {
        MainActivity activity = Boards.openTwoPlayers();
        select(activity, R.id.menu_item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey, ich spiele TicTacToe!"));
    }

    @Test
    public void rateStoresTheRatingAndOpensTheStore() {
        MainActivity activity = Boards.openTwoPlayers();
        assertTrue(shown(activity, R.id.menu_item_rate));
        select(activity, R.id.menu_item_rate);
        button(dialog(activity, "rateapp"), AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=zendevex.tictactoe", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        // Once the store has been opened, the rate menu item is hidden.
        assertFalse(shown(activity, R.id.menu_item_rate));

        // No app on the device opens store links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(activity, R.id.menu_item_rate);
        button(dialog(activity, "rateapp"), AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateDialogOpensByItselfAfterFiveDecidedGamesOnlineUntilPutOff() {
        MainActivity activity = Boards.openTwoPlayers();
        // Each move compares statsX plus statsO with five. 4 decided games are not enough, but 4
        // plus 1 opens the dialog on the next tap.
        MainActivity.statsX = 4;
        tap(activity, 0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rateapp"));
        MainActivity.statsO = 1;
        tap(activity, 1);
        // Later sets rateAppLater, after which further moves do not bring the dialog back.
        button(dialog(activity, "rateapp"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(MainActivity.rateAppLater);
        tap(activity, 2);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rateapp"));

        activity = Boards.openTwoPlayers();
        // Offline, the rate item is hidden, and even five decided games do not open the dialog.
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(shown(activity, R.id.menu_item_rate));
        MainActivity.statsX = 5;
        tap(activity, 0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rateapp"));
    }
}
