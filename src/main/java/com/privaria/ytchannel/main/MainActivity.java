/*
 * Runs the app's main screen, where a navigation drawer picks one of five content screens, the
 * toolbar title follows the pick, and the options menu is rebuilt for that screen. The chosen
 * screen lives in currentFragmentType. onNavigationItemSelected only sets the title and that type,
 * and showFragment and refreshMenu read it, so they take effect only when called after the type
 * changes. initView shows the home screen, fills the drawer header from cached or fetched channel
 * info, and loads the banner ad. Submitting a non-empty query in the home search box opens
 * SearchActivity.
 */
package com.privaria.ytchannel.main;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.api.YoutubeApi;
import com.privaria.ytchannel.base.ui.BaseNavigationActivity;
import com.privaria.ytchannel.base.ui.BindingFragment;
import com.privaria.ytchannel.base.ui.ScreenFragment;
import com.privaria.ytchannel.main.favorite.FavoriteVM;
import com.privaria.ytchannel.main.favorite.VideoItemFavoriteVM;
import com.privaria.ytchannel.main.history.HistoryVM;
import com.privaria.ytchannel.main.history.VideoItemHistoryVM;
import com.privaria.ytchannel.main.home.HomeFragment;
import com.privaria.ytchannel.main.mylist.ItemMyListVM;
import com.privaria.ytchannel.main.mylist.MyListVM;
import com.privaria.ytchannel.main.search.SearchActivity;
import com.privaria.ytchannel.main.settings.SettingsVM;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.model.Youtube;
import com.privaria.ytchannel.network.ApiResponse;
import com.privaria.ytchannel.network.YoutubeRequestManager;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.utils.AdLoader;
import com.privaria.ytchannel.utils.ImageUtils;

