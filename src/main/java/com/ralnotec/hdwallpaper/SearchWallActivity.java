/*
 * Searches wallpapers for the term in ScreenSize.searchItem and shows the hits in a two-column
 * grid with a scale-in animation. onCreate prepares the window, banner and grid, then searches for
 * the stored term; a query submitted in the toolbar replaces that static term and searches again.
 * searchWallpapers runs a LatestWallpaperTask: onStart clears items and shows the spinner, and
 * onEnd appends the results and calls setupAdapter to rebuild the adapter and choose between grid
 * and empty text. Without network, setupAdapter runs on the items already held.
 */
package com.ralnotec.hdwallpaper;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnotec.hdwallpaper.adapter.WallpaperGridAdapter;
import com.ralnotec.hdwallpaper.task.LatestWallpaperTask;
import com.ralnotec.hdwallpaper.interfaces.ClickListener;
import com.ralnotec.hdwallpaper.interfaces.LatestLoadCallback;
import com.ralnotec.hdwallpaper.interfaces.WallpaperActionListener;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.hdwallpaper.wallpaperapp.R;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchWallActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    WallpaperGridAdapter adapter;
    GridLayoutManager gridLayoutManager;
    ArrayList<WallpaperInfo> items;
    TextView emptyView;
    ProgressBar progressBar;
    /**
     * An empty listener, overriding nothing, given to AppUtils.
     */
    WallpaperActionListener searchCallback;
    /**
     * Held so that a search still running can be cancelled before the next one starts.
     */
    LatestWallpaperTask searchTask;
    Toolbar toolbar;
    AppUtils uiHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its fonts apply to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The static ScreenSize.searchItem is overwritten for every screen that reads it, and
            // the toolbar title keeps the old term; returning true marks the submit as handled.
            ScreenSize.searchItem = query;
            searchWallpapers();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves text changes to the search view, so nothing is fetched while
            // typing.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_by_cat);

        searchCallback = new WallpaperActionListener() {
        };
        uiHelper = new AppUtils(this, searchCallback);
        uiHelper.prepareWindow(getWindow());
        uiHelper.styleWindow(getWindow());

        toolbar = (Toolbar) findViewById(R.id.toolbar_wall_by_cat);
        // The title is the term stored before this screen opened.
        toolbar.setTitle(ScreenSize.searchItem);
        setSupportActionBar(toolbar);
        // With home-as-up on, the toolbar arrow reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout bannerHolder = (LinearLayout) findViewById(R.id.ll_ad_search);
        uiHelper.showBannerAd(bannerHolder);

        // Must exist before searchWallpapers, since both task callbacks and setupAdapter use it.
        items = new ArrayList<>();

        progressBar = (ProgressBar) findViewById(R.id.pb_wallcat);
        emptyView = (TextView) findViewById(R.id.tv_empty_wallcat);

        recyclerView = (RecyclerView) findViewById(R.id.rv_wall_by_cat);
        recyclerView.setHasFixedSize(true);

        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        searchWallpapers();
    }

    private void searchWallpapers() {


        if (uiHelper.isNetworkAvailable()) {
            // A search still running would add its results to the new ones, so it is cancelled.
            if (searchTask != null) searchTask.cancel(true);
            searchTask = new LatestWallpaperTask(new LatestLoadCallback() {
                @Override
                public void onEnd(String output, ArrayList<WallpaperInfo> items) {
                    // onStart emptied the list, so these results replace the previous search's
                    // results rather than adding to them.
                    SearchWallActivity.this.items.addAll(items);
                    SearchWallActivity.this.progressBar.setVisibility(View.INVISIBLE);
                    setupAdapter();
                }

                @Override
                public void onStart() {
                    SearchWallActivity.this.items.clear();
                    SearchWallActivity.this.recyclerView.setVisibility(View.GONE);
                    SearchWallActivity.this.emptyView.setVisibility(View.GONE);
                    SearchWallActivity.this.progressBar.setVisibility(View.VISIBLE);
                }

            });
            // The term is URL-encoded, so "blue sky" is sent as "blue%20sky" and "a&b" as
            // "a%26b".
            searchTask.execute(ScreenSize.wallpaperSearchUrl + Uri.encode(ScreenSize.searchItem));
        } else {
            // Without network nothing is fetched, and the grid shows the current items, which are
            // empty on first open, so the empty text shows.
            setupAdapter();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setupAdapter() {
        // Rebuilt for each result set; a click forwards the position together with the
        // results.
        adapter = new WallpaperGridAdapter(this, items, new ClickListener() {
            @Override
            public void onItemClick(int position) {
                // position maps straight into items; the animation wrapper keeps positions
                // unchanged.
                uiHelper.openItem(position, items);
            }
        });
        jp.wasabeef.recyclerview.adapters.AnimationAdapter adapterWrapper = new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(adapter);
        // Each item animates only on its first appearance, over 500 ms with a slight overshoot
        // (tension 0.9).
        adapterWrapper.setFirstOnly(true);
        adapterWrapper.setDuration(500);
        adapterWrapper.setInterpolator(new OvershootInterpolator(.9f));

        recyclerView.setAdapter(adapterWrapper);
        // Called after the adapter is attached so visibility matches the new list.
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Afterwards exactly one of the grid and the empty text is visible.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The search action sits in the toolbar when space allows and expands its view in place.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like the system back key.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
