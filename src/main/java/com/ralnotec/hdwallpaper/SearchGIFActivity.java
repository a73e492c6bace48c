/*
 * Runs a GIF search for the term held in ScreenSize.searchItem and shows the results in a
 * two-column animated grid. onCreate styles the window, shows the banner, sets up the grid and
 * searches for the stored term. Submitting a query in the toolbar search view stores it in the
 * same static field and searches again. searchGifs runs a WallpaperLoadTask: onStart clears items
 * and shows the spinner, and onEnd appends the results and calls setupAdapter, which rebuilds the
 * adapter and switches between grid and empty text. Without network the grid is rebuilt from
 * whatever items already holds.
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
import com.ralnotec.hdwallpaper.task.WallpaperLoadTask;
import com.ralnotec.hdwallpaper.interfaces.CategoryLoadCallback;
import com.ralnotec.hdwallpaper.interfaces.ClickListener;
import com.ralnotec.hdwallpaper.interfaces.WallpaperActionListener;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.hdwallpaper.wallpaperapp.R;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchGIFActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    WallpaperGridAdapter adapter;
    GridLayoutManager gridLayoutManager;
    ArrayList<WallpaperInfo> items;
    TextView emptyView;
    ProgressBar progressBar;
    /**
     * An empty listener, with no callback overridden, passed to AppUtils.
     */
    WallpaperActionListener searchCallback;
    /**
     * Kept so that a running search can be cancelled when a new one starts.
     */
    WallpaperLoadTask searchTask;
    Toolbar toolbar;
    AppUtils uiHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its fonts apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query is stored in the static ScreenSize.searchItem, shared beyond this screen,
            // and the toolbar title is not changed; returning true marks the submit as handled.
            ScreenSize.searchItem = query;
            searchGifs();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves typing to the search view's default handling, so no search
            // runs per keystroke.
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
        // The title shows the term stored before this screen opened.
        toolbar.setTitle(ScreenSize.searchItem);
        setSupportActionBar(toolbar);
        // Enabling home-as-up makes the toolbar arrow arrive as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout bannerHolder = (LinearLayout) findViewById(R.id.ll_ad_search);
        uiHelper.showBannerAd(bannerHolder);

        // Created before the first search, since both task callbacks and setupAdapter use this
        // list.
        items = new ArrayList<>();

        progressBar = (ProgressBar) findViewById(R.id.pb_wallcat);
        emptyView = (TextView) findViewById(R.id.tv_empty_wallcat);

        recyclerView = (RecyclerView) findViewById(R.id.rv_wall_by_cat);
        recyclerView.setHasFixedSize(true);

        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        searchGifs();
    }

    private void searchGifs() {


        if (uiHelper.isNetworkAvailable()) {
            // A search still running would add its results to the new ones, so it is cancelled.
            if (searchTask != null) searchTask.cancel(true);
            searchTask = new WallpaperLoadTask(new CategoryLoadCallback() {
                @Override
                public void onEnd(String output, ArrayList<WallpaperInfo> items) {
                    // The list was cleared in onStart, so appending here replaces the previous
                    // search's results instead of mixing them.
                    SearchGIFActivity.this.items.addAll(items);
                    SearchGIFActivity.this.progressBar.setVisibility(View.INVISIBLE);
                    setupAdapter();
                }

                @Override
                public void onStart() {
                    SearchGIFActivity.this.items.clear();
                    SearchGIFActivity.this.recyclerView.setVisibility(View.GONE);
                    SearchGIFActivity.this.emptyView.setVisibility(View.GONE);
                    SearchGIFActivity.this.progressBar.setVisibility(View.VISIBLE);
                }

            });
            // The term is URL-encoded: "red car" becomes "red%20car" and "a&b" becomes
            // "a%26b".
            searchTask.execute(ScreenSize.gifSearchUrl + Uri.encode(ScreenSize.searchItem));
        } else {
            // Offline, the grid shows whatever items already holds; on first open that is empty,
            // so the empty text appears.
            setupAdapter();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setupAdapter() {
        // A fresh adapter is built for every result set; clicks pass the position with the
        // results.
        adapter = new WallpaperGridAdapter(this, items, new ClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes items directly; the scale-in wrapper does not shift positions.
                uiHelper.openItem(position, items);
            }
        });
        jp.wasabeef.recyclerview.adapters.AnimationAdapter adapterWrapper = new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(adapter);
        // Only items appearing for the first time are animated, each over 500 ms with a slight
        // overshoot (tension 0.9).
        adapterWrapper.setFirstOnly(true);
        adapterWrapper.setDuration(500);
        adapterWrapper.setInterpolator(new OvershootInterpolator(.9f));

        recyclerView.setAdapter(adapterWrapper);
        // Runs after the adapter is set, so visibility reflects the list just attached.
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
        // The search action shows in the toolbar when there is room and expands its view in place.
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
                // The toolbar's up arrow behaves like the system back key.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
