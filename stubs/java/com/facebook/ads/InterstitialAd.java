// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

import android.content.Context;

/**
 * Full-screen ad. A load with a listener reports onError(this, "No fill"), posted to the main
 * looper; a load without a listener does nothing. Nothing is ever loaded, so show() shows nothing.
 */
public class InterstitialAd implements Ad {
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    /** Load with no listener: the "No fill" answer has no one to go to. */
    public void loadAd() {
    }

    public void loadAd(InterstitialAdLoadConfig config) {
        final InterstitialAdListener listener = config == null ? null : config.listener;
        if (listener == null) {
            return;
        }
        NoFill.post(() -> {
            if (!destroyed) {
                listener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public InterstitialLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadConfigBuilder();
    }

    /** Returns false: no ad was loaded, so there is nothing to show. */
    public boolean show() {
        return false;
    }

    /** Releases the ad; a "No fill" answer still pending is dropped. */
    public void destroy() {
        destroyed = true;
    }

    /** Settings of one load. */
    public static final class InterstitialAdLoadConfig {
        final InterstitialAdListener listener;

        InterstitialAdLoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    /** Builds an {@link InterstitialAdLoadConfig}. */
    public static final class InterstitialLoadConfigBuilder {
        private InterstitialAdListener listener;

        InterstitialLoadConfigBuilder() {
        }

        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfig build() {
            return new InterstitialAdLoadConfig(listener);
        }
    }
}
