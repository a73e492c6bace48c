// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Banner ad view: a plain empty layout. No listener can be set on it, so loadAd() has no one to
 * report "No fill" to and does nothing; the view stays empty.
 */
public class AdView extends LinearLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
        // No fill, and no listener to tell.
    }

    /** Releases the banner; nothing was loaded, so there is nothing to free. */
    public void destroy() {
    }
}
