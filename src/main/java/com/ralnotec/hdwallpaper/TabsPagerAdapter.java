/*
 * Supplies a two-page pager: titles sets the page count and labels, and getItem builds a new
 * fragment for each position.
 */
package com.ralnotec.hdwallpaper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class TabsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    String[] titles = {"Tranding", "categories"};

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                return new WallpaperListFragment();
            case 1:
                return new CategoryFragment();
        }
        // Only positions 0 and 1 get a fragment; getCount keeps the pager from asking for any
        // other position.
        return null;
    }

}
