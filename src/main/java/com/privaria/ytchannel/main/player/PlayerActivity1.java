/*
 * Two-page player screen: page 0 is a PlayerFragment started at currentPosition, and page 1 is a
 * list built by BindingFragment from PlayinglistVM with ItemPlayingListVM rows, set up with
 * stateNeed and the current video's id. readIntentData picks the mode and the videos from the
 * intent and publishes the list to AppController before the pager is built. A click from the list
 * passes that index to playIndex on page 0 and switches back to it. Losing window focus calls
 * pausePlayback, playback changes show or hide the tabs and toolbar, and orientation changes show
 * or hide the ad view.
 */
package com.privaria.ytchannel.main.player;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.privaria.ytchannel.AppController;
import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.ui.BaseActivity;
import com.privaria.ytchannel.base.ui.BindingFragment;
import com.privaria.ytchannel.base.ui.ToolbarConfig;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.utils.AdLoader;
import com.privaria.ytchannel.listener.ItemClickListener;
import com.privaria.ytchannel.model.Video;

import java.util.ArrayList;

public class PlayerActivity1 extends BaseActivity implements ItemClickListener, PlayerFragment.PlayerListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Stays 0 when the bundle has no position key.
     */
    private int currentPosition;
    private ArrayList<Video> videos;
    private Video currentVideo;
    /**
     * Holds one of PlayinglistVM's STATE_NEED constants for the list page.
     */
    private int stateNeed;
    /**
     * Set only when the adapter creates page 0, so it is null until then and callers check it.
     */
    private PlayerFragment playingFragment;
    private AdView adView;


    @Override
    protected ToolbarConfig.ToolbarType getToolbarType() {
        return ToolbarConfig.ToolbarType.NONE;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_player1;
    }

    @Override
    protected void onPrepareCreateView() {

    }

    @Override
    protected void initView() {

        //read input data
        readIntentData();

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pagger);
        adView = findViewById(R.id.adView);


        //setup toolbar
        setupToolbar();


        // readIntentData has already run at this point, which matters because getItem reads
        // currentPosition, stateNeed and currentVideo.
        viewPager.setAdapter(new PlayerPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void initData() {
        applyStatusBarMode();
        // The keep-screen-on flag is only added here, and only when the preference is on.
        if (AppPrefs.isKeepScreen()) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AdLoader.loadAd(adView);

    }



    /**
     * Keys are checked in a fixed order and the first match wins. stateNeed records the mode for
     * the list page: related videos for a single video, the list as it is for a plain list, and
     * its playlists merged in for an object list or a playlist entry.
     */
    private void readIntentData() {
        if (getIntent().hasExtra("PREF_KEY_OBJECT")) {
            // A fresh list lets the single-video and playlist-id modes add to it, while the two
            // list modes replace it with the bundle's list.
            videos = new ArrayList<>();
            Bundle bundle = getIntent().getBundleExtra("PREF_KEY_OBJECT");
            if (bundle.containsKey("PREF_KEY_ITEM_POSITION")) {
                currentPosition = bundle.getInt("PREF_KEY_ITEM_POSITION");
            }

            //mode current
            if (bundle.containsKey("PREF_KEY_DATA_OBJECT")) {
                currentVideo = bundle.getParcelable("PREF_KEY_DATA_OBJECT");
                videos.add(currentVideo);
                stateNeed = PlayinglistVM.STATE_NEED_TO_GET_RELATED_VIDEO;
            } else      //mode list
                if (bundle.containsKey("PREF_KEY_DATA_LIST")) {
                    videos = bundle.getParcelableArrayList("PREF_KEY_DATA_LIST");
                    // With position 2 this picks the third video; with no position key, the first.
                    currentVideo = videos.get(currentPosition);
                    stateNeed = PlayinglistVM.STATE_NEED_TO_GET_NORMAL;

                } else     //mode list  Object
                    if (bundle.containsKey("PREF_KEY_DATA_OBJECT_LIST")) {
                        stateNeed = PlayinglistVM.STATE_NEED_TO_MERGE_VIDEO_PLAYLIST;
                        videos = bundle.getParcelableArrayList("PREF_KEY_DATA_OBJECT_LIST");
                        currentVideo = videos.get(currentPosition);

                    } else if (bundle.containsKey("PREF_KEY_DATA_PLAYLIST_ID")) {
                        stateNeed = PlayinglistVM.STATE_NEED_TO_MERGE_VIDEO_PLAYLIST;

                        // This mode holds one entry, so only position 0, the default when no key
                        // is sent, is in range.
                        Video vd = bundle.getParcelable("PREF_KEY_DATA_PLAYLIST_ID");
                        videos.add(vd);
                        currentVideo = videos.get(currentPosition);

                    }
            // If no data key matched, an empty list is published and currentVideo stays null.
            AppController.getInstance().setVideos(videos);
        } else {
            finish();
        }
    }

    private void setupToolbar() {
        initToolbar();

        setToolbarTitle(R.string.now_playing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_down);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void applyStatusBarMode() {
        if (AppPrefs.isStatusBarEnabled()) {
            ActivityUtils.setStatusBarEnabled(this, true);
        } else {
            ActivityUtils.setStatusBarEnabled(this, false);
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        // Clicks before page 0 exists are ignored; otherwise the index goes to playIndex and the
        // pager returns to the player page.
        if (playingFragment != null) {
            playingFragment.playIndex(position);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // pauses when the window loses focus
        if (!hasFocus) {
            if (playingFragment != null) playingFragment.pausePlayback();
        }
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // Tabs and toolbar are hidden while not playing and shown while playing.
        if (!isPlaying) {
            tabLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);

        } else {
            tabLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait calls adView.a() and shows the ad view; any other orientation calls adView.b()
        // and hides it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adView.a();
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.b();
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment is first created, so each
     * page sees the fields as they were at that moment.
     */
    class PlayerPagerAdapter extends FragmentPagerAdapter {
        public PlayerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            if (position == 0) {
                playingFragment = PlayerFragment.newInstance(currentPosition);
                fragment = playingFragment;
            } else if (position == 1) {
                Bundle args = new Bundle();
                // The list page receives the mode under KEY_STATE_NEED and the current video's id
                // under KEY_VIDEO_ID.
                args.putInt("KEY_STATE_NEED", stateNeed);
                args.putString("KEY_VIDEO_ID", currentVideo.id);

                BindingFragment listFragment = BindingFragment.newInstance(PlayinglistVM.class, R.layout.item_video_horizontal, ItemPlayingListVM.class, args);
                fragment = listFragment;
                // Registers this activity as the list fragment's data listener.
                listFragment.setDataListener(PlayerActivity1.this);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                // Page titles are fixed English strings rather than resources.
                return "Now Playing";
            } else {
                return "Playing List";
            }
        }
    }
}
