/*
 * Shows the highscore upload panel. It displays the current win streak and the computer difficulty
 * passed in the arguments. On upload it builds a GET URL from device details, the nickname and
 * that score. A chain of checks on static flags of MainActivity decides whether to send it. Only
 * when every check passes does it clear allowUpload and start an AsyncTask, whose background
 * OkHttp call returns the response body or a failure marker. The UI-thread callback turns that
 * result into an error or a success message for the host, which is reached through the
 * OnDialogListener cast in onAttach.
 */
package zendevex.tictactoe.dialogFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

import zendevex.tictactoe.MainActivity;
import zendevex.tictactoe.R;
import zendevex.tictactoe.listener.OnDialogListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HighscoreDialogFragment extends Fragment {
	
	/**
	 * Argument key. The value is matched against NONE, EASY, MEDIUM and HARD, which map to
	 * difficulty codes 0 to 3.
	 */
	public static final String COMPUTER_DIFFICULTY = "computerDifficulty";
	
	// Use this instance of the interface to deliver action events
	OnDialogListener listener;
	
	/**
	 * Code 0 means no computer opponent and blocks the upload. The value also stays 0 when the
	 * argument matches none of the four strings.
	 */
	private int difficulty = 0;
	private EditText highscoreUser;
	private ProgressBar spinner;
	/**
	 * Fields rather than locals because the click handler sets them and onUploadSuccess later
	 * reads nickname.
	 */
	private String nickname = "";
	private String urlToUpload = "";
	
	
	// Override the Fragment.onAttach() method to instantiate the OnDialogListener
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the OnDialogListener so we can send events to the host
			listener = (OnDialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement OnDialogListener");
		}
	}
	
	@Nullable
	@SuppressLint("SetTextI18n")
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.highscore_dialog, null);
		
		listener.onProcessInformation();
		
		highscoreUser = (EditText) view.findViewById(R.id.highscoreUser);
		// Prefills the name last stored after a successful upload. playerName must not be null, or
		// equals throws.
		if (!MainActivity.playerName.equals("")) {
			highscoreUser.setText(MainActivity.playerName);
		}
		
		TextView highscorePoints = (TextView) view.findViewById(R.id.highscorePoints);
		// The displayed points and the URL use this snapshot taken when the view is created, while
		// the check at upload time reads the live pointsInRowIntX.
		final String points = String.valueOf(MainActivity.pointsInRowIntX);
		
		// In multiplayer or developer mode the score is shown as "/" instead of the streak.
		if (!MainActivity.singleplayer || MainActivity.developerMode) {
			highscorePoints.setText("/");
		} else {
			highscorePoints.setText(points);
		}
		
		TextView highscoreDifficulty = (TextView) view.findViewById(R.id.highscoreDifficulty);
		// The argument must be present: a null string would throw at the first equals below.
		final String computerDifficulty = getArguments().getString(COMPUTER_DIFFICULTY);
		
		
		// Terms of use link
		TextView policyText = (TextView) view.findViewById(R.id.termsOfUseWebsite);
		// The click is passed to the host with a URL and title from resources, rather than being
		// followed as a link.
		policyText.setClickable(true);
		policyText.setMovementMethod(LinkMovementMethod.getInstance());
		policyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getString(R.string.termsofuse_url);
				String title = getString(R.string.policy_agreement_button_termsofuse);
				listener.onOpenWebPage(url, title);
			}
		});
		
		TextView highscoreWebsite = (TextView) view.findViewById(R.id.highscoreWebsite);
		highscoreWebsite.setClickable(true);
		highscoreWebsite.setMovementMethod(LinkMovementMethod.getInstance());
		highscoreWebsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getString(R.string.highscores_url);
				String title = getString(R.string.action_button_highscore);
				listener.onOpenWebPage(url, title);
			}
		});
		
		// Both drawables are tinted white by multiply, and the bar stays hidden until an upload
		// starts.
		spinner = (ProgressBar) view.findViewById(R.id.progressBar);
		spinner.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		spinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		spinner.setVisibility(View.GONE);
		
		// These are independent checks, so at most one matches. With no match the layout's text
		// and difficulty 0 remain.
		if (computerDifficulty.equals("NONE")) {
			highscoreDifficulty.setText("Keine");
			difficulty = 0;
		}
		
		if (computerDifficulty.equals("EASY")) {
			highscoreDifficulty.setText("Einfach");
			difficulty = 1;
		}
		
		if (computerDifficulty.equals("MEDIUM")) {
			highscoreDifficulty.setText("Mittel");
			difficulty = 2;
		}
		
		if (computerDifficulty.equals("HARD")) {
			highscoreDifficulty.setText("Schwer");
			difficulty = 3;
		}
		
		
		// Captured once for the URL. getDisplayLanguage gives the language name in the default
		// locale, for example "English".
		final String language = Locale.getDefault().getDisplayLanguage();
		final String model = Build.MODEL;
		final String androidsdk = String.valueOf(Build.VERSION.SDK_INT);
		final String installationHash = MainActivity.installationId;
		final String key = getString(R.string.auth_key);
		final String versionApp = MainActivity.versionName;
		
		Button buttonUpload = (Button) view.findViewById(R.id.highscoreUpload);
		buttonUpload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed before validation, so "  Max " counts as 3 characters.
				nickname = highscoreUser.getText().toString().trim();
				
				// The nickname is user input and is encoded so it cannot add query parameters
				urlToUpload = "https://www.tictactoe-highscores.example/" +
						"api.php?installationId=" + installationHash +
						"&language=" + language +
						"&model=" + model +
						"&androidsdk=" + androidsdk +
						"&nickname=" + Uri.encode(nickname) +
						"&points=" + points +
						"&difficulty=" + difficulty +
						"&key=" + key +
						"&appVersion=" + versionApp;
				
				// DEVELOPER_MODE: Off
				if (!MainActivity.developerMode) {
					// False means this streak's score was already sent, or an upload is still
					// running.
					if (MainActivity.allowUpload) {
						// Any one of these rejects the upload: difficulty 0, an empty name, a name
						// of 21 or more characters, or zero points.
						if (difficulty == 0 || nickname.equals("") || nickname.length() > 20 || MainActivity.pointsInRowIntX == 0) {
							Log.d("INFO", "Highscore wird nicht hochgeladen: FEHLER");
							listener.onSendErrorMessage("Highscore konnte nicht hochgeladen werden", "Du musst gegen den Computer spielen und einen gültigen Benutzernamen eingeben (min. 1 / max. 20 Zeichen)");
						} else {
							// updatedIsOnline is read right after this call, so only a value the
							// host sets during the call is seen here.
							listener.onUpdateIsOnline();
							if (MainActivity.updatedIsOnline) {
								// The remaining checks run in order: server reachable, no
								// maintenance, no required update. Each failure shows its own
								// message and leaves allowUpload true.
								if (MainActivity.connectionToServer) {
									if (!MainActivity.serverMaintenance) {
										if (!MainActivity.updateAppEssential) {
											Log.d("INFO", "Highscore wird hochgeladen");
											listener.onCreateToastLong("Wird hochgeladen...");
											spinner.setVisibility(View.VISIBLE);
											// Cleared before the request starts, so further taps
											// cannot send the same score again. A failed upload
											// sets it back to true.
											MainActivity.allowUpload = false;
											// The URL reaches doInBackground as urls[0].
											new DownloadWebPageTask().execute(urlToUpload);
										} else {
											Log.d("INFO", "Ein Update der App ist erforderlich");
											listener.onSendErrorMessage("App ist nicht aktuell", "Ein Update der App ist erforderlich um Highscores hochzuladen");
										}
									} else {
										Log.d("INFO", "Download failed: server maintenance");
										listener.onSendErrorMessage("Serverwartung", "Bitte versuche es später erneut");
									}
								} else {
									listener.onSendErrorMessage("Verbindungsproblem", "Es konnte keine Verbindung zum Server aufgebaut werden. Möglicherweise ist deine Internetverbindung zu langsam oder dein Signal zu schlecht. BITTE VERSUCHE ES ERNEUT oder starte die App neu!");
								}
							} else {
								Log.d("INFO", "Highscore wird nicht hochgeladen: no network connection");
								listener.onSendErrorMessage("Highscore konnte nicht hochgeladen werden", "Du benötigst eine Internetverbindung");
							}
						}
					} else {
						// Reached when allowUpload is false, so no request is made.
						listener.onCreateToastShort("Du musst weiterspielen um weitere Highscores hochzuladen");
					}
				} else {
					// DEVELOPER_MODE: On = kein Upload möglich
					listener.onCreateToastShort("Für Cheater ist hier kein Platz");
					// In developer mode nothing is uploaded and the panel is closed.
					listener.onClearContainer();
				}
			}
		});
		
		return view;
	}
	
	/**
	 * download runs off the UI thread, and its result is handed to onUploadSuccess on the UI
	 * thread. onPreExecute and updateProgress do nothing, and publishProgress is never called.
	 */
	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(String... urls) {
			return download(urls);
		}
		
		@Override
		protected void onProgressUpdate(Void... progress) {
			updateProgress(progress);
		}
		
		@Override
		protected void onPostExecute(String result) {
			onUploadSuccess(result);
		}
		
		protected String download(String... urls) {
			// A new client is created for each upload.
			OkHttpClient client = new OkHttpClient();
			
			// Request wird erstellt
			Request request = new Request.Builder()
					.url(urls[0])
					.build();
			
			// Code wird ausgeführt
			Response response = null;
			try {
				// An IOException leaves response null, which ends in the failure marker.
				response = client.newCall(request).execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Prüfen ob Response OK ist
			if (response != null && response.isSuccessful()) {
				try {
					// string() reads the whole body and closes it.
					return response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
					return "Download failed";
				}
			}
			// Non-success responses such as a 500 are closed and their body is discarded.
			if (response != null) {
				response.close();
			}
			
			// onUploadSuccess compares the result with this marker by exact match, so a server
			// body equal to it would also count as a failure.
			return "Download failed";
		}
		
		protected void updateProgress(Void... progress) {
		}
		
		/**
		 * Runs on the UI thread once download has returned. After a success it keeps the trimmed
		 * nickname as the prefilled name for the next time this panel opens; after a failure the
		 * panel stays open and the score may be sent again.
		 */
		protected void onUploadSuccess(String result) {
			// On failure the spinner is hidden and allowUpload is set back to true before the
			// error is shown.
			if (result.equals("Download failed")) {
				spinner.setVisibility(View.INVISIBLE);
				MainActivity.allowUpload = true;
				listener.onSendErrorMessage("Highscore konnte nicht hochgeladen werden", "Bitte versuche es später erneut");
				return;
			}
			Log.d("INFO", "Highscore erfolgreich hochgeladen");
			MainActivity.playerName = nickname;
			spinner.setVisibility(View.INVISIBLE);
			// The panel is closed before the success message is sent.
			listener.onClearContainer();
			listener.onSendErrorMessage("Highscore", "Erfolgreich hochgeladen");
		}
	}
}
