/*
 * Data binding for a list layout bound to a TrendingListVM: it maps five views but keeps only the
 * empty-state text in sync, taking its visibility from the view model's isDataAvailable
 * ObservableInt. Two objects are observed, the ObservableInt in slot 0 and the view model in slot
 * 1, each with its own dirty bit, and invalidateAll uses a third. executeBindings re-registers
 * slot 0 on every pass, so the observer follows whichever ObservableInt the current view model
 * holds.
 */
package com.privaria.ytchannel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ObservableInt;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.main.home.TrendingListVM;
import com.privaria.ytchannel.widgets.textview.TextViewRegular;

public class LayoutCustomListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These views are found by resource id rather than by binding tag and go into binding slots 2
     * to 4; slots 0 and 1 come from tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.lo_top, 2);
        sViewsWithIds.put(R.id.btn_add, 3);
        sViewsWithIds.put(R.id.rcv_data, 4);
    }

    public final Button buttonAdd;
    public final RelativeLayout layoutTop;
    public final TextViewRegular textEmpty;
    private TrendingListVM viewModel;
    /**
     * Dirty bits: 0x1 means isDataAvailable changed, 0x2 means the view model was set or changed,
     * 0x4 means a full invalidation; -1 sets all of them at creation.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout layoutRoot;
    public final RecyclerView recyclerView;

    public LayoutCustomListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.buttonAdd = ((Button) bindings[3]);
        this.layoutTop = ((RelativeLayout) bindings[2]);
        this.layoutRoot = ((RelativeLayout) bindings[0]);
        // Only the tagged root and the empty text have their tags cleared; the views found by id
        // keep theirs.
        this.layoutRoot.setTag(null);
        this.recyclerView = ((RecyclerView) bindings[4]);
        this.textEmpty = ((TextViewRegular) bindings[1]);
        this.textEmpty.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static LayoutCustomListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from layout_custom_list carries this binding tag; any other view
        // throws.
        if (!"layout/layout_custom_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutCustomListBinding(bindingComponent, view);
    }

    private boolean onChangeIsDataAvailable(ObservableInt isDataAvailable, int fieldId) {
        // Only field id 0 counts as a change; the value itself is read later in executeBindings.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(TrendingListVM TrendingListVMObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public void setViewModel(TrendingListVM ViewModel) {
        // Slot 1 now observes the new view model; slot 0 moves to its isDataAvailable on the next
        // executeBindings.
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 1:
                setViewModel((TrendingListVM) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 holds the ObservableInt and slot 1 the view model, matching the
                // updateRegistration calls.
                return onChangeIsDataAvailable((ObservableInt) object, fieldId);
            case 1:
                return onChangeViewModel((TrendingListVM) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        int viewModelIsDataAvailableInViewGone = 0;
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableInt viewModelIsDataAvailable = null;
        com.privaria.ytchannel.main.home.TrendingListVM viewModel = this.viewModel;
        // 0x7 covers every bit, so any change re-reads isDataAvailable.
        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.isDataAvailable
                viewModelIsDataAvailable = viewModel.isDataAvailable;
            }
            // Moves the slot 0 observer to the current ObservableInt, or drops it when there is
            // none, so a replaced field no longer triggers rebinds.
            updateRegistration(0, viewModelIsDataAvailable);

            // With no view model or no field, the value stays 0, which is View.VISIBLE, so the
            // empty text is shown.
            if (viewModelIsDataAvailable != null) {
                // read viewModel.isDataAvailable.get()
                viewModelIsDataAvailableInViewGone = viewModelIsDataAvailable.get();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // The int goes straight to setVisibility, so isDataAvailable must hold a View
            // visibility constant such as VISIBLE or GONE.
            this.textEmpty.setVisibility(viewModelIsDataAvailableInViewGone);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x4, replacing other pending bits; 0x4 lies inside the 0x7 mask, so the text
            // is still rebound.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
