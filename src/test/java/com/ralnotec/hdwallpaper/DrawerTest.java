/*
 * Drives MainActivity's navigation drawer as a user would and checks the intent each menu item
 * starts. tap opens the drawer from its toggle, fires one menu item, waits for the drawer to
 * close, and returns the next intent the shadow recorded, so each call consumes one started
 * activity. start must run before tap, since it builds the activity that every helper reads. The
 * second test installs a browser-only package setup before launch, so the rate item's web fallback
 * can be observed.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.hdwallpaper.wallpaperapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class DrawerTest extends AppTest {
    /**
     * Set by start; tap reads it, so start has to run first in every test.
     */
    private MainActivity main;

    /** Opens the drawer from its button, taps the item, and checks the drawer closed again. */
    private Intent tap(int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.ll_drawer).performClick();
        // The wait ends only once the drawer reports fully open, so the menu action never fires
        // mid-slide.
        waitFor(() -> MainActivityTest.settled(drawer) && drawer.isDrawerOpen(Gravity.START));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        waitFor(() -> MainActivityTest.settled(drawer) && !drawer.isDrawerVisible(Gravity.START));
        shadowOf(Looper.getMainLooper()).idle(); // the slide's end posts the drag helper's idle state
        // Null when the item started nothing, which the home item check below relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this the first tap would return the launch-time intent instead of the item's
        // own.
        shadowOf(main).clearNextStartedActivities(); // the storage permission request
    }

    @Test
    public void itemsOpenTheirTargetsAndCloseTheDrawer() {
        start();
        String pkg = main.getPackageName();

        Intent rate = tap(R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + pkg), rate.getData());

        Intent share = tap(R.id.nav_shareapp);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so type and text are checked on
        // the inner intent.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + pkg));

        Intent more = tap(R.id.nav_moreapp);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("play.google.com", more.getData().getHost());

        Intent privacy = tap(R.id.nav_priacy);
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(WallpaperActivity.class.getName(), tap(R.id.nav_wallpapers).getComponent().getClassName());
        assertEquals(GIFActivity.class.getName(), tap(R.id.nav_gifs).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(R.id.nav_settings).getComponent().getClassName());

        // Home starts no activity and leaves the main screen running.
        assertNull(tap(R.id.nav_home));
        assertFalse(main.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageWhenNoAppHandlesMarket() {
        // Only a browser is installed: market:// does not resolve, web addresses do.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The fake browser resolves only http and https view intents in the default category, so a
        // market: URI finds no handler.
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, web);
        start();
        // Turned on only after launch, so the launch itself is unaffected; from here, starting an
        // intent that nothing resolves throws ActivityNotFoundException instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent rate = tap(R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("play.google.com", rate.getData().getHost());
        assertEquals("/store/apps/details", rate.getData().getPath());
        assertEquals(main.getPackageName(), rate.getData().getQueryParameter("id"));
        // Only the web intent was recorded, because the failed market attempt left nothing to
        // read.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
