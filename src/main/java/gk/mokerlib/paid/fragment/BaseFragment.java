package gk.mokerlib.paid.fragment;

import androidx.fragment.app.Fragment;

/**
 * A paid-module fragment that its host can ask to reload.
 */
public abstract class BaseFragment extends Fragment {
    public abstract void onRefreshFragment();
}
