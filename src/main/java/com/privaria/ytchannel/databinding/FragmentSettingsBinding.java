/*
 * Data-binding class for the settings layout that binds a SettingsVM's keep-screen flag to a
 * switch in both directions. View model to switch: setVm or a change notification with field id 0
 * sets dirty bit 1, and executeBindings applies isKeepScreen to the switch. Switch to view model:
 * the inverse listener reads isChecked and calls setKeepScreen on the current view model. That
 * listener is attached only on a full invalidation, bit 2, which the constructor sets once.
 */
package com.privaria.ytchannel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.privaria.ytchannel.main.settings.SettingsVM;

public class FragmentSettingsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view in this layout carries a binding expression.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout rootLayout;
    public final Switch switchKeepScreen;
    private SettingsVM mVm;
    // Writes the switch state back into the view model
    private InverseBindingListener keepScreenAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean keepScreen = FragmentSettingsBinding.this.switchKeepScreen.isChecked();
            SettingsVM vm = FragmentSettingsBinding.this.mVm;
            // Without a view model the toggle is not stored anywhere, and the switch keeps
            // whatever state the user gave it.
            boolean vmJavaLangObjectNull = vm != null;
            if(vmJavaLangObjectNull) {
                vm.setKeepScreen(keepScreen);
            }

        }
    };
    // 1: vm changed, 2: everything invalidated
    private long mDirtyFlags = -1L;

    public FragmentSettingsBinding(DataBindingComponent bindingComponent, View view) {
        // One observed slot, the view model; the 2 view slots are the root and the switch, and
        // both have their tags cleared.
        super(bindingComponent, view,  1);
        Object[] bindings = mapBindings(bindingComponent, view,
                2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.switchKeepScreen = (Switch) bindings[1];
        this.switchKeepScreen.setTag(null);
        setRootTag(view);
        this.invalidateAll();
    }

    /**
     * Throws a RuntimeException unless the root view's tag is this layout's tag string.
     */
    public static FragmentSettingsBinding bind(View view, DataBindingComponent bindingComponent) {
        if(!"layout/fragment_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new FragmentSettingsBinding(bindingComponent, view);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeVm((SettingsVM)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field id 0 sets bit 1 so the switch is updated from the view model on the next pass; other
     * ids are ignored.
     */
    private boolean onChangeVm(SettingsVM Vm, int fieldId) {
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
     * Registers the view model in slot 0, marks it dirty and requests a rebind; with a null view
     * model the next pass unchecks the switch.
     */
    public void setVm(SettingsVM Vm) {
        this.updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 1:
                this.setVm((SettingsVM)variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    /**
     * Mask 3 covers a view model change and a full invalidation. With a null view model the switch
     * is set to false.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        boolean VmKeepScreen = false;
        SettingsVM Vm = this.mVm;
        if((dirtyFlags & 3L) != 0L && Vm != null) {
            VmKeepScreen = Vm.isKeepScreen();
        }

        if((dirtyFlags & 3L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.switchKeepScreen, VmKeepScreen);
        }

        // Only bit 2 attaches the listeners, so they are attached on the constructor's
        // invalidateAll and on later invalidateAll calls, not on every view model change; the null
        // passes no plain checked-change listener, only the inverse one.
        if((dirtyFlags & 2L) != 0L) {
            CompoundButtonBindingAdapter.setListeners(this.switchKeepScreen, (CompoundButton.OnCheckedChangeListener)null, this.keepScreenAttrChanged);
        }

    }

    /**
     * Overwrites the flags with 2, which both re-applies the checked state and attaches the
     * listeners again.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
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
