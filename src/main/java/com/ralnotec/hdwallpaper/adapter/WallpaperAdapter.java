/*
 * Binds a list of WallpaperInfo items into image cells, each with a hidden category label, a
 * bottom overlay and a like button tied to FavoritesManager. Cell and image sizes come from the
 * static ScreenSize.columnWidth and columnHeight, which are read on every bind. A tap on an image
 * goes to the ClickListener with the cell's current adapter position. Liking or unliking writes to
 * the favorite store and shows a snackbar in the cell's root layout.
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

public class WallpaperAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so the caller's changes appear after a notify call.
     */
    private ArrayList<WallpaperInfo> items;
    private FavoritesManager favoritesStore;
    private Context context;
    private AppUtils snackbarHelper;
    private ClickListener clickListener;

    public WallpaperAdapter(Context context, ArrayList<WallpaperInfo> items, ClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.favoritesStore = new FavoritesManager(context);
        this.snackbarHelper = new AppUtils(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type, so onCreateViewHolder always inflates an image cell.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it follows the row rather than the wallpaper when items
        // move.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_image_wall, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // The like state is looked up by id on every bind, so a recycled cell shows the state of
        // its new item.
        imageViewHolder.likeButton.setLiked(favoritesStore.isFavorite(items.get(position).getId()));
        imageViewHolder.categoryText.setVisibility(View.INVISIBLE);
        imageViewHolder.categoryText.setText(items.get(position).getCategory());

        // The overlay spans the column width and 30% of the column height, pinned to the cell
        // bottom; for example, a column height of 400 px gives (int) 120.0 = 120 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenSize.columnWidth, (int) (ScreenSize.columnHeight * 0.3));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageViewHolder.container.setLayoutParams(params);

        imageViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(ScreenSize.columnWidth,
                ScreenSize.columnHeight));

        // Picasso shows the placeholder until the image arrives, and a new load into a recycled
        // ImageView replaces the one still pending for it.
        RequestCreator mRequestCreator = Picasso.get()
                .load(items.get(position).getImageUrl());
        mRequestCreator.placeholder(R.drawable.placeholder_wall);
        mRequestCreator.into(imageViewHolder.image);

        // Listeners are replaced on each bind and read getAdapterPosition() when fired, so they
        // act on the item now in the cell; NO_POSITION (-1) means the cell has no current row, and
        // the event is then ignored.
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
                // Adding a favorite takes the whole item, while removing one takes only its id.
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
    }

    /**
     * Looks up the five child views once, when the cell is created, so binds do no view searches.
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


}
