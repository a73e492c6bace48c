/*
 * Feeds a fragment pager one full-screen preview for each entry of whichever list dataType names.
 * The constructor takes five lists and a type string, and getCount and getItem both branch on that
 * string, so they must agree on which list is live. Each page is an ImagePreviewFragment built
 * from two strings of the selected entry plus the type. FragmentStatePagerAdapter creates and
 * drops these fragments as the user swipes.
 */
package com.ralnotec.hdwallpaper;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class WallpaperPagerAdapter extends FragmentStatePagerAdapter {

    Context context;
    private ArrayList<WallpaperInfo> categoryList;
    private ArrayList<NameUrlEntry> latestList;
    private ArrayList<NameUrlHolder> mostViewedList;
    private ArrayList<NameUrlRecord> mostRatedList;
    private ArrayList<WallpaperRecord> allList;
    /**
     * Expected to be one of "CategoryType", "AllDataType", "LatestDataType", "MostViewedDataType"
     * or "MostRatedDataType"; equals() is case-sensitive.
     */
    String dataType;

    /**
     * Set to true when a refresh is wanted; the next count query clears it and calls notifyDataSetChanged() once.
     */
    private boolean pendingRefresh = false;

    public WallpaperPagerAdapter(FragmentManager fm,
                                 Context context,
                                 ArrayList<WallpaperInfo> categoryList,
                                 ArrayList<NameUrlEntry> latestList,
                                 ArrayList<NameUrlHolder> mostViewedList,
                                 ArrayList<NameUrlRecord> mostRatedList,
                                 ArrayList<WallpaperRecord> allList,
                                 String dataType) {
        super(fm);
        this.context = context;
        this.categoryList = categoryList;
        this.latestList = latestList;
        this.mostViewedList = mostViewedList;
        this.mostRatedList = mostRatedList;
        // A copy is made, so later changes to the caller's list do not change this pager's count
        // or pages; the other four lists are held by reference.
        this.allList = new ArrayList<>(allList);
        this.dataType = dataType;
        System.out.println("Arraylist=====>>>>"+categoryList);
    }

    @Override
    public int getCount() {
        // The flag is cleared before notifyDataSetChanged(), so a getCount() call made again
        // during the notification does not notify a second time.
        if (pendingRefresh) {
            pendingRefresh = false;
            notifyDataSetChanged();
        }
        ArrayList<?> list;

        // CategoryType and any unrecognized type both count categoryList; a null dataType throws
        // here.
        if (!dataType.equals("CategoryType")) {
            if (dataType.equals("AllDataType")) {
                list = allList;
            } else if (dataType.equals("LatestDataType")) {
                list = latestList;
            } else if (dataType.equals("MostViewedDataType")) {
                list = mostViewedList;
            } else if (dataType.equals("MostRatedDataType")) {
                list = mostRatedList;
            } else {
                list = categoryList;
            }
        } else {
            list = categoryList;
        }
        return list.size();
    }



    @Override
    public Fragment getItem(int position) {

        System.out.println("FinalPosition===>>>>>>>+++>>.>:>>"+GlobalState.index);
        System.out.println("position===>>>>>>>+++>>.>:>>"+position);

        // In each branch the loop stops at index == position, so the page is the entry at that
        // position; the Latest, MostViewed and MostRated branches pass the name first and then the
        // URL.
        int index = 0;
        if(dataType.equals("CategoryType"))
        {
            for (;index <= categoryList.size();index++) {
                if (index == position) {
                    System.out.println("fffffff==========>>>>>>>"+categoryList.get(position).getThumbUrl());
                    // Category entries pass thumb URL then name, while the All type passes the
                    // full image then thumbnail, so the argument meaning differs by type.
                    return  new ImagePreviewFragment(context, categoryList.get(position).getThumbUrl(),categoryList.get(position).getName(),dataType);
                }
            }
        }
        else if(dataType.equals("AllDataType"))
        {
            for (;index <= allList.size();index++) {
                if (index == position) {
                    System.out.println("fffffff==========>>>>>>>"+allList.get(position).getMovieId());
                    return  new ImagePreviewFragment(context, allList.get(position).getName(),allList.get(position).getThumbnail(),dataType);
                }
            }
        }
        else if(dataType.equals("LatestDataType"))
        {
            for (;index <= latestList.size();index++) {
                if (index == position) {
                    System.out.println("fffffff==========>>>>>>>"+latestList.get(position).getName());
                    return  new ImagePreviewFragment(context, latestList.get(position).getName(),latestList.get(position).getUrl(),dataType);
                }
            }
        }
        else if(dataType.equals("MostViewedDataType"))
        {
            for (;index <= mostViewedList.size();index++) {
                if (index == position) {
                    System.out.println("fffffff==========>>>>>>>"+mostViewedList.get(position).getName());
                    return  new ImagePreviewFragment(context, mostViewedList.get(position).getName(),mostViewedList.get(position).getUrl(),dataType);
                }
            }
        }
        else if(dataType.equals("MostRatedDataType"))
        {
            for (;index <= mostRatedList.size();index++) {
                if (index == position) {
                    System.out.println("fffffff==========>>>>>>>"+mostRatedList.get(position).getName());
                    return  new ImagePreviewFragment(context, mostRatedList.get(position).getName(),mostRatedList.get(position).getUrl(),dataType);
                }
            }
        }
        // Reached only when dataType matches none of the five branches.
        return null;
    }

}
