/*
 * Shows a four-tab screen of wallpaper lists, with a banner ad and a search field in the toolbar.
 * A FragmentPagerAdapter supplies the tabs: pages 0 to 2 are WallpaperTabFragment and page 3 is
 * WallpaperFragment. The pager and TabLayout are linked in both directions, and the screen opens
 * on the tab given in the "pos" extra. A submitted search is stored in ScreenSize.searchItem and
 * SearchWallActivity is started.
 */
package com.ralnotec.hdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.PageTransformer;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.google.android.material.tabs.TabLayout;
import com.hdwallpaper.wallpaperapp.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WallpaperActivity extends AppCompatActivity {

    int position;//starting position of tabs
    AppUtils appUtils;
    LinearLayout adLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        appUtils=new AppUtils(this);
        appUtils.styleWindow(getWindow());
        appUtils.prepareWindow(getWindow());

        // With getCount fixed at 4, "pos" is expected to be 0 to 3.
        position=getIntent().getIntExtra("pos",0);
        adLayout=(LinearLayout)findViewById(R.id.ll_ad_wall);
        // Fills the ad container at creation; any later ad refresh depends on AppUtils.
        appUtils.showBannerAd(adLayout);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_wallpaper);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        // With only four pages, this keeps every tab fragment alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
        // The true argument makes the pager draw its pages in reverse order while the custom
        // transformer animates them.
        mViewPager.setPageTransformer(true,new PageTransformer());

        // The adapter is set after the offscreen limit and the transformer, so the first pages are
        // built with both in place.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The two listeners below link both ways: swiping moves the tab indicator, and tapping a
        // tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Called after both listeners are attached, so the starting tab is shown as selected too.
        mViewPager.setCurrentItem(position);
    }

    SearchView.OnQueryTextListener queryListener=new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // A submitted query is stored in ScreenSize.searchItem and opens
            // SearchWallActivity.
            ScreenSize.searchItem=s;
            Intent srchIntent=new Intent(WallpaperActivity.this,SearchWallActivity.class);
            startActivity(srchIntent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves text changes to the SearchView's default handling.
            return false;
        }
    };

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchMenu=menu.findItem(R.id.menu_search);
        // The search icon sits in the toolbar when there is room and expands into a text field
        // when tapped.
        searchMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView=(SearchView)menu.findItem(R.id.menu_search).getActionView();
        // Connects the field to the listener above, which handles submitting a query.
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            // The up arrow acts as a back press; other items go to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * FragmentPagerAdapter keeps the fragments it has created in the FragmentManager. getItem is
     * called only for a position that has no fragment yet.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // The last page lists the liked wallpapers.
            return position == 3 ? WallpaperFragment.newInstance(position) : WallpaperTabFragment.newInstance(position);
        }
        @Override
        public int getCount() {
            // Changing this count means also changing the position == 3 check in getItem and the
            // offscreen limit of 3 set in onCreate.
            return 4;
        }
    }
}
