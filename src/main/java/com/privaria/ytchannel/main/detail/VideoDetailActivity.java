/*
 * Shows one video's details above a list that VideoDetailVM fetches, and opens the player on a
 * tapped row. getViewModel reads the Video from the intent extras and creates the model with this
 * activity as its ListDataSetter. setUpRecyclerView then builds the adapter over the model's list.
 * When the model's request returns, setListData pushes the fetched videos into the adapter.
 */
package com.privaria.ytchannel.main.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.ui.BaseListActivity;
import com.privaria.ytchannel.base.ui.ItemListAdapter;
import com.privaria.ytchannel.base.ui.ToolbarConfig;
import com.privaria.ytchannel.base.vm.BaseViewModel;
import com.privaria.ytchannel.listener.ItemClickListener;
import com.privaria.ytchannel.listener.ListDataSetter;
import com.privaria.ytchannel.main.player.PlayerActivity1;
import com.privaria.ytchannel.model.Playlist;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.utils.ActivityUtils;

public class VideoDetailActivity extends BaseListActivity implements ItemClickListener, ListDataSetter {

    /**
     * setListData uses it, so the adapter must be set up before the model's request answers.
     */
    private ItemListAdapter mAdapter;
    private VideoDetailVM viewModel;

    @Override
    protected BaseViewModel getViewModel() {
        // Expects a Video under PREF_KEY_OBJECT, which the title and the model use without null
        // checks.
        Bundle bundle = getIntent().getExtras();
        Video video = bundle.getParcelable("PREF_KEY_OBJECT");

        // The model's constructor starts its request right away.
        viewModel = new VideoDetailVM(self, video, this);
        setToolbarTitle(video.title);

        return viewModel;
    }

    @Override
    protected void onPrepareCreateView() {

    }

    @Override
    protected int getLayoutInflate() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void onViewCreated() {

    }

    @Override
    protected ToolbarConfig.ToolbarType getToolbarType() {
        return ToolbarConfig.ToolbarType.NAVI;
    }

    @Override
    protected void setUpRecyclerView(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setBackgroundColor(ActivityUtils.getColor(self, R.color.white));

        mAdapter = new ItemListAdapter(self, R.layout.item_video_horizontal, viewModel.getListData(),
                VideoItemVM.class, this);

        recyclerView.setAdapter(mAdapter);
        // Of the two detail screens, only this one makes the toolbar transparent.
        makeToolbarTransparent();
    }

    @Override
    public void onItemClicked(View view, int position) {
        // the player opens on the tapped video, as from the other video lists
        Bundle bundle = new Bundle();
        // Reads from the model's list, which is the one the adapter was built on, and the cast
        // assumes every entry is a Video.
        bundle.putParcelable("PREF_KEY_DATA_OBJECT", (Video) viewModel.getListData().get(position));
        Intent intent = new Intent(self, PlayerActivity1.class);
        // The player gets the single tapped video under PREF_KEY_DATA_OBJECT, where the playlist
        // screen passes the whole list under PREF_KEY_DATA_LIST.
        intent.putExtra("PREF_KEY_OBJECT", bundle);
        startActivity(intent);
    }

    @Override
    public void setListData(Object data) {
        Playlist playlist = (Playlist) data;
        mAdapter.updateData(playlist.getVideos(), true);
    }

}
