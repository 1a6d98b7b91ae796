/*
 * Shows one playlist's videos in a list with a banner ad, passing the playlist and an optional
 * position from the intent to a PlaylistDetailVM. Setup runs in order: onPrepareCreateView reads
 * the extras, getViewModel builds the model from them, and setUpRecyclerView binds the adapter to
 * the model's list. Tapping a row opens another instance of this activity for that video, carrying
 * the current videos and count.
 */
package com.privaria.ytchannel.main.detail;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.ui.BaseListActivity;
import com.privaria.ytchannel.base.ui.ItemListAdapter;
import com.privaria.ytchannel.base.ui.ToolbarConfig;
import com.privaria.ytchannel.base.vm.BaseViewModel;
import com.privaria.ytchannel.listener.ItemClickListener;
import com.privaria.ytchannel.model.Playlist;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.utils.AdLoader;

public class PlaylistDetailActivity extends BaseListActivity implements ItemClickListener {

    private int position = -1;
    private Playlist playlist;
    /**
     * Built in setUpRecyclerView over the same list object the view model fills.
     */
    private ItemListAdapter mAdapter;

    private PlaylistDetailVM viewModel;

    /**
     * Must run after onPrepareCreateView, which fills playlist and position from the intent.
     */
    @Override
    protected BaseViewModel getViewModel() {
        // The model starts loading or filling its list in its constructor, before the adapter
        // exists.
        viewModel = new PlaylistDetailVM(self, playlist, position);
        setToolbarTitle(playlist.title);

        return viewModel;
    }

    @Override
    protected void onPrepareCreateView() {
        // Assumes the extras exist and hold a Playlist under PREF_KEY_OBJECT, because the title
        // and the view model use it without null checks.
        Bundle bundle = getIntent().getExtras();
        // Position stays -1 when the key is absent. That makes the view model request videos
        // instead of showing the passed ones.
        playlist = bundle.getParcelable("PREF_KEY_OBJECT");
        if (bundle.containsKey("PREF_KEY_POSITION")) {
            position = bundle.getInt("PREF_KEY_POSITION");
        }
    }

    @Override
    protected int getLayoutInflate() {
        return R.layout.activity_detail;
    }

    @Override
    protected void onViewCreated() {
        AdLoader.loadAd(findViewById(R.id.adView));
    }

    @Override
    protected ToolbarConfig.ToolbarType getToolbarType() {
        return ToolbarConfig.ToolbarType.NAVI;
    }

    @Override
    protected void setUpRecyclerView(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
        // The white background is set on the list itself.
        recyclerView.setBackgroundColor(ActivityUtils.getColor(self, R.color.white));

        // Rows are bound with VideoItemVM, and this activity receives their taps as the
        // ItemClickListener.
        mAdapter = new ItemListAdapter(self, R.layout.item_video_horizontal, viewModel.getListData(),
                VideoItemVM.class, this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClicked(View view, int position) {
        // The video is looked up in the playlist's own video list, not in the adapter's data, by
        // the position the row reports.
        Video item = playlist.getVideos().get(position);
        if (item != null) {
            // The tapped video becomes a new playlist object that still carries the full video
            // list and count of this one, so the next screen receives the same videos.
            Playlist playlist = item.convertToPlaylist();
            playlist.setVideos(this.playlist.getVideos());
            playlist.count = this.playlist.count;

            Bundle bundle = new Bundle();
            bundle.putParcelable("PREF_KEY_OBJECT", playlist);
            // The position lets the next view model skip its request and show the carried videos.
            bundle.putInt("PREF_KEY_POSITION", position);
            ActivityUtils.startActivity(self, PlaylistDetailActivity.class, bundle);
        }
    }

}
