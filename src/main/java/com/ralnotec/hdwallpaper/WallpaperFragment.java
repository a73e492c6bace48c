/*
 * Lists the wallpapers returned by FavoritesManager.getWallpapers() in a two-column grid, and
 * shows a text view instead when that list is empty. onCreateView creates the storage, the list,
 * the adapter and the views once. reload clears and refills the same list on onResume, and again
 * when setUserVisibleHint says the page became visible. updateEmptyState then switches between
 * grid and empty text. Tapping a cell hands its index and the current list to AppUtils.openItem.
 */
package com.ralnotec.hdwallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnotec.hdwallpaper.adapter.WallpaperAdapter;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.interfaces.ClickListener;
import com.ralnotec.hdwallpaper.utils.FavoritesManager;
import com.hdwallpaper.wallpaperapp.R;

import java.util.ArrayList;

public class WallpaperFragment extends Fragment {
    WallpaperAdapter adapter;
    com.ralnotec.hdwallpaper.utils.AppUtils actionHandler;
    GridLayoutManager layoutManager;
    com.ralnotec.hdwallpaper.interfaces.WallpaperActionListener listener;
    TextView emptyView;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    FavoritesManager wallpaperStorage;
    /**
     * Created in onCreateView and refilled in place by reload. The click handler reads the field
     * at tap time, so the index and the list it passes stay in step.
     */
    ArrayList<WallpaperInfo> wallpapers;


    /**
     * Puts i under "pos" in the arguments. onCreateView reads it back without using the value.
     */
    public static WallpaperFragment newInstance(int i) {
        WallpaperFragment fragment = new WallpaperFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Exactly one of the two views ends up visible: the empty text for a size of 0, the grid
     * otherwise. It relies on emptyView, recyclerView and wallpapers, so it can only run once
     * onCreateView has set them.
     */
    private void updateEmptyState() {
        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_wallpaper, viewGroup, false);
        getArguments().getInt("pos");
        this.listener = new com.ralnotec.hdwallpaper.interfaces.WallpaperActionListener() {
        };
        this.wallpaperStorage = new FavoritesManager(getActivity());
        this.actionHandler = new com.ralnotec.hdwallpaper.utils.AppUtils(getActivity(), this.listener);
        this.wallpapers = new ArrayList<>();

        this.wallpapers.addAll(this.wallpaperStorage.getWallpapers());

        this.progressBar = (ProgressBar) view.findViewById(R.id.pb_wall);
        // The wallpapers are read synchronously just above, so there is no wait to show a progress
        // bar for.
        this.progressBar.setVisibility(View.GONE);
        this.emptyView = (TextView) view.findViewById(R.id.tv_empty_wall);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_wall);
        this.recyclerView.setHasFixedSize(true);
        // Two columns per row.
        this.layoutManager = new GridLayoutManager(getActivity(), 2);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new WallpaperAdapter(getActivity(), this.wallpapers, new ClickListener() {
            @Override
            public void onItemClick(int i) {
                WallpaperFragment.this.actionHandler.openItem(i, wallpapers);
            }
        });

        jp.wasabeef.recyclerview.adapters.AnimationAdapter animationAdapter = new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(this.adapter);
        // Each cell animates only on its first appearance, not when scrolled back into view,
        // scaling in over 500 ms with a gentle overshoot (tension 0.9).
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
        this.recyclerView.setAdapter(animationAdapter);
        updateEmptyState();
        return view;
    }

    /**
     * Reads the favourites again, so likes given on the other pages or in the details show here.
     */
    private void reload() {
        // setUserVisibleHint may be called before onCreateView has created the adapter, list and
        // views. In that case nothing is loaded, and onCreateView does the first fill itself.
        if (this.adapter != null) {
            // The list is refilled rather than replaced, so the object given to the adapter in
            // onCreateView carries the new entries when notifyDataSetChanged is called.
            this.wallpapers.clear();
            this.wallpapers.addAll(this.wallpaperStorage.getWallpapers());
            this.adapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reload();
        }
    }

}
