/*
 * Gson target for Youtube Data API responses, shared by several request kinds: items,
 * nextPageToken and pageInfo are filled from the JSON, and the getters turn items into Video or
 * Playlist objects. The right getter depends on the request: getVideos for search results,
 * getVideosForDuration for a video-details answer, and getChannelInfo for the channel request.
 */
package com.privaria.ytchannel.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.privaria.ytchannel.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Use this model to parse data in jSon Response after request to Youtube API
 */
public class Youtube {
    public String nextPageToken = "";
    private List<Item> items;
    public PageInfo pageInfo;
    public enum TYPE_ITEM {VIDEO, PLAYLIST}

    public class Item {
        //id is an object, sometimes is video, sometimes is playlist
        public Object id;
        public Snippet snippet;
        public ContentDetails contentDetails;

        public class Snippet {
            public String publishedAt;
            public String channelId;
            public String title;
            public String description;
            public Image thumbnails;
            public String channelTitle;
            public String liveBroadcastContent;

            public class Image {
                /**
                 * thumbnails holds Image objects keyed by size: the "high" entry maps to
                 * defaultImg and "medium" to imgMedium, each with its own url.
                 */
                @SerializedName("high")
                public Image defaultImg;
                @SerializedName("medium")
                public Image imgMedium;
                public String url;
            }
        }



        public class Id {
            public String kind;
            public String videoId;
        }

        public class ContentDetails {
            public String videoId;
            public String videoPublishedAt;
            public int itemCount;
            public String duration;
        }

        public String getIdItem(TYPE_ITEM typeItem) {
            if (typeItem == TYPE_ITEM.VIDEO) {
              // For search results the id is an object, so the video id is read from its videoId
              // key; PLAYLIST returns the id as plain text.
              return  ((LinkedTreeMap) id).get("videoId").toString();
            } else if (typeItem == TYPE_ITEM.PLAYLIST) {
                return id.toString();
            } else {
                return "";
            }
        }
    }

    public class PageInfo {
        public int totalResults;
        public int resultsPerPage;
    }

    /**
     * get information of channel from response
     *
     * @return Video
     */
    public Video getChannelInfo() {
        Video video = new Video();
        // An answer with no item (an unknown channel) gives an empty Video.
        Item item = items == null || items.isEmpty() ? null : items.get(0);
        if (item != null) {
            // Only the first item is used, with its medium thumbnail.
            video.title = item.snippet.title;
            video.description = item.snippet.description;
            video.image = item.snippet.thumbnails.imgMedium.url;
        }

        return video;
    }

    public String getDuration(String str) {
        // Drops the first two characters (the "PT" of an ISO 8601 duration), then for H, M and S
        // in that order parses the number before the letter, adds it in milliseconds and cuts it
        // off. E.g. "PT1H2M3S": 1 h adds 3600000, then "2M3S" adds 120000, then "3S" adds 3000,
        // for 3723000 ms; "PT4M" skips H and S.
        str = str.substring(2);
        Object[][] timeKey = {{"H", 3600},
                {"M", 60},
                {"S", 1}};
        long time = 0;
        for (int i = 0; i < timeKey.length; i++) {
            int indexOf = str.indexOf((String) timeKey[i][0]);
            if (indexOf == -1) {
                continue;
            }
            String timeStr = str.substring(0, indexOf);
            int tempTime = Integer.parseInt(timeStr);
            time += tempTime * ((int) timeKey[i][1]) * 1000;
            str = str.substring(timeStr.length() + 1);
        }

        return TimeUtils.formatDuration(time);
    }

    /**
     * get list videos from response
     *
     * @return array list of videos
     */
    public ArrayList<Video> getVideos() {
        ArrayList<Video> videos = new ArrayList<>();

        // Items without thumbnails are skipped. Items with contentDetails take id, date and the
        // raw duration string from there; the others read the video id from the id object and the
        // date from the snippet.
        for (Item item : items) {
            if (item.snippet.thumbnails == null) {
                continue;
            }
            Video video = new Video();

            if (item.contentDetails != null) {
                video.id = item.contentDetails.videoId;
                video.dateTime = item.contentDetails.videoPublishedAt;
                video.duration = item.contentDetails.duration;
            } else {
                video.id = item.getIdItem(TYPE_ITEM.VIDEO);
                video.dateTime = item.snippet.publishedAt;
            }

            video.title = item.snippet.title;
            video.description = item.snippet.description;
            video.image = item.snippet.thumbnails.imgMedium.url;
            video.imageHD = item.snippet.thumbnails.defaultImg.url;
            videos.add(video);
        }

        return videos;
    }

    /**
     * get information of list playlists from response
     *
     * @return array list of Playlists
     */
    public List<Playlist> getPlaylists() {
        List<Playlist> playlists = new ArrayList<>();

        for (Item item : items) {
            Playlist playlist = new Playlist();

            playlist.id = item.getIdItem(TYPE_ITEM.PLAYLIST);
            playlist.title = item.snippet.title;
            playlist.dateTime = item.snippet.publishedAt;
            playlist.description = item.snippet.description;
            playlist.image = item.snippet.thumbnails.imgMedium.url;
            playlist.count = item.contentDetails.itemCount;

            playlists.add(playlist);
        }

        return playlists;
    }

    /**
     * get list of videos with their formatted duration from response
     *
     * @return array list of videos
     */
    public ArrayList<Video> getVideosForDuration() {
        ArrayList<Video> videos = new ArrayList<>();

        for (Item item : items) {
            Video video = new Video();

            // A video-details answer gives the id as plain text, hence the PLAYLIST branch; the
            // raw duration is formatted through getDuration.
            video.id = item.getIdItem(TYPE_ITEM.PLAYLIST);
            video.duration = getDuration(item.contentDetails.duration);
            videos.add(video);
        }

        return videos;
    }

    /**
     * used to get total pages for pagination: the results in pages of pageSize, rounded up
     *
     * @return total pages, or 1 when pageInfo is absent
     */
    public int getTotalPages(int pageSize) {
        // Rounds up: 45 results with a page size of 20 give ceil(2.25) = 3, 40 give 2, and 0 give
        // 0; without pageInfo the answer is 1.
        return pageInfo == null ? 1 : (int) Math.ceil(pageInfo.totalResults / (double) pageSize);
    }

    public List<Item> getItems() {
        // Unlike the conversion getters, which read items directly, this creates an empty list
        // when none was parsed.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
