/*
 * The rows live in mDatas, and the adapter receives that same list by reference through
 * getListData, so it sees each change once the listener is told. The paging state (currentPage,
 * pageCount, isLoadingMore) is shared between the scroll listener, which starts a request, and
 * checkLoadingMoreComplete, which ends it. isDataAvailable is recomputed on every add or replace.
 */
package com.privaria.ytchannel.base.vm;

import android.content.Context;
import android.databinding.ObservableInt;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privaria.ytchannel.listener.ItemClickListener;
import com.privaria.ytchannel.listener.ListDataListener;
import com.privaria.ytchannel.listener.Listener;

import java.util.ArrayList;
import java.util.List;

/**
 * View model of a list screen. It owns the rows (the adapter reads this same list) and tells its
 * ListDataListener of every change; pages are asked for as the user scrolls to the last row.
 */
public abstract class BaseViewModelList extends BaseViewModel implements ItemClickListener {

    protected ArrayList<Object> mDatas = new ArrayList<>();
    // visibility of the no-data view: shown while the list is empty
    public ObservableInt isDataAvailable = new ObservableInt(View.VISIBLE);
    private ListDataListener dataListener;
    /**
     * Pages count from 1. While pageCount is also 1, no further page is requested until
     * checkLoadingMoreComplete reports more.
     */
    private int currentPage = 1;
    private int pageCount = 1;
    private boolean isLoadingMore;

    public BaseViewModelList(Context self) {
        super(self);
    }

    public BaseViewModelList(Context self, Bundle bundle) {
        super(self, bundle);
    }

    public List<Object> getListData() {
        return mDatas;
    }

    /**
     * The listener hears of the rows before they are appended, as the adapter announces them at
     * the current end of this list.
     */
    public void addListData(List<?> list) {
        if (dataListener != null) {
            dataListener.onListDataChanged(list, true);
        }
        mDatas.addAll(list);
        // This is recomputed after the append, so an empty page added to an empty list keeps the
        // no-data view shown.
        isDataAvailable.set(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setListData(List<?> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataChanged(false);
    }

    // isRefresh false redraws every row of the list
    public void notifyDataChanged(boolean isRefresh) {
        if (dataListener != null) {
            dataListener.onListDataChanged(mDatas, isRefresh);
        }
        isDataAvailable.set(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * pageCount is the number of pages there are: while more remain, scrolling to the last row
     * asks getData for the next page.
     */
    public void checkLoadingMoreComplete(int pageCount) {
        this.pageCount = pageCount;
        isLoadingMore = false;
    }

    public RecyclerView.OnScrollListener getLoadMoreListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any override of getLayoutManager must return a LinearLayoutManager or a subclass
                // of it, or this cast fails.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: pageCount 3, currentPage 1 and 20 rows. Scrolling down until position
                // 19 is the last visible row sets the flag, makes currentPage 2 and calls
                // getData(2). Further scrolls do nothing until checkLoadingMoreComplete clears the
                // flag, and once currentPage reaches 3 no more requests follow.
                if (dy > 0 && !isLoadingMore && currentPage < pageCount
                        && layoutManager.findLastVisibleItemPosition() == mDatas.size() - 1) {
                    isLoadingMore = true;
                    currentPage++;
                    getData(currentPage);
                }
            }
        };
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(self);
    }

    public void setDataListener(ListDataListener dataListener) {
        this.dataListener = dataListener;
    }

    // the listener the rows report to
    public Listener getActionListener() {
        return this;
    }

    /**
     * Row clicks do nothing unless a subclass overrides this.
     */
    @Override
    public void onItemClicked(View view, int position) {
    }
}
