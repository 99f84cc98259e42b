package zendevex.tictactoe.popups;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zendevex.tictactoe.R;
import zendevex.tictactoe.listener.OnDialogListener;

/**
 * Asks for one or two players. Host buttons are locked while it is shown.
 */
public class ChoosePlayerDialogFragment extends DialogFragment {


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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the Layout: das erstelle Layout in der XML - Datei "choose_player_dialog" wird
        // @param inflater: Benötigte LayoutInflater
        // @param container: Welche ViewGroup wird verwendet? -> null
        View v = inflater.inflate(R.layout.choose_player_dialog, null);

        // Host buttons are locked as soon as the view is built. Both choice handlers below call
        // onReLockButtons to undo this.
        dialogListener.onLockButtons();

        v.findViewById(R.id.player2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("INFO", "Choosed 2 Player Mode");

                // Two-player mode needs no further dialog, so this only unlocks the buttons and
                // closes.
                dialogListener.onReLockButtons();

                getDialog().cancel();
            }
        });

        //Wird ID "player1" geklickt, dann wird der "Computer Dialog" geöffnet
        v.findViewById(R.id.player1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("INFO", "Choosed 1 Player Mode");

                dialogListener.onReLockButtons();

                // The computer menu is opened before this dialog is cancelled.
                dialogListener.onOpenComputerMenu();

                getDialog().cancel();
            }
        });


        return v;
    }




}
