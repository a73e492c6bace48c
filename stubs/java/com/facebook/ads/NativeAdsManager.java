// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

import android.content.Context;

/**
 * Loads a batch of native ads. loadAds() reports onAdError("No fill"), posted to the main looper, to
 * the listener set at that time (so a listener set right after loadAds() still hears it);
 * nextNativeAd() always returns null.
 */
public class NativeAdsManager {
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        NoFill.post(() -> {
            Listener current = listener;
            if (current != null) {
                current.onAdError(AdError.NO_FILL);
            }
        });
    }

    /** Returns null: no ad was loaded. */
    public NativeAd nextNativeAd() {
        return null;
    }

    /** Outcome of loadAds(). */
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
