/*
 * Adds a playlist or a video to the user's saved list in AppPrefs and shows a message either way.
 * Items whose id AppPrefs.isSaved already reports are not added again and get a different message.
 * A null item does nothing and shows no message.
 */
package com.privaria.ytchannel.helper;

import android.content.Context;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.model.Playlist;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.utils.ActivityUtils;

public class PlaylistSaver {
    public static void savePlaylist(Context context, Playlist item){
        if(item != null){
            // Playlists and videos go through the same isSaved(id) check, so the duplicate test is
            // by id alone.
            if(!AppPrefs.isSaved(item.id)){
                AppPrefs.addPlaylist(item);
                ActivityUtils.showMessage(context, R.string.added_to_mylist);
            }else {
                ActivityUtils.showMessage(context, R.string.item_already);
            }
        }
    }

    /**
     * Same flow as savePlaylist, but stores the item with addVideo.
     */
    public static void saveVideo(Context context, Video video){
        if(video != null){
            if(!AppPrefs.isSaved(video.id)){
                AppPrefs.addVideo(video);
                ActivityUtils.showMessage(context, R.string.added_to_mylist);
            }else {
                ActivityUtils.showMessage(context, R.string.item_already);
            }
        }
    }
}
