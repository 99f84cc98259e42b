/*
 * After a round, shows the result read from MainActivity's static flags: singleplayer,
 * haveWinnerX, haveWinnerO and unentschieden. Continue calls onNewround, upload calls
 * onShowHighscoreUpload, and pause only closes; every button then cancels the dialog. The three
 * result flags are checked in order X, O, draw, and each one that is set overwrites the text. So
 * if more than one is true, the last set one wins. The highscore lines and the upload button
 * appear only in singleplayer when pointsInRowIntX is not 0 and pointsInRowBreak is true.
 */
package zendevex.tictactoe.popups;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zendevex.tictactoe.MainActivity;
import zendevex.tictactoe.R;
import zendevex.tictactoe.listener.OnDialogListener;

public class NewroundDialogFragment extends DialogFragment {


    /**
     * Host activity bound in onAttach; the click handlers send the round and upload actions
     * through it.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the Layout: das erstelle Layout in der XML - Datei "newround_dialog" wird
        // @param inflater: Benötigte LayoutInflater
        // @param container: Welche ViewGroup wird verwendet? -> null
        View v = inflater.inflate(R.layout.newround_dialog, null);

        // Wird ID "buttonContinue" geklickt, dann wird eine neue Runde gestartet
        v.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host starts the new round before the dialog is cancelled.
                dialogListener.onNewround();
                getDialog().cancel();
            }
        });
        // Wird ID "buttonPause" geklickt, dann wird der Dialog geschlossen
        v.findViewById(R.id.buttonPause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

        // Declared final so the click handler can reference it and the visibility check at the end
        // can reuse it.
        final View buttonUpload = v.findViewById(R.id.buttonUpload);
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogListener.onShowHighscoreUpload();
                getDialog().cancel();
            }
        });


        TextView winnerText = (TextView) v.findViewById(R.id.winnerText);

        ImageView winnerImage = (ImageView) v.findViewById(R.id.winnerImage);

        TextView winnerHighscorePart1 = (TextView) v.findViewById(R.id.winnerHighscorePart1);

        TextView winnerHighscorePart2 = (TextView) v.findViewById(R.id.winnerHighscorePart2);

        // Default image. If no result flag is set, it stays the O image next to whatever text the
        // layout holds.
        winnerImage.setImageResource(R.drawable.o);

        // In singleplayer the text is worded from the user's side: X winning shows a win, O
        // winning shows a loss. The image is hidden in every case.
        if (MainActivity.singleplayer) {

            if (MainActivity.haveWinnerX) {
                winnerText.setText("Gewonnen !");
                winnerImage.setVisibility(View.GONE);
            }

            if (MainActivity.haveWinnerO) {
                winnerText.setText("Verloren !");
                winnerImage.setVisibility(View.GONE);
            }

            if (MainActivity.unentschieden) {
                winnerText.setText("Unentschieden !");
                winnerImage.setVisibility(View.GONE);
            }
        } else {
            // In two-player mode the text names a winner and the X or O image shows which one; a
            // draw hides the image.
            if (MainActivity.haveWinnerX){
                winnerText.setText("Gewinner ist");
                winnerImage.setImageResource(R.drawable.x);
                winnerImage.setVisibility(View.VISIBLE);
            }
            if (MainActivity.haveWinnerO){
                winnerText.setText("Gewinner ist");
                winnerImage.setImageResource(R.drawable.o);
                winnerImage.setVisibility(View.VISIBLE);
            }
            if (MainActivity.unentschieden){
                winnerText.setText("Unentschieden !");
                winnerImage.setVisibility(View.GONE);
            }

        }



        // Example: singleplayer with pointsInRowIntX at 3 and pointsInRowBreak true shows both
        // highscore lines and the upload button. With pointsInRowIntX at 0, or in two-player mode,
        // they are hidden.
        if (MainActivity.singleplayer && MainActivity.pointsInRowIntX != 0 && MainActivity.pointsInRowBreak) {
            winnerHighscorePart1.setVisibility(View.VISIBLE);
            winnerHighscorePart2.setVisibility(View.VISIBLE);
            buttonUpload.setVisibility(View.VISIBLE);
        } else {
            winnerHighscorePart1.setVisibility(View.GONE);
            winnerHighscorePart2.setVisibility(View.GONE);
            // The text parts use GONE and collapse, while the button uses INVISIBLE and keeps its
            // space in the layout.
            buttonUpload.setVisibility(View.INVISIBLE);
        }

        return v;
    }


}
