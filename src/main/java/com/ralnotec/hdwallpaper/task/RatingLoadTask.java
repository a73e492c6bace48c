/*
 * Fetches a JSON document from the given URL on a background thread and reads the "total_rate"
 * field of the entries in its HD_WALLPAPER array. onStart runs on the UI thread before the fetch.
 * onRateResult runs after it with "true" or "false", an empty message and the rate as a float. If
 * the array is empty or parsing fails before any entry is read, the rate stays "0" and is reported
 * as 0.0.
 */
package com.ralnotec.hdwallpaper.task;

import android.os.AsyncTask;

import com.ralnotec.hdwallpaper.interfaces.RateCallback;
import com.ralnotec.hdwallpaper.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingLoadTask extends AsyncTask<String, String, Boolean> {
    private RateCallback callback;
    /**
     * The default means the parse in onPostExecute still gets a number when no entry was read.
     */
    private String totalRate = "0";

    public RatingLoadTask(RateCallback callback) {
        this.callback = callback;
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
                // Each pass overwrites the value, so with several entries only the last one's
                // total_rate is kept.
                totalRate = obj.getString("total_rate");
            }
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
        // totalRate must parse as a float, and with the default "0" this reports 0.0.
        callback.onRateResult(String.valueOf(result), "", Float.parseFloat(totalRate));
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
