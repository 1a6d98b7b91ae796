/*
 * Fragment base that drives a BaseViewModel through a data-binding layout. onCreate runs initData
 * before any view exists, and onCreateView inflates the binding. onViewCreated then creates and
 * binds the view model, sets the options menu from it, calls initViews and may send the first data
 * request. Later lifecycle callbacks and menu selections are forwarded to the view model. The
 * first request goes out at most once per view, either from onViewCreated or when the fragment
 * becomes visible while resumed.
 */
package com.privaria.ytchannel.base.ui;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.privaria.ytchannel.base.vm.BaseViewModel;

public abstract class BaseViewModelFragment extends Fragment {

    protected ViewDataBinding binding;
    protected BaseViewModel viewModel;

    protected Context context;
    /**
     * Set once the first getData call is made for the current view; cleared in onCreateView.
     */
    private boolean mDataRequested;
    private boolean mUserVisible = true;

    /**
     * createViewModel must come first because bindViewModel reads viewModel, and both rely on
     * binding, which onCreateView has already set.
     */
    private void initViewModel() {
        viewModel = createViewModel();
        bindViewModel();
    }

    /**
     * Requests only when the user-visible hint is true and setUserVisible(false) has been called.
     * Example: hint true, mUserVisible false, nothing requested yet, so getData(1) runs and the
     * flag is set, and a later visibility change does nothing.
     */
    private void loadDataIfVisible() {
        if (getUserVisibleHint() && !mUserVisible) {
            if (!mDataRequested) {
                viewModel.getData(1);
                mDataRequested = true;
            }
        }
    }

    private void updateMenuOption() {
        if (viewModel.isHasMenuOption()) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
    }

    /**
     * layout resource inflated through data binding
     *
     * @return
     */
    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    // while true, the first data request is held back
    public void setUserVisible(boolean userVisible) {
        this.mUserVisible = userVisible;
    }

    protected abstract void initData();


    protected abstract BaseViewModel createViewModel();

    /**
     * CONTROL anh DATA in layout
     */
    protected void bindViewModel() {
        binding.setVariable(1, viewModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        initData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (viewModel.isHasMenuOption()) {
            // Removes items already in the menu, so only the view model's menu layout is shown.
            menu.clear();
            inflater.inflate(viewModel.getMenuLayout(), menu);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // A recreated view, for example after onDestroyView, may send its first request again.
        mDataRequested = false;
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewModel is null until onViewCreated has run, so a callback that arrives earlier or
        // without a view skips it.
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewModel != null) {
            viewModel.onDestroyView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No null check here: the menu is only enabled by updateMenuOption after the view model
        // exists. The item is passed to the superclass too, whatever the view model does with it.
        viewModel.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewModel != null) {
            viewModel.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViewModel();
        // Must follow initViewModel because the menu flag comes from the view model.
        updateMenuOption();

        initViews(view);

        // to check this MUST request data or not
        loadDataIfVisible();
    }

    /**
     * this function is overide to check a fragment will show to user or not.
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // check to a fragment will visible to user or not
        if (isVisibleToUser && isResumed()) {
            // Covers a fragment that becomes visible after its view was created; before it is
            // resumed, only onViewCreated makes this check.
            loadDataIfVisible();
        }
    }
}
