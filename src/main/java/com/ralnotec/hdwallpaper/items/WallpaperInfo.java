/*
 * Holds one wallpaper's id, URLs, counters and labels, all as strings. The adapters read id as the
 * favorites key, and imageUrl and category for display. id, imageUrl and category are fixed by the
 * constructor, while every other field has a setter.
 */
package com.ralnotec.hdwallpaper.items;

public class WallpaperInfo {

    private String id;
    private String imageUrl;
    private String thumbUrl;
    private String category;
    private String views;
    private String downloads;
    private String rating;
    private String tags;
    private String totalRate;

    /**
     * The parameter order differs from the field order: views comes before category, and downloads
     * comes last; tags and totalRate stay null until they are set.
     */
    public WallpaperInfo(String id, String imageUrl, String thumbUrl, String views, String category, String rating, String downloads) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.downloads = downloads;
        this.views = views;
        this.category = category;
        this.rating = rating;
    }

    public String getCategory() {
        return category;
    }
    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getId() {
        return id;
    }
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getRating() {
        return rating;
    }

    public String getViews() {
        return views;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * The number of ratings given, as integer text.
     */
    public String getTotalRate() {
        return totalRate;
    }

    public void setTotalRate(String totalRate) {
        this.totalRate = totalRate;
    }

}
