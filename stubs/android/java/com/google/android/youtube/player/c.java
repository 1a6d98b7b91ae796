package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's initialisation result (the API is not served
 * here).
 */
public enum c {
    DEVELOPER_KEY_INVALID
}