public class MainActivity extends BaseNavigationActivity
        implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {

    /**
     * Set by showFragment, either to the fragment the manager already holds under the screen's tag
     * or to a newly built one.
     */
    private Fragment currentFragment;
    /**
     * Starts at home, so the first showFragment and the first menu creation give the home screen
     * and its search menu.
     */
    private FragmentType currentFragmentType = FragmentType.FRAGMENT_HOME;
    /**
     * Captured in onCreateOptionsMenu and null until the system creates the menu; refreshMenu does
     * nothing while it is null.
     */
    private Menu menu;

    private void openAboutUs() {
        ActivityUtils.openWebPage(this, getString(R.string.about_web));
    }

    private void openRate() {
        ActivityUtils.rateApp(this);
    }

    /**
     * Requests channel info only when AppPrefs has none cached, and once stored it is reused on
     * later starts with no request. On error nothing is stored and the header stays unfilled, so
     * the next call tries again.
     */
    private void loadChannelInfo() {
        if (AppPrefs.getChannelInfo() == null) {
            YoutubeApi.fetchChannelInfo(new YoutubeRequestManager.ResultCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    Youtube youtube = response.toObject(Youtube.class);
                    // Stored before showing, because showChannelHeader reads the channel back from
                    // AppPrefs, not from the response.
                    AppPrefs.setChannelInfo(youtube.getChannelInfo());
                    showChannelHeader();
                }

                @Override
                public void onError(String errorMessage) {
                    Log.d("getChannelInfo", "Can not get channel information");
                }
            });
        } else {
            showChannelHeader();
        }
    }

    /**
     * Expects AppPrefs to hold channel info, which both callers ensure. The same channel image
     * fills both the avatar and the header background.
     */
    private void showChannelHeader() {
        Video channel = AppPrefs.getChannelInfo();
        View headerView = navigationView.getHeaderView(0);

        ImageView imgHeader = headerView.findViewById(R.id.img_header);
        ImageView bgHeader = headerView.findViewById(R.id.bg_header);
        TextView tvHeader = headerView.findViewById(R.id.tv_header);

        tvHeader.setText(channel.title);
        ImageUtils.loadImage(imgHeader, channel.image);
        ImageUtils.loadImage(bgHeader, channel.image);
    }

    @Override
    public void showFragment() {
        // The tag embeds the enum name, e.g. "frag_FRAGMENT_HISTORY", so each screen type maps to
        // one fragment the manager can find again.
        String tag = "frag_" + currentFragmentType;
        currentFragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment is built only when none exists under this tag. Types with no branch here
        // (category, profile, about us, feedback) leave it null, but onNavigationItemSelected
        // never selects those types.
        if (currentFragment == null) {
            if (currentFragmentType == FragmentType.FRAGMENT_HOME)
                currentFragment = HomeFragment.newInstance();
            else if (currentFragmentType == FragmentType.FRAGMENT_HISTORY)
                currentFragment = BindingFragment.newInstance(HistoryVM.class, R.layout.item_video_horizontal,
                        VideoItemHistoryVM.class);
            else if (currentFragmentType == FragmentType.FRAGMENT_FAVORITE)
                currentFragment = BindingFragment.newInstance(FavoriteVM.class, R.layout.item_video_horizontal,
                        VideoItemFavoriteVM.class);
            else if (currentFragmentType == FragmentType.FRAGMENT_MYLIST)
                currentFragment = BindingFragment.newInstance(MyListVM.class, R.layout.item_video_my_list,
                        ItemMyListVM.class);
            else if (currentFragmentType == FragmentType.FRAGMENT_SETTINGS)
                currentFragment = ScreenFragment.create(R.layout.fragment_settings, SettingsVM.class);
        }

        // The tag goes along with the fragment so a later showFragment can find the same instance.
        switchFragment(tag, currentFragment);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each content entry sets both the title and the type. Rate and about us only open
        // something outside, so the current screen type stays as it was.
        if (id == R.id.nav_home) {
            setToolbarTitle(R.string.home);
            currentFragmentType = FragmentType.FRAGMENT_HOME;

        } else if (id == R.id.nav_favorite) {
            setToolbarTitle(R.string.favorite);
            currentFragmentType = FragmentType.FRAGMENT_FAVORITE;

        } else if (id == R.id.nav_history) {
            setToolbarTitle(R.string.history);
            currentFragmentType = FragmentType.FRAGMENT_HISTORY;

        } else if (id == R.id.nav_mylist) {
            setToolbarTitle(R.string.mylist);
            currentFragmentType = FragmentType.FRAGMENT_MYLIST;

        } else if (id == R.id.nav_settings) {
            setToolbarTitle(R.string.settings);
            currentFragmentType = FragmentType.FRAGMENT_SETTINGS;

        } else if (id == R.id.nav_rate) {
            openRate();

        } else if (id == R.id.nav_aboutus) {
            openAboutUs();
        }

        // The drawer closes for every entry, and returning true marks the item as handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void refreshMenu() {
        // clear drops the previous screen's items before the current type's items go in. History
        // and favorite share one menu resource.
        if (menu != null) {
            menu.clear();
            // home's menu comes with its search view listening
            if (currentFragmentType == FragmentType.FRAGMENT_HOME)
                onCreateOptionsMenu(menu);
            else if (currentFragmentType == FragmentType.FRAGMENT_HISTORY)
                getMenuInflater().inflate(R.menu.menu_top_video_history, menu);
            else if (currentFragmentType == FragmentType.FRAGMENT_MYLIST)
                getMenuInflater().inflate(R.menu.menu_action_mylist, menu);
            else if (currentFragmentType == FragmentType.FRAGMENT_FAVORITE)
                getMenuInflater().inflate(R.menu.menu_top_video_history, menu);
            else if (currentFragmentType == FragmentType.FRAGMENT_SETTINGS)
                getMenuInflater().inflate(R.menu.menu_settings, menu);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Matches the initial home type so the toolbar and the first shown screen agree.
        setToolbarTitle(R.string.home);

        showFragment();
        // Runs after showFragment, so the home screen appears while channel info may still be
        // loading.
        loadChannelInfo();

        AdLoader.loadAd(findViewById(R.id.adView));
    }

    @Override
    protected void onPrepareCreateView() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so refreshMenu can clear and refill this same menu when the screen changes.
        this.menu = menu;
        // For any other type the menu stays empty here, and refreshMenu supplies their items.
        if (currentFragmentType == FragmentType.FRAGMENT_HOME) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main, menu);

            MenuItem searchItem = menu.findItem(R.id.action_seach);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            // Queries submitted here arrive in onQueryTextSubmit below.
            searchView.setOnQueryTextListener(this);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default behaviour, so there is no live
        // filtering.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty query opens nothing.
        if (query.length() > 0) {
            Bundle bundle = new Bundle();
            // The query travels in the extras under the key KEY_SEARCH.
            bundle.putString("KEY_SEARCH", query);

            ActivityUtils.startActivity(self, SearchActivity.class, bundle);
        }
        // Returning false lets the SearchView also apply its default submit handling after the
        // search screen is started.
        return false;
    }

    /**
     * Identifies each screen, and its name also forms the fragment tag in showFragment. Only five
     * of the nine values (home, favorite, history, my list, settings) are ever set by the drawer
     * code.
     */
    private enum FragmentType {
        FRAGMENT_HOME,
        FRAGMENT_FAVORITE,
        FRAGMENT_HISTORY,
        FRAGMENT_CATEGORY,
        FRAGMENT_PROFILE,
        FRAGMENT_SETTINGS,
        FRAGMENT_ABOUTUS,
        FRAGMENT_MYLIST,
        FRAGMENT_FEEDBACK
    }

}
