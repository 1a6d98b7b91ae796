/*
 * A FrameLayout that holds one full-size SurfaceView for ExoVideoPlayer to draw into. The player
 * hands itself over through setPlayer, and a tap, when hand control is on, calls togglePlayback on
 * it.
 */
package com.privaria.ytchannel.suuplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view that shows a VideoPlayer's picture. With hand control a tap on it plays or pauses;
 * full screen turns the screen to landscape.
 */
public class SuuPlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private VideoPlayer player;

    public SuuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Package-private, so only the player classes of this package reach the surface and register
     * themselves.
     */
    SurfaceView getSurfaceView() {
        return surfaceView;
    }

    void setPlayer(VideoPlayer player) {
        this.player = player;
    }

    public void setUseHandControl(boolean useHandControl) {
        // The listener reads player only when tapped, so a player set after this call is the one
        // it toggles; false removes the listener.
        setOnClickListener(useHandControl ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.togglePlayback();
            }
        } : null);
    }

    /**
     * The view's context must be an Activity, or the cast throws ClassCastException. UNSPECIFIED
     * gives the choice of orientation back to the system.
     */
    public void setFullScreen(boolean fullScreen) {
        ((Activity) getContext()).setRequestedOrientation(fullScreen
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
