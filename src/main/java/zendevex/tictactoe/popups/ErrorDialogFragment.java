/*
 * Shows an alert whose title and message come from MainActivity's static errorTitle and
 * errorMessage, with one close button that cancels it. The host must set both fields before
 * showing the fragment.
 */
package zendevex.tictactoe.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import zendevex.tictactoe.MainActivity;
import zendevex.tictactoe.R;
import zendevex.tictactoe.listener.OnDialogListener;

public class ErrorDialogFragment extends DialogFragment {


    /**
     * Bound to the host in onAttach; the cast fails with a ClassCastException if the host lacks
     * the interface.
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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Erstellt neuen Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Read once when the dialog is built; changing the static fields later does not alter a
        // dialog already on screen.
        builder.setTitle(MainActivity.errorTitle);
        builder.setMessage(MainActivity.errorMessage);

        // The error_dialog layout is set as a custom view and appears below the message.
        View view = inflater.inflate(R.layout.error_dialog, null);


        builder.setView(view)
                .setPositiveButton("schließen", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Cancelling also dismisses the dialog, so the user can leave it only
                        // through this button or the usual cancel gestures.
                        getDialog().cancel();

                    }
                });

        return builder.create();
    }
}
