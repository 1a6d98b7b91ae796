package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer's player (ExoPlayer is a renderer and is not served here). It decodes
 * and draws nothing: every media lasts DURATION_MS, it moves through ExoPlayer's states on the
 * main looper, and its position runs with the clock while it plays.
 */
public class SimpleExoPlayer {
    public static final long DURATION_MS = 3 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = Player.STATE_IDLE;
    // the position at positionTime, an elapsedRealtime
    private long position;
    private long positionTime;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            setState(Player.STATE_ENDED);
        }
    };

    public static class Builder {
        /**
         * The context is ignored, unlike ExoPlayer's builder, which uses it to set up renderers.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * The surface is ignored, whereas ExoPlayer renders video onto it.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    /**
     * Only the position is reset. The item, its uri included, is never read, while ExoPlayer loads
     * it on prepare.
     */
    public void setMediaItem(MediaItem mediaItem) {
        position = 0;
        positionTime = SystemClock.elapsedRealtime();
    }

    public void prepare() {
        setState(Player.STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setState(Player.STATE_READY);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            markPosition();
            this.playWhenReady = playWhenReady;
            changed();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    /**
     * Returns the fixed duration even before prepare, whereas ExoPlayer returns C.TIME_UNSET while
     * the duration is unknown.
     */
    public long getDuration() {
        return DURATION_MS;
    }

    public long getCurrentPosition() {
        if (playWhenReady && state == Player.STATE_READY) {
            return Math.min(DURATION_MS, position + SystemClock.elapsedRealtime() - positionTime);
        }
        return position;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, Math.min(DURATION_MS, positionMs));
        positionTime = SystemClock.elapsedRealtime();
        // A seek after the end goes straight to READY, while ExoPlayer passes through BUFFERING
        // first.
        if (state == Player.STATE_ENDED) {
            setState(Player.STATE_READY);
        } else {
            scheduleEnd();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onSeekProcessed();
                }
            }
        });
    }

    public void stop() {
        setState(Player.STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = Player.STATE_IDLE;
    }

    private void markPosition() {
        position = getCurrentPosition();
        positionTime = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        markPosition();
        this.state = state;
        changed();
    }

    private void changed() {
        scheduleEnd();
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    // the end of the media is reached DURATION_MS after its start, counted while playing
    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (playWhenReady && state == Player.STATE_READY) {
            handler.postDelayed(end, DURATION_MS - getCurrentPosition());
        }
    }
}
