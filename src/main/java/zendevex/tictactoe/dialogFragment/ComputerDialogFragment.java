package zendevex.tictactoe.dialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import zendevex.tictactoe.R;
import zendevex.tictactoe.listener.OnDialogListener;

/**
 * Panel that reports the chosen computer difficulty to the host activity. Each button only
 * forwards a single callback to the listener.
 */
public class ComputerDialogFragment extends Fragment {
	
	// Use this instance of the interface to deliver action events
	OnDialogListener listener;
	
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
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		
		// With a null parent, the layout_* attributes on the layout's root element are ignored.
		View view = inflater.inflate(R.layout.computer_dialog, null);
		
		
		// Dialog - Difficulty Level
		// -------------------------
		
		Button buttonComputerEasy = (Button) view.findViewById(R.id.buttonComputerEasy);
		buttonComputerEasy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onComputerEasy();
			}
		});
		
		Button buttonComputerMedium = (Button) view.findViewById(R.id.buttonComputerMedium);
		buttonComputerMedium.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onComputerMedium();
			}
		});
		
		Button buttonComputerHard = (Button) view.findViewById(R.id.buttonComputerHard);
		buttonComputerHard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onComputerHard();
			}
		});
		
		Button buttonComputerOff = (Button) view.findViewById(R.id.buttonComputerOff);
		buttonComputerOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the "off" button also asks the host to clear the container. The difficulty
				// buttons leave the panel on screen.
				listener.onComputerOff();
				listener.onClearContainer();
			}
		});
		return view;
	}
}
