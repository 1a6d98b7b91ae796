/*
 * Backs the video detail screen by exposing the video's fields for binding and, on creation,
 * requesting the playlist items for the video's id. On success the returned videos are stored on
 * the video, the activity is told through ListDataSetter to update its adapter, and the videos are
 * added to mDatas. A failed request only logs, so the list stays empty.
 */
package com.privaria.ytchannel.main.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.privaria.ytchannel.api.YoutubeApi;
import com.privaria.ytchannel.base.vm.BaseViewModelList;
import com.privaria.ytchannel.listener.ListDataSetter;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.model.Youtube;
import com.privaria.ytchannel.network.ApiResponse;
import com.privaria.ytchannel.network.YoutubeRequestManager;

public class VideoDetailVM extends BaseViewModelList {

    private ListDataSetter dataListener;

    /**
     * Its video list is filled by the request, and setPlaylist swaps it without reloading.
     */
    private Video item;

    public VideoDetailVM(Context context, final Video item, final ListDataSetter dataListener) {
        super(context);
        this.item = item;
        this.dataListener = dataListener;

        // Runs inside the constructor, so the callback can arrive only after the activity has
        // built this model.
        getData(1);
    }

    @Override
    public void getData(int loadType) {
        // Every call sends an empty page token, so each one asks for the first page.
        YoutubeApi.fetchPlaylistItems("", item.id,
                new YoutubeRequestManager.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        Log.e("eee", "response: " + response.getRawData().toString());
                        Youtube youtube = response.toObject(Youtube.class);
                        // Stored on the video first, because the activity reads the videos back
                        // from the object it is handed.
                        item.setVideos(youtube.getVideos());
                        // the adapter announces the rows at the end of this list, then they are added
                        dataListener.setListData(item);
                        mDatas.addAll(item.getVideos());
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.e("eee", "onError: " + errorMessage);
                    }
                });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(self);
    }

    public String getTitle() {
        return item.title;
    }

    public String getThumb() {
        return item.image;
    }

    public String getImage() {
        // The header image uses the HD image, while the thumbnail uses the regular one.
        return item.imageHD;
    }

    public String getDescription() {
        return item.description;
    }

    public String getThumbBlur() {
        return "";
    }

    public int isVisibleAvatar() {
        // The avatar is hidden for a single video, while the playlist model shows it.
        return View.GONE;
    }

    public int isVisibleDescription() {
        // Needs a non-null description, and an empty one hides the description view.
        return item.description.isEmpty() ? View.GONE : View.VISIBLE;
    }

    public void setPlaylist(Video item) {
        this.item = item;
    }
}
