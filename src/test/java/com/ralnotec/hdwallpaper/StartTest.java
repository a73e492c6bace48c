/*
 * Launches SplashActivity with the launcher's intent and checks two effects: the grid cell size it
 * stores in ScreenSize, and its delayed start of MainActivity. The expected width repeats the
 * formula from display metrics: two columns share the screen width after three 3 dp gaps. The
 * height is 1.44 times the width.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralnotec.hdwallpaper.utils.ScreenSize;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTest {
    @Test
    public void launcherShowsSplashThenMainScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        int width = splash.getResources().getDisplayMetrics().widthPixels;
        float padding = 3 * splash.getResources().getDisplayMetrics().density;
        // Example: width 480 at density 1.5 gives padding 4.5, so (480 - 13.5) / 2 = 233.25,
        // truncated to 233. The height is then (int)(233 * 1.44) = 335.
        assertEquals((int) ((width - padding * 3) / 2), ScreenSize.columnWidth);
        assertEquals((int) (ScreenSize.columnWidth * 1.44), ScreenSize.columnHeight);

        // Nothing has started at 1400 ms, but MainActivity has started by 1600 ms, so the splash
        // delay lies in that window and the splash finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
