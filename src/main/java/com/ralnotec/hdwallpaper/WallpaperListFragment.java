/*
 * Shows a two-column grid of wallpapers that are fetched page by page from a POST endpoint, and
 * sets up a native ad manager that the grid adapter receives. onCreateView inflates the layout and
 * starts the ads, then setUpList wires the adapter and a scroll listener and asks for page 1. Each
 * answer to loadMovies appends its entries both to wallpaperList, which the adapter reads, and to
 * GlobalClass.wallpapers, so the two lists grow in step. The scroll listener and the request
 * callbacks share the loading flag and currentPage, which keeps requests to one page at a time.
 */
package com.ralnotec.hdwallpaper;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;

import com.ralnotec.hdwallpaper.items.GlobalClass;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdsManager;
import com.hdwallpaper.wallpaperapp.R;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperListFragment extends Fragment implements NativeAdsManager.Listener {
    WallpaperGridAdapter wallpaperAdapter;
    RecyclerView recyclerView;
    MKLoader progressLoader;
    /**
     * Owned here and handed by reference to the adapter, so appending to it and then calling
     * notifyDataSetChanged() is how new rows appear.
     */
    ArrayList<GlobalClass.WallpaperItem> wallpaperList = new ArrayList<>();
    /**
     * Pages are 1-based; the first request asks for page 1, and each bottom-of-list scroll after
     * the last answer asks for the next one.
     */
    int currentPage = 1;
    /** True while a page request is out; scrolling asks for no further page until it is answered. */
    boolean loading;
    private NativeAdsManager adsManager;

    /**
     * Scratch fields overwritten for each entry of a response; status keeps the status text of the
     * last response.
     */
    private String movieId,movieVideo,status,thumbnail;
    /**
     * Paging stops once currentPage reaches this value, and no request is made past it.
     */
    private int lastPage = 1186;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab2, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        progressLoader = (MKLoader)view.findViewById(R.id.mkLoader);
// Initialize adssss
        AudienceNetworkAds.initialize(getContext());

        // Instantiate a NativeAdsManager
        adsManager = new NativeAdsManager(getActivity(), getString(R.string.facebook_native),5);

        // Use the NativeAdsManager.Listener interface to be notified when ads have loaded
        adsManager.loadAds();
        adsManager.setListener(this);

        setUpList();
        return view;
    }

    private void setUpList() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        wallpaperAdapter = new WallpaperGridAdapter(getActivity(), wallpaperList,adsManager);
        recyclerView.setAdapter(wallpaperAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false when the list cannot move further down, which is
                // the bottom of the grid; it is also false for a list too short to scroll.
                if (!recyclerView.canScrollVertically(1) && wallpaperList != null) {
                    // Example: after page 1 is shown and loading is false, reaching the bottom
                    // sets currentPage to 2 and sends one request; scroll events before the answer
                    // see loading as true and do nothing.
                    if (currentPage != lastPage && !loading) {
                        // The page is advanced before the request, and getParams() reads currentPage when
                        // the request is built, so the new number is the one sent.
                        currentPage++;
                        progressLoader.setVisibility(View.VISIBLE);
                        loadMovies();
                    }
                }
            }

        });
        // The viewer reads the shared list by this screen's positions, so it starts again with page 1 too.
        GlobalClass.wallpapers.clear();
        loadMovies();
    }

    private void loadMovies() {
        // Set before the request goes out and cleared first in both callbacks, so a failed parse
        // or a network error still lets the next bottom scroll try again.
        loading = true;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ScreenSize.apiUrl("https://wallpaper-api.example/api/Services/list_moviess"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading = false;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // Expects the entries under data.data; a missing key or a wrong type throws
                    // JSONException, which is caught below with jsonObject still set.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                    Log.e("RecentLogin", "onResponse: "+jsonArray );
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject entry = jsonArray.getJSONObject(i);
                        // optString yields an empty string for a missing key, so an entry without
                        // these fields still adds an item with empty values.
                        movieId = entry.optString("movie_id");
                        movieVideo = entry.optString("movie_video");
                        thumbnail = entry.optString("thumbnail");
                        GlobalClass.WallpaperItem item = new GlobalClass.WallpaperItem(false);
                        item.setMovieId(movieId);
                        item.setMovieVideo(movieVideo);
                        item.setThumbnail(thumbnail);
                        // Appended rather than replaced, so each page extends the rows already
                        // shown.
                        wallpaperList.add(item);

                        // also added to the global list
                        WallpaperRecord record = new WallpaperRecord(false);
                        record.setMovieId(movieId);
                        record.setMovieVideo(movieVideo);
                        record.setThumbnail(thumbnail);
                        // Kept in the same order as wallpaperList, so an index in this grid names
                        // the same wallpaper in the shared list.
                        GlobalClass.wallpapers.add(record);
                    }
                } catch (JSONException e) {
                    // If an entry fails partway through the loop, the entries before it stay in
                    // both lists.
                    e.printStackTrace();
                }

                // Only a response that is not JSON at all leaves jsonObject null; the adapter is
                // then not notified and the loader's visibility is not changed.
                if (jsonObject == null) {
                    return;
                }
                status = jsonObject.optString("status");
                wallpaperAdapter.notifyDataSetChanged();
                // contains() counts any status text with a 1 in it, so both "1" and "10" take this
                // branch; an absent status gives "" and takes neither branch.
                if (status.contains("1")) {
                    try {
                        // The loader is hidden only on this branch; a status without a 1 leaves it
                        // as it was.
                        progressLoader.setVisibility(View.GONE);
                        Log.e("login list", "onResponse: " + jsonObject.getString("meage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (status.contains("0")) {

                }
                try {
                    Log.e("login list", "onResponse: " + jsonObject.getString("mesage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // currentPage keeps the value it was advanced to, so the next bottom scroll asks
                // for the page after the one that failed.
                loading = false;
                progressLoader.setVisibility(View.GONE);
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
                Log.e("error", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Credentials are sent as HTTP Basic auth: "user:password" is Base64-encoded with
                // NO_WRAP, which leaves out line breaks.
                String str = "basic" + ":" + "YOUR_API_PASSWORD";
                String encodeToString = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Authorization", "Basic " + encodeToString);
                return hashMap;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                // category_id is always "0" from this screen; only the page changes between
                // requests.
                map.put("category_id", "0");
                map.put("page", String.valueOf(currentPage));
                return map;
            }
        };
        // A new request queue is created for every call rather than reusing one.
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }

    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
