package zendevex.tictactoe.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

import zendevex.tictactoe.listener.OnDialogListener;

/**
 * Update prompt whose only button opens the store page for this package and then asks the host to
 * close the app.
 */
public class UpdateAvailableEssentialDialogFragment extends DialogFragment {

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

        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Neue Version verfügbar");
        builder.setMessage("Ein Update ist erforderlich um fortzufahren!");


        builder.setPositiveButton("Im Play Store anzeigen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                String appPackageName = getActivity().getApplicationContext().getPackageName(); // package name of the app
                final String uri = "market://details?id=" + appPackageName;
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                // Same launch as in the rating dialog: the Play Store app first, then any handler
                // of the market URI on ActivityNotFoundException.
                goToMarket.setPackage("com.android.vending"); // then try to open the Play Store
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    //if the Play Store doesn't exist, open with another app
                    goToMarket.setPackage(null);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException noStore) {
                        noStore.printStackTrace();
                    }
                }
                // Runs after the store launch, so the host closes the app even if the user returns
                // without updating or no app could open the store.
                dialogListener.onCloseApp();

            }
            });

        return builder.create();
    }
}
