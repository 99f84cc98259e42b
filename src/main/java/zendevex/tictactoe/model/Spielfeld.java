/*
 * A RelativeLayout for the board, holding one player field for X and one for O. Its three
 * constructors pass straight to RelativeLayout, so it can be built in code or inflated from XML.
 */
package zendevex.tictactoe.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Spielfeld extends RelativeLayout {

    private Spieler spielerX;   //Spieler ist X
    private Spieler spielerO;   //Spieler ist O

    public Spielfeld(Context context) {
        super(context);
    }

    public Spielfeld(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Spielfeld(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
