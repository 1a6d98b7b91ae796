/*
 * Loads the channel's playlists page by page into a two-column grid and handles the playlist card
 * actions. getData sends the stored page token, saves the new one, reports the page total and adds
 * the playlists; an error only shows a toast. Watch starts PlayerActivity1 with the playlist
 * converted by convertToVideoTypePlaylist. Add to my list passes the playlist to PlaylistSaver.
 */
package com.privaria.ytchannel.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privaria.ytchannel.api.YoutubeApi;
import com.privaria.ytchannel.base.vm.BaseViewModelList;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.helper.PlaylistSaver;
import com.privaria.ytchannel.listener.VideoActionListener;
import com.privaria.ytchannel.main.player.PlayerActivity1;
import com.privaria.ytchannel.model.Playlist;
import com.privaria.ytchannel.model.Youtube;
import com.privaria.ytchannel.network.ApiResponse;
import com.privaria.ytchannel.network.YoutubeRequestManager;

public class PlaylistVM extends BaseViewModelList implements VideoActionListener {
    /**
     * Empty until the first reply; getData sends it and each success overwrites it, so nextPage
     * plays no part in paging.
     */
    private String nextPageToken = "";

    public PlaylistVM(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, matching the half-screen-width card height worked out in ItemPlaylistVM.
        return new GridLayoutManager(self, 2);
    }

    @Override
    public void getData(final int nextPage) {
        YoutubeApi.fetchPlaylists(nextPageToken, new YoutubeRequestManager.ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                Youtube rs = response.parse(Youtube.class);
                nextPageToken = rs.nextPageToken;
                // Pages of 30, rounded up, passed before the rows are added.
                checkLoadingMoreComplete(rs.getTotalPages(30));
                addListData(rs.getPlaylists());
            }

            @Override
            public void onError(String error) {
                // A failed request adds nothing and reports no page total.
                ActivityUtils.showToast(self, error);
            }
        });
    }

    @Override
    public void onClickWatch(int position) {
        // Guards only against an empty list, not against a position past its end.
        if (!getListData().isEmpty()) {
            watch(position);
        }
    }

    @Override
    public void onClickAddToList(int position) {
        Playlist playlist = (Playlist) mDatas.get(position);
        // The Playlist from mDatas is handed to PlaylistSaver together with the context.
        PlaylistSaver.savePlaylist(self, playlist);
    }

    public void onClickListen(int position) {

    }

    @Override
    public void onClickDelete(int position) {

    }

    private void watch(int position){
        Bundle bundle = new Bundle();
        // The playlist goes in under PREF_KEY_DATA_PLAYLIST_ID rather than the
        // PREF_KEY_DATA_OBJECT key the video lists use, still inside a Bundle under
        // PREF_KEY_OBJECT.
        bundle.putParcelable("PREF_KEY_DATA_PLAYLIST_ID", ((Playlist) mDatas.get(position)).convertToVideoTypePlaylist());
        Intent intent = new Intent(self, PlayerActivity1.class);
        intent.putExtra("PREF_KEY_OBJECT", bundle);
        self.startActivity(intent);
    }
}
