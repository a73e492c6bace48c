package com.ralnotec.hdwallpaper.interfaces;

/**
 * Told which grid position was tapped.
 */
public interface ClickListener {
    void onItemClick(int position);
}
