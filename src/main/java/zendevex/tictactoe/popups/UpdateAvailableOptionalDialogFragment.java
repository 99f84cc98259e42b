package zendevex.tictactoe.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import zendevex.tictactoe.listener.OnDialogListener;

/**
 * Update prompt that may be put off: "Herunterladen" asks the host to download the update, "Später"
 * only closes it.
 */
public class UpdateAvailableOptionalDialogFragment extends DialogFragment {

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

        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("Neue Version verfügbar");
        builder.setMessage("Ein Update ist verfügbar. Jetzt herunterladen?");

        builder.setPositiveButton("Herunterladen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialogListener.onStartDownloadApp();
            }
        });

        builder.setNegativeButton("Später", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getDialog().cancel();
            }
        });

        return builder.create();
    }
}
