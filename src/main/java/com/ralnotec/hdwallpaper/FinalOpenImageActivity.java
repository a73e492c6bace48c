/*
 * Shows a swipeable pager of wallpapers taken from one of five lists chosen by the "Type" extra,
 * and lets the user download, share or set the current page as wallpaper. The page index lives in
 * GlobalState.index, which onCreate seeds and the page listener updates, and the three button
 * handlers read it to pick the image URL. Each action goes through downloadImage, which stores a
 * timestamped target path in imageFilePath, builds a fresh Handler and hands both to
 * ImageDownloadTask. The handler's message code then dismisses the shared progress dialog, shares
 * or applies the file, and loads an interstitial. Two SharedPreferences counters, one per open and
 * one per swipe, also trigger interstitials.
 */
package com.ralnotec.hdwallpaper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralnotec.hdwallpaper.items.GlobalClass;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.hdwallpaper.wallpaperapp.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.ScreenSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class FinalOpenImageActivity extends AppCompatActivity {


    /**
     * Public static, so these hold the views of whichever instance ran onCreate most recently and
     * can be reached from other classes.
     */
    public static LinearLayout wallpaperLayout, downloadLayout, shareLayout, bottomLayout;
    public static RelativeLayout headerLayout;
    /**
     * Evaluated once at class load from the external storage root; savePath is its path string and
     * is the folder SaveImageTask writes into through outputFilePath.
     */
    public static File hdWallpaperDir = new File(Environment.getExternalStorageDirectory() + "/HDWallpaper");
    public static String savePath = hdWallpaperDir.getPath();
    /**
     * Reassigned by every downloadImage call; shareImage and the handler cases read it afterwards,
     * so they act on the file of the most recent download.
     */
    String imageFilePath;
    private String outputFilePath;
    private LinearLayout backLayout;
    /**
     * Resource ids from the "array" extra; SaveImageTask decodes the entry at position, not a
     * downloaded file.
     */
    private int[] imageResIds;
    /**
     * Only the list that matches dataType is filled from the intent; the others stay null and are
     * still passed to the pager adapter. "AllDataType" uses GlobalClass.wallpapers instead of a
     * field here.
     */
    private ArrayList<WallpaperInfo> categoryItems;
    private ArrayList<NameUrlEntry> latestItems;
    private ArrayList<NameUrlHolder> mostViewedItems;
    private ArrayList<NameUrlRecord> mostRatedItems;
    RelativeLayout downloadContainer , shareContainer ;
    /**
     * Starting page from the intent; swipes update GlobalState.index but not this field, so
     * SaveImageTask always uses the page the activity opened on.
     */
    private int position;
    String dataType;
    private ViewPager viewPager;
    ProgressDialog progressDialog;
    WallpaperManager wallpaperManager;
    /**
     * String of "1" characters read from and written back to the "counter11" preferences on each
     * page change.
     */
    String pageCounter;
    /**
     * Sent as the wall_id body parameter; category items supply it from getName, every other list
     * from getUrl.
     */
    private String wallId;


    /**
     * Rebuilt by initHandler on each downloadImage call, so each download task gets a new Handler
     * bound to the calling thread.
     */
    private Handler handler;
    /*---------------------------------------Facebook ad------------------------------------------*/
    private InterstitialAd interstitialAd;



    /**
     * Posts a form body with method=most_viewed and wall_id through Ion; the callback runs only
     * onResponse on success, and errors are dropped without any message. wallId must be set before
     * this is called.
     */
    private void requestMostViewed(String url) {
        Ion.with(getApplicationContext()).load(url).setBodyParameter("method", "most_viewed").setBodyParameter("wall_id", wallId).asString().setCallback(new FutureCallback<String>() {
            @Override


            public void onCompleted(Exception error, String result) {
                System.out.println("result==>>>>>>>>>>" + result);
                if (error == null) {
                    FinalOpenImageActivity.this.onResponse(result);
                }
            }


        });

    }

    public void onResponse(String response) {


    }

    /**
     * The listener calls show() from onAdLoaded, so the ad appears as soon as loading finishes
     * rather than at a later chosen moment. A new listener is built on each call.
     */
    private void loadInterstitialAd() {
        // Listener that shows the interstitial once it is loaded
        final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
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


        // Loads into whatever InterstitialAd the field holds at call time, which onResume may have
        // replaced since onCreate.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * The handler must exist before the task is built, because the task receives it. Example: a
     * currentTimeMillis of 12,345,678 gives 12345 seconds, so the file is "<app_name>_12345.jpeg"
     * inside a folder named after the app; two calls in the same second produce the same name.
     */
    public void downloadImage(String image, String type, int mode) {
        System.out.println("url========>>>>>>>>"+image);
        initHandler();
        imageFilePath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.app_name) + "_" + System.currentTimeMillis() / 1000 + ".jpeg";
        // The URL goes in through execute; type and mode are passed through unchanged to the task.
        new ImageDownloadTask(getApplicationContext(), handler, imageFilePath, type, mode).execute(image);


    }

    /**
     * Wraps the file at imageFilePath in a content URI, so it must run only after the download to
     * that path has finished, as handler case 3 does.
     */
    public void shareImage(String context) {

        Uri url = null;
        System.out.println("pathImage===>>>>==>>>"+imageFilePath);

        File imagePath = new File(imageFilePath);


        // FileProvider needs this authority to match a provider declared for the package, and it
        // throws IllegalArgumentException for a file outside that provider's configured paths.
        url = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".easyphotopicker.fileprovider", imagePath);

        Intent i = new Intent("android.intent.action.SEND");

        // setFlags replaces any existing flags, so the read grant comes first and the new-task
        // flag is added after it.
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("android.intent.extra.STREAM", url);
        // The text extra carries a store listing link built from the package name, so it follows
        // the installed package.
        i.putExtra("android.intent.extra.TEXT", "Download and share Hd Wallpaper + 4k Wallpaper  \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        i.setType("image/*");
        startActivity(Intent.createChooser(i, "Share with"));
    }

    /**
     * Picks the image URL from the list that dataType names, at GlobalState.index, and starts a
     * "SetWallpaper" download with the given mode. Category items give getThumbUrl, the others
     * getName. An unmatched type returns without starting a download.
     */
    public void setAsWallpaper(int mode) {
            {
                System.out.println("FinalPosition===>>>>>>>setwallpaper" + GlobalState.index);
                if (dataType.equals("CategoryType")) {
                    downloadImage(categoryItems.get(GlobalState.index).getThumbUrl(),"SetWallpaper",mode);
                } else if (dataType.equals("AllDataType")) {
                    downloadImage(GlobalClass.wallpapers.get(GlobalState.index).getName() , "SetWallpaper",mode);
                } else if (dataType.equals("LatestDataType")) {
                    downloadImage(latestItems.get(GlobalState.index).getName() , "SetWallpaper",mode);
                } else if (dataType.equals("MostViewedDataType")) {
                    downloadImage(mostViewedItems.get(GlobalState.index).getName() , "SetWallpaper",mode);
                } else if (dataType.equals("MostRatedDataType")) {
                    downloadImage(mostRatedItems.get(GlobalState.index).getName() , "SetWallpaper",mode);
                } else {
                    return;
                }

            }
    }
    /*---------------------------------------Facebook Ad------------------------------------------*/
    LinearLayout bannerContainer;
    /**
     * Held in a field so onAdLoaded can compare the ad it receives against the latest request.
     */
    NativeBannerAd nativeBannerAd;

    /**
     * Creates a new native banner for the placement id in resources and, once loaded, renders it
     * at the 50-dp height into bannerContainer. bannerContainer must be looked up before this
     * runs, which onCreate does.
     */
    public void loadNativeBannerAd() {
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

                // Only show the ad that belongs to the current request
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container

                View adView = NativeBannerAdView.render(FinalOpenImageActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50);
                // Each successful load adds another view; the container is not emptied first.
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

        // load facebook ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Order matters here. The ad SDK is initialized before any ad object is made, and the
     * container view is found before loadNativeBannerAd. The index is seeded before the lists and
     * wallId are read at it, and wallId is set before requestMostViewed uses it.
     */
    @SuppressLint({"NewApi", "ResourceType"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_final_open_image);

        /*---------------------------------------Facebook ad------------------------------------------*/
        AudienceNetworkAds.initialize(this);
        /*---------------------------------------fb nativebanner------------------------------------------*/

        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        // Runs on every activity creation, so each open requests a new banner.
        loadNativeBannerAd();

        /*---------------------------------------Inetrestial------------------------------------------*/
        interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.facebook_interstitial));
        // Loaded with no listener, so nothing shows it; onResume, which follows onCreate, destroys
        // this instance and creates another.
        interstitialAd.loadAd();

        /*---------------------------------------Counter Code ------------------------------------------*/
        String counterValue;

        // Example: first open reads "" and writes "1"; the fifth open reads "1111", writes
        // "11111", then clears the file and loads the interstitial, so the count restarts.
        SharedPreferences counterPrefs = getSharedPreferences("counter123", MODE_PRIVATE);

        counterValue = counterPrefs.getString("count", "");

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("counter123", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // commit writes synchronously, so the next open reads the updated value.
        editor.putString("count", counterValue + "1");
        editor.commit();

        // The stored string grows by one "1" per open; the interstitial is shown when it reaches "1111"
        if (counterValue.equals("1111")) {
                /*Clear stored value*/
            sharedPreferences.edit().clear().commit();
            // Facebook ads....
            loadInterstitialAd();

        }

        // Shared by the download, wallpaper and share buttons; the handler cases dismiss it after
        // each download completes.
        progressDialog = new ProgressDialog(this);
        headerLayout = (RelativeLayout) findViewById(R.id.had);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        intent.getStringExtra("wall_id");
        dataType = intent.getStringExtra("Type");
        position = intent.getIntExtra("position", 0);
        // Seeded with the tapped position so the buttons act on the right wallpaper before any
        // swipe.
        GlobalState.index = position;

        backLayout = (LinearLayout) findViewById(R.id.back);
        wallpaperLayout = (LinearLayout) findViewById(R.id.wallpaper);
        downloadLayout = (LinearLayout) findViewById(R.id.download);
        shareLayout = (LinearLayout) findViewById(R.id.share);


        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        // Download uses mode 0; the dialog is shown before the URL is chosen, and handler case 1
        // dismisses it.
        downloadLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
                 {
                    progressDialog.setMessage("Please Wait,Image Downloading...");
                    progressDialog.show();
                      {
                            System.out.println("FinalPosition===>>>>>>>download"+GlobalState.index);
                            if (dataType.equals("CategoryType")) {
                                downloadImage(categoryItems.get(GlobalState.index).getThumbUrl() , "Download",0);
                            } else if (dataType.equals("AllDataType")) {
                                downloadImage(GlobalClass.wallpapers.get(GlobalState.index).getName() , "Download",0);

                            } else if (dataType.equals("LatestDataType")) {
                                downloadImage(latestItems.get(GlobalState.index).getName()  , "Download",0);

                            } else if (dataType.equals("MostViewedDataType")) {
                                downloadImage(mostViewedItems.get(GlobalState.index).getName(),"Download",0);

                            } else if (dataType.equals("MostRatedDataType")) {
                                downloadImage(mostRatedItems.get(GlobalState.index).getName() , "Download",0);

                            } else {
                                return;
                            }

                        }
                }
        });


        // The only button that passes mode 1; the dialog stays up until a wallpaper case in the
        // handler dismisses it.
        wallpaperLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
                {
                    progressDialog.setMessage("Please Wait,Image Downloading & Set Wallpaper...");
                    progressDialog.show();
                    setAsWallpaper(1);
                }
        });

        // Same list selection as download, with type "Share" so that handler case 3 opens the
        // share chooser once the file exists.
        shareLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
                {
                        progressDialog.setMessage("Please Wait,Image Downloading ...");
                        progressDialog.show();
                        System.out.println("FinalPosition===>>>>>>>share"+GlobalState.index);
                        if (dataType.equals("CategoryType")) {

                            downloadImage(categoryItems.get(GlobalState.index).getThumbUrl() , "Share",0);
                        } else if (dataType.equals("AllDataType")) {
                            downloadImage(GlobalClass.wallpapers.get(GlobalState.index).getName()  , "Share",0);

                        } else if (dataType.equals("LatestDataType")) {
                            downloadImage(latestItems.get(GlobalState.index).getName() , "Share",0);

                        } else if (dataType.equals("MostViewedDataType")) {
                            downloadImage(mostViewedItems.get(GlobalState.index).getName()  , "Share",0);

                        } else if (dataType.equals("MostRatedDataType")) {
                            downloadImage(mostRatedItems.get(GlobalState.index).getName()  , "Share",0);

                        } else {
                            return;
                        }
                }
        });

        downloadContainer = (RelativeLayout) findViewById(R.id.rel_download);
        shareContainer = (RelativeLayout) findViewById(R.id.rel_share);



        // getExtras() returns null when the intent has no extras, which would make this call
        // throw.
        imageResIds = getIntent().getExtras().getIntArray("array");

        int l = new Random().nextInt(3);

        System.out.println("l======>>>>>>>>>" + l);

        ImageView imageView = (ImageView) findViewById(R.id.image);
        viewPager = (ViewPager) findViewById(R.id.pager);


        System.out.println("Type==>>>>>>>>>>" + dataType);
        // Initial value before any download; it only matters if share or a handler case runs
        // before downloadImage reassigns it. outputFilePath is fixed here, so repeated saves from
        // SaveImageTask in one session write to the same PNG.
        imageFilePath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.app_name) + "_" + System.currentTimeMillis() / 1000 + ".jpeg";
        outputFilePath = savePath + "/" + getResources().getString(R.string.app_name) + "_" + System.currentTimeMillis() / 1000 + ".png";

        // Each branch reads its list from the intent and takes wallId from the item at the
        // starting index, so the list must hold at least position + 1 items.
        if (dataType.equals("CategoryType")) {
            categoryItems = (ArrayList<WallpaperInfo>) getIntent().getSerializableExtra("arraylist");
            wallId = categoryItems.get(GlobalState.index).getName();
        } else if (dataType.equals("AllDataType")) {

            wallId = GlobalClass.wallpapers.get(GlobalState.index).getUrl();

        } else if (dataType.equals("LatestDataType")) {
            latestItems = (ArrayList<NameUrlEntry>) getIntent().getSerializableExtra("latestarraylist");
            wallId = latestItems.get(GlobalState.index).getUrl();


        } else if (dataType.equals("MostViewedDataType")) {
            mostViewedItems = (ArrayList<NameUrlHolder>) getIntent().getSerializableExtra("mostviewarraylist");
            wallId = mostViewedItems.get(GlobalState.index).getUrl();

        } else if (dataType.equals("MostRatedDataType")) {
            mostRatedItems = (ArrayList<NameUrlRecord>) getIntent().getSerializableExtra("mostviewarraylist");
            wallId = mostRatedItems.get(GlobalState.index).getUrl();

        }

        // Gets all four intent lists, most of them null, plus the static global list, and picks
        // what to show by dataType.
        WallpaperPagerAdapter wallpaperPagerAdapter = new WallpaperPagerAdapter(getSupportFragmentManager(), this, categoryItems, latestItems, mostViewedItems, mostRatedItems, GlobalClass.wallpapers, dataType);
        viewPager.setAdapter(wallpaperPagerAdapter);
        // Called before the page listener is registered, so the opening page neither updates the
        // index nor counts toward the swipe interstitial.
        viewPager.setCurrentItem(position);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Download, share and set act on the page now shown.
                GlobalState.index = i;
                // Uses a separate "counter11" file. The check comes after appending, so the fourth
                // page change reaches "1111", clears the file and loads an ad.
                SharedPreferences counterPrefs = getSharedPreferences("counter11", MODE_PRIVATE);

                pageCounter = counterPrefs.getString("count", "");

                pageCounter = pageCounter + "1";

                SharedPreferences sharedPreferences = getSharedPreferences("counter11", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putString("count", pageCounter);
                editor.commit();

                if (pageCounter.equals("1111")) {
               /*Clear stored value*/
                    sharedPreferences.edit().clear().commit();
                    // Facebook ads....
                    loadInterstitialAd();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        /* save the bundled image to storage */
        downloadContainer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                new SaveImageTask().execute();
            }
        });
        /* share a text message */

        shareContainer.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Here is the share content body";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
               startActivity(Intent.createChooser(sharingIntent, "Share via"));

            }
        });


        // Placed after the dataType branches because the request body reads wallId.
        requestMostViewed(ScreenSize.apiUrl("https://wallpaper-api.example/Admin/Hdwallpaper/api/api.php"));
        File file = new File(imageFilePath);
        if (file.exists()) {
        }




    }

    /**
     * Releases the current interstitial before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh interstitial is created and loaded on every resume; the one it replaces (from
        // onCreate or the last resume) is destroyed first.
        interstitialAd.destroy();
        // Built on the application context like the one in onCreate, so it does not hold a
        // reference to this activity.
        interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.facebook_interstitial));
        interstitialAd.loadAd();
    }

    /**
     * The Handler(Callback) constructor binds to the current thread's Looper. downloadImage runs
     * from click listeners on the main thread, so handleMessage also runs there and may touch the
     * dialog and show Toasts.
     */
    public void initHandler() {
        handler = new Handler(new Handler.Callback() {

            @SuppressLint("NewApi")
            public boolean handleMessage(Message message) {
                new Random().nextInt(2);
                // 1: downloaded, 3: share, 11/12/13: set as home, lock or both wallpapers
                switch (message.what) {
                    // Plain download finished; only the dialog and an ad are needed.
                    case 1:
                        progressDialog.dismiss();
                        loadInterstitialAd();
                        break;
                    // Shares before dismissing, so the chooser opens while the dialog is still up.
                    case 3:
                        shareImage("googleplus");

                        progressDialog.dismiss();
                        loadInterstitialAd();

                        break;
                    // If setHomeWallpaper throws, dismiss and the ad are skipped, so the dialog
                    // stays open.
                    case 11:
                        try {
                            wallpaperManager = WallpaperManager.getInstance(FinalOpenImageActivity.this);
                            AppUtils.setHomeWallpaper(wallpaperManager, "" + imageFilePath);
                            Toast.makeText(getApplicationContext(), "Set Wallpaper Succesfully to Home Screen ", Toast.LENGTH_SHORT).show();

                            progressDialog.dismiss();
                            loadInterstitialAd();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;

                    // Opening and closing a stream first makes a missing file throw
                    // FileNotFoundException before any decode. Below API 24 (N) no lock-screen
                    // call is made, but the dialog is still dismissed. setBitmap with a null crop
                    // hint uses the whole image, and true allows backup.
                    case 12:
                        try {

                            wallpaperManager = WallpaperManager.getInstance(FinalOpenImageActivity.this);
                            Log.e("zzzzz", "handleMessage: zzzzz");
                            new FileInputStream(imageFilePath).close();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                wallpaperManager.setBitmap(BitmapFactory.decodeFile("" + imageFilePath), null, true, WallpaperManager.FLAG_LOCK);
                            }

                            progressDialog.dismiss();
                            loadInterstitialAd();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;

                    // On API 24 (N) and above the first call sets both screens through the
                    // combined flags, and the plain setBitmap then sets the home screen again.
                    // Older versions only support the plain call.
                    case 13:
                        wallpaperManager = WallpaperManager.getInstance(FinalOpenImageActivity.this);
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                wallpaperManager.setBitmap(BitmapFactory.decodeFile("" + imageFilePath), null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                                wallpaperManager.setBitmap(BitmapFactory.decodeFile("" + imageFilePath));
                            } else {
                                wallpaperManager.setBitmap(BitmapFactory.decodeFile("" + imageFilePath));
                            }
                            Toast.makeText(getApplicationContext(), "Set Wallpaper Succesfully to Both", Toast.LENGTH_SHORT).show();

                            progressDialog.dismiss();
                            loadInterstitialAd();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                }
                System.out.println("APP_PURCHASEICON_PATH===>>>" + imageFilePath);


                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });

    }

    /**
     * Declares its own progressDialog, which hides the activity's field, so this save never
     * touches the dialog the buttons use. onPreExecute shows it as non-cancelable and
     * onPostExecute dismisses it on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveImageTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog = new ProgressDialog(FinalOpenImageActivity.this);

        protected Void doInBackground(Void... params) {
            System.out.println("In doInBackground========>>>>>>>>");
            try {

                // decodeResource returns null for an undecodable resource, which makes compress
                // throw; the catch prints it and onPostExecute still dismisses the dialog.
                Bitmap bitmap = BitmapFactory.decodeResource(FinalOpenImageActivity.this.getResources(), imageResIds[position]);
                File file = new File(outputFilePath);
                File parent = new File(file.getParent());
                // mkdirs creates the whole missing folder chain, so the first save works even
                // before the HDWallpaper folder exists.
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                FileOutputStream outputStream = new FileOutputStream(file);


                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                System.out.println("bitmap===========>>>>>>>>>>>>>" + bitmap);
                System.out.println("outputStream===========>>>>>>>>>>>>>" + outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
