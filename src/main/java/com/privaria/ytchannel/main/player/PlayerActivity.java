/*
 * Screen that shows one entry of a video list and steps through the list with previous and next.
 * initView reads the list and start index from the intent and binds the controls. initData adds
 * the fragment from e.a(), selects the current video, saves it to history and sets the favorite
 * icon. Player callbacks set up the seek bar, start or stop a once-a-second progress loop on the
 * main Handler, and spin the play button, whose final icon is picked when the spin ends.
 * youTubePlayer is set only by the first a callback in initYouTubePlayer, and onClick gates the
 * player controls on it.
 */
package com.privaria.ytchannel.main.player;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.youtube.player.c;
import com.google.android.youtube.player.d;
import com.google.android.youtube.player.e;
import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.ui.BaseActivity;
import com.privaria.ytchannel.base.ui.ToolbarConfig;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.utils.TimeUtils;
import com.privaria.ytchannel.helper.ApiConfig;
import com.privaria.ytchannel.model.Video;

import java.util.ArrayList;

public class PlayerActivity extends BaseActivity implements View.OnClickListener, d.d_2, d.b, d.e {

    private e youTubeFragment;
    private d youTubePlayer;

    /**
     * currentPosition indexes videos, and loadCurrentVideo keeps currentVideo equal to
     * videos.get(currentPosition).
     */
    private Video currentVideo;
    private int currentPosition;

    private ArrayList<Video> videos;

    private TextView titleLabel;
    private ImageButton favoriteButton;
    private ImageButton shareButton;
    private RelativeLayout contentLayout;

    private TextView startTimeLabel;
    private TextView totalTimeLabel;
    private SeekBar seekBar;

    private ImageButton playButton;
    private ImageButton nextButton;
    private ImageButton prevButton;

    private FrameLayout playerFrame;
    private ImageButton fullscreenButton;

    private Animation rotateAnimation;

    /**
     * Created with the activity on the UI thread, so progressRunnable runs there and may touch
     * views.
     */
    private Handler handler = new Handler();

    /**
     * Set by the a(boolean) callback and read by updateLayoutSize.
     */
    private boolean fullscreen;

    @Override
    protected ToolbarConfig.ToolbarType getToolbarType() {
        return ToolbarConfig.ToolbarType.NAVI;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_player;
    }

    @Override
    protected void onPrepareCreateView() {
        hideStatusBar();
    }

    @Override
    protected void initView() {
        // read data
        if (getIntent().hasExtra("PREF_KEY_OBJECT")) {
            Bundle bundle = getIntent().getBundleExtra("PREF_KEY_OBJECT");
            videos = bundle.getParcelableArrayList("PREF_KEY_DATA");
            // Without the position key, playback starts at index 0.
            if (bundle.containsKey("PREF_KEY_ITEM_POSITION"))
                currentPosition = bundle.getInt("PREF_KEY_ITEM_POSITION");
        } else {
            finish();
        }


        setupToolbar();

        bindViews();
    }

    @Override
    protected void initData() {
        // loadCurrentVideo must come before the history save and the favorite check, since both
        // read currentVideo.
        initYouTubePlayer();

        loadCurrentVideo();

        saveToHistoryInBackground();
        updateFavoriteState();

        initRotateAnimation();
    }

