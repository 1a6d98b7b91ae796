/*
 * Loads the channel's latest videos page by page and handles their row actions. Each getData
 * fetches one page with the stored page token. A second request then fetches details for that
 * page's ids so durations can be filled in, and only after that are rows added and the page total
 * reported. A failed detail request still adds the page, while a failed page request only shows a
 * toast. Watch and row taps open PlayerActivity1 with the video, and Add to my list stores it as a
 * favorite once.
 */
package com.privaria.ytchannel.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.api.YoutubeApi;
import com.privaria.ytchannel.base.vm.BaseViewModelList;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.listener.VideoActionListener;
import com.privaria.ytchannel.main.player.PlayerActivity1;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.model.Youtube;
import com.privaria.ytchannel.network.ApiResponse;
import com.privaria.ytchannel.network.YoutubeRequestManager;

import java.util.ArrayList;

public class NewProductVM extends BaseViewModelList implements VideoActionListener {
    /**
     * Empty before the first page; each successful reply replaces it with the token that the next
     * getData sends, so paging follows this token and not the nextPage number.
     */
    private String nextPageToken = "";

    public NewProductVM(Context context) {
        super(context);
    }

    @Override
    public void getData(final int nextPage) {
        YoutubeApi.fetchLatestVideos(nextPageToken, new YoutubeRequestManager.ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                Youtube rs = response.parse(Youtube.class);
                // Saved before the detail request runs, so the token already points past this page
                // while durations are still loading.
                nextPageToken = rs.nextPageToken;
                // Pages of 24, rounded up: 50 results give 3, and fewer than 24 give 1. The result
                // is handed on to checkLoadingMoreComplete.
                int total = rs.getTotalPages(24);
                getDurationVideos(rs.getVideos(), total);
            }

            @Override
            public void onError(String error) {
                // On a failed page request nothing is added and checkLoadingMoreComplete is not
                // called; only the error text is shown.
                ActivityUtils.showToast(self, error);
            }
        });
    }

    private void getDurationVideos(final ArrayList<Video> videos, final int total){
        // Each id is followed by a comma, so ids a and b give "a,b,".
        String videoIds = "";
        for (Video video : videos){
            videoIds += video.id + ",";
        }
        YoutubeApi.fetchVideoDetails("", videoIds, new YoutubeRequestManager.ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                Youtube res = response.parse(Youtube.class);
                ArrayList<Video> list = res.getVideosForDuration();

                // Durations are written into this page's Video objects by matching id. A video
                // missing from the details reply keeps its previous duration.
                for (Video video : list){
                    for (Video pageVideo : videos){
                        if (video.id.equals(pageVideo.id)){
                            pageVideo.duration = video.duration;
                        }
                    }
                }
                // Only after both requests does the page reach the list, so its rows appear with
                // durations already set.
                addListData(videos);
                checkLoadingMoreComplete(total);
            }

            @Override
            public void onError(String error) {
                Log.d("getDurationVideos", "can not get video detail");
                // the page still shows, without durations
                addListData(videos);
                checkLoadingMoreComplete(total);
            }
        });
    }

    @Override
    public void onClickWatch(int position) {
        watch(position);
    }

    @Override
    public void onClickAddToList(int position) {
        // The duplicate check is by id against AppPrefs, so a video is stored once and a second
        // attempt shows the item_already toast.
        Video video = (Video) mDatas.get(position);
        if (video != null) {
            if (!AppPrefs.isFavorite(video.id)) {
                AppPrefs.addFavorite(video);
                ActivityUtils.showToastRes(self, R.string.added_to_mylist);
            } else {
                ActivityUtils.showToastRes(self, R.string.item_already);
            }
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        watch(position);
    }

    public void onClickListen(int position) {

    }

    @Override
    public void onClickDelete(int position) {

    }

    private void watch(int position) {
        Bundle bundle = new Bundle();
        // Same Bundle layout as the favorite and history lists: the Video under
        // PREF_KEY_DATA_OBJECT inside a Bundle under PREF_KEY_OBJECT.
        bundle.putParcelable("PREF_KEY_DATA_OBJECT", (Video) mDatas.get(position));
        Intent intent = new Intent(self, PlayerActivity1.class);
        intent.putExtra("PREF_KEY_OBJECT", bundle);
        self.startActivity(intent);
    }
}
