/*
 * Binds one video row: image, title, duration and a thumbnail height fitted to screen width. A tap
 * only notifies the list's item listener, which decides what to open. The overflow menu sends
 * Watch and Add to my list to that listener as a VideoActionListener. setData swaps in a new Video
 * for a recycled row.
 */
package com.privaria.ytchannel.main.home;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.vm.BaseItemViewModel;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.helper.MenuHelper;
import com.privaria.ytchannel.listener.ItemClickListener;
import com.privaria.ytchannel.listener.MenuItemListener;
import com.privaria.ytchannel.listener.VideoActionListener;
import com.privaria.ytchannel.model.Video;

public class ItemProductVM extends BaseItemViewModel {

    private Video item;
    private int heightOfView;

    public ItemProductVM(Context context, Object video, int position) {
        super(context, position);
        this.item = (Video) video;
        // 16:9 thumbnail across the screen width minus padding
        heightOfView = (ActivityUtils.getScreenWidth((Activity) self) - ActivityUtils.dpToPx(16.0F)) * 9 / 16;
    }

    public String getImage() {
        return item.image;
    }

    public int getHeightVideo() {
        return heightOfView;
    }

    public String getTitle(){
        return item.title;
    }

    public String getDuration(){
        return item.duration;
    }

    public int getHeight(){
        return 50;
    }

    public void onClick(View v) {
        // Without a listener a tap does nothing.
        if (listener != null) {
            ((ItemClickListener) listener).onItemClicked(v, position);
        }
    }

    public void onClickActionMore(View v) {
        // Needs listener to be a VideoActionListener; the position sent is the one this row was
        // bound with.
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

    @Override
    public void setData(Object object) {
        // heightOfView is not recomputed, as it depends only on screen width.
        this.item = (Video) object;
        notifyChange();
    }
}
