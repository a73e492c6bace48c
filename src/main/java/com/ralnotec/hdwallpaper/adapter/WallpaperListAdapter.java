/*
 * Lists WallpaperInfo items like the grid adapter, but adds one footer row holding a progress bar
 * after the last wallpaper. getItemCount reports one more than the list size, and isFooterPosition
 * marks the index equal to the list size, which getItemViewType maps to the progress type. The
 * footer's ProgressBar is stored when its holder is created, so hideFooter can hide it without a
 * holder. Binding also hides it when the list is empty. Image rows bind the same way as in the
 * grid adapter, and favourites go through FavoritesManager with a snackbar for each change.
 */
package com.ralnotec.hdwallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnotec.hdwallpaper.interfaces.ClickListener;
import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.FavoritesManager;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.hdwallpaper.wallpaperapp.R;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class WallpaperListAdapter extends RecyclerView.Adapter {
    /**
     * View types: 0 is the loading footer and 1 is a wallpaper cell.
     */
    private static final int ITEM_TYPE_PROGRESS = 0;
    private static final int ITEM_TYPE_IMAGE = 1;
    private ArrayList<WallpaperInfo> items;
    private Context context;
    private FavoritesManager favorites;
    private AppUtils appUtils;
    private ClickListener clickListener;
    /**
     * Set only in onCreateViewHolder for the footer type, so it stays null until a footer row has
     * been created.
     */
    private ProgressBar footerBar;

    public WallpaperListAdapter(Context context, ArrayList<WallpaperInfo> items, ClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.favorites = new FavoritesManager(context);
        this.appUtils = new AppUtils(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are images and position 3 is the footer.
        if (isFooterPosition(position)) {
            return ITEM_TYPE_PROGRESS;
        }
        return ITEM_TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type, including ITEM_TYPE_PROGRESS, gets the progress layout.
        if (viewType == ITEM_TYPE_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
            WallpaperViewHolder holder = new WallpaperViewHolder(view);
            return holder;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
        ProgressViewHolder holder = new ProgressViewHolder(view);
        // Keeping the bar here lets hideFooter reach it from outside the binding flow.
        footerBar = holder.progressBar;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof WallpaperViewHolder) {
            final WallpaperViewHolder holder = (WallpaperViewHolder) viewHolder;
            // Only image holders reach this branch, and their positions are always below
            // items.size(), so items.get cannot go out of range.
            holder.favButton.setLiked(favorites.isFavorite(items.get(position).getId()));
            holder.categoryText.setText(items.get(position).getCategory());
            // The view_wall overlay spans the cell width and 30% of its height, pinned to
            // the bottom. For example, a 526x757 cell gives 526x227.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenSize.columnWidth,
                    (int) (ScreenSize.columnHeight * 0.3));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.wallView.setLayoutParams(params);
            holder.wallImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.wallImage.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSize.columnWidth, ScreenSize.columnHeight));
            RequestCreator requestCreator = Picasso.get().load(items.get(position).getImageUrl());
            requestCreator.placeholder(R.drawable.placeholder_wall);
            requestCreator.into(holder.wallImage);
            holder.favButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    // A holder that has been removed, or whose data changes before the next
                    // layout, reports NO_POSITION, which is -1 and would make items.get throw.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    favorites.removeFavorite(items.get(holder.getAdapterPosition()).getId());
                    appUtils.showSnackBar(holder.rootLayout, context.getString(R.string.removed_from_fav));
                }

                @Override
                public void liked(LikeButton likeButton) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    favorites.addFavorite(items.get(holder.getAdapterPosition()));
                    appUtils.showSnackBar(holder.rootLayout, context.getString(R.string.added_to_fav));
                }
            });
            holder.wallImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so an item that moved since binding is
                    // still reported at its current index.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (getItemCount() == 1) {
            // Only the footer is left, so there is nothing more to load
            ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
        }
    }

    // One extra position for the loading footer
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the footer's id is always items.size().
        return position;
    }

    public boolean isFooterPosition(final int position) {
        // The footer is always the last position: with 10 items it sits at 10, and with none it
        // sits at 0.
        return position == items.size();
    }

    public void hideFooter() {
        // Hides the bar of this adapter's most recently created footer holder. Before any footer
        // has been inflated it is still null.
        footerBar.setVisibility(View.GONE);
    }

    /**
     * Static, because it uses nothing from the adapter, unlike WallpaperViewHolder.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds the child views of one wallpaper cell, found once when the layout is inflated.
     */
    private class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private RoundedImageView wallImage;
        private LikeButton favButton;
        private TextView categoryText;
        private View wallView;

        private WallpaperViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootlayout);
            wallImage = (RoundedImageView) view.findViewById(R.id.iv_wall);
            favButton = (LikeButton) view.findViewById(R.id.button_wall_fav);
            categoryText = (TextView) view.findViewById(R.id.tv_wall_cat);
            wallView = view.findViewById(R.id.view_wall);
        }
    }
}
