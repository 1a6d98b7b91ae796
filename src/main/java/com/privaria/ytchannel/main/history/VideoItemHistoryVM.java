/*
 * History row view model that overrides the overflow button of VideoItemVM. It shows the history
 * item menu and hands Watch or Delete, together with this row's position, to the list's listener.
 */
package com.privaria.ytchannel.main.history;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.helper.MenuHelper;
import com.privaria.ytchannel.listener.MenuItemListener;
import com.privaria.ytchannel.listener.VideoActionListener;
import com.privaria.ytchannel.main.detail.VideoItemVM;

public class VideoItemHistoryVM extends VideoItemVM {
    public VideoItemHistoryVM(Context context, Object object, int position) {
        super(context, object, position);
    }

    @Override
    public void onClickActionMore(View v) {
        // The cast needs listener to be a VideoActionListener; any other type fails with
        // ClassCastException once an entry is chosen.
        MenuHelper.showPopupMenu(self, v, R.menu.menu_action_item_history, new MenuItemListener() {
            @Override
            public void onMenuItemClicked(MenuItem item) {
                switch (item.getItemId()) {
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
