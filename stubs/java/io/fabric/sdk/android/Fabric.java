// Stand-in for Fabric Crashlytics (discontinued; no registry serves it). Nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts kits. The stand-in only keeps the kits it was given. */
public final class Fabric {
    private static final List<Kit> KITS = new ArrayList<>();

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        synchronized (KITS) {
            KITS.addAll(Arrays.asList(kits));
        }
    }
}
