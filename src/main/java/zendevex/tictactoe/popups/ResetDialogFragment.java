package zendevex.tictactoe.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import zendevex.tictactoe.R;
import zendevex.tictactoe.listener.OnDialogListener;

/**
 * Reset confirmation. "JA" calls onReset on the host and "NEIN" closes without any change.
 */
public class ResetDialogFragment extends DialogFragment {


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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Erstellt neuen Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.reset_dialog, null);
        builder.setView(view)
                //Wird "JA" geklickt wird das Spiel neugestartet
                .setPositiveButton("JA", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // No explicit cancel is needed: an AlertDialog button closes the dialog
                        // itself after its click handler returns.
                        dialogListener.onReset();
                    }
                })
                // Wird "NEIN" geklickt, dann wird der Dialog abgebrochen
                .setNegativeButton("NEIN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling triggers no listener callback, so nothing is reset.
                        getDialog().cancel();
                    }
                });

        // Erstelle ein AlertDialog aus dem Builder
        return builder.create();
    }


}
