/*
 * Fragment base for a list screen backed by a BaseViewModelList. After the base class creates the
 * view model, bindViewModel casts it, registers this fragment as its data listener and binds it to
 * the layout. initViews then takes the layout manager and load-more scroll listener from it before
 * the subclass configures the RecyclerView. Lists the view model reports through onListDataChanged
 * go to the adapter's updateData.
 */
package com.privaria.ytchannel.base.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.vm.BaseViewModelList;
import com.privaria.ytchannel.listener.Listener;
import com.privaria.ytchannel.listener.ListDataListener;

import java.util.List;

public abstract class BaseListFragment extends BaseViewModelFragment implements ListDataListener {

    public RecyclerView recyclerView;
    protected Listener dataListener;

    protected BaseViewModelList listViewModel;


    protected abstract void setUpRecyclerView(RecyclerView recyclerView);

    /**
     * Any override must still contain a RecyclerView with id rcv_data, which initViews looks up.
     */
    protected int getLayoutId() {
        return R.layout._base_list;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rcv_data);
        recyclerView.setLayoutManager(listViewModel.getLayoutManager());
        recyclerView.addOnScrollListener(listViewModel.getLoadMoreListener());

        // Called last, so the subclass sees the layout manager and scroll listener already
        // installed; it must set an adapter extending BaseListAdapter, because onListDataChanged
        // casts to that type.
        setUpRecyclerView(recyclerView);
    }

    public void setDataListener(Listener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * CONTROL anh DATA in layout
     */
    @Override
    protected void bindViewModel() {
        // Runs from onViewCreated before initViews, so listViewModel is already set when initViews
        // reads its layout manager. A view model that is not a BaseViewModelList throws
        // ClassCastException here.
        listViewModel = (BaseViewModelList) viewModel;
        // From here on, list results from the view model arrive in onListDataChanged.
        listViewModel.setDataListener(this);


        binding.setVariable(1, listViewModel);
    }


    /**
     * isRefresh true replaces the adapter's rows and false appends them. The recycler view must
     * already hold its adapter when this is called.
     */
    @Override
    public void onListDataChanged(List<?> list, boolean isRefresh) {
        ((BaseListAdapter) recyclerView.getAdapter()).updateData(list, isRefresh);
    }

}
