/*
 * Holds one process-wide mutable static int, index, starting at zero.
 */
package com.ralnotec.hdwallpaper;

public class GlobalState {
    public static int index=0;
}
