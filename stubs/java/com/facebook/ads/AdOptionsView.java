// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The "AdChoices" corner of a native ad: a plain empty layout. */
public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
