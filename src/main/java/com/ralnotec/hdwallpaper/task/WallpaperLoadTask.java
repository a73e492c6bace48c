/*
 * Downloads a JSON feed on a background thread, turns each entry of its HD_WALLPAPER array into a
 * WallpaperInfo, and passes the list to CategoryLoadCallback. onStart runs on the UI thread before
 * the fetch. onEnd runs after it with "true" or "false" and the list. Every item gets an empty
 * category and "0" downloads, and its id, image URL, view count, average rating, total rate and
 * tags come from the entry's fields.
 */
package com.ralnotec.hdwallpaper.task;

import android.os.AsyncTask;

import com.ralnotec.hdwallpaper.interfaces.CategoryLoadCallback;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperLoadTask extends AsyncTask<String, String, Boolean> {
    private CategoryLoadCallback callback;
    /**
     * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background writes
     * visible on the UI thread.
     */
    private ArrayList<WallpaperInfo> wallpapers;

    public WallpaperLoadTask(CategoryLoadCallback callback) {
        this.callback = callback;
        wallpapers = new ArrayList<>();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        Boolean success = false;
        String jsonResult = AppUtils.fetchContent(urls[0]);
        try {
            JSONObject json = new JSONObject(jsonResult);
            JSONArray jsonArray = json.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String id = obj.getString("id");
                // Spaces are encoded so the string works as a URL, for example "a b.gif" becomes
                // "a%20b.gif".
                String url = obj.getString("gif_image").replace(" ", "%20");
                String views = obj.getString("total_views");
                String totalRates = obj.getString("total_rate");
                String ratings = obj.getString("rate_avg");
                // The feed gives no category, so each item gets an empty string.
                String category = "";
                String tags = obj.getString("gif_tags");
                // No downloads are in this feed; the details screen fetches them.
                WallpaperInfo wallpaperInfo = new WallpaperInfo(
                        id,
                        url,
                        url,
                        views,
                        category,
                        ratings,
                        "0"
                );
                wallpaperInfo.setTotalRate(totalRates);
                wallpaperInfo.setTags(tags);
                // An item is added only after all its keys have been read, so an entry with a
                // missing key is not added and ends the loop there.
                wallpapers.add(wallpaperInfo);
            }
            // Reached only when every entry has parsed.
            success = true;
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The list goes out even when the result is "false", and then holds any entries that
        // parsed before the failure.
        callback.onEnd(String.valueOf(result), wallpapers);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
