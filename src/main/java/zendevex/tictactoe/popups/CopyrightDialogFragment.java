/*
 * Builds a stateless dialog in onCreateDialog from an AlertDialog.Builder tied to the hosting
 * activity, and needs no callback from the host.
 */
package zendevex.tictactoe.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

import zendevex.tictactoe.R;

/**
 * Shows the copyright line as SplashScreen builds it; "schließen" closes it.
 */
public class CopyrightDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Erstellt neuen Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Copyright");
        // The year is read from Calendar when the dialog is created, so it follows the device
        // clock and time zone.
        builder.setMessage("©" + Calendar.getInstance().get(Calendar.YEAR) + " " + getString(R.string.developer_name));

        builder.setPositiveButton("schließen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel() closes the dialog as a Back press would.
                getDialog().cancel();
            }
        });

        return builder.create();
    }
}
