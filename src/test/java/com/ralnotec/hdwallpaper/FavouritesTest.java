/*
 * Checks that liking items lists them on the favourites page and unliking removes them, for
 * wallpapers on WallpaperActivity and for GIFs on GIFActivity. favourites selects the fourth tab
 * and waits until its grid holds the expected count, or until its empty text shows. details and
 * back move the tab screen through pause, stop, restart and resume around a details screen, the
 * way a user's trip to details and back would. Grid helpers and tap come from WallpaperTabsTest,
 * and shows comes from WallpaperDetailsTest.
 */
package com.ralnotec.hdwallpaper;

import static com.ralnotec.hdwallpaper.WallpaperDetailsTest.shows;
import static com.ralnotec.hdwallpaper.WallpaperTabsTest.cell;
import static com.ralnotec.hdwallpaper.WallpaperTabsTest.ids;
import static com.ralnotec.hdwallpaper.WallpaperTabsTest.loaded;
import static com.ralnotec.hdwallpaper.WallpaperTabsTest.page;
import static com.ralnotec.hdwallpaper.WallpaperTabsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hdwallpaper.wallpaperapp.R;
import com.like.LikeButton;
import com.ralnotec.hdwallpaper.utils.ScreenSize;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

public class FavouritesTest extends AppTest {
    @Before
    public void cellSize() {
        // These static fields persist across tests in one process, so setting them before each
        // test gives every test here the same cell size.
        ScreenSize.columnWidth = 200;
        ScreenSize.columnHeight = 288;
    }

    /** The favourites page (the 4th) after a swipe to it: its grid once it lists count items, or its empty text. */
    static RecyclerView favourites(FragmentActivity a, int pager, int tabs, int count) {
        ((TabLayout) a.findViewById(tabs)).getTabAt(3).select();
        View page = page(a, pager, 3);
        RecyclerView grid = page.findViewById(R.id.rv_wall);
        // A count of zero waits on the empty text instead, because an empty list shows that text;
        // any other count waits until the adapter holds exactly that many items.
        waitFor(() -> count == 0 ? page.findViewById(R.id.tv_empty_wall).getVisibility() == View.VISIBLE
                : grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == count);
        return grid;
    }

    static void like(RecyclerView grid, int position) {
        ((LikeButton) cell(grid, position).findViewById(R.id.button_wall_fav)).performClick();
    }

    @Test
    public void wallpaperLikedInAListOrItsDetailsIsListedUntilUnliked() {
        ActivityController<WallpaperActivity> c = Robolectric.buildActivity(WallpaperActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WallpaperActivity.class).putExtra("pos", 3)).setup();
        WallpaperActivity a = c.get();
        // The extra pos of 3 matches the favourites tab index, and the favourites list must start
        // empty.
        favourites(a, R.id.container, R.id.tabs, 0);

        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(0).select();
        RecyclerView latest = loaded(a, 0, 10);
        // Likes the third cell of the latest list; the snackbar text confirms the like was stored
        // before the test moves on.
        like(latest, 2);
        waitFor(() -> shows(a.getWindow().getDecorView(), "Added to favourites"));
        // The first latest cell is liked from its details screen instead, so the two favourites
        // arrive by two different paths.
        ActivityController<WallPaperDetailsActivity> d = details(c, tap(a, latest, 0));
        ((LikeButton) d.get().findViewById(R.id.button_wall_fav)).performClick();
        back(c, d);

        // Tapping a favourite publishes the favourites list into ScreenSize.wallpaperList, so its
        // ids show what is stored.
        tap(a, favourites(a, R.id.container, R.id.tabs, 2), 0);
        assertEquals(Arrays.asList("38", "40"), ids(ScreenSize.wallpaperList));
        // Reopening the first favourite shows it already liked; unliking it there must drop it
        // from the page after the return.
        d = details(c, tap(a, favourites(a, R.id.container, R.id.tabs, 2), 0));
        LikeButton like = d.get().findViewById(R.id.button_wall_fav);
        assertTrue(like.isLiked());
        like.performClick();
        back(c, d);
        // Waiting for a count of 1 proves that the removal reached the page after the tabs
        // resumed.
        tap(a, favourites(a, R.id.container, R.id.tabs, 1), 0);
        assertEquals(Collections.singletonList("40"), ids(ScreenSize.wallpaperList));
    }

    /** The user leaves the tabs for the details screen. */
    static ActivityController<WallPaperDetailsActivity> details(ActivityController<?> tabs, Intent intent) {
        // Pausing and stopping the tabs first matches a real switch of screens, so the favourites
        // page is refreshed by the resume in back.
        tabs.pause().stop();
        return Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup();
    }

    static void back(ActivityController<?> tabs, ActivityController<?> details) {
        // Destroys the details screen before restarting the tabs, which is the order of a back
        // press.
        details.pause().stop().destroy();
        tabs.restart().resume();
    }

    @Test
    public void gifLikedInItsListIsListedApartFromWallpapersUntilUnliked() {
        GIFActivity g = Robolectric.buildActivity(GIFActivity.class).setup().get();
        favourites(g, R.id.container_gifs, R.id.tabs_gifs, 0);
        ((TabLayout) g.findViewById(R.id.tabs_gifs)).getTabAt(0).select();
        RecyclerView gifs = page(g, R.id.container_gifs, 0).findViewById(R.id.rv_wall);
        // More than one item means the first page has arrived, and not only the footer.
        waitFor(() -> gifs.getAdapter() != null && gifs.getAdapter().getItemCount() > 1);
        like(gifs, 0);

        RecyclerView listed = favourites(g, R.id.container_gifs, R.id.tabs_gifs, 1);
        cell(listed, 0).findViewById(R.id.iv_wall).performClick();
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(GIFsDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Tapping a GIF favourite fills ScreenSize.gifList, a list kept apart from the wallpaper
        // list.
        assertEquals(Collections.singletonList("112"), ids(ScreenSize.gifList));

        // Opened on the same app data, the wallpaper favourites stay empty, so GIF likes are
        // stored apart from wallpaper likes.
        WallpaperActivity a = Robolectric.buildActivity(WallpaperActivity.class,
                new Intent(g, WallpaperActivity.class).putExtra("pos", 3)).setup().get();
        favourites(a, R.id.container, R.id.tabs, 0);

        ((TabLayout) g.findViewById(R.id.tabs_gifs)).getTabAt(0).select();
        // Clicking the same cell again unlikes it, which empties the GIF favourites.
        like(gifs, 0);
        favourites(g, R.id.container_gifs, R.id.tabs_gifs, 0);
    }
}
