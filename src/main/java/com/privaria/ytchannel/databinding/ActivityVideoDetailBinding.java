/*
 * Data-binding class for the video detail layout that copies a VideoDetailVM's title, description,
 * description visibility and thumbnail into the header views. The view model is observed in slot
 * 0. Setting it, or a change notification with field id 0, sets dirty bit 1 and requests a rebind,
 * and executeBindings applies the values when bit 1 or the invalidate bit 2 is set. The play
 * button is only looked up by id and gets no listener or values here.
 */
package com.privaria.ytchannel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.main.detail.VideoDetailVM;
import com.privaria.ytchannel.utils.ImageUtils;
import com.privaria.ytchannel.widgets.textview.TextViewBold;
import com.privaria.ytchannel.widgets.textview.TextViewRegular;

public class ActivityVideoDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-only views, with no bound expressions: the header layout, the list and the play button,
     * in slots 4 to 6.
     */
    private static final SparseIntArray sViewsWithIds;
    public final FloatingActionButton playButton;
    public final ImageView thumbnail;
    public final RelativeLayout layoutHeader;
    private final RelativeLayout rootLayout;
    public final RecyclerView rcvData;
    public final TextViewRegular description;
    public final TextViewBold title;
    private VideoDetailVM mVm;
    // 1: vm changed, 2: everything invalidated
    private long mDirtyFlags = -1L;

    /**
     * mapBindings fills 7 slots. Tags are cleared only on the root, thumbnail, title and
     * description, which carry binding expressions; the playButton in slot 6 keeps its tag.
     */
    public ActivityVideoDetailBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view,  1);
        Object[] bindings = mapBindings(bindingComponent, view,
                7, sIncludes, sViewsWithIds);
        this.playButton = (FloatingActionButton) bindings[6];
        this.thumbnail = (ImageView) bindings[1];
        this.thumbnail.setTag(null);
        this.layoutHeader = (RelativeLayout) bindings[4];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rcvData = (RecyclerView) bindings[5];
        this.description = (TextViewRegular) bindings[3];
        this.description.setTag(null);
        this.title = (TextViewBold) bindings[2];
        this.title.setTag(null);
        setRootTag(view);
        this.invalidateAll();
    }

    /**
     * Rejects any root view whose tag is not this layout's tag string by throwing a
     * RuntimeException.
     */
    public static ActivityVideoDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if(!"layout/activity_video_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ActivityVideoDetailBinding(bindingComponent, view);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_header, 4);
        sViewsWithIds.put(R.id.rcv_data, 5);
        sViewsWithIds.put(R.id.btn_play, 6);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeVm((VideoDetailVM)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field id 0 sets dirty bit 1 and returns true to request a rebind; any other property id is
     * ignored.
     */
    private boolean onChangeVm(VideoDetailVM Vm, int fieldId) {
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
     * Registers the new view model in observed slot 0 before storing it, then marks it dirty and
     * requests a rebind; a null view model clears the bound texts on the next pass.
     */
    public void setVm(VideoDetailVM Vm) {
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
                this.setVm((VideoDetailVM)variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshot and cleared under the lock, so changes made during the bind
        // schedule another pass.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String VmDescription = null;
        VideoDetailVM Vm = this.mVm;
        String VmTitle = null;
        String VmThumb = null;
        int VmVisibleDescription = 0;
        // Example: setVm on a fresh binding leaves the flags at 2 | 1 = 3, and 3 & 3 is non-zero,
        // so all four values are read. Unlike the playlist screen, the thumbnail is loaded with
        // loadImage, not blurred.
        if((dirtyFlags & 3L) != 0L && Vm != null) {
            VmTitle = Vm.getTitle();
            VmVisibleDescription = Vm.isVisibleDescription();
            VmThumb = Vm.getThumb();
            VmDescription = Vm.getDescription();
        }

        // With a null view model the views receive null texts, a null image URL and visibility 0
        // (View.VISIBLE).
        if((dirtyFlags & 3L) != 0L) {
            ImageUtils.loadImage(this.thumbnail, VmThumb);
            TextViewBindingAdapter.setText(this.description, VmDescription);
            this.description.setVisibility(VmVisibleDescription);
            TextViewBindingAdapter.setText(this.title, VmTitle);
        }

    }

    /**
     * Replaces the flags with bit 2 so the next pass rebinds everything.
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
