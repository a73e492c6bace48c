/*
 * Exercises the GIF details screen reached by searching and tapping a result: the page it opens
 * on, the counts and tags shown for the page in view, liking, rating, downloading, sharing and the
 * info sheet. open drives the search screen, keeps the tapped item's view count, and builds the
 * details activity from the intent the tap started, so ScreenSize.gifList holds the search results
 * throughout each test. Expected counts come from the stub API server's data. One test stops that
 * server to check that the screen keeps working. Small helpers read text, ratings and the snackbar
 * from the activity or from a dialog.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hdwallpaper.wallpaperapp.R;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.utils.FavoritesManager;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.ralnotec.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** J15: GIFsDetailsActivity, opened by tapping a GIF in the search results. */
public class GifDetailsTest extends AppTest {
    /**
     * The tapped item's views as the search list had them, read before the details screen starts,
     * so the two can be compared.
     */
    private String tappedViews;

    @Test
    public void showsTheTappedGifAndTheDetailsOfThePageShown() {
        GIFsDetailsActivity details = open("night", 1); // [112, 105]
        ViewPager pager = details.findViewById(R.id.vp_wall_details);
        // The pager opens at the tapped index.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> showsGif(pager, 1));
        waitFor(() -> text(details, R.id.tv_wall_details_downloads).equals("156")); // gif 105's downloads on the server
        // Views come from the tapped item's list value, while the downloads waited for above come
        // from the server.
        assertEquals(tappedViews, text(details, R.id.tv_wall_details_views));
        assertEquals("stars,twinkle,night", text(details, R.id.tv_wall_details_tags));
        assertEquals(Float.parseFloat(ScreenSize.gifList.get(1).getRating()), rating(details), 0.01f);

        View like = details.findViewById(R.id.button_wall_fav);
        like.performClick();
        // Liking adds only this page's GIF to the fav store, and a second click removes it,
        // leaving the store empty.
        assertEquals(List.of("105"), GifTabsTest.ids(new FavoritesManager(details).getWallpapers("fav", "")));
        like.performClick();
        assertTrue(new FavoritesManager(details).getWallpapers("fav", "").isEmpty());

        // Read before paging, so the comparison uses the first GIF's list value.
        String views = ScreenSize.gifList.get(0).getViews();
        pager.setCurrentItem(0);
        // Paging to 0 refreshes each detail to that GIF's own values.
        waitFor(() -> text(details, R.id.tv_wall_details_downloads).equals("33"));
        assertEquals(views, text(details, R.id.tv_wall_details_views));
        assertEquals("firework,party,night", text(details, R.id.tv_wall_details_tags));
        waitFor(() -> showsGif(pager, 0));
    }

    @Test
    public void serverDownWhilePagingKeepsTheScreen() throws Exception {
        GIFsDetailsActivity details = open("night", 1); // [112, 105]
        // The port is kept so the finally block can restart a server at the same address, even
        // when an assertion fails.
        int port = server.port();
        server.stop();
        try {
            ((ViewPager) details.findViewById(R.id.vp_wall_details)).setCurrentItem(0); // its downloads can't be had
            // Lets the pending background work finish, so the failed request has run before the
            // check.
            WallpaperDetailsTest.tasksDone();
            // Tags still follow the page while the server is down, so they do not depend on the
            // failed request.
            assertEquals("firework,party,night", text(details, R.id.tv_wall_details_tags));
        } finally {
            server = ApiServer.start(port);
        }
    }

