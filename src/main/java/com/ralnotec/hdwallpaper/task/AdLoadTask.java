/*
 * Runs the ad settings request on a background thread and reports to the listener on the main
 * thread: onStart before the fetch, then onAdLoaded with the outcome.
 */
package com.ralnotec.hdwallpaper.task;

import android.os.AsyncTask;

import com.ralnotec.hdwallpaper.listener.AdListener;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.ScreenSize;

import org.json.JSONObject;

/**
 * Fetches the ad settings into ScreenSize.adSettings and tells the listener whether it got them.
 */
public class AdLoadTask extends AsyncTask<Void, Void, Boolean> {
    private AdListener listener;

    public AdLoadTask(AdListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String answer = AppUtils.fetchContent(ScreenSize.AD_SETTINGS_URL);
        try {
            // This parse only checks that the answer holds at least one HD_WALLPAPER object. A
            // failed fetch returns "", which throws here, so adSettings keeps its earlier value
            // and false is reported.
            new JSONObject(answer).getJSONArray("HD_WALLPAPER").getJSONObject(0);
            ScreenSize.adSettings = answer;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        listener.onAdLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }
}
