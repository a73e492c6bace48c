// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

/** Common base of native ads ({@link NativeAd}, {@link NativeBannerAd}). */
public abstract class NativeAdBase implements Ad {
    NativeAdBase() {
    }
}
