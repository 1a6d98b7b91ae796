package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's playback error (ExoPlayer is not served here); the stand-in player
 * decodes nothing and so raises none.
 */
public class ExoPlaybackException extends Exception {
}
