/*
 * Shows a popup menu anchored to a view, inflated from the given menu resource, and passes the
 * tapped item to the listener; returning true marks every click as handled.
 */
package com.privaria.ytchannel.helper;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.privaria.ytchannel.listener.MenuItemListener;

public class MenuHelper {
    public static void showPopupMenu(Context context, View view, int menuResource, final MenuItemListener listener){
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(menuResource, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The listener is only used on a click, so a null listener fails at click time,
                // not when the menu is shown.
                listener.onMenuItemClicked(item);
                return true;
            }
        });
        popupMenu.show();
    }
}
