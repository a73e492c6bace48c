/*
 * Binds image cells the same way as the plain grid adapter, plus one extra row after the last item
 * that holds a progress bar. The footer is told apart by position: rows 0 to size-1 are images and
 * row size is the footer, and getItemViewType, onCreateViewHolder and onBindViewHolder all depend
 * on that split. The adapter keeps the bar of the footer it created last, so hideFooter() can hide
 * it from outside.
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

import com.ralnotec.hdwallpaper.items.WallpaperInfo;
import com.ralnotec.hdwallpaper.interfaces.ClickListener;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.FavoritesManager;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.hdwallpaper.wallpaperapp.R;
import com.like.LikeButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class WallpaperLoadAdapter extends RecyclerView.Adapter {

    private ArrayList<WallpaperInfo> items;
    private FavoritesManager favoritesStore;
    private Context context;
    private AppUtils snackbarHelper;
    private ClickListener clickListener;
    /**
     * Set only in onCreateViewHolder, when a footer holder is made.
     */
    private ProgressBar footerBar;

    public WallpaperLoadAdapter(Context context, ArrayList<WallpaperInfo> items, ClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.favoritesStore = new FavoritesManager(context);
        this.snackbarHelper = new AppUtils(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 marks the footer and 1 an image; onCreateViewHolder relies on these values.
        return isFooterPosition(position) ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isFooterPosition(int position) {
        // Example: with 10 items, position 10 is the footer and positions 0 to 9 are images; with
        // no items, position 0 is the footer.
        return (position == items.size());
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so the count is never zero, even for an empty list.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1, which is the footer's 0, falls through to the progress-bar
        // layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_image_wall, parent, false);
            return new ImageViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_progressbar, parent, false);
        ProgressViewHolder holder = new ProgressViewHolder(view);
        // Overwritten each time a footer holder is created, so hideFooter() acts on the newest
        // one.
        footerBar = holder.progressBar;
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Split by holder class, which matches the position split because the view type chose the
        // holder; a footer bound while items is empty has its bar hidden, and otherwise binding
        // leaves the bar as it is.
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // items.get(position) stays in range here because image holders come only from
            // positions below items.size().
            imageViewHolder.likeButton.setLiked(favoritesStore.isFavorite(items.get(position).getId()));
            imageViewHolder.categoryText.setVisibility(View.INVISIBLE);

            // The overlay spans the column width and 30% of the column height at the bottom; for
            // example, a height of 400 px gives 120 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenSize.columnWidth, (int) (ScreenSize.columnHeight * 0.3));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageViewHolder.container.setLayoutParams(params);

            imageViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSize.columnWidth,
                    ScreenSize.columnHeight));

            RequestCreator mRequestCreator = Picasso.get()
                    .load(items.get(position).getImageUrl());
            mRequestCreator.placeholder(R.drawable.placeholder_wall);
            mRequestCreator.into(imageViewHolder.image);

            // Both callbacks read the adapter position when the event fires and ignore
            // NO_POSITION, since the cell may have moved or been removed after it was bound.
            imageViewHolder.likeButton.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    favoritesStore.removeFavorite(items.get(holder.getAdapterPosition()).getId());
                    snackbarHelper.showSnackBar(((ImageViewHolder) holder).rootLayout, context.getString(R.string.removed_from_fav));
                }

                @Override
                public void liked(LikeButton likeButton) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    favoritesStore.addFavorite(items.get(holder.getAdapterPosition()));
                    snackbarHelper.showSnackBar(((ImageViewHolder) holder).rootLayout, context.getString(R.string.added_to_fav));
                }
            });

            imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (getItemCount() == 1) {
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Static because it needs nothing from the adapter; only the bar is looked up.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }

    }

    /**
     * Caches the five child views once per created cell so that binds do no lookups.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private RelativeLayout rootLayout;
        private TextView categoryText;
        private View container;
        private LikeButton likeButton;

        private ImageViewHolder(View v) {
            super(v);
            image = (RoundedImageView) v.findViewById(R.id.iv_wall);
            categoryText = (TextView) v.findViewById(R.id.tv_wall_cat);
            container = v.findViewById(R.id.view_wall);
            rootLayout = (RelativeLayout) v.findViewById(R.id.rootlayout);
            likeButton = (LikeButton) v.findViewById(R.id.button_wall_fav);
        }
    }

    /**
     * Hides the bar of this adapter's most recently created footer holder. Before any footer
     * holder has been created, footerBar is null and this call throws.
     */
    public void hideFooter() {
        footerBar.setVisibility(View.GONE);
    }
}
