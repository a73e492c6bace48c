/*
 * Tests FinalOpenImageActivity, the paging viewer, as opened from the trending grid or from album
 * 1, and holds helpers that other test classes share. A viewer is reached by tapping a grid child
 * and building the activity from the intent that the tap started (started and follow). pixel and
 * colour compare the middle pixel as drawn with the colour listed for a wallpaper in the server's
 * data file. views reads a view count through the server's list API. actsOnPicture runs download,
 * set wallpaper and share in that order, one clock second apart, and checks each result against
 * bytes fetched straight from the server.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.hdwallpaper.items.GlobalClass;
import com.ralnotec.stub.ApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ViewerTest extends AppTest {
    @Test
    public void trendingViewerShowsTappedWallpaperCountsViewTogglesBarsAndSwipes() {
        // The count is read before the viewer opens, because opening it must add exactly one view
        // on the server.
        int before = views(39);
        FinalOpenImageActivity viewer = openFromTrending(2, null); // second wallpaper: 39
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Grid child 2 is the second wallpaper because child 0 is an ad slot. The pager therefore
        // starts at index 1.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> pixel(page(viewer)) == colour(39));
        assertEquals(address() + "/images/wall39.png", shown(viewer).imageUrl); // the full picture
        waitFor(() -> views(39) == before + 1);

        View header = viewer.findViewById(R.id.had), bottom = viewer.findViewById(R.id.bottom);
        // Each tap on the picture toggles both the header and the bottom bar between GONE and
        // VISIBLE.
        page(viewer).performClick();
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        page(viewer).performClick();
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // Item 2 is the next, older wallpaper, 38.
        pager.setCurrentItem(2);
        waitFor(() -> pixel(page(viewer)) == colour(38));
    }

    @Test
    public void categoryViewerShowsTappedWallpaperCountsViewAndSwipes() {
        int before = views(37);
        FinalOpenImageActivity viewer = openFromAlbum1(2); // second wallpaper of album 1: 37
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> pixel(page(viewer)) == colour(37));
        assertEquals(address() + "/images/wall37.png", shown(viewer).imageUrl);
        waitFor(() -> views(37) == before + 1);

        pager.setCurrentItem(2);
        waitFor(() -> pixel(page(viewer)) == colour(36));

        // the user turns the device: the viewer and its page are made again
        FinalOpenImageActivity turned = Robolectric.buildActivity(FinalOpenImageActivity.class, viewer.getIntent()).setup().recreate().get();
        waitFor(() -> pixel(page(turned)) == colour(37));
    }

    @Test
    public void aDownloadFromAServerThatIsDownIsReportedAsFailed() throws Exception {
        // The only picture in this one-item list points at a server that has stopped.
        WallpaperInfo item = new WallpaperInfo(false);
        item.setName("37");
        item.setThumbUrl(down() + "/images/wall37.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalOpenImageActivity.class)
                .putExtra("Type", "CategoryType").putExtra("arraylist", new ArrayList<>(List.of(item)));
        failsAndSharesNothing(Robolectric.buildActivity(FinalOpenImageActivity.class, intent).setup().get());
    }

    /** The trending viewer pages over GlobalClass.wallpapers, which the trending grid fills. */
    @Test
    public void trendingViewerOpensTheTappedWallpaperAfterAReturnAndWhileTheNextPageLoads() {
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView earlier = left.get().findViewById(R.id.recyclerview);
        waitFor(() -> earlier.getChildCount() > 3);
        // GlobalClass.wallpapers is static and is not cleared here, so the second MainActivity
        // starts with the list the first one filled.
        left.pause().stop().destroy(); // the user leaves the app, then starts it again

        RecyclerView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerview);
        waitFor(() -> grid.getChildCount() > 3);
        grid.scrollBy(0, 100000);
        waitFor(() -> grid.getAdapter().getItemCount() > 20);
        // The second scroll requests page 3, so the tap below opens the viewer while the list is
        // still growing.
        grid.scrollBy(0, 100000); // page 3 is on its way
        grid.findViewHolderForAdapterPosition(19).itemView.performClick(); // the 19th wallpaper: 22
        FinalOpenImageActivity viewer = follow(FinalOpenImageActivity.class);
        // A size of at least 30 shows that page 3 arrived while the viewer kept showing wallpaper
        // 22.
        waitFor(() -> pixel(page(viewer)) == colour(22) && GlobalClass.wallpapers.size() >= 30);
    }

    @Test
    public void actionsActOnThePageShownAfterASwipe() throws Exception {
        // Child 1 is the newest wallpaper, 40, and the bundled array holds one drawable. The swipe
        // to item 1 then shows 39.
        FinalOpenImageActivity trending = openFromTrending(1, new int[]{R.drawable.placeholder_wall});
        ((ViewPager) trending.findViewById(R.id.pager)).setCurrentItem(1);
        actsOnPicture(trending, 39);

        // the bundled-image save and the text share
        trending.findViewById(R.id.rel_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        // The file saved from the bundled drawable is read back, and bytes 1 to 3 of a PNG
        // signature spell "PNG".
        byte[] png = Files.readAllBytes(newest(new File(FinalOpenImageActivity.savePath)).toPath());
        assertEquals("PNG", new String(png, 1, 3));
        trending.findViewById(R.id.rel_share).performClick();
        Intent chooser = shadowOf(trending).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Here is the share content body", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        FinalOpenImageActivity category = openFromAlbum1(1);
        ((ViewPager) category.findViewById(R.id.pager)).setCurrentItem(2);
        actsOnPicture(category, 36);
    }

    private static FinalOpenImageActivity openFromAlbum1(int child) {
        OpenImageActivity album = Robolectric.buildActivity(OpenImageActivity.class, CategoryTest.album("1", "Nature")).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        // The grid must have laid out more children than the index before that child can be
        // tapped.
        waitFor(() -> grid.getChildCount() > child);
        grid.getChildAt(child).performClick();
        return follow(FinalOpenImageActivity.class);
    }

    /** Opens the trending tab, taps the grid's child and opens the viewer it asks for. */
    private static FinalOpenImageActivity openFromTrending(int child, int[] bundled) {
        GlobalClass.wallpapers.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getChildCount() > child);
        grid.getChildAt(child).performClick();
        Intent intent = started(FinalOpenImageActivity.class);
        // A null bundled leaves the intent exactly as the tap started it.
        if (bundled != null) {
            intent.putExtra("array", bundled);
        }
        return Robolectric.buildActivity(FinalOpenImageActivity.class, intent).setup().get();
    }

    static <T extends Activity> T follow(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The activity intent started for cls; the list of started intents is left empty. */
    static Intent started(Class<?> cls) {
        Intent found = null;
        // Drains every intent started in the application and keeps the last one for cls; intents
        // for other classes are discarded. If none matches, the assertion fails.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                found = next;
            }
        }
        assertNotNull(found);
        return found;
    }

    /**
     * Download, Set wallpaper and Share, a user's second apart: each must use wallpaper id's full
     * picture. Returns the downloaded file.
     */
    static File actsOnPicture(Activity viewer, int id) throws Exception {
        // The download folder is named by the app_name string, under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), viewer.getString(R.string.app_name));
        // The app names its files by the clock second, so this pause gives each action its own
        // name and lets newest pick the file just written.
        pause();
        viewer.findViewById(R.id.download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        File saved = newest(dir);
        assertArrayEquals(fullImage(id), Files.readAllBytes(saved.toPath()));

        pause();
        WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);
        // Both bitmaps are captured before the click: the system bitmap must change, while the
        // lock bitmap must stay the very same object.
        Bitmap before = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap lock = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK);
        viewer.findViewById(R.id.wallpaper).performClick();
        waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != before);
        // Masking with 0xFFFFFF drops the alpha byte so the pixel matches colour's RRGGBB value.
        assertEquals(colour(id), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0) & 0xFFFFFF);
        assertSame(lock, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK)); // the home screen only

        pause();
        viewer.findViewById(R.id.share).performClick();
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Once the chooser is taken, the queue must be empty; a second entry would mean a
        // duplicate share.
        assertNull(shadowOf(viewer).getNextStartedActivity()); // one chooser
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(viewer.getPackageName() + ".easyphotopicker.fileprovider", stream.getAuthority());
        // the file the URI names (reading it through the provider leaves a descriptor this host cannot close)
        File shared = new File(Environment.getExternalStorageDirectory(), stream.getPath().substring("/external/".length()));
        assertArrayEquals(fullImage(id), Files.readAllBytes(shared.toPath()));
        return saved;
    }

    /** Download and Share while the picture's server is down: a failure, and nothing is shared. */
    static void failsAndSharesNothing(Activity viewer) {
        viewer.findViewById(R.id.download).performClick();
        // The latest dialog is the one the download click showed. The share step below waits on
        // the same dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.share).performClick();
        waitFor(() -> !dialog.isShowing());
        // Nothing may be started after Share while the server is down.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    /** The address of a server that has stopped. */
    static String down() throws Exception {
        // Port 0 lets the stub choose a free port, which is no longer served once the stub stops.
        ApiServer stopped = ApiServer.start(0);
        stopped.stop();
        return stopped.address();
    }

    /**
     * The server the app asks (api.server).
     */
    static String address() {
        return System.getProperty("api.server");
    }

    /** Wallpaper id's full picture as the server sends it. */
    static byte[] fullImage(int id) throws Exception {
        // The bytes come straight from the server, so the comparisons test what the app saved
        // against what it was sent.
        try (InputStream in = new URL(address() + "/images/wall" + id + ".png").openStream()) {
            return in.readAllBytes();
        }
    }

    /** A user's pause between two actions: the app names its files by the (real) clock's second. */
    private static void pause() throws InterruptedException {
        // Waits in 20 ms steps until the epoch second changes, so each call takes up to one
        // second.
        for (long second = System.currentTimeMillis() / 1000; System.currentTimeMillis() / 1000 == second; ) {
            Thread.sleep(20);
        }
    }

    static File newest(File dir) {
        File[] files = dir.listFiles();
        assertNotNull(files);
        // The greatest name, compared as text, is taken as the newest file, which relies on the
        // names sorting in the order they were written. An empty folder makes get() throw.
        return Arrays.stream(files).max(Comparator.comparing(File::getName)).get();
    }

    /** The page the viewer's pager shows. */
    static ImagePreviewFragment shown(Activity viewer) {
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Asks the adapter for the item at the current position; the cast requires that item to be
        // an ImagePreviewFragment.
        return (ImagePreviewFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The picture of the page shown, or null before its view exists. */
    static ImageView page(Activity viewer) {
        View view = shown(viewer).getView();
        return view == null ? null : view.findViewById(R.id.image);
    }

    /** The colour drawn at the middle of the view (RRGGBB), or -1 before it is laid out. */
    static int pixel(View view) {
        if (view == null || view.getWidth() == 0) {
            // -1 lies outside the 0 to 0xFFFFFF range of any RRGGBB value, so a colour comparison
            // stays false until the view is laid out.
            return -1;
        }
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // This reads the centre pixel: for a 1080 by 1920 view, the pixel at (540, 960).
        return shown.getPixel(view.getWidth() / 2, view.getHeight() / 2) & 0xFFFFFF;
    }

    /** The colour of wallpaper id's pictures, from the server's data. */
    static int colour(int id) {
        try {
            // Takes the first row that starts with the id, a tab and "wall", and parses its ninth
            // tab-separated field as a hexadecimal colour.
            return Files.lines(Path.of("stubs/server/data.tsv")).filter(l -> l.startsWith(id + "\twall"))
                    .map(l -> Integer.parseInt(l.split("\t")[8], 16)).findFirst().get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Wallpaper id's view count as the server gives it now (its latest list counts no view). */
    static int views(int id) {
        try {
            // Searches pages 1 to 4 of the latest list, which (per the comment above) adds no view
            // when fetched.
            for (int page = 1; page <= 4; page++) {
                String body = new String(new URL(address() + "/Admin/Hdwallpaper/api/api.php?method=latest_wallpaper&page=" + page).openStream().readAllBytes());
                JSONArray items = new JSONObject(body).getJSONArray("HD_WALLPAPER");
                for (int i = 0; i < items.length(); i++) {
                    if (items.getJSONObject(i).getString("id").equals("" + id)) {
                        return items.getJSONObject(i).getInt("total_views");
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Reached only when none of the four pages lists the id.
        throw new AssertionError("no wallpaper " + id);
    }
}
