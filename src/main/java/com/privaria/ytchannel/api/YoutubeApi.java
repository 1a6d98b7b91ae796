/*
 * Builds YouTube Data API query parameters for one channel's information, videos, playlists and
 * searches, then hands each set to the inherited request method, which always sends a GET. Each
 * method fills a fresh map with the part, key and paging values and appends an endpoint name to
 * ApiConfig.API_URL. The request manager turns the map entries into the query string and then
 * clears the map. Results arrive asynchronously through the caller's ResultCallback. No call here
 * asks for caching, and every call except fetchVideoDetails asks for the loading listener to be
 * notified.
 */
package com.privaria.ytchannel.api;

import com.privaria.ytchannel.helper.ApiConfig;
import com.privaria.ytchannel.network.YoutubeRequestManager;

import java.util.HashMap;

public class YoutubeApi extends YoutubeRequestManager {
    private static final String TAG = YoutubeApi.class.getSimpleName();

    //region CHANNEL INFORMATION
    public static void fetchChannelInfo(ResultCallback resultCallback) {
        // Only the channel's snippet is requested, selected by ApiConfig.CHANNEL_ID; unlike the
        // list calls, no pageToken is sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("id", ApiConfig.CHANNEL_ID);
        params.put("key", ApiConfig.API_KEY);

        // The endpoint name is joined to ApiConfig.API_URL by plain concatenation, so API_URL must
        // already end with the path separator.
        String url = ApiConfig.API_URL + "channels";

        request(url, params, true, false, resultCallback);
    }

    /**
     * Get list of latest videos
     */
    public static void fetchLatestVideos(String pageToken, ResultCallback resultCallback) {
        // Searches the channel's videos newest first, 24 per page; a page token from a previous
        // answer selects the following page.
        HashMap<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("channelId", ApiConfig.CHANNEL_ID);
        params.put("maxResults", "24");
        params.put("type", "video");
        params.put("key", ApiConfig.API_KEY);
        params.put("pageToken", pageToken);
        params.put("order", "date");

        String url = ApiConfig.API_URL + "search";

        request(url, params, true, false, resultCallback);
    }

    /**
     * Get items of a playlist
     */
    public static synchronized void fetchPlaylistItems(final String pageToken, String playlistId, ResultCallback resultCallback) {
        // Lists up to 50 entries of the given playlist with snippet and contentDetails; no channel
        // filter is added, so any playlist id is accepted.
        HashMap<String, String> params = new HashMap<>();
        params.put("part", "snippet,contentDetails");
        params.put("playlistId", playlistId);
        params.put("maxResults", "50");
        params.put("key", ApiConfig.API_KEY);
        params.put("pageToken", pageToken);

        String url = ApiConfig.API_URL + "playlistItems";

        request(url, params, true, false, resultCallback);
    }
    /**
     * Get list of popular videos
     */
    public static void fetchPopularVideos(final String pageToken, ResultCallback resultCallback) {
        // Same search as fetchLatestVideos except ordered by view count.
        HashMap<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("channelId", ApiConfig.CHANNEL_ID);
        params.put("maxResults", "24");
        params.put("type", "video");
        params.put("key", ApiConfig.API_KEY);
        params.put("pageToken", pageToken);
        params.put("order", "viewCount");

        String url = ApiConfig.API_URL + "search";

        request(url, params, true, false, resultCallback);
    }

    public static void fetchRelatedVideos(final String pageToken, String videoId, ResultCallback resultCallback) {
        // Channel-restricted search for videos related to videoId, 10 per page, with no explicit
        // order parameter.
        HashMap<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("channelId", ApiConfig.CHANNEL_ID);
        params.put("maxResults", "10");
        params.put("type", "video");
        params.put("key", ApiConfig.API_KEY);
        params.put("pageToken", pageToken);
        params.put("relatedToVideoId", videoId);

        String url = ApiConfig.API_URL + "search";

        request(url, params, true, false, resultCallback);
    }


    public static void fetchPlaylists(String pageToken, ResultCallback resultCallback) {
        // Lists the channel's playlists, 30 per page, with snippet and contentDetails.
        HashMap<String, String> params = new HashMap<>();
        params.put("part", "snippet,contentDetails");
        params.put("channelId", ApiConfig.CHANNEL_ID);
        params.put("maxResults", "30");
        params.put("key", ApiConfig.API_KEY);
        params.put("pageToken", pageToken);

        String url = ApiConfig.API_URL + "playlists";

        request(url, params, true, false, resultCallback);
    }

    /**
     * Get list of videos by keywords
     */
    public static void searchVideos(final String pageToken, String keywords, ResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("channelId", ApiConfig.CHANNEL_ID);
        params.put("maxResults", "20");
        params.put("type", "video");
        params.put("key", ApiConfig.API_KEY);
        params.put("pageToken", pageToken);

        // Keywords go in the q parameter, and results stay limited to this channel's videos, 20
        // per page.
        params.put("q", keywords);

        String url = ApiConfig.API_URL + "search";
        request(url, params, true, false, resultCallback);
    }

    /**
     * videoIds must end with exactly one separator character, e.g. "a,b," is sent as "a,b". An
     * empty string asks for no video.
     */
    public static void fetchVideoDetails(final String pageToken, String videoIds, ResultCallback resultCallback){
        HashMap<String, String> params = new HashMap<>();
        params.put("part", "contentDetails");
        params.put("key", ApiConfig.API_KEY);
        params.put("pageToken", pageToken);
        // Drop the trailing separator from the joined ids
        String realIds = videoIds.substring(0, Math.max(videoIds.length() - 1, 0));
        params.put("id", realIds);

        String url = ApiConfig.API_URL + "videos";

        request(url, params, false, false, resultCallback);
    }
}
