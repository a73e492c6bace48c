/*
 * Shows one category's wallpapers in a three-column grid that grows page by page from a POST list
 * service, with banner, interstitial and native ads around it. onCreate starts the ads and reads
 * the heading, type and category id from the launching intent. setupRecyclerView then builds the
 * adapter over the shared movies list and requests page 1. Each loadMovies response appends its
 * items to movies and refreshes the adapter. The scroll listener uses page, lastPage and the
 * loading flag to decide when the next page is requested.
 */
package com.ralnotec.hdwallpaper;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdsManager;
import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenImageActivity extends AppCompatActivity implements NativeAdsManager.Listener {

    RecyclerView recyclerView;
    WallpaperAdapter adapter;
    /**
     * Static, so every new instance of this activity overwrites the value for all readers of the
     * field; it comes from the "OpenImageType" extra and is handed to the adapter.
     */
    public static String openImageType;
    /**
     * Shared with the adapter and appended to in place by loadMovies, so the adapter must be
     * notified after each change rather than handed a new list.
     */
    private ArrayList<WallpaperInfo> movies = new ArrayList<>();
    MKLoader loader;
    String categoryId;
    /**
     * lastPage keeps last_page from the latest response as text; the other four are scratch values
     * overwritten for each item or response.
     */
    private String lastPage, movieId, movieVideo, thumbnail, status;
    /**
     * Number of the most recently requested page; it starts at 1 and only grows, one step per
     * scroll to the bottom.
     */
    int page = 1;
    /** True while a page request is out; scrolling asks for no further page until it is answered. */
    boolean loading;
    TextView headingText;
    String heading;
    ImageView backButton;
    private InterstitialAd interstitialAd;
    com.facebook.ads.AdView bannerAdView;
    private NativeAdsManager nativeAdsManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_image);

        // The ad SDK is initialized before any of the ad objects below is created.
        AudienceNetworkAds.initialize(this);
        movies.clear();
        movies.removeAll(movies);
        Log.e("555555", "onCreate: "+movies.size() );

        // Asks for up to 5 native ads; the manager goes to the adapter, so it has to exist before
        // setupRecyclerView runs.
        nativeAdsManager = new NativeAdsManager(this, getString(R.string.facebook_native), 5);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        bannerAdView = new com.facebook.ads.AdView(this, getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd();
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial));
        // The interstitial listener shows the ad as soon as it loads, so it can appear over this
        // screen right after opening.
        loadInterstitialAd();

        recyclerView = findViewById(R.id.recyclerview);
        loader = findViewById(R.id.mkLoader);
        // A missing extra gives null here; the heading then shows no text.
        heading = getIntent().getStringExtra("Hadding");
        headingText = findViewById(R.id.had_txt);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headingText.setText(heading);
        openImageType = getIntent().getStringExtra("OpenImageType");
        categoryId = getIntent().getStringExtra("albumid");
        // Must run after openImageType and categoryId are read, because the adapter takes the type
        // and the first request sends the category id.
        setupRecyclerView();


    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onCreate that stopped before the ads were assigned.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    private void setupRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the same movies list object, so items appended in loadMovies become
        // visible to it after notifyDataSetChanged.
        adapter = new WallpaperAdapter(getApplicationContext(), movies, openImageType, nativeAdsManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page once the list is scrolled to the bottom
                if (!recyclerView.canScrollVertically(1)) {
                    if (movies != null) {

                        // Paging stops once page equals last_page from the latest response. With
                        // last_page "4", pages 1 to 4 are requested and further scrolling does
                        // nothing; while no response has given a last_page, nothing more is asked.
                        int pageInInt = TextUtils.isEmpty(lastPage) ? page : Integer.parseInt(lastPage);
                        if (page != pageInInt && !loading) {
                            // page is raised before the call, so the request carries the next
                            // number: with page 2 and last_page "4" this asks for page 3.
                            page++;
                            loader.setVisibility(View.VISIBLE);

                            loadMovies();
                        }
                    }

                }
            }
        });
        // The first page is requested directly, without waiting for a scroll.
        loadMovies();
    }

    private void loadMovies() {
        final String url = ScreenSize.apiUrl("https://api.example/infiapp/HDwallpaper/api/api/Services/list_movies".trim());
        // Set before the request is queued and cleared first in both the response and the error
        // callback, so a failed page does not block later scrolling.
        loading = true;

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading = false;
                        JSONArray items = null;
                        JSONObject object = null;

                        try {
                             // The expected shape is {"status", "data": {"last_page", "data":
                             // [items]}}; if parsing fails part way, the items already appended
                             // stay in the list.
                             object = new JSONObject(response);

                            JSONObject data = object.getJSONObject("data");
                                // optString gives an empty string when last_page is absent, and
                                // the scroll check then treats the current page as the last.
                                lastPage = data.optString("last_page");
                            items = data.getJSONArray("data");
                            Log.e("xxxxxx", "onResponse: "+items );
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);

                                // Missing item keys give empty strings through optString, so the
                                // item is still added, with blank fields.
                                movieId = item.optString("movie_id");
                                movieVideo = item.optString("movie_video");
                                thumbnail = item.optString("thumbnail");


                                WallpaperInfo modal = new WallpaperInfo(false);
                                modal.setName(movieId);
                                modal.setThumbUrl(movieVideo);
                                modal.setImageUrl(thumbnail);


                                movies.add(modal);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // object stays null only when the whole response is not valid JSON; the
                        // list is then unchanged and the loader keeps its current visibility.
                        if (object == null) {
                            return;
                        }
                        status = object.optString("status");
                        // The grid is refreshed even when parsing broke part way, so items added
                        // before the failure still appear.
                        adapter.notifyDataSetChanged();
                        // contains matches any status text holding the digit 1, such as "1" or
                        // "10"; only then is the loader hidden, and any other status leaves it
                        // showing.
                        if (status.contains("1")) {
                            try {
                                loader.setVisibility(View.GONE);

                                // The loader is hidden before this getString, so a missing key
                                // only prints the exception and does not keep the spinner up.
                                Log.e("login list", "onResponse: " + object.getString("meage"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (status.contains("0")) {

                        }
                        // Runs for every parsed response, whatever the status; a missing key only
                        // prints the exception.
                        try {
                            Log.e("login list", "onResponse: " + object.getString("mesage"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                loader.setVisibility(View.GONE);
                // The raw Volley error text is shown to the user and logged.
                Toast.makeText(OpenImageActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Basic authorization: the pair is joined with a colon and Base64-encoded with
                // NO_WRAP, because a wrapped value would put a line break into the header.
                String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");

                String base64 = Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", "Basic " + base64);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley reads these form fields when it sends the request, so they carry the page
                // value current at that moment.
                Map<String, String> params = new HashMap<String, String>();

                params.put("category_id", categoryId);
                params.put("page", String.valueOf(page));
                return params;
            }

        };
        // A new request queue is created for every page request rather than reused.
        Volley.newRequestQueue(OpenImageActivity.this).add(request);
    }


    /**
     * Native ad failures are ignored; the adapter keeps the manager either way.
     */
    @Override
    public void onAdError(AdError adError) {


    }

    /**
     * Loads the interstitial with a listener whose onAdLoaded shows the ad at once; the other
     * callbacks only log.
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

        // The listener is attached through the load config, so it receives the callbacks of this
        // load.
        InterstitialAd.InterstitialAdLoadConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
        interstitialAd.loadAd(loadAdConfig);
    }

    @Override
    public void onAdsLoaded() {

    }
}
