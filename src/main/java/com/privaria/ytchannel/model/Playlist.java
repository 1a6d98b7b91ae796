/*
 * Holds one playlist and carries it between Android components as a Parcelable: writeToParcel and
 * the Parcel constructor must write and read the fields in exactly the same order. The convert
 * methods copy the shared fields into a Video and differ only in the type they set, so playlists
 * can go through code that handles videos.
 */
package com.privaria.ytchannel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Use this Model to store any Playlist data
 */
public class Playlist implements Parcelable {
    public String id;
    public String title;
    public String description;
    public String dateTime;
    public String image;
    public int views;
    public int count;
    public int type;
    public String duration;

    /**
     * Read through getVideos, which replaces null with a new empty list.
     */
    private ArrayList<Video> videos;

    public Playlist() {
    }

    protected Playlist(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        dateTime = in.readString();
        image = in.readString();
        views = in.readInt();
        count = in.readInt();
        type = in.readInt();
        // Videos are read between type and duration, not in declaration order; this must mirror
        // writeToParcel, or every later field is read from the wrong bytes.
        videos = in.createTypedArrayList(Video.CREATOR);
        duration = in.readString();
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * parse Playlist to Video to easy manage data
     *
     * @return Video object
     */
    public Video convertToVideo() {
        // Copies id, title, description, image and duration with type 0; dateTime, views, count
        // and the video list are not carried over.
        Video video = new Video();

        video.id = this.id;
        video.title = this.title;
        video.description = this.description;
        video.image = this.image;
        video.type = 0;
        video.duration = this.duration;

        return video;
    }

    /**
     * parse Playlist to Video object with type 1
     *
     * @return Video object
     */
    public Video convertToVideoTypePlaylist() {
        Video video = new Video();

        video.id = this.id;
        video.title = this.title;
        video.description = this.description;
        video.image = this.image;
        // Same copy as convertToVideo, except type 1.
        video.type = 1;
        video.duration = this.duration;

        return video;
    }


    public ArrayList<Video> getVideos() {
        // Created on first access so callers never get null; the returned list is the stored one,
        // so adding to it changes this playlist.
        if (videos == null) {
            videos = new ArrayList<>();
        }
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(dateTime);
        dest.writeString(image);
        dest.writeInt(views);
        dest.writeInt(count);
        dest.writeInt(type);
        dest.writeTypedList(videos);
        dest.writeString(duration);
    }
}
