/*
 * Checks the main screen online and offline. Online, it hides the no-internet panel, shows two
 * tabs, opens and shuts the drawer from one button, and asks for storage write permission.
 * Offline, it shows the panel and adds no tabs. settled is shared with DrawerTest, to step the
 * drawer's animation inside wait conditions.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;
import com.hdwallpaper.wallpaperapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {
    @Test
    public void onlineShowsTabsDrawerAndAsksForStorage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.rel_nointernet).getVisibility());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals("Tranding", tabs.getTabAt(0).getText().toString());
        assertEquals("categories", tabs.getTabAt(1).getText().toString());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.ll_drawer).performClick();
        waitFor(() -> settled(drawer) && drawer.isDrawerOpen(Gravity.START));
        // The same button closes the drawer while it is open.
        main.findViewById(R.id.ll_drawer).performClick();
        waitFor(() -> settled(drawer) && !drawer.isDrawerVisible(Gravity.START));

        // Only the first permission of the last request is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Robolectric draws no frames, so this steps the drawer's slide as each drawn frame would.
     */
    static boolean settled(DrawerLayout drawer) {
        // Always returns true, so it can lead an && in a wait condition while only its side effect
        // matters.
        drawer.computeScroll();
        return true;
    }

    @Test
    public void offlineShowsTheNoInternetPanel() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_nointernet).getVisibility());
        // No tabs are added while offline.
        assertFalse(((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount() > 0);
    }
}
