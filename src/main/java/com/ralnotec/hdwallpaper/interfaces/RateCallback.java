package com.ralnotec.hdwallpaper.interfaces;

/**
 * Told the rating this device gave earlier; rate is 0 when it gave none.
 */
public interface RateCallback {
    void onStart();

    void onRateResult(String result, String message, float rate);
}
