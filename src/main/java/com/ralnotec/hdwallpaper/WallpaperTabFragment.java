/*
 * Shows one sorted wallpaper list in a two-column grid that fetches more pages as the user
 * scrolls, and keeps a local copy to show offline. Online, "pos" 0, 1 or 2 picks the latest, most
 * viewed or top rated URL with the page number added. Every wallpaper received is also written to
 * the "latest" table of FavoritesManager, which only the latest sort clears before its first page.
 * Offline, the list is read back from that table in the matching order and paging stops.
 * setupAdapter either builds the grid's adapter or notifies it, always posted to the current
 * thread's queue.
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

import com.ralnotec.hdwallpaper.adapter.WallpaperListAdapter;
import com.ralnotec.hdwallpaper.interfaces.ClickListener;
import com.ralnotec.hdwallpaper.interfaces.LatestLoadCallback;
import com.ralnotec.hdwallpaper.interfaces.WallpaperActionListener;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.task.LatestWallpaperTask;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.EndlessScrollListener;
import com.ralnotec.hdwallpaper.utils.FavoritesManager;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.hdwallpaper.wallpaperapp.R;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class WallpaperTabFragment extends Fragment {

    /**
     * Sort index from "pos"; 0, 1 and 2 pick a sort, and any other value loads nothing when
     * online.
     */
    int sortType;
    WallpaperActionListener listener;
    /**
     * Next page to request. It starts at 1 for each view and grows only when a non-empty page
     * arrives.
     */
    int page = 1;

    //TextView
    TextView emptyView;

    //Progress bar
    ProgressBar progressBar;

    //Recycler View Object
    RecyclerView recyclerView;

    //Layout Manager
    GridLayoutManager gridLayoutManager;

    //Adapter, list for data, animation adapter
    WallpaperListAdapter adapter;
    ArrayList<WallpaperInfo> wallpapers;
    /**
     * The wrapper around adapter that the grid actually holds.
     */
    AnimationAdapter animatedAdapter;

    //AppUtils object
    AppUtils loader;
    LatestWallpaperTask loadTask;
    /**
     * Local store that gets every loaded wallpaper and supplies the list when offline.
     */
    FavoritesManager cache;

    /**
     * allLoaded stops further paging once an empty page or the offline list is seen. forceRefresh
     * switches setupAdapter from building a new adapter to only notifying the existing one.
     * dataLoaded makes sure the first load happens once for each view.
     */
    Boolean allLoaded = false, forceRefresh = false, dataLoaded = false, userVisible = false;

    public WallpaperTabFragment() {
    }

    /**
     * Stores the sort index under "pos", which onCreateView reads back.
     */
    public static WallpaperTabFragment newInstance(int sortType) {
        WallpaperTabFragment fragment = new WallpaperTabFragment();
        Bundle args = new Bundle();
        args.putInt("pos", sortType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // With no arguments, sortType stays 0, the latest sort.
        if (getArguments() != null)
            sortType = getArguments().getInt("pos");

        listener = new WallpaperActionListener() {
        };
        cache = new FavoritesManager(getActivity());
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
                // adapter field, the adapter the grid is showing.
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
                    // Posting with no delay runs the load after the scroll callback returns.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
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

        // Covers the case where setUserVisibleHint reported the page visible before this view
        // existed.
        if (userVisible && !dataLoaded) {
            loadWallpapers();
            dataLoaded = true;
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.userVisible = isVisibleToUser;
        // isAdded keeps the load from starting while the fragment is not attached.
        if (isVisibleToUser && isAdded() && !dataLoaded) {
            loadWallpapers();
            dataLoaded = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    //loading wallpapers from the server, or from the local cache when offline
    private void loadWallpapers() {
        if (loader.isNetworkAvailable()) {
            loadTask = new LatestWallpaperTask(new LatestLoadCallback() {
                @Override
                public void onEnd(String url, ArrayList<WallpaperInfo> ws) {
                    // The result can arrive after the fragment has left its activity; the views
                    // are then left alone.
                    if (getActivity() == null) return;
                    // An empty page ends paging for this view. The empty message shows only if
                    // nothing was loaded before.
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
                    // Pages of every sort are stored under "latest", so the offline list of any
                    // tab can include wallpapers loaded by another tab since the last clear.
                    for (int i = 0; i < ws.size(); i++)
                        cache.addWallpaper(ws.get(i), "latest");
                    // For example, once page 1 arrives, page becomes 2 and the next request ends
                    // in 2.
                    page++;
                    wallpapers.addAll(ws);
                    progressBar.setVisibility(View.INVISIBLE);
                    setupAdapter();
                }

                @Override
                public void onStart() {
                    if (wallpapers.size() == 0) {
                        // Only the latest sort empties the table, and only before its first page,
                        // so the table is rebuilt from fresh results; the other sorts just add to
                        // it.
                        if (sortType == 0)
                            cache.clearTable("latest");
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Any other sortType sends no request.
            if (sortType == 0)
                loadTask.execute(ScreenSize.LATEST_URL + page);
            else if (sortType == 1)
                loadTask.execute(ScreenSize.MOST_VIEWED_URL + page);
            else if (sortType == 2)
                loadTask.execute(ScreenSize.TOP_RATED_URL + page);
        } else {
            // Offline, all three tabs read the same "latest" table. Only the order key differs:
            // none, "views" or "rate". The list is a new one, so the adapter is built anew for it.
            forceRefresh = false;
            if (sortType == 0)
                wallpapers = cache.getWallpapers("latest", "");
            else if (sortType == 1)
                wallpapers = cache.getWallpapers("latest", "views");
            else if (sortType == 2)
                wallpapers = cache.getWallpapers("latest", "rate");
            // setupAdapter posts its work, so allLoaded and the progress bar below are set before
            // the adapter is built.
            setupAdapter();
            allLoaded = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setupAdapter() {
        // The work is posted with no delay, so it runs after the caller returns. wallpapers and
        // forceRefresh are read when the runnable runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // forceRefresh is reset only by a new view or the offline list. After the first
                // load-more, every later call only refreshes the adapter.
                if (!forceRefresh) {
                    adapter = new WallpaperListAdapter(getActivity(), wallpapers, new ClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Reads the wallpapers field at tap time, so after an offline reload
                            // the tap opens items from the new list.
                            loader.openItem(position, wallpapers);
                        }
                    });
                    animatedAdapter = new ScaleInAnimationAdapter(adapter);
                    animatedAdapter.setFirstOnly(true);
                    animatedAdapter.setDuration(500);
                    animatedAdapter.setInterpolator(new OvershootInterpolator(.9f));
                    recyclerView.setAdapter(animatedAdapter);
                    updateEmptyState();
                } else adapter.notifyDataSetChanged();
            }
        }, 0);
    }
    //update empty state...(if no data is there)
    private void updateEmptyState() {
        // Exactly one of the message and the grid is visible: the message when the list is empty,
        // the grid otherwise.
        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