    private void updateFavoriteState() {
        if (AppPrefs.isFavorite(currentVideo.id)) {
            showFavorited();
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite_border_24dp);
        }
    }

    private void showFavorited() {
        favoriteButton.setImageResource(R.drawable.ic_favorited_24dp);
        // With the listener cleared, taps on the favorite button no longer reach onClick.
        favoriteButton.setOnClickListener(null);
    }

    private void saveToHistoryInBackground() {
        // execute uses AsyncTask's serial executor, so history saves run one at a time off the UI
        // thread.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                AppPrefs.saveVideo(currentVideo);
                return null;
            }

        }.execute("");
    }

    private void setupToolbar() {
        setToolbarTitle(R.string.now_playing);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_down);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * All six buttons share this activity's onClick, which tells them apart by reference.
     */
    private void bindViews() {
        titleLabel = findViewById(R.id.lbl_title);

        favoriteButton = findViewById(R.id.btn_favorite);
        shareButton = findViewById(R.id.btn_share);
        contentLayout = findViewById(R.id.frm_content);

        startTimeLabel = findViewById(R.id.txt_start_time);
        totalTimeLabel = findViewById(R.id.txt_total_time);

        playButton = findViewById(R.id.btn_play);
        nextButton = findViewById(R.id.btn_next);
        prevButton = findViewById(R.id.btn_prev);

        fullscreenButton = findViewById(R.id.btn_fullscreen);
        playerFrame = findViewById(R.id.player_view);

        seekBar = findViewById(R.id.srb_progress);

        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void initRotateAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(self, R.anim.rotate);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon is decided only when the spin ends: the pause icon if youTubePlayer.c()
                // is true, the play icon otherwise.
                if (youTubePlayer.c()) {
                    playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                    Log.e("isPlaying", "ic_pause_black_24dp");
                } else{
                    playButton.setImageResource(R.drawable.ic_play);
                    Log.e("isPlaying", "ic_play");
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initYouTubePlayer() {

        // The fragment is added to player_view before initialization starts; the outcome arrives
        // in one of the two a callbacks below.
        youTubeFragment = e.a();
        getFragmentManager().beginTransaction()
                .add(R.id.player_view, youTubeFragment)
                .commit();

        youTubeFragment.a(ApiConfig.API_KEY, new d.c() {

            @Override
            public void a(d.g provider, d player, boolean restored) {
                // Storing the player here is what lets onClick pass the player controls through.
                youTubePlayer = player;
                youTubePlayer.b(8);
                youTubePlayer.a(d.f.MINIMAL);
                youTubePlayer.a((d.b) PlayerActivity.this);
                youTubePlayer.a((d.e) PlayerActivity.this);
                youTubePlayer.a((d.d_2) PlayerActivity.this);

                // When restored is true, the current id is not passed again.
                if (!restored) {
                    youTubePlayer.a(currentVideo.id);
                }
            }

            @Override
            public void a(d.g provider, c result) {

                // An initialisation failure only shows a toast. youTubePlayer stays null, and the
                // player's buttons do nothing.
                ActivityUtils.showToast(self, "onInitializationFailure");
            }
        });
    }

    private void loadCurrentVideo() {
        // An index outside the list makes ArrayList.get throw IndexOutOfBoundsException; with the
        // default position 0, an empty list already does.
        currentVideo = videos.get(currentPosition);
        titleLabel.setText(currentVideo.title);
    }

    private void updateLayoutSize() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                playerFrame.getLayoutParams();

        // Width is MATCH_PARENT either way; only the height and the visibility of the content
        // section change, and the section is hidden while fullscreen.
        if (fullscreen) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            contentLayout.setVisibility(View.GONE);
        } else {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-applies sizing from the stored fullscreen flag after a handled configuration change
        // such as a rotation.
        updateLayoutSize();
    }

    private void enterFullscreen() {
        youTubePlayer.a(true);
        // Passes true to youTubePlayer.a, then locks orientation to landscape, following the
        // sensor between the two landscape directions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    // Previous and next stop at the ends of the list.
    private void playPrevious() {
        // With three videos, previous at index 0 and next at index 2 both do nothing.
        if (currentPosition > 0) {
            currentPosition--;
            playCurrentVideo();
        }
    }

    private void playNext() {
        if (currentPosition < videos.size() - 1) {
            currentPosition++;
            playCurrentVideo();
        }
    }

    private void playCurrentVideo() {
        // The title and currentVideo are updated first, so the id sent to the player and the
        // history save both belong to the new index.
        loadCurrentVideo();
        youTubePlayer.a(currentVideo.id);
        saveToHistoryInBackground();
    }

    private void togglePlayPause() {
        if (youTubePlayer.c()) {
            youTubePlayer.b();
        } else {
            youTubePlayer.a();
        }
    }

    private void setupSeekBar() {
        // The total-time label and the seek bar maximum both use youTubePlayer.e(), so the bar
        // measures d() against that same value.
        totalTimeLabel.setText(TimeUtils.formatDuration(youTubePlayer.e()));

        seekBar.setMax(youTubePlayer.e());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new position is sent only when the thumb is released, not on every progress
                // change.
                youTubePlayer.a(seekBar.getProgress());
            }
        });
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            startTimeLabel.setText(
                    TimeUtils.formatDuration(youTubePlayer.d()));
            seekBar.setProgress(youTubePlayer.d());
            // Reposting itself keeps the loop running every 1000 ms until stopProgressUpdates
            // removes the pending post.
            handler.postDelayed(this, 1000);
        }
    };

    private void startProgressUpdates() {
        handler.postDelayed(progressRunnable, 1000);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    private void shareVideo() {
        // Only the title is shared.
        ActivityUtils.shareText(self, currentVideo.title);
    }

    private void toggleFavorite() {
        AppPrefs.addFavorite(currentVideo);
        showFavorited();
    }

    /// event handlers

    @Override
    public void onClick(View v) {
        // Favorite and share are tested before the null check, so they work before the player is
        // ready.
        if (v == favoriteButton) {
            toggleFavorite();
        } else if (v == shareButton) {
            shareVideo();
        } else if (youTubePlayer == null) {
            // the player is not ready yet, or failed to start: its buttons do nothing
        } else if (v == playButton) {
            togglePlayPause();
        } else if (v == nextButton) {
            playNext();
        } else if (v == prevButton) {
            playPrevious();
        } else if (v == fullscreenButton) {
            enterFullscreen();
        }
    }

    // YouTube player callbacks

    @Override
    public void a(d.a errorReason) {
        Log.e("YouTubePlayer error", "error: " + errorReason.toString());
    }

    @Override
    public void a(boolean isFullscreen) {
        // The flag is stored before resizing because updateLayoutSize reads it.
        fullscreen = isFullscreen;
        updateLayoutSize();
    }

    @Override
    public void a(int milliseconds) {

    }

    @Override
    public void b(boolean success) {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }

    @Override
    public void f() {
        // setupSeekBar runs before the loop starts, so the bar has its maximum before the first
        // progress update.
        setupSeekBar();
        startProgressUpdates();
    }

    @Override
    public void g() {
        stopProgressUpdates();
        // Stops the progress loop and spins the play button so that its icon is refreshed when the
        // spin ends.
        playButton.startAnimation(rotateAnimation);
    }

    @Override
    public void a(String s) {
        // Calls the same no-argument a() that togglePlayPause uses in its else branch.
        youTubePlayer.a();
    }

    @Override
    public void a() {
        // a() and b() mirror each other: both spin the play button, but one starts the progress
        // loop and the other stops it.
        playButton.startAnimation(rotateAnimation);
        startProgressUpdates();
    }

    @Override
    public void b() {
        playButton.startAnimation(rotateAnimation);
        stopProgressUpdates();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
