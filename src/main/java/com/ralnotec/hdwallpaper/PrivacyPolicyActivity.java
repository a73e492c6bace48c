/*
 * Shows the privacy policy page in a WebView under a banner ad and loads an interstitial that is
 * shown as soon as it arrives. onCreate creates both ads, starts the interstitial load, points the
 * WebView at the policy address and makes a tap on the header close the screen. onDestroy releases
 * both ads.
 */
package com.ralnotec.hdwallpaper;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.hdwallpaper.utils.ScreenSize;

public class PrivacyPolicyActivity extends AppCompatActivity {
    WebView webView;
    RelativeLayout headerLayout;
    com.facebook.ads.AdView bannerAdView;
    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        // The banner is added to its container before loadAd, so it fills that place once the ad
        // arrives.
        bannerAdView = new com.facebook.ads.AdView(this, getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd();
        // The interstitial must exist before loadInterstitialAd runs, because that method builds
        // its load config from this object.
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial));
        webView = findViewById(R.id.webivew11);
        headerLayout = findViewById(R.id.had);
        loadInterstitialAd();
        // The page load starts while both ads are still loading, and neither waits for the other.
        webView.loadUrl(ScreenSize.apiUrl("http://api.example/Privacy_policy/Hdwallpaper/privacy_policy.html"));

        // The whole header acts as the back control: a tap anywhere on it finishes the activity.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Releases the banner and the interstitial along with the activity; the null checks cover
        // an onCreate that stopped before they were assigned.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Starts the interstitial load; onAdLoaded shows the ad immediately, possibly over the policy
     * text, and the other callbacks only log.
     */
    private void loadInterstitialAd() {
        // Create the interstitial listener
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("ContentValues", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("ContentValues", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("ContentValues", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("ContentValues", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("ContentValues", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("ContentValues", "Interstitial ad impression logged!");
            }
        };

        // The listener goes in through the load config, so it gets the callbacks of this
        // particular load.
        InterstitialAd.InterstitialAdLoadConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
        interstitialAd.loadAd(loadAdConfig);
    }

}
