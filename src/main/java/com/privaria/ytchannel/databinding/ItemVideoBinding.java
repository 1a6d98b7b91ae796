/*
 * Connects one ItemProductVM to a list row. setVm registers the vm as observed field 0, sets the
 * vm dirty bit and asks for a rebind. executeBindings later copies the vm's duration, title and
 * image into the views and attaches two reused click listeners that pass clicks on to the vm. A
 * change the vm reports under property id 0 travels through onFieldChange and onChangeVm and sets
 * the same bit. The dirty flags are shared by the setter, the change callbacks and the binding
 * pass, and they are only touched under the binding's own lock.
 */
package com.privaria.ytchannel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.privaria.ytchannel.utils.ImageUtils;
import com.privaria.ytchannel.main.home.ItemProductVM;
import com.privaria.ytchannel.widgets.textview.TextViewBold;
import com.privaria.ytchannel.widgets.textview.TextViewRegular;

/**
 * Binds one ItemProductVM to the thumbnail, title, duration, card and more button. Any dirty bit
 * rebinds all five views.
 */
public class ItemVideoBinding extends ViewDataBinding {

    /**
     * Both stay null and are used only as arguments to mapBindings in the constructor.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * thumbnail and duration are public; card, title and moreButton are written only by
     * executeBindings.
     */
    private final CardView card;
    private final ImageView moreButton;
    public final ImageView thumbnail;
    private final TextViewBold title;
    public final TextViewRegular duration;
    /**
     * Bit 0x1 marks a vm change and bit 0x2 a full invalidate. The -1 start value is replaced with
     * 0x2 by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    /**
     * Holds the vm last passed to setVm. executeBindings reads it once per pass, so a vm set after
     * that pass is bound on the next one.
     */
    private ItemProductVM mVm;
    /**
     * Both listeners are created on the first pass that has a non-null vm and are reused for every
     * later vm.
     */
    private ClickListener mClickListener;
    private MoreClickListener mMoreListener;

    public ItemVideoBinding(DataBindingComponent bindingComponent, View root) {
        // One observed field. It is registered at index 0 in setVm and handled as local field 0 in
        // onFieldChange.
        super(bindingComponent, root, 1);
        // Five views are mapped. Indices follow this layout, so here title is 2 and moreButton is
        // 4, which differs from ItemVideo1Binding.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // The tag is cleared right after each view is found, so it served only for the lookup.
        this.thumbnail = ((ImageView) bindings[1]);
        this.thumbnail.setTag(null);
        this.card = ((CardView) bindings[0]);
        this.card.setTag(null);
        this.title = ((TextViewBold) bindings[2]);
        this.title.setTag(null);
        this.moreButton = ((ImageView) bindings[4]);
        this.moreButton.setTag(null);
        this.duration = ((TextViewRegular) bindings[3]);
        this.duration.setTag(null);
        // setRootTag marks the root with this binding. invalidateAll then sets the invalidate bit
        // and schedules a first pass, so the views are written even before any vm is set.
        setRootTag(root);
        invalidateAll();
    }

    public static ItemVideoBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag must equal this exact string, otherwise binding fails with a
        // RuntimeException.
        if (!"layout/item_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemVideoBinding(bindingComponent, view);
    }

    /**
     * Called from onFieldChange when the registered vm reports a change. Returning true tells the
     * base class that this binding is out of date.
     */
    private boolean onChangeVm(ItemProductVM vm, int propertyId) {
        switch (propertyId) {
            // Only property id 0 marks the vm dirty. Other ids return false and cause no rebind.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x1;
                }
                return true;
        }
        return false;
    }

    /**
     * Can be called directly or through setVariable. requestRebind only schedules a pass, and that
     * pass reads mVm when it runs, so setVm(a) followed by setVm(b) before it runs binds b.
     */
    public void setVm(ItemProductVM vm) {
        // Moves the observer to the new vm, or drops it on null, before the field changes.
        updateRegistration(0, vm);
        this.mVm = vm;
        synchronized (this) {
            mDirtyFlags |= 0x1;
        }
        // Tells observers of this binding that variable id 1 changed, the same id setVariable
        // accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted. A value of another type throws ClassCastException.
        if (1 == variableId) {
            setVm((ItemProductVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, the vm registered in setVm; any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeVm((ItemProductVM) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Read-and-clear under the lock, so a change arriving during binding sets fresh bits
        // instead of being lost.
        long mDirtyFlags = 0;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        String durationVm = null;
        String titleVm = null;
        ClickListener clickListenerVm = null;
        String imageVm = null;
        MoreClickListener moreListenerVm = null;
        // Trace: right after construction the flags are 0x2 and mVm is null, so the vm block below
        // is skipped and the view block writes nulls. After setVm(vm) the flags hold 0x1, and both
        // blocks run with the vm's values.
        ItemProductVM vm = mVm;

        // Mask 3 covers both the vm bit and the invalidate bit.
        if ((mDirtyFlags & 3L) != 0) {
            if (vm != null) {
                durationVm = vm.getDuration();
                titleVm = vm.getTitle();
                imageVm = vm.getImage();

                // set click for cardview
                if (this.mClickListener == null) {
                    this.mClickListener = new ClickListener();
                }
                // One listener per binding is kept; each rebind only swaps its vm.
                clickListenerVm = this.mClickListener.setVm(vm);

                // set click for more button
                if (this.mMoreListener == null) {
                    this.mMoreListener = new MoreClickListener();
                }
                moreListenerVm = this.mMoreListener.setVm(vm);
            }
        }
        // This block also runs with a null vm. Texts are cleared, the image loads with null and
        // both click listeners are removed.
        if ((mDirtyFlags & 3L) != 0) {
            ImageUtils.loadImage(this.thumbnail, imageVm);
            this.card.setOnClickListener(clickListenerVm);
            TextViewBindingAdapter.setText(this.title, titleVm);
            this.moreButton.setOnClickListener(moreListenerVm);
            TextViewBindingAdapter.setText(this.duration, durationVm);
        }
    }

    /**
     * True from construction until the first pass, and again after any setVm, vm change or
     * invalidateAll, until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces every pending bit with 0x2, which mask 3 still covers, so the next pass
            // rewrites all five views.
            mDirtyFlags = 0x2;
        }
        requestRebind();
    }


    /**
     * Each binding keeps one instance. It holds the current vm and sends card clicks to its
     * onClick; every pass points it at the vm of that pass.
     */
    public static class ClickListener implements View.OnClickListener {
        private ItemProductVM vm;

        public ClickListener setVm(ItemProductVM value) {
            vm = value;
            // A null vm yields no listener, so onClick never runs against a null vm.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            vm.onClick(arg0);
        }
    }


    /**
     * Works like ClickListener, but sends clicks on the more button to onClickActionMore.
     */
    public static class MoreClickListener implements View.OnClickListener {
        private ItemProductVM vm;

        public MoreClickListener setVm(ItemProductVM value) {
            vm = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            vm.onClickActionMore(arg0);
        }

    }

}
