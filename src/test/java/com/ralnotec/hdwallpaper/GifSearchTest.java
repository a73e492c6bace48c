/*
 * Tests the GIF search screen. The query becomes the toolbar title, and results are the server's
 * GIFs tagged with the term. A tap opens details with the tapped index, and a newly submitted
 * query either replaces the results or shows the empty text. search sets the static term the
 * screen reads, then waits for its search task and its first drawn cell; GifDetailsTest opens
 * search the same way.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.hdwallpaper.utils.ScreenSize;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** J14: SearchGIFActivity. */
public class GifSearchTest extends AppTest {
    @Test
    public void showsTheGifsTaggedWithTheTermAndTapOpensDetails() {
        SearchGIFActivity search = search("night");
        Toolbar toolbar = search.findViewById(R.id.toolbar_wall_by_cat);
        assertEquals("night", toolbar.getTitle().toString());
        // Results keep the server's order, with 112 before 105.
        assertEquals(List.of("112", "105"), GifTabsTest.ids(search.items));
        RecyclerView grid = search.findViewById(R.id.rv_wall_by_cat);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_wall).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(GIFsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("pos", -1));
        // The tap publishes the results as ScreenSize.gifList, and the details screen indexes that
        // list by pos.
        assertEquals(List.of("112", "105"), GifTabsTest.ids(ScreenSize.gifList));
    }

    @Test
    public void aNewQueryReplacesTheResultsAndNoMatchShowsTheEmptyText() {
        SearchGIFActivity search = search("night");
        SearchView field = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar_wall_by_cat)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        waitFor(() -> search.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        // Typing without submitting starts no search, so the old results stay.
        field.setQuery("cat", false);
        assertEquals(List.of("112", "105"), GifTabsTest.ids(search.items));
        field.setQuery("cat", true);
        waitFor(() -> search.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(List.of("101"), GifTabsTest.ids(search.items));

        // A term that no GIF is tagged with hides the grid and shows the empty text.
        field.setQuery("zzz", true);
        waitFor(() -> search.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty_wallcat).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rv_wall_by_cat).getVisibility());
    }

    /** Starts the search screen as GIFActivity's search field does. */
    static SearchGIFActivity search(String term) {
        // Set before the activity is built, because the screen reads the term when it starts.
        ScreenSize.searchItem = term;
        SearchGIFActivity search = Robolectric.buildActivity(SearchGIFActivity.class).setup().get();
        // Both waits are needed, because the task finishing does not mean the grid has laid out a
        // cell yet.
        waitFor(() -> search.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        waitFor(() -> ((RecyclerView) search.findViewById(R.id.rv_wall_by_cat)).getChildCount() > 0);
        return search;
    }
}
