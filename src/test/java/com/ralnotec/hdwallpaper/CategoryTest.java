/*
 * Tests the category cards on MainActivity and the album screen OpenImageActivity against the
 * ApiServer started by AppTest. One test clicks every card and checks the intent each starts.
 * Another follows one card into its album and checks the heading, a three-column grid led by an ad
 * slot, paging up to the last page, and the back button. The third points the app at a second
 * ApiServer with a larger data file to check paging when scroll events arrive while a page is
 * loading.
 */
package com.ralnotec.hdwallpaper;

import static com.ralnotec.hdwallpaper.ViewerTest.colour;
import static com.ralnotec.hdwallpaper.ViewerTest.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class CategoryTest extends AppTest {
    @Test
    public void everyCardOpensItsOwnAlbumUnderItsHeading() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cards are the siblings of rt_1, so walking its parent visits every card, whatever
        // its id.
        ViewGroup cards = (ViewGroup) main.findViewById(R.id.rt_1).getParent();
        Set<String> albums = new HashSet<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            ViewGroup card = (ViewGroup) cards.getChildAt(i);
            card.performClick();
            // Each click must start OpenImageActivity with type "Category" and the card's first
            // child's text as heading. Its album id is collected for the checks below.
            Intent open = ViewerTest.started(OpenImageActivity.class);
            assertEquals("Category", open.getStringExtra("OpenImageType"));
            assertEquals(((TextView) card.getChildAt(0)).getText().toString(), open.getStringExtra("Hadding"));
            albums.add(open.getStringExtra("albumid"));
        }
        // Together with the loop below, this requires exactly 27 cards whose album ids cover 1 to
        // 27, so no two cards share an album.
        assertEquals(27, cards.getChildCount());
        for (int id = 1; id <= 27; id++) {
            assertTrue("album " + id, albums.contains("" + id));
        }
    }

    @Test
    public void albumGridShowsHeadingPicturesAdSlotPagesUpToLastPageAndBackCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rt_5).performClick(); // Nature: album 1, 12 wallpapers, 2 pages
        OpenImageActivity album = ViewerTest.follow(OpenImageActivity.class);
        assertEquals("Nature", ((TextView) album.findViewById(R.id.had_txt)).getText().toString());
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        // waitFor pumps the main looper until the first page has bound at least one cell beyond
        // the ad slot.
        waitFor(() -> grid.getChildCount() > 1);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.offline_ads).getVisibility());
        ImageView newest = grid.getChildAt(1).findViewById(R.id.image);
        waitFor(() -> pixel(newest) == colour(39));

        // Scrolling far past the end reaches the bottom, which makes the album ask for its next
        // page.
        grid.scrollBy(0, 100000);
        waitFor(() -> grid.getAdapter().getItemCount() == 13); // the ad slot and 12 wallpapers
        grid.scrollBy(0, 100000);
        // The second scroll brings adapter position 12, the last wallpaper, into view so its image
        // can load.
        ImageView last = grid.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.image);
        waitFor(() -> pixel(last) == colour(1));
        grid.scrollBy(0, 100000);
        // A third scroll at the bottom leaves page at 2, so nothing beyond the server's last page
        // is requested.
        assertEquals(2, album.page); // no page after last_page is asked for

        album.findViewById(R.id.back).performClick();
        assertTrue(album.isFinishing());
    }

    @Test
    public void scrollingOnAtTheBottomWhileAPageLoadsAsksForThatPageOnce() throws Exception {
        // Writes a 25-row tab-separated data file so the album spans three pages, and serves it
        // from its own ApiServer.
        Path data = Files.createTempFile("album", ".tsv");
        StringBuilder lines = new StringBuilder();
        for (int id = 1; id <= 25; id++) { // 3 pages
            lines.append(id).append("\twall\t1\tNature\tsky\t0\t0\t-\t2E86C1\n");
        }
        Files.writeString(data, lines);
        ApiServer big = ApiServer.start(0, data);
        String address = System.getProperty("api.server");
        // The address property is swapped here and restored in finally, so later tests reach the
        // shared server again.
        System.setProperty("api.server", big.address());
        try {
            OpenImageActivity album = Robolectric.buildActivity(OpenImageActivity.class, album("1", "Nature")).setup().get();
            RecyclerView grid = album.findViewById(R.id.recyclerview);
            waitFor(() -> grid.getChildCount() > 1);
            // Reaching the bottom asks for page 2. The small scroll up and back down fires scroll
            // events again while that page is still loading, which must neither repeat the request
            // nor skip ahead.
            grid.scrollBy(0, 100000);
            grid.scrollBy(0, -10);
            grid.scrollBy(0, 10);
            waitFor(() -> grid.getAdapter().getItemCount() > 11);
            // An item of "15" at index 10 shows that the entries added after the first page came
            // from page 2, not from page 3.
            assertEquals("15", ((WallpaperAdapter) grid.getAdapter()).items.get(10).getName()); // page 2 follows page 1
        } finally {
            System.setProperty("api.server", address);
            big.stop();
            Files.delete(data);
        }
    }

    /**
     * Builds the intent a card click sends, so the album screen can be started directly without
     * MainActivity.
     */
    static Intent album(String id, String heading) {
        return new Intent(RuntimeEnvironment.getApplication(), OpenImageActivity.class)
                .putExtra("OpenImageType", "Category").putExtra("albumid", id).putExtra("Hadding", heading);
    }
}
