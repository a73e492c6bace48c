/*
 * Tests WallPaperDetailsActivity, reached by searching a tag with WallpaperSearchTest's helpers
 * and tapping a result. It checks the panel's values for each page, likes stored in
 * FavoritesManager, that the screen keeps working when the server stops, the rating dialog, and
 * the download, share, set-wallpaper and info-sheet actions. assertShows waits on the downloads
 * text because that value comes from the server. The shows, rate and tasksDone helpers let tests
 * wait for a snackbar text, a dialog heading, or the background tasks to end.
 */
package com.ralnotec.hdwallpaper;

import static com.ralnotec.hdwallpaper.WallpaperSearchTest.results;
import static com.ralnotec.hdwallpaper.WallpaperSearchTest.search;
import static com.ralnotec.hdwallpaper.WallpaperTabsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hdwallpaper.wallpaperapp.R;
import com.like.LikeButton;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.FavoritesManager;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.ralnotec.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class WallpaperDetailsTest extends AppTest {
    /** Searches the tag, taps the result at position and opens the details it asks for. */
    static WallPaperDetailsActivity details(String tag, int count, int position) {
        SearchWallActivity s = search(tag);
        Intent intent = tap(s, results(s, count), position);
        return Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The details panel shows this wallpaper (values as the list carried them, downloads from the server). */
    static void assertShows(WallPaperDetailsActivity d, String views, String downloads, String tags, String rating) {
        // Downloads are waited on first; once they match, the other fields are checked at once.
        waitFor(() -> text(d, R.id.tv_wall_details_downloads).equals(downloads));
        // Views are compared after the same AppUtils.formatNumber formatting, not as raw digits.
        assertEquals(new AppUtils(d).formatNumber(Double.parseDouble(views)), text(d, R.id.tv_wall_details_views));
        assertEquals(tags, text(d, R.id.tv_wall_details_tags));
        // The 0.25 tolerance lets the bar round a rating to its step.
        assertEquals(Float.parseFloat(rating), ((RatingBar) d.findViewById(R.id.rating_wall_details)).getRating(), 0.25f);
    }

    /** A snackbar or any other view of the screen shows the text. */
    static boolean shows(View view, String text) {
        // isShown also requires every ancestor to be visible and attached, so hidden texts do not
        // count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void showsThePageTappedAndFollowsPagingAndLikes() {
        SearchWallActivity s = search("space");
        Intent intent = tap(s, results(s, 4), 1);
        // The entries are read before the activity is created, so the expected views are the
        // values the list carried.
        WallpaperInfo p1 = ScreenSize.wallpaperList.get(1), p2 = ScreenSize.wallpaperList.get(2);
        String views1 = p1.getViews(), views2 = p2.getViews();
        WallPaperDetailsActivity d = Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get();
        assertEquals("32", p1.getId());
        assertShows(d, views1, p1.getDownloads(), "space,planet,orbit", p1.getRating());

        ViewPager pager = d.findViewById(R.id.vp_wall_details);
        pager.setCurrentItem(2);
        assertShows(d, views2, p2.getDownloads(), "space,moon,night", p2.getRating());

        LikeButton like = d.findViewById(R.id.button_wall_fav);
        // Liking on page 2 stores id 29 only. Paging away and back must then reload the button's
        // state from the stored favourites.
        like.performClick();
        FavoritesManager favourites = new FavoritesManager(d);
        assertTrue(favourites.isFavorite("29"));
        assertFalse(favourites.isFavorite("32"));
        pager.setCurrentItem(1);
        assertFalse(like.isLiked());
        pager.setCurrentItem(2);
        assertTrue(like.isLiked());
        like.performClick();
        assertFalse(favourites.isFavorite("29"));
    }

    @Test
    public void serverDownWhilePagingKeepsTheScreen() throws Exception {
        WallPaperDetailsActivity d = details("snow", 2, 0);
        // The port is kept so the server can restart on the same address the app uses. Reassigning
        // server in finally gives later tests a live one.
        int port = server.port();
        server.stop();
        try {
            ((ViewPager) d.findViewById(R.id.vp_wall_details)).setCurrentItem(1); // its downloads can't be had
            // Lets the failed request finish and post its result, so the tags check runs after any
            // error handling.
            tasksDone();
            assertEquals("mountain,snow,peak", text(d, R.id.tv_wall_details_tags));
        } finally {
            server = ApiServer.start(port);
        }
    }

    /** Runs the main looper until the background tasks started so far have ended and posted their results. */
    static void tasksDone() {
        AtomicBoolean done = new AtomicBoolean();
        // The marker is queued on AsyncTask's serial executor behind the earlier tasks, so it runs
        // only after they do. Idling the looper then delivers their posted results.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingShowsTheEarlierOneSendsANewOneAndRefusesZeroAndRepeats() {
        // Fixes ANDROID_ID so that the second submit, refused below, comes from the same device id
        // as the first.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tests-b-rating");
        WallPaperDetailsActivity d = details("shapes", 1, 0);
        RatingBar bar = d.findViewById(R.id.rating_wall_details);
        // Zero stars before this device has rated.
        assertEquals(0f, bar.getRating(), 0f);

        Dialog dialog = rate(d, "Rate this wallpaper");
        ((RatingBar) dialog.findViewById(R.id.rating_add)).setRating(0);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        // A zero rating is refused with a toast, and the dialog stays open for another choice.
        assertEquals("Please choose a rating first", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.rating_add)).setRating(4);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        waitFor(() -> !dialog.isShowing() && shows(d.getWindow().getDecorView(), "Thanks for rating"));
        assertEquals(4f, bar.getRating(), 0f);

        // On reopening, the heading says this device has rated, and the dialog's bar is preloaded
        // with 4.
        Dialog again = rate(d, "Thanks for rating");
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.rating_add)).getRating(), 0f);
        ((RatingBar) again.findViewById(R.id.rating_add)).setRating(1);
        again.findViewById(R.id.button_submit_rating).performClick();
        waitFor(() -> !again.isShowing() && shows(d.getWindow().getDecorView(), "You have already rated"));
        // The repeat submit is refused, so the bar keeps the first rating of 4.
        assertEquals(4f, bar.getRating(), 0f);
    }

    /** Taps Rate and waits for the dialog to show the device's earlier rating, or the plea for one. */
    static Dialog rate(WallPaperDetailsActivity d, String heading) {
        d.findViewById(R.id.ll_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> ((TextView) dialog.findViewById(R.id.tv_rate_dialog)).getText().toString().equals(heading));
        return dialog;
    }

    @Test
    public void downloadShareAndSetActOnThePageShownAndInfoCyclesTheSheet() throws Exception {
        // Write permission is granted so the download can write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallPaperDetailsActivity d = details("snow", 2, 0);
        ((ViewPager) d.findViewById(R.id.vp_wall_details)).setCurrentItem(1);
        // The download of page 1 is expected under this name, which ends with the wallpaper id 9.
        File file = new File(Environment.getExternalStorageDirectory(), "HD Wallpaper/HD Wallpaper_9.png");
        d.findViewById(R.id.ll_download).performClick();
        waitFor(file::exists);

        d.findViewById(R.id.ll_share).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString().startsWith("content://"));
        // The shared stream is a content URI whose path ends with the same "_9.png" name.
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("_9.png"));

        // The lock bitmap is captured first so the check below can prove it was left untouched.
        Bitmap lock = shadowOf(WallpaperManager.getInstance(d)).getBitmap(WallpaperManager.FLAG_LOCK);
        shadowOf(d).clickMenuItem(R.id.menu_setwall);
        waitFor(() -> "Set Wallpaper Succesfully to Home Screen ".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shadowOf(WallpaperManager.getInstance(d)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertSame(lock, shadowOf(WallpaperManager.getInstance(d)).getBitmap(WallpaperManager.FLAG_LOCK)); // the home screen only

        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(d.findViewById(R.id.ll_hideshow));
        // Each Info menu click moves the sheet to the next state in this order: expanded, hidden,
        // collapsed.
        int[] cycle = {BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED};
        for (int state : cycle) {
            shadowOf(d).clickMenuItem(R.id.menu_info);
            waitFor(() -> sheet.getState() == state);
        }
    }
}
