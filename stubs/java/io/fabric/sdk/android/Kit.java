// Stand-in for Fabric Crashlytics (discontinued; no registry serves it). Nothing is reported anywhere.
package io.fabric.sdk.android;

/** A component handed to {@link Fabric#with}. */
public abstract class Kit {
}
