package com.ralnotec.hdwallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Passed between screens either as a Parcelable or as a Serializable. url holds the wallpaper's
 * movie id and path its full image (movie video); only those two are parcelled.
 */
public class WallpaperRecord implements Parcelable, Serializable {
    String url;
    String path;
    String thumbnail;

    /**
     * Leaves url and path null, while the no-argument constructor sets both to empty strings.
     */
    public WallpaperRecord(boolean needOnlineImages) {
    }


    public WallpaperRecord() {
        this.url = "";
        this.path = "";
    }

    /**
     * Reads url and then path. This order must match the order writeToParcel writes them, or the
     * two values swap.
     */
    public WallpaperRecord(Parcel in) {
        this.url = in.readString();
        this.path = in.readString();
    }

    public static final Creator<WallpaperRecord> CREATOR = new Creator<WallpaperRecord>() {
        @Override
        public WallpaperRecord createFromParcel(Parcel in) {
            return new WallpaperRecord(in);
        }

        @Override
        public WallpaperRecord[] newArray(int size) {
            return new WallpaperRecord[size];
        }
    };

    public void setTitle(String name) {
        // The title is not stored.
    }


    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMovieId() {
        return url;
    }

    public void setMovieId(String movieId) {
        this.url = movieId;
    }

    /**
     * The full image's address, as the other list entries name it.
     */
    public String getName() {
        return path;
    }

    public void setMovieVideo(String movieVideo) {
        this.path = movieVideo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.path);


    }
}
