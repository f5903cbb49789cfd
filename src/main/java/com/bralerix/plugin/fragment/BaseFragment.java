/*
 * Template fragment: subclasses name a layout and set up their views. onCreateView inflates the
 * layout without attaching it to the container, and setupViews runs from onViewCreated, so
 * findView can already reach the inflated views.
 */
package com.bralerix.plugin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that inflates getLayoutId() and then sets up its views.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void setupViews(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(savedInstanceState);
    }

    /**
     * Works only while the fragment has a view; outside that span getView returns null and this
     * call throws.
     */
    protected View findView(int id) {
        return getView().findViewById(id);
    }
}
