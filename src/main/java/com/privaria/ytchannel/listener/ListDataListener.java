/*
 * Receives a list of items and whether its data changed.
 */
package com.privaria.ytchannel.listener;

import java.util.List;

public interface ListDataListener {
    void onListDataChanged(List<?> items, boolean hasDataChanged);
}
