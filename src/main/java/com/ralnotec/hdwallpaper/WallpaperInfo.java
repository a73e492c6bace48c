/*
 * Serializable wallpaper record with a name, a full image URL and a thumbnail URL, each with a
 * getter and a setter.
 */
package com.ralnotec.hdwallpaper;

import java.io.Serializable;

public class WallpaperInfo implements Serializable {
    String name;
    String imageUrl;
    String thumbUrl;

    /**
     * The boolean is not stored; every field stays null until its setter is called.
     */
    public WallpaperInfo(boolean big) { }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
