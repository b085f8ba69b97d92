package com.landelio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.landelio.listeners.BaseListener;
import com.landelio.presenter.MCQPresenter;

/**
 * A tab of a category screen: reads its category property from the arguments ("cat_property")
 * before the subclass builds its view, and sets up the UI once the view exists.
 */
public abstract class MCQBaseFragment extends Fragment implements BaseListener.View {
    protected MCQPresenter presenter;

    public abstract void onRefreshFragment();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = ViewModelProviders.of(this).get(MCQPresenter.class);
        presenter.init(null, getArguments(), "cat_property");
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }
}
