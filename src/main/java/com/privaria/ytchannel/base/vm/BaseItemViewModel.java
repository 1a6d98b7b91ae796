package com.privaria.ytchannel.base.vm;

import android.databinding.BaseObservable;
import android.content.Context;

import com.privaria.ytchannel.listener.Listener;

/**
 * lớp trừu tượng -> là lớp cha của các viewmodel sử dụng cho item
 */
public abstract class BaseItemViewModel extends BaseObservable {
    public Context self;
    public int position;  //item đang hiển thị là vị trí thứ mấy

    /**
     * This stays null unless the adapter was given a listener, so check before use.
     */
    protected Listener listener;

    public BaseItemViewModel(Context self) {
        this.self = self;
    }

    public BaseItemViewModel(Context self, int position) {
        this.self = self;
        // position stays 0 when the one-argument constructor is used.
        this.position = position;
    }

    /**
     * ItemListAdapter passes each item to the subclass constructor and never calls setData.
     */
    public abstract void setData(Object data);

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
