package com.ralnotec.hdwallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Passed between screens either as a Parcelable or as a Serializable. Only url and path are
 * stored.
 */
public class WallpaperRecord implements Parcelable, Serializable {
    String url;
    String path;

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
