package zendevex.tictactoe.dialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zendevex.tictactoe.MainActivity;
import zendevex.tictactoe.R;
import zendevex.tictactoe.listener.OnDialogListener;

/**
 * Info panel showing the version. Touching the credits overlay counts toward unlocking the
 * developer mode.
 */
public class InfoDialogFragment extends Fragment {
	
	public static final String DEV_MODE_ACCESS = "devmodeaccess";
	
	// Use this instance of the interface to deliver action events
	OnDialogListener listener;
	
	// Number of touches on the credits overlay before the developer mode is unlocked
	int accessCounter = 0;
	private boolean accessWindowDeveloperMode = false;
	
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
	@Override
	public View onCreateView(final LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.info_dialog, null);
		// If this is already true, touches on the overlay are ignored and no unlock is sent.
		accessWindowDeveloperMode = getArguments().getBoolean(DEV_MODE_ACCESS);
		
		TextView infoVersion = (TextView) view.findViewById(R.id.infoVersion);
		infoVersion.setText("Version: " + MainActivity.versionName);
		
		TextView overlay = (TextView) view.findViewById(R.id.infoOverlayCredits);
		overlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!accessWindowDeveloperMode) {
					// The first 9 events only raise the counter; the 10th sends
					// onDeveloperModeUnlock once. Every MotionEvent counts, so a single tap (down
					// plus up) adds at least two.
					if (accessCounter < 9) {
						accessCounter = accessCounter + 1;
						Log.d("INFO", "accessCounter: " + accessCounter);
					} else {
						accessWindowDeveloperMode = true;
						listener.onDeveloperModeUnlock();
					}
				}
				// Returning false leaves the event unconsumed, so the overlay's own touch handling
				// still runs.
				return false;
			}
		});
		
		Button buttonCopyright = (Button) view.findViewById(R.id.buttonCopyright);
		buttonCopyright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShowCopyright();
			}
		});
		
		return view;
	}
}
