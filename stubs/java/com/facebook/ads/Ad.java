// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

/** Anything that can be loaded as an ad; the app only passes it around and compares it. */
public interface Ad {
}
