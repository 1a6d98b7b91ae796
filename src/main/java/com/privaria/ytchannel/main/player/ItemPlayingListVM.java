/*
 * Row model for the playing-list page: the overflow button opens a popup menu, and choosing watch
 * forwards an item click with this row's view and position to the inherited listener, cast to
 * ItemClickListener.
 */
package com.privaria.ytchannel.main.player;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.helper.MenuHelper;
import com.privaria.ytchannel.listener.ItemClickListener;
import com.privaria.ytchannel.listener.MenuItemListener;
import com.privaria.ytchannel.main.detail.VideoItemVM;

public class ItemPlayingListVM extends VideoItemVM {

    public ItemPlayingListVM(Context context, Object object, int position) {
        super(context, object, position);
    }

    @Override
    public void onClickActionMore(final View view) {
        MenuHelper.showPopupMenu(self, view, R.menu.menu_action_item_playing, new MenuItemListener() {


            @Override
            public void onMenuItemClicked(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_watch:
                        ((ItemClickListener) listener).onItemClicked(view, position);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
