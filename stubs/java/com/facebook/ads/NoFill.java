// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers the "No fill" answer of a load. Like a real network answer it arrives later, posted to
 * the main looper, never from inside the load call.
 */
final class NoFill {
    private NoFill() {
    }

    static void post(Runnable report) {
        // A new Handler each time, so no looper is held across test sandboxes.
        new Handler(Looper.getMainLooper()).post(report);
    }
}
