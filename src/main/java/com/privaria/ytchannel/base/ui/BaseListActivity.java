/*
 * Once BaseViewModelActivity has made the view model and inflated _base_list, setViewDataBinding
 * links that view model to the RecyclerView. The view model reports row changes through
 * onListDataChanged, which forwards them to the adapter the subclass installed. Paging comes from
 * the view model's scroll listener.
 */
package com.privaria.ytchannel.base.ui;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.vm.BaseViewModelList;
import com.privaria.ytchannel.listener.Listener;
import com.privaria.ytchannel.listener.ListDataListener;

import java.util.List;

public abstract class BaseListActivity extends BaseViewModelActivity implements Listener, ListDataListener{

    private BaseViewModelList listViewModel;

    public RecyclerView recyclerView;

    protected abstract void setUpRecyclerView(RecyclerView recyclerView);

    @Override
    protected int getLayoutInflate() {
        // _base_list must contain R.id.rcv_data, which setViewDataBinding looks up.
        return R.layout._base_list;
    }

    protected void onDestroy(){
        super.onDestroy();
        // listViewModel is assigned only in setViewDataBinding.
        listViewModel.onDestroy();
    }

    /**
     * The view model calls this with the rows and the refresh flag. recyclerView must already hold
     * a BaseListAdapter, so this only works after setUpRecyclerView has run.
     */
    @Override
    public void onListDataChanged(List<?> list, boolean isRefresh) {
        ((BaseListAdapter) recyclerView.getAdapter()).updateData(list, isRefresh);
    }

    @Override
    protected void setViewDataBinding(ViewDataBinding binding) {
        // viewModel must be a BaseViewModelList
        listViewModel = (BaseViewModelList) viewModel;
        listViewModel.setDataListener(this);

        this.binding = binding;
        // This replaces the base version instead of calling it, so it repeats that version's two
        // steps itself.
        this.binding.setVariable(1, viewModel);

        recyclerView = binding.getRoot().findViewById(R.id.rcv_data);
        // The layout manager is set before setUpRecyclerView, where the subclass attaches its
        // adapter. onListDataChanged casts that adapter to BaseListAdapter.
        recyclerView.setLayoutManager(listViewModel.getLayoutManager());
        recyclerView.addOnScrollListener(listViewModel.getLoadMoreListener());

        setUpRecyclerView(recyclerView);
    }

}
