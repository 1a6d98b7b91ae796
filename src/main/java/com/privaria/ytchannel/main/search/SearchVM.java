/*
 * Runs a text search for videos, page by page, and fills the inherited list. Each page takes two
 * requests: searchVideos returns the matches and the token for the following page, then
 * fetchVideoDetails is asked for those same ids so that durations can be filled in before the
 * videos are added. A tap on a row opens PlayerActivity1 with that video.
 */
package com.privaria.ytchannel.main.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.privaria.ytchannel.api.YoutubeApi;
import com.privaria.ytchannel.base.vm.BaseViewModelList;
import com.privaria.ytchannel.listener.ItemClickListener;
import com.privaria.ytchannel.main.player.PlayerActivity1;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.model.Youtube;
import com.privaria.ytchannel.network.ApiResponse;
import com.privaria.ytchannel.network.YoutubeRequestManager;
import com.privaria.ytchannel.utils.ActivityUtils;

import java.util.ArrayList;

/**
 * Use this ViewModel to search videos by text
 */
public class SearchVM extends BaseViewModelList implements ItemClickListener {
    private String keyword = "";
    /**
     * Empty for the first request; each successful search replaces it, so the next getData call
     * asks for the following page.
     */
    private String nextPageToken = "";

    public SearchVM(Context context, Bundle bundle) {
        super(context, bundle);
        keyword = bundle.getString(SearchActivity.KEY_SEARCH);

        // The constructor starts the first page itself, so keyword must already be read when this
        // runs.
        getData(1);
    }

    @Override
    public void getData(int page) {
        YoutubeApi.searchVideos(nextPageToken, keyword, new YoutubeRequestManager.ResultCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Youtube youtube = apiResponse.get(Youtube.class);
                nextPageToken = youtube.nextPageToken;
                // Results are added once the duration lookup answers; if it fails, without
                // durations.
                getDurationVideos(youtube.getVideos(), youtube.getTotalPages(20));
            }

            @Override
            public void onError(String message) {
                ActivityUtils.showMessage(self, message);
            }
        });
    }

    /**
     * each items is not have duration -> get duration for list videos searched
     * @param videos list
     */
    private void getDurationVideos(final ArrayList<Video> videos, final int total) {
        // Builds one comma-separated id string for a single details request, e.g. ids a and b give
        // "a,b," with a trailing comma.
        String allIds = "";
        for (Video video : videos) {
            allIds += video.id + ",";
        }

        YoutubeApi.fetchVideoDetails("", allIds, new YoutubeRequestManager.ResultCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                ArrayList<Video> videosHaveDuration = apiResponse.get(Youtube.class).getVideosForDuration();

                // set duration into videos searched
                for (Video videoHaveDr : videosHaveDuration) {
                    // Matches by id in nested loops, so the order of either list does not matter,
                    // and a video missing from the details answer keeps whatever duration it had.
                    for (Video video : videos) {
                        if (videoHaveDr.id.equals(video.id)) {
                            video.duration = videoHaveDr.duration;
                        }
                    }
                }
                addListData(videos);
                // Passes the page count computed with a page size of 20, e.g. 45 total results
                // give 3.
                checkLoadingMoreComplete(total);
            }

            @Override
            public void onError(String message) {
                Log.d("getDurationVideos", "can not get video detail");
                addListData(videos);
                checkLoadingMoreComplete(total);
            }
        });
    }


    @Override
    public void onItemClicked(View v, int position) {
        Bundle bundle = new Bundle();
        // position indexes mDatas, which this model fills only with Video objects through
        // addListData; the video travels as a Parcelable inside a nested Bundle.
        bundle.putParcelable("PREF_KEY_DATA_OBJECT", (Video) mDatas.get(position));

        Intent intent = new Intent(self, PlayerActivity1.class);
        intent.putExtra("PREF_KEY_OBJECT", bundle);
        self.startActivity(intent);
    }

}
