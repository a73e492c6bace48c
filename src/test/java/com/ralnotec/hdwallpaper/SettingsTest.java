/*
 * Checks the notification switch on the settings screen. Each notificationSwitch call builds a
 * fresh SettingActivity, so a choice clicked in one instance must be shown by the next: on at
 * first, off after one click, on again after a second.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.hdwallpaper.wallpaperapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {
    private static Switch notificationSwitch() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_noti);
    }

    @Test
    public void notificationSwitchShowsAndStoresTheChoice() {
        Switch first = notificationSwitch();
        assertTrue(first.isChecked());
        first.performClick();

        Switch second = notificationSwitch();
        assertFalse(second.isChecked());
        second.performClick();

        assertTrue(notificationSwitch().isChecked());
    }
}
