/*
 * Hosts the home screen: a navigation drawer, a tab strip bound to a fragment pager, and a native
 * banner ad. onCreate starts the Audience Network and Crashlytics SDKs, subscribes to the "news"
 * messaging topic and starts the banner load. It then checks connectivity once. Only when a
 * network is connected does collectDeviceInfo wire the drawer, the navigation menu and the tabs
 * and ask for storage permission. Otherwise the no-internet layout is shown and those views stay
 * unwired. Drawer items open other activities, the store page or a share chooser, and every choice
 * closes the drawer.
 */
package com.ralnotec.hdwallpaper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.ralnotec.hdwallpaper.utils.FavoritesManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hdwallpaper.wallpaperapp.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, NavigationView.OnNavigationItemSelectedListener {

    NativeBannerAd nativeBannerAd;
    LinearLayout bannerContainer;
    RelativeLayout noInternetLayout;
    /**
     * Filled by collectDeviceInfo and printed to standard output.
     */
    private String deviceName;
    private String deviceId;
    private String deviceVersion;
    private String versionRelease;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout drawerButton;
    DrawerLayout drawerLayout;


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    /**
     * Asks only on API 23 or later, and only when the permission is not yet granted. The request
     * uses code 102.
     */
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        102);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
        finish();
    }

    /**
     * Records the model, the Android ID and the OS release, then wires the drawer button, the
     * navigation menu and the tab pager, and finally asks for storage permission. It runs only
     * from onCreate's connected branch.
     */
    public void collectDeviceInfo() {

        deviceName = android.os.Build.MODEL;
        System.out.println("Device name==>>>>>>>>>" + deviceName);


        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        System.out.println("DeviceId==>>>>==>>>>>>>" + deviceId);

        deviceVersion = android.os.Build.VERSION.RELEASE;
        System.out.println("DeviceVersion==>>>>==>>>>>>>"+deviceVersion);

        versionRelease = "";
        System.out.println("VersionRelease==>>>>==>>>>>>>"+versionRelease);

        final Bundle uidDeviceBundle = new Bundle();
        final FavoritesManager favDb = new FavoritesManager(this);

        drawerButton = (LinearLayout) findViewById(R.id.ll_drawer);

        LinearLayout llAdMain = (LinearLayout) findViewById(R.id.ll_ad_main);
        getSupportFragmentManager();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the start-side drawer open or closed.
                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.openDrawer(Gravity.START);
                } else {
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }
        });

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);



        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setTabTextColors(Color.parseColor("#80ffffff"), Color.parseColor("#ffffff"));

        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabsPagerAdapter);
        // Creates the tabs from the pager adapter, then sets this activity as the tab-selection
        // listener.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);


        //request storage permission
        requestStoragePermission();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home needs no action beyond closing the drawer below.
        if (id == R.id.nav_home) {
        } else if (id == R.id.nav_rate) {
            String package_name = getPackageName();
            Log.e("package:", package_name);
            // Tries the store app through its market scheme first. If no app handles that,
            // ActivityNotFoundException falls back to opening the same page in a browser by its
            // web URL.
            try {
                Intent intent = new Intent
                        (Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play" +
                        ".google.com/store/apps/details?id=" + package_name));
                startActivity(intent);
            }

        } else if (id == R.id.nav_shareapp) {
            // Plain-text share of a fixed message through a chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Your subject here");


            sendIntent.putExtra(Intent.EXTRA_TEXT, "If you like to set 4k & HD wallpaper then install this application"
                    + " " + "https://play.google.com/store/apps/details?id=com.hdwallpaper.wallpaperapp");

            Intent shareIntent = Intent.createChooser(sendIntent, "Share using");
            startActivity(shareIntent);
        } else if (id == R.id.nav_moreapp) {
            Intent openMoreAppsIntent = new Intent
                    (Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            startActivity(openMoreAppsIntent);
        } else if (id == R.id.nav_priacy) {
            Intent s = new Intent(this, PrivacyPolicyActivity.class);
            startActivity(s);
        } else if (id == R.id.nav_wallpapers) {
            startActivity(new Intent(this, WallpaperActivity.class));
        } else if (id == R.id.nav_gifs) {
            startActivity(new Intent(this, GIFActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        }

        // Every item, matched or not, closes the drawer and is reported as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    //FCM
    private void subscribeToNews() {
        // Subscribes this install to the "news" messaging topic.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        Log.d("AndroidBash", "Subscribed");
        Toast.makeText(MainActivity.this, "Subscribed", Toast.LENGTH_SHORT).cancel();
        Toast.makeText(MainActivity.this, FirebaseInstanceId.getInstance().getToken(), Toast
                .LENGTH_SHORT).cancel();

    }

    /**
     * Creates a new banner request stored in nativeBannerAd. bannerContainer must already be set,
     * since onAdLoaded adds the rendered view to it.
     */
    public void loadNativeBannerAd() {
        // Instantiate a NativeBannerAd object.
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.facebook_nativebanner));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("fb", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("fb", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("fb", "Native ad is loaded and ready to be displayed!");
                // Ignore an ad that is not the current one
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                View adView = NativeBannerAdView.render(MainActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50);
                bannerContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("fb", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("fb", "Native ad impression logged!");
            }
        };

        // Request an ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);

        //Crashlytics
        com.crashlytics.android.Crashlytics.Builder builder = new com.crashlytics.android.Crashlytics.Builder();
        // Crashlytics is built with its core explicitly enabled and started through Fabric before
        // the rest of onCreate runs.
        com.crashlytics.android.core.CrashlyticsCore.Builder coreBuilder = new com.crashlytics.android.core.CrashlyticsCore.Builder();
        coreBuilder.disabled(false);
        builder.core(coreBuilder.build());

        io.fabric.sdk.android.Fabric.with(this, builder.build());
        com.crashlytics.android.Crashlytics.log(Log.VERBOSE, "MainActivity", "onCreate");


        //FCM
        subscribeToNews();

        // Assigned before loadNativeBannerAd so that a loaded ad has a container.
        bannerContainer = findViewById(R.id.banner_container);
        loadNativeBannerAd();


        noInternetLayout = (RelativeLayout) findViewById(R.id.rel_nointernet);
        // Connectivity is checked only once here; regaining a network later does not rerun
        // collectDeviceInfo.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            noInternetLayout.setVisibility(View.GONE);
            collectDeviceInfo();

        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }


    }

}
