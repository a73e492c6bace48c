// Stand-in for Fabric Crashlytics (discontinued; no registry serves it). Nothing is reported anywhere.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

/** Crash-reporting core. It only holds its "disabled" setting. */
public class CrashlyticsCore extends Kit {
    private final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    /** Builds a {@link CrashlyticsCore}. */
    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
