/*
 * Each public method reads the whole stored value, changes it in memory and writes it back, with
 * no cache. Every call goes through AppController.getInstance() and a fresh Gson. The list methods
 * share readList, writeList and indexOf, which match entries by the Playlist id field; Video
 * entries pass through the same helpers. Writes use apply, so later reads in the process already
 * see them while the disk write is queued.
 */
package com.privaria.ytchannel.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privaria.ytchannel.AppController;
import com.privaria.ytchannel.model.Playlist;
import com.privaria.ytchannel.model.Video;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * What the user keeps: channel info, favorites, history, my list and settings, in the app's
 * SharedPreferences. Lists are stored as Gson JSON.
 */
public class AppPrefs {
    private static final String KEY_CHANNEL_INFO = "channel_info";
    private static final String KEY_FAVORITES = "favorites";
    private static final String KEY_HISTORY = "history";
    private static final String KEY_MY_LIST = "my_list";
    private static final String KEY_KEEP_SCREEN = "keep_screen";
    private static final String KEY_STATUS_BAR = "status_bar";

    private static final Type VIDEO_LIST = new TypeToken<ArrayList<Video>>() {}.getType();
    private static final Type PLAYLIST_LIST = new TypeToken<ArrayList<Playlist>>() {}.getType();

    private static SharedPreferences prefs() {
        return AppController.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    private static <T> ArrayList<T> readList(String key, Type type) {
        // A missing key parses "[]", so callers get a list they can add to, never null.
        return new Gson().fromJson(prefs().getString(key, "[]"), type);
    }

    private static void writeList(String key, ArrayList<?> list) {
        prefs().edit().putString(key, new Gson().toJson(list)).apply();
    }

    private static <T extends Playlist> int indexOf(ArrayList<T> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            // Only the first entry with the id is found, and a null id argument matches nothing.
            if (list.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static <T extends Playlist> void delete(String key, Type type, String id) {
        ArrayList<T> list = readList(key, type);
        int index = indexOf(list, id);
        // An absent id leaves the stored value untouched. When an id repeats, only its first entry
        // is removed.
        if (index >= 0) {
            list.remove(index);
            writeList(key, list);
        }
    }

    // region channel
    // null until the channel has been fetched once
    public static Video getChannelInfo() {
        return new Gson().fromJson(prefs().getString(KEY_CHANNEL_INFO, null), Video.class);
    }

    public static void setChannelInfo(Video channel) {
        prefs().edit().putString(KEY_CHANNEL_INFO, new Gson().toJson(channel)).apply();
    }
    // endregion

    // region favorites
    public static ArrayList<Video> getFavorites() {
        return readList(KEY_FAVORITES, VIDEO_LIST);
    }

    public static void addFavorite(Video video) {
        ArrayList<Video> favorites = getFavorites();
        // The video is appended whether or not its id is already stored; isFavorite lets the
        // caller check beforehand.
        favorites.add(video);
        writeList(KEY_FAVORITES, favorites);
    }

    public static boolean isFavorite(String id) {
        return indexOf(getFavorites(), id) >= 0;
    }

    public static void deleteFavorite(String id) {
        delete(KEY_FAVORITES, VIDEO_LIST, id);
    }

    public static void clearFavorites() {
        // With the key removed, the next read falls back to an empty list.
        prefs().edit().remove(KEY_FAVORITES).apply();
    }
    // endregion

    // region history
    public static ArrayList<Video> getHistory() {
        return readList(KEY_HISTORY, VIDEO_LIST);
    }

    /**
     * Puts the video at the head of the history, once: an earlier entry of it is dropped.
     */
    public static void saveVideo(Video video) {
        ArrayList<Video> history = getHistory();
        // Example: with history [A, B, C], saving B removes index 1 to give [A, C], then inserts B
        // at 0 to give [B, A, C].
        int index = indexOf(history, video.id);
        if (index >= 0) {
            history.remove(index);
        }
        history.add(0, video);
        writeList(KEY_HISTORY, history);
    }

    // the videos the user has played, latest first
    public static ArrayList<Video> getSavedVideos() {
        return getHistory();
    }

    public static void deleteHistory(String id) {
        delete(KEY_HISTORY, VIDEO_LIST, id);
    }

    public static void clearHistory() {
        prefs().edit().remove(KEY_HISTORY).apply();
    }
    // endregion

    // region my list
    public static ArrayList<Playlist> getMyList() {
        return readList(KEY_MY_LIST, PLAYLIST_LIST);
    }

    // kept as type 1, with its count of videos
    public static void addPlaylist(Playlist playlist) {
        Playlist entry = playlist.convertToVideoTypePlaylist();
        entry.count = playlist.count;
        addToMyList(entry);
    }

    // kept as type 0
    public static void addVideo(Video video) {
        addToMyList(video.convertToPlaylist());
    }

    private static void addToMyList(Playlist entry) {
        ArrayList<Playlist> myList = getMyList();
        // Like favorites, the entry is appended with no check for its id; isSaved reports whether
        // the id is already there.
        myList.add(entry);
        writeList(KEY_MY_LIST, myList);
    }

    public static boolean isSaved(String id) {
        return indexOf(getMyList(), id) >= 0;
    }

    public static void deleteFromMyList(String id) {
        delete(KEY_MY_LIST, PLAYLIST_LIST, id);
    }

    public static void clearMyList() {
        prefs().edit().remove(KEY_MY_LIST).apply();
    }
    // endregion

    // region settings
    public static boolean isKeepScreen() {
        // Until written, both settings read their defaults: off for keep screen and on for the
        // status bar.
        return prefs().getBoolean(KEY_KEEP_SCREEN, false);
    }

    public static void setKeepScreen(boolean keepScreen) {
        prefs().edit().putBoolean(KEY_KEEP_SCREEN, keepScreen).apply();
    }

    public static boolean isStatusBarEnabled() {
        return prefs().getBoolean(KEY_STATUS_BAR, true);
    }
    // endregion

    // empties the whole store
    public static void clear() {
        // This also removes the channel info and both settings, which then read as their defaults.
        prefs().edit().clear().apply();
    }
}
