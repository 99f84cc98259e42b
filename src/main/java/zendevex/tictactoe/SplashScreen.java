package zendevex.tictactoe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.time.Year;
import java.util.Calendar;
import java.util.Locale;

import zendevex.tictactoe.listener.OnDialogListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashScreen extends AppCompatActivity implements OnDialogListener {
    /**
     * Read from shared preferences in onCreate before the task starts; doInBackground and
     * onPostExecute both branch on it, so it must be set before execute() runs.
     */
    boolean policyAccepted = false;
    /**
     * Set by updateIsOnline in onPreExecute on the main thread, then read by doInBackground to
     * choose between the server checks and the offline delay.
     */
    boolean isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Hide the system buttons
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_splash);
        //Show Copyright on splashscreen
        //noinspection deprecation
        String copyrightText = "©" + ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? (Year.now()) : (Calendar.getInstance().get(Calendar.YEAR))) + " " + getString(R.string.developer_name);
        TextView copyrightView = findViewById(R.id.splashTextCopyright);
        copyrightView.setText(copyrightText);

        //getSharedPrefereances
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.app_adress),Context.MODE_PRIVATE);
        // Defaults to false when the key was never stored, so a first launch goes to the policy
        // screen.
        policyAccepted = sharedPreferences.getBoolean(getString(R.string.sharedpref_key_policy_agreement),false);

        // Started last so policyAccepted is already loaded when the task's callbacks read it.
        new PrefetchData().execute();
    }

    public void updateIsOnline(){
        isOnline = networkConnection();
        // Copies the result into MainActivity's static flag so the next screen sees the same
        // online state measured here.
        MainActivity.updatedIsOnline = isOnline;
    }

    public boolean networkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means none is available; a connection still being set up counts as
        // online.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reasserts portrait on any configuration change delivered to this activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Left empty so the back button cannot leave the splash while loading runs.
     */
    @Override
    public void onBackPressed() {

    }

    private class PrefetchData extends AsyncTask<Void, Integer, Void> {
        /**
         * Resolved when the task object is built in onCreate on the main thread; it is appended to
         * the registration query as the key parameter.
         */
        private final String authKey = getString(R.string.auth_key);
        /**
         * Every value starts as the literal "error", so a step that fails or is skipped leaves
         * that word in place, and MainActivity then receives "error" for that value.
         */
        private String maintenanceState = "error", verificationState = "error", versionName = "error", checkedVersionName = "error", installationId = "error",   language = "error", model = "error", androidsdk = "error";

        private ProgressBar spinner, progressBar;
        private TextView loadingText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            spinner = findViewById(R.id.splashSpinner);
            // The same white MULTIPLY tint goes on both the determinate and the indeterminate
            // drawable of each bar, so the colour stays when onProgressUpdate switches modes.
            spinner.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            spinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            spinner.setVisibility(View.VISIBLE);
            progressBar = findViewById(R.id.splashProgress);
            progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            // Stays indeterminate until the first publishProgress(0) makes it a determinate bar.
            progressBar.setIndeterminate(true);
            loadingText = findViewById(R.id.splashTextLoading);

            //check whether onlinestate has changed
            updateIsOnline();

            //get Version Name of your App
            PackageInfo pinfo = null;
            try {
                pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionName = pinfo.versionName;
            MainActivity.versionName = versionName;
            // The display language, model and SDK level gathered here on the main thread are sent
            // later as query parameters of the registration request.
            language = Locale.getDefault().getDisplayLanguage();
            model = android.os.Build.MODEL;
            androidsdk = String.valueOf(Build.VERSION.SDK_INT);
            new Installation();
            // The activity is passed as the context; the returned id becomes the installationId
            // query parameter.
            installationId = Installation.id(SplashScreen.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            publishProgress(0);
            // Start time for the minimum display time worked out after the three requests.
            long timeStart = System.currentTimeMillis();
            //only do thing if the user accepted the policy
            if(policyAccepted) {
                if(isOnline) {
                    //CHECK IF SERVER IS UP//////////////////////////////////////
                    boolean error = false;

                    // Each of the three checks builds its own OkHttpClient and runs the call
                    // synchronously with execute(), which is possible because doInBackground runs
                    // off the main thread.
                    OkHttpClient serverStatusCheck = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(getString(R.string.maintenance_url))
                            .build();
                    Response response = null;
                    try {
                        response = serverStatusCheck.newCall(request).execute();
                    }catch (IOException | RuntimeException e){
                        error = true;
                        e.printStackTrace();
                    }

                    //Read the server response only if there was no error
                    if (!error) {
                        try {
                            // The body is the whole response text whatever the HTTP status code,
                            // and it is passed on untrimmed.
                            maintenanceState = response.body().string();
                        } catch (IOException | RuntimeException e) {
                            maintenanceState = "error";
                            e.printStackTrace();
                        }
                    }
                    // Written even when the request failed, in which case MainActivity gets
                    // "error".
                    MainActivity.maintenanceState = maintenanceState;
                    long timeEnd = System.currentTimeMillis();

                    //UPDATE THE LOADING BAR TO 33% COMPLETE
                    publishProgress(33);

                    //GET RELEASE VERSION//////////////////////////////////////
                    error = false;

                    OkHttpClient appVersionCheck = new OkHttpClient();
                    Request request_new_version = new Request.Builder()
                            .url(getString(R.string.version_app_url))
                            .build();
                    Response response_new_version = null;
                    try {
                        response_new_version = appVersionCheck.newCall(request_new_version).execute();
                    }catch (IOException e){
                        error = true;
                        e.printStackTrace();
                    }

                    //Read the server response only if there was no error
                    if (!error) {
                        try {
                            checkedVersionName = response_new_version.body().string();
                        } catch (IOException e) {
                            checkedVersionName = "error";
                            e.printStackTrace();
                        }
                        // An empty or single-space body counts as a failure and becomes "error";
                        // any other whitespace is kept as is.
                        if(checkedVersionName.equals("") || checkedVersionName.equals(" ")){
                            checkedVersionName = "error";
                        }
                    }
                    timeEnd = System.currentTimeMillis();
                    MainActivity.checkedVersionName = checkedVersionName;

                    //UPDATE THE LOADING BAR TO 66% COMPLETE
                    publishProgress(66);

                    //Check if mApp is verified
                    error = false;

                    OkHttpClient serverRegistration = new OkHttpClient();
                    Request request_registration = new Request.Builder()
                            .url(getString(R.string.registration_url)+"?installationId="+installationId+"&language="+language+"&model="+model+"&androidsdk="+androidsdk+ "&key=" + authKey)
                            .build();
                    Response response_registration = null;
                    try {
                        response_registration = serverRegistration.newCall(request_registration).execute();
                    }catch (IOException e){
                        error = true;
                        e.printStackTrace();
                    }

                    //Read the server response only if there was no error
                    if (!error) {
                        try {
                            verificationState = response_registration.body().string();
                        } catch (IOException e) {
                            verificationState = "error";
                            e.printStackTrace();
                        }
                        if(verificationState.equals("") || verificationState.equals(" ")){
                            verificationState = "error";
                        }
                    }
                    // "verified" is tested first, so a body holding both words counts as verified
                    // and not blocked; a body of "blocked" sets both flags true, and anything
                    // else, including "error", sets both false.
                    if(verificationState.contains("verified")){
                        MainActivity.verificationStatus = true;
                        MainActivity.userBlockedStatus = false;
                    } else if(verificationState.contains("blocked")){
                        MainActivity.verificationStatus = true;
                        MainActivity.userBlockedStatus = true;
                    } else {
                        MainActivity.verificationStatus = false;
                        MainActivity.userBlockedStatus = false;
                    }
                    timeEnd = System.currentTimeMillis();
                    //UPDATE THE LOADING BAR TO 100% COMPLETE
                    publishProgress(100);

                    // Sleeps only what is left of the 2 s minimum; after 2 s or more it goes on at
                    // once.
                    long timeDifference = System.currentTimeMillis() - timeStart;
                    long time = 2000 - timeDifference;
                    // Example: if the requests took 1200 ms, time is 800 and the thread sleeps 800
                    // ms; at 2600 ms time would be negative, so the sleep is skipped.
                    if(timeDifference < 2000){
                        //Minimum 2 seconds of Loading
                        try {
                            Thread.sleep(time);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // A fixed extra half second after the bar reaches 100, during which
                        // onProgressUpdate has already hidden the spinner and the loading text.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    //Delay for showing the user that there is no network available
                    int percent = 0;
                    // Three one-second passes publish 50, 100 and 150, so the text and spinner
                    // hide after two seconds, and the splash ends after three and a half.
                    for(int i = 0; i <= 2; i++){
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        percent = percent + 50;
                        publishProgress(percent);
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //ask for policy accept
                try {
                    // Without acceptance no request is made; the splash only waits one second
                    // before onPostExecute opens the policy screen.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only the value read in onCreate decides the next screen; the online state and the
            // server answers do not change which one opens.
            if(policyAccepted) {
                //go to the Main Screen
                Intent i = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(i);
                // finish() removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            } else {
                //go to the Policy Screen
                Intent i = new Intent(SplashScreen.this, PolicyAgreementScreen.class);
                startActivity(i);
                finish();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Each update first leaves indeterminate mode so the value is drawn, giving a filling
            // bar at 0, 33 and 66; at 100 or more it returns to indeterminate and hides the text
            // and spinner.
            progressBar.setIndeterminate(false);
            progressBar.setProgress(values[0]);
            if (values[0] >= 100) {
                progressBar.setIndeterminate(true);
                loadingText.setVisibility(View.INVISIBLE);
                spinner.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onOpenChoosePlayerDialog() {

    }

    @Override
    public void onComputerAccessOn() {

    }

    @Override
    public void onComputerAccessOff() {

    }

    @Override
    public void onShowHighscoreUpload() {

    }

    @Override
    public void onOpenComputerMenu() {

    }

    @Override
    public void onClearContainer() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onNewround() {

    }

    @Override
    public void onDeveloperModeOn() {

    }

    @Override
    public void onDeveloperModeOff() {

    }

    @Override
    public void onShowCopyright() {

    }

    @Override
    public void onProcessInformation() {

    }

    @Override
    public void onDeveloperModeUnlock() {

    }

    @Override
    public void onOpenWebPage(String url, String title) {

    }

    @Override
    public void onComputerEasy() {

    }

    @Override
    public void onComputerMedium() {

    }

    @Override
    public void onComputerHard() {

    }

    @Override
    public void onRatedApp() {

    }

    @Override
    public void onStartDownloadApp() {

    }

    @Override
    public void onMaintenanceUpdate(boolean checkAppUpdate) {

    }

    @Override
    public void onUpdateIsOnline() {

    }

    @Override
    public void onCreateToastShort(String text) {

    }

    @Override
    public void onCreateToastLong(String text) {

    }

    @Override
    public void onCheckAndGetPermissions() {

    }

    @Override
    public void onComputerOff() {

    }

    //finish the App and doesn't save the state of this activity
    @Override
    public void onCloseApp() {
        finish();
        // Called after finish(), this ends the whole process, not just this activity.
        System.exit(0);
    }

    @Override
    public void onSendErrorMessage(String title, String message) {

    }

    @Override
    public void onLockButtons() {

    }

    @Override
    public void onReLockButtons() {

    }

    @Override
    public void onNoLogin() {

    }
}
