/*
 * newInstance records a view model class, a row layout and a row view model class in the
 * fragment's arguments, and initData reads them back. createViewModel then builds the view model
 * from that class by reflection. setUpRecyclerView attaches an ItemListAdapter over the view
 * model's own row list. createViewModel reads viewModelArgs, which only initData sets, so initData
 * must run before it.
 */
package com.privaria.ytchannel.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.privaria.ytchannel.base.vm.BaseViewModel;

/**
 * List fragment built from classes: its view model is made by reflection, and its rows are
 * itemLayout bound to itemViewModelClass.
 */
public class BindingFragment extends BaseListFragment {
    private Class viewModelClass;
    private int itemLayoutId;
    private Class itemViewModelClass;
    private Bundle viewModelArgs;

    public static BindingFragment newInstance(Class viewModelClass, int itemLayoutId, Class itemViewModelClass) {
        BindingFragment fragment = new BindingFragment();
        // kept in the arguments, which a fragment that the system makes again gets back
        Bundle arguments = new Bundle();
        arguments.putSerializable("viewModelClass", viewModelClass);
        arguments.putInt("itemLayoutId", itemLayoutId);
        arguments.putSerializable("itemViewModelClass", itemViewModelClass);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * userVisible false holds the first data request until the fragment is shown to the user.
     */
    public static BindingFragment newInstance(Class viewModelClass, int itemLayoutId, Class itemViewModelClass, boolean userVisible) {
        BindingFragment fragment = newInstance(viewModelClass, itemLayoutId, itemViewModelClass);
        // getArguments returns the bundle the base newInstance just set, so the flag joins the
        // other keys.
        fragment.getArguments().putBoolean("userVisible", userVisible);
        return fragment;
    }

    /**
     * The view model is then built by its (Context, Bundle) constructor with these arguments.
     */
    public static BindingFragment newInstance(Class viewModelClass, int itemLayoutId, Class itemViewModelClass, Bundle args) {
        BindingFragment fragment = newInstance(viewModelClass, itemLayoutId, itemViewModelClass);
        fragment.getArguments().putBundle("viewModelArgs", args);
        return fragment;
    }

    @Override
    protected void setUpRecyclerView(RecyclerView recyclerView) {
        // A listener handed in through setDataListener takes the rows' events, else the view model.
        recyclerView.setAdapter(new ItemListAdapter(context, itemLayoutId, listViewModel.getListData(), itemViewModelClass,
                dataListener != null ? dataListener : listViewModel.getActionListener()));
    }

    @Override
    protected void initData() {
        viewModelClass = (Class) getArguments().getSerializable("viewModelClass");
        itemLayoutId = getArguments().getInt("itemLayoutId");
        itemViewModelClass = (Class) getArguments().getSerializable("itemViewModelClass");
        viewModelArgs = getArguments().getBundle("viewModelArgs");
        // Fragments made by the overloads without the flag read true here, so their data is
        // requested at once.
        setUserVisible(getArguments().getBoolean("userVisible", true));
    }

    @Override
    protected BaseViewModel createViewModel() {
        try {
            if (viewModelArgs == null) {
                // getConstructor finds only public constructors. The class therefore needs a
                // public (Context) constructor here, or a public (Context, Bundle) one when
                // arguments were given.
                return (BaseViewModel) viewModelClass.getConstructor(Context.class).newInstance(context);
            }
            return (BaseViewModel) viewModelClass.getConstructor(Context.class, Bundle.class).newInstance(context, viewModelArgs);
        } catch (ReflectiveOperationException e) {
            // A missing constructor, an abstract class, or an exception thrown inside the
            // constructor all surface as IllegalStateException instead of a null view model.
            throw new IllegalStateException(e);
        }
    }
}
