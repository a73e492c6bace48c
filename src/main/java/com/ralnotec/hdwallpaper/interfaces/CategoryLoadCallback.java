package com.ralnotec.hdwallpaper.interfaces;

import com.ralnotec.hdwallpaper.items.WallpaperInfo;

import java.util.ArrayList;

/**
 * Told when a GIF list request starts and, with "true" or "false", when its items have arrived.
 */
public interface CategoryLoadCallback {
    void onStart();

    void onEnd(String result, ArrayList<WallpaperInfo> items);
}
