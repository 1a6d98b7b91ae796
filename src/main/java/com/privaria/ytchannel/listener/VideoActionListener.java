/*
 * Callbacks for watch, add-to-list and delete actions on an item position.
 */
package com.privaria.ytchannel.listener;

public interface VideoActionListener extends Listener {
    void onClickWatch(int position);
    void onClickAddToList(int position);
    void onClickDelete(int position);
}
