/*
 * Binds one playlist card: image, title, video count and a card height derived from screen width.
 * A tap notifies the optional item listener and then opens PlaylistDetailActivity with the
 * Playlist. The overflow menu hands Watch and Add to my list to the listener as a
 * VideoActionListener. setData lets a recycled card take a new Playlist.
 */
package com.privaria.ytchannel.main.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.vm.BaseItemViewModel;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.helper.MenuHelper;
import com.privaria.ytchannel.listener.ItemClickListener;
import com.privaria.ytchannel.listener.MenuItemListener;
import com.privaria.ytchannel.listener.VideoActionListener;
import com.privaria.ytchannel.main.detail.PlaylistDetailActivity;
import com.privaria.ytchannel.model.Playlist;

public class ItemPlaylistVM extends BaseItemViewModel{
    private Playlist item;
    private int height;
    private int margin;

    public ItemPlaylistVM(Context context, Object object, int position) {
        super(context, position);
        this.item = (Playlist) object;

        // Worked example: on a 1080 px wide screen at 3 px per dp, margin is 24 and height is (540
        // − 24) × 3 / 4 = 387 px.
        margin = ActivityUtils.dpToPx(8.0F);
        // two columns of cards with a 4:3 aspect ratio
        height = (ActivityUtils.getScreenWidth((Activity) self) / 2 - margin) * 3 / 4;
    }

    public String getImage() {
        return item.image;
    }

    public int getHeight() {
        return height;
    }

    public String getCount() {
        // The playlist's count is filled into the bind_videos_count format string.
        return String.format(self.getString(R.string.bind_videos_count), item.count);
    }

    public String getTitle(){
        return item.title;
    }

    @Override
    public void setData(Object object) {
        this.item = (Playlist) object;
        // height is kept as it is, since it depends only on screen width.
        notifyChange();
    }

    public void onClick(View v) {
        // The listener is optional for a tap, and the detail screen opens whether or not one is
        // set.
        if (listener != null) {
            ((ItemClickListener) listener).onItemClicked(v, position);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("PREF_KEY_OBJECT", item);
        // The Playlist travels as a parcelable under PREF_KEY_OBJECT in the bundle given to
        // ActivityUtils.
        ActivityUtils.startActivity(self, PlaylistDetailActivity.class, bundle);
    }

    public void onClickActionMore(View v) {
        // Unlike onClick, this path needs listener to be set and to implement VideoActionListener
        // when an entry is picked.
        MenuHelper.showPopupMenu(self, v, R.menu.playlist_item, new MenuItemListener() {
            @Override
            public void onMenuItemClicked(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_watch:
                        ((VideoActionListener) listener).onClickWatch(position);
                        break;

                    case R.id.action_add_to_mylist:
                        ((VideoActionListener) listener).onClickAddToList(position);
                        break;
                }
            }
        });
    }
}
