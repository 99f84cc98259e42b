package zendevex.tictactoe.tabs;

import android.support.v4.app.Fragment;

/**
 * Page "AUTOMATISCH" of MainActivity.setupViewPager.
 */
public class UpdatesAutoFragment extends Fragment {
}
