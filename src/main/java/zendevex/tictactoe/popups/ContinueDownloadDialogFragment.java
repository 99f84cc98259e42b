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

/**
 * Warning shown before a download that may use mobile data. Confirming records the choice and
 * starts the download through the host.
 */
public class ContinueDownloadDialogFragment extends DialogFragment {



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

        builder.setTitle("Warnung!");

        builder.setMessage("Wenn Sie nicht mit einem WLAN verbunden sind, können Datenübertragungsgebühren anfallen. Über Mobile Datenverbindung herunterladen?");

        // This custom layout is shown in addition to the title and message set above.
        View view = inflater.inflate(R.layout.continuedownload_dialog, null);


        builder.setView(view)
                .setPositiveButton("WEITER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        // The flag is set before the callback, so it is already true while
                        // onStartDownloadApp runs.
                        MainActivity.continueDownload = true;
                        dialogListener.onStartDownloadApp();

                    }
                })
                // Wird "ABBRECHEN" geklickt, dann wird der Dialog abgebrochen
                .setNegativeButton("ABBRECHEN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // getDialog() returns the AlertDialog built below, so this closes this
                        // fragment's dialog.
                        getDialog().cancel();
                    }
                });

        // Erstelle ein AlertDialog aus dem Builder
        return builder.create();
    }
}
