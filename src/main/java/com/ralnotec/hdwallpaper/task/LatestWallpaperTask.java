/*
 * Fetches the address passed as the first execute argument and turns each HD_WALLPAPER entry into
 * a WallpaperInfo. The callback's onStart runs before the request. The list is filled on the
 * background thread, and onPostExecute hands it to onEnd on the main thread with "true" or
 * "false".
 */
package com.ralnotec.hdwallpaper.task;

import android.os.AsyncTask;

import com.ralnotec.hdwallpaper.interfaces.LatestLoadCallback;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of a wallpaper list, or a search's results, and hands it to the callback. On
 * failure the list may be partial or empty.
 */
public class LatestWallpaperTask extends AsyncTask<String, String, Boolean> {
    private LatestLoadCallback callback;
    private ArrayList<WallpaperInfo> wallpapers = new ArrayList<>();

    public LatestWallpaperTask(LatestLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        try {
            // A failed fetch yields "", and new JSONObject throws on it, so the callback gets an
            // empty list and "false".
            JSONArray jsonArray = new JSONObject(AppUtils.fetchContent(urls[0])).getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                WallpaperInfo wallpaper = new WallpaperInfo(
                        obj.getString("id"),
                        obj.getString("wallpaper_image").replace(" ", "%20"),
                        obj.getString("wallpaper_image_thumb").replace(" ", "%20"),
                        obj.getString("total_views"),
                        obj.getString("category_name"),
                        obj.getString("rate_avg"),
                        obj.getString("total_download")
                );
                wallpaper.setTotalRate(obj.getString("total_rate"));
                wallpaper.setTags(obj.getString("wall_tags"));
                wallpapers.add(wallpaper);
            }
            return true;
        } catch (Exception e) {
            // An entry missing any key throws mid-loop, so the entries before it stay in the list
            // while the result is false.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onEnd(String.valueOf(result), wallpapers);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }
}
