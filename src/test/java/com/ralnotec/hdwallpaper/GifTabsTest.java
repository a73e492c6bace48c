/*
 * Checks GIFActivity's three tabs against the stub server. It covers each tab's first page, the
 * sort order of the viewed and rated tabs, and paging on scroll until an empty page ends it. It
 * also checks reloading when a tab's view is remade, the empty text when offline, and that search
 * and taps start the right screens. Tabs are found through the fragment manager by the tag
 * FragmentPagerAdapter gives its fragments, so the helpers depend on that tag format. start sets
 * the column size before building the activity.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.utils.ScreenSize;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J13: GIFActivity's tabs (latest / most viewed / top rated), paging, search and tap. */
public class GifTabsTest extends AppTest {
    @Test
    public void tabsShowGifsFromTheServerAndLeadToSearchAndDetails() {
        GIFActivity activity = start();
        WallpaperCategoryFragment latest = shown(activity, 0);
        // The first page of the latest tab holds the ten newest ids, from 112 down.
        assertEquals(List.of("112", "111", "110", "109", "108", "107", "106", "105", "104", "103"), ids(latest.wallpapers));
        assertEquals(11, grid(latest).getAdapter().getItemCount()); // ten GIFs and the footer

        grid(latest).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_wall).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GIFsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // pos is the tapped adapter position, and gifList is the tab's own list object, so details
        // index straight into it.
        assertEquals(2, details.getIntExtra("pos", -1));
        assertSame(latest.wallpapers, ScreenSize.gifList);

        List<WallpaperInfo> viewed = shown(activity, 1).wallpapers, rated = shown(activity, 2).wallpapers;
        assertEquals(10, viewed.size());
        assertEquals(10, rated.size());
        // Each neighbouring pair is compared: views never rise down the viewed tab, and ratings
        // never rise down the rated tab.
        for (int i = 1; i < 10; i++) {
            assertTrue(Integer.parseInt(viewed.get(i - 1).getViews()) >= Integer.parseInt(viewed.get(i).getViews()));
            assertTrue(Float.parseFloat(rated.get(i - 1).getRating()) >= Float.parseFloat(rated.get(i).getRating()));
        }

        Toolbar toolbar = activity.findViewById(R.id.toolbar_gifs);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("cat", true);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchGIFActivity.class.getName(), search.getComponent().getClassName());
        // Submitting the query starts the search screen and stores the term in the static field
        // that screen reads.
        assertEquals("cat", ScreenSize.searchItem);
    }

    @Test
    public void scrollingAppendsPagesUntilAnEmptyPageEndsPaging() {
        GIFActivity activity = start();
        RecyclerView viewed = grid(shown(activity, 1));
        WallpaperCategoryFragment latest = shown(activity, 0);
        RecyclerView grid = grid(latest);
        // A large scroll brings the footer into view, which loads the next page.
        grid.scrollBy(0, 10000);
        viewed.scrollBy(0, 10000); // the other tab's footer is made after this one's
        // Page 2 adds only two GIFs, so the list grows from 10 to 12 and the adapter to 13
        // including the footer.
        waitFor(() -> latest.wallpapers.size() == 12);
        assertEquals(List.of("102", "101"), ids(latest.wallpapers).subList(10, 12));
        assertEquals(13, grid.getAdapter().getItemCount());

        grid.scrollBy(0, 10000); // page 3 is empty: paging ends
        // allLoaded is set once an empty page comes back, and the footer's progress bar is then
        // hidden.
        waitFor(() -> latest.allLoaded);
        assertEquals(12, latest.wallpapers.size());
        // Position 12 is the footer, after twelve items.
        assertEquals(View.GONE, WallpaperTabsTest.cell(grid, 12).findViewById(R.id.progressBar).getVisibility());

        // A new view of the tab, as when the pager drops and remakes it, loads the first page again.
        activity.getSupportFragmentManager().beginTransaction().detach(latest).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(latest).commitNow();
        waitFor(() -> grid(latest).getChildCount() > 0);
        assertEquals(List.of("112", "111"), ids(latest.wallpapers).subList(0, 2));
    }

    @Test
    public void offlineTabShowsTheEmptyText() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WallpaperCategoryFragment latest = tab(start(), 0);
        assertEquals(View.VISIBLE, latest.getView().findViewById(R.id.tv_empty_wall).getVisibility());
        assertEquals(View.GONE, grid(latest).getVisibility());
    }

    private static GIFActivity start() {
        ScreenSize.columnWidth = 150; // as SplashActivity sets it for this screen
        ScreenSize.columnHeight = 216;
        return Robolectric.buildActivity(GIFActivity.class).setup().get();
    }

    /** Selects the tab as a user does and waits for its first page. */
    private static WallpaperCategoryFragment shown(GIFActivity activity, int pos) {
        ((TabLayout) activity.findViewById(R.id.tabs_gifs)).getTabAt(pos).select();
        // tab is null until the pager has added the fragment, so it is checked before its grid.
        waitFor(() -> tab(activity, pos) != null && grid(tab(activity, pos)).getChildCount() > 0);
        return tab(activity, pos);
    }

    private static WallpaperCategoryFragment tab(GIFActivity activity, int pos) {
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives each
        // fragment it adds.
        return (WallpaperCategoryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container_gifs + ":" + pos);
    }

    private static RecyclerView grid(WallpaperCategoryFragment tab) {
        return tab.getView().findViewById(R.id.rv_wall);
    }

    /**
     * Ids in list order, so the comparisons check order as well as membership.
     */
    static List<String> ids(List<WallpaperInfo> items) {
        List<String> ids = new ArrayList<>();
        for (WallpaperInfo item : items) {
            ids.add(item.getId());
        }
        return ids;
    }
}
