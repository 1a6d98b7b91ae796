/*
 * Plays the video list held by AppController, starting at the position passed in the fragment
 * arguments, through an ExoVideoPlayer drawn into the SuuPlayerView. initViews binds the views,
 * creates the player and starts playback at once, unless the first entry is still an unloaded
 * playlist (type 1). In that case playback waits for a local "BRC_ACTION_PLAYER" broadcast with
 * ACTION "BRC_CAN_PLAY", and the receiver for it is registered in onFirstResume. Player callbacks
 * drive the loading spinner, the play button animation, a one-second progress updater and history
 * saving. currentPosition is shared by the navigation buttons, the receiver and playIndex, and the
 * host context must implement PlayerListener.
 */
package com.privaria.ytchannel.main.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.privaria.ytchannel.AppController;
import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.ui.BaseFragment;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.utils.TimeUtils;
import com.privaria.ytchannel.helper.PlaylistSaver;
import com.privaria.ytchannel.listener.ItemClickListener;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.suuplayer.ExoVideoPlayer;
import com.privaria.ytchannel.suuplayer.SuuPlayerView;
import com.privaria.ytchannel.suuplayer.VideoPlayer;

import java.util.ArrayList;

/**
 * Fragment that plays the videos of the playing list.
 */
public class PlayerFragment extends BaseFragment implements View.OnClickListener, ItemClickListener , VideoPlayer.PlaybackCallback {

    private ImageButton replayButton;
    private ImageButton forwardButton;

    private ImageButton shareButton;
    private ImageButton favoriteButton;

    private ImageButton playButton;

    private VideoPlayer player;
    private SuuPlayerView playerView;

    private TextView titleView;
    private TextView startTimeView;
    private TextView totalTimeView;

    private SeekBar seekBar;

    /**
     * Index into videoList of the current video. It is read from the arguments and moved by
     * playNext, playPrevious and playIndex.
     */
    private int currentPosition;

    /**
     * Re-read from AppController.getVideos() on first resume and on each broadcast, so navigation
     * sees entries that PlayinglistVM appends later.
     */
    private ArrayList<Video> videoList;

    private Video currentVideo;

    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton fullscreenButton;

    private ImageButton addToListButton;

    private RelativeLayout contentLayout;

    private boolean isFullScreen;

    private ProgressBar progressBar;

    private Animation rotateAnimation;

    /**
     * Created with the looper of the thread that builds the fragment; progressUpdater runs there
     * and updates views.
     */
    private Handler handler = new Handler();

    private PlayerListener listener;

    /**
     * onAttach casts the host context to this type unconditionally, so a host that does not
     * implement it fails with ClassCastException.
     */
    interface PlayerListener {
        void onPlayingChanged(boolean isPlay);
    }

