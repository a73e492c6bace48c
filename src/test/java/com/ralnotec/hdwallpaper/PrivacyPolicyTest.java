/*
 * Opens the privacy policy screen and checks that its web view loaded the policy page from the
 * test server's address, and that tapping the header finishes the activity.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.hdwallpaper.wallpaperapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PrivacyPolicyTest extends AppTest {
    @Test
    public void loadsThePolicyPageFromTheServerAndHeaderCloses() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        String url = shadowOf((WebView) policy.findViewById(R.id.webivew11)).getLastLoadedUrl();
        assertEquals(server.address() + "/Privacy_policy/Hdwallpaper/privacy_policy.html", url);

        policy.findViewById(R.id.had).performClick();
        assertTrue(policy.isFinishing());
    }
}
