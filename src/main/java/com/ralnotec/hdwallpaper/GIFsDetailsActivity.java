/*
 * Shows a swipeable full-screen pager over the shared ScreenSize.gifList, starting at the index
 * given by the "pos" intent extra. A bottom-sheet panel shows views, downloads, tags, rating and a
 * favorite toggle for the current page. Each page shows its image at once through Picasso; a
 * background task then fetches the bitmap, measures its aspect ratio and swaps in an auto-playing
 * Fresco controller. When the user moves to another page, the panel is refilled from that list
 * entry, and a DownloadCountTask fetches the download total and writes it back into the entry and
 * into FavoritesManager. Rating goes through a dialog that first asks the server for this device's
 * rating and then submits a new one; both requests carry the Android ID.
 */
package com.ralnotec.hdwallpaper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralnotec.hdwallpaper.interfaces.RateCallback;
import com.ralnotec.hdwallpaper.interfaces.RatingListener;
import com.ralnotec.hdwallpaper.interfaces.WallpaperActionListener;
import com.ralnotec.hdwallpaper.task.RatingLoadTask;
import com.ralnotec.hdwallpaper.task.RatingSubmitTask;
import com.ralnotec.hdwallpaper.utils.ActivityHelper;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.FavoritesManager;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hdwallpaper.wallpaperapp.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GIFsDetailsActivity extends AppCompatActivity {
    com.like.LikeButton likeButton;
    TextView viewsText;
    TextView tagsText;
    TextView downloadsText;
    ViewPager viewPager;
    androidx.appcompat.widget.Toolbar toolbar;
    BottomSheetBehavior bottomSheet;
    androidx.coordinatorlayout.widget.CoordinatorLayout bgLayout;
    android.widget.LinearLayout downloadLayout, shareLayout;
    FavoritesManager favoriteDb;
    AppUtils uiHelper;
    /**
     * Start index read from the "pos" extra. After setup, the pager's current item is the live
     * index, and the handlers read that instead of this field.
     */
    int position;
    RatingBar ratingBar;

    android.widget.LinearLayout llRate;
    /**
     * A new dialog is created on each showRatingDialog call. submitRating's callback dismisses it,
     * so submitRating must only run while a dialog exists.
     */
    Dialog ratingDialog;

    RatingSubmitTask ratingTask;

    /**
     * Sends the chosen rate for the current page, with this device's Android ID, and shows a
     * progress dialog until the callback arrives. On result "true" the server message appears in a
     * snackbar, and the panel's rating bar takes the returned value unless the message contains
     * "already". Any other result shows a no-connection toast. The rating dialog is dismissed in
     * both cases.
     */
    private void submitRating(final String rate) {
        final ProgressDialog progressDialog = new ProgressDialog(GIFsDetailsActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));

        ratingTask = new RatingSubmitTask(new RatingListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onRatingSubmitted(String result, String msg, float rating) {
                if (result.equals("true")) {
                    uiHelper.showSnackBar(bgLayout, msg);

                    if (!msg.contains("already")) {
                        ratingBar.setRating(rating);
                    }

                } else {
                    Toast.makeText(GIFsDetailsActivity.this, getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                }

                ratingDialog.dismiss();

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });

        final String device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The item ID is fixed in the URL when the request is built, so a swipe during the request
        // does not change which item is rated.
        ratingTask.execute(ScreenSize.URL_SUBMIT_RATING + ScreenSize.gifList.get(viewPager.getCurrentItem()).getId() + "&device_id=" + device_id + "&rate=" + rate);
    }

    /**
     * Sets the heart to match whether the current page's ID is stored as a favorite. It reads
     * viewPager, so it can only run after the pager is assigned.
     */
    public void updateLikeState() {
        likeButton.setLiked(favoriteDb.isFavorite(ScreenSize.gifList.get(viewPager.getCurrentItem()).getId()));
    }

    /**
     * Throws NumberFormatException if count is not numeric text. DownloadCountTask returns early
     * on an empty total, so this is never called with "".
     */
    private void showDownloadCount(String count) {
        downloadsText.setText(uiHelper.formatNumber(Double.parseDouble(count)));
    }

    /**
     * A fetch starts only when a network is available; offline, the download text keeps its
     * previous value. The empty action makes the task add one to the entry's view count when it
     * completes.
     */
    private void loadDownloadCount(int position) {
        if (uiHelper.isNetworkAvailable()) {
            new DownloadCountTask("").execute(ScreenSize.URL_GIF_DETAILS + ScreenSize.gifList.get(position).getId(), String.valueOf(position));
        }
    }

    private void showViewCount(String count) {
        viewsText.setText(uiHelper.formatNumber(Double.parseDouble(count)));
    }

    /**
     * Builds a fresh dialog without a title, with its bar starting at 1, then asks the server for
     * this device's rating of the current item. A nonzero rating with result "true" replaces the
     * bar value and shows the thanks text; otherwise the prompt text is shown.
     */
    private void showRatingDialog() {
        ratingDialog = new Dialog(GIFsDetailsActivity.this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);
        final RatingBar dialogRatingBar = (RatingBar) ratingDialog.findViewById(R.id.rating_add);
        dialogRatingBar.setRating(1);
        Button submitButton = (Button) ratingDialog.findViewById(R.id.button_submit_rating);
        final TextView dialogText = (TextView) ratingDialog.findViewById(R.id.tv_rate_dialog);

        final String device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        RatingLoadTask ratingLoadTask = new RatingLoadTask(new RateCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onRateResult(String result, String message, float rating) {
                if (rating != 0.0f && result.equals("true")) {
                    dialogRatingBar.setRating(rating);
                    dialogText.setText(getString(R.string.thanks_for_rating));
                } else {
                    dialogText.setText(getString(R.string.rate_this_gif));
                }
            }
        });

        ratingLoadTask.execute(ScreenSize.URL_GET_RATING + ScreenSize.gifList.get(viewPager.getCurrentItem()).getId() + "&device_id=" + device_id);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero means no stars were chosen. A toast asks for a rating and nothing is sent.
                if (dialogRatingBar.getRating() != 0.0F) {
                    if (uiHelper.isNetworkAvailable()) {
                        submitRating(String.valueOf(dialogRatingBar.getRating()));
                    } else {
                        uiHelper.showSnackBar(bgLayout, getResources().getString(R.string.internet_not_connected));
                    }
                } else {
                    Toast.makeText(GIFsDetailsActivity.this, getString(R.string.enter_rating), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ratingDialog.show();
        // Makes the dialog span the screen width, with its height following the content.
        ratingDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated in this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);

        favoriteDb = new FavoritesManager(this);
        new ActivityHelper(this);
        uiHelper = new AppUtils(this, new WallpaperActionListener() {
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar_wall_details);
        // On Lollipop and later the layout draws behind a transparent status bar, so the toolbar
        // is moved down by a fixed top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 55;
            toolbar.setLayoutParams(params);

        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults to 0 when the extra is missing. It must be a valid gifList index, or the get
        // calls below throw.
        position = getIntent().getIntExtra("pos", 0);
        // The sheet is hideable and starts collapsed; the info menu item cycles it through its
        // states.
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.ll_hideshow));
        bottomSheet.setHideable(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        bgLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) findViewById(R.id.bgLayout);
        likeButton = (com.like.LikeButton) findViewById(R.id.button_wall_fav);
        downloadLayout = (android.widget.LinearLayout) findViewById(R.id.ll_download);
        shareLayout = (android.widget.LinearLayout) findViewById(R.id.ll_share);
        llRate = (LinearLayout) findViewById(R.id.ll_rate);
        viewsText = (TextView) findViewById(R.id.tv_wall_details_views);
        tagsText = (TextView) findViewById(R.id.tv_wall_details_tags);
        downloadsText = (TextView) findViewById(R.id.tv_wall_details_downloads);
        ratingBar = (RatingBar) findViewById(R.id.rating_wall_details);

        // These run before the pager exists, so they read the intent's position directly.
        loadDownloadCount(position);
        showViewCount(ScreenSize.gifList.get(position).getViews());
        tagsText.setText(ScreenSize.gifList.get(position).getTags());
        // getRating must be a numeric string; parseFloat throws on null or empty text.
        ratingBar.setRating(Float.parseFloat(ScreenSize.gifList.get(position).getRating()));


        final WallpaperPagerAdapter wallpaperPagerAdapter = new WallpaperPagerAdapter();

        viewPager = (ViewPager) findViewById(R.id.vp_wall_details);
        viewPager.setAdapter(wallpaperPagerAdapter);
        // The page-change listener is added later, so this initial jump does not reach
        // onPageSelected. That is why the panel is filled by hand above.
        viewPager.setCurrentItem(position);

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is missing, the request is started and this tap does nothing
                // else. The user must tap again after granting.
                if (checkStoragePermission()) {
                    uiHelper.handleImageAction(viewPager.getCurrentItem(), "download");
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission()) {
                    uiHelper.handleImageAction(viewPager.getCurrentItem(), "share");
                }
            }
        });

        // Adds or removes the favorite for whichever page is current when the heart is toggled.
        likeButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void unLiked(com.like.LikeButton likeButton) {
                favoriteDb.removeFavorite(ScreenSize.gifList.get(viewPager.getCurrentItem()).getId());
            }

            @Override
            public void liked(com.like.LikeButton likeButton) {
                favoriteDb.addFavorite(ScreenSize.gifList.get(viewPager.getCurrentItem()));
            }
        });


        llRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRatingDialog();
            }
        });

        // Must come after the pager setup, because it reads viewPager.getCurrentItem().
        updateLikeState();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            // Refreshes the details panel for the page now shown
            @Override
            public void onPageSelected(int i) {
                int currentPosition = viewPager.getCurrentItem();
                updateLikeState();
                ratingBar.setRating(Float.parseFloat(ScreenSize.gifList.get(currentPosition).getRating()));
                showViewCount(ScreenSize.gifList.get(currentPosition).getViews());
                tagsText.setText(ScreenSize.gifList.get(currentPosition).getTags());
                // Each selection starts a new fetch, so returning to a page repeats the request
                // and adds one to its view count again.
                loadDownloadCount(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Pages are built on demand for gifList indices. Each page's key object is its inflated view,
     * which is why isViewFromObject can compare the two with equals.
     */
    private class WallpaperPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private LayoutInflater inflater;


        WallpaperPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public Object instantiateItem(final ViewGroup view, int position) {
            final View vpView = inflater.inflate(R.layout.layout_vp_gif, view, false);

            final SimpleDraweeView imageView = vpView.findViewById(R.id.imagegif);

            // Shows the image right away while the task below measures it.
            Picasso.get().load(ScreenSize.gifList.get(position).getImageUrl()).into(imageView);

            // Carries the position as text into doInBackground, which returns it to onPostExecute.
            new AsyncTask<String, String, String>() {

                private float aspectRatio;

                @Override
                protected String doInBackground(String... param) {
                    try {
                        // Picasso's get() loads synchronously, which is only acceptable because
                        // this runs off the main thread. Spaces in the URL are encoded as %20
                        // first.
                        Bitmap bitmap = Picasso.get().load(ScreenSize.gifList.get(Integer.parseInt(param[0])).getImageUrl().replace(" ", "%20")).get();
                        // For example, 800x600 gives about 1.33. On an IOException the field stays
                        // 0.
                        aspectRatio = ((float) bitmap.getWidth()) / bitmap.getHeight();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return param[0];
                }

                @Override
                protected void onPostExecute(String m) {
                    applyLayout(m);
                }

                private void applyLayout(String result) {
                    android.widget.RelativeLayout.LayoutParams params;
                    // Landscape images (ratio above 1) fill the width. Square, portrait and failed
                    // loads (ratio 0) fill the height instead.
                    if (aspectRatio > 1) {
                        params = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        params = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }

                    params.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(params);
                    imageView.setAspectRatio(aspectRatio);

                    Uri uri = Uri.parse(ScreenSize.gifList.get(Integer.parseInt(result)).getImageUrl().replace(" ", "%20"));
                    // The new controller makes Fresco draw the image with its animation playing
                    // automatically, replacing what Picasso set.
                    imageView.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());
                }
            }.execute(String.valueOf(position));

            // Adds the page to the container at child index 0.
            view.addView(vpView, 0);

            return vpView;
        }

        @Override
        public int getCount() {
            return ScreenSize.gifList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        // Removes a page's view from the pager
        @Override
        public void destroyItem(ViewGroup view, int position, Object obj) {
            view.removeView((View) obj);
        }


    }

    /**
     * param[0] is the details URL, param[1] the list index as text. On any network or JSON error
     * totalDownloads stays "" and onPostExecute leaves the page as it is.
     */
    private class DownloadCountTask extends AsyncTask<String, Void, String> {
        String action = "";
        String totalDownloads = "";

        DownloadCountTask(String action) {
            this.action = action;
        }

        @Override
        protected String doInBackground(String... param) {
            String downloadResponseString = AppUtils.fetchContent(param[0]);

            try {
                JSONArray jsonArray = new JSONObject(downloadResponseString).getJSONArray("HD_WALLPAPER");
                // If the array has several entries, the last total wins. An empty array leaves
                // totalDownloads empty, so onPostExecute returns early.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    totalDownloads = object.getString("total_download");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the list index text so onPostExecute knows which entry to update.
            return param[1];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (totalDownloads.isEmpty()) return;

            int index = Integer.parseInt(result);
            // Writes the new total into the shared list entry, so later page selections read it.
            ScreenSize.gifList.get(index).setDownloads(totalDownloads);
            showDownloadCount(totalDownloads);
            // Any action other than "download" counts as a view and adds 1 locally, e.g. "120"
            // becomes "121". getViews must be an integer string, or parseInt throws.
            if (!action.equals("download")) {
                int updatedCount = Integer.parseInt(ScreenSize.gifList.get(index).getViews());
                ScreenSize.gifList.get(index).setViews(updatedCount + 1 + "");
            }

            // Passes the entry's current views and downloads to the favorites store, keyed by its
            // ID.
            favoriteDb.updateCounts(ScreenSize.gifList.get(index).getId(), ScreenSize.gifList.get(index).getViews(), ScreenSize.gifList.get(index).getDownloads());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        // The set-wallpaper item is hidden on this screen.
        menu.findItem(R.id.menu_setwall).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            // Cycles the sheet: expanded goes to hidden, collapsed to expanded, and hidden to
            // collapsed. Dragging or settling states are left as they are.
            case R.id.menu_info:
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Home and info are reported as handled; other items go to the superclass.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    /**
     * Returns false only when WRITE_EXTERNAL_STORAGE is not granted on API 23 or later, after
     * starting the request with code 102. Below API 23 it always returns true.
     */
    public  Boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    102);
            return false;
        }
        return true;
    }

}
