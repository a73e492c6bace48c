// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

/** Callbacks of a single ad load. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
