/*
 * Shows a swipeable, full-screen view of the wallpapers held in the static
 * ScreenSize.wallpaperList, opening at the index given in the "pos" extra. A bottom sheet shows
 * the views, tags, rating and download count of the current page. Each page change refreshes those
 * fields and the like button, then starts a network fetch of the download count. Download, share
 * and set-as-wallpaper pass the current pager index to AppUtils.handleWallAction. Rating opens a
 * dialog that loads this device's earlier rating and can submit a new one, which updates the
 * shared list entry. The code assumes the list is non-empty and that "pos" falls within it.
 */
package com.ralnotec.hdwallpaper;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnotec.hdwallpaper.listener.AdListener;
import com.ralnotec.hdwallpaper.interfaces.RateCallback;
import com.ralnotec.hdwallpaper.interfaces.RatingListener;
import com.ralnotec.hdwallpaper.interfaces.WallpaperActionListener;
import com.ralnotec.hdwallpaper.task.AdLoadTask;
import com.ralnotec.hdwallpaper.task.RatingLoadTask;
import com.ralnotec.hdwallpaper.task.RatingSubmitTask;
import com.ralnotec.hdwallpaper.utils.ActivityHelper;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.FavoritesManager;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.ralnotec.hdwallpaper.utils.TouchImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hdwallpaper.wallpaperapp.R;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WallPaperDetailsActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView viewsText,tagsText,downloadsText;
    ViewPager pager;
    int position;//starting position of pager
    AppUtils appUtils;
    RatingBar ratingBar;
    LinearLayout downloadLayout,shareLayout,rateLayout;
    BottomSheetBehavior sheet;
    LikeButton likeButton;
    FavoritesManager favourites;
    CoordinatorLayout bgLayout;
    /**
     * Holds the ad task only when the network was available at creation.
     */
    AdLoadTask adLoadTask;
    RatingSubmitTask rateSubmitTask;
    /**
     * Kept as a field so the submit callback in submitRating can dismiss the dialog that started
     * it.
     */
    Dialog ratingDialog;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Looks up the wallpaper at the pager's current index and sets the heart from
     * FavoritesManager. The pager must already have its adapter and starting item.
     */
    public void updateLikeState() {
        likeButton.setLiked(favourites.isFavorite(ScreenSize.wallpaperList.get(pager.getCurrentItem()).getId()));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        toolbar=(Toolbar)findViewById(R.id.toolbar_wall_details);
        appUtils=new AppUtils(this);
        LinearLayout adLayout=(LinearLayout)findViewById(R.id.ll_ad_main);
        favourites=new FavoritesManager(this);
        // When online, loads ads and saves the ad settings once loading finishes. Otherwise it
        // only calls hasAdSettings.
        if (appUtils.isNetworkAvailable()){
            adLoadTask=new AdLoadTask(new AdListener() {
                @Override
                public void onStart() {
                }
                @Override
                public void onAdLoaded(Boolean status) {
                    favourites.saveAdSettings();

                }
            });
            adLoadTask.execute();
        }else{
            favourites.hasAdSettings();
        }
        ActivityHelper prefs=new ActivityHelper(this);

        // Replaces the instance made above with one that carries an action listener. Every later
        // call, including handleWallAction, goes through this second instance.
        appUtils=new AppUtils(this, new WallpaperActionListener() {
        });
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // The index into ScreenSize.wallpaperList for the first page shown, 0 if the extra is
        // absent.
        position=getIntent().getIntExtra("pos",0);
        sheet= BottomSheetBehavior.from(findViewById(R.id.ll_hideshow));
        // Being hideable is what lets the info menu move the sheet into STATE_HIDDEN; it starts
        // collapsed.
        sheet.setHideable(true);
        sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        bgLayout=(CoordinatorLayout)findViewById(R.id.bgLayout);
        likeButton=(LikeButton)findViewById(R.id.button_wall_fav);
        downloadLayout=(LinearLayout)findViewById(R.id.ll_download);
        shareLayout=(LinearLayout)findViewById(R.id.ll_share);
        rateLayout=(LinearLayout)findViewById(R.id.ll_rate);

        viewsText=(TextView)findViewById(R.id.tv_wall_details_views);
        tagsText=(TextView)findViewById(R.id.tv_wall_details_tags);
        downloadsText=(TextView)findViewById(R.id.tv_wall_details_downloads);
        ratingBar=(RatingBar)findViewById(R.id.rating_wall_details);

        // Fills the sheet for the starting page by hand. The page-change listener is attached only
        // after setCurrentItem, so it does not run for this first page.
        loadDownloadCount(position);
        showViews(ScreenSize.wallpaperList.get(position).getViews());
        tagsText.setText(ScreenSize.wallpaperList.get(position).getTags());
        // Ratings are stored as strings; a value that is not numeric makes parseFloat throw.
        ratingBar.setRating(Float.parseFloat(ScreenSize.wallpaperList.get(position).getRating()));

        WallpaperPagerAdapter pagerAdap=new WallpaperPagerAdapter();
        pager=(ViewPager)findViewById(R.id.vp_wall_details);
        pager.setAdapter(pagerAdap);
        pager.setCurrentItem(position);

        //check permission then download-share-set
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission is missing, checkStoragePermission asks for it and returns
                // false, so this tap does nothing. The action runs on a later tap once the
                // permission has been granted.
                if (checkStoragePermission()){
                    appUtils.handleWallAction(pager.getCurrentItem(),"download");
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission()){
                    appUtils.handleWallAction(pager.getCurrentItem(),"share");
                }
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRatingDialog();
            }
        });

        // A like stores the whole wallpaper object, while an unlike removes it by id only.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                favourites.addFavorite(ScreenSize.wallpaperList.get(pager.getCurrentItem()));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                favourites.removeFavorite(ScreenSize.wallpaperList.get(pager.getCurrentItem()).getId());
            }
        });

        // Sets the heart for the starting page, for the same reason the sheet was filled by hand
        // above.
        updateLikeState();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                // Inside onPageSelected, getCurrentItem() already equals the selected index i, so
                // every refresh below reads the newly shown wallpaper.
                int position=pager.getCurrentItem();
                updateLikeState();
                ratingBar.setRating(Float.parseFloat(ScreenSize.wallpaperList.get(position).getRating()));
                showViews(ScreenSize.wallpaperList.get(position).getViews());
                tagsText.setText(ScreenSize.wallpaperList.get(position).getTags());
                loadDownloadCount(position);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_setwall:
                appUtils.handleWallAction(pager.getCurrentItem(),"set");
                break;
            case R.id.menu_info:
                // The info item cycles the sheet from expanded to hidden to collapsed and back to
                // expanded. While the sheet is dragging or settling, a tap leaves it as it is.
                if (sheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else if (sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (sheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions,int[] grantResults){
        // 102 is the request code used in checkStoragePermission.
        if (requestCode == 102 && grantResults.length > 0) {
            int permissionResult = grantResults[0];
        }
    }

    /**
     * Returns true when the write permission is granted, or on versions below M, where permissions
     * are granted at install. The else branch, and with it requestPermissions, is reached only on
     * M or later with the permission missing.
     */
    public Boolean checkStoragePermission() {
        Boolean permission = true;
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionState == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permission = true;
        } else {
            permission = false;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
        return permission;
    }

    /**
     * Runs only when online. The position travels with the task as a string, so the result is
     * written to the list entry it was fetched for.
     */
    private void loadDownloadCount(int position){
        if (appUtils.isNetworkAvailable()){
            DownloadCountTask task=new DownloadCountTask("");
            task.execute(ScreenSize.wallDetailsUrl+ScreenSize.wallpaperList.get(position).getId(),String.valueOf(position));
        }
    }
    private void showDownloads(String downloads){
        // Parses the count as a double before formatting; text that is not numeric makes
        // parseDouble throw.
        downloadsText.setText(appUtils.formatNumber(Double.parseDouble(downloads)));
    }

    private void showViews(String views){
        viewsText.setText(appUtils.formatNumber(Double.parseDouble(views)));
    }

    private void showRatingDialog(){
        // A new dialog is built on each tap; the field always points at the most recent one.
        ratingDialog=new Dialog(this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);
        final RatingBar ratingAdd=(RatingBar)ratingDialog.findViewById(R.id.rating_add);
        // Starts at 1 until the load callback supplies this device's earlier rating, if it has
        // one.
        ratingAdd.setRating(1);
        Button submit=(Button)ratingDialog.findViewById(R.id.button_submit_rating);
        final TextView ratingText=(TextView)ratingDialog.findViewById(R.id.tv_rate_dialog);
        // ANDROID_ID is sent as device_id so the server can return the rating this device already
        // gave.
        String devID=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        RatingLoadTask ratingTask=new RatingLoadTask(new RateCallback() {
            @Override
            public void onStart() {

            }
            @Override
            public void onRateResult(String result, String message, float rate) {
                // A non-zero rate together with result "true" means this device has rated before,
                // so that rating and the thank-you text are shown. Any other case shows the prompt
                // to rate.
                if (rate!=0 && result.equals("true")){
                    ratingAdd.setRating(rate);
                    ratingText.setText(getString(R.string.thanks_for_rating));
                }else{
                    ratingText.setText(getString(R.string.rate_this_wall));
                }
            }
        });
        // The wallpaper id and device id are added to ScreenSize.userRatingUrl to form the lookup
        // request.
        ratingTask.execute(ScreenSize.userRatingUrl + ScreenSize.wallpaperList.get(pager.getCurrentItem()).getId() + "&device_id=" + devID);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero rating brings up a toast and sends nothing; a non-zero one is sent only
                // while online, and offline shows a snackbar instead.
                if (ratingAdd.getRating()!=0){
                    if (appUtils.isNetworkAvailable()){
                        submitRating(String.valueOf(ratingAdd.getRating()));

                    }else{
                        appUtils.showSnackBar(bgLayout,getResources().getString(R.string.internet_not_connected));
                    }
                }else{
                    Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.enter_rating), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ratingDialog.show();
        // The window size is set after show() so the dialog spans the full width and fits its
        // content in height.
        ratingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * The progress dialog opens when the task starts. Once the result comes back, both the
     * progress dialog and the rating dialog are closed, whatever the outcome.
     */
    private void submitRating(final String rating){
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading));

        rateSubmitTask=new RatingSubmitTask(new RatingListener() {
            @Override
            public void onStart() {
                dialog.show();
            }
            @Override
            public void onRatingSubmitted(String status, String message, float newRating) {
                // On status "true" the server's message is shown. Unless the message contains
                // "already", the stored rating is replaced with newRating and the rating count
                // goes up by one.
                if (status.equals("true")){
                    appUtils.showSnackBar(bgLayout,message);
                    if (!message.contains("already")) {
                        ScreenSize.wallpaperList.get(pager.getCurrentItem()).setRating(String.valueOf(newRating));
                        String totalRate=ScreenSize.wallpaperList.get(pager.getCurrentItem()).getTotalRate();
                        // The count is parsed as an int; for example, "4" becomes "5".
                        ScreenSize.wallpaperList.get(pager.getCurrentItem()).setTotalRate(String.valueOf(Integer.parseInt(totalRate)+1));
                        ratingBar.setRating(newRating);
                    }
                }else{
                    appUtils.showSnackBar(bgLayout,getResources().getString(R.string.server_no_conn));
                }
                ratingDialog.dismiss();
                if (dialog.isShowing())
                    dialog.dismiss();

            }
        });
        String mDeviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // The request carries the wallpaper id, device id and rating as query values, for example
        // "&rate=4.0".
        final String url=ScreenSize.rateUrl + ScreenSize.wallpaperList.get(pager.getCurrentItem()).getId() + "&device_id=" + mDeviceId + "&rate=" + rating;
        rateSubmitTask.execute(url);

    }

    /**
     * Gives one page to each entry in the shared list. Each page inflates its own layout and has
     * Picasso load the image over a placeholder. The spinner is hidden when loading succeeds or
     * fails.
     */
    private class WallpaperPagerAdapter extends PagerAdapter{
        private LayoutInflater inflater = WallPaperDetailsActivity.this.getLayoutInflater();
        @Override
        public int getCount() {
            return ScreenSize.wallpaperList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so matching is by equality
            // with that view.
            return view.equals(o);
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View layout=inflater.inflate(R.layout.layout_vp_wall,container,false);
            TouchImageView imageView=(TouchImageView)layout.findViewById(R.id.iv_wall_details);
            final ProgressBar progressBar=(ProgressBar)layout.findViewById(R.id.pb_wall_details);
            RequestCreator creator=Picasso.get().load(ScreenSize.wallpaperList.get(position).getImageUrl());
            creator.placeholder(R.drawable.placeholder_wall);
            creator.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            // The view is added to the container before it is returned, as PagerAdapter requires
            // of pages it creates itself.
            container.addView(layout,0);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
    /**
     * Expects params[0] to be the request URL and params[1] to be the list index as a string. The
     * action given at construction decides whether the view count is bumped.
     */
    private class DownloadCountTask extends AsyncTask<String,Void,String> {
        String totalDownloads="";
        String action="";
        DownloadCountTask(String act){
            action=act;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The fetch and parse run off the main thread; only the index string is passed on to
            // onPostExecute.
            String response= AppUtils.fetchContent(params[0]);
            try{
                JSONObject parentObject=new JSONObject(response);
                JSONArray parentArray=parentObject.getJSONArray("HD_WALLPAPER");
                // With several entries, the last one's count wins. If the response does not parse,
                // totalDownloads keeps its starting value and onPostExecute leaves the page as it is.
                for (int i=0;i<parentArray.length();i++){
                    JSONObject object=parentArray.getJSONObject(i);
                    totalDownloads=object.getString("total_download");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Returns the index, not the response, so onPostExecute knows which list entry to
            // update.
            return params[1];
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (totalDownloads.isEmpty()) return;
            int index=Integer.parseInt(result);
            ScreenSize.wallpaperList.get(index).setDownloads(totalDownloads);
            // The raw count goes first, so that the formatted one is what stays shown.
            downloadsText.setText(totalDownloads);
            showDownloads(totalDownloads);
            // loadDownloadCount always passes an empty action, so each successful fetch adds one
            // to the entry's stored views, for example "120" to "121".
            if(!action.equals("download")){
                int views=Integer.parseInt(ScreenSize.wallpaperList.get(index).getViews());
                ScreenSize.wallpaperList.get(index).setViews((views+1)+"");
            }
            // Saves the refreshed views and downloads for this wallpaper id through
            // FavoritesManager.
            favourites.updateCounts(ScreenSize.wallpaperList.get(index).getId(),ScreenSize.wallpaperList.get(index).getViews(),ScreenSize.wallpaperList.get(index).getDownloads());
        }
    }
}
