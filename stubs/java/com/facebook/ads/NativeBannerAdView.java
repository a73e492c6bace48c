// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Renders a loaded native banner ad into a view. */
public final class NativeBannerAdView {
    private NativeBannerAdView() {
    }

    /** Height variants of the rendered banner. */
    public enum Type {
        HEIGHT_50(50);

        private final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    /**
     * Returns an empty layout of the type's height (the stand-in has no ad content to draw). Only
     * reached after onAdLoaded, which the stand-in never calls.
     */
    public static View render(Context context, NativeBannerAd ad, Type type) {
        NativeAdLayout layout = new NativeAdLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        layout.setMinimumHeight(Math.round(type.heightDp * density));
        return layout;
    }
}
