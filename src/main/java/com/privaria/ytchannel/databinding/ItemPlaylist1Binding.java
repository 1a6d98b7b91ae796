/*
 * Binds one playlist row to an ItemPlaylistVM. The constructor maps five views. setVm or
 * setVariable stores the view model and marks the row dirty. executeBindings later copies count,
 * title and image into the views and attaches two click listeners. Pending work is a bit mask in
 * mDirtyFlags, read and written under synchronized (this): bit 0x1 comes from a view model change
 * and bit 0x2 from invalidateAll. The view model is observed as local field 0, so its change
 * callbacks re-mark the row dirty through onFieldChange.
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
import com.privaria.ytchannel.main.home.ItemPlaylistVM;
import com.privaria.ytchannel.widgets.textview.TextViewBold;
import com.privaria.ytchannel.widgets.textview.TextViewRegular;

public class ItemPlaylist1Binding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView thumbnail;
    public final TextViewRegular count;
    private final CardView card;
    private final ImageView moreButton;
    private final TextViewBold title;
    /**
     * Starts with every bit set, so the row counts as pending until the constructor's
     * invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;
    private ItemPlaylistVM mVm;
    private ClickListener mClickListener;
    private MoreClickListener mMoreListener;

    public ItemPlaylist1Binding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable local fields; only the view model, in slot 0, uses it.
        super(bindingComponent, root, 1);
        // Collects the layout's five views into an array by index; the casts below rely on that
        // order, with the card root at index 0.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.thumbnail = ((ImageView) bindings[1]);
        this.thumbnail.setTag(null);
        this.card = ((CardView) bindings[0]);
        this.card.setTag(null);
        this.moreButton = ((ImageView) bindings[2]);
        this.moreButton.setTag(null);
        this.title = ((TextViewBold) bindings[3]);
        this.title.setTag(null);
        this.count = ((TextViewRegular) bindings[4]);
        this.count.setTag(null);
        setRootTag(root);
        // Schedules a first bind so the views are filled even if setVm is never called.
        invalidateAll();
    }

    public static ItemPlaylist1Binding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's name is accepted; any other tag, null included,
        // throws rather than casting the wrong views.
        if (!"layout/item_playlist_1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPlaylist1Binding(bindingComponent, view);
    }

    private boolean onChangeVm(ItemPlaylistVM vm, int propertyId) {
        // Only property id 0 marks the row dirty; any other id returns false and causes no rebind.
        switch (propertyId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x1;
                }
                return true;
        }
        return false;
    }

    public void setVm(ItemPlaylistVM vm) {
        // Registers the view model as local field 0, so its change notifications arrive through
        // onFieldChange.
        updateRegistration(0, vm);
        this.mVm = vm;
        synchronized (this) {
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id other than 1 returns false, telling the caller this binding holds no such
        // variable.
        boolean variableSet = true;
        if (1 == variableId) {
            setVm((ItemPlaylistVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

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
        // Takes and clears the flags under the lock, so a change during the view updates sets
        // fresh bits for the next pass. Example: invalidateAll gives 0x2 and setVm adds 0x1,
        // making 3; this pass reads 3, 3 & 3 is non-zero, so every view updates and the field
        // returns to 0.
        long mDirtyFlags = 0;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        String countVm = null;
        String titleVm = null;
        ClickListener clickListenerVm = null;
        String imageVm = null;
        MoreClickListener moreListenerVm = null;
        ItemPlaylistVM vm = mVm;

        if ((mDirtyFlags & 3L) != 0) {
            // With a null view model all values stay null, so the views get null text, a null
            // image and no click listeners.
            if (vm != null) {
                countVm = vm.getCount();
                titleVm = vm.getTitle();
                imageVm = vm.getImage();

                // set click for cardview
                if (this.mClickListener == null) {
                    // Created once and pointed at each new view model, so rebinding a reused row
                    // allocates no new listener.
                    this.mClickListener = new ClickListener();
                }
                clickListenerVm = this.mClickListener.setVm(vm);

                // set click for more button
                if (this.mMoreListener == null) {
                    this.mMoreListener = new MoreClickListener();
                }
                moreListenerVm = this.mMoreListener.setVm(vm);
            }
        }
        if ((mDirtyFlags & 3L) != 0) {
            ImageUtils.loadImage(this.thumbnail, imageVm);
            // A null listener from setVm removes any click handling left from an earlier view
            // model.
            this.card.setOnClickListener(clickListenerVm);
            this.moreButton.setOnClickListener(moreListenerVm);
            TextViewBindingAdapter.setText(this.title, titleVm);
            TextViewBindingAdapter.setText(this.count, countVm);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2;
        }
        requestRebind();
    }


    public static class ClickListener implements View.OnClickListener {
        private ItemPlaylistVM vm;

        public ClickListener setVm(ItemPlaylistVM value) {
            vm = value;
            // Returns null for a null view model so the caller detaches the listener instead of
            // installing one with nothing to forward clicks to.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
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
            vm.onClickActionMore(arg0);
        }

    }

}
