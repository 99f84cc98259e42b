/*
 * Shows a developer panel whose switches and buttons read and change game state kept in static
 * fields of MainActivity: the two score counters and the placement flag. The arguments supply the
 * starting developer-mode flag and the prefilled login and password. The host activity, cast to
 * OnDialogListener in onAttach, receives every mode change and message. The stats buttons act only
 * while developerMode is true and otherwise call onNoLogin. changeStatsX decides whether they
 * change statsX or statsO. onAttach must run before any click, because every handler uses
 * listener.
 */
package zendevex.tictactoe.dialogFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import zendevex.tictactoe.MainActivity;
import zendevex.tictactoe.R;
import zendevex.tictactoe.listener.OnDialogListener;

public class DeveloperDialogFragment extends Fragment {
	
	/**
	 * Argument keys. DEV_MODE is read as an int: 1 means developer mode is already on, and any
	 * other value, or a missing key (getInt returns 0), means off.
	 */
	public static final String DEV_MODE = "devmode";
	public static final String DEV_LOGIN = "login";
	public static final String DEV_PASSWORD = "password";
	
	// Use this instance of the interface to deliver action events
	OnDialogListener listener;

	/**
	 * Gates the three stats buttons. It starts from the DEV_MODE argument, is changed only by the
	 * on and off buttons, and belongs to this fragment instance alone.
	 */
	private boolean developerMode = false;
	/**
	 * True sends the stats buttons and the stats text to statsX, false to statsO. The switch sets
	 * it, and a checked switch selects O.
	 */
	private boolean changeStatsX = true;
	
	// Override the Fragment.onAttach() method to instantiate the OnDialogListener
	@Override
	public void onAttach(Context activity) {
		// A host without the interface fails here with a message naming it, instead of failing at
		// the first click.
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
	
	/**
	 * Kept as fields so the switch-on handler can read both inputs and clear them after a failed
	 * login.
	 */
	private EditText developerModeLoginName;
	private EditText developerModePasswordName;
	
	@Nullable
	@SuppressLint("SetTextI18n")
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.developer_dialog, null);
		
		// Dialog - Developer Mode
		// -----------------------
		
		final TextView visualizeText = (TextView) view.findViewById(R.id.developerModeVisualize);
		final TextView statsText = (TextView) view.findViewById(R.id.text_stats);
		
		developerModeLoginName = (EditText) view.findViewById(R.id.developerModeLoginName);
		developerModePasswordName = (EditText) view.findViewById(R.id.developerModePasswordName);

		// getArguments() must not be null: the fragment has to be created with a Bundle, or this
		// line throws a NullPointerException.
		developerMode = getArguments().getInt(DEV_MODE) == 1;

		String login = getArguments().getString(DEV_LOGIN);
		developerModeLoginName.setText(login);

		String password = getArguments().getString(DEV_PASSWORD);
		developerModePasswordName.setText(password);


