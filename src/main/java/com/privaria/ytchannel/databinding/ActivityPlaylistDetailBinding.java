/*
 * Data-binding class for the playlist detail layout that pushes a PlaylistDetailVM's title,
 * description, item count, images and visibility values into the header views and wires the play
 * and add buttons to it. setVm (or setVariable with id 1) registers the view model as observed
 * slot 0, sets dirty bit 1 and requests a rebind. A change notification from the view model with
 * field id 0 sets the same bit. executeBindings then takes and clears the dirty flags under the
 * lock, reads every value from the view model and applies them to the views. The two click
 * listeners are created once, cached, and forward clicks to the current view model.
 */
package com.privaria.ytchannel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.main.detail.PlaylistDetailVM;
import com.privaria.ytchannel.utils.ImageUtils;
import com.privaria.ytchannel.widgets.textview.TextViewBold;
import com.privaria.ytchannel.widgets.textview.TextViewRegular;

public class ActivityPlaylistDetailBinding extends ViewDataBinding {

    /**
     * Null because the layout has no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that are only looked up by id, with no bound expressions, to their slots 8
     * to 10 in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    public final FloatingActionButton playButton;
    public final ImageView thumbnail;
    public final RelativeLayout layoutHeader;
    public final LinearLayout loCenter;
    private final RelativeLayout rootLayout;
    private final ImageView headerImage;
    private final ImageButton addButton;
    public final RecyclerView rcvData;
    public final TextViewRegular description;
    public final TextViewRegular itemsCount;
    public final TextViewBold title;
    private PlaylistDetailVM mVm;
    private ActivityPlaylistDetailBinding.PlayClickListener mPlayListener;
    private ActivityPlaylistDetailBinding.AddToListListener mAddListener;
    // 1: vm changed, 2: everything invalidated
    private long mDirtyFlags = -1L;

    /**
     * The 1 passed to super is the number of observed local fields, here only the view model in
     * slot 0. mapBindings fills 11 slots: 0 to 7 are views with binding expressions, whose tags
     * are cleared after mapping, and 8 to 10 are the id-only views, whose tags are left alone. The
     * closing invalidateAll schedules the first full bind.
     */
    public ActivityPlaylistDetailBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view,  1);
        Object[] bindings = mapBindings(bindingComponent, view,
                11, sIncludes, sViewsWithIds);
        this.playButton = (FloatingActionButton) bindings[3];
        this.playButton.setTag(null);
        this.thumbnail = (ImageView) bindings[1];
        this.thumbnail.setTag(null);
        this.layoutHeader = (RelativeLayout) bindings[8];
        this.loCenter = (LinearLayout) bindings[9];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerImage = (ImageView) bindings[2];
        this.headerImage.setTag(null);
        this.addButton = (ImageButton) bindings[6];
        this.addButton.setTag(null);
        this.rcvData = (RecyclerView) bindings[10];
        this.description = (TextViewRegular) bindings[7];
        this.description.setTag(null);
        this.itemsCount = (TextViewRegular) bindings[5];
        this.itemsCount.setTag(null);
        this.title = (TextViewBold) bindings[4];
        this.title.setTag(null);
        setRootTag(view);
        this.invalidateAll();
    }

    /**
     * The root view's tag must equal this layout's tag string; any other tag, including null,
     * throws a RuntimeException instead of binding the wrong layout.
     */
    public static ActivityPlaylistDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if(!"layout/activity_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ActivityPlaylistDetailBinding(bindingComponent, view);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_header, 8);
        sViewsWithIds.put(R.id.lo_center, 9);
        sViewsWithIds.put(R.id.rcv_data, 10);
    }

    /**
     * Returns true only when a dirty bit was set, which tells the framework to schedule a rebind;
     * unknown slots are ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeVm((PlaylistDetailVM)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only field id 0 marks the view model dirty; notifications for any other property id return
     * false and cause no rebind.
     */
    private boolean onChangeVm(PlaylistDetailVM Vm, int fieldId) {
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
     * updateRegistration replaces the observed object in slot 0, so notifications from a previous
     * view model stop arriving here. Passing null is allowed: the next bind then clears the texts
     * and listeners.
     */
    public void setVm(PlaylistDetailVM Vm) {
        this.updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Accepts only variable id 1; any other id returns false and changes nothing. A value that is
     * not a PlaylistDetailVM fails the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 1:
                this.setVm((PlaylistDetailVM) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared inside the lock, so a change arriving while the views
        // are being updated sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        PlayClickListener playClickListener = null;
        String PlaylistDetailVMTitle = null;
        AddToListListener addClickListener = null;
        int PlaylistDetailVMVisibleDescription = 0;
        int PlaylistDetailVMVisibleAvatar = 0;
        String PlaylistDetailVMItemsCount = null;
        String PlaylistDetailVMThumb = null;
        String PlaylistDetailVMDescription = null;
        String PlaylistDetailVMImage = null;
        PlaylistDetailVM Vm = this.mVm;
        // Mask 3 covers bit 1 (view model set or changed) and bit 2 (invalidateAll). After
        // construction the flags are 2, so 2 & 3 = 2 and every view is bound. With nothing dirty,
        // 0 & 3 = 0 and the views are left as they are.
        if((dirtyFlags & 3L) != 0L && Vm != null) {
            PlayClickListener PlaylistDetailVMPlay;
            if(this.mPlayListener == null) {
                PlaylistDetailVMPlay = new PlayClickListener();
                this.mPlayListener = PlaylistDetailVMPlay;
            } else {
                PlaylistDetailVMPlay = this.mPlayListener;
            }

            // Inside this block the view model is non-null, so setVm returns the cached listener
            // itself.
            playClickListener = PlaylistDetailVMPlay.setVm(Vm);
            PlaylistDetailVMTitle = Vm.getTitle();
            AddToListListener PlaylistDetailVMAddToList;
            if(this.mAddListener == null) {
                PlaylistDetailVMAddToList = new AddToListListener();
                this.mAddListener = PlaylistDetailVMAddToList;
            } else {
                PlaylistDetailVMAddToList = this.mAddListener;
            }

            addClickListener = PlaylistDetailVMAddToList.setVm(Vm);
            PlaylistDetailVMVisibleDescription = Vm.isVisibleDescription();
            PlaylistDetailVMVisibleAvatar = Vm.isVisibleAvatar();
            PlaylistDetailVMItemsCount = Vm.getItemsCount();
            PlaylistDetailVMThumb = Vm.getThumb();
            PlaylistDetailVMDescription = Vm.getDescription();
            PlaylistDetailVMImage = Vm.getImage();
        }

        // When the view model is null but the flags are dirty, every view still gets the defaults:
        // null texts and listeners, a null image URL and visibility 0, which is View.VISIBLE. The
        // view model's visibility ints are passed unchanged to setVisibility, so they must be View
        // visibility constants.
        if((dirtyFlags & 3L) != 0L) {
            this.playButton.setOnClickListener(playClickListener);
            ImageUtils.loadBlurredImage(this.thumbnail, PlaylistDetailVMThumb);
            this.headerImage.setVisibility(PlaylistDetailVMVisibleAvatar);
            ImageUtils.loadImage(this.headerImage, PlaylistDetailVMImage);
            this.addButton.setOnClickListener(addClickListener);
            TextViewBindingAdapter.setText(this.description, PlaylistDetailVMDescription);
            this.description.setVisibility(PlaylistDetailVMVisibleDescription);
            TextViewBindingAdapter.setText(this.itemsCount, PlaylistDetailVMItemsCount);
            TextViewBindingAdapter.setText(this.title, PlaylistDetailVMTitle);
        }

    }

    /**
     * Overwrites the flags with 2 instead of ORing them in, so one full pass rebinds every view
     * whatever bits were pending.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    /**
     * True while any dirty bit is still waiting for executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * setVm returns null for a null view model, so its result can go straight to
     * setOnClickListener and leave the button without a listener. onClick dereferences the stored
     * view model, so it relies on that listener only being installed while the view model is
     * non-null.
     */
    public static class AddToListListener implements android.view.View.OnClickListener {
        private PlaylistDetailVM vm;

        public AddToListListener setVm(PlaylistDetailVM vm) {
            this.vm = vm;
            return vm == null?null:this;
        }

        @Override
        public void onClick(View arg0) {
            this.vm.onClickAddToList(arg0);
        }
    }

    /**
     * Same pattern as AddToListListener, but forwards clicks to the view model's onClickPlay.
     */
    public static class PlayClickListener implements android.view.View.OnClickListener {
        private PlaylistDetailVM vm;

        public PlayClickListener setVm(PlaylistDetailVM vm) {
            this.vm = vm;
            return vm == null?null:this;
        }

        @Override
        public void onClick(View arg0) {
            this.vm.onClickPlay(arg0);
        }
    }
}
