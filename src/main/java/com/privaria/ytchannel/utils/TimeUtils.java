/*
 * Time helpers that give the current Unix time in whole seconds and format milliseconds as minutes
 * and seconds.
 */
package com.privaria.ytchannel.utils;

import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static Long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 125000 ms gives "02:05". Minutes do not roll into hours, so 3725000 ms gives "62:05".
     */
    public static String formatDuration(long duration) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(duration)));
    }
}
