package com.ralnotec.hdwallpaper.utils;

import com.ralnotec.hdwallpaper.items.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide values shared by the screens: the grid cell size, the search term, the lists the
 * details screens page through, and the server's addresses.
 */
public class ScreenSize {
    /**
     * Size in pixels of one grid cell, set by SplashActivity from the screen width.
     */
    public static int columnWidth, columnHeight;
    public static String searchItem = "";
    public static List<WallpaperInfo> wallpaperList = new ArrayList<>();
    public static List<WallpaperInfo> gifList = new ArrayList<>();

    private static final String API = apiUrl("https://wallpaper-api.example/Admin/Hdwallpaper/api/api.php?method=");
    // A page number, search term or id is appended to each of these.
    public static final String LATEST_URL = API + "latest_wallpaper&page=";
    public static final String MOST_VIEWED_URL = API + "most_viewed_wallpaper&page=";
    public static final String TOP_RATED_URL = API + "top_rated_wallpaper&page=";
    public static final String LATEST_CATEGORY_URL = API + "latest_gif&page=";
    public static final String MOST_VIEWED_CATEGORY_URL = API + "most_viewed_gif&page=";
    public static final String TOP_RATED_CATEGORY_URL = API + "top_rated_gif&page=";
    public static final String wallpaperSearchUrl = API + "search_wallpaper&search_text=";
    public static final String gifSearchUrl = API + "search_gif&search_text=";
    public static final String wallDetailsUrl = API + "wallpaper_details&wall_id=";
    public static final String userRatingUrl = API + "wallpaper_user_rating&wall_id=";
    public static final String rateUrl = API + "wallpaper_rate&wall_id=";
    public static final String URL_GIF_DETAILS = API + "gif_details&gif_id=";
    public static final String URL_GET_RATING = API + "gif_user_rating&gif_id=";
    public static final String URL_SUBMIT_RATING = API + "gif_rate&gif_id=";
    public static final String AD_SETTINGS_URL = API + "ad_settings";
    /**
     * The ad settings answer last fetched or stored, or null.
     */
    public static String adSettings;

    /**
     * The one place the server's address is read: the "api.server" system property (scheme, host
     * and port, e.g. http://127.0.0.1:8080) replaces those of the given address when it is set.
     */
    public static String apiUrl(String url) {
        String server = System.getProperty("api.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }
}
