// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

/** Size of a banner ad view. Only the 50dp banner is used. */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
