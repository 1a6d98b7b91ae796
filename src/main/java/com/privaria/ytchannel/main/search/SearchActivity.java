/*
 * Shows a search result list: the starting intent's extras carry the search text under KEY_SEARCH,
 * and SearchVM turns it into videos bound to a vertical RecyclerView. The hooks depend on their
 * call order: onPrepareCreateView must store the bundle before getViewModel builds SearchVM from
 * it, and setUpRecyclerView needs the SearchVM that getViewModel created.
 */
package com.privaria.ytchannel.main.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.ui.BaseListActivity;
import com.privaria.ytchannel.base.ui.ItemListAdapter;
import com.privaria.ytchannel.base.ui.ToolbarConfig;
import com.privaria.ytchannel.base.vm.BaseViewModel;
import com.privaria.ytchannel.main.detail.VideoItemVM;

public class SearchActivity extends BaseListActivity {
    public final static String KEY_SEARCH = "KEY_SEARCH";

    private Bundle bundle;
    private SearchVM searchVM;
    @Override
    protected ToolbarConfig.ToolbarType getToolbarType() {
        return ToolbarConfig.ToolbarType.NAVI;
    }

    @Override
    protected BaseViewModel getViewModel() {
        searchVM = new SearchVM(self, bundle);
        return searchVM;
    }

    @Override
    protected void onPrepareCreateView() {
        bundle = getIntent().getExtras();
    }

    @Override
    protected void onViewCreated() {
        setToolbarTitle(R.string.search_result);
    }

    @Override
    protected void setUpRecyclerView(RecyclerView recyclerView) {
        // Rows are bound with VideoItemVM over SearchVM's list data, and the data listener sends
        // row actions back to SearchVM.
        ItemListAdapter adapter = new ItemListAdapter(self, R.layout.item_video_horizontal, searchVM.getListData(), VideoItemVM.class);
                adapter.setDataListener(searchVM.getActionListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(self));
        recyclerView.setAdapter(adapter);
    }
}
