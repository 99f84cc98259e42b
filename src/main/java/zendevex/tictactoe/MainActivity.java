/*
 * Runs a tic-tac-toe game on nine ImageView cells, b0 to b8 in rows of three, and surrounds it
 * with server checks, an update download and overlay screens. Each cell's tag holds "EMPTY", "X"
 * or "O". A tap goes to handleTouch, which marks the cell and calls findWinner: checkWinner for X,
 * then for O, then the draw test. In singleplayer, handleTouch then starts a ComputerActionTask,
 * whose onPostExecute calls computerEnemyAction after a 300 ms pause. Game state lives in instance
 * flags such as spielerIstO, ende, nochKeinWinner, handleClickAction and computerIsWorking, while
 * scores, mode and server results sit in public static fields. Overlay fragments placed in
 * R.id.container are tracked by the container field, and while one is shown, taps and game menu
 * actions are refused.
 */
package zendevex.tictactoe;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import zendevex.tictactoe.dialogFragment.ComputerDialogFragment;
import zendevex.tictactoe.dialogFragment.DeveloperDialogFragment;
import zendevex.tictactoe.dialogFragment.HighscoreDialogFragment;
import zendevex.tictactoe.dialogFragment.InfoDialogFragment;
import zendevex.tictactoe.dialogFragment.LoadingDialogFragment;
import zendevex.tictactoe.listener.OnDialogListener;
import zendevex.tictactoe.popups.ChoosePlayerDialogFragment;
import zendevex.tictactoe.popups.ContinueDownloadDialogFragment;
import zendevex.tictactoe.popups.CopyrightDialogFragment;
import zendevex.tictactoe.popups.ErrorDialogFragment;
import zendevex.tictactoe.popups.ExitDialogFragment;
import zendevex.tictactoe.popups.NewroundDialogFragment;
import zendevex.tictactoe.popups.RateAppDialogFragment;
import zendevex.tictactoe.popups.ResetDialogFragment;
import zendevex.tictactoe.popups.UpdateAvailableEssentialDialogFragment;
import zendevex.tictactoe.popups.UpdateAvailableOptionalDialogFragment;
import zendevex.tictactoe.tabs.UpdatesAutoFragment;
import zendevex.tictactoe.tabs.UpdatesManuelFragment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements OnDialogListener so dialog and overlay fragments can call back into the game. The
 * on... overrides are those entry points: most forward to a helper such as reset, newRound or
 * lockButtons, or flip an access flag and refresh the menu through invalidateOptionsMenu.
 */
public class MainActivity extends AppCompatActivity implements OnDialogListener {
    /**
     * Set to X or O on each move and flipped by newRound between rounds. declineWin and tryToWin
     * shadow it with a parameter of the same name, so their mark comes from the argument and not
     * from this field.
     */
    private String player = "";
    /**
     * Copied from the developer overlay's two EditTexts when Back closes it, and handed to the
     * next DeveloperDialogFragment as its "login" and "password" arguments, so the fields reopen
     * with the last typed values.
     */
    private String loginName = "";
    private String passwordName = "";
    /**
     * Moves made in the current game, counted for both sides. When the human starts, their first
     * move is 1 and the computer's reply is 2; when the computer starts, its opening is 1.
     * winMethod1 and winMethod2 pick their step by this count, so it must go back to 0 in reset
     * and newRound.
     */
    private int round = 0;
    /**
     * Records which opening winMethod1 chose at its first reply: 1 after a corner X, 2 after a
     * centre X, 3 after an edge X, and 0 before any reply. The round-4 step of each plan only runs
     * when this value matches, so one game follows a single plan.
     */
    private int computerMethod = 0;
    /**
     * Shared random source for every random placement. Each caller draws indices in a loop until
     * it hits an EMPTY cell of the kind it wants, so each loop needs at least one such cell to
     * end.
     */
    private Random r = new Random();
    /**
     * True while O is to move. It is flipped after a move only while ende is false. newRound sets
     * it from computerFirst, and reset sets it false so X starts.
     */
    private boolean spielerIstO = false;
    /**
     * Stays true until a win or a draw has been scored. winnerIsX, winnerIsO and unentschieden all
     * require it, and that keeps one game from being counted twice even though findWinner can run
     * more than once per tap.
     */
    private boolean nochKeinWinner = true;
    /**
     * Marks a finished game. It stops X moves and computer turns in singleplayer, keeps the turn
     * from flipping, and newRound refuses to start unless it is set.
     */
    private boolean ende = false;
    /**
     * Set once by onDeveloperModeUnlock and never cleared in this class. It makes the developer
     * menu item visible and is passed to InfoDialogFragment as "devmodeaccess".
     */
    private boolean accessWindowDeveloperMode = false;
    /**
     * Shows the Computer menu item and gates computerEnemyAction. Opening any overlay clears it,
     * and onBackPressed sets it again only when developerMode is off, so in developer mode it
     * stays off after an overlay closes.
     */
    private boolean computerAccess = true;
    /**
     * Visibility flags for the New round and Reset menu items, read in onPrepareOptionsMenu. A
     * scored win turns both on, and opening an overlay turns both off. A draw turns Reset on only
     * if some game has already been scored.
     */
    private boolean newRoundAccess = false;
    private boolean resetAccess = false;
    /**
     * True while the developer overlay is showing. onBackPressed uses it to know that the login
     * EditTexts exist and can be read before the overlay goes away.
     */
    private boolean windowDeveloperMode = false;
    /**
     * Set true at the start of each computer move and cleared by whichever helper places the O.
     * tryToWin, declineWin, winMethod1, winMethod2 and the random loops all test it first, so at
     * most one O is placed per move.
     */
    private boolean computerAction = false;
    /**
     * True when O opens the current game. Outside developer mode, newRound flips it every round,
     * so the opening side alternates. computerEnemyHard uses it to choose between winMethod1 and
     * winMethod2.
     */
    private boolean computerFirst = false;
    /**
     * Set by newRound when it queues the computer's opening move, and cleared by the human's next
     * X in handleTouch. While it is set, handleTouch will not start another computer move.
     */
    private boolean doubleActionComputerShield = false;
    /**
     * Lets onStartDownloadApp queue only one update download at a time. The download-complete
     * receiver in DownloadApp clears it.
     */
    private boolean downloading = false;
    /**
     * True from the moment handleTouch queues a ComputerActionTask until that task's onPostExecute
     * ends. While it is set, handleTouch refuses both X moves and new computer starts.
     */
    private boolean computerIsWorking = false;
    /**
     * Busy flag against double taps. handleTouch sets it before processing a move and clears it
     * when done. During a computer turn it stays set until ComputerActionTask.onPostExecute
     * finishes.
     */
    private boolean handleClickAction = false;

    /**
     * The overlay fragment currently in R.id.container, or null while the board is in front.
     * handleTouch and the Computer, New round and Reset menu actions only work when it is null.
     * onBackPressed removes the fragment and sets this back to null.
     */
    private Fragment container = null;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Cell tag values. Most methods compare tags with ==, which only works because every tag is
     * set from a string literal or one of these constants. Java interns those, so "X" and X are
     * the same object, but a tag built at runtime, for example by concatenation, would never
     * match.
     */
    private static final String EMPTY = "EMPTY";
    private static final String O = "O";
    private static final String X = "X";
    /**
     * When true, every tap places only X or only O, depending on onlyPlaceAsX, with no turn
     * switching and no computer. onDeveloperModeOn and onDeveloperModeOff set it and also clear
     * X's streak.
     */
    public static boolean developerMode = false;
    /**
     * Games won by X and by O in this session. reset and initAll set both to 0. Reset visibility
     * and the rate prompt, which needs a sum of at least 5, depend on them.
     */
    public static int statsX = 0;
    public static int statsO = 0;
    /**
     * One of "NONE", "EASY", "MEDIUM" or "HARD". computerEnemyAction and showGamemode compare it
     * with equals, and it is passed to HighscoreDialogFragment as the "computerDifficulty"
     * argument.
     */
    public static String computerDifficulty = "NONE";
    /**
     * Set by checkWinner when a full line is found and read by checkUnentschieden, so a board that
     * fills up on a winning move is scored as a win and not also as a draw.
     */
    public static boolean haveWinnerX = false;
    public static boolean haveWinnerO = false;
    /**
     * True once a difficulty is picked through onComputerEasy, onComputerMedium or onComputerHard,
     * and false after onComputerOff or initAll. It selects the singleplayer branch of handleTouch
     * and lets newRound start a computer opening.
     */
    public static boolean singleplayer = false;
    /**
     * Set when the last game ended in a draw; reset and newRound clear it.
     */
    public static boolean unentschieden = false;

    /**
     * Example in singleplayer: X wins twice, giving a streak of 2 and break false. A draw leaves
     * both unchanged. Then O wins and break becomes true, so the new-round dialog becomes
     * non-cancelable, and the next newRound clears the streak and allows upload again.
     */
    public static boolean pointsInRowBreak = true; // true: Siegesserie von X ist unterbrochen
    public static int pointsInRowIntX = 0; // Zählt die in Folge gewonnenen Spiele von X
    public static boolean allowUpload = true; // Ersteinmal wird Upload erlaubt
    /**
     * Fetched from the share menu item in onCreateOptionsMenu and null before that, which is why
     * setShareIntent checks it.
     */
    private ShareActionProvider mShareActionProvider;

    ///////////// Global Variables for online features //////////////////

    public static boolean loadingScreenActive = false;
    public static String playerName = "";
    /**
     * Version reply handed from onCreate to checkIfAppUpdateIsAvailable. Its default "error" makes
     * that method skip the version test and request the player dialog.
     */
    public static String checkedVersionName = "error";
    /**
     * Written by CheckUpdate.doInBackground on a worker thread and read in its onPostExecute on
     * the main thread. "error" marks a failed, unreadable or blank reply.
     */
    public static String updatedAppVersion = "error";
    /**
     * True once a maintenance reply was read as on or off, or as unrecognised text in
     * CheckMaintenance. checkIfAppUpdateIsAvailable() needs it before it asks for a version.
     */
    public static boolean connectionToServer = false;
    public static boolean serverMaintenance = false;
    /**
     * Raw maintenance text handed to processInformation. Text containing "on" means maintenance,
     * "off" means none, and "error" means a failed fetch. Any other text changes none of the flags
     * there.
     */
    public static String maintenanceState = "error";
    /**
     * True when the pending update was marked as mandatory. It is set together with showing either
     * the essential or the optional update dialog.
     */
    public static boolean updateAppEssential = false;
    /**
     * One-shot go-ahead for onStartDownloadApp. It is set when Wi-Fi is active and cleared as soon
     * as a download starts. Being public, it can also be set before calling onStartDownloadApp.
     */
    public static boolean continueDownload = false;
    /**
     * Cached result of isOnline. onUpdateIsOnline refreshes it right before each check that reads
     * it.
     */
    public static boolean updatedIsOnline = false;
    public static boolean isCheckingOnlineState = false;
    /**
     * Consulted only when the installed version is current. An unverified app shows the exit
     * dialog, and the blocked flag is checked only for a verified app.
     */
    public static boolean verificationStatus = false;
    public static boolean userBlockedStatus = false;
    public static boolean rateAppLater = false;
    /**
     * Result of the READ_PHONE_STATE request, written in onRequestPermissionsResult.
     */
    public static boolean permisionsGranted = false;
    /**
     * Tells onCreate whether to open ChoosePlayerDialogFragment. processInformation and the
     * version check clear it when an update, exit or disabled dialog takes over the screen
     * instead.
     */
    public static boolean needChooseplayerDialog = false;
    /**
     * Set by onOpenChoosePlayerDialog before it shows the dialog; onCreate reads it so it does not
     * open a second one.
     */
    public static boolean firstChooseplayerDialogDone = false;
    /**
     * Texts for ErrorDialogFragment. onSendErrorMessage overwrites both before it creates the
     * dialog, because the dialog gets no arguments.
     */
    public static String errorTitle = "Fehler";
    public static String errorMessage = "Es ist ein unerwarteter Fehler aufgetreten.";
    /**
     * Lets only one CheckMaintenance run at a time. It is cleared when a check starts and set
     * again in that check's onPostExecute, or in onMaintenanceUpdate on a timeout or failure.
     */
    public static boolean finishedCheckMaintenance = true;

    /**
     * When false, onPrepareOptionsMenu hides all nine menu items it looks up.
     */
    public static boolean menuAccess = true;
    /**
     * Used only in developer mode: true places X on every tap, false places O.
     */
    public static boolean onlyPlaceAsX = true;


    /////////// Other Global Variables ///////////////
    public static String realname = "";

    /**
     * Installed version name, set by getBuildVersion. Both update checks treat a server reply that
     * contains it as "current", so it must be set before they run.
     */
    public static String versionName = "error";

    /**
     * Filled in onCreate from Installation.id.
     */
    public static String installationId = "error";


    /**
     * Requests portrait orientation again on each configuration change delivered to this activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Order matters here. The board must be built by initAll before processInformation, because
     * that call can show update or exit dialogs and decides needChooseplayerDialog. The last step
     * reads that flag and opens the player dialog only if no other dialog took over and it was not
     * opened before.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);

        installationId = Installation.id(MainActivity.this);

        initAll();


        processInformation(maintenanceState, checkedVersionName, verificationStatus, userBlockedStatus);

        if(needChooseplayerDialog){
            if(firstChooseplayerDialogDone == false){
                //sende Wunsch für erneutes anzeigen
                onOpenChoosePlayerDialog();
            }
        }

    }

    /**
     * Interprets the stored maintenance text with contains tests in the order on, off, error, so
     * text holding both "on" and "off" counts as maintenance. Only the off case goes on to the
     * version check; on and error request the player dialog directly. Text matching none of the
     * three leaves the flags unchanged. Offline, nothing is parsed: the server is marked
     * unreachable and the dialog is requested.
     */
    private void processInformation(String maintenanceStateRecieved, String checkedVersionNameRecieved, boolean verificationStatusRecieved, boolean userBlockedStatusRecieved) {
        if (isOnline()) {
            //Wartung angeschaltet
            if (maintenanceStateRecieved.contains("on")) {
                serverMaintenance = true;
                Log.d("INFO", "serverMaintenance: " + serverMaintenance);
                connectionToServer = true;
                Log.d("INFO", "Connection to Server: server is available");
                Toast.makeText(MainActivity.this, "momentane Serverwartung", Toast.LENGTH_LONG).show();
                needChooseplayerDialog = true;
                //Wartungs ausgeschaltet -> dann prüfe auf neue Version!
            } else if (maintenanceStateRecieved.contains("off")) {
                serverMaintenance = false;
                Log.d("INFO", "serverMaintenance: " + serverMaintenance);
                connectionToServer = true;
                Log.d("INFO", "Connection to Server: server is available");
                //prüfe auf neue Version
                checkIfAppUpdateIsAvailable(checkedVersionNameRecieved, verificationStatusRecieved, userBlockedStatusRecieved);
            } else if (maintenanceStateRecieved.contains("error")) {
                serverMaintenance = true;
                Log.d("INFO", "serverMaintenance: error not match with parameters");
                connectionToServer = false;
                Log.d("INFO", "Connection to Server: error (serverMaintenance)");
                Toast.makeText(MainActivity.this, "Serverfehler", Toast.LENGTH_LONG).show();
                needChooseplayerDialog = true;
            }
        } else {
            serverMaintenance = false;
            Log.d("INFO", "serverMaintenance: status not available");
            connectionToServer = false;
            Log.d("INFO", "Connection to Server: app is offline");
            needChooseplayerDialog = true;
        }
    }

