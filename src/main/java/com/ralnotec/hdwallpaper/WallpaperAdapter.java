/*
 * Feeds a RecyclerView a list that mixes wallpaper thumbnails with native ad slots, with one ad
 * slot at the head of each group of 15 positions. getItemCount and getItemViewType lay out the
 * positions, onCreateViewHolder inflates an ad row or an image row by view type, and
 * onBindViewHolder fills it. Ad slots reuse a cached NativeAd for their slot or pull a new one
 * from the NativeAdsManager, while image rows map the position back to a wallpaper index. The
 * items list and the nativeAds cache are shared across all binds, and tapping a wallpaper starts
 * FinalOpenImageActivity only when category is "Category".
 */
package com.ralnotec.hdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnotec.hdwallpaper.utils.FullScreenVideoView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.hdwallpaper.wallpaperapp.R;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<WallpaperInfo> items;
    /**
     * Compared with "Category" on each wallpaper tap, so it must not be null or the tap throws.
     */
    String category;
    private NativeAdsManager adsManager;
    /**
     * Ads handed out so far, read back by slot number position/15. Entries are appended and never
     * removed, and null entries are kept like any other.
     */
    private List<NativeAd> nativeAds;


    public WallpaperAdapter(Context context, ArrayList<WallpaperInfo> items, String category, NativeAdsManager adsManager) {
        this.context = context;
        this.items = items;
        this.category = category;
        nativeAds = new ArrayList<>();

        this.adsManager = adsManager;
    }

    @Override
    public int getItemCount() {
        // An ad slot comes before every run of 14 wallpapers, bound yet or not, so 15 wallpapers
        // take positions 0 to 16 with ads at 0 and 15.
        return items.size() + (items.size() + 13) / 14;
    }

    @Override
    public int getItemViewType(int position) {
        // Every 15th position (starting at 0) shows a native ad
        return position % 15 == 0
                ? 1
                : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Create a new native ad view and wrap it in a view holder
            NativeAdLayout layout = (NativeAdLayout)LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_unit1, parent, false);
            return new AdViewHolder(layout);
        } else {
            // Inflate a wallpaper item view and wrap it in a view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.latestimage_item1, parent, false);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
            NativeAd ad;
            // The slot number is position/15, so position 30 is slot 2. A cached entry is used
            // once the list holds more ads than that slot number.
            if (nativeAds.size() > position / 15) {
                // We already have a native ad so don't generate a new one. We can reuse our
                // NativeAd objects.
                ad = nativeAds.get(position / 15);
            } else {
                // Don't have enough native ads so create a new one
                ad = adsManager.nextNativeAd();
                // The ad is cached even when it is null, so a slot that got no ad keeps showing
                // the offline layout on later binds.
                nativeAds.add(ad);
            }

            // Setup the ad view holder
            final AdViewHolder adHolder = (AdViewHolder)holder;
            // Cleared first because holders are recycled; without this, an earlier AdOptionsView
            // would stay next to the new one.
            adHolder.adChoicesContainer.removeAllViews();

            String uriPath = "android.resource://" + context.getPackageName() + "/" + R.raw.ad_clip;

            adHolder.videoView.setVideoURI(Uri.parse(uriPath));
            adHolder.videoView.start();
            // Playback starts and loops once the player is prepared, and restarts whenever the
            // video size changes. The clip runs whether or not an ad is shown.
            adHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mp.start();
                    mp.setLooping(true);
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
                            mediaPlayer.start();
                            mediaPlayer.setLooping(true);
                        }
                    });
                }
            });
            // With an ad, its text and media fill the card and the offline layout is hidden. With
            // null, the card is hidden and the offline layout opens a store page on tap.
            if (ad != null) {

                adHolder.offlineAdsLayout.setVisibility(View.GONE);
                adHolder.cardView.setVisibility(View.VISIBLE);
                // Setting the Text.
                adHolder.adTitle.setText(ad.getAdvertiserName());
                adHolder.adBody.setText(ad.getAdBodyText());
                adHolder.adSocialContext.setText(ad.getAdSocialContext());
                adHolder.sponsoredLabel.setText(R.string.sponsored);
                adHolder.callToAction.setText(ad.getAdCallToAction());
                adHolder.callToAction.setVisibility(
                        ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                // The options view is inserted at index 0 of the container emptied above.
                AdOptionsView adOptionsView = new AdOptionsView(context, ad, adHolder.adLayout);
                adHolder.adChoicesContainer.addView(adOptionsView, 0);

                // Views that respond to ad clicks
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adHolder.adIcon);
                clickableViews.add(adHolder.adMedia);
                clickableViews.add(adHolder.callToAction);

                // Only the icon, media and call-to-action are passed as clickable, so taps on the
                // title or body are not registered for the ad.
                ad.registerViewForInteraction(
                        adHolder.adLayout, adHolder.adMedia, adHolder.adIcon, clickableViews);

            } else {

                adHolder.cardView.setVisibility(View.GONE);
                adHolder.offlineAdsLayout.setVisibility(View.VISIBLE);
                adHolder.offlineAdsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.promoapp")));
                    }
                });

            }
        } else {
            final WallpaperInfo wallpaper;
            final ImageViewHolder imageHolder = (ImageViewHolder)holder;
            // Skip the ad positions that come before this one
            final int itemIndex = position - (position / 15) - 1;
            wallpaper = items.get(itemIndex);

            com.bumptech.glide.Glide.with(context).load(wallpaper.getImageUrl()).placeholder(R.drawable.placeholder_wall).into(imageHolder.image);

            imageHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Any other category value leaves the tap with no effect.
                    if (category.equals("Category")) {

                        Intent intent = new Intent(context, FinalOpenImageActivity.class);
                        // putExtra with an ArrayList uses the Serializable overload, so every
                        // WallpaperInfo must be serializable. The receiver gets the whole list
                        // plus the tapped index.
                        intent.putExtra("arraylist", items);
                        intent.putExtra("position", itemIndex);
                        // wall_id carries the wallpaper's name, not a numeric id.
                        intent.putExtra("wall_id",wallpaper.getName());
                        intent.putExtra("Type","CategoryType");
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
                        // an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }

            });
        }

    }
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RelativeLayout itemLayout;
        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemLayout=itemView.findViewById(R.id.rel_item);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        NativeAdLayout adLayout;
        MediaView adMedia;
        TextView adSocialContext;
        Button callToAction;
        TextView adTitle;
        TextView adBody;
        MediaView adIcon;
        TextView sponsoredLabel;
        LinearLayout adChoicesContainer;
        RelativeLayout offlineAdsLayout,cardView;
        FullScreenVideoView videoView;

        /**
         * Looks up every ad view once per holder, so binds only set content; each id must exist in
         * native_ad_unit1.
         */
        AdViewHolder(NativeAdLayout layout) {
            super(layout);
            adLayout = layout;

            adMedia = layout.findViewById(R.id.native_ad_media);
            cardView = layout.findViewById(R.id.card_view1);
            videoView=layout.findViewById(R.id.fullvideoview);
            offlineAdsLayout = layout.findViewById(R.id.offline_ads);
            adTitle = layout.findViewById(R.id.native_ad_title);
            adBody = layout.findViewById(R.id.native_ad_body);
            adSocialContext = layout.findViewById(R.id.native_ad_social_context);
            sponsoredLabel = layout.findViewById(R.id.native_ad_sponsored_label);
            callToAction = layout.findViewById(R.id.native_ad_call_to_action);
            adIcon = layout.findViewById(R.id.native_ad_icon);
            adChoicesContainer = layout.findViewById(R.id.ad_choices_container);
        }
    }
}
