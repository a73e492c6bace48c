// Stand-in for Facebook Audience Network (com.facebook.ads). The 6.x SDK the app is written against is not
// served by the registries here, and ads are not rebuilt: every load reports "No fill".
package com.facebook.ads;

/** Why a load failed. The stand-in only ever reports {@link #NO_FILL}. */
public class AdError {
    /** The answer to every load: no ad is available. */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError: " + errorMessage;
    }
}
