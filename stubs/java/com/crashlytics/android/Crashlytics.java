// Stand-in for Fabric Crashlytics (discontinued; no registry serves it). Nothing is reported anywhere.
package com.crashlytics.android;

import android.util.Log;
import com.crashlytics.android.core.CrashlyticsCore;
import io.fabric.sdk.android.Kit;

/** The Crashlytics kit. log() writes to the Android log only. */
public class Crashlytics extends Kit {
    private final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** Writes msg to the Android log at the given priority (Log.VERBOSE .. Log.ASSERT). */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    /** Builds a {@link Crashlytics} kit; without core(...) it gets a default core. */
    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
