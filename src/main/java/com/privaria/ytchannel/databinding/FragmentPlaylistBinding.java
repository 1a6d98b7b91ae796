/*
 * Data-binding class for the playlist fragment layout that toggles the no-data text's visibility
 * from a PlaylistVM's isDataAvailable ObservableInt. Slot 1 observes the view model and slot 0
 * observes that ObservableInt. Either one changing sets its dirty bit (1 or 2) and requests a
 * rebind. executeBindings reads the view model's current field, registers it in slot 0 and applies
 * its value as the text's visibility.
 */
package com.privaria.ytchannel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.main.home.PlaylistVM;
import com.privaria.ytchannel.widgets.textview.TextViewRegular;

public class FragmentPlaylistBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout rootLayout;
    public final RecyclerView rcvData;
    public final TextViewRegular noDataText;
    private PlaylistVM mVm;
    // 1: isDataAvailable changed, 2: vm changed, 4: everything invalidated
    private long mDirtyFlags = -1L;

    public FragmentPlaylistBinding(DataBindingComponent bindingComponent, View view) {
        // Two observed slots. Of the 3 view slots, the root and the no-data text in slot 1 carry
        // bindings and have their tags cleared; the list in slot 2 is id-only.
        super(bindingComponent, view,  2);
        Object[] bindings = mapBindings(bindingComponent, view,
                3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rcvData = (RecyclerView) bindings[2];
        this.noDataText = (TextViewRegular) bindings[1];
        this.noDataText.setTag(null);
        setRootTag(view);
        this.invalidateAll();
    }

    /**
     * Throws a RuntimeException unless the root view's tag is exactly this layout's tag string.
     */
    public static FragmentPlaylistBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragmen_playlist_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new FragmentPlaylistBinding(bindingComponent, view);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rcv_data, 2);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeIsDataAvailable((ObservableInt)object, fieldId);
            case 1:
                return this.onChangeVm((PlaylistVM)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * A value change of the ObservableInt (field id 0) sets bit 1; other ids are ignored.
     */
    private boolean onChangeIsDataAvailable(ObservableInt isDataAvailable, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * A notification from the view model with field id 0 sets bit 2, so the next pass re-reads
     * which ObservableInt it holds.
     */
    private boolean onChangeVm(PlaylistVM Vm, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * Registers the view model in slot 1 and leaves the registration of its ObservableInt to
     * executeBindings.
     */
    public void setVm(PlaylistVM Vm) {
        this.updateRegistration(1, Vm);
        this.mVm = Vm;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 1:
                this.setVm((PlaylistVM)variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ObservableInt VmIsDataAvailable = null;
        int VmIsDataAvailableViewVISIBLEViewGONE = 0;
        PlaylistVM Vm = this.mVm;
        // Mask 7 is any of the three bits; for instance, a value change alone gives 1 & 7 = 1 and
        // the visibility is recomputed.
        if((dirtyFlags & 7L) != 0L && Vm != null) {
            VmIsDataAvailable = Vm.isDataAvailable;
        }

        if((dirtyFlags & 7L) != 0L) {
            // Runs even when the view model is null, so a cleared view model also drops the old
            // ObservableInt registration.
            this.updateRegistration(0, VmIsDataAvailable);
            if(VmIsDataAvailable != null) {
                VmIsDataAvailableViewVISIBLEViewGONE = VmIsDataAvailable.get();
            }
        }

        // The int goes straight to setVisibility and must be a View visibility constant; with no
        // view model or field it is 0, View.VISIBLE.
        if((dirtyFlags & 7L) != 0L) {
            this.noDataText.setVisibility(VmIsDataAvailableViewVISIBLEViewGONE);
        }

    }

    /**
     * Sets the flags to bit 4 alone, forcing the visibility to be recomputed on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }
}
