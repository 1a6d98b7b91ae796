package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for the YouTube Android Player API's player (the API is a Google service and a
 * renderer, not served here). It decodes and draws nothing: every video lasts DURATION_MS, and
 * its position runs with the clock while it plays. It reports to the listeners set on it.
 */
public class d {
    public static final int DURATION_MS = 3 * 60 * 1000;

    // error reason
    public enum a {
        NOT_PLAYABLE
    }

    // playback event listener
    public interface b {
        // playing
        void a();

        // paused
        void b();

        // stopped
        void e();

        // buffering
        void b(boolean isBuffering);

        // seek to
        void a(int newPositionMillis);
    }

    // initialised listener
    public interface c {
        // success
        void a(g provider, d player, boolean wasRestored);

        // failure
        void a(g provider, com.google.android.youtube.player.c result);
    }

    // player state change listener
    public interface d_2 {
        // loading
        void c();

        // loaded
        void a(String videoId);

        // ad started
        void d();

        // video started
        void f();

        // video ended
        void g();

        // error
        void a(a reason);
    }

    // fullscreen listener
    public interface e {
        void a(boolean isFullscreen);
    }

    // player style
    public enum f {
        MINIMAL
    }

    // provider
    public interface g {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private b playbackListener;
    private d_2 stateListener;
    private e fullscreenListener;
    private boolean loaded;
    private boolean started;
    private boolean playing;
    // the position at positionTime, an elapsedRealtime
    private int position;
    private long positionTime;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            setPlaying(false);
            position = DURATION_MS;
            stateListener.g();
            playbackListener.e();
        }
    };

    // fullscreen control flags
    public void b(int flags) {
    }

    // player style
    public void a(f style) {
    }

    public void a(b listener) {
        playbackListener = listener;
    }

    public void a(e listener) {
        fullscreenListener = listener;
    }

    public void a(d_2 listener) {
        stateListener = listener;
    }

    // load a video by its id: reported loaded once buffered, on the main looper
    public void a(final String videoId) {
        setPlaying(false);
        loaded = false;
        started = false;
        position = 0;
        stateListener.c();
        playbackListener.b(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                playbackListener.b(false);
                if (videoId == null || videoId.isEmpty()) {
                    stateListener.a(a.NOT_PLAYABLE);
                } else {
                    loaded = true;
                    stateListener.a(videoId);
                }
            }
        });
    }

    // is playing
    public boolean c() {
        return playing;
    }

    // play
    public void a() {
        if (loaded && !playing) {
            if (position >= DURATION_MS) {
                position = 0;
            }
            setPlaying(true);
            if (!started) {
                started = true;
                stateListener.f();
            }
            playbackListener.a();
        }
    }

    // pause
    public void b() {
        if (playing) {
            setPlaying(false);
            playbackListener.b();
        }
    }

    // duration in milliseconds
    public int e() {
        return loaded ? DURATION_MS : 0;
    }

    // current time in milliseconds
    public int d() {
        return playing ? (int) Math.min(DURATION_MS, position + SystemClock.elapsedRealtime() - positionTime) : position;
    }

    // seek to milliseconds
    public void a(int milliseconds) {
        position = Math.max(0, Math.min(DURATION_MS, milliseconds));
        positionTime = SystemClock.elapsedRealtime();
        setPlaying(playing);
        playbackListener.a(position);
    }

    // fullscreen
    public void a(boolean fullscreen) {
        fullscreenListener.a(fullscreen);
    }

    void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private void setPlaying(boolean playing) {
        position = d();
        positionTime = SystemClock.elapsedRealtime();
        this.playing = playing;
        handler.removeCallbacks(end);
        if (playing) {
            handler.postDelayed(end, DURATION_MS - position);
        }
    }
}
