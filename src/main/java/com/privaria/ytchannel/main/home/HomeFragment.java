/*
 * Home screen built around a three-tab ViewPager: latest videos, playlists and trending videos.
 * initViews finds the tab strip and pager and gives the pager a HomePagerAdapter on the child
 * fragment manager. It then links the tabs to the pager, so tab labels come from the adapter's
 * page titles. The two video tabs are generic BindingFragment lists driven by NewProductVM and
 * TrendingListVM with ItemProductVM rows, while the playlist tab has its own fragment.
 */
package com.privaria.ytchannel.main.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.ui.BaseFragment;
import com.privaria.ytchannel.base.ui.BaseListFragment;
import com.privaria.ytchannel.base.ui.BindingFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public HomeFragment() {

    }

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initialize() {
        setHasOptionsMenu(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pagger);

        // The pages are fragments nested inside this one, hence the child fragment manager.
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));

        // Must come after setAdapter, because the tabs are built from the adapter the pager holds
        // at this point.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every page's fragment alive while the user moves
        // between tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {

        String[] tabTitles;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
            // getPageTitle indexes this array by position, so R.array.tabs needs at least three
            // entries.
            tabTitles = getResources().getStringArray(R.array.tabs);
        }

        @Override
        public int getCount() {
            // Fixed at three; getItem returns null for any position outside 0 to 2.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            BaseListFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = BindingFragment.newInstance(NewProductVM.class, R.layout.item_video, ItemProductVM.class, false);
                    break;
                case 1:
                    fragment = PlaylistFragment.newInstance();
                    break;
                case 2:
                    fragment = BindingFragment.newInstance(TrendingListVM.class, R.layout.item_video, ItemProductVM.class, false);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