		// The initial state of this switch is never set, so changeStatsX starts true and the text
		// shows statsX until the user toggles it. Each toggle rewrites the text at once.
		Switch switch_changeStats = (Switch) view.findViewById(R.id.switchChangeStats);
		switch_changeStats.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				changeStatsX = !checked;
				if (changeStatsX) {
					String s = String.valueOf(MainActivity.statsX);
					statsText.setText(s);
				} else {
					String s = String.valueOf(MainActivity.statsO);
					statsText.setText(s);
				}
			}
		});

		Switch switch_onlyPlaceAs = (Switch) view.findViewById(R.id.switchOnlyPlaceAs);
		// The switch shows the inverse of onlyPlaceAsX. Toggling writes the static field
		// immediately, with no developer-mode check.
		switch_onlyPlaceAs.setChecked(!MainActivity.onlyPlaceAsX);
		switch_onlyPlaceAs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				MainActivity.onlyPlaceAsX = !checked;
			}
		});
		
		// Same choice as in the switch handler. With the default true and statsX = 3, the text
		// shows "3".
		if (changeStatsX) {
			String s = String.valueOf(MainActivity.statsX);
			statsText.setText(s);
		} else {
			String s = String.valueOf(MainActivity.statsO);
			statsText.setText(s);
		}
		
		if (developerMode) {
			visualizeText.setText("Entwicklermodus: AN");
		} else {
			visualizeText.setText("Entwicklermodus: AUS");
		}
		
		Button developerModeSwitchOn = (Button) view.findViewById(R.id.developerModeSwitchOn);
		developerModeSwitchOn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both inputs are compared with fixed strings. equals is case-sensitive and the
				// input is not trimmed, so a trailing space makes the login fail.
				final String devLogin = developerModeLoginName.getText().toString();
				final String devPassword = developerModePasswordName.getText().toString();
				if (devLogin.equals("money") && devPassword.equals("dollar")) {
					
					visualizeText.setText("Entwicklermodus: AN");
					developerMode = true;
					// On success the host turns computer access off before developer mode goes on.
					// The off button reverses both in the opposite order.
					listener.onComputerAccessOff();
					listener.onDeveloperModeOn();
					listener.onSendErrorMessage("Login erfolgreich", "");
				} else {
					// A failed login clears both inputs but leaves developerMode as it was, so a
					// mode that is already on stays on.
					developerModeLoginName.setText("");
					developerModePasswordName.setText("");
					
					listener.onSendErrorMessage("Anmeldedaten falsch", "Die Kombination aus Login und Passwort ist falsch");
				}
			}
		});
		
		Button developerModeSwitchOff = (Button) view.findViewById(R.id.developerModeSwitchOff);
		developerModeSwitchOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				visualizeText.setText("Entwicklermodus: AUS");
				// Turning the mode off needs no credentials.
				developerMode = false;
				listener.onComputerAccessOn();
				listener.onDeveloperModeOff();
			}
		});
		
		Button buttonChangeStatsPlus = (Button) view.findViewById(R.id.buttonChangeStatsPlus);
		buttonChangeStatsPlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Example: with developerMode true, changeStatsX false and statsO = 2, statsO
				// becomes 3 and the text shows "3".
				if (developerMode) {
					if (changeStatsX) {
						Log.d("INFO", "X: +1");
						MainActivity.statsX++;
						String s = String.valueOf(MainActivity.statsX);
						statsText.setText(s);
					} else {
						Log.d("INFO", "O: +1");
						MainActivity.statsO++;
						String s = String.valueOf(MainActivity.statsO);
						statsText.setText(s);
					}
				} else {
					listener.onNoLogin();
				}
			}
		});
		
		Button buttonChangeStatsMinus = (Button) view.findViewById(R.id.buttonChangeStatsMinus);
		buttonChangeStatsMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (developerMode) {
					if (changeStatsX) {
						Log.d("INFO", "X: -1");
						// There is no lower bound, so statsX = 0 becomes -1.
						MainActivity.statsX = MainActivity.statsX - 1;
						String s = String.valueOf(MainActivity.statsX);
						statsText.setText(s);
					} else {
						Log.d("INFO", "O: -1");
						MainActivity.statsO = MainActivity.statsO - 1;
						String s = String.valueOf(MainActivity.statsO);
						statsText.setText(s);
					}
				} else {
					listener.onNoLogin();
				}
			}
		});
		
		Button buttonStatsReset = (Button) view.findViewById(R.id.buttonStatsReset);
		buttonStatsReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (developerMode) {
					if (changeStatsX) {
						Log.d("INFO", "X: Stats Reset");
						// Only the selected counter is reset to 0; the other one keeps its value.
						MainActivity.statsX = 0;
						String s = String.valueOf(MainActivity.statsX);
						statsText.setText(s);
					} else {
						Log.d("INFO", "O: Stats Reset");
						MainActivity.statsO = 0;
						String s = String.valueOf(MainActivity.statsO);
						statsText.setText(s);
					}
				} else {
					listener.onNoLogin();
				}
			}
		});
		
		return view;
	}
}
