/*
 * Binds one horizontal video row to a VideoItemVM. The constructor maps five views. setVm or
 * setVariable records the view model and raises a dirty bit, and executeBindings then fills
 * duration, title and thumbnail and wires the container and more-button clicks. mDirtyFlags is a
 * bit mask kept under synchronized (this), where 0x1 means the view model changed and 0x2 means
 * everything was invalidated. The view model is observed as local field 0, so its changes come
 * back through onFieldChange and mark the row for another pass.
 */
package com.privaria.ytchannel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privaria.ytchannel.utils.ImageUtils;
import com.privaria.ytchannel.main.detail.VideoItemVM;
import com.privaria.ytchannel.widgets.textview.TextViewBold;
import com.privaria.ytchannel.widgets.textview.TextViewRegular;

public class ItemVideoHorizontalBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageButton moreButton;
    public final ImageView thumbnail;
    public final TextViewBold title;
    private final RelativeLayout container;
    private final TextViewRegular duration;
    /**
     * All bits set until the constructor's invalidateAll resets the mask to 0x2.
     */
    private long mDirtyFlags = -1L;
    private VideoItemVM mVm;
    private ClickListener mClickListener;
    private MoreClickListener mMoreListener;

    public ItemVideoHorizontalBinding(DataBindingComponent bindingComponent, View root) {
        // Declares one observable local field, taken by the view model as slot 0.
        super(bindingComponent, root, 1);
        // Index order matters for the casts: container 0, thumbnail 1, duration 2, title 3, more
        // button 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.moreButton = ((ImageButton) bindings[4]);
        this.moreButton.setTag(null);
        this.thumbnail = ((ImageView) bindings[1]);
        this.thumbnail.setTag(null);
        this.container = ((RelativeLayout) bindings[0]);
        this.container.setTag(null);
        this.duration = ((TextViewRegular) bindings[2]);
        this.duration.setTag(null);
        this.title = ((TextViewBold) bindings[3]);
        this.title.setTag(null);
        setRootTag(root);
        // Queues an initial bind so the row shows something even without setVm.
        invalidateAll();
    }

    public static ItemVideoHorizontalBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view tagged with anything other than this layout's name, or untagged, causes a
        // RuntimeException.
        if (!"layout/item_video_horizontal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemVideoHorizontalBinding(bindingComponent, view);
    }

    private boolean onChangeVm(VideoItemVM vm, int propertyId) {
        // Only property id 0 dirties the row; any other id returns false.
        switch (propertyId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x1;
                }
                return true;
        }
        return false;
    }

    public void setVm(VideoItemVM vm) {
        // Observing the view model as local field 0 is what lets its change events reach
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
        // Variable id 1 is the view model; any other id returns false and sets nothing.
        boolean variableSet = true;
        if (1 == variableId) {
            setVm((VideoItemVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVm((VideoItemVM) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and zeroes the flags under the lock so updates landing mid-bind are kept for the
        // next pass. Example: 0x2 from invalidateAll plus 0x1 from setVm gives 3, 3 & 3 is
        // non-zero, so the views refresh and the field is 0 afterwards.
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
        VideoItemVM vm = mVm;

        if ((mDirtyFlags & 3L) != 0) {
            // Without a view model all values stay null, which blanks the texts and image and
            // detaches the listeners.
            if (vm != null) {
                durationVm = vm.getDuration();
                titleVm = vm.getTitle();
                imageVm = vm.getImage();

                if (this.mClickListener == null) {
                    // Built once and re-pointed on each bind, so a reused row keeps the same
                    // listener object.
                    this.mClickListener = new ClickListener();
                }
                clickListenerVm = this.mClickListener.setVm(vm);

                if (this.mMoreListener == null) {
                    this.mMoreListener = new MoreClickListener();
                }
                moreListenerVm = this.mMoreListener.setVm(vm);
            }
        }
        if ((mDirtyFlags & 3L) != 0) {
            this.moreButton.setOnClickListener(moreListenerVm);
            ImageUtils.loadImage(this.thumbnail, imageVm);
            // A null here removes the container's previous click listener.
            this.container.setOnClickListener(clickListenerVm);
            TextViewBindingAdapter.setText(this.duration, durationVm);
            TextViewBindingAdapter.setText(this.title, titleVm);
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
        private VideoItemVM vm;

        public ClickListener setVm(VideoItemVM value) {
            vm = value;
            // Null in gives null out, so the row is left with no click listener rather than one
            // holding no view model.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            vm.onClick(arg0);
        }
    }


    public static class MoreClickListener implements View.OnClickListener {
        private VideoItemVM vm;

        public MoreClickListener setVm(VideoItemVM value) {
            vm = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            vm.onClickActionMore(arg0);
        }

    }

}
