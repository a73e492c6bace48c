/*
 * Tests the search screen against the wallpaper server. Each test sets the search term, builds
 * SearchWallActivity, waits for its grid or its empty text, then checks the results. Results are
 * checked with WallpaperTabsTest's helpers, which tap a cell and read the list the details screen
 * would page over.
 */
package com.ralnotec.hdwallpaper;

import static com.ralnotec.hdwallpaper.WallpaperTabsTest.ids;
import static com.ralnotec.hdwallpaper.WallpaperTabsTest.opened;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.hdwallpaper.utils.ScreenSize;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class WallpaperSearchTest extends AppTest {
    /** Opens the search screen as WallpaperActivity's toolbar search does, for this text. */
    static SearchWallActivity search(String text) {
        // The term reaches the activity through this static field, not an intent extra, so it has
        // to be set before setup() builds the activity.
        ScreenSize.searchItem = text;
        return Robolectric.buildActivity(SearchWallActivity.class).setup().get();
    }

    /**
     * Waits for exactly count items with the grid visible. Unlike WallpaperTabsTest.loaded, no
     * loading-footer row is added to the count.
     */
    static RecyclerView results(SearchWallActivity s, int count) {
        RecyclerView grid = s.findViewById(R.id.rv_wall_by_cat);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count
                && grid.getVisibility() == View.VISIBLE);
        return grid;
    }

    @Test
    public void resultsForTheTermAndANewQueryReplacesThem() {
        SearchWallActivity s = search("snow");
        assertEquals("snow", ((Toolbar) s.findViewById(R.id.toolbar_wall_by_cat)).getTitle().toString());
        assertEquals(Arrays.asList("17", "9"), ids(opened(s, results(s, 2), 0)));

        Toolbar toolbar = s.findViewById(R.id.toolbar_wall_by_cat);
        waitFor(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);
        // A query is typed into the same screen's toolbar search, so submitting it must replace
        // the "snow" results in place.
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("CITY", true);
        // Tapping position 2 of 4 still yields all four ids, so the details screen gets the whole
        // result list, not just the part from the tapped cell on.
        assertEquals(Arrays.asList("25", "24", "15", "11"), ids(opened(s, results(s, 4), 2)));
    }

    @Test
    public void noMatchShowsTheEmptyText() {
        SearchWallActivity s = search("no such tag");
        View empty = s.findViewById(R.id.tv_empty_wallcat);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, s.findViewById(R.id.rv_wall_by_cat).getVisibility());
        // The empty state hides the grid with GONE but leaves the spinner INVISIBLE, unlike the
        // tab grid's GONE spinner.
        assertEquals(View.INVISIBLE, s.findViewById(R.id.pb_wallcat).getVisibility());
    }
}
