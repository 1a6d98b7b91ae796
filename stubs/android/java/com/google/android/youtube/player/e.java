package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the YouTube Android Player API's player fragment (the API is a Google service and a
 * renderer, not served here). Once added and initialised with a developer key, it hands its player
 * to the listener; an empty key fails. Its view is a plain black area.
 */
public class e extends Fragment implements d.g {
    private String developerKey;
    private d.c listener;
    private d player;

    // new instance
    public static e a() {
        return new e();
    }

    // initialise: the player is handed over once the fragment has started
    public void a(String developerKey, d.c listener) {
        this.developerKey = developerKey;
        this.listener = listener;
        if (isAdded()) {
            initialize();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initialize();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    private void initialize() {
        if (listener == null || player != null) {
            return;
        }
        if (developerKey == null || developerKey.isEmpty()) {
            listener.a(this, c.DEVELOPER_KEY_INVALID);
        } else {
            player = new d();
            listener.a(this, player, false);
        }
    }
}
