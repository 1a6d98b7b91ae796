/*
 * Implements VideoPlayer with one SimpleExoPlayer that draws into the SurfaceView of a
 * SuuPlayerView. play loads and prepares a source, and togglePlayback, pause and stop change
 * whether it plays. This class also listens to the player, so its state events come back here and
 * become PlaybackCallback calls. The started flag, reset by each play, separates the first
 * ready-and-playing event, reported as started, from later ones, reported as resumed or paused.
 * Events that arrive before setCallback are dropped.
 */
package com.privaria.ytchannel.suuplayer;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * VideoPlayer on ExoPlayer, shown in a SuuPlayerView.
 */
public class ExoVideoPlayer implements VideoPlayer, Player.EventListener {
    private static final String VIDEO_ADDRESS = "https://www.youtube.com/watch?v=";

    private final SimpleExoPlayer exoPlayer;
    private PlaybackCallback callback;
    // whether the loaded source has started playing once
    private boolean started;

    public ExoVideoPlayer(Context context, SuuPlayerView playerView) {
        // The player starts with playWhenReady true, so a prepared source plays without a separate
        // call. The view is handed this player so that its tap control can toggle it.
        exoPlayer = new SimpleExoPlayer.Builder(context).build();
        exoPlayer.addListener(this);
        exoPlayer.setVideoSurfaceView(playerView.getSurfaceView());
        exoPlayer.setPlayWhenReady(true);
        playerView.setPlayer(this);
    }

    @Override
    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void play(String source, int type) {
        started = false;
        // Example: play("abc", TYPE_VIDEO_ID) loads VIDEO_ADDRESS followed by abc; any other type
        // uses the source string unchanged as the media's address.
        exoPlayer.setMediaItem(MediaItem.fromUri(type == TYPE_VIDEO_ID ? VIDEO_ADDRESS + source : source));
        exoPlayer.prepare();
    }

    @Override
    public void togglePlayback() {
        // an ended video plays again from its start
        if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            exoPlayer.seekTo(0);
            exoPlayer.setPlayWhenReady(true);
        } else {
            exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
        }
    }

    @Override
    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        // Being set to play is not enough: while buffering, idle or ended this returns false.
        return exoPlayer.getPlayWhenReady() && exoPlayer.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public void seekTo(long position) {
        exoPlayer.seekTo(position);
    }

    @Override
    public long getPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return exoPlayer.getDuration();
    }

    @Override
    public void stop() {
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.stop();
    }

    @Override
    public void release() {
        exoPlayer.release();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (callback == null) {
            return;
        }
        // Every state event first reports the play flag and whether the player is buffering; ended
        // and ready then add one more call.
        callback.onPlayStateChanged(playWhenReady);
        callback.onBufferingChanged(playbackState == Player.STATE_BUFFERING);
        if (playbackState == Player.STATE_ENDED) {
            callback.onVideoEnded();
        } else if (playbackState == Player.STATE_READY) {
            // Trace: after play, READY with playWhenReady false adds nothing, since started is
            // still false. The first READY with true reports started. After that, READY with false
            // reports paused and READY with true reports resumed.
            if (!started && playWhenReady) {
                started = true;
                callback.onVideoStarted();
            } else if (started) {
                if (playWhenReady) {
                    callback.onVideoResumed();
                } else {
                    callback.onVideoPaused();
                }
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (callback != null) {
            callback.onPlayerError(error);
        }
    }

    @Override
    public void onSeekProcessed() {
        if (callback != null) {
            // The current position is cast to int for the callback.
            callback.onSeekCompleted((int) exoPlayer.getCurrentPosition());
        }
    }
}
