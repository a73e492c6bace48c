/*
 * Application class that starts Fresco when the process starts and holds a static list of
 * WallpaperRecord entries shared across screens for the life of the process. Its nested
 * WallpaperItem carries a movie id, a video and a thumbnail and can be passed as a Parcelable or a
 * Serializable. Parceling writes and reads the three strings in one fixed order.
 */
package com.ralnotec.hdwallpaper.items;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralnotec.hdwallpaper.WallpaperRecord;

import java.io.Serializable;
import java.util.ArrayList;

public  class GlobalClass extends Application {
    /**
     * Static and never reset here, so it keeps its entries until some code clears it, as the list
     * screen does before asking for its first page.
     */
    public static ArrayList<WallpaperRecord> wallpapers = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The GIF pages are SimpleDraweeViews, which need Fresco before they inflate.
        Fresco.initialize(this);
    }

    public static class WallpaperItem implements Parcelable, Serializable {
        String movieId,movieVideo,thumbnail;

        // the parcel creator, which reads the fields in the order writeToParcel writes them
        public static final Parcelable.Creator<WallpaperItem> CREATOR =
            new Parcelable.Creator<WallpaperItem>() {
                @Override
                public WallpaperItem createFromParcel(Parcel parcel) {
                    WallpaperItem item = new WallpaperItem(false);
                    item.movieId = parcel.readString();
                    item.movieVideo = parcel.readString();
                    item.thumbnail = parcel.readString();
                    return item;
                }

                @Override
                public WallpaperItem[] newArray(int i) {
                    // Returns an array of nulls of the requested length, as the Parcelable
                    // contract expects.
                    return new WallpaperItem[i];
                }
            };

        /**
         * Starts every field as an empty string, unlike the boolean constructor, whose fields stay
         * null.
         */
        public WallpaperItem()
        {
            movieId = "";
            movieVideo = "";
            thumbnail = "";
        }

        // leaves the fields unset
        public WallpaperItem(boolean noDefaults)
        {
        }

        public String getThumbnail() {
            return thumbnail;
        }

        /**
         * The grid shows the thumbnail.
         */
        public String getImageUrl() {
            // Returns the same field as getThumbnail().
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setMovieId(String movieId) {
            this.movieId = movieId;
        }

        public void setMovieVideo(String movieVideo) {
            this.movieVideo = movieVideo;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The order (id, then video, then thumbnail) must match createFromParcel; writeString
            // also carries the null fields left by the boolean constructor.
            parcel.writeString(this.movieId);
            parcel.writeString(this.movieVideo);
            parcel.writeString(this.thumbnail);
        }
    }

}
