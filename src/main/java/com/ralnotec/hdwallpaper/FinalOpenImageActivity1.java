/*
 * Shows one wallpaper image given by intent extras, runs ads around it, and downloads the image to
 * external storage before it is saved, set as wallpaper or shared. Each button click shows
 * progressDialog and calls downloadImage, which builds imagePath, makes a fresh Handler and starts
 * a DownloadTask. When the task ends, onPostExecute either acts itself or sends a message code to
 * that Handler, and handleMessage sets the wallpaper, starts the share chooser or only dismisses
 * the dialog. The activity, the task and the handler all share imagePath, progressDialog and
 * wallpaperManager, so imagePath must be set before the task finishes.
 */
package com.ralnotec.hdwallpaper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.hdwallpaper.utils.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class FinalOpenImageActivity1 extends AppCompatActivity {
    public static LinearLayout wallpaperButton;
    public static LinearLayout downloadButton;
    public static LinearLayout shareButton;
    private String imageName;
    private String imageId;
    private InterstitialAd interstitialAd;
    LinearLayout bannerContainer;
    String imagePath;
    NativeBannerAd nativeBannerAd;
    private LinearLayout backButton;
    ImageView imageView;
    WallpaperManager wallpaperManager;
    private Handler handler;
    private String url;
    ProgressDialog progressDialog;
    String type;

    static {
        new File(Environment.getExternalStorageDirectory() + "/HDWallpaper");
    }


    /**
     * Requires interstitialAd to be constructed first, as onCreate does. The listener shows the ad
     * as soon as it loads, so it appears without any user action; failures are only logged.
     */
    private void loadInterstitialAd() {
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("ContentValues", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("ContentValues", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("ContentValues", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("ContentValues", "Interstitial ad is loaded and ready to be displayed!");
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("ContentValues", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("ContentValues", "Interstitial ad impression logged!");
            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Wraps the downloaded file in a content URI from a FileProvider whose authority is the
     * package name plus ".easyphotopicker.fileprovider". The read-permission flag lets the app the
     * user picks open that URI. The file must already exist, which is why this runs only from
     * handler message 3 after a finished download.
     */
    public void share(String type) {
        System.out.println("pathImage===>>>>==>>>" + imagePath);
        File imagePath = new File(this.imagePath);
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), this.getPackageName() + ".easyphotopicker.fileprovider", imagePath);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey please check this awesome application \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * The file name joins the app name with the name and id extras, so a name of "sky" and an id
     * of "42" give "<storage>/<app_name>/<app_name>_sky42.jpeg". Because a missing extra
     * concatenates as "null", that case gives "_nullnull.jpeg". The handler is made here on the
     * calling thread, the UI thread for button clicks, so its messages run on the main looper.
     */
    public void downloadImage(String url, String action, int mode) {
        System.out.println("url========>>>>>>>>" + url);
        initHandler();

        imagePath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) +
                "/" + getResources().getString(R.string.app_name) + "_" + imageName + imageId + ".jpeg";

        DownloadTask downloadTask = new DownloadTask(getApplicationContext(), handler, imagePath, action, mode);
        downloadTask.execute(url);
    }

    /**
     * mode is handed to the task. 1 sends message 11 (home screen), 2 sends 12 (lock screen) and 3
     * sends 13 (both). Any other value sends no message.
     */
    public void setWallpaper(int mode) {
        System.out.println("FinalPosition===>>>>>>>setwallpaper" + GlobalState.index);
        downloadImage(url, "SetWallpaper", mode);
    }

    /**
     * Rendering needs bannerContainer, so onCreate looks it up before calling this.
     */
    public void loadNativeBannerAd() {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.facebook_nativebanner));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("fb", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("fb", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("fb", "Native ad is loaded and ready to be displayed!");
                // Ignores callbacks for any ad other than the one currently held, such as one
                // replaced by a later call.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                View adView = NativeBannerAdView.render(FinalOpenImageActivity1.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50);
                bannerContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("fb", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("fb", "Native ad impression logged!");
            }
        };

        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }


    @Override
    @SuppressLint({"NewApi", "ResourceType"})
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_final_open_image1);

        AudienceNetworkAds.initialize(this);
        bannerContainer = findViewById(R.id.banner_container);
        loadNativeBannerAd();


        // The count is stored as a string, and "+ 1" appends a character rather than adding, so an
        // empty value becomes "1" and then "11".
        SharedPreferences counterPrefs = getSharedPreferences("counter123", Context.MODE_PRIVATE);
        String counterValue = counterPrefs.getString("count", "");
        SharedPreferences settings = getApplicationContext().getSharedPreferences("counter123", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("count", counterValue + 1);
        editor.commit();
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial));
        loadInterstitialAd();

        progressDialog = new ProgressDialog(this);

        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.had);
        final LinearLayout linearlayout = (LinearLayout) findViewById(R.id.bottom);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        imageName = intent.getStringExtra("name");
        imageId = intent.getStringExtra("id");

        backButton = (LinearLayout) findViewById(R.id.back);
        wallpaperButton = (LinearLayout) findViewById(R.id.wallpaper);
        downloadButton = (LinearLayout) findViewById(R.id.download);
        shareButton = (LinearLayout) findViewById(R.id.share);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressDialog.setMessage("Please Wait,Image Downloading...");
                progressDialog.show();
                System.out.println("FinalPosition===>>>>>>>download" + GlobalState.index);
                downloadImage(url, "Download", 0);
            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("Please Wait,Image Downloading & Set Wallpaper...");
                progressDialog.show();
                setWallpaper(1);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("Please Wait,Image Downloading ...");
                progressDialog.show();
                System.out.println("FinalPosition===>>>>>>>share" + GlobalState.index);
                downloadImage(url, "Share", 0);
            }
        });

        Bundle b1 = getIntent().getExtras();
        b1.getIntArray("array");

        Random r = new Random();
        int l = r.nextInt(3);
        System.out.println("l======>>>>>>>>>" + l);

        imageView = (ImageView) findViewById(R.id.image);
        Glide.with(this).load(url).into(imageView);
        type = intent.getStringExtra("Type");
        System.out.println("Type==>>>>>>>>>>" + type);
        imagePath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) +
                "/" + getResources().getString(R.string.app_name) + "_" + imageName + imageId + ".jpeg";
        // When the file from an earlier visit already exists, the download button is hidden but
        // keeps its space in the layout. Share and wallpaper still run, and the task reuses that
        // file.
        if (new File(imagePath).exists()) {
            downloadButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // Releases both ad objects so their listeners no longer hold this activity after it is
        // destroyed.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * This is an inner class on purpose. onPostExecute uses the activity's imagePath and
     * progressDialog.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        Context context;
        Handler handler;
        String path;
        private File file;
        String action;
        int mode;

        /**
         * Creates the target folder up front, because FileOutputStream fails when the parent
         * directory is missing.
         */
        public DownloadTask(Context ctx, Handler handler, String path, String action, int mode) {
            this.context = ctx;
            this.handler = handler;
            this.action = action;
            this.mode = mode;
            this.path = path;

            if (!new File(path).getParentFile().exists()) {
                new File(path).getParentFile().mkdirs();
            }
            Log.e("Constraints", "DownLoadGetTask: " + this.path);
        }


        @Override
        protected String doInBackground(String... url) {
            String result = "error";
            FileOutputStream output = null;

            try {

                URL sourceurl = new URL(url[0]);

                HttpURLConnection con = (HttpURLConnection) sourceurl.openConnection();

                con.setRequestMethod("GET");
                con.setDoOutput(false);
                con.connect();
                // The length feeds the percentage below. When the server sends no length it is -1,
                // and when it is 0 the long division throws ArithmeticException; the catch block
                // then removes the partial file and the result stays "error".
                int fileLength = con.getContentLength();
                InputStream input = new BufferedInputStream(sourceurl.openStream());

                this.file = new File("" + this.path);
                System.out.println("file==========>>>>>>>>>>>" + file);
                // An existing file is reused without reading from the network, and result is
                // "done" as for a finished download.
                if (!file.exists()) {
                    file.delete();
                    output = new FileOutputStream(file);
                    byte[] data = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // update the progress bar
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        output.write(data, 0, count);

                    }
                    output.flush();
                    output.close();
                }
                input.close();
                con.disconnect();
                result = "done";
            } catch (Exception e) {
                e.printStackTrace();
                // A file begun here is closed and removed, so that no later run takes the part
                // for the whole image.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                    file.delete();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // This runs whatever the result, and tells "done" from "error".
            Toast.makeText(context, s.equals("done") ? "Download Succesfully" : "Download Failed", Toast.LENGTH_SHORT).show();
            Log.e("tttttttttt", "onPostExecute: " + action);
            // A failed download of any action only closes the dialog (message 1), so nothing
            // acts on a missing file.
            if (action.equals("Download") || !s.equals("done")) {
                if (handler == null) {
                    return;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = s;
                handler.sendMessage(msg);
            } else if (action.equals("SetWallpaper")) {
                Log.e("xxxxxxxx", "onPostExecute: set successfully");

                try {
                    wallpaperManager = WallpaperManager.getInstance(FinalOpenImageActivity1.this);
                    AppUtils.setHomeWallpaper(wallpaperManager, "" + imagePath);
                    Toast.makeText(getApplicationContext(), "Set Wallpaper Succesfully to Home Screen ", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (handler == null) {
                    return;
                }
                Message msg = new Message();
                if (mode == 1) {
                    msg.what = 11;
                } else if (mode == 2) {
                    msg.what = 12;
                } else if (mode == 3) {
                    msg.what = 13;
                } else {
                    return;
                }
                msg.obj = s;
                handler.sendMessage(msg);

            } else if (action.equals("Share")) {
                // Share runs when the handler receives message 3.
                if (handler == null) {
                    return;
                }
                Message msg = new Message();
                msg.what = 3;
                msg.obj = s;
                handler.sendMessage(msg);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * handleMessage maps codes to actions: 1 dismisses the dialog, 3 shares, 11 sets the home
     * screen, 12 sets the lock screen and 13 sets both. Any other code does nothing apart from the
     * log line.
     */
    public void initHandler() {
        handler = new Handler(new Handler.Callback() {

            @Override
            @SuppressLint("NewApi")
            public boolean handleMessage(Message message) {
                Random r = new Random();
                int l = r.nextInt(2);
                int i = message.what;

                if (i == 1) {
                    progressDialog.dismiss();
                } else if (i == 3) {
                    share("googleplus");
                    progressDialog.dismiss();
                } else if (i == 11) {
                    try {
                        wallpaperManager = WallpaperManager.getInstance(FinalOpenImageActivity1.this);
                        AppUtils.setHomeWallpaper(wallpaperManager, "" + imagePath);
                        Toast.makeText(getApplicationContext(), "Set Wallpaper Succesfully to Home Screen ", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (i == 12) {
                    try {
                        wallpaperManager = WallpaperManager.getInstance(FinalOpenImageActivity1.this);
                        Log.e("zzzzz", "handleMessage: zzzzz");
                        // Opening the stream only checks that the file is there. A missing file
                        // throws FileNotFoundException, an IOException, which skips setBitmap.
                        InputStream is = new FileInputStream(imagePath);
                        is.close();

                        // The lock-screen flag needs API 24 (N), so on older versions message 12
                        // sets nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            wallpaperManager.setBitmap(BitmapFactory.decodeFile("" + imagePath),null, true, WallpaperManager.FLAG_LOCK);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (i == 13) {
                    wallpaperManager = WallpaperManager.getInstance(FinalOpenImageActivity1.this);
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            wallpaperManager.setBitmap(BitmapFactory.decodeFile("" + imagePath),null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                            // The call without flags then sets the home-screen wallpaper again. On
                            // versions before N, only that call is made.
                            wallpaperManager.setBitmap(BitmapFactory.decodeFile("" + imagePath));
                        } else {
                            wallpaperManager.setBitmap(BitmapFactory.decodeFile("" + imagePath));
                        }
                        Toast.makeText(getApplicationContext(), "Set Wallpaper Succesfully to Both", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("APP_PURCHASEICON_PATH===>>>" + imagePath);
                // Returning false lets Handler.handleMessage run after this callback.
                return false;
            }
        });
    }
}
