/*
 * Builds the playing list for the player in one of three modes, chosen by KEY_STATE_NEED in the
 * bundle: use the list as is, append videos related to KEY_VIDEO_ID, or replace playlist entries
 * (type 1) with their videos. listPlaying comes from AppController.getVideos() and is changed in
 * place. Each fetched batch first gets durations from a details request, then is appended and
 * shown through setListData. The player learns of changes through local "BRC_ACTION_PLAYER"
 * broadcasts. BRC_CAN_PLAY is sent once, for the first batch when the first entry was a playlist,
 * and BRC_NEED_TO_UPDATE_DATA is sent for every other batch.
 */
package com.privaria.ytchannel.main.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.privaria.ytchannel.AppController;
import com.privaria.ytchannel.api.YoutubeApi;
import com.privaria.ytchannel.base.vm.BaseViewModelList;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.model.Youtube;
import com.privaria.ytchannel.network.ApiResponse;
import com.privaria.ytchannel.network.YoutubeRequestManager;

import java.util.ArrayList;

public class PlayinglistVM extends BaseViewModelList {

    public static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";

    public static final String KEY_STATE_NEED = "KEY_STATE_NEED";

    public final static int STATE_NEED_TO_GET_NORMAL = 0;

    public final static int STATE_NEED_TO_MERGE_VIDEO_PLAYLIST = 1;

    public final static int STATE_NEED_TO_GET_RELATED_VIDEO = 2;

    /**
     * Set from the bundle in getData; only getRelatedVideo uses it.
     */
    private String curId = "";

    private ArrayList<Video> listPlaying;

    /**
     * Set by processGetPlaylist and cleared after the first notifyToPlayer, so later batches send
     * only update broadcasts.
     */
    private boolean isNeedNotifyPlay;

    public PlayinglistVM(Context c, Bundle b) {
        super(c, b);

        listPlaying = AppController.getInstance().getVideos();

        // Loading starts during construction; getData does not use the page number.
        getData(1);
    }

    // Fetches durations for the given videos, then appends them to the playing list
    private void getDurationVideos(final ArrayList<Video> videos) {
        // Builds a comma list with a trailing comma, such as "a,b," for two videos. An empty batch
        // gives "".
        String ids = "";
        for (Video item : videos) {
            ids += item.id + ",";
        }
        YoutubeApi.fetchVideoDetails("", ids, new YoutubeRequestManager.ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                Youtube youtube = response.parse(Youtube.class);
                ArrayList<Video> results = youtube.getVideosForDuration();
                // Durations are matched by id. A video with no match in the response keeps its
                // current duration.
                for (Video v : results) {
                    for (Video va : videos) {
                        if (v.id.equals(va.id)) {
                            va.duration = v.duration;
                        }
                    }
                }

                // With several playlists, batches are appended in the order their responses
                // arrive, after the plain videos.
                listPlaying.addAll(videos);
                setListData(listPlaying);
                checkLoadingMoreComplete(1);

                if (isNeedNotifyPlay) {
                    notifyToPlayer();
                    isNeedNotifyPlay = false;
                } else {
                    notifyUpdateList();
                }

            }

            @Override
            public void onError(String error) {
                // On failure the batch is not appended and no broadcast is sent.
                Log.d("getDurationVideos", "can not get video detail");
            }
        });
    }

    private void getRelatedVideo() {
        YoutubeApi.fetchRelatedVideos("", curId, new YoutubeRequestManager.ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                Youtube youtube = response.parse(Youtube.class);
                // Related results go through the duration request before they join the list.
                getDurationVideos(youtube.getVideos());

            }

            @Override
            public void onError(String error) {
                ActivityUtils.showToast(self, error);
            }
        });
    }

    private void notifyToPlayer() {
        Intent intent = new Intent("BRC_ACTION_PLAYER");
        intent.putExtra("ACTION", "BRC_CAN_PLAY");
        LocalBroadcastManager.getInstance(self).sendBroadcast(intent);
    }
    private void notifyUpdateList() {
        Intent intent = new Intent("BRC_ACTION_PLAYER");
        intent.putExtra("ACTION", "BRC_NEED_TO_UPDATE_DATA");
        LocalBroadcastManager.getInstance(self).sendBroadcast(intent);
    }

    // Keeps plain videos in the playing list and loads the items of each playlist entry
    private void processGetPlaylist() {
        ArrayList<Video> listPlayList = new ArrayList<>();
        ArrayList<Video> listNormal = new ArrayList<>();

        // Splits the entries by type, keeping their relative order within each group.
        for (int i = 0; i < listPlaying.size(); i++) {
            Video video = listPlaying.get(i);
            if (video.type == 1) {
                listPlayList.add(video);
            } else {
                listNormal.add(video);
            }
        }
        // Set before any request goes out when the first entry is a playlist, which the player
        // waits for, so whichever playlist loads first notifies the player.
        if (listPlaying.size() > 0 && listPlaying.get(0).type == 1) isNeedNotifyPlay = true;
        listPlaying.clear();
        listPlaying.addAll(listNormal);
        // the plain videos show at once; each loaded playlist is added after them
        setListData(listPlaying);

        for (Video item : listPlayList) {
            YoutubeApi.fetchPlaylistItems("", item.id, new YoutubeRequestManager.ResultCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    Youtube youtube = response.parse(Youtube.class);
                    getDurationVideos(youtube.getVideos());
                }

                @Override
                public void onError(String error) {
                    Log.e("getPlaylistItem", "message: " + error);
                }
            });
        }
    }

    @Override
    public void getData(final int page) {
        // Bundle.getInt returns 0 when the key is absent, which selects the normal path.
        int state = bundle.getInt(KEY_STATE_NEED);
        curId = bundle.getString(KEY_VIDEO_ID);

        if (state == STATE_NEED_TO_GET_NORMAL) {
            // Normal mode shows listPlaying as is, with no requests and no broadcasts.
            addListData(listPlaying);
            checkLoadingMoreComplete(1);
        } else if (state == STATE_NEED_TO_GET_RELATED_VIDEO) {
            getRelatedVideo();
        } else if (state == STATE_NEED_TO_MERGE_VIDEO_PLAYLIST) {
            processGetPlaylist();
        }
    }
}
