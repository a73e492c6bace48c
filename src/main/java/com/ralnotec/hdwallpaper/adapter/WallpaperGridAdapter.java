/*
 * Shows a list of WallpaperInfo items as RecyclerView cells, each with its image loaded through
 * Picasso, its category text, a favourite toggle and a bottom overlay, all sized from the column
 * dimensions in ScreenSize. Every position has the same view type, so one layout and one holder
 * class serve all cells. The toggle reads and writes favourites through a FavoritesManager built
 * from the context, and an AppUtils snackbar confirms each change. A tap on the image reports the
 * holder's current position to the ClickListener. The item list is the caller's own, and
 * getItemCount reads its size on each call.
 */
package com.ralnotec.hdwallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class WallpaperGridAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself, not a copy, so adapter positions index straight into whatever the
     * caller holds.
     */
    private ArrayList<WallpaperInfo> items;
    private Context context;
    private FavoritesManager favorites;
    private AppUtils appUtils;
    private ClickListener clickListener;

    public WallpaperGridAdapter(Context context, ArrayList<WallpaperInfo> items, ClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.favorites = new FavoritesManager(context);
        this.appUtils = new AppUtils(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so onCreateViewHolder never needs to check
        // viewType.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
        GridWallpaperViewHolder holder = new GridWallpaperViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final GridWallpaperViewHolder holder = (GridWallpaperViewHolder) viewHolder;
        // Binding sets the toggle state on every call, so a recycled holder does not keep the
        // liked state of the item it showed before.
        holder.favButton.setLiked(favorites.isFavorite(items.get(position).getId()));
        holder.categoryText.setText(items.get(position).getCategory());
        // The overlay is the cell width by 30% of the cell height, aligned to the bottom.
        // For example, a 526x757 cell gives 526x227.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenSize.columnWidth,
                (int) (ScreenSize.columnHeight * 0.3));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The sizes come from static ScreenSize fields read at bind time, so each recycled cell
        // picks up the current column size.
        holder.wallView.setLayoutParams(params);
        // CENTER_CROP fills the fixed cell and trims whatever part of the image does not fit its
        // aspect ratio.
        holder.wallImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.wallImage.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSize.columnWidth, ScreenSize.columnHeight));
        // Picasso cancels any earlier request for the same ImageView, so a fast-scrolled holder
        // does not end up showing an old image.
        RequestCreator requestCreator = Picasso.get().load(items.get(position).getImageUrl());
        requestCreator.placeholder(R.drawable.placeholder_wall);
        requestCreator.into(holder.wallImage);
        // A new listener is set on each bind and replaces the one from the holder's previous item.
        holder.favButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(LikeButton likeButton) {
                // getAdapterPosition() is read when the click happens, so the item is taken from the
                // holder's current position rather than from the position it had at bind time.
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
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it follows the slot and not the wallpaper in it.
        return position;
    }

    /**
     * Finds each child view once when the layout is inflated, so binding does not have to look
     * them up again.
     */
    private class GridWallpaperViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private RoundedImageView wallImage;
        private LikeButton favButton;
        private TextView categoryText;
        private View wallView;

        private GridWallpaperViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootlayout);
            favButton = (LikeButton) view.findViewById(R.id.button_wall_fav);
            wallImage = (RoundedImageView) view.findViewById(R.id.iv_wall);
            categoryText = (TextView) view.findViewById(R.id.tv_wall_cat);
            // A plain View used as the overlay, with its size set in onBindViewHolder.
            wallView = view.findViewById(R.id.view_wall);
        }
    }
}
