/*
 * Base for fragments that a host asks to refresh through onRefreshFragment.
 */
package gk.mokerlib.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseFragmentGK extends Fragment {

    public abstract void onRefreshFragment();
}
