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
import com.ralnotec.hdwallpaper.listener.ClickListener;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.FavoritesManager;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.hdwallpaper.wallpaperapp.R;
import com.like.LikeButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.u;
import com.squareup.picasso.y;

import java.util.ArrayList;

/**
 * Grid adapter that adds one extra trailing row showing a progress bar after the wallpaper items.
 */
public class WallpaperLoadAdapter extends RecyclerView.g_2 {

    private ArrayList<WallpaperInfo> items;
    private FavoritesManager favoritesStore;
    private Context context;
    private AppUtils snackbarHelper;
    private ClickListener clickListener;

    public WallpaperLoadAdapter(Context context, ArrayList<WallpaperInfo> items, ClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.favoritesStore = new FavoritesManager(context);
        this.snackbarHelper = new AppUtils(context);
        this.clickListener = clickListener;
    }

    @Override
    public int b(int position) {
        // View type 0 marks the footer and 1 an image; b(ViewGroup,int) relies on these values.
        return isFooter(position) ? 0 : 1;
    }

    @Override
    public long a(int position) {
        return position;
    }

    public boolean isFooter(int position) {
        // The footer sits at index items.size(), one past the last item, so an empty list shows
        // only the footer.
        return (position == items.size());
    }

    @Override
    public int a() {
        // The extra 1 is the footer row; for example, 10 items give 11 rows.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.d0 b(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_image_wall, parent, false);
            return new ImageViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_progressbar, parent, false);
        return new ProgressViewHolder(view);
    }

    @Override
    public void b(final RecyclerView.d0 holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.likeButton.setLiked(favoritesStore.isFavorite(items.get(position).getId()));
            imageViewHolder.categoryText.setVisibility(View.INVISIBLE);

            // The bottom overlay is 30% of the item height; for example, an item 400 high gives an
            // overlay 120 high.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenSize.itemWidth, (int) (ScreenSize.itemHeight * 0.3));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageViewHolder.container.setLayoutParams(params);

            imageViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSize.itemWidth,
                    ScreenSize.itemHeight));

            y mRequestCreator = u.b()
                    .a(items.get(position).getImageUrl());
            mRequestCreator.a(R.drawable.placeholder_wall);
            mRequestCreator.a(imageViewHolder.image);

            imageViewHolder.likeButton.setOnLikeListener(new com.like.d_2() {
                @Override
                public void a(LikeButton likeButton) {
                    // The holder's current position is read when the callback fires, not the
                    // position captured when the row was bound.
                    favoritesStore.removeFavorite(items.get(holder.f()).getId());
                    snackbarHelper.showSnackbar(((ImageViewHolder) holder).rootLayout, context.getString(R.string.removed_from_fav));
                }

                @Override
                public void b(LikeButton likeButton) {
                    favoritesStore.addFavorite(items.get(holder.f()));
                    snackbarHelper.showSnackbar(((ImageViewHolder) holder).rootLayout, context.getString(R.string.added_to_fav));
                }
            });

            imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(holder.f());
                }
            });
        } else if (a() == 1) {
            // progressBar is a static field, so it refers to the view from the most recently
            // created footer holder.
            ProgressViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.d0 {
        /**
         * Static, so it is shared by all instances; each new holder overwrites it.
         */
        private static ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }

    }

    private class ImageViewHolder extends RecyclerView.d0 {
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
     * Before any footer holder has been created, progressBar is null and this call throws.
     */
    public void hideProgress() {
        ProgressViewHolder.progressBar.setVisibility(View.GONE);
    }
}
