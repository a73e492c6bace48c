/*
 * Requests the given address to submit a rating and reads msg and rate_avg from the first
 * HD_WALLPAPER object. onPostExecute passes both to the listener, with the outcome as "true" or
 * "false".
 */
package com.ralnotec.hdwallpaper.task;

import android.os.AsyncTask;

import com.ralnotec.hdwallpaper.interfaces.RatingListener;
import com.ralnotec.hdwallpaper.utils.AppUtils;

import org.json.JSONObject;

/**
 * Sends a rating and reports the server's message and new average ("already" in the message when
 * this device had rated before).
 */
public class RatingSubmitTask extends AsyncTask<String, String, Boolean> {
    private RatingListener listener;
    private String message = "";
    /**
     * Float.parseFloat reads this in onPostExecute, so when the request or parse fails before
     * rate_avg is read, the listener gets an average of 0.
     */
    private String rateAvg = "0";

    public RatingSubmitTask(RatingListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        try {
            JSONObject answer = new JSONObject(AppUtils.fetchContent(urls[0])).getJSONArray("HD_WALLPAPER").getJSONObject(0);
            message = answer.getString("msg");
            // If msg was read but rate_avg is missing, the listener gets the server's message with
            // result "false".
            rateAvg = answer.getString("rate_avg");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        listener.onRatingSubmitted(String.valueOf(result), message, Float.parseFloat(rateAvg));
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }
}
