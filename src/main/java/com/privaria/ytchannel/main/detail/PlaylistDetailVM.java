/*
 * Holds the list data for a playlist screen and fills it in one of two ways. When videos are
 * passed in, setData copies them into the list at once. Otherwise getData requests a page of
 * playlist items, then getDurationVideos requests details for those videos, copies the durations
 * onto matching ids, and appends the videos to both the playlist and the list. nextPageToken is
 * kept between calls so each getData continues after the last page. It also exposes playlist
 * fields for the header binding, plus handlers that open the player on the loaded videos or save
 * the playlist.
 */
package com.privaria.ytchannel.main.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.api.YoutubeApi;
import com.privaria.ytchannel.base.vm.BaseViewModelList;
import com.privaria.ytchannel.helper.PlaylistSaver;
import com.privaria.ytchannel.main.player.PlayerActivity1;
import com.privaria.ytchannel.model.Playlist;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.model.Youtube;
import com.privaria.ytchannel.network.ApiResponse;
import com.privaria.ytchannel.network.YoutubeRequestManager;

import java.util.ArrayList;

public class PlaylistDetailVM extends BaseViewModelList {

    /**
     * Grows as pages arrive, so the player and PlaylistSaver get whatever videos have loaded so
     * far.
     */
    private Playlist playlist;
    /**
     * Empty for the first request, and afterwards holds the token from the last list response.
     */
    private String nextPageToken = "";

    public PlaylistDetailVM(Context context, Playlist playlist, int position) {
        super(context);
        this.playlist = playlist;

        // A position (0 or more) means the caller already passed the videos, so no request is made.
        if (position >= 0)
            setData();
        else
            getData(1);
    }

    /**
     * The ids string ends with a comma, for example "a,b,". Items appear once this request
     * answers; on error, without durations.
     */
    private void getDurationVideos(final ArrayList<Video> videos, final int total) {
        String ids = "";
        for (Video item : videos) {
            ids += item.id + ",";
        }

        YoutubeApi.fetchVideoDetails("", ids, new YoutubeRequestManager.ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                Youtube youtube = response.toObject(Youtube.class);
                ArrayList<Video> videoList = youtube.getVideosForDuration();

                // Matches by id in a nested loop. Each returned duration is copied onto every
                // listed video with the same id, and videos missing from the response keep their
                // current duration.
                for (Video itemDuration : videoList) {
                    for (Video itemSearch : videos) {
                        if (itemDuration.id.equals(itemSearch.id)) {
                            itemSearch.duration = itemDuration.duration;
                        }
                    }
                }

                // Also appended to the playlist, so onClickPlay and saving include this page.
                playlist.getVideos().addAll(videos);
                addListData(videos);
                checkLoadingMoreComplete(total);
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("getDurationVideos", "can not get video detail");
                playlist.getVideos().addAll(videos);
                addListData(videos);
                checkLoadingMoreComplete(total);
            }
        });
    }

    private void setData() {
        addListData(playlist.getVideos());
        // Passes a total of 1, whereas the request path passes the page count computed from the
        // response.
        checkLoadingMoreComplete(1);
    }

    public void onClickPlay(View view) {
        Bundle bundle = new Bundle();
        // The player gets every loaded video under PREF_KEY_DATA_LIST, inside a bundle that is
        // itself stored under PREF_KEY_OBJECT.
        bundle.putParcelableArrayList("PREF_KEY_DATA_LIST", playlist.getVideos());

        Intent intent = new Intent(self, PlayerActivity1.class);
        intent.putExtra("PREF_KEY_OBJECT", bundle);
        self.startActivity(intent);
    }

    public void onClickAddToList(View view) {
        PlaylistSaver.savePlaylist(self, playlist);
    }

    @Override
    public void getData(int loadType) {
        YoutubeApi.fetchPlaylistItems(nextPageToken, playlist.id,
                new YoutubeRequestManager.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        Youtube youtube = response.toObject(Youtube.class);
                        // Saved before the details request, so the next getData continues from
                        // here even if that request fails.
                        nextPageToken = youtube.nextPageToken;

                        // The page is not shown yet. It goes on to the details request, together
                        // with the total from getTotalPages(50).
                        getDurationVideos(youtube.getVideos(), youtube.getTotalPages(50));
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // A failed list request only logs, and the list and token stay as they
                        // were.
                        Log.d("eee", "onError: " + errorMessage);
                    }
                });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(self);
    }

    public String getTitle() {
        return playlist.title;
    }

    public String getItemsCount() {
        return String.format(self.getString(R.string.bind_videos_count), playlist.count);
    }

    public String getThumb() {
        return playlist.image;
    }

    public String getImage() {
        return playlist.image;
    }

    public String getDescription() {
        return playlist.description;
    }

    public int isVisibleAvatar() {
        return View.VISIBLE;
    }

    public int isVisibleDescription() {
        // Needs a non-null description, and an empty one hides the description view.
        return playlist.description.isEmpty() ? View.GONE : View.VISIBLE;
    }

    public void setPlaylist(Playlist playlist) {
        // Replaces only the reference, so the list already built from the old playlist stays as it
        // is.
        this.playlist = playlist;
    }

}
