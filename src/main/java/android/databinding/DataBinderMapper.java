/*
 * Resolves a layout id, or a root view tag, to the binding class for that layout. getDataBinder
 * hands the inflated root to the matching binding's static bind. getLayoutId turns a root tag back
 * into an id that the same switch accepts, and convertBrIdToString names variable id 1.
 */
package android.databinding;

import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.databinding.ActivityPlaylistDetailBinding;
import com.privaria.ytchannel.databinding.ActivityVideoDetailBinding;
import com.privaria.ytchannel.databinding.BaseListBinding;
import com.privaria.ytchannel.databinding.FragmentPlaylistBinding;
import com.privaria.ytchannel.databinding.FragmentSettingsBinding;
import com.privaria.ytchannel.databinding.ItemPlaylistBinding;
import com.privaria.ytchannel.databinding.ItemVideoBinding;
import com.privaria.ytchannel.databinding.ItemVideoHorizontalBinding;
import com.privaria.ytchannel.databinding.ItemVideoMyListBinding;

/**
 * Maps each binding layout of the app to its binding class. DataBindingUtil asks it for the binding
 * of an inflated layout; each binding checks the root tag "layout/<name>_0".
 */
class DataBinderMapper {
    // the app's minSdkVersion
    static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Each case passes the root and the component on unchanged. An id outside the nine cases falls
     * through and yields null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout._base_list:
                return BaseListBinding.bind(view, component);
            case R.layout.activity_detail:
                return ActivityPlaylistDetailBinding.bind(view, component);
            case R.layout.activity_video_detail:
                return ActivityVideoDetailBinding.bind(view, component);
            case R.layout.fragmen_playlist:
                return FragmentPlaylistBinding.bind(view, component);
            case R.layout.fragment_settings:
                return FragmentSettingsBinding.bind(view, component);
            case R.layout.item_playlist:
                return ItemPlaylistBinding.bind(view, component);
            case R.layout.item_video:
                return ItemVideoBinding.bind(view, component);
            case R.layout.item_video_horizontal:
                return ItemVideoHorizontalBinding.bind(view, component);
            case R.layout.item_video_my_list:
                return ItemVideoMyListBinding.bind(view, component);
        }
        return null;
    }

    // no layout of the app merges several roots
    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    // the layout of a root tag "layout/<name>_0", 0 for any other tag
    int getLayoutId(String tag) {
        // These checks guard the substring below. A tag such as "layout/item_video_0" passes. A
        // null tag, a tag ending "_1", or one without the "layout/" prefix returns 0 at once.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        try {
            // The 7 and the 2 strip the "layout/" prefix and the "_0" suffix, so
            // "layout/item_video_0" reads the field R.layout.item_video by reflection.
            // getInt(null) works because that field is static.
            return R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
        } catch (ReflectiveOperationException e) {
            // A name with no R.layout field, such as the empty name left by "layout/_0", ends up
            // here and maps to 0, the same as a malformed tag.
            return 0;
        }
    }

    // the one variable of every binding, id 1, is its view model
    String convertBrIdToString(int id) {
        return id == 1 ? "vm" : null;
    }
}