    /**
     * The key "CURENT_POSITION" must match the one readArguments reads, spelling included.
     */
    public static PlayerFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("CURENT_POSITION", position);
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View v) {
        titleView = v.findViewById(R.id.lbl_title);
        favoriteButton = v.findViewById(R.id.btn_favorite);
        shareButton = v.findViewById(R.id.btn_share);

        contentLayout = v.findViewById(R.id.frm_content);
        startTimeView = v.findViewById(R.id.txt_start_time);
        totalTimeView = v.findViewById(R.id.txt_total_time);

        playButton = v.findViewById(R.id.btn_play);
        nextButton = v.findViewById(R.id.btn_next);
        prevButton = v.findViewById(R.id.btn_prev);

        fullscreenButton = v.findViewById(R.id.btn_fullscreen);

        seekBar = v.findViewById(R.id.srb_progress);

        forwardButton = v.findViewById(R.id.btn_forward);
        replayButton = v.findViewById(R.id.btn_replay);
        addToListButton = v.findViewById(R.id.btn_add_to_list);

        playerView = v.findViewById(R.id.player_view);
        progressBar = v.findViewById(R.id.progress_bar);

        // init state
        progressBar.setVisibility(View.VISIBLE);
        // The spinner replaces the play button until onVideoStarted calls setLoading(false).
        setLoading(true);

        replayButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        addToListButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);

        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

    }

    /**
     * The spinner and the play button are shown one at a time, never both.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * index must lie in 0..size-1, or videoList.get throws. A null or empty list leaves the title
     * and the player untouched.
     */
    private void playVideoAt(int index) {
        if (videoList != null && videoList.size() > 0) {
            currentVideo = videoList.get(index);
            if (currentVideo != null) {
                titleView.setText(currentVideo.title);
                player.play(currentVideo.id, VideoPlayer.TYPE_VIDEO_ID);
            }
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        currentPosition = bundle.getInt("CURENT_POSITION");
    }

    // The first entry is still a playlist whose items have not been loaded yet
    private boolean hasPendingFirstVideo() {
        return videoList.size() > 0 && videoList.get(0).type == 1;
    }

    private void setupRotateAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(self, R.anim.rotate);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (player != null && player.isPlaying()) {
                    playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                } else {
                    playButton.setImageResource(R.drawable.ic_play);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setupPlayer() {
        playerView.setUseHandControl(true);
        player = new ExoVideoPlayer(self, playerView);
        player.setCallback(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag is released, so the player gets one seek per drag.
                // Progress uses the same units as getPosition and getDuration, from which progress
                // and max are set.
                player.seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * In fullscreen the player takes the full display height and the details layout is hidden;
     * otherwise the player gets 196dp, converted to pixels.
     */
    private void updateLayoutHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        if (isFullScreen) {
            contentLayout.setVisibility(View.GONE);
            DisplayMetrics metrics = ActivityUtils.getDisplayMetrics(getActivity());
            params.height = metrics.heightPixels;
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            params.height = ActivityUtils.dpToPx(196.0F);
        }
        playerView.setLayoutParams(params);
        Log.e("eeee", "height: " + params.height);
    }

    private void shareCurrentVideo() {
        if (currentVideo != null) {
            ActivityUtils.shareText(self, currentVideo.title);
        }
    }

    private void enterFullScreen() {
        // Only the view is switched. isFullScreen and the layout height change solely in
        // onConfigurationChanged.
        playerView.setFullScreen(true);
    }

    private void playPrevious() {
        // Moves first and undoes the move if it is invalid. From position 0 the index becomes -1
        // and fails the check, so it returns to 0. A single-item list never navigates.
        currentPosition--;
        if (videoList != null && currentPosition >= 0 && videoList.size() > 1) {
            playIndex(currentPosition);
        } else {
            currentPosition++;
        }
    }

    private void playNext() {
        // With three videos at position 2, the index becomes 3, which is not below 3, so it
        // returns to 2.
        currentPosition++;
        if (videoList != null && currentPosition < videoList.size() && videoList.size() > 1) {
            playIndex(currentPosition);
        } else {
            currentPosition--;
        }
    }

    private void rewind() {
        // Ten seconds in the player's millisecond units. The difference is passed unchanged even
        // when it falls below zero.
        player.seekTo(player.getPosition() - 10 * 1000);
    }

    private void fastForward() {
        player.seekTo(player.getPosition() + 10 * 1000);
    }

    private void togglePlay() {
        player.togglePlayback();
        // The animation's end handler updates the icon to match the new state.
        playButton.startAnimation(rotateAnimation);
    }

    private void startProgressUpdates() {
        // The first tick comes after one second, and progressUpdater then reposts itself every
        // second. stopProgressUpdates removes every pending post of it.
        handler.postDelayed(progressUpdater, 1 * 1000);
        totalTimeView.setText(TimeUtils.formatDuration(player.getDuration()));
        // The duration is read here, after the video has started, and cast to int for the seek
        // bar.
        seekBar.setMax((int) player.getDuration());
        // Reads currentVideo.id, so a video must already be set through playVideoAt.
        refreshFavoriteState();
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            startTimeView.setText(TimeUtils.formatDuration(player.getPosition()));
            seekBar.setProgress((int) player.getPosition());
            handler.postDelayed(this, 1000L);
        }
    };

    private void toggleFavorite() {
        // Only adds. refreshFavoriteState disables the button once the video is a favorite, so the
        // button cannot reach here again for that video.
        AppPrefs.addFavorite(currentVideo);
        refreshFavoriteState();
    }

    private void refreshFavoriteState() {
        if (AppPrefs.isFavorite(currentVideo.id)) {
            favoriteButton.setImageResource(R.drawable.ic_favorited_24dp);
            favoriteButton.setEnabled(false);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite_border_24dp);
            favoriteButton.setEnabled(true);
        }
    }

    private void saveToHistoryInBackground() {
        // Saves to history off the main thread. The "" argument is ignored by doInBackground,
        // which reads currentVideo when it runs.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... urls) {
                AppPrefs.saveVideo(currentVideo);
                return null;
            }
        }.execute("");
    }

    /**
     * Both actions come from PlayinglistVM. "BRC_CAN_PLAY" reloads the list and starts the video
     * at currentPosition, while "BRC_NEED_TO_UPDATE_DATA" only reloads the list so next and
     * previous can reach new entries.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("ACTION")) {
                String action = intent.getStringExtra("ACTION");
                if (action.equals("BRC_CAN_PLAY")) {
                    videoList = AppController.getInstance().getVideos();
                    playIndex(currentPosition);
                } else if (action.equals("BRC_NEED_TO_UPDATE_DATA")) {
                    videoList = AppController.getInstance().getVideos();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_player;
    }

    @Override
    protected void initViews(View v) {
        // The order matters: the position is read before playback, views are bound before
        // setupPlayer uses playerView, and rotateAnimation exists before any callback starts it.
        readArguments();
        bindViews(v);
        setupPlayer();
        setupRotateAnimation();

        videoList = AppController.getInstance().getVideos();
        // When the first entry is an unloaded playlist, playback is left to the BRC_CAN_PLAY
        // broadcast.
        if (!hasPendingFirstVideo()) {
            playVideoAt(currentPosition);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Log.e("onPlayerError", "error: " + e.getMessage());
    }

    @Override
    public void onPlayStateChanged(boolean playWhenReady) {
        if (listener != null) {
            listener.onPlayingChanged(playWhenReady);
        }
    }

    @Override
    protected void onFirstResume() {
        // An empty list closes the host activity. The receiver is registered here rather than in
        // initViews.
        videoList = AppController.getInstance().getVideos();
        if (videoList.size() == 0) {
            getActivity().finish();
        }
        LocalBroadcastManager.getInstance(self).registerReceiver(receiver, new IntentFilter("BRC_ACTION_PLAYER"));
    }

    @Override
    public void onBufferingChanged(boolean playWhenReady) {

    }

    @Override
    public void onSeekCompleted(int position) {

    }

    @Override
    public void onVideoStarted() {
        setLoading(false);
        playButton.startAnimation(rotateAnimation);
        startProgressUpdates();
        saveToHistoryInBackground();
    }

    @Override
    public void onVideoResumed() {
        playButton.startAnimation(rotateAnimation);
        startProgressUpdates();
    }

    @Override
    public void onVideoPaused() {
        playButton.startAnimation(rotateAnimation);
        stopProgressUpdates();
    }

    @Override
    public void onVideoEnded() {
        stopProgressUpdates();
        playButton.startAnimation(rotateAnimation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (PlayerListener)context;
    }

    @Override
    public void onClick(View v) {
        if (v == favoriteButton) {
            toggleFavorite();
        } else if (v == shareButton) {
            shareCurrentVideo();
        } else if (v == playButton) {
            togglePlay();
        } else if (v == nextButton) {
            playNext();
        } else if (v == prevButton) {
            playPrevious();
        } else if (v == fullscreenButton) {
            enterFullScreen();
        } else if (v == forwardButton) {
            fastForward();
        } else if (v == replayButton) {
            rewind();
        } else if (v == addToListButton) {
            // Hands the current video to PlaylistSaver with this fragment's context.
            PlaylistSaver.saveVideo(self, currentVideo);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape means fullscreen; any other orientation means normal height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
        } else {
            isFullScreen = false;
        }

        updateLayoutHeight();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onFirstResume. The timer is stopped before release so
        // progressUpdater no longer queries the player.
        LocalBroadcastManager.getInstance(self).unregisterReceiver(receiver);
        stopProgressUpdates();
        player.stop();
        player.release();
    }

    @Override
    public void onItemClicked(View view, int position) {
        ActivityUtils.showToast(self, "ahihi");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops on each onStop, but the player is released only in onDestroyView.
        player.stop();
    }

    /**
     * Lets the host pause playback from outside the fragment.
     */
    public void pausePlayback() {
        player.pause();
    }

    /**
     * Stops the current video before loading the new one, then calls togglePlay, which also runs
     * the icon animation.
     */
    public void playIndex(int position) {
        currentPosition = position;
        player.stop();
        playVideoAt(position);

        togglePlay();
    }
}
