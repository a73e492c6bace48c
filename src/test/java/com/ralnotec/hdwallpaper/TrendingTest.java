/*
 * Checks the trending grid of MainActivity against the API server. The grid must have two columns,
 * an ad slot at position 0, the newest wallpaper's colour in the first picture cell, and a second
 * page appended after a scroll to the bottom. A second test points api.server at a closed port and
 * expects both the trending grid and an album grid to stay empty without a crash. The cell method
 * reads a laid-out holder's picture by adapter position.
 */
package com.ralnotec.hdwallpaper;

import static com.ralnotec.hdwallpaper.ViewerTest.colour;
import static com.ralnotec.hdwallpaper.ViewerTest.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.hdwallpaper.items.GlobalClass;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;

public class TrendingTest extends AppTest {
    @Test
    public void gridShowsPicturesWithAdSlotsAndAppendsTheNextPageAtTheBottom() {
        // GlobalClass.wallpapers is static and outlives activities, so it is cleared here to make
        // the grid load from page one.
        GlobalClass.wallpapers.clear();
        RecyclerView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerview);
        waitFor(() -> grid.getChildCount() > 3);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.offline_ads).getVisibility());
        // Child 0 is the ad slot, so the newest wallpaper, 40, sits at child 1.
        ImageView newest = grid.getChildAt(1).findViewById(R.id.image);
        waitFor(() -> pixel(newest) == colour(40));

        // Scrolling far past the end reaches the bottom and requests the next page. More than 20
        // items means page 2 has been appended, and position 20 is then its ad slot.
        grid.scrollBy(0, 100000);
        waitFor(() -> grid.getAdapter().getItemCount() > 20);
        grid.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.offline_ads).getVisibility());
        assertNotNull(cell(grid, 21)); // page 2's last wallpaper, beside that ad slot in the bottom row
        waitFor(() -> pixel(cell(grid, 19)) == colour(22)); // the 19th wallpaper, 9th of page 2
    }

    /** The picture at the grid's position, or null while that position is not laid out. */
    static ImageView cell(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.image);
    }

    @Test
    public void serverDownLeavesBothGridsEmptyWithoutACrash() throws Exception {
        // The app asks the server named by api.server, so the server is "down" when that names a
        // closed port.
        String address = System.getProperty("api.server");
        int closed;
        // Binding port 0 makes the system pick a free port. Closing the socket releases it, so
        // connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("api.server", "http://127.0.0.1:" + closed);
        try {
            RecyclerView trending = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerview);
            RecyclerView album = Robolectric.buildActivity(OpenImageActivity.class, CategoryTest.album("1", "Nature")).setup().get().findViewById(R.id.recyclerview);
            long end = System.currentTimeMillis() + 1500;
            // This waits a fixed 1.5 s of real time so the failed requests can come back before
            // the counts are read.
            waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(0, trending.getAdapter().getItemCount());
            assertEquals(0, album.getAdapter().getItemCount());
        } finally {
            // The finally block restores the address so later tests reach the server even when an
            // assertion above fails.
            System.setProperty("api.server", address);
        }
    }
}
