/*
 * Item view model for one video row. It wraps a Video to bind its duration, image and title, and
 * passes taps to the base model's listener, cast to ItemClickListener, with the row's position.
 * The overflow popup offers watching, which takes the same click path, or saving the video through
 * PlaylistSaver. setData swaps the video and calls notifyChange so the bound views refresh.
 */
package com.privaria.ytchannel.main.detail;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.vm.BaseItemViewModel;
import com.privaria.ytchannel.helper.PlaylistSaver;
import com.privaria.ytchannel.listener.ItemClickListener;
import com.privaria.ytchannel.model.Video;

public class VideoItemVM extends BaseItemViewModel {

    public Video object;

    public VideoItemVM(Context context, Object item, int position) {
        super(context, position);

        // The list entry must be a Video, and anything else throws ClassCastException here.
        object = (Video) item;
    }

    public void onClick(View view) {
        // A row without a listener ignores taps.
        if (listener != null) {
            ((ItemClickListener) listener).onItemClicked(view, position);
        }
    }

    public void onClickActionMore(final View anchor) {
        PopupMenu popupMenu = new PopupMenu(self, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.playlist_item, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_watch:
                        ((ItemClickListener) listener).onItemClicked(anchor, position);
                        break;
                    case R.id.action_add_to_mylist:
                        PlaylistSaver.saveVideo(self, object);
                        break;
                }
                // Every menu item counts as handled, including ids without a case.
                return true;
            }
        });

        popupMenu.show();
    }

    @Override
    public void setData(Object data) {
        object = (Video) data;
        // Refreshes every bound getter at once, since the whole video has changed.
        notifyChange();
    }

    public String getDuration() {
        return object.duration;
    }

    public String getImage() {
        return object.image;
    }

    public String getTitle() {
        return object.title;
    }
}
