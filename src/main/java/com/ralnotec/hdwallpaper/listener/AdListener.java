package com.ralnotec.hdwallpaper.listener;

/**
 * Told when the ad settings request starts and whether it brought settings.
 */
public interface AdListener {
    void onStart();

    void onAdLoaded(Boolean status);
}
