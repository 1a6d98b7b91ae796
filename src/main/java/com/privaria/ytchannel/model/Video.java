/*
 * Extends Playlist with an HD image address. The address is written to and read from a Parcel
 * after the fields that Playlist itself writes, so reading and writing keep the same order.
 */
package com.privaria.ytchannel.model;

import android.os.Parcel;

/**
 * Use this Model to store any Video data. A playlist kept among videos has type 1.
 */
public class Video extends Playlist {
    public String imageHD;

    public Video() {
    }

    /**
     * Reads Playlist's fields first and imageHD after them, the same order writeToParcel uses;
     * changing only one side would shift every later field.
     */
    protected Video(Parcel in) {
        super(in);
        imageHD = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * parse Video to Playlist, the mirror of Playlist.convertToVideo
     *
     * @return Playlist object
     */
    public Playlist convertToPlaylist() {
        // imageHD has no Playlist field and is dropped, and type is always 0 whatever this video's
        // type is.
        Playlist playlist = new Playlist();

        playlist.id = this.id;
        playlist.title = this.title;
        playlist.description = this.description;
        playlist.image = this.image;
        playlist.type = 0;
        playlist.duration = this.duration;

        return playlist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageHD);
    }
}
