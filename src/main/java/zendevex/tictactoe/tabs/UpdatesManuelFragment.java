package zendevex.tictactoe.tabs;

import android.support.v4.app.Fragment;

/**
 * Page "MANUELL" of MainActivity.setupViewPager.
 */
public class UpdatesManuelFragment extends Fragment {
}
