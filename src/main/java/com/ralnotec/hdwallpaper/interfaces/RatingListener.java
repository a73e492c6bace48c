package com.ralnotec.hdwallpaper.interfaces;

/**
 * Told the server's answer to a new rating: status "true" or "false", its message and the new
 * average.
 */
public interface RatingListener {
    void onStart();

    void onRatingSubmitted(String status, String message, float rating);
}
