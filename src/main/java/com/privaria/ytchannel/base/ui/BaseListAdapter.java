/*
 * Base RecyclerView adapter whose rows are data-binding layouts. createBinding inflates a row
 * using the view type as its layout, BaseViewHolder keeps that binding and pushes a
 * BaseItemViewModel into it, and updateData sends each new list either to setData or to addData,
 * which subclasses implement.
 */
package com.privaria.ytchannel.base.ui;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.privaria.ytchannel.base.vm.BaseItemViewModel;
import com.privaria.ytchannel.listener.Listener;

import java.util.List;

public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseListAdapter.BaseViewHolder> {

    protected Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The view type is used as the layout resource to inflate, so subclasses must return a layout
     * id from getItemViewType. The row is not attached to parent here; RecyclerView attaches it
     * itself.
     */
    protected ViewDataBinding createBinding(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return DataBindingUtil.inflate(layoutInflater, viewType, parent, false);
    }

    public void setDataListener(Listener listener) {

    }

    public abstract void setData(List<?> listData);

    public abstract void addData(List<?> listData);

    /**
     * Example: a refresh with isRefresh true hands the list to setData, and a later page with
     * isRefresh false goes to addData.
     */
    public void updateData(List<?> list, boolean isRefresh) {
        if (isRefresh) {
            setData(list);
        } else {
            addData(list);
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public ViewDataBinding binding;

        public BaseViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(BaseItemViewModel viewModel) {
            // Variable id 1 is the one ItemVideoMyListBinding maps to setViewModel, so a reused
            // holder gets the new item's view model in place of the old one.
            binding.setVariable(1, viewModel);
        }
    }
}
