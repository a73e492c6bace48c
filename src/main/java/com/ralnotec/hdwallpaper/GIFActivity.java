/*
 * Shows GIF categories as four swipeable pages under tabs, with a banner ad and a search action.
 * The pager and tab layout each listen to the other, so swiping and tapping stay in step.
 * Submitting a search hands the query to SearchGIFActivity through a static field.
 */
package com.ralnotec.hdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.google.android.material.tabs.TabLayout;
import com.hdwallpaper.wallpaperapp.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GIFActivity extends AppCompatActivity {
    AppUtils helper;
    LinearLayout adContainer;
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        // The window is prepared and styled right after the content view is set, before the ad and
        // toolbar are set up.
        helper= new AppUtils(this);
        helper.prepareWindow(getWindow());
        helper.styleWindow(getWindow());
        adContainer =(LinearLayout)findViewById(R.id.ll_ad_gif);
         helper.showBannerAd(adContainer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_gifs);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Turns on the up arrow, which onOptionsItemSelected turns into a back press.
        actionBar.setDisplayHomeAsUpEnabled(true);


        GifPagerAdapter gifPagerAdapter = new GifPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.container_gifs);
        viewPager.setAdapter(gifPagerAdapter);
        // With four pages, a limit of 3 keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(3);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_gifs);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves typing to the default behaviour, so only a submitted query
            // acts.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Every submitted query starts a new SearchGIFActivity. The intent carries no
            // extra, so the text is passed only through this static field.
            ScreenSize.searchItem =query;
            Intent intent = new Intent(GIFActivity.this,SearchGIFActivity.class);
            startActivity(intent);
            return true;
        }
    };
    /**
     * FragmentPagerAdapter keeps each page's fragment in the fragment manager, so getItem runs
     * only the first time a position is needed.
     */
    public class GifPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        GifPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The last page lists the liked GIFs.
            return position == 3 ? FavoriteFragment.newInstance(position) : WallpaperCategoryFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Pages 0 to 2 are passed to WallpaperCategoryFragment.newInstance and page 3 is the
            // favourites. Changing this count changes which positions are requested.
            return 4;
        }
    }

}
