/*
 * Callback for a clicked menu item, receiving the Android MenuItem.
 */
package com.privaria.ytchannel.listener;

import android.view.MenuItem;

public interface MenuItemListener {
    void onMenuItemClicked(MenuItem item);
}
