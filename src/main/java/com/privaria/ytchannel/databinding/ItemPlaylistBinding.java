/*
 * Maps seven tagged views of the item_playlist layout and fills them from an ItemPlaylistVM.
 * setVm, or setVariable with id 1, stores the vm, observes it as field 0 and requests a rebind. A
 * change the vm reports also sets the dirty bit. executeBindings then reads the vm's count, title,
 * image and height and pushes them into the views, together with two reusable click listeners.
 */
package com.privaria.ytchannel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privaria.ytchannel.utils.ImageUtils;
import com.privaria.ytchannel.main.home.ItemPlaylistVM;
import com.privaria.ytchannel.widgets.textview.TextViewBold;
import com.privaria.ytchannel.widgets.textview.TextViewRegular;

/**
 * Binds one ItemPlaylistVM to a card whose container and divider take their height from the vm.
 * Any dirty bit rebinds all seven views together.
 */
public class ItemPlaylistBinding extends ViewDataBinding {

    /**
     * Both are null because the layout has no includes and no extra views with ids to map.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView thumbnail;
    public final TextViewRegular count;
    private final CardView card;
    private final RelativeLayout container;
    private final View divider;
    private final ImageView moreButton;
    private final TextViewBold title;
    /**
     * Bit 0x1 marks a vm change and bit 0x2 a full invalidate. The -1 start value is overwritten
     * with 0x2 by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    private ItemPlaylistVM mVm;
    private ClickListener mClickListener;
    private MoreClickListener mMoreListener;

    public ItemPlaylistBinding(DataBindingComponent bindingComponent, View root) {
        // One observed field. It is registered at index 0 in setVm and handled as local field 0 in
        // onFieldChange.
        super(bindingComponent, root, 1);
        // Seven views are mapped, so the indices 0 to 6 used below must stay within that count.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.thumbnail = ((ImageView) bindings[2]);
        // Each view's binding tag is cleared once the view is held in a field.
        this.thumbnail.setTag(null);
        this.card = ((CardView) bindings[0]);
        this.card.setTag(null);
        this.container = ((RelativeLayout) bindings[1]);
        this.container.setTag(null);
        this.divider = ((View) bindings[3]);
        this.divider.setTag(null);
        this.title = ((TextViewBold) bindings[4]);
        this.title.setTag(null);
        this.moreButton = ((ImageView) bindings[5]);
        this.moreButton.setTag(null);
        this.count = ((TextViewRegular) bindings[6]);
        this.count.setTag(null);
        setRootTag(root);
        // The first executeBindings therefore fills every view even before a vm is set, leaving
        // texts empty and heights at 0.
        invalidateAll();
    }

    public static ItemPlaylistBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag must equal this exact string, otherwise binding fails with a
        // RuntimeException.
        if (!"layout/item_playlist_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPlaylistBinding(bindingComponent, view);
    }

    /**
     * This returns true only when the change should schedule a rebind; the base class acts on that
     * result.
     */
    private boolean onChangeVm(ItemPlaylistVM vm, int propertyId) {
        switch (propertyId) {
            // Only property id 0 marks the vm dirty. Other ids return false and cause no rebind.
            case 0:
                // In data binding, id 0 means all properties, so a whole-object change notice from
                // the vm marks it dirty.
                synchronized (this) {
                    this.mDirtyFlags |= 0x1;
                }
                return true;
        }
        return false;
    }

    public void setVm(ItemPlaylistVM vm) {
        // Moves the observer to the new vm, or drops it on null, before the field changes.
        updateRegistration(0, vm);
        this.mVm = vm;
        synchronized (this) {
            mDirtyFlags |= 0x1;
        }
        // notifyPropertyChanged(1) tells observers of this binding that variable 1 changed.
        // requestRebind then schedules executeBindings instead of running it now.
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted. A value of another type throws ClassCastException.
        if (1 == variableId) {
            setVm((ItemPlaylistVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * This routes by the slot given to updateRegistration. Slot 0 is the only slot this binding
     * uses, so any other slot is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVm((ItemPlaylistVM) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Read-and-clear under the lock, so a change made during binding sets new bits and is not
        // lost.
        long mDirtyFlags = 0;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        String countVm = null;
        // Stays 0 when the vm is null, so both views below are given height 0.
        int heightVm = 0;
        String titleVm = null;
        ClickListener clickListenerVm = null;
        String imageVm = null;
        MoreClickListener moreListenerVm = null;
        // The vm is read once into a local, so a setVm made during this pass only affects the next
        // pass.
        ItemPlaylistVM vm = mVm;

        // Mask 3 covers both the vm bit and the invalidate bit.
        if ((mDirtyFlags & 3L) != 0) {
            // Example: flags 0x1 from setVm or 0x2 from invalidateAll both pass the mask. A pass
            // with flags 0 skips both blocks.
            if (vm != null) {
                countVm = vm.getCount();
                titleVm = vm.getTitle();
                imageVm = vm.getImage();
                heightVm = vm.getHeight();

                // Created on the first pass that has a vm, and kept for the binding's lifetime.
                if (this.mClickListener == null) {
                    this.mClickListener = new ClickListener();
                }
                // One listener per binding is reused; only its vm is replaced on each rebind.
                clickListenerVm = this.mClickListener.setVm(vm);

                if (this.mMoreListener == null) {
                    this.mMoreListener = new MoreClickListener();
                }
                moreListenerVm = this.mMoreListener.setVm(vm);
            }
        }
        // This block also runs with a null vm. Texts are cleared, the image loads with null, click
        // listeners are removed and heights get 0.
        if ((mDirtyFlags & 3L) != 0) {
            ImageUtils.loadImage(this.thumbnail, imageVm);
            this.card.setOnClickListener(clickListenerVm);
            // set height
            ImageUtils.setViewHeight(this.container, heightVm);
            // The divider receives the same height as the container.
            ImageUtils.setViewHeight(this.divider, heightVm);
            // set title
            TextViewBindingAdapter.setText(this.title, titleVm);
            this.moreButton.setOnClickListener(moreListenerVm);
            TextViewBindingAdapter.setText(this.count, countVm);
        }
    }

    /**
     * This stays true from construction until the first executeBindings clears the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * This assigns 0x2 instead of adding it. A dropped 0x1 is not missed, because every pass
     * treats the two bits alike.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2;
        }
        requestRebind();
    }


    /**
     * Because the class is static, it holds only the vm, not the binding or its views.
     */
    public static class ClickListener implements View.OnClickListener {
        private ItemPlaylistVM vm;

        public ClickListener setVm(ItemPlaylistVM value) {
            vm = value;
            // A null vm yields no listener, so onClick never runs against a null vm.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Receives the card, the only view this listener is set on.
            vm.onClick(arg0);
        }
    }


    public static class MoreClickListener implements View.OnClickListener {
        private ItemPlaylistVM vm;

        public MoreClickListener setVm(ItemPlaylistVM value) {
            vm = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Receives moreButton, the only view this listener is set on.
            vm.onClickActionMore(arg0);
        }

    }

}
