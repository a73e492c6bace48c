// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

/** Callbacks of a native (or native banner) ad. */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
