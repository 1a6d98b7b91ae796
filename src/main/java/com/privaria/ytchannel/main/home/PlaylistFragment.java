/*
 * List fragment for the Playlists tab. It creates a PlaylistVM, then builds the RecyclerView
 * adapter from that view model's list data, using item_playlist cards bound through ItemPlaylistVM
 * and the view model's action listener.
 */
package com.privaria.ytchannel.main.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.ui.BaseListFragment;
import com.privaria.ytchannel.base.ui.ItemListAdapter;
import com.privaria.ytchannel.base.vm.BaseViewModel;

public class PlaylistFragment extends BaseListFragment{
    /**
     * Set only in createViewModel, which therefore has to run before setUpRecyclerView reads it.
     */
    private PlaylistVM playlistVM;

    public PlaylistFragment() {

    }

    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmen_playlist;
    }

    @Override
    protected void setUpRecyclerView(RecyclerView recyclerView) {
        ItemListAdapter adapter = new ItemListAdapter(context, R.layout.item_playlist, playlistVM.getListData(), ItemPlaylistVM.class);
        adapter.setDataListener(playlistVM.getActionListener());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // No toolbar menu for this tab.
        setHasOptionsMenu(false);
        // the first page is asked for once the tab is shown
        setUserVisible(false);
    }

    @Override
    protected BaseViewModel createViewModel() {
        playlistVM = new PlaylistVM(context);
        return playlistVM;
    }
}
