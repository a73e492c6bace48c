/*
 * Tests FinalOpenImageActivity1, the single-picture viewer, started by an intent carrying url,
 * name and id extras. It reuses ViewerTest's helpers for drawn colour, for the download, set and
 * share sequence, and for the server-down case. After one download, a new viewer for the same id
 * is expected to hide its download button.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.hdwallpaper.wallpaperapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class SingleViewerTest extends AppTest {
    @Test
    public void showsTheImage() {
        FinalOpenImageActivity1 viewer = open(17);
        waitFor(() -> ViewerTest.pixel(viewer.findViewById(R.id.image)) == ViewerTest.colour(17));
    }

    @Test
    public void downloadsSetsAndSharesTheImageThenHidesDownload() throws Exception {
        FinalOpenImageActivity1 viewer = open(17);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.download).getVisibility());
        File saved = ViewerTest.actsOnPicture(viewer, 17);
        // The saved name joins "HD Wallpaper_", the name extra and the id: name "sky" and id 17
        // give "HD Wallpaper_sky17.jpeg".
        assertEquals("HD Wallpaper_sky17.jpeg", saved.getName());

        // A freshly built viewer for the same id now finds the picture already downloaded.
        assertEquals(View.INVISIBLE, open(17).findViewById(R.id.download).getVisibility());
    }

    @Test
    public void aDownloadFromAServerThatIsDownIsReportedAsFailed() throws Exception {
        ViewerTest.failsAndSharesNothing(open(ViewerTest.down(), 18));
    }

    private static FinalOpenImageActivity1 open(int id) {
        return open(ViewerTest.address(), id);
    }

    private static FinalOpenImageActivity1 open(String server, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalOpenImageActivity1.class)
                .putExtra("url", server + "/images/wall" + id + ".png").putExtra("name", "sky").putExtra("id", "" + id);
        return Robolectric.buildActivity(FinalOpenImageActivity1.class, intent).setup().get();
    }
}
