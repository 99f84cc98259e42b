/*
 * Asks with yes and no buttons over the exit_dialog layout whether to leave. Yes finishes the host
 * activity, and no just cancels the dialog. It needs no listener, so any activity can host it.
 */
package zendevex.tictactoe.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import zendevex.tictactoe.R;

public class ExitDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Erstellt neuen Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies the frame for the custom
        // view.
        View view = inflater.inflate(R.layout.exit_dialog, null);
        builder.setView(view)

                .setPositiveButton("JA", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Ends the whole hosting activity, not only the dialog, which goes away
                        // with it.
                        getActivity().finish();
                    }
                })
                // Wird "NEIN" geklickt, dann wird der Dialog abgebrochen
                .setNegativeButton("NEIN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });

        // Erstelle ein AlertDialog aus dem Builder
        return builder.create();
    }


}
