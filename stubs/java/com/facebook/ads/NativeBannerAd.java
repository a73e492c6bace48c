// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

import android.content.Context;

/**
 * A native banner ad. A load with a listener reports onError(this, "No fill"), posted to the main
 * looper; a load without a listener does nothing.
 */
public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeBannerAdLoadConfig config) {
        final NativeAdListener listener = config == null ? null : config.listener;
        if (listener == null) {
            return;
        }
        NoFill.post(() -> listener.onError(NativeBannerAd.this, AdError.NO_FILL));
    }

    /** Releases the ad; nothing was loaded, so there is nothing to free. */
    public void destroy() {
    }

    /** Settings of one load. */
    public static final class NativeBannerAdLoadConfig {
        final NativeAdListener listener;

        NativeBannerAdLoadConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    /** Builds a {@link NativeBannerAdLoadConfig}. */
    public static final class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        NativeAdLoadConfigBuilder() {
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeBannerAdLoadConfig build() {
            return new NativeBannerAdLoadConfig(listener);
        }
    }
}
