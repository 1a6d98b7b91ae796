/*
 * Callback for a clicked item, given its view and list position.
 */
package com.privaria.ytchannel.listener;

import android.view.View;

public interface ItemClickListener extends Listener {
    void onItemClicked(View view, int position);
}
