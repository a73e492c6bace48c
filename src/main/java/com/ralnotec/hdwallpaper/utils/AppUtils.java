package com.ralnotec.hdwallpaper.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.hdwallpaper.GIFsDetailsActivity;
import com.ralnotec.hdwallpaper.ImageDownloadTask;
import com.ralnotec.hdwallpaper.WallPaperDetailsActivity;
import com.ralnotec.hdwallpaper.interfaces.WallpaperActionListener;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Helpers the screens share: network state, page fetches, window styling, banners, snackbars,
 * opening an item's details and the download, share and set-wallpaper actions.
 */
public class AppUtils {
    private Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    /**
     * The screens that open items hand in a listener; nothing in it is called.
     */
    public AppUtils(Context context, WallpaperActionListener listener) {
        this(context);
    }

    /**
     * GETs the address and returns the body, or "" when the request fails.
     */
    public static String fetchContent(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = input.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            input.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public void prepareWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public void styleWindow(Window window) {
        window.setStatusBarColor(Color.BLACK);
    }

    public void showBannerAd(LinearLayout layout) {
        AdView adView = new AdView(context, context.getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);
        adView.loadAd();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the details of the tapped item, paging through the list it was tapped in. GIF feeds
     * carry no category (see WallpaperLoadTask), wallpapers always do.
     */
    public void openItem(int position, ArrayList<WallpaperInfo> items) {
        boolean gif = items.get(position).getCategory().isEmpty();
        if (gif) {
            ScreenSize.gifList = items;
        } else {
            ScreenSize.wallpaperList = items;
        }
        Intent intent = new Intent(context, gif ? GIFsDetailsActivity.class : WallPaperDetailsActivity.class);
        intent.putExtra("pos", position);
        context.startActivity(intent);
    }

    /**
     * "download", "share" or "set" the wallpaper at this position of ScreenSize.wallpaperList.
     */
    public void handleWallAction(int position, String action) {
        act(ScreenSize.wallpaperList.get(position), action);
    }

    /**
     * "download" or "share" the GIF at this position of ScreenSize.gifList.
     */
    public void handleImageAction(int position, String action) {
        act(ScreenSize.gifList.get(position), action);
    }

    /**
     * Downloads the item's image once to <external storage>/<app name>/ and then shares it or sets
     * it as the home screen wallpaper.
     */
    private void act(WallpaperInfo item, String action) {
        String url = item.getImageUrl();
        String name = context.getString(R.string.app_name);
        final File file = new File(Environment.getExternalStorageDirectory() + "/" + name, name + "_" + item.getId() + url.substring(url.lastIndexOf('.')));
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    if (message.what == 3) {
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".easyphotopicker.fileprovider", file);
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(share, "Share with").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else if (message.what == 11) {
                        setHomeWallpaper(WallpaperManager.getInstance(context), file.getPath());
                        Toast.makeText(context, "Set Wallpaper Succesfully to Home Screen ", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        String task = action.equals("download") ? "Download" : action.equals("share") ? "Share" : "SetWallpaper";
        new ImageDownloadTask(context, handler, file.getPath(), task, 1).execute(url);
    }

    /**
     * Sets the image file as the home screen wallpaper. Without a flags argument setBitmap sets
     * both screens, so from API 24 the home screen is named.
     */
    public static void setHomeWallpaper(WallpaperManager manager, String path) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager.setBitmap(BitmapFactory.decodeFile(path), null, true, WallpaperManager.FLAG_SYSTEM);
        } else {
            manager.setBitmap(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * 950 stays "950", 1234 becomes "1.2K" and 2500000 "2.5M".
     */
    public String formatNumber(Double number) {
        double value = number;
        int unit = -1;
        while (value >= 1000 && unit < 2) {
            value /= 1000;
            unit++;
        }
        return unit < 0 ? String.valueOf((long) value) : new DecimalFormat("#.#").format(value) + "KMB".charAt(unit);
    }

    public void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
