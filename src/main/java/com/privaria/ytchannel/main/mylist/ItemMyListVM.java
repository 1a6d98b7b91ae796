/*
 * Row model for one entry of the saved list: it builds a video-count label for entries of type 1.
 * From the row's overflow button it opens a popup menu, and the watch and delete choices are
 * passed with this row's position to the inherited listener, cast to VideoActionListener.
 */
package com.privaria.ytchannel.main.mylist;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.helper.MenuHelper;
import com.privaria.ytchannel.listener.MenuItemListener;
import com.privaria.ytchannel.listener.VideoActionListener;
import com.privaria.ytchannel.main.detail.VideoItemVM;

public class ItemMyListVM extends VideoItemVM {

    public ItemMyListVM(Context context, Object object, int position) {
        super(context, object, position);


    }

    public String getVideos() {
        if (object.type == 1) {
            return String.format(self.getString(R.string.bind_videos_count), object.count);
        } else {
            // Any type other than 1, including single videos of type 0, gets an empty label rather
            // than null.
            return "";
        }
    }

    @Override
    public void onClickActionMore(final View view) {
        MenuHelper.showPopupMenu(self, view, R.menu.menu_action_item_history, new MenuItemListener() {


            @Override
            public void onMenuItemClicked(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_watch:
                        ((VideoActionListener) listener).onClickWatch(position);
                        break;
                    case R.id.action_delete:
                        ((VideoActionListener) listener).onClickDelete(position);
                        break;

                }

            }



        });
    }

}
