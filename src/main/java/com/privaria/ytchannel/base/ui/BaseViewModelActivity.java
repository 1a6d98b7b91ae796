/*
 * onCreate runs the subclass hooks in a fixed order: onPrepareCreateView, then getViewModel, then
 * the bind into ToolbarConfig's contentLayout, then onViewCreated. viewModel therefore exists
 * before any binding, and every later lifecycle and menu callback dereferences it.
 */
package com.privaria.ytchannel.base.ui;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.privaria.ytchannel.base.vm.BaseViewModel;

/**
 * Activity whose content is inflated through a binding bound to its BaseViewModel. It forwards
 * lifecycle and menu events to that view model.
 */
public abstract class BaseViewModelActivity extends ToolbarConfig {

    protected ViewDataBinding binding;
    protected BaseViewModel viewModel;

    protected abstract BaseViewModel getViewModel();

    // layout resource inflated through data binding into the content
    protected abstract int getLayoutInflate();

    // runs once the content is bound
    protected abstract void onViewCreated();

    // runs before the view model is made and the content inflated
    protected abstract void onPrepareCreateView();

    /**
     * BaseListActivity overrides this. Variable 1 is the vm of every binding layout.
     */
    protected void setViewDataBinding(ViewDataBinding binding) {
        this.binding = binding;
        binding.setVariable(1, viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepareCreateView();
        viewModel = getViewModel();
        // super.onCreate must come first because it sets the frame and contentLayout. The content
        // is attached straight to that container, since the last argument is true.
        setViewDataBinding(DataBindingUtil.inflate(getLayoutInflater(), getLayoutInflate(), contentLayout, true));
        onViewCreated();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (viewModel.isHasMenuOption()) {
            getMenuInflater().inflate(viewModel.getMenuLayout(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The view model sees every item first. The result of super is returned whatever the view
        // model did.
        viewModel.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }
}
