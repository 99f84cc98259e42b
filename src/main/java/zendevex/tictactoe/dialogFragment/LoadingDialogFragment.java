/*
 * Shows a start screen with a hidden progress bar, a start button and an app image. While the
 * screen is up, MainActivity's static flags mark it as active and keep the menu locked. Tapping
 * either the button or the image shows the bar and flips both flags back. It then asks the host,
 * through OnDialogListener, to clear its container and open the player-choice dialog. The host
 * activity must implement that interface or attaching fails.
 */
package zendevex.tictactoe.dialogFragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import zendevex.tictactoe.MainActivity;
import zendevex.tictactoe.R;
import zendevex.tictactoe.listener.OnDialogListener;

public class LoadingDialogFragment extends DialogFragment {
    /**
     * Kept as a field so both click handlers can show it after onCreateView has set it up.
     */
    private ProgressBar loadingBar;

    /**
     * The host activity, cast in onAttach; onAttach runs before onCreateView, so the click
     * handlers can rely on it being set.
     */
    OnDialogListener dialogListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the host activity implemented the callback interface
        try {
            // Instantiate the OnDialogListener so we can send events to the host
            dialogListener = (OnDialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement OnDialogListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Static state shared with MainActivity: both values stay like this until a tap in
        // onCreateView reverses them.
        MainActivity.loadingScreenActive = true;
        MainActivity.menuAccess = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the Layout: das erstelle Layout in der XML - Datei "loading_dialog" wird
        // @param inflater: Benötigte LayoutInflater
        // @param container: Welche ViewGroup wird verwendet? -> null
        View v = inflater.inflate(R.layout.loading_dialog, null);

        loadingBar = (ProgressBar) v.findViewById(R.id.loadingProgress);
        // The same filter goes on the determinate and the indeterminate drawable, since the bar
        // may draw either one.
        loadingBar.getProgressDrawable().setColorFilter(
                Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

        loadingBar.getIndeterminateDrawable().setColorFilter(
                Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

        // Stays hidden until a tap; it is then shown as feedback while the host swaps its content.
        loadingBar.setVisibility(View.INVISIBLE);

        Button button = (Button) v.findViewById(R.id.buttonStartGame);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("INFO", "Start the game");

                loadingBar.setVisibility(View.VISIBLE);


                // The flags change before the listener calls, so host code run by those calls
                // already sees the loading screen as gone and the menu as open.
                MainActivity.loadingScreenActive = false;
                MainActivity.menuAccess = true;

                // Clears the host's container first and then opens the player-choice dialog.
                dialogListener.onClearContainer();
                dialogListener.onOpenChoosePlayerDialog();


            }
        });

        View imageView = v.findViewById(R.id.loadingAppImage);

        // Does exactly what the start button does, so a change to one handler should be made in
        // both.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("INFO", "Start the game");

                loadingBar.setVisibility(View.VISIBLE);

                MainActivity.loadingScreenActive = false;
                MainActivity.menuAccess = true;

                dialogListener.onClearContainer();
                dialogListener.onOpenChoosePlayerDialog();


            }
        });



        return v;
    }


}
