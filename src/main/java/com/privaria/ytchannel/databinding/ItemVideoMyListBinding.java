/*
 * Data binding for one video row: maps the row layout's six tagged views and fills them from an
 * ItemMyListVM. setViewModel, or setVariable with id 1, starts observing the view model, marks bit
 * 0x1 dirty and requests a rebind, while invalidateAll marks bit 0x2. executeBindings takes and
 * clears the dirty bits under the lock, reads title, duration, video count and image from the view
 * model, and in one pass sets the texts, thumbnail and both click listeners. The two listener
 * objects are created once per binding and pointed at the current view model on each rebind.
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

import com.privaria.ytchannel.main.mylist.ItemMyListVM;
import com.privaria.ytchannel.utils.ImageUtils;
import com.privaria.ytchannel.widgets.textview.TextViewBold;
import com.privaria.ytchannel.widgets.textview.TextViewRegular;

public class ItemVideoMyListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageButton buttonMore;
    public final ImageView imageThumbnail;
    public final TextViewBold textTitle;
    private ItemMyListVM viewModel;
    private ClickListener mClickListener;
    private MoreClickListener mMoreClickListener;
    /**
     * Dirty bits: 0x1 means the view model was set or reported a change, 0x2 means a full
     * invalidation. Starting at -1 sets every bit, so a new binding reports pending work until its
     * first execution.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout layoutContent;
    private final TextViewRegular textDuration;
    private final TextViewRegular textVideos;

    public ItemVideoMyListBinding(DataBindingComponent bindingComponent, View root) {
        // One observed field, in slot 0, which holds the view model.
        super(bindingComponent, root, 1);
        // All six slots come from the layout's binding tags; no view is looked up by id, since
        // sViewsWithIds is null.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.buttonMore = ((ImageButton) bindings[5]);
        // Binding tags are cleared from each view once it has been mapped.
        this.buttonMore.setTag(null);
        this.imageThumbnail = ((ImageView) bindings[1]);
        this.imageThumbnail.setTag(null);
        this.layoutContent = ((RelativeLayout) bindings[0]);
        this.layoutContent.setTag(null);
        this.textDuration = ((TextViewRegular) bindings[2]);
        this.textDuration.setTag(null);
        this.textVideos = ((TextViewRegular) bindings[4]);
        this.textVideos.setTag(null);
        this.textTitle = ((TextViewBold) bindings[3]);
        this.textTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemVideoMyListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from the item_video_my_list layout carries this binding tag; any
        // other view throws.
        if (!"layout/item_video_my_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemVideoMyListBinding(bindingComponent, view);
    }

    private boolean onChangeViewModel(ItemMyListVM ItemMyListVMObj, int fieldId) {
        // Only a change reported with field id 0 marks the view model dirty; other ids return
        // false and trigger no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public void setViewModel(ItemMyListVM ViewModel) {
        // Moves the slot 0 observer to the new view model, so changes from the previous one no
        // longer reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 1:
                // A value of any other type throws ClassCastException here.
                setViewModel((ItemMyListVM) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, so any other slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ItemMyListVM) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags together under the lock leaves any bits set during
        // execution for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String videosGetVideos = null;
        java.lang.String videosGetDuration = null;
        java.lang.String videosGetTitle = null;
        ClickListener viewModelClickListener = null;
        com.privaria.ytchannel.main.mylist.ItemMyListVM videos = viewModel;
        java.lang.String videosGetImage = null;
        MoreClickListener viewModelOnClickActionMoreAndroidViewView = null;

        // 0x3 covers both bits, so a new view model and a full invalidation both re-read every
        // value.
        if ((dirtyFlags & 0x3L) != 0) {


            // With no view model, every value stays null: the texts are set to null, both click
            // listeners are removed, and the thumbnail call gets a null image.
            if (videos != null) {
                // read videos.videos
                videosGetVideos = videos.getVideos();
                // read videos.duration
                videosGetDuration = videos.getDuration();
                // read videos.title
                videosGetTitle = videos.getTitle();
                // read videos.image
                videosGetImage = videos.getImage();


                if (mClickListener == null) {
                    mClickListener = new ClickListener();
                }
                // For a non-null view model this returns the listener itself; the same instance is
                // reused across rebinds.
                viewModelClickListener = mClickListener.setViewModel(videos);


                if (mMoreClickListener == null) {
                    mMoreClickListener = new MoreClickListener();
                }
                viewModelOnClickActionMoreAndroidViewView = mMoreClickListener.setViewModel(videos);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            this.buttonMore.setOnClickListener(viewModelOnClickActionMoreAndroidViewView);
            ImageUtils.loadImage(this.imageThumbnail, videosGetImage);
            this.layoutContent.setOnClickListener(viewModelClickListener);
            TextViewBindingAdapter.setText(this.textDuration, videosGetDuration);
            TextViewBindingAdapter.setText(this.textVideos, videosGetVideos);
            TextViewBindingAdapter.setText(this.textTitle, videosGetTitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the -1 start value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing other pending bits; 0x2 still lies inside the 0x3
            // mask, so every view is rebound.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public static class ClickListener implements android.view.View.OnClickListener {
        private ItemMyListVM viewModel;

        public ClickListener setViewModel(ItemMyListVM viewModel) {
            this.viewModel = viewModel;
            // Returning null for a null view model lets executeBindings remove the view's click
            // listener.
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onClick(arg0);
        }
    }

    public static class MoreClickListener implements android.view.View.OnClickListener {
        private ItemMyListVM viewModel;

        public MoreClickListener setViewModel(ItemMyListVM viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // The more button reaches onClickActionMore, while taps elsewhere on the row go to
            // onClick through ClickListener.
            this.viewModel.onClickActionMore(arg0);
        }
    }
}