    /**
     * Reruns processInformation on the current static values; fragments reach it through
     * OnDialogListener.
     */
    @Override
    public void onProcessInformation(){
        processInformation(maintenanceState, checkedVersionName, verificationStatus, userBlockedStatus);
    }

    /**
     * Decides in this order. "error" in the reply means the version service failed, and the player
     * dialog is requested. "disabled" leads to the exit dialog. A reply not containing versionName
     * means an update, mandatory if it contains "yes" and optional otherwise. A current version
     * still needs verification and no block. Example: versionName "1.2" and a reply such as "1.3
     * yes" show the non-cancelable essential dialog and clear needChooseplayerDialog.
     */
    private void checkIfAppUpdateIsAvailable(String checkedVersionNameRecieved, boolean verificationStatusRecieved, boolean userBlockedStatusRecieved) {
        if (!checkedVersionNameRecieved.contains("" + "error")) {

            if (!checkedVersionNameRecieved.contains("" + "disabled")) {

                //APP IST AKTUELL oder UPDATE IST NOTWENDIG?!
                if (!checkedVersionNameRecieved.contains(versionName)) {
                    needChooseplayerDialog = false;

                    if (checkedVersionNameRecieved.contains("" + "yes")) {
                        Log.d("APP", "Neue Version verfügbar (zwingend)");
                        updateAppEssential = true;
                        UpdateAvailableEssentialDialogFragment essentialDialog = new UpdateAvailableEssentialDialogFragment();
                        essentialDialog.setCancelable(false);
                        essentialDialog.show(getSupportFragmentManager(), "updateavailableessential");
                    } else if (checkedVersionNameRecieved.contains("" + "no")) {
                        Log.d("APP", "Neue Version verfügbar (optional)");
                        updateAppEssential = false;
                        UpdateAvailableOptionalDialogFragment updateAvailableOptionalDialogFragment = new UpdateAvailableOptionalDialogFragment();
                        updateAvailableOptionalDialogFragment.show(getSupportFragmentManager(), "updateavailableoptional");
                    } else {
                        Log.d("APP", "CheckAppVersion: essentialCheck error");
                        updateAppEssential = false;
                        UpdateAvailableOptionalDialogFragment updateAvailableOptionalDialogFragment = new UpdateAvailableOptionalDialogFragment();
                        updateAvailableOptionalDialogFragment.show(getSupportFragmentManager(), "updateavailableoptional");
                    }
                } else {
                    Log.d("APP", "Aktuelle Version");
                    // An unverified app wins over a blocked user: the blocked dialog appears only
                    // for a verified but blocked user, and the player dialog only when verified
                    // and not blocked.
                    if(verificationStatusRecieved == true && userBlockedStatusRecieved == false){
                        needChooseplayerDialog = true;
                    }else{
                        if(verificationStatusRecieved == false){
                            Log.d("APP", "App konnte nicht verifiziert werden.");
                            needChooseplayerDialog = false;
                            alertExitAppIfNotVerified();
                        }else{
                            if(userBlockedStatusRecieved == true) {
                                Log.d("APP", "Nutzer gesperrt.");
                                needChooseplayerDialog = false;
                                alertExitAppIfBlocked();
                            }
                        }
                    }
                }

                //UPDATE NICHT VERFÜGBAR; APP DEAKTIVIERT!
            } else {
                Log.d("APP", "Testzeitraum abgelaufen. App ist deaktiviert");
                needChooseplayerDialog = false;
                alertExitAppIfDisabled();
            }
            //UPDATE MANAGER NICHT ERREICHBAR
        } else {
            Log.d("APP", "Update Manager: error beim abrufen");
            needChooseplayerDialog = true;
        }
    }

