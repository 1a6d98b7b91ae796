package com.privaria.ytchannel.base.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.privaria.ytchannel.base.vm.BaseItemViewModel;
import com.privaria.ytchannel.listener.Listener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ItemListAdapter extends BaseListAdapter {
    private int layoutId;  //resource layout id cho item
    private Constructor<?> viewModelConstructor;   // laays ra constructor cua viewmodel
    /**
     * The list is stored without copying. getItemCount and bindItem read the caller's list
     * directly, so changes to it show after a notify call.
     */
    private List items;
    private Listener listener;
    private BaseItemViewModel viewModel;  //khai báo biến viewmodel item để bind dữ liệu lên item

    public ItemListAdapter(Context context, int layoutId, List<?> items, Class viewModelClass) {
        super(context);
        this.items = items;
        this.layoutId = layoutId;
        try {
            // The view-model class needs a public constructor taking exactly (Context, Object,
            // int), because getConstructor only finds public ones and matches types exactly. A
            // constructor whose second parameter is narrower than Object is not found.
            viewModelConstructor = viewModelClass.getConstructor(Context.class, Object.class, int.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public ItemListAdapter(Context context, int layoutId, List<?> items, Class viewModelClass, Listener listener) {
        this(context, layoutId, items, viewModelClass);
        // The listener is set after the other constructor runs, and it reaches view models created
        // on later binds.
        this.listener = listener;
    }

    public void bindItem(BaseViewHolder baseViewHolder, int position) {
        Object item = items.get(position);
        // A null entry is skipped, and the holder is not bound for this position.
        if (item != null) {
            try {
                // A new view model is built on every bind, so no state carries over from the item
                // this holder showed before.
                viewModel = (BaseItemViewModel) viewModelConstructor.newInstance(context, item, position);
                //listener này để truyền lại trạng thái cho activity, fragment chứa adapter
                if (listener != null) {
                    viewModel.setListener(listener);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            baseViewHolder.bind(viewModel);
        }
    }

    @Override
    public void setDataListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(List<?> data) {
        // Only the insert notice is sent here: data.size() rows starting at the current
        // items.size(). The items list itself is not changed.
        notifyItemRangeInserted(items.size(), data.size());
    }

    // hàm tạo viewholder mỗi khi khởi tạo viewholder
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        //layoutId la layout xml hien thi len item
        return new BaseViewHolder(createBinding(parent, layoutId));
    }

    @Override
    public void addData(List<?> data) {
        // Only redraws the whole list; data is not added to items here.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //ham goi de bind lien viewholder
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        //bindItem lên viewholder
        bindItem(holder, position);
    }

    //hàm khởi tạo và trả về viewholder
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
