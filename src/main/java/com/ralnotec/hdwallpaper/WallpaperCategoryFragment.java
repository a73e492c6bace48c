/*
 * Shows one sorted wallpaper list in a two-column grid that asks for the next page as the user
 * scrolls. The "pos" argument picks the sort: 0 latest, 1 most viewed, 2 top rated, each with the
 * current page number added to its base URL. onCreateView starts the first load if the page is
 * already visible, or setUserVisibleHint starts it when the page becomes visible later, and
 * dataLoaded keeps this to one start per view. Each non-empty page from WallpaperLoadTask is added
 * to the wallpapers list. setupAdapter then builds the grid's adapter for the first load and only
 * notifies it after a load-more, while an empty page or no network stops paging.
 */
package com.ralnotec.hdwallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnotec.hdwallpaper.adapter.WallpaperLoadAdapter;
import com.ralnotec.hdwallpaper.interfaces.CategoryLoadCallback;
import com.ralnotec.hdwallpaper.interfaces.ClickListener;
import com.ralnotec.hdwallpaper.interfaces.WallpaperActionListener;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.task.WallpaperLoadTask;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.EndlessScrollListener;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.hdwallpaper.wallpaperapp.R;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class WallpaperCategoryFragment extends Fragment {

    /**
     * Sort index from "pos"; only 0, 1 and 2 lead to a request.
     */
    int sortType;
    WallpaperActionListener listener;
    /**
     * Next page to request. It starts at 1 for each view and grows only when a non-empty page
     * arrives.
     */
    int page = 1;

    TextView emptyView;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    WallpaperLoadAdapter adapter;
    ArrayList<WallpaperInfo> wallpapers;
    /**
     * Checks network state and opens a tapped item.
     */
    AppUtils loader;
    WallpaperLoadTask loadTask;
    /**
     * allLoaded stops paging. forceRefresh makes setupAdapter notify instead of rebuild.
     * dataLoaded guards against loading twice into one view.
     */
    Boolean allLoaded = false, forceRefresh = false, dataLoaded = false, userVisible = false;

    public WallpaperCategoryFragment() {
    }

    /**
     * Stores the sort index under "pos", which onCreateView reads back.
     */
    public static WallpaperCategoryFragment newInstance(int p) {
        WallpaperCategoryFragment fragment = new WallpaperCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("pos", p);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        sortType = getArguments().getInt("pos");

        // An anonymous listener that overrides nothing, passed only to AppUtils.
        listener = new WallpaperActionListener() {
        };
        loader = new AppUtils(getActivity(), listener);

        // A new view starts from an empty list, so paging starts over from page 1 with it.
        wallpapers = new ArrayList<>();
        page = 1;
        allLoaded = forceRefresh = dataLoaded = false;
        progressBar = view.findViewById(R.id.pb_wall);
        emptyView = view.findViewById(R.id.tv_empty_wall);

        recyclerView = view.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer row spans both columns and each wallpaper takes one. This reads the
                // adapter field, the adapter that the grid is showing.
                if (adapter.isFooterPosition(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page argument is not used; the page field decides what is fetched.
                if (!allLoaded) {
                    // Posting with no delay runs the load after the scroll callback returns, on
                    // this thread's Looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // From now on setupAdapter only notifies the existing adapter about
                            // the longer list.
                            forceRefresh = true;
                            loadWallpapers();
                        }
                    }, 0);
                } else {
                    // Nothing is left to fetch, so the loading footer is removed.
                    adapter.hideFooter();
                }
            }
        });

        if (userVisible && !dataLoaded) {
            loadWallpapers();
            dataLoaded = true;
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Kept so onCreateView can start the load if the page became visible before its view
        // existed.
        this.userVisible = isVisibleToUser;
        // isAdded keeps the load from starting while the fragment is not attached.
        if (isVisibleToUser && isAdded() && !dataLoaded) {
            loadWallpapers();
            dataLoaded = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadWallpapers() {
        if (loader.isNetworkAvailable()) {
            loadTask = new WallpaperLoadTask(new CategoryLoadCallback() {
                @Override
                public void onEnd(String url, ArrayList<WallpaperInfo> ws) {
                    // The result can arrive after the fragment has left its activity; the views
                    // are then left alone.
                    if (getActivity() == null) return;
                    // An empty page ends paging. The empty message shows only if nothing was
                    // loaded before.
                    if (ws.size() == 0) {
                        progressBar.setVisibility(View.GONE);
                        updateEmptyState();
                        allLoaded = true;
                        try {
                            if (adapter != null)
                                adapter.hideFooter();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // For example, once page 1 arrives, page becomes 2 and the next load asks for
                    // the base URL followed by 2.
                    page++;
                    wallpapers.addAll(ws);
                    progressBar.setVisibility(View.INVISIBLE);
                    setupAdapter();
                }

                @Override
                public void onStart() {
                    // The spinner shows only while the first page loads; later pages load without
                    // it.
                    if (wallpapers.size() == 0)
                        progressBar.setVisibility(View.VISIBLE);
                }
            });

            // Any other sortType issues no request.
            if (sortType == 0)
                loadTask.execute(ScreenSize.LATEST_CATEGORY_URL + page);
            else if (sortType == 1)
                loadTask.execute(ScreenSize.MOST_VIEWED_CATEGORY_URL + page);
            else if (sortType == 2)
                loadTask.execute(ScreenSize.TOP_RATED_CATEGORY_URL + page);
        } else {
            // With no network the current list, which may be empty, is shown and paging stops, so
            // nothing more is requested for this view.
            setupAdapter();
            allLoaded = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setupAdapter() {
        // Without forceRefresh a new adapter is built on the current list and wrapped so that
        // items scale in over 500 ms with a slight overshoot, only when they first appear. With
        // it, the existing adapter is only told that the list changed.
        if (!forceRefresh) {
             adapter = new WallpaperLoadAdapter(getActivity(), wallpapers, new ClickListener() {
                @Override
                public void onItemClick(int position) {
                    loader.openItem(position, wallpapers);
                }
            });
            AnimationAdapter animatedAdapter = new ScaleInAnimationAdapter(adapter);
            animatedAdapter.setFirstOnly(true);
            animatedAdapter.setDuration(500);
            animatedAdapter.setInterpolator(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animatedAdapter);
            updateEmptyState();
        } else adapter.notifyDataSetChanged();
    }

    /**
     * Exactly one of the message and the grid is visible: the message when the list is empty, the
     * grid otherwise.
     */
    private void updateEmptyState() {
        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