    /**
     * Non-cancelable alert whose only button closes the app through onCloseApp, so the user cannot
     * go back to the game. The blocked and disabled alerts below follow the same pattern with
     * other texts.
     */
    private void alertExitAppIfNotVerified(){
        final AlertDialog notVerifiedDialog = new AlertDialog.Builder(MainActivity.this).create();

        // Setting Dialog Title
        notVerifiedDialog.setIcon(android.R.drawable.ic_dialog_alert);
        notVerifiedDialog.setTitle("Verifizierungsfehler");

        // Setting Dialog Message
        notVerifiedDialog.setMessage("Die App konnte nicht verifiziert werden. Bitte versuchen sie es erneut.");

        // Setting Negative "NO" Button
        notVerifiedDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "App verlassen", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                notVerifiedDialog.cancel();
                onCloseApp();
            }
        });
        // Without this, Back or a tap outside would dismiss the alert and leave the game usable.
        notVerifiedDialog.setCancelable(false);
        // Showing Alert Message
        notVerifiedDialog.show();
    }

    /**
     * Same pattern as alertExitAppIfNotVerified, shown when a verified user is blocked.
     */
    private void alertExitAppIfBlocked(){
        final AlertDialog notVerifiedDialog = new AlertDialog.Builder(MainActivity.this).create();

        // Setting Dialog Title
        notVerifiedDialog.setIcon(android.R.drawable.ic_dialog_alert);
        notVerifiedDialog.setTitle("Sie wurden gesperrt !");

        // Setting Dialog Message
        notVerifiedDialog.setMessage("Aufgrund von negativem Verhalten wurden sie vom Spiel ausgeschlossen. Bitte kontaktieren sie den Entwickler bei Rückfragen.");

        // Setting Negative "NO" Button
        notVerifiedDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "App verlassen", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                notVerifiedDialog.cancel();
                onCloseApp();
            }
        });
        notVerifiedDialog.setCancelable(false);
        // Showing Alert Message
        notVerifiedDialog.show();
    }

    @Override
    public void onCheckAndGetPermissions(){
        checkAndGetPermissions();
    }

    /**
     * Needs API 23 or later, where Activity.checkSelfPermission and requestPermissions exist. If
     * READ_PHONE_STATE is missing and addPermission returns false, an explanation dialog comes
     * first and the request only goes out when Weiter is pressed. If it is missing but
     * addPermission returns true, the request goes out at once. If it is already granted, nothing
     * happens.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndGetPermissions(){

        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if(!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Telefon (zur Authentifikation mit den Servern)");
        if(permissionsList.size() > 0){
            if(permissionsNeeded.size() > 0){
                // Need Rationale
                String message = appName + " benötigt Zugriff auf " + permissionsNeeded.get(0)
                        + ". Wir werden niemals auf persönliche Daten zugreifen.";
                // Appends any further reasons to the message. With only one permission checked,
                // permissionsNeeded holds at most one entry, so this loop body does not run.
                for(int i=1; i<permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);

                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }else{
            return;
        }
    }

    /**
     * Adds permission to permissionsList when it is not granted. In that case it returns false
     * only when the system says no rationale should be shown. A granted permission, or a missing
     * one with a rationale, returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }else{
            return true;
        }
        return true;
    }

    /**
     * Request code matched in onRequestPermissionsResult. dataAccessGranted uses 0 instead, so its
     * results fall to the default branch and the superclass.
     */
    public final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 123;
    /**
     * Inserted into the permission texts shown to the user.
     */
    public String appName = "Tic Tac Toe";

    /**
     * The map is seeded with READ_PHONE_STATE as granted and then overwritten by the actual
     * results. If the result arrays do not include that permission, as with the empty arrays of an
     * interrupted request, it reads as granted. A denial sets permisionsGranted false and shows a
     * notice that only closes, so the game keeps running.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for Runtime permissions
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    permisionsGranted = true;
                } else {
                    permisionsGranted = false;
                    alertExitWithoutallPermissions();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    /**
     * Non-cancelable exit alert, used both by the startup version check and by CheckUpdate when
     * the reply contains "disabled".
     */
    private void alertExitAppIfDisabled(){
        final AlertDialog appDisabledDialog = new AlertDialog.Builder(MainActivity.this).create();

        // Setting Dialog Title
        appDisabledDialog.setIcon(android.R.drawable.ic_dialog_alert);
        appDisabledDialog.setTitle("Testzeitraum abgelaufen");

        // Setting Dialog Message
        appDisabledDialog.setMessage("Bitte kontaktieren sie den Entwickler.");

        // Setting Negative "NO" Button
        appDisabledDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "App verlassen", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                appDisabledDialog.cancel();
                onCloseApp();
            }
        });
        appDisabledDialog.setCancelable(false);
        // Showing Alert Message
        appDisabledDialog.show();
    }

    /**
     * Unlike the other alerts, its button only closes the dialog, so the app keeps running without
     * the permission.
     */
    private void alertExitWithoutallPermissions(){
        final AlertDialog appDisabledDialog = new AlertDialog.Builder(MainActivity.this).create();

        // Setting Dialog Title
        appDisabledDialog.setIcon(android.R.drawable.ic_dialog_alert);
        appDisabledDialog.setTitle("Berechtigungen notwendig");

        // Setting Dialog Message
        appDisabledDialog.setMessage(appName + " benötigt alle Berechtigungen, um das hochladen von Highsores zu unterstützen.");

        // Setting Negative "NO" Button
        appDisabledDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Schließen", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                appDisabledDialog.cancel();
            }
        });
        appDisabledDialog.setCancelable(false);
        // Showing Alert Message
        appDisabledDialog.show();
    }

    /**
     * Non-cancelable two-button dialog; the caller's listeners decide what each button does. In
     * checkAndGetPermissions, OK sends the permission request and Cancel only dismisses the
     * dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("Weiter", okListener)
                .setNegativeButton("Abbrechen", cancelListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Pager adapter backed by two parallel lists that addFragment fills together, so one position
     * indexes both the fragment and its tab title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter{
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount(){
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title){
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position){
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Builds the two-tab adapter in order: the automatic-updates page at position 0 and the manual
     * one at position 1.
     */
    private void setupViewPager(ViewPager viewPager){
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new UpdatesAutoFragment(), "AUTOMATISCH");
        adapter.addFragment(new UpdatesManuelFragment(), "MANUELL");
        viewPager.setAdapter(adapter);
    }


    /**
     * Runs after each invalidateOptionsMenu call and sets item visibility from the access flags.
     * With menuAccess on, Reset is hidden whenever both scores are 0, the developer item is only
     * ever shown and never hidden in this branch, and Rate appears only while the stored
     * preference says not rated and a network is up.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu pMenu){
        MenuItem itemDevloperMode = pMenu.findItem(R.id.action_developermode);
        MenuItem itemComputer = pMenu.findItem(R.id.action_computer);
        MenuItem itemNewRound = pMenu.findItem(R.id.action_newRound);
        MenuItem itemReset = pMenu.findItem(R.id.action_reset);
        MenuItem itemInfo = pMenu.findItem(R.id.action_info);
        MenuItem itemShare = pMenu.findItem(R.id.menu_item_share);
        MenuItem itemHighscore = pMenu.findItem(R.id.action_highscore);
        MenuItem itemStatistics = pMenu.findItem(R.id.action_statistics);
        MenuItem itemRateApp = pMenu.findItem(R.id.menu_item_rate);

        // Reads the same preference file and key that saveRatePreference writes, defaulting to not
        // rated.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getString(R.string.app_adress), MODE_PRIVATE);
        boolean rateAppAlready = prefs.getBoolean(getString(R.string.sharedpref_key_rate_app), false);

        if(menuAccess == true){
            // Clears resetAccess itself, not just the item, so the flag stays false until a game
            // is scored.
            if(statsX == 0 && statsO == 0){
                resetAccess = false;
            }
            if(accessWindowDeveloperMode == true){
                itemDevloperMode.setVisible(true);
            }
            if(computerAccess == true){
                itemComputer.setVisible(true);
            }else{
                itemComputer.setVisible(false);
            }
            if(newRoundAccess == true){
                itemNewRound.setVisible(true);
            }else{
                itemNewRound.setVisible(false);
            }
            if(resetAccess == true){
                itemReset.setVisible(true);
            }else{
                itemReset.setVisible(false);
            }
            if(rateAppAlready == false && isOnline() == true){
                itemRateApp.setVisible(true);
            }else{
                itemRateApp.setVisible(false);
            }
        }else{
            itemRateApp.setVisible(false);
            itemShare.setVisible(false);
            itemNewRound.setVisible(false);
            itemReset.setVisible(false);
            itemInfo.setVisible(false);
            itemDevloperMode.setVisible(false);
            itemComputer.setVisible(false);
            itemStatistics.setVisible(false);
            itemHighscore.setVisible(false);
        }
        return true;
    }

    /**
     * Keeps the share item's provider so setShareIntent can update it. The cast requires the menu
     * XML to declare a support ShareActionProvider on that item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        return true;
    }


    /**
     * Overlay items (developer, highscore, info) replace R.id.container with a new fragment, store
     * it in container, and hide New round, Reset and Computer until Back removes it. Game items
     * run only when container is null and otherwise ask for Back through a toast. Statistics,
     * share and rate do not touch the container.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_developermode:
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                container = new DeveloperDialogFragment();
                Bundle bundle = new Bundle();
                // The arguments carry the developer state as 1 or 0 and the last typed login, so
                // the overlay can show them.
                bundle.putInt("devmode", developerMode ? 1 : 0);
                bundle.putString("login", loginName);
                bundle.putString("password", passwordName);
                container.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, container);
                fragmentTransaction.commit();
                windowDeveloperMode = true;

                newRoundAccess = false;
                resetAccess = false;
                computerAccess = false;

                // Menu callbacks already arrive on the UI thread, so runOnUiThread runs this
                // Runnable at once rather than posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });
                return true;
            case R.id.action_highscore:
                FragmentTransaction fragmentTransaction_highscore = getSupportFragmentManager().beginTransaction();
                container = new HighscoreDialogFragment();
                Bundle bundle_highscore = new Bundle();
                bundle_highscore.putString("computerDifficulty", computerDifficulty);
                container.setArguments(bundle_highscore);
                fragmentTransaction_highscore.replace(R.id.container, container);
                fragmentTransaction_highscore.commit();

                newRoundAccess = false;
                resetAccess = false;
                computerAccess = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });

                return true;
            case R.id.action_info:
                FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                container = new InfoDialogFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("devmodeaccess", accessWindowDeveloperMode);
                container.setArguments(bundle2);
                fragmentTransaction2.replace(R.id.container, container);
                fragmentTransaction2.commit();
                windowDeveloperMode = false;

                newRoundAccess = false;
                resetAccess = false;
                computerAccess = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });
                return true;
            case R.id.action_computer:
                // The computer menu only opens over the bare board; with an overlay up, the user
                // has to press Back first.
                if (container == null) {
                    onOpenComputerMenu();
                } else {
                    Toast.makeText(this, "HIER NICHT MÖGLICH (bitte Zurücktaste drücken)", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_newRound:
                if (container == null) {
                    newRound();
                } else {
                    Toast.makeText(this, "HIER NICHT MÖGLICH (bitte Zurücktaste drücken)", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_reset:
                if (container == null) {
                    this.invalidateOptionsMenu();
                    ResetDialogFragment resetFragment = new ResetDialogFragment();
                    resetFragment.show(getSupportFragmentManager(), "reset");
                } else {
                    Toast.makeText(this, "HIER NICHT MÖGLICH (bitte Zurücktaste drücken)", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_statistics:
                // Both the address and the title come from string resources and go to
                // onOpenWebPage, which opens them in a separate activity.
                String statistics_url = getString(R.string.statistics_url);
                String statistics_title = getString(R.string.action_button_statistics);
                onOpenWebPage(statistics_url, statistics_title);
                return true;
            case R.id.menu_item_share:
                // The share text goes through a chooser, so the user picks the target app each
                // time.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Apps by Alex Beispiel");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, ich spiele TicTacToe! Spiel mit und messe dich mit deinen Freunden! https://play.google.com/store/apps/details?id=example.tictactoe");
                startActivity(Intent.createChooser(shareIntent,"Teilen mit"));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });

                return true;


            // Non-cancelable, so the user must close the dialog with one of its own buttons.
            case R.id.menu_item_rate:
                RateAppDialogFragment rateAppDialogFragment = new RateAppDialogFragment();
                rateAppDialogFragment.setCancelable(false);
                rateAppDialogFragment.show(getSupportFragmentManager(), "rateapp");
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Closes the top overlay instead of the activity. It restores the menu flags (New round after
     * a finished game, Computer outside developer mode), saves the developer login fields if that
     * overlay is open, and then removes the container. With no overlay up, or while the loading
     * screen is active, it shows the exit dialog instead. It never calls super, so Back does not
     * finish the activity directly.
     */
    @Override
    public void onBackPressed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("INFO", "onBackPressed");
                if (ende) {
                    newRoundAccess = true;
                }

                if(developerMode == false){
                    computerAccess = true;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });

                updateStats();

                // These EditTexts exist only while the developer overlay is in the container, so
                // they must be read before the fragment is removed below.
                if (windowDeveloperMode) {
                    EditText loginNameInput = (EditText) findViewById(R.id.developerModeLoginName);
                    EditText passwordNameInput = (EditText) findViewById(R.id.developerModePasswordName);
                    loginName = loginNameInput.getText().toString();
                    passwordName = passwordNameInput.getText().toString();
                    windowDeveloperMode = false;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });

                // While the loading screen is active, Back does not remove it and offers the exit
                // dialog instead.
                if (container != null && loadingScreenActive == false) {
                    if (statsX != 0 || statsO != 0) {
                        resetAccess = true;
                    }
                    // Shows the empty cells again only for a game still in progress. After a
                    // finished game they stay hidden until newRound.
                    if (ende == false) {
                        reLockButtons();
                    }
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(container);
                    fragmentTransaction.commit();
                    container = null;
                } else {
                    ExitDialogFragment exitFragment = new ExitDialogFragment();
                    exitFragment.show(getSupportFragmentManager(), "beenden");
                }
            }
        });
    }


    @Override
    public void onStop(){
        super.onStop();
    }

    // Call to update the share intent
    private void setShareIntent(Intent shareIntent) {
        // mShareActionProvider stays null until the menu has been created.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Click handler for the nine cells; the view must be an ImageView. It acts only while no
     * overlay is up, the cell is EMPTY and no other move is in progress. Developer mode places a
     * fixed mark, multiplayer places the side given by spielerIstO, and singleplayer places X and
     * may hand O to ComputerActionTask. Example: fresh singleplayer game, tap b4: round 1, X on
     * b4, spielerIstO true, then round 2 and the computer task is queued.
     */
    public void handleTouch(View view) {
        final ImageView button = (ImageView) view;

        boolean alreadyPressed = false;

        if (container == null) {
            alreadyPressed = alreadyPressed(button);

            //nur freie Felder dürfen gesetzt werden, solange kein anderer Zug verarbeitet wird
            if(alreadyPressed == false && handleClickAction == false) {
                //Lock handel through more than one touch
                handleClickAction = true;

                if(developerMode)

                            //SPIELERZÜGE für DEVELOPERMODE  ------------------------------------------
                {
                        // No turn switching in this mode: every tap places the same mark until
                        // onlyPlaceAsX changes.
                        if(onlyPlaceAsX){
                            round++;
                            Log.d("INFO", "Round: " + round);
                            player = X;
                            spielerIstO = false;
                            button.setImageResource(R.drawable.x);
                            button.setTag(X);
                            ImageView imageViewIstDran = (ImageView) findViewById(R.id.istDran);
                            imageViewIstDran.setImageResource(R.drawable.leftarrow);
                            handleClickAction = false;
                        }else{
                            round++;
                            Log.d("INFO", "Round: " + round);
                            player = O;
                            spielerIstO = true;
                            button.setImageResource(R.drawable.o);
                            button.setTag(O);
                            ImageView imageViewIstDran = (ImageView) findViewById(R.id.istDran);
                            imageViewIstDran.setImageResource(R.drawable.rightarrow);
                            handleClickAction = false;
                        }
                }
                else

                            //SPIELERZÜGE für STANDARD MULTIPLAYER MODE --------------------------------------------
                {
                        if (singleplayer == false) {
                            Log.d("INFO", "Multiplayer");

                            if (spielerIstO == false) {
                                round++;
                                Log.d("INFO", "Round: " + round);
                                player = X;
                                Log.d("INFO", "Player: " + player);
                                button.setImageResource(R.drawable.x);
                                button.setTag("X");

                                // ende is read before findWinner runs for this move, so the turn
                                // flips even on the winning move; it stays put only if the game
                                // had already ended.
                                if (ende == false) {
                                    spielerIstO = !spielerIstO;
                                }

                                if (spielerIstO == true) {
                                    ImageView imageViewIstDran = (ImageView) findViewById(R.id.istDran);
                                    imageViewIstDran.setImageResource(R.drawable.rightarrow);
                                }
                                handleClickAction = false;
                            } else {
                                round++;
                                player = O;
                                Log.d("INFO", "Player: " + player);
                                button.setImageResource(R.drawable.o);
                                button.setTag(O);

                                if (ende == false) {
                                    spielerIstO = !spielerIstO;
                                }

                                if (spielerIstO == false) {
                                    ImageView imageViewIstDran = (ImageView) findViewById(R.id.istDran);
                                    imageViewIstDran.setImageResource(R.drawable.leftarrow);
                                }
                                handleClickAction = false;
                            }
                        // Multiplayer checks for a result only after flipping the turn and
                        // updating the arrow.
                        if (nochKeinWinner) {
                                findWinner();
                            }
                        }
                        else
                                    //SPIELERZÜGE für SINGLEPLAYER MODE  ----------------------------------------
                        {
                                Log.d("INFO", "Singleplayer");

                                // The human may place X only while it is X's turn, the game is
                                // open and no computer move is pending.
                                if (ende == false && spielerIstO == false && computerIsWorking == false) {


                                    round++;
                                    Log.d("INFO", "Round: " + round);
                                    player = X;
                                    Log.d("INFO", "Player: " + player);
                                    button.setImageResource(R.drawable.x);
                                    button.setTag(X);

                                    // The result is checked before the turn flips, so a winning or
                                    // board-filling X sets ende, and the computer block below is
                                    // skipped.
                                    if (nochKeinWinner) {
                                        findWinner();
                                    }

                                    if(ende == false) {
                                        spielerIstO = !spielerIstO;
                                    }

                                    if (spielerIstO == true) {
                                        ImageView imageViewIstDran = (ImageView) findViewById(R.id.istDran);
                                        imageViewIstDran.setImageResource(R.drawable.rightarrow);
                                    }
                                    // The human has answered, so a computer move may start again.
                                    doubleActionComputerShield = false;
                                    handleClickAction = false;

                                }

                                // Runs in the same tap right after the X block. It needs O to
                                // move, no guarded opening move, no computer move pending, and
                                // handleClickAction already cleared by the X block. Example: after
                                // a winning X, ende is true and this block does not run.
                                if (ende == false && spielerIstO == true && doubleActionComputerShield == false && computerIsWorking == false && handleClickAction == false) {

                                    //Lock handel through more than one touch
                                    computerIsWorking = true;
                                    // Both locks stay set until ComputerActionTask.onPostExecute
                                    // clears them, so taps during the pause are ignored.
                                    handleClickAction = true;

                                    round++;
                                    Log.d("INFO", "Round: " + round);
                                    player = O;
                                    Log.d("INFO", "Player:" + player);

                                    //Spielzug durch weitere die Hand halten verhindern!
                                    lockButtons();
                                    // execute runs the pause on a background thread and then the
                                    // move in onPostExecute on the UI thread. An AsyncTask
                                    // instance can run only once, so each turn creates a new one.
                                    new ComputerActionTask().execute();
                                }
                            }
                }

          //Ab 5 gespielten Spielen wird gefragt, ob das Spiel bewertet werden möchte.
          if((statsX + statsO) >= 5) {
              // The prompt needs at least five scored games, no stored rating, no "later" choice
              // in this process (rateAppLater) and a network. It is then shown after each accepted
              // tap until one of those changes.
              SharedPreferences prefs = getApplicationContext().getSharedPreferences(getString(R.string.app_adress), MODE_PRIVATE);
              boolean rateAppAlreadySaved = prefs.getBoolean(getString(R.string.sharedpref_key_rate_app), false);
              if (rateAppAlreadySaved == false && rateAppLater == false && isOnline() == true) {
                  RateAppDialogFragment rateAppDialogFragment = new RateAppDialogFragment();
                  rateAppDialogFragment.setCancelable(false);
                  rateAppDialogFragment.show(getSupportFragmentManager(), "rateapp");

              }
          }


            }
            }

            // Runs on every tap, even an ignored one. The nochKeinWinner guards inside keep an
            // already scored game from being counted again, including after the singleplayer
            // branch has already called it.
            findWinner();

        }

    /**
     * A draw needs no recorded winner and all nine tags identical to O or X; the nested ifs stop
     * at the first free cell. It does not look for lines itself, so it relies on checkWinner
     * having run first in findWinner.
     */
    public boolean checkUnentschieden() {
        boolean isDraw = false;

        ImageView b0 = (ImageView) findViewById(R.id.b0);
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        ImageView b8 = (ImageView) findViewById(R.id.b8);

        if(haveWinnerX == false && haveWinnerO == false) {
            if (b0.getTag() == O || b0.getTag() == X) {
                if (b1.getTag() == O || b1.getTag() == X) {
                    if (b2.getTag() == O || b2.getTag() == X) {
                        if (b3.getTag() == O || b3.getTag() == X) {
                            if (b4.getTag() == O || b4.getTag() == X) {
                                if (b5.getTag() == O || b5.getTag() == X) {
                                    if (b6.getTag() == O || b6.getTag() == X) {
                                        if (b7.getTag() == O || b7.getTag() == X) {
                                            if (b8.getTag() == O || b8.getTag() == X) {
                                                isDraw = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return isDraw;
    }

    /**
     * True when the cell holds X or O; an EMPTY or untagged cell counts as free.
     */
    public boolean alreadyPressed(ImageView button) {
        boolean pressed = false;
        Log.d("INFO", " check: Button alreadyPressed: " + button);

        if (button.getTag() == X || button.getTag() == O) {
            pressed = true;
            Log.d("INFO", " successful:  Button alreadyPressed = " + pressed);
        } else {
            Log.d("INFO", " successful: Button alreadyPressed = " + pressed);
        }

        return pressed;
    }

    /**
     * Scores an X win once. checkWinner also shows the winning line and sets haveWinnerX. Then the
     * empty cells are hidden, the X score and streak go up, the game ends, and the new-round
     * dialog opens. pointsInRowBreak false carries the streak into the next round.
     */
    public void winnerIsX() {
        if (checkWinner("X") && nochKeinWinner) {
            Log.d("WINNER STATUS", "winnerIsX");
            pointsInRowBreak = false;
            lockButtons();
            statsX++;
            pointsInRowIntX++;
            updateStats();
            nochKeinWinner = false;
            ende = true;
            newRoundAccess = true;
            resetAccess = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            });
            openNewRoundDialog();
        }
    }

    /**
     * Mirror of winnerIsX, but there is no streak for O. Setting pointsInRowBreak makes the next
     * newRound clear X's streak.
     */
    public void winnerIsO() {
        if (checkWinner("O") && nochKeinWinner) {
            Log.d("WINNER STATUS", "winnerIsO");
            pointsInRowBreak = true;
            lockButtons();
            statsO++;
            updateStats();
            nochKeinWinner = false;
            ende = true;
            newRoundAccess = true;
            resetAccess = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            });
            openNewRoundDialog();
        }
    }

    /**
     * Scores a draw once the board is full with no winner. No score changes and pointsInRowBreak
     * stays as it was, so a draw neither extends nor breaks X's streak. Reset becomes visible only
     * if some game was already scored. The return value is always true.
     */
    public boolean unentschieden() {
        if (checkUnentschieden() && nochKeinWinner) {
            Log.d("WIN STATUS", "unentschieden");
            openNewRoundDialog();
            unentschieden = true;
            nochKeinWinner = false;
            ende = true;
            newRoundAccess = true;
            if (statsX != 0 || statsO != 0) {
                resetAccess = true;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            });
        }
        return true;
    }

    /**
     * Picks the strategy by comparing computerDifficulty with equals. "NONE", or any other value,
     * places nothing. The whole call is skipped while computerAccess is off, which is the case
     * while an overlay is open.
     */
    public void computerEnemyAction() {
        if (computerAccess) {
            Log.d("INFO", "Computer Action ON");
            if (computerDifficulty.equals("EASY")) {
                computerEnemyEasy();
            }
            if (computerDifficulty.equals("MEDIUM")) {
                computerEnemyMedium();
            }
            if (computerDifficulty.equals("HARD")) {
                computerEnemyHard();
            }

            Log.d("INFO", "Computer Action OFF");
        }
    }

    /**
     * Places O on a random EMPTY cell by drawing indices until one is free, so at least one cell
     * must be EMPTY. A full board after an X move is scored as a win or draw first, which sets
     * ende, and ende makes this method skip the loop.
     */
    public void computerEnemyEasy() {

        ImageView[] buttons = new ImageView[9];
        ImageView b0 = (ImageView) findViewById(R.id.b0);
        buttons[0] = b0;
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        buttons[1] = b1;
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        buttons[2] = b2;
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        buttons[3] = b3;
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        buttons[4] = b4;
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        buttons[5] = b5;
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        buttons[6] = b6;
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        buttons[7] = b7;
        ImageView b8 = (ImageView) findViewById(R.id.b8);
        buttons[8] = b8;

        computerAction = true;

        if (ende == false) {
            Log.d("INFO", "Computer random");
            while (computerAction) {
                //random
                int n = r.nextInt(buttons.length); // Gives n such that 0 <= n < 9
                System.out.println("Next int value: " + n);
                // This identity test against EMPTY works because initButtons tags every cell with
                // that same constant.
                if (buttons[n].getTag() == EMPTY) {
                    buttons[n].setImageResource(R.drawable.o);
                    buttons[n].setTag(O);
                    computerAction = false;
                }
            }
        }
    }

    /**
     * Tries, in order, to complete an O line, to block an X line, and otherwise to play at random.
     * Each step runs only while computerAction is still set, so one O is placed whenever a cell is
     * free. Example: with O on b0 and b1 and b2 empty, O wins at b2 even if X also threatens
     * elsewhere.
     */
    public void computerEnemyMedium() {

        ImageView[] buttons = new ImageView[9];
        ImageView b0 = (ImageView) findViewById(R.id.b0);
        buttons[0] = b0;
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        buttons[1] = b1;
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        buttons[2] = b2;
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        buttons[3] = b3;
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        buttons[4] = b4;
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        buttons[5] = b5;
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        buttons[6] = b6;
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        buttons[7] = b7;
        ImageView b8 = (ImageView) findViewById(R.id.b8);
        buttons[8] = b8;
        computerAction = true;

        if (ende == false) {

            while (computerAction) {

                //TRY TO WIN: Computer will versuchen selbst zu gewinnen
                if (computerAction) {
                    tryToWin("O");
                }

                //DECLINE WIN: Computer möchte verhindern, dass der Spieler gewinnt
                if (computerAction) {
                    declineWin("X");
                }

                //RANDOM MovE:
                if (computerAction) {
                    Log.d("INFO", "Computer random");
                    while (computerAction) {

                        //random
                        int n = r.nextInt(buttons.length); // Gives n such that 0 <= n < 9
                        System.out.println("Next int value: " + n);
                        if (buttons[n].getTag() == EMPTY) {
                            buttons[n].setImageResource(R.drawable.o);
                            buttons[n].setTag(O);
                            computerAction = false;
                        }
                    }
                }
            }
        }

        computerAction = false;

    }

    /**
     * Same order as medium, with an opening plan between blocking and random play: winMethod1 when
     * the human started and winMethod2 when the computer did. The plan steps depend on round, so
     * they only fire on the move numbers they handle, and later moves fall through to random play.
     */
    public void computerEnemyHard() {

        ImageView[] buttons = new ImageView[9];
        ImageView b0 = (ImageView) findViewById(R.id.b0);
        buttons[0] = b0;
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        buttons[1] = b1;
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        buttons[2] = b2;
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        buttons[3] = b3;
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        buttons[4] = b4;
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        buttons[5] = b5;
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        buttons[6] = b6;
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        buttons[7] = b7;
        ImageView b8 = (ImageView) findViewById(R.id.b8);
        buttons[8] = b8;
        computerAction = true;

        if (ende == false) {

            while (computerAction) {

                if (computerAction) {
                    tryToWin("O");
                }

                if (computerAction) {
                    declineWin("X");
                }

                //Wenn Spieler zuerst beginnt
                if (computerAction && computerFirst == false) {
                    winMethod1("O");
                }
                //Wenn Computer zuerst beginnt
                if (computerAction && computerFirst == true) {
                    winMethod2("O");
                }


                //Zufälliger Spielzug
                if (computerAction) {

                    Log.d("INFO", "Computer random");
                    while (computerAction) {

                        //random
                        int n = r.nextInt(buttons.length); // Gives n such that 0 <= n < 9
                        System.out.println("Next int value: " + n);
                        if (buttons[n].getTag() == EMPTY) {
                            buttons[n].setImageResource(R.drawable.o);
                            buttons[n].setTag(O);
                            computerAction = false;
                        }
                    }
                }

            }


        }

        computerAction = false;

    }

    /**
     * Blocks the opponent. For each of the eight lines, if two cells hold player and the
     * third is EMPTY, the opposite mark goes into the gap. Rows are tried first, then columns,
     * then diagonals, and only the first gap found is filled. Example: called with "X", X on b1
     * and b2 with b0 empty puts O on b0.
     */
    public void declineWin(String player) {

        // The parameter hides the field of the same name, so the field keeps the last mover.

        ImageView b0 = (ImageView) findViewById(R.id.b0);
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        ImageView b8 = (ImageView) findViewById(R.id.b8);

        Log.d("INFO", "Action: declineWin");

        // Each test also needs computerAction, so once one of the 24 tests has placed a mark,
        // every later test fails. The gap is compared with the literal "EMPTY", which is the same
        // interned object as the EMPTY constant.
        if (computerAction && b0.getTag() == "EMPTY" && b1.getTag() == player && b2.getTag() == player) {
            // With player "X" the gap gets O, and with any other value it gets X, so the same code
            // can block for either side.
            if (player.equals("X")) {
                b0.setImageResource(R.drawable.o);
                b0.setTag("O");
            } else {
                b0.setImageResource(R.drawable.x);
                b0.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b1.getTag() == "EMPTY" && b2.getTag() == player) {
            if (player.equals("X")) {
                b1.setImageResource(R.drawable.o);
                b1.setTag("O");
            } else {
                b1.setImageResource(R.drawable.x);
                b1.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b1.getTag() == player && b2.getTag() == "EMPTY") {
            if (player.equals("X")) {
                b2.setImageResource(R.drawable.o);
                b2.setTag("O");
            } else {
                b2.setImageResource(R.drawable.x);
                b2.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b3.getTag() == "EMPTY" && b4.getTag() == player && b5.getTag() == player) {
            if (player.equals("X")) {
                b3.setImageResource(R.drawable.o);
                b3.setTag("O");
            } else {
                b3.setImageResource(R.drawable.x);
                b3.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b3.getTag() == player && b4.getTag() == "EMPTY" && b5.getTag() == player) {
            if (player.equals("X")) {
                b4.setImageResource(R.drawable.o);
                b4.setTag("O");
            } else {
                b4.setImageResource(R.drawable.x);
                b4.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b3.getTag() == player && b4.getTag() == player && b5.getTag() == "EMPTY") {
            if (player.equals("X")) {
                b5.setImageResource(R.drawable.o);
                b5.setTag("O");
            } else {
                b5.setImageResource(R.drawable.x);
                b5.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b6.getTag() == "EMPTY" && b7.getTag() == player && b8.getTag() == player) {
            if (player.equals("X")) {
                b6.setImageResource(R.drawable.o);
                b6.setTag("O");
            } else {
                b6.setImageResource(R.drawable.x);
                b6.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b6.getTag() == player && b7.getTag() == "EMPTY" && b8.getTag() == player) {
            if (player.equals("X")) {
                b7.setImageResource(R.drawable.o);
                b7.setTag("O");
            } else {
                b7.setImageResource(R.drawable.x);
                b7.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b6.getTag() == player && b7.getTag() == player && b8.getTag() == "EMPTY") {
            if (player.equals("X")) {
                b8.setImageResource(R.drawable.o);
                b8.setTag("O");
            } else {
                b8.setImageResource(R.drawable.x);
                b8.setTag("X");
            }
            computerAction = false;
        }
        // Columns come next: b0-b3-b6, b1-b4-b7, b2-b5-b8, each with the gap tried at the top,
        // middle and bottom.
        if (computerAction && b0.getTag() == "EMPTY" && b3.getTag() == player && b6.getTag() == player) {
            if (player.equals("X")) {
                b0.setImageResource(R.drawable.o);
                b0.setTag("O");
            } else {
                b0.setImageResource(R.drawable.x);
                b0.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b3.getTag() == "EMPTY" && b6.getTag() == player) {
            if (player.equals("X")) {
                b3.setImageResource(R.drawable.o);
                b3.setTag("O");
            } else {
                b3.setImageResource(R.drawable.x);
                b3.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b3.getTag() == player && b6.getTag() == "EMPTY") {
            if (player.equals("X")) {
                b6.setImageResource(R.drawable.o);
                b6.setTag("O");
            } else {
                b6.setImageResource(R.drawable.x);
                b6.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b1.getTag() == "EMPTY" && b4.getTag() == player && b7.getTag() == player) {
            if (player.equals("X")) {
                b1.setImageResource(R.drawable.o);
                b1.setTag("O");
            } else {
                b1.setImageResource(R.drawable.x);
                b1.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b1.getTag() == player && b4.getTag() == "EMPTY" && b7.getTag() == player) {
            if (player.equals("X")) {
                b4.setImageResource(R.drawable.o);
                b4.setTag("O");
            } else {
                b4.setImageResource(R.drawable.x);
                b4.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b1.getTag() == player && b4.getTag() == player && b7.getTag() == "EMPTY") {
            if (player.equals("X")) {
                b7.setImageResource(R.drawable.o);
                b7.setTag("O");
            } else {
                b7.setImageResource(R.drawable.x);
                b7.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == "EMPTY" && b5.getTag() == player && b8.getTag() == player) {
            if (player.equals("X")) {
                b2.setImageResource(R.drawable.o);
                b2.setTag("O");
            } else {
                b2.setImageResource(R.drawable.x);
                b2.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == player && b5.getTag() == "EMPTY" && b8.getTag() == player) {
            if (player.equals("X")) {
                b5.setImageResource(R.drawable.o);
                b5.setTag("O");
            } else {
                b5.setImageResource(R.drawable.x);
                b5.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == player && b5.getTag() == player && b8.getTag() == "EMPTY") {
            if (player.equals("X")) {
                b8.setImageResource(R.drawable.o);
                b8.setTag("O");
            } else {
                b8.setImageResource(R.drawable.x);
                b8.setTag("X");
            }
            computerAction = false;
        }

        // Diagonals last: b0-b4-b8 and b2-b4-b6.
        if (computerAction && b0.getTag() == "EMPTY" && b4.getTag() == player && b8.getTag() == player) {
            if (player.equals("X")) {
                b0.setImageResource(R.drawable.o);
                b0.setTag("O");
            } else {
                b0.setImageResource(R.drawable.x);
                b0.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b4.getTag() == "EMPTY" && b8.getTag() == player) {
            if (player.equals("X")) {
                b4.setImageResource(R.drawable.o);
                b4.setTag("O");
            } else {
                b4.setImageResource(R.drawable.x);
                b4.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b4.getTag() == player && b8.getTag() == "EMPTY") {
            if (player.equals("X")) {
                b8.setImageResource(R.drawable.o);
                b8.setTag("O");
            } else {
                b8.setImageResource(R.drawable.x);
                b8.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == "EMPTY" && b4.getTag() == player && b6.getTag() == player) {
            if (player.equals("X")) {
                b2.setImageResource(R.drawable.o);
                b2.setTag("O");
            } else {
                b2.setImageResource(R.drawable.x);
                b2.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == player && b4.getTag() == "EMPTY" && b6.getTag() == player) {
            if (player.equals("X")) {
                b4.setImageResource(R.drawable.o);
                b4.setTag("O");
            } else {
                b4.setImageResource(R.drawable.x);
                b4.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == player && b4.getTag() == player && b6.getTag() == "EMPTY") {
            if (player.equals("X")) {
                b6.setImageResource(R.drawable.o);
                b6.setTag("O");
            } else {
                b6.setImageResource(R.drawable.x);
                b6.setTag("X");
            }
            computerAction = false;
        }
    }

    /**
     * Same line scan as declineWin, but the gap gets player's own mark and so completes a
     * line. Example: O on b4 and b8 with b0 empty puts O on b0.
     */
    public void tryToWin(String player) {

        ImageView b0 = (ImageView) findViewById(R.id.b0);
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        ImageView b8 = (ImageView) findViewById(R.id.b8);

        Log.d("INFO", "Action: tryToWin");

        // The gap gets player's own mark: "O" gets the O image and any other value the X image.
        // The tag is written as a literal, so later identity tests still match.
        if (computerAction && b0.getTag() == "EMPTY" && b1.getTag() == player && b2.getTag() == player) {
            if (player.equals("O")) {
                b0.setImageResource(R.drawable.o);
                b0.setTag("O");
            } else {
                b0.setImageResource(R.drawable.x);
                b0.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b1.getTag() == "EMPTY" && b2.getTag() == player) {
            if (player.equals("O")) {
                b1.setImageResource(R.drawable.o);
                b1.setTag("O");
            } else {
                b1.setImageResource(R.drawable.x);
                b1.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b1.getTag() == player && b2.getTag() == "EMPTY") {
            if (player.equals("O")) {
                b2.setImageResource(R.drawable.o);
                b2.setTag("O");
            } else {
                b2.setImageResource(R.drawable.x);
                b2.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b3.getTag() == "EMPTY" && b4.getTag() == player && b5.getTag() == player) {
            if (player.equals("O")) {
                b3.setImageResource(R.drawable.o);
                b3.setTag("O");
            } else {
                b3.setImageResource(R.drawable.x);
                b3.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b3.getTag() == player && b4.getTag() == "EMPTY" && b5.getTag() == player) {
            if (player.equals("O")) {
                b4.setImageResource(R.drawable.o);
                b4.setTag("O");
            } else {
                b4.setImageResource(R.drawable.x);
                b4.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b3.getTag() == player && b4.getTag() == player && b5.getTag() == "EMPTY") {
            if (player.equals("O")) {
                b5.setImageResource(R.drawable.o);
                b5.setTag("O");
            } else {
                b5.setImageResource(R.drawable.x);
                b5.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b6.getTag() == "EMPTY" && b7.getTag() == player && b8.getTag() == player) {
            if (player.equals("O")) {
                b6.setImageResource(R.drawable.o);
                b6.setTag("O");
            } else {
                b6.setImageResource(R.drawable.x);
                b6.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b6.getTag() == player && b7.getTag() == "EMPTY" && b8.getTag() == player) {
            if (player.equals("O")) {
                b7.setImageResource(R.drawable.o);
                b7.setTag("O");
            } else {
                b7.setImageResource(R.drawable.x);
                b7.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b6.getTag() == player && b7.getTag() == player && b8.getTag() == "EMPTY") {
            if (player.equals("O")) {
                b8.setImageResource(R.drawable.o);
                b8.setTag("O");
            } else {
                b8.setImageResource(R.drawable.x);
                b8.setTag("X");
            }
            computerAction = false;
        }
        if (computerAction && b0.getTag() == "EMPTY" && b3.getTag() == player && b6.getTag() == player) {
            if (player.equals("O")) {
                b0.setImageResource(R.drawable.o);
                b0.setTag("O");
            } else {
                b0.setImageResource(R.drawable.x);
                b0.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b3.getTag() == "EMPTY" && b6.getTag() == player) {
            if (player.equals("O")) {
                b3.setImageResource(R.drawable.o);
                b3.setTag("O");
            } else {
                b3.setImageResource(R.drawable.x);
                b3.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b3.getTag() == player && b6.getTag() == "EMPTY") {
            if (player.equals("O")) {
                b6.setImageResource(R.drawable.o);
                b6.setTag("O");
            } else {
                b6.setImageResource(R.drawable.x);
                b6.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b1.getTag() == "EMPTY" && b4.getTag() == player && b7.getTag() == player) {
            if (player.equals("O")) {
                b1.setImageResource(R.drawable.o);
                b1.setTag("O");
            } else {
                b1.setImageResource(R.drawable.x);
                b1.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b1.getTag() == player && b4.getTag() == "EMPTY" && b7.getTag() == player) {
            if (player.equals("O")) {
                b4.setImageResource(R.drawable.o);
                b4.setTag("O");
            } else {
                b4.setImageResource(R.drawable.x);
                b4.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b1.getTag() == player && b4.getTag() == player && b7.getTag() == "EMPTY") {
            if (player.equals("O")) {
                b7.setImageResource(R.drawable.o);
                b7.setTag("O");
            } else {
                b7.setImageResource(R.drawable.x);
                b7.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == "EMPTY" && b5.getTag() == player && b8.getTag() == player) {
            if (player.equals("O")) {
                b2.setImageResource(R.drawable.o);
                b2.setTag("O");
            } else {
                b2.setImageResource(R.drawable.x);
                b2.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == player && b5.getTag() == "EMPTY" && b8.getTag() == player) {
            if (player.equals("O")) {
                b5.setImageResource(R.drawable.o);
                b5.setTag("O");
            } else {
                b5.setImageResource(R.drawable.x);
                b5.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == player && b5.getTag() == player && b8.getTag() == "EMPTY") {
            if (player.equals("O")) {
                b8.setImageResource(R.drawable.o);
                b8.setTag("O");
            } else {
                b8.setImageResource(R.drawable.x);
                b8.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == "EMPTY" && b4.getTag() == player && b8.getTag() == player) {
            if (player.equals("O")) {
                b0.setImageResource(R.drawable.o);
                b0.setTag("O");
            } else {
                b0.setImageResource(R.drawable.x);
                b0.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b4.getTag() == "EMPTY" && b8.getTag() == player) {
            if (player.equals("O")) {
                b4.setImageResource(R.drawable.o);
                b4.setTag("O");
            } else {
                b4.setImageResource(R.drawable.x);
                b4.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b0.getTag() == player && b4.getTag() == player && b8.getTag() == "EMPTY") {
            if (player.equals("O")) {
                b8.setImageResource(R.drawable.o);
                b8.setTag("O");
            } else {
                b8.setImageResource(R.drawable.x);
                b8.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == "EMPTY" && b4.getTag() == player && b6.getTag() == player) {
            if (player.equals("O")) {
                b2.setImageResource(R.drawable.o);
                b2.setTag("O");
            } else {
                b2.setImageResource(R.drawable.x);
                b2.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == player && b4.getTag() == "EMPTY" && b6.getTag() == player) {
            if (player.equals("O")) {
                b4.setImageResource(R.drawable.o);
                b4.setTag("O");
            } else {
                b4.setImageResource(R.drawable.x);
                b4.setTag("X");
            }
            computerAction = false;
        }

        if (computerAction && b2.getTag() == player && b4.getTag() == player && b6.getTag() == "EMPTY") {
            if (player.equals("O")) {
                b6.setImageResource(R.drawable.o);
                b6.setTag("O");
            } else {
                b6.setImageResource(R.drawable.x);
                b6.setTag("X");
            }
            computerAction = false;
        }
    }

    /**
     * Opening replies for a game the human started, at round 2 and round 4. A corner X gets the
     * centre and later a random free edge. A centre X gets a random free corner. An edge X gets
     * the centre and later a corner chosen from where the two X marks stand. computerMethod
     * records the round-2 choice so round 4 follows the same plan.
     */
    public void winMethod1(String playerO) {

        ImageView b0 = (ImageView) findViewById(R.id.b0);
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        ImageView b8 = (ImageView) findViewById(R.id.b8);

        ImageView[] buttons = new ImageView[9];

        buttons[0] = b0;
        buttons[1] = b1;
        buttons[2] = b2;
        buttons[3] = b3;
        buttons[4] = b4;
        buttons[5] = b5;
        buttons[6] = b6;
        buttons[7] = b7;
        buttons[8] = b8;


        Log.d("INFO", "Action: winMethod 1");

        if (computerAction && computerFirst == false) {
            //A1: eine Ecke ist mit X besetzt
            if (computerAction && ((b0.getTag() == "X") || (b2.getTag() == "X") || (b6.getTag() == "X") || (b8.getTag() == "X"))) {
                //1.Zug
                if (round == 2 && computerAction && b4.getTag() == "EMPTY") {
                    // Records the corner plan, so only the round-4 edge step below applies to this
                    // game.
                    computerMethod = 1;
                    if (playerO.equals("O")) {
                        b4.setImageResource(R.drawable.o);
                        b4.setTag("O");
                        computerAction = false;
                    }
                }
                //2.Zug
                if (round == 4 && computerMethod == 1) {
                    // At round 4 the board holds the centre O and two X marks, at most one of them
                    // on an edge, so at least three edges are free and this loop ends.
                    while (computerAction) {
                        //random
                        int n = r.nextInt(buttons.length); // Gives n such that 0 <= n < 9
                        System.out.println("Next int value: " + n);
                        if (computerAction && (n == 1 || n == 3 || n == 5 || n == 7)) {
                            if (buttons[n].getTag() == "EMPTY") {
                                if (playerO.equals("O")) {
                                    buttons[n].setImageResource(R.drawable.o);
                                    buttons[n].setTag("O");
                                    computerAction = false;
                                }
                            }
                        }
                    }
                }
            }
            //A2 wenn in der Mitte ein X ist
            if (b4.getTag() == "X") {

                // Parsed as round == 2 || (round == 4 && computerMethod == 2), since && binds
                // tighter than ||. The loop's own computerAction test stops it when a mark was
                // already placed. At both rounds at least two corners are free.
                if (round == 2 || round == 4 && computerMethod == 2) {
                    while (computerAction) {
                        //random
                        int n = r.nextInt(buttons.length); // Gives n such that 0 <= n < 9
                        System.out.println("Next int value: " + n);
                        if (computerAction && (n == 0 || n == 2 || n == 6 || n == 8)) {
                            if (buttons[n].getTag() == "EMPTY") {
                                if (playerO.equals("O")) {
                                    // Set inside the loop, so at round 4 this step repeats only
                                    // for a game that began with a centre X.
                                    computerMethod = 2;
                                    buttons[n].setImageResource(R.drawable.o);
                                    buttons[n].setTag("O");
                                    computerAction = false;
                                }
                            }
                        }
                    }
                }
            }
            //A3: eines der Felder 1,3,5,7 ist mit X besetzt
            if (computerAction && ((b1.getTag() == "X") || (b3.getTag() == "X") || (b5.getTag() == "X") || (b7.getTag() == "X"))) {

                //1.Zug
                if (round == 2 && computerAction && playerO.equals("O")) {
                    if (b4.getTag() == "EMPTY") {
                        computerMethod = 3;
                        b4.setImageResource(R.drawable.o);
                        b4.setTag("O");
                        computerAction = false;
                    }
                }
                //2.Zug
                if (round == 4 && computerMethod == 3) {

                    if (computerAction) {
                        // Read as (b5 or b2) and b7, or b5 and (b7 or b6). So X on b5+b7, b2+b7 or
                        // b5+b6 sends O to b8, the corner that shares a line with both X marks.
                        // The next three blocks repeat this pattern for b6, b0 and b2.
                        if ((b5.getTag() == "X" || b2.getTag() == "X") && b7.getTag() == "X" || b5.getTag() == "X" && (b7.getTag() == "X" || b6.getTag() == "X")) {
                            if (b4.getTag() == "O") {
                                if (playerO.equals("O")) {
                                    if (b8.getTag() == "EMPTY") {
                                        b8.setImageResource(R.drawable.o);
                                        b8.setTag("O");
                                        computerAction = false;
                                    }
                                }
                            }
                        }
                    }


                    if (computerAction) {
                        if ((b3.getTag() == "X" || b0.getTag() == "X") && b7.getTag() == "X" || b3.getTag() == "X" && (b7.getTag() == "X" || b8.getTag() == "X")) {
                            if (b4.getTag() == "O") {
                                if (playerO.equals("O")) {
                                    if (b6.getTag() == "EMPTY") {
                                        b6.setImageResource(R.drawable.o);
                                        b6.setTag("O");
                                        computerAction = false;
                                    }
                                }
                            }
                        }
                    }

                    if (computerAction) {
                        if ((b1.getTag() == "X" || b2.getTag() == "X") && b3.getTag() == "X" || b1.getTag() == "X" && (b3.getTag() == "X" || b6.getTag() == "X")) {
                            if (b4.getTag() == "O") {
                                if (playerO.equals("O")) {
                                    if (b0.getTag() == "EMPTY") {
                                        b0.setImageResource(R.drawable.o);
                                        b0.setTag("O");
                                        computerAction = false;
                                    }
                                }
                            }
                        }
                    }

                    if (computerAction) {
                        if ((b1.getTag() == "X" || b0.getTag() == "X") && b5.getTag() == "X" || b1.getTag() == "X" && (b5.getTag() == "X" || b8.getTag() == "X")) {
                            if (b4.getTag() == "O") {
                                if (playerO.equals("O")) {
                                    if (b2.getTag() == "EMPTY") {
                                        b2.setImageResource(R.drawable.o);
                                        b2.setTag("O");
                                        computerAction = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Opening plan for a game the computer started, based on round. Round 1 takes a random corner,
     * round 3 picks a second cell from the first O and the centre, and round 5 takes a free centre
     * or a further corner. Tags are compared with equals here, so every cell needs a non-null tag,
     * which initButtons provides.
     */
    public void winMethod2(String playerO) {

        ImageView b0 = (ImageView) findViewById(R.id.b0);
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        ImageView b8 = (ImageView) findViewById(R.id.b8);

        ImageView[] buttons = new ImageView[9];

        buttons[0] = b0;
        buttons[1] = b1;
        buttons[2] = b2;
        buttons[3] = b3;
        buttons[4] = b4;
        buttons[5] = b5;
        buttons[6] = b6;
        buttons[7] = b7;
        buttons[8] = b8;


        Log.d("INFO", "Action: winMethod 2");

        if (computerAction && computerFirst == true) {

            //1.Zug:
            if (computerAction && round == 1) {
                while (computerAction) {
                    //random
                    int n = r.nextInt(buttons.length); // Gives n such that 0 <= n < 9
                    System.out.println("Next int value: " + n);
                    if (computerAction && (n == 0 || n == 2 || n == 6 || n == 8)) {
                        // Any free corner works on an empty board, so this loop always finds one.
                        if (buttons[n].getTag().equals("EMPTY")) {
                            if (playerO.equals("O")) {
                                buttons[n].setImageResource(R.drawable.o);
                                buttons[n].setTag("O");
                                computerAction = false;
                            }
                        }
                    }
                }
            }

            //2.+4.Zug:
            if (computerAction && (b0.getTag().equals("O") || b2.getTag().equals("O") || b6.getTag().equals("O") || b8.getTag().equals("O"))) {

                //2.Zug:
                if (round == 3) {
                    // With the centre still free, O goes to a corner whose shared line with the
                    // first O has a free middle cell. Example: O on b0 and X on b3 rules out b6,
                    // so the b1 test sends O to b2.
                    if (b4.getTag().equals("EMPTY")) {
                        if (computerAction) {
                            if (b0.getTag().equals("O") || b8.getTag().equals("O")) {

                                if (computerAction) {
                                    if ((b3.getTag().equals("EMPTY") && b0.getTag().equals("O")) || (b7.getTag().equals("EMPTY") && b8.getTag().equals("O")))
                                        if (playerO.equals("O")) {
                                            if (b6.getTag().equals("EMPTY")) {
                                                b6.setImageResource(R.drawable.o);
                                                b6.setTag("O");
                                                computerAction = false;
                                            }
                                        }
                                }

                                if (computerAction) {
                                    if ((b1.getTag().equals("EMPTY") && b0.getTag().equals("O")) || (b5.getTag().equals("EMPTY") && b8.getTag().equals("O")))
                                        if (computerAction)
                                            if (playerO.equals("O")) {
                                                if (b2.getTag().equals("EMPTY")) {
                                                    b2.setImageResource(R.drawable.o);
                                                    b2.setTag("O");
                                                    computerAction = false;
                                                }
                                            }
                                }

                            }
                        }

                        if (computerAction) {
                            if (b2.getTag().equals("O") || b6.getTag().equals("O")) {
                                if (computerAction) {
                                    if ((b5.getTag().equals("EMPTY") && b2.getTag().equals("O")) || (b7.getTag().equals("EMPTY") && b6.getTag().equals("O")))
                                        if (computerAction)
                                            if (playerO.equals("O")) {
                                                if (b8.getTag().equals("EMPTY")) {
                                                    b8.setImageResource(R.drawable.o);
                                                    b8.setTag("O");
                                                    computerAction = false;
                                                }
                                            }
                                }

                                if (computerAction) {
                                    if ((b1.getTag().equals("EMPTY") && b2.getTag().equals("O")) || (b3.getTag().equals("EMPTY") && b6.getTag().equals("O")))
                                        if (computerAction)
                                            if (playerO.equals("O")) {
                                                if (b0.getTag().equals("EMPTY")) {
                                                    b0.setImageResource(R.drawable.o);
                                                    b0.setTag("O");
                                                    computerAction = false;
                                                }
                                            }
                                }
                            }
                        }
                    }
                }


                //4.Zug: Mitte besetzen, falls noch frei
                if (round == 5) {
                    if (computerAction) {
                        if (playerO.equals("O")) {
                            if (b4.getTag().equals("EMPTY")) {
                                b4.setImageResource(R.drawable.o);
                                b4.setTag("O");
                                computerAction = false;
                            }
                        }
                    }
                }


            }

            //wenn der Spieler das Mittelfeld belegt
            if (computerAction && b4.getTag().equals("X")) {

                // With X in the centre, round 3 answers with the corner diagonally opposite the
                // first O. Round 5 then takes one of the two other corners, trying b2 before b6,
                // or b0 before b8.
                if (round == 3) {
                    if (computerAction && b0.getTag().equals("O")) {
                        if (b8.getTag().equals("EMPTY")) {
                            if (playerO.equals("O")) {
                                b8.setImageResource(R.drawable.o);
                                b8.setTag("O");
                                computerAction = false;
                            }
                        }
                    }
                    if (computerAction && b2.getTag().equals("O")) {
                        if (b6.getTag().equals("EMPTY")) {
                            if (playerO.equals("O")) {
                                b6.setImageResource(R.drawable.o);
                                b6.setTag("O");
                                computerAction = false;
                            }
                        }
                    }
                    if (computerAction && b6.getTag().equals("O")) {
                        if (b2.getTag().equals("EMPTY")) {
                            if (playerO.equals("O")) {
                                b2.setImageResource(R.drawable.o);
                                b2.setTag("O");
                                computerAction = false;
                            }
                        }
                    }
                    if (computerAction && b8.getTag().equals("O")) {
                        if (b0.getTag().equals("EMPTY")) {
                            if (playerO.equals("O")) {
                                b0.setImageResource(R.drawable.o);
                                b0.setTag("O");
                                computerAction = false;
                            }
                        }
                    }
                }

                if (round == 5) {
                    if (computerAction) {
                        if (b0.getTag().equals("O") && b8.getTag().equals("O")) {

                            if (computerAction) {
                                if (b2.getTag().equals("EMPTY")) {
                                    if (playerO.equals("O")) {
                                        b2.setImageResource(R.drawable.o);
                                        b2.setTag("O");
                                        computerAction = false;
                                    }
                                }
                            }

                            if (computerAction) {
                                if (b6.getTag().equals("EMPTY")) {
                                    if (playerO.equals("O")) {
                                        b6.setImageResource(R.drawable.o);
                                        b6.setTag("O");
                                        computerAction = false;
                                    }
                                }
                            }

                        }
                    }

                    if (computerAction) {
                        if (b2.getTag().equals("O") && b6.getTag().equals("O")) {

                            if (computerAction) {
                                if (b0.getTag().equals("EMPTY")) {
                                    if (playerO.equals("O")) {
                                        b0.setImageResource(R.drawable.o);
                                        b0.setTag("O");
                                        computerAction = false;
                                    }
                                }
                            }

                            if (computerAction) {
                                if (b8.getTag().equals("EMPTY")) {
                                    if (playerO.equals("O")) {
                                        b8.setImageResource(R.drawable.o);
                                        b8.setTag("O");
                                        computerAction = false;
                                    }
                                }
                            }

                        }
                    }
                }

            }


        }
    }

    /**
     * Full reset, also allowed mid-game. It clears the images, shows every cell, hides the win
     * lines, and clears all game flags, both scores and X's streak. X starts, with the arrow
     * pointing left. No computer move is started.
     */
    public void reset() {

        ImageView[] buttons = new ImageView[9];
        ImageView b0 = (ImageView) findViewById(R.id.b0);
        buttons[0] = b0;
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        buttons[1] = b1;
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        buttons[2] = b2;
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        buttons[3] = b3;
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        buttons[4] = b4;
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        buttons[5] = b5;
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        buttons[6] = b6;
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        buttons[7] = b7;
        ImageView b8 = (ImageView) findViewById(R.id.b8);
        buttons[8] = b8;

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setImageResource(0);
            buttons[i].setVisibility(View.VISIBLE);
        }

        visualizeWinOFF();

        spielerIstO = false; // Reset anwenden...
        nochKeinWinner = true;
        haveWinnerX = false;
        haveWinnerO = false;
        unentschieden = false;
        ende = false;
        allowUpload = true;
        round = 0;
        // computerFirst is false here, so the next newRound flips it to true and O opens the first
        // new round after a reset.
        computerFirst = false;
        computerMethod = 0;
        doubleActionComputerShield = false;
        handleClickAction = false;

        newRoundAccess = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        });

        statsX = 0;
        statsO = 0;
        pointsInRowIntX = 0;
        updateStats();
        initButtons();
        ImageView imageViewIstDran = (ImageView) findViewById(R.id.istDran);
        imageViewIstDran.setImageResource(R.drawable.leftarrow);
        Log.d("INFO", "Reset");
    }

    /**
     * Starts the next game only after the current one has ended; otherwise it just shows a toast.
     * Scores are kept, and X's streak is cleared only when pointsInRowBreak marks it as broken.
     * Example: right after reset, the first newRound makes O open, and on HARD the computer then
     * takes a random corner.
     */
    public void newRound() {
        Log.d("INFO", "newRound");

        ImageView[] buttons = new ImageView[9];
        ImageView b0 = (ImageView) findViewById(R.id.b0);
        buttons[0] = b0;
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        buttons[1] = b1;
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        buttons[2] = b2;
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        buttons[3] = b3;
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        buttons[4] = b4;
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        buttons[5] = b5;
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        buttons[6] = b6;
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        buttons[7] = b7;
        ImageView b8 = (ImageView) findViewById(R.id.b8);
        buttons[8] = b8;

        if (ende) {
            // Cells are made visible again because lockButtons hid the empty ones at game end. The
            // images are cleared before initButtons retags all cells.
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setImageResource(0);
                buttons[i].setVisibility(View.VISIBLE);
            }
            initButtons();

            // Spielerwechsel
            if(developerMode){
                player = X;
            } else {
                if (player.equals("X")) {
                    player = O;
                } else {
                    player = X;
                }
            }

            visualizeWinOFF();

            if (pointsInRowBreak) { // Punkte müssen in einer Reihe sein => Neue Runde => Reset Punkte!
                pointsInRowIntX = 0;
                allowUpload = true; // Upload wieder verfügbar
            }
            unentschieden = false;
            haveWinnerX = false;
            haveWinnerO = false;
            ende = false;
            nochKeinWinner = true;
            round = 0;
            computerMethod = 0;
            doubleActionComputerShield = false;
            handleClickAction = false;

            newRoundAccess = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            });

            if(developerMode) {
                ImageView imageViewIstDran = (ImageView) findViewById(R.id.istDran);
                imageViewIstDran.setImageResource(R.drawable.leftarrow);
                spielerIstO = false;
            } else {

                // Flipped in multiplayer as well, so there too the opening side alternates between
                // rounds.
                computerFirst = !computerFirst;
                if (computerFirst) {
                    ImageView imageViewIstDran = (ImageView) findViewById(R.id.istDran);
                    imageViewIstDran.setImageResource(R.drawable.rightarrow);
                    spielerIstO = true;
                } else {
                    ImageView imageViewIstDran = (ImageView) findViewById(R.id.istDran);
                    imageViewIstDran.setImageResource(R.drawable.leftarrow);
                    spielerIstO = false;
                }
            }

            if (singleplayer == true) {
                Log.d("INFO", "Singleplayer");
                // ende was just cleared, so this only depends on which side opens.
                if (ende == false && spielerIstO == true) {
                    //Lock handel through more than one touch
                    handleClickAction = true;
                    round++;
                    Log.d("INFO", "Round: " + round);
                    player = O;
                    Log.d("INFO", "Player:" + player);
                    // Marks this as the computer's opening move, so handleTouch cannot start a
                    // second one before the human's first X.
                    doubleActionComputerShield = true;
                    //Spielzug durch weitere die Hand halten verhindern!
                    lockButtons();
                    new ComputerActionTask().execute();
                }
            }
        } else {
            Toast.makeText(this, "Bitte zu Ende spielen", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides every EMPTY cell and leaves marked cells visible. It is called when a game is won and
     * around each computer move.
     */
    public void lockButtons() {
        Log.d("INFO", "lockButtons");

        ImageView[] buttons = new ImageView[9];
        ImageView b0 = (ImageView) findViewById(R.id.b0);
        buttons[0] = b0;
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        buttons[1] = b1;
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        buttons[2] = b2;
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        buttons[3] = b3;
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        buttons[4] = b4;
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        buttons[5] = b5;
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        buttons[6] = b6;
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        buttons[7] = b7;
        ImageView b8 = (ImageView) findViewById(R.id.b8);
        buttons[8] = b8;

        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getTag() == EMPTY) {
                buttons[i].setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Despite the name, the opposite of lockButtons: every EMPTY cell becomes visible again and
     * marked cells are left alone.
     */
    public void reLockButtons() {
        Log.d("INFO", "reLockButtons");

        ImageView[] buttons = new ImageView[9];
        ImageView b0 = (ImageView) findViewById(R.id.b0);
        buttons[0] = b0;
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        buttons[1] = b1;
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        buttons[2] = b2;
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        buttons[3] = b3;
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        buttons[4] = b4;
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        buttons[5] = b5;
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        buttons[6] = b6;
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        buttons[7] = b7;
        ImageView b8 = (ImageView) findViewById(R.id.b8);
        buttons[8] = b8;

        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getTag() == EMPTY) {
                buttons[i].setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Tags all nine cells with the shared EMPTY constant, which every identity comparison here
     * depends on. It does not clear images, so callers clear them first.
     */
    public void initButtons() {
        Log.d("INFO", "initButtons");

        ImageView[] buttons = new ImageView[9];
        ImageView b0 = (ImageView) findViewById(R.id.b0);
        buttons[0] = b0;
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        buttons[1] = b1;
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        buttons[2] = b2;
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        buttons[3] = b3;
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        buttons[4] = b4;
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        buttons[5] = b5;
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        buttons[6] = b6;
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        buttons[7] = b7;
        ImageView b8 = (ImageView) findViewById(R.id.b8);
        buttons[8] = b8;

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setTag(EMPTY);
        }

    }

    /**
     * Startup setup: keeps the screen on, schedules the board scaling for after layout, and zeroes
     * scores and cells. It ends in reset with singleplayer off, so the final state is the same as
     * after a reset.
     */
    public void initAll() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativelayoutAll);
        final LinearLayout gameField = (LinearLayout) findViewById(R.id.gameField);
        final FrameLayout visualizeFrame = (FrameLayout) findViewById(R.id.visualizeWin);

        // Posted so it runs after the first layout pass, when getWidth returns real sizes instead
        // of 0.
        gameField.post(new Runnable() {
            @Override
            public void run() {

                // applyDimension multiplies each pixel width by the display density, so both
                // widths get the same factor. Example: density 2, layout 720 px and board 600 px
                // give (1440 - 100) / 1200, about 1.117.
                int gameFieldWidthInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gameField.getWidth(), getResources().getDisplayMetrics());

                int mainLayoutWidthInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, relativeLayout.getWidth(), getResources().getDisplayMetrics());

                float scale = (float) (mainLayoutWidthInDp - 100) / gameFieldWidthInDp;

                ObjectAnimator scaleGameFieldX = ObjectAnimator.ofFloat(gameField, "scaleX", scale);
                ObjectAnimator scaleGameFieldY = ObjectAnimator.ofFloat(gameField, "scaleY", scale);

                ObjectAnimator scaleVisualizeFrameX = ObjectAnimator.ofFloat(visualizeFrame, "scaleX", scale);
                ObjectAnimator scaleVisualizeFrameY = ObjectAnimator.ofFloat(visualizeFrame, "scaleY", scale);

                // A zero duration makes each animator jump straight to its final scale.
                scaleGameFieldX.setDuration(0);
                scaleGameFieldY.setDuration(0);
                scaleVisualizeFrameX.setDuration(0);
                scaleVisualizeFrameY.setDuration(0);

                scaleGameFieldX.start();
                scaleGameFieldY.start();
                scaleVisualizeFrameX.start();
                scaleVisualizeFrameY.start();
            }
        });

        visualizeWinOFF();

        statsX = 0;
        statsO = 0;
        TextView textStatsX = (TextView) findViewById(R.id.text_stats_x);
        TextView textStatsO = (TextView) findViewById(R.id.text_stats_o);
        textStatsX.setText(getString(R.string.text_stats_x) + statsX);
        textStatsO.setText(getString(R.string.text_stats_o) + statsO);
        initButtons();
        ImageView imageViewIstDran = (ImageView) findViewById(R.id.istDran);
        imageViewIstDran.setImageResource(R.drawable.leftarrow);

        updateStats();

        reLockButtons();

        computerFirst = false;
        singleplayer = false;
        reset();
    }

    /**
     * Hides all eight strike-through lines: three rows, three columns and two diagonals.
     */
    public void visualizeWinOFF() {
        Log.d("INFO", "visualizeWinOFF");

        ImageView W1 = (ImageView) findViewById(R.id.imageViewW1);
        ImageView W2 = (ImageView) findViewById(R.id.imageViewW2);
        ImageView W3 = (ImageView) findViewById(R.id.imageViewW3);
        ImageView H1 = (ImageView) findViewById(R.id.imageViewH1);
        ImageView H2 = (ImageView) findViewById(R.id.imageViewH2);
        ImageView H3 = (ImageView) findViewById(R.id.imageViewH3);
        ImageView D1 = (ImageView) findViewById(R.id.imageViewD1);
        ImageView D2 = (ImageView) findViewById(R.id.imageViewD2);

        visualizeWin(W1, "OFF");
        visualizeWin(W2, "OFF");
        visualizeWin(W3, "OFF");
        visualizeWin(H1, "OFF");
        visualizeWin(H2, "OFF");
        visualizeWin(H3, "OFF");
        visualizeWin(D1, "OFF");
        visualizeWin(D2, "OFF");
    }

    /**
     * Any value other than "ON" or "OFF" leaves the view unchanged.
     */
    public void visualizeWin(ImageView line, String visible) {
        if (visible.equals("ON")) {
            line.setVisibility(View.VISIBLE);
        }
        if (visible.equals("OFF")) {
            line.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Order matters: X is tested before O and the draw test comes last, because it reads
     * haveWinnerX and haveWinnerO set by checkWinner. Each step does nothing once a result has
     * been scored.
     */
    public void findWinner() {

        if (nochKeinWinner) {
            winnerIsX();
        }

        if (nochKeinWinner) {
            winnerIsO();
        }

        unentschieden();
    }

    /**
     * Tests all eight lines for three tags identical to player. Every complete line gets its
     * strike image shown, and haveWinnerX or haveWinnerO is set at the first one found. Example: X
     * on b0, b1, b2, b4 and b8 shows both W1 and D1 and returns true. Any value other than "X" or
     * "O" sets neither flag.
     */
    public boolean checkWinner(String player) {

        boolean have_winner = false;

        ImageView b0 = (ImageView) findViewById(R.id.b0);
        ImageView b1 = (ImageView) findViewById(R.id.b1);
        ImageView b2 = (ImageView) findViewById(R.id.b2);
        ImageView b3 = (ImageView) findViewById(R.id.b3);
        ImageView b4 = (ImageView) findViewById(R.id.b4);
        ImageView b5 = (ImageView) findViewById(R.id.b5);
        ImageView b6 = (ImageView) findViewById(R.id.b6);
        ImageView b7 = (ImageView) findViewById(R.id.b7);
        ImageView b8 = (ImageView) findViewById(R.id.b8);

        ImageView imageViewW1 = (ImageView) findViewById(R.id.imageViewW1);
        ImageView imageViewW2 = (ImageView) findViewById(R.id.imageViewW2);
        ImageView imageViewW3 = (ImageView) findViewById(R.id.imageViewW3);
        ImageView imageViewH1 = (ImageView) findViewById(R.id.imageViewH1);
        ImageView imageViewH2 = (ImageView) findViewById(R.id.imageViewH2);
        ImageView imageViewH3 = (ImageView) findViewById(R.id.imageViewH3);
        ImageView imageViewD1 = (ImageView) findViewById(R.id.imageViewD1);
        ImageView imageViewD2 = (ImageView) findViewById(R.id.imageViewD2);

        if (b0.getTag() == player && b1.getTag() == player && b2.getTag() == player) {
            if (player.equals("X")) {
                haveWinnerX = true;
                have_winner = true;
            }
            if (have_winner == false) {
                if (player.equals("O")) {
                    haveWinnerO = true;
                }
            }
            visualizeWin(imageViewW1, "ON");
            have_winner = true;
        }
        if (b3.getTag() == player && b4.getTag() == player && b5.getTag() == player) {
            if (have_winner == false) {
                if (player.equals("X")) {
                    haveWinnerX = true;
                    have_winner = true;
                }
            }
            if (have_winner == false) {
                if (player.equals("O")) {
                    haveWinnerO = true;
                }
            }
            visualizeWin(imageViewW2, "ON");
            have_winner = true;
        }
        if (b6.getTag() == player && b7.getTag() == player && b8.getTag() == player) {
            if (have_winner == false) {
                if (player.equals("X")) {
                    haveWinnerX = true;
                    have_winner = true;
                }
            }
            if (have_winner == false) {
                if (player.equals("O")) {
                    haveWinnerO = true;
                }
            }
            visualizeWin(imageViewW3, "ON");
            have_winner = true;
        }

        if (b0.getTag() == player && b3.getTag() == player && b6.getTag() == player) {
            if (have_winner == false) {
                if (player.equals("X")) {
                    haveWinnerX = true;
                    have_winner = true;
                }
            }
            if (have_winner == false) {
                if (player.equals("O")) {
                    haveWinnerO = true;
                }
            }
            visualizeWin(imageViewH1, "ON");
            have_winner = true;
        }
        if (b1.getTag() == player && b4.getTag() == player && b7.getTag() == player) {
            if (have_winner == false) {
                if (player.equals("X")) {
                    haveWinnerX = true;
                    have_winner = true;
                }
            }
            if (have_winner == false) {
                if (player.equals("O")) {
                    haveWinnerO = true;
                }
            }
            visualizeWin(imageViewH2, "ON");
            have_winner = true;
        }
        if (b2.getTag() == player && b5.getTag() == player && b8.getTag() == player) {
            if (have_winner == false) {
                if (player.equals("X")) {
                    haveWinnerX = true;
                    have_winner = true;
                }
            }
            if (have_winner == false) {
                if (player.equals("O")) {
                    haveWinnerO = true;
                }
            }
            visualizeWin(imageViewH3, "ON");
            have_winner = true;
        }

        if (b0.getTag() == player && b4.getTag() == player && b8.getTag() == player) {
            if (have_winner == false) {
                if (player.equals("X")) {
                    haveWinnerX = true;
                    have_winner = true;
                }
            }
            if (have_winner == false) {
                if (player.equals("O")) {
                    haveWinnerO = true;
                }
            }
            visualizeWin(imageViewD1, "ON");
            have_winner = true;
        }
        if (b2.getTag() == player && b4.getTag() == player && b6.getTag() == player) {
            if (have_winner == false) {
                if (player.equals("X")) {
                    haveWinnerX = true;
                    have_winner = true;
                }
            }
            if (have_winner == false) {
                if (player.equals("O")) {
                    haveWinnerO = true;
                }
            }
            visualizeWin(imageViewD2, "ON");
            have_winner = true;
        }

        return have_winner;
    }

    /**
     * Refreshes the score labels and the mode text. It is wrapped in runOnUiThread, so it may be
     * called from any thread.
     */
    public void updateStats() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textStatsX = (TextView) findViewById(R.id.text_stats_x);
                TextView textStatsO = (TextView) findViewById(R.id.text_stats_o);
                textStatsX.setText(getString(R.string.text_stats_x) + statsX);
                textStatsO.setText(getString(R.string.text_stats_o) + statsO);
                showGamemode();

            }
        });
    }

    /**
     * Tries the Chrome package first and falls back to any app that can open the link when that
     * package cannot handle the intent.
     */
    public void openWebsite(View view) {
        Uri uriUrl = Uri.parse("https://www.alex-beispiel.example/");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchBrowser.setPackage("com.android.chrome");
        try {
            startActivity(launchBrowser);
        } catch (ActivityNotFoundException ex) {
            launchBrowser.setPackage(null);
            startActivity(launchBrowser);
        }
    }


    /**
     * Shows the loading fragment and stores it in container, so taps and game menu actions are
     * refused until it is removed.
     */
    public void startLoadingScreen() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        container = new LoadingDialogFragment();
        fragmentTransaction.replace(R.id.container, container);
        fragmentTransaction.commit();
        System.out.println("Loading successfully");
    }

    /**
     * Same overlay steps as the Highscore menu item, for fragments to call.
     */
    @Override
    public void onShowHighscoreUpload(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        container = new HighscoreDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("computerDifficulty", computerDifficulty);
        container.setArguments(bundle);
        fragmentTransaction.replace(R.id.container, container);
        fragmentTransaction.commit();

        newRoundAccess = false;
        resetAccess = false;
        computerAccess = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        });

    }

    /**
     * In singleplayer with the difficulty "NONE", the label keeps its previous text.
     */
    public void showGamemode() {
        TextView textGamemode = (TextView) findViewById(R.id.text_gamemode);
        if (singleplayer == false) {
            textGamemode.setText("Mehrspielermodus aktiviert");
        } else {
            if (computerDifficulty.equals("EASY")) {
                textGamemode.setText("Computer einfach aktiviert");
            }
            if (computerDifficulty.equals("MEDIUM")) {
                textGamemode.setText("Computer mittel aktiviert");
            }
            if (computerDifficulty.equals("HARD")) {
                textGamemode.setText("Computer schwer aktiviert");
            }
        }
    }

    /**
     * Stores the texts in static fields first, because ErrorDialogFragment is created without
     * arguments.
     */
    @Override
    public void onSendErrorMessage(String title, String message) {
        errorTitle = title;
        errorMessage = message;
        Log.d("MESSAGE/ERROR", title);
        ErrorDialogFragment errorDialog = new ErrorDialogFragment();
        errorDialog.show(getSupportFragmentManager(), "error");
    }

    @Override
    public void onCreateToastLong(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreateToastShort(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the first unlock shows the toast and refreshes the menu; later calls do nothing.
     */
    @Override
    public void onDeveloperModeUnlock() {
        if (accessWindowDeveloperMode == false) {
            accessWindowDeveloperMode = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            });
            Log.d("INFO", "Entwicklermodus freigeschaltet");
            Toast.makeText(this, "Entwicklermodus freigeschaltet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * X's streak is cleared whenever the mode changes, in either direction.
     */
    @Override
    public void onDeveloperModeOn() {
        Log.d("INFO", "developerMode = true");
        developerMode = true;
        pointsInRowIntX = 0;
    }

    @Override
    public void onDeveloperModeOff() {
        Log.d("INFO", "developerMode = false");
        developerMode = false;
        pointsInRowIntX = 0;
    }

    /**
     * Does not refresh the menu, so the Computer item changes at the next invalidateOptionsMenu.
     */
    @Override
    public void onComputerAccessOn() {
        computerAccess = true;
        Log.d("INFO", "Computer freigeschaltet");
        Toast.makeText(this, "Computer freigeschaltet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComputerAccessOff() {
        computerAccess = false;
        Log.d("INFO", "Computer gesperrt");
        Toast.makeText(this, "Computer gesperrt", Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches to singleplayer. A new difficulty resets the session and closes the overlay through
     * onClearContainer; choosing the active one only shows a toast. reset runs before the new
     * value is stored, so its label shows the old difficulty, and the updateStats inside
     * onBackPressed then shows the new one.
     */
    @Override
    public void onComputerEasy() {
        Log.d("INFO", "Computer: einfach ON");
        if (singleplayer == false) {
            singleplayer = true;
        }
        if (computerDifficulty.equals("EASY")) {
            Toast.makeText(this, "Bereits aktiviert", Toast.LENGTH_SHORT).show();
        } else {
            reset();
            computerDifficulty = "EASY";
            onClearContainer();
        }
    }

    @Override
    public void onComputerMedium() {
        Log.d("INFO", "Computer: mittel ON");
        if (singleplayer == false) {
            singleplayer = true;
        }
        if (computerDifficulty.equals("MEDIUM")) {
            Toast.makeText(this, "Bereits aktiviert", Toast.LENGTH_SHORT).show();
        } else {
            reset();
            computerDifficulty = "MEDIUM";
            onClearContainer();
        }
    }

    @Override
    public void onComputerHard() {
        Log.d("INFO", "Computer: schwer ON");
        if (singleplayer == false) {
            singleplayer = true;
        }
        if (computerDifficulty.equals("HARD")) {
            Toast.makeText(this, "Bereits aktiviert", Toast.LENGTH_SHORT).show();
        } else {
            reset();
            computerDifficulty = "HARD";
            Toast.makeText(this, "Viel Glück!", Toast.LENGTH_SHORT).show();
            onClearContainer();
        }

    }

    /**
     * Acts only in singleplayer: it goes back to multiplayer, resets the session and sets the
     * difficulty to "NONE". It does not close the overlay.
     */
    @Override
    public void onComputerOff() {
        if (singleplayer == true) {
            Log.d("INFO", "Computer: OFF");
            Toast.makeText(this, "Computer: OFF", Toast.LENGTH_SHORT).show();
            singleplayer = false;
            reset();
            computerDifficulty = "NONE";
        }

    }

    @Override
    public void onReset() {
        reset();
    }

    @Override
    public void onNewround() {
        newRound();
    }

    @Override
    public void onNoLogin() {
        Toast.makeText(this, "NICHT MÖGLICH: ENTWICKLERMODUS IST AUS", Toast.LENGTH_SHORT).show();

    }

    /**
     * Closes the overlay by running the Back logic, so the same menu flags are restored. With no
     * overlay up, this shows the exit dialog.
     */
    @Override
    public void onClearContainer() {
        onBackPressed();
    }

    @Override
    public void onShowCopyright() {
        CopyrightDialogFragment copyrightDialogFragment = new CopyrightDialogFragment();
        copyrightDialogFragment.show(getSupportFragmentManager(), "copyright");
    }

    /**
     * Starts one CheckMaintenance at a time, and only when online. The checkAppUpdate argument
     * decides whether an "off" reply goes on to the version check.
     */
    @Override
    public void onMaintenanceUpdate(boolean checkAppUpdate) {
        if(finishedCheckMaintenance == true) {
            onUpdateIsOnline();
            if (updatedIsOnline) {

                finishedCheckMaintenance = false;
                CheckMaintenance checkMaintenance = new CheckMaintenance();
                checkMaintenance.willCheckAppUpdate = checkAppUpdate;
                checkMaintenance.execute();
                try {
                    // get blocks the calling thread until doInBackground returns or 6000 ms pass.
                    // onPostExecute still runs afterwards on the main thread.
                    checkMaintenance.get(6000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException | ExecutionException | TimeoutException | RuntimeException e) {
                    // A cancelled task skips onPostExecute, so the guard flag must be reset here
                    // or no later check could start.
                    checkMaintenance.cancel(true);
                    connectionToServer = false;
                    finishedCheckMaintenance = true;
                    Log.d("ERROR", "Connection problem: slow connection");
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Needs API 18 or later and no download already running. On API 23 and later, storage access
     * is checked first; if read access is not yet granted, this call only triggers the permission
     * request and downloads nothing.
     */
    @Override
    public void onStartDownloadApp() {
        if(downloading == false) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // dataAccessGranted can trigger a permission request and return false, so the
                    // user has to start the download again after granting.
                    if (dataAccessGranted()) {
                        onUpdateIsOnline();
                        if (updatedIsOnline) {
                            if (continueDownload == false) {
                                // Both helpers read the active network, which isOnline has just
                                // found to be non-null. Wi-Fi starts at once, mobile data shows a
                                // prompt without starting, and any other network type does
                                // neither.
                                if (wifiActive() == true) {
                                    continueDownload = true;
                                } else if (mobileDataActive()) {
                                    continueDownload = false;
                                    ContinueDownloadDialogFragment downloadDialogFragment = new ContinueDownloadDialogFragment();
                                    downloadDialogFragment.show(getSupportFragmentManager(), "continuedownload");
                                }
                            }

                            // continueDownload is used up here, so each go-ahead starts exactly
                            // one download.
                            if (continueDownload) {
                                continueDownload = false;
                                downloading = true;
                                DownloadApp downloadApp = new DownloadApp();
                                downloadApp.execute(getString(R.string.update_app_url));
                            }
                        } else {
                            Log.d("INFO", "Download failed: network error");
                            onSendErrorMessage("Download fehlgeschlagen", "Du benötigst eine Internetverbindung");
                        }
                    } else {
                        onCreateToastLong("App benötigt Zugriff auf Dateien");
                    }
                } else {
                    onUpdateIsOnline();
                    if (updatedIsOnline) {
                        if (continueDownload == false) {
                            if (wifiActive() == true) {
                                continueDownload = true;
                            } else if (mobileDataActive()) {
                                continueDownload = false;
                                ContinueDownloadDialogFragment downloadDialogFragment = new ContinueDownloadDialogFragment();
                                downloadDialogFragment.show(getSupportFragmentManager(), "continuedownload");
                            }
                        }

                        if (continueDownload) {
                            continueDownload = false;
                            downloading = true;
                            DownloadApp downloadApp = new DownloadApp();
                            downloadApp.execute(getString(R.string.update_app_url));
                        }
                    } else {
                        Log.d("INFO", "Download failed: network error");
                        onSendErrorMessage("Download fehlgeschlagen", "Du benötigst eine Internetverbindung");
                    }
                }
            } else {
                Log.d("INFO", "Download failed: minimum sdk to low");
                onSendErrorMessage("Download nicht möglich", "Bitte manuell versuchen");
            }
        }
    }

    /**
     * finish followed by System.exit ends the process at once.
     */
    @Override
    public void onCloseApp(){
        finish();
        System.exit(0);
        finish();
    }

    /**
     * Kills the process whenever the activity is destroyed, so the next launch starts with every
     * static field at its initial value.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onUpdateIsOnline() {
        updatedIsOnline = isOnline();
    }

    /**
     * A network that is still connecting counts as online. As a side effect it clears
     * isCheckingOnlineState.
     */
    public boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        isCheckingOnlineState = false;

        return networkInfo != null && networkInfo.isConnectedOrConnecting();

    }

    /**
     * Needs an active network; onStartDownloadApp makes sure of that by testing updatedIsOnline
     * first.
     */
    public boolean mobileDataActive() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean wifiActive() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public void startDownloadApp(View view) {
        onStartDownloadApp();
    }

    /**
     * Sets versionName for the update checks. Until it runs, versionName stays "error", and any
     * reply without "error" then counts as a new version.
     */
    public void getBuildVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = MainActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = pInfo.versionName;
    }

    // Liest den Anzeigenamen aus dem Profil des Gerätebesitzers
    private void getSystemInfo() {
        // On API 23 and later, READ_CONTACTS must already be granted, otherwise realname is left
        // as it is. realname gets the first row's display name only when the profile has exactly
        // one row; otherwise it becomes the empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (contactsAccessGranted()) {
                String[] projection = {"display_name", "photo_id"};
                Cursor cursor = getContentResolver().query(ContactsContract.Profile.CONTENT_URI, projection, null, null, null);
                int count = cursor.getCount();
                cursor.moveToFirst();
                int position = cursor.getPosition();
                String displayName = "";
                if (count == 1 && position == 0) {
                    for (int i = 0; i < projection.length; i++) {
                        displayName = cursor.getString(0);
                        cursor.getLong(1);
                    }
                }
                cursor.close();
                realname = displayName;
            }
        } else {
            String[] projection = {"display_name", "photo_id"};
            Cursor cursor = getContentResolver().query(ContactsContract.Profile.CONTENT_URI, projection, null, null, null);
            int count = cursor.getCount();
            cursor.moveToFirst();
            int position = cursor.getPosition();
            String displayName = "";
            if (count == 1 && position == 0) {
                for (int i = 0; i < projection.length; i++) {
                    displayName = cursor.getString(0);
                    cursor.getLong(1);
                }
            }
            cursor.close();
            realname = displayName;
        }
    }

    /**
     * Fetches the version reply into updatedAppVersion off the main thread. onPostExecute applies
     * the same rules as the startup version check, without the verification and player-dialog
     * steps.
     */
    private class CheckUpdate extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient updateAppClient = new OkHttpClient();
            Request updateWebRequest = new Request.Builder()
                    .url(getString(R.string.version_app_url_alpha))
                    .build();

            Response updateAppResponse = null;
            try {
                updateAppResponse = updateAppClient.newCall(updateWebRequest).execute();
            } catch (IOException e) {
                updatedAppVersion = "error";
                e.printStackTrace();
                // onPostExecute still runs after this and sees "error".
                return null;
            }

            try {
                updatedAppVersion = updateAppResponse.body().string();
            } catch (IOException e) {
                updatedAppVersion = "error";
                e.printStackTrace();
            }

            // A blank or single-space body is treated as a failed fetch.
            if(updatedAppVersion.equals("") || updatedAppVersion.equals(" ")){
                updatedAppVersion = "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (updatedAppVersion.contains("" + "error")) {
                Log.d("APP", "Update Manager: error beim abrufen");
            } else {
                if (updatedAppVersion.contains("" + "disabled")) {
                    Log.d("APP", "Testzeitraum abgelaufen. App ist deaktiviert");
                    alertExitAppIfDisabled();
                } else {
                    //APP IST AKTUELL oder UPDATE IST NOTWENDIG?!
                    if (updatedAppVersion.contains(versionName)) {

                        Log.d("APP", "Aktuelle Version");

                    } else {
                        if (updatedAppVersion.contains("" + "yes")) {
                            Log.d("APP", "Neue Version verfügbar (zwingend)");
                            updateAppEssential = true;
                            UpdateAvailableEssentialDialogFragment updateAvailableEssentialDialogFragment = new UpdateAvailableEssentialDialogFragment();
                            updateAvailableEssentialDialogFragment.setCancelable(false);
                            updateAvailableEssentialDialogFragment.show(getSupportFragmentManager(), "updateavailableessential");
                        } else if (updatedAppVersion.contains("" + "no")) {
                            Log.d("APP", "Neue Version verfügbar (optional)");
                            updateAppEssential = false;
                            UpdateAvailableOptionalDialogFragment updateAvailableOptionalDialogFragment = new UpdateAvailableOptionalDialogFragment();
                            updateAvailableOptionalDialogFragment.show(getSupportFragmentManager(), "updateavailableoptional");
                        } else {
                            Log.d("APP", "CheckAppVersion: essentialCheck error");
                            updateAppEssential = false;
                            UpdateAvailableOptionalDialogFragment updateAvailableOptionalDialogFragment = new UpdateAvailableOptionalDialogFragment();
                            updateAvailableOptionalDialogFragment.show(getSupportFragmentManager(), "updateavailableoptional");
                        }
                    }
                }
            }

        }
    }

    /**
     * Runs CheckUpdate only when online, a maintenance reply was read and maintenance is off;
     * otherwise it does nothing. CheckMaintenance calls it right after an "off" reply, so both
     * flags are fresh then.
     */
    public void checkIfAppUpdateIsAvailable() {
        onUpdateIsOnline();
        if (updatedIsOnline == true && connectionToServer == true) {
            //Update Server AKTIV?!
            if (serverMaintenance == false) {
                CheckUpdate checkUpdate = new CheckUpdate();
                checkUpdate.execute();
            } else {
                Log.d("INFO", "Version check failed: server maintenance");
            }
        }
    }

    /**
     * Asks for write access if it is missing, then returns true only if read access is already
     * granted. The requests use code 0, which onRequestPermissionsResult hands to the superclass,
     * and the answer comes later, so a call that triggers a request returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean dataAccessGranted() {
        boolean granted = false;

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
        return granted;
    }

    /**
     * Only checks READ_CONTACTS and never asks for it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean contactsAccessGranted() {
        boolean granted = false;

        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        }
        return granted;
    }

    /**
     * Queues the update APK with the system DownloadManager into the public Downloads folder under
     * a fixed name, after deleting any older copy. It then registers a receiver for
     * download-complete broadcasts. doInBackground returns right after queueing; the download
     * itself runs in the system service.
     */
    private class DownloadApp extends AsyncTask<String, Integer, String> {
        private String apkFileName = "TicTacToe_by_AB.apk";

        @Override
        protected String doInBackground(String... params) {
            String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
            destination += apkFileName;
            // The same file URI is both the download destination and the data handed to the
            // installer.
            final Uri uri = Uri.parse("file://" + destination);

            //Delete update file if exists
            File file = new File(destination);
            if (file.exists())
                file.delete();

            //get url of app on server
            String url = getString(R.string.update_app_url);

            //set downloadmanager
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(getString(R.string.app_name));

            //set destination
            request.setDestinationUri(uri);

            // get download service and enqueue file
            final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            //set BroadcastReceiver to install app when downl is complete.
            final String destination1 = destination;
            // Clears downloading, checks the file's signature, starts the installer or reports
            // where the file lies, unregisters itself and closes the app.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {
                    downloading = false;
                    Intent install = new Intent(Intent.ACTION_VIEW)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .setDataAndType(uri, "application/vnd.android.package-archive");
                    // The file must carry this app's package name and signatures before the
                    // installer is started; otherwise only a toast is shown.
                    if (!signedLikeThisApp(destination1)) {
                        onCreateToastLong("Installation Fehlgeschlagen: Signatur der heruntergeladenen Datei stimmt nicht überein.");
                    } else if (install.resolveActivity(getPackageManager()) != null) {
                        startActivity(install);
                    } else {
                        onCreateToastLong("Installation Fehlgeschlagen: App muss manuell installiert werden.");
                        onCreateToastLong("Downloadort: " + destination1);
                    }
                    // The receiver unregisters after the first completion, and onCloseApp then
                    // ends the process, also when installation did not start.
                    unregisterReceiver(this);
                    onCloseApp();
                }
            };
            //register receiver for when .apk download is complete
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            return null;
        }

        /**
         * Runs on the main thread before doInBackground, so the toast can be shown here.
         */
        @Override
        protected void onPreExecute() {

            onCreateToastLong("Downloading...");
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Reads the signatures from the APK file and from the installed package, and requires the same
     * package name and equal signature arrays in the same order. A file that cannot be parsed, or
     * has no signatures, fails.
     */
    private boolean signedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean loginAccess(String loginParam, String passwordParam) {
        String url = "https://www.alex-beispiel.example/login.php?login=" + loginName + "&password=" + passwordName + "&key=API_KEY_PLACEHOLDER";

        return false;
    }

    public void getStatisticsparameters() {
        TextView[] textviews = new TextView[6];
        TextView statisticFirstGame = (TextView) findViewById(R.id.statisticFirstGame);
        textviews[0] = statisticFirstGame;
        TextView statisticLastGame = (TextView) findViewById(R.id.statisticLastGame);
        textviews[1] = statisticLastGame;
        TextView statisticAllPoints = (TextView) findViewById(R.id.statisticAllPoints);
        textviews[2] = statisticAllPoints;
        TextView statisticEasyPoints = (TextView) findViewById(R.id.statisticEasyPoints);
        textviews[3] = statisticEasyPoints;
        TextView statisticMediumPoints = (TextView) findViewById(R.id.statisticMediumPoints);
        textviews[4] = statisticMediumPoints;
        TextView statisticHardPoints = (TextView) findViewById(R.id.statisticHardPoints);
        textviews[5] = statisticHardPoints;

        for (int i = 0; i < textviews.length; i++) {
            String url = "https://www.alex-beispiel.example/statistics.php?username=" + playerName + "&statistic=" + textviews[i] + "&key=API_KEY_PLACEHOLDER";
            textviews[i].setText("");
        }
    }

    /**
     * Fetches params[0] and reads the reply into webText. The reply is tested for "0" before "1",
     * so a reply containing both counts as a failed login, and any other reply leaves loginStatus
     * unchanged.
     */
    private class CheckLoginAccess extends AsyncTask<String, Integer, String> {

        private String webText = "";
        private String url = "";
        private boolean loginStatus = false;
        private boolean finishedCheckLogin = false;

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient loginClient = new OkHttpClient();
            Request loginRequest = new Request.Builder()
                    .url(params[0])
                    .build();

            Response loginResponse = null;
            try {
                loginResponse = loginClient.newCall(loginRequest).execute();
            } catch (IOException e) {
                e.printStackTrace();
                // webText stays "", so onPostExecute reaches neither login branch.
                return null;
            }

            try {
                webText = loginResponse.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("DEBUG", "webtext: " + webText);
            // contains, not equals: any reply with a 0 anywhere in it takes this branch.
            if (webText.contains("0")) {
                loginStatus = false;
                Log.d("INFO", "loginStatus: " + loginStatus);
            } else if (webText.contains("1")) {
                loginStatus = true;
                Log.d("INFO", "loginStatus: " + loginStatus);
            } else {
                Log.d("INFO", "loginStatus: error not match with parameters");
            }
            finishedCheckLogin = true;
        }
    }

    /**
     * Opens the difficulty overlay with the same steps as the other overlays, hiding New round,
     * Reset and Computer until Back.
     */
    @Override
    public void onOpenComputerMenu() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        container = new ComputerDialogFragment();
        fragmentTransaction.replace(R.id.container, container);
        fragmentTransaction.commit();

        newRoundAccess = false;
        resetAccess = false;
        computerAccess = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        });
    }
    /**
     * Sets firstChooseplayerDialogDone before showing, so onCreate's check treats the dialog as
     * already opened. The dialog is non-cancelable, so the user has to decide inside it.
     */
    @Override
    public void onOpenChoosePlayerDialog(){
        //Variable informiert, ob bereits ein Anmeld-/Registrierdialog vorher aufgerufen wurde
        firstChooseplayerDialogDone = true;
        //Erstelle Anmeld/Registrier-Fragment
        ChoosePlayerDialogFragment choosePlayerDialogFragment = new ChoosePlayerDialogFragment();
        choosePlayerDialogFragment.setCancelable(false);
        choosePlayerDialogFragment.show(getSupportFragmentManager(), "chooseplayer");
    }

    /**
     * Opens WebViewerNew with the address and title as the "URL" and "TITLE" extras.
     */
    @Override
    public void onOpenWebPage(String url, String title){
        Intent intent = new Intent(getApplicationContext(), WebViewerNew.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        startActivity(intent);
    }

    @Override
    public void onLockButtons(){
        lockButtons();
    }

    @Override
    public void onReLockButtons(){
        reLockButtons();
    }

    /**
     * Stores the rated flag and refreshes the menu, so the Rate item disappears and the prompt in
     * handleTouch stops.
     */
    @Override
    public void onRatedApp(){
        saveRatePreference();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * apply writes to disk in the background but updates the in-memory value at once, so
     * onPrepareOptionsMenu sees it right away.
     */
    public void saveRatePreference(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getString(R.string.app_adress),MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getString(R.string.sharedpref_key_rate_app), true);
        editor.apply();
    }

    /**
     * Non-cancelable in singleplayer when X had a streak that the last game broke; in every other
     * case the dialog can be dismissed.
     */
    public void openNewRoundDialog() {
        NewroundDialogFragment newroundDialogFragment = new NewroundDialogFragment();
        if (singleplayer && pointsInRowIntX != 0 && pointsInRowBreak) {
            newroundDialogFragment.setCancelable(false);
        }
        newroundDialogFragment.show(getSupportFragmentManager(), "newRound");
    }


    /**
     * Fetches the maintenance text. webText starts as "error", so a failed request ends in the
     * error branch. onPostExecute sets finishedCheckMaintenance at the end, so the next
     * onMaintenanceUpdate can start.
     */
    private class CheckMaintenance extends AsyncTask<String, Integer, String> {

        private String webText = "error";
        private boolean willCheckAppUpdate;

        @Override
        protected String doInBackground(String... params) {

                finishedCheckMaintenance = false;
                OkHttpClient maintenanceClient = new OkHttpClient();

                    Request maintenanceRequest = new Request.Builder()
                            .url(getString(R.string.maintenance_url))
                            .build();

                    Response maintenanceResponse = null;

                    boolean errorResponse = false;

                    try {
                        maintenanceResponse = maintenanceClient.newCall(maintenanceRequest).execute();
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorResponse = true;
                    }
                    if (errorResponse == false) {
                        try {
                            webText = maintenanceResponse.body().string();

                        } catch (IOException | RuntimeException e) {
                            webText = "error";
                            e.printStackTrace();
                        }
                    }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The tests use contains and run in the order on, off, error, so "on" wins over "off"
            // when both appear.
            if (webText.contains("on")) {
                serverMaintenance = true;
                Log.d("INFO", "serverMaintenance: " + serverMaintenance);
                connectionToServer = true;
                Log.d("INFO", "Connection to Server: server is available");
                onCreateToastLong("momentane Serverwartung");
                //Wartungs ausgeschaltet -> dann prüfe auf neue Version!
            } else if (webText.contains("off")) {
                serverMaintenance = false;
                Log.d("INFO", "serverMaintenance: " + serverMaintenance);
                connectionToServer = true;
                Log.d("INFO", "Connection to Server: server is available");
                //prüfe auf neue Version
                if (willCheckAppUpdate) {
                    checkIfAppUpdateIsAvailable();
                }
            } else if (webText.contains("error")) {
                serverMaintenance = true;
                Log.d("INFO", "serverMaintenance: error not match with parameters");
                connectionToServer = false;
                Log.d("INFO", "Connection to Server: error (serverMaintenance)");
            } else {
                // Unrecognised text counts as maintenance with a reachable server. The update
                // check called below therefore stops at its serverMaintenance test.
                serverMaintenance = true;
                Log.d("INFO", "serverMaintenance: error not match with parameters");
                connectionToServer = true;
                if (willCheckAppUpdate) {
                    checkIfAppUpdateIsAvailable();
                }
            }
            finishedCheckMaintenance = true;
        }
    }

    /**
     * Gives the computer a 300 ms pause off the main thread, then makes its move on the main
     * thread. Afterwards the turn flips unless the game ended, the result is checked, and both
     * busy flags are released last, so no tap is handled before the move has been scored.
     */
    private class ComputerActionTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // An interruption only cuts the pause short; the move still happens.
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // Shows the empty cells first, so the cell that receives O is visible; lockButtons and
            // reLockButtons below then leave the empty cells visible again.
            reLockButtons();

            computerEnemyAction();
            lockButtons();
            // Flips to X unless the computer's move ended the game.
            if (ende == false) {
                spielerIstO = !spielerIstO;
            }
            if (spielerIstO == false) {
                ImageView imageViewIstDran = (ImageView) findViewById(R.id.istDran);
                imageViewIstDran.setImageResource(R.drawable.leftarrow);
            }
            reLockButtons();

            // Runs after the last reLockButtons, so a winning O can hide the empty cells through
            // winnerIsO without that being undone.
            if (nochKeinWinner) {
                findWinner();
            }

            // Released only here, so a tap arriving during the pause or the move is ignored.
            computerIsWorking = false;
            handleClickAction = false;
        }
    }
}
