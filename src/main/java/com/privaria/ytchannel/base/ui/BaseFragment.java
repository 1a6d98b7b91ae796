package com.privaria.ytchannel.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Context self;
    private boolean resumedOnce;

    // region create view
    // layout resource inflated as the fragment's view
    protected abstract int getLayoutId();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
    }

    // endregion

    // region data
    // set up the views once the fragment's view is created
    protected abstract void initViews(View view);

    // init data, called from onCreate
    protected void initialize() {
    }

    // endregion
    // runs on the first onResume only
    protected void onFirstResume() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!resumedOnce) {
            resumedOnce = true;
            onFirstResume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = getActivity();

        // Runs once per fragment instance, before any view exists. initViews instead runs each
        // time the view is recreated.
        initialize();
    }
}
