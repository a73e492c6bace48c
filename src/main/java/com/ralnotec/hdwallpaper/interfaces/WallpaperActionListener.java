package com.ralnotec.hdwallpaper.interfaces;

/**
 * Handed to AppUtils by the screens that open items; the screens add nothing to it.
 */
public interface WallpaperActionListener {
}
