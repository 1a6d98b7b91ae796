/*
 * Accepts list data as an untyped Object to be set.
 */
package com.privaria.ytchannel.listener;

public interface ListDataSetter {
    void setListData(Object list);
}
