/*
 * Stores each response body in its own preferences file keyed by URL, with its update time under a
 * prefixed key.
 */
package com.privaria.ytchannel.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last answer of each request, by its URL.
 */
public class ResponseCache {
    private static SharedPreferences preferences;

    /**
     * This must run before save or load, since both use the static preferences.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences("response_cache", Context.MODE_PRIVATE);
    }

    public static void save(String url, String data, String timeUpdated) {
        preferences.edit().putString(url, data).putString("time_updated:" + url, timeUpdated).apply();
    }

    // null when nothing is kept for the URL
    public static String load(String url) {
        return preferences.getString(url, null);
    }
}
