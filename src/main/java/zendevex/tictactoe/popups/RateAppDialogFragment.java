package zendevex.tictactoe.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zendevex.tictactoe.MainActivity;
import zendevex.tictactoe.R;
import zendevex.tictactoe.listener.OnDialogListener;

/**
 * Asks for a store rating. "Bewerten" notifies the host and opens the store page. "Später" only
 * sets rateAppLater and closes.
 */
public class RateAppDialogFragment extends DialogFragment {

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
        // Inflate the Layout: das erstelle Layout in der XML - Datei "update_dialog" wird
        // @param inflater: Benötigte LayoutInflater
        // @param container: Welche ViewGroup wird verwendet? -> null
        View v = inflater.inflate(R.layout.update_dialog, null);

        // The changelog text starts hidden. Pressing the show button swaps the button for the
        // text.
        final TextView changelogText = (TextView) v.findViewById(R.id.changelog_text);
        changelogText.setVisibility(View.INVISIBLE);
        final Button changelogButton = (Button) v.findViewById(R.id.button_changelog_show);
        changelogButton.setVisibility(View.VISIBLE);
        changelogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changelogButton.setVisibility(View.INVISIBLE);
                changelogText.setVisibility(View.VISIBLE);
            }
        });

        // Shown as a dialog, the AlertDialog of onCreateDialog brings its own content; a view set
        // into it before it is created makes it throw on older devices.
        return getShowsDialog() ? null : v;
    }

    @Override
    public Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        //Erstellt neuen Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("App Bewerten");

        builder.setMessage("Könntest du dir kurz Zeit nehmen und die App im Play Store bewerten?");


        builder.setPositiveButton("Bewerten", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The host is notified before the store link is opened, so it is notified even if
                // the launch below throws.
                dialogListener.onRatedApp();

                String appPackageName = getActivity().getApplicationContext().getPackageName(); // package name of the app
                final String uri = "market://details?id=" + appPackageName;
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // NEW_TASK with MULTIPLE_TASK and NEW_DOCUMENT opens the target in its own task.
                // NO_HISTORY keeps it off the history stack once the user leaves it.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent is first restricted to the Play Store app. On
                // ActivityNotFoundException the restriction is cleared and any handler of the
                // market URI is used. If none exists, nothing is opened.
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

            }
        });

        builder.setNegativeButton("Später", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The flag is set before closing, so the host can tell a deferral apart from a
                // rating.
                MainActivity.rateAppLater = true;
                getDialog().cancel();
            }
        });

        return builder.create();
    }
}
