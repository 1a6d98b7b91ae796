/*
 * Declares the playback operations a screen calls and the PlaybackCallback through which an
 * implementation reports errors, play and buffering state, finished seeks and the moments a video
 * starts, resumes, pauses and ends.
 */
package com.privaria.ytchannel.suuplayer;

import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * A player of one video at a time. It reports what happens to its PlaybackCallback.
 */
public interface VideoPlayer {
    // type of a source given by its YouTube video id
    int TYPE_VIDEO_ID = 4;

    /**
     * In ExoVideoPlayer nothing is reported before this is set; events from that time are not
     * kept.
     */
    void setCallback(PlaybackCallback callback);

    /**
     * Loads the source, a video id for TYPE_VIDEO_ID, else the media's address. It starts as soon
     * as it is ready unless stop() has held playback.
     */
    void play(String source, int type);

    void togglePlayback();

    void pause();

    boolean isPlaying();

    void seekTo(long position);

    long getPosition();

    long getDuration();

    // stops and holds playback until togglePlayback
    void stop();

    void release();

    /**
     * In ExoVideoPlayer, onPlayStateChanged and onBufferingChanged come with every state event;
     * the other calls come only when their state is reached.
     */
    interface PlaybackCallback {
        void onPlayerError(ExoPlaybackException e);

        void onPlayStateChanged(boolean playWhenReady);

        void onBufferingChanged(boolean isBuffering);

        void onSeekCompleted(int position);

        void onVideoStarted();

        void onVideoResumed();

        void onVideoPaused();

        void onVideoEnded();
    }
}
