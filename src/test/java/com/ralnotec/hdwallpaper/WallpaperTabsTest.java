/*
 * Tests WallpaperActivity's tabbed grids against the wallpaper server: paging, offline ordering
 * from the cache, a server that is down, and toolbar search. Static helpers open the activity on a
 * tab and find a tab's page through its pager fragment tag. They wait for a grid to load, tap a
 * cell, and snapshot ScreenSize.wallpaperList, the list the details screen pages over.
 * WallpaperSearchTest reuses these helpers, so changes to them affect both files.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.ralnotec.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.List;

public class WallpaperTabsTest extends AppTest {
    @Before
    public void cellSize() {
        // Fixes the static cell size before each test, so every grid is laid out with the same
        // cell dimensions whatever an earlier test left in these fields.
        ScreenSize.columnWidth = 200;
        ScreenSize.columnHeight = 288;
    }

    static WallpaperActivity open(int pos) {
        Context app = RuntimeEnvironment.getApplication();
        // The "pos" extra picks the starting tab, as the offline test checks.
        return Robolectric.buildActivity(WallpaperActivity.class, new Intent(app, WallpaperActivity.class).putExtra("pos", pos)).setup().get();
    }

    /** The view of the pager's page (FragmentPagerAdapter tags its fragments by pager id and position). */
    static View page(FragmentActivity a, int pager, int tab) {
        // The page's fragment must already exist. Otherwise findFragmentByTag returns null and
        // getView() throws.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + tab).getView();
    }

    /** Waits for the tab's grid to show items, plus the loading footer. */
    static RecyclerView loaded(WallpaperActivity a, int tab, int items) {
        RecyclerView grid = page(a, R.id.container, tab).findViewById(R.id.rv_wall);
        // The count is items + 1 because the grid ends with a loading footer; for 10 wallpapers
        // the adapter holds 11 rows.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == items + 1);
        return grid;
    }

    /** Taps the picture of a cell; returns the intent of the details screen it opens. */
    static Intent tap(Activity a, RecyclerView grid, int position) {
        cell(grid, position).findViewById(R.id.iv_wall).performClick();
        // Robolectric removes the intent from its queue here, so each tap checks only the activity
        // that tap started.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(position, next.getIntExtra("pos", -1));
        return next;
    }

    static View cell(RecyclerView grid, int position) {
        waitFor(() -> {
            // Scrolling happens inside each retry because the view holder stays null until the
            // RecyclerView lays out that position.
            grid.scrollToPosition(position);
            return grid.findViewHolderForAdapterPosition(position) != null;
        });
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a cell; returns the wallpapers the details screen then pages over. */
    static List<WallpaperInfo> opened(Activity a, RecyclerView grid, int position) {
        tap(a, grid, position);
        // A copy is returned, so the snapshot stays fixed when later loads change the shared list.
        return new ArrayList<>(ScreenSize.wallpaperList);
    }

    static List<String> ids(List<WallpaperInfo> items) {
        List<String> ids = new ArrayList<>();
        for (WallpaperInfo w : items) ids.add(w.getId());
        return ids;
    }

    @Test
    public void latestTabPagesThroughTheServerAndOpensDetails() {
        WallpaperActivity a = open(0);
        RecyclerView grid = loaded(a, 0, 10);
        List<String> expected = new ArrayList<>();
        // The first page holds ids 40 down to 31.
        for (int id = 40; id > 30; id--) expected.add("" + id);
        assertEquals(expected, ids(opened(a, grid, 3)));
        grid.scrollToPosition(10); // this list's footer is made (and page 2 asked for), then the next tab's
        // 21 is 20 wallpapers plus the footer, so page 2 has arrived.
        waitFor(() -> grid.getAdapter().getItemCount() == 21);
        TabLayout tabs = a.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        RecyclerView viewed = loaded(a, 1, 10);
        viewed.scrollToPosition(10);
        waitFor(() -> viewed.getAdapter().getItemCount() == 21);
        tabs.getTabAt(0).select();

        // Each scroll to the footer asks for one more page: the loop waits for 31 rows, then 41,
        // for 40 wallpapers in all.
        for (int n = 30; n <= 40; n += 10) {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            int count = n;
            waitFor(() -> grid.getAdapter().getItemCount() == count + 1);
        }
        for (int id = 30; id > 0; id--) expected.add("" + id);
        // Tapping position 35 still yields all 40 ids, from 40 down to 1.
        assertEquals(expected, ids(opened(a, grid, 35)));
        // Once the last page is in, the footer's spinner is hidden and the count stays at 41, so
        // no further page is appended.
        waitFor(() -> cell(grid, 40).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(41, grid.getAdapter().getItemCount());
    }

    @Test
    public void mostViewedAndTopRatedTabsKeepTheirOrderOfflineFromTheCache() {
        WallpaperActivity a = open(0);
        // The ids seen on the latest tab are kept as a set; the offline tabs are expected to list
        // every id seen online across all three tabs.
        Set<String> cached = new HashSet<>(ids(opened(a, loaded(a, 0, 10), 0)));
        TabLayout tabs = a.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        List<WallpaperInfo> viewed = opened(a, loaded(a, 1, 10), 0);
        tabs.getTabAt(2).select();
        List<WallpaperInfo> rated = opened(a, loaded(a, 2, 10), 0);
        // Most viewed must be in non-increasing view count, and top rated in non-increasing
        // rating.
        assertOrdered(viewed, WallpaperInfo::getViews);
        assertOrdered(rated, WallpaperInfo::getRating);
        cached.addAll(ids(viewed));
        cached.addAll(ids(rated));

        // Offline from here: the shadow connectivity manager reports no active network.
        offline();
        WallpaperActivity off = open(1);
        TabLayout offTabs = off.findViewById(R.id.tabs);
        assertEquals(1, offTabs.getSelectedTabPosition()); // the "pos" extra's tab is the one highlighted
        // Offline, the tab shows exactly as many items as distinct ids were seen online. Each tab
        // holds the same set but sorts it by its own key.
        viewed = opened(off, loaded(off, 1, cached.size()), 0);
        offTabs.getTabAt(2).select();
        rated = opened(off, loaded(off, 2, cached.size()), 0);
        assertEquals(cached, new HashSet<>(ids(viewed)));
        assertEquals(cached, new HashSet<>(ids(rated)));
        assertOrdered(viewed, WallpaperInfo::getViews);
        assertOrdered(rated, WallpaperInfo::getRating);
    }

    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * Compares neighbours as numbers, so "10" comes before "9". Equal values pass, and a key that
     * is not numeric throws NumberFormatException.
     */
    static void assertOrdered(List<WallpaperInfo> items, Function<WallpaperInfo, String> key) {
        for (int i = 1; i < items.size(); i++) {
            assertTrue(key.apply(items.get(i - 1)) + " before " + key.apply(items.get(i)),
                    Double.parseDouble(key.apply(items.get(i - 1))) >= Double.parseDouble(key.apply(items.get(i))));
        }
    }

    @Test
    public void serverDownShowsTheEmptyText() throws Exception {
        int port = server.port();
        // The shared server is stopped for this test only and restarted on the same port in the
        // finally block, so later tests still reach it.
        server.stop();
        try {
            WallpaperActivity a = open(0);
            waitFor(() -> page(a, R.id.container, 0).findViewById(R.id.tv_empty_wall).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page(a, R.id.container, 0).findViewById(R.id.rv_wall).getVisibility());
            // Besides the empty text, both the grid and the spinner must be GONE.
            assertEquals(View.GONE, page(a, R.id.container, 0).findViewById(R.id.pb_wall).getVisibility());
        } finally {
            server = ApiServer.start(port);
        }
    }

    @Test
    public void toolbarSearchOpensSearchWithTheTypedText() {
        WallpaperActivity a = open(0);
        Toolbar toolbar = a.findViewById(R.id.toolbar_wallpaper);
        waitFor(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // Typing without submitting must not start anything.
        search.setQuery("snow", false);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Submitting starts SearchWallActivity and leaves the text in ScreenSize.searchItem, the
        // same field WallpaperSearchTest.search sets directly.
        search.setQuery("snow", true);
        assertEquals(SearchWallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("snow", ScreenSize.searchItem);
    }
}