    @Test
    public void ratingShowsTheEarlierOneSendsANewOneAndRefusesZeroAndRepeats() {
        // Fixes the device id that ratings are kept against, so the second dialog finds the rating
        // this test sent.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "gif-details-rater");
        GIFsDetailsActivity details = open("rain", 1); // [110, 103]
        WallpaperInfo gif = ScreenSize.gifList.get(1);
        float sum = Float.parseFloat(gif.getRating()) * Integer.parseInt(gif.getTotalRate());
        // The expected average adds the new 2-star vote to the old sum and rounds to half steps.
        // For example, 3.5 over 4 votes gives a sum of 14; (14 + 2) / 5 = 3.2, times 2 is 6.4,
        // rounded to 6, then halved to 3.0.
        float average = Math.round((sum + 2) / (Integer.parseInt(gif.getTotalRate()) + 1) * 2) / 2f; // the bar's 0.5 steps

        Dialog dialog = openRating(details);
        assertEquals("Rate this GIF", text(dialog, R.id.tv_rate_dialog));
        RatingBar stars = dialog.findViewById(R.id.rating_add);
        // Zero counts as no choice: submit only shows a toast, and the dialog stays open.
        stars.setRating(0);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        assertEquals("Please choose a rating first", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        stars.setRating(2);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        // The dialog closes once the request is done, and the snackbar text confirms that it
        // succeeded.
        waitFor(() -> !dialog.isShowing() && "Thanks for rating".equals(snackbar(details)));
        assertEquals(average, rating(details), 0.01f);

        Dialog again = openRating(details);
        // The second dialog shows the earlier rating in place of the prompt and the default stars.
        assertEquals("Thanks for rating", text(again, R.id.tv_rate_dialog));
        assertEquals(2f, ((RatingBar) again.findViewById(R.id.rating_add)).getRating(), 0.01f);
        ((RatingBar) again.findViewById(R.id.rating_add)).setRating(5);
        again.findViewById(R.id.button_submit_rating).performClick();
        waitFor(() -> !again.isShowing() && "You have already rated".equals(snackbar(details)));
        // A repeat submit is refused, so the average keeps the value from the first rating.
        assertEquals(average, rating(details), 0.01f);
    }

    @Test
    public void downloadShareAndInfoActOnThePageShown() throws Exception {
        // Granted up front, so the download writes without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GIFsDetailsActivity details = open("loop", 1); // [108, 102]
        String name = details.getString(R.string.app_name);
        // The saved file is named after the app and the id of the page shown, 102 here, inside a
        // folder named after the app on external storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + name, name + "_102.gif");
        details.findViewById(R.id.ll_download).performClick();
        waitFor(() -> "Download Succesfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.length() > 0);

        details.findViewById(R.id.ll_share).performClick();
        // The share intent is started asynchronously, so the test waits for it instead of reading
        // it at once.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's inner send intent carries a content URI for the downloaded file rather
        // than a file path.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertTrue(shared.getPath().endsWith(file.getName()));

        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(details.findViewById(R.id.ll_hideshow));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        // Each info click moves the sheet one step from collapsed: first expanded, then hidden,
        // then collapsed again.
        for (int state : new int[]{BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED}) {
            shadowOf(details).clickMenuItem(R.id.menu_info);
            waitFor(() -> sheet.getState() == state);
        }
    }

    /** Searches as a user does and taps the result at pos, following the app to the details. */
    private GIFsDetailsActivity open(String term, int pos) {
        SearchGIFActivity search = GifSearchTest.search(term);
        // Kept before the details screen exists, so the views it shows can be compared with the
        // list value.
        tappedViews = search.items.get(pos).getViews();
        ((androidx.recyclerview.widget.RecyclerView) search.findViewById(R.id.rv_wall_by_cat))
                .findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.iv_wall).performClick();
        // Built from the exact intent the tap recorded, so its extras are the ones the app itself
        // set.
        return Robolectric.buildActivity(GIFsDetailsActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    /** The page in view shows the GIF at pos through a Fresco controller for its address. */
    private static boolean showsGif(ViewPager pager, int pos) {
        pager.computeScroll(); // steps a swipe's scroll, as drawn frames would
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            SimpleDraweeView gif = page.findViewById(R.id.imagegif);
            // Only the child whose left edge matches the current scroll is in view; the other
            // children are neighbouring pages the pager keeps.
            if (page.getLeft() == pager.getScrollX() && gif.getController() instanceof PipelineDraweeController) {
                // Matches only if that page's controller requests the same URI as a controller
                // built for the expected GIF's address.
                return ((PipelineDraweeController) gif.getController()).isSameImageRequest(Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(ScreenSize.gifList.get(pos).getImageUrl())).build());
            }
        }
        // Also false while no page in view has a pipeline controller yet, so the surrounding wait
        // keeps polling.
        return false;
    }

    private static Dialog openRating(GIFsDetailsActivity details) {
        details.findViewById(R.id.ll_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> text(dialog, R.id.tv_rate_dialog).length() > 0); // this device's earlier rating has come
        return dialog;
    }

    private static String snackbar(GIFsDetailsActivity details) {
        TextView text = details.findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when no snackbar is showing, which the equals checks above treat as no match.
        return text == null ? null : text.getText().toString();
    }

    private static float rating(GIFsDetailsActivity details) {
        return ((RatingBar) details.findViewById(R.id.rating_wall_details)).getRating();
    }

    private static String text(GIFsDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
