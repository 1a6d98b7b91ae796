/*
 * Data-binding class for a shared list layout that shows or hides its no-data panel from a
 * BaseViewModelList's isDataAvailable ObservableInt. It observes two slots: slot 0 is the
 * ObservableInt, and slot 1 is the list view model itself. A change in either sets its dirty bit
 * (1 or 2), and executeBindings re-reads the int and applies it as the panel's visibility. The
 * list and the no-data text are only looked up by id and are not bound here.
 */
package com.privaria.ytchannel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.vm.BaseViewModelList;
import com.privaria.ytchannel.widgets.textview.TextViewRegular;

public class BaseListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout rootLayout;
    private final LinearLayout noDataLayout;
    public final RecyclerView rcvData;
    public final TextViewRegular tvNoData;
    private BaseViewModelList mList;
    // 1: isDataAvailable changed, 2: list changed, 4: everything invalidated
    private long mDirtyFlags = -1L;

    public BaseListBinding(DataBindingComponent bindingComponent, View view) {
        // The 2 passed to super is the number of observed slots. mapBindings fills 4 view slots:
        // the root and the no-data panel carry bindings and have their tags cleared, while slots 2
        // and 3 are id-only.
        super(bindingComponent, view, 2);
        Object[] bindings = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noDataLayout = (LinearLayout) bindings[1];
        this.noDataLayout.setTag(null);
        this.rcvData = (RecyclerView) bindings[2];
        this.tvNoData = (TextViewRegular) bindings[3];
        setRootTag(view);
        this.invalidateAll();
    }

    /**
     * The root view's tag must equal this layout's tag string, otherwise a RuntimeException is
     * thrown.
     */
    public static BaseListBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/_base_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new BaseListBinding(bindingComponent, view);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rcv_data, 2);
        sViewsWithIds.put(R.id.tv_no_data, 3);
    }

    /**
     * Slot 0 dispatches to the ObservableInt handler and slot 1 to the list handler; any other
     * slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeIsDataAvailable((ObservableInt) object, fieldId);
            case 1:
                return this.onChangeList((BaseViewModelList) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * A change of the int's value, notified with field id 0, sets bit 1 so the next pass re-reads
     * it.
     */
    private boolean onChangeIsDataAvailable(ObservableInt isDataAvailable, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * A notification from the list object with field id 0 sets bit 2, which also makes the next
     * pass re-read which ObservableInt the list holds.
     */
    private boolean onChangeList(BaseViewModelList list, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * Registers the list in slot 1; the ObservableInt in slot 0 is registered later, in
     * executeBindings, once the list's field has been read.
     */
    public void setList(BaseViewModelList list) {
        this.updateRegistration(1, list);
        this.mList = list;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                this.setList((BaseViewModelList) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Mask 7 covers all three bits. For example, setList alone gives 2 & 7 = 2, so the panel's
        // visibility is recomputed.
        ObservableInt listIsDataAvailable = null;
        int listIsDataAvailableViewVISIBLEViewGONE = 0;
        BaseViewModelList list = this.mList;
        if ((dirtyFlags & 7L) != 0L) {
            if (list != null) {
                listIsDataAvailable = list.isDataAvailable;
            }

            // Registering again on every dirty pass keeps slot 0 observing the ObservableInt the
            // list holds now; when the list or its field is null this passes null, which drops the
            // old registration.
            this.updateRegistration(0, listIsDataAvailable);
            if (listIsDataAvailable != null) {
                // The stored int is used directly as a visibility, so the view model must hold
                // View constants such as VISIBLE or GONE. With no list or no field the value stays
                // 0, which is View.VISIBLE.
                listIsDataAvailableViewVISIBLEViewGONE = listIsDataAvailable.get();
            }
        }

        if ((dirtyFlags & 7L) != 0L) {
            this.noDataLayout.setVisibility(listIsDataAvailableViewVISIBLEViewGONE);
        }

    }

    /**
     * Sets the flags to bit 4 alone, and since 4 & 7 is non-zero the next pass recomputes the
     * visibility.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
}
