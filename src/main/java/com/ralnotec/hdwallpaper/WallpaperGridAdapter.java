/*
 * Lays out a RecyclerView grid that mixes native ad slots with wallpaper cells. Position 0 and
 * every 20th position after it is an ad, and the 19 positions between each pair of ads hold
 * wallpapers. getItemCount, getItemViewType and the index arithmetic in onBindViewHolder must keep
 * that same spacing, or a content position would map to the wrong item or past the end of items.
 * Each ad is taken from the NativeAdsManager the first time its slot is bound and cached in
 * adItems by slot number. A null ad shows an offline panel instead, and a tap on a wallpaper opens
 * FinalOpenImageActivity with that item's index.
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

import com.ralnotec.hdwallpaper.items.GlobalClass;
import com.ralnotec.hdwallpaper.utils.FullScreenVideoView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.hdwallpaper.wallpaperapp.R;

import java.util.ArrayList;
import java.util.List;

public class WallpaperGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int AD_TYPE = 1;
    private static final int CONTENT_TYPE = 0;
    Context context;
    ArrayList<GlobalClass.WallpaperItem> items;
    /**
     * Ads fetched so far, indexed by slot number (position / 20), so a rebound slot reuses its ad
     * instead of asking the manager for another.
     */
    private List<NativeAd> adItems;
    private NativeAdsManager adsManager;

    public WallpaperGridAdapter(Context context, ArrayList<GlobalClass.WallpaperItem> arrayList, NativeAdsManager adsManager) {
        this.context = context;
        this.items = arrayList;
        this.adItems = new ArrayList<>();
        this.adsManager = adsManager;
    }

    /**
     * (size + 18) / 19 is size / 19 rounded up. So 1 to 19 wallpapers add one ad slot, 20 to 38
     * add two, and an empty list gives no positions at all.
     */
    @Override
    public int getItemCount() {
        // The total counts an ad slot before every run of 19 wallpapers, bound yet or not, so 20
        // wallpapers take positions 0 to 21 with ads at 0 and 20.
        return this.items.size()+(this.items.size()+18)/19;
    }


    // Every 20th position is an ad slot.
    @Override
    public int getItemViewType(int position) {

        // Position 0 is an ad as well, so the first wallpaper sits at position 1, and later ads
        // follow at 20, 40 and so on.
        if (position % 20 == 0) {
            return AD_TYPE;
        }
        return CONTENT_TYPE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == AD_TYPE) {

            // The ad layout's root must be a NativeAdLayout, because AdViewHolder takes one and
            // passes it to the ad SDK.
            NativeAdLayout adLayout = (NativeAdLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_unit, viewGroup, false);
            return new AdViewHolder(adLayout);
        }

        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.miximage_item2, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == AD_TYPE) {

            NativeAd nativeAd;

            // Slot number of this ad: positions 0, 20 and 40 give 0, 1 and 2.
            int adIndex = (position / 20);
            // A slot already in the cache reuses its ad. Otherwise the manager's next ad is
            // appended, and its cache index equals adIndex when slots are first bound in order
            // from the top.
            if (this.adItems.size() > adIndex) {
                nativeAd = this.adItems.get(adIndex);
            } else {
                nativeAd = this.adsManager.nextNativeAd();
                // A null result is cached too, so that slot keeps showing the offline panel each
                // time it is rebound.
                this.adItems.add(nativeAd);

            }

            final AdViewHolder viewHolder = (AdViewHolder) holder;
            // Holders are recycled, so the AdChoices view from an earlier bind is removed before a
            // new one is added below.
            viewHolder.adChoicesContainer.removeAllViews();

            // This clip plays in every ad slot, whether or not a native ad arrived.
            String path = "android.resource://" + context.getPackageName() + "/" + R.raw.ad_clip;

            viewHolder.videoView.setVideoURI(Uri.parse(path));
            viewHolder.videoView.start();

            // Once the player is prepared, the clip starts and loops. On a video size change it is
            // started again, so playback continues after the dimensions change.
            viewHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            mp.start();
                            mp.setLooping(true);
                        }
                    });
                }
            });


            if (nativeAd != null) {

                viewHolder.offlineAds.setVisibility(View.GONE);
                viewHolder.cardView.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText(nativeAd.getAdvertiserName());
                viewHolder.bodyText.setText(nativeAd.getAdBodyText());
                viewHolder.socialText.setText(nativeAd.getAdSocialContext());

                viewHolder.sponsoredLabel.setText(R.string.sponsored);
                viewHolder.ctaButton.setText(nativeAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                viewHolder.ctaButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                final AdOptionsView adChoicesView = new AdOptionsView(context, nativeAd, viewHolder.nativeAdLayout);
                viewHolder.adChoicesContainer.addView(adChoicesView, 0);

                // Only the icon, the media view and the call-to-action button respond to taps on
                // the ad.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(viewHolder.adIcon);
                clickableViews.add(viewHolder.adMedia);
                clickableViews.add(viewHolder.ctaButton);

                nativeAd.registerViewForInteraction(
                        viewHolder.nativeAdLayout,
                        viewHolder.adMedia,
                        viewHolder.adIcon,
                        clickableViews);

            } else {
                // With no ad, the card is hidden and the offline panel, when tapped, opens a store
                // listing through ACTION_VIEW.
                viewHolder.cardView.setVisibility(View.GONE);
                viewHolder.offlineAds.setVisibility(View.VISIBLE);
                viewHolder.offlineAds.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=infiapp.livewallpaper.wallpapers")));
                            }
                        });


            }
        } else {


            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Maps a content position to its wallpaper by subtracting one for each ad slot at or
            // before it: position 1 gives 0, 19 gives 18, and 21 gives 19.
            final int itemIndex = (position - (position / 20) - 1);
            final GlobalClass.WallpaperItem wallpaperItem = this.items.get(itemIndex);

            com.bumptech.glide.Glide.with(context).load(wallpaperItem.getImageUrl()).placeholder(R.drawable.placeholder_wall).into(imageViewHolder.image);
            imageViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, FinalOpenImageActivity.class);
                    // The index within items, not the adapter position, is sent to the detail
                    // screen.
                    i.putExtra("position", itemIndex);
                    i.putExtra("Type", "AllDataType");
                    // context need not be an Activity, and starting an activity from a
                    // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });

        }
    }


    /**
     * Holds the views of one ad slot; offlineAds is the panel shown when the cached ad for the
     * slot is null.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        FullScreenVideoView videoView;
        MediaView adMedia;
        RelativeLayout cardView;
        NativeAdLayout nativeAdLayout;
        TextView titleText;
        TextView bodyText;
        TextView socialText;
        TextView sponsoredLabel;
        Button ctaButton;
        MediaView adIcon;
        LinearLayout adChoicesContainer;
        RelativeLayout offlineAds;


        AdViewHolder(NativeAdLayout v) {
            super(v);
            nativeAdLayout = v;
            videoView = v.findViewById(R.id.fullvideoview);
            adMedia = v.findViewById(R.id.native_ad_media);
            cardView = v.findViewById(R.id.card_view1);
            offlineAds = v.findViewById(R.id.offline_ads);
            titleText = (TextView) v.findViewById(R.id.native_ad_title);
            bodyText = (TextView) v.findViewById(R.id.native_ad_body);
            socialText = (TextView) v.findViewById(R.id.native_ad_social_context);
            sponsoredLabel = (TextView) v.findViewById(R.id.native_ad_sponsored_label);
            ctaButton = (Button) v.findViewById(R.id.native_ad_call_to_action);
            adIcon = (MediaView) v.findViewById(R.id.native_ad_icon);
            adChoicesContainer = v.findViewById(R.id.ad_choices_container);
        }

    }

    /**
     * Holds the image and its tappable container for one wallpaper cell.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RelativeLayout itemLayout;

        public ImageViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
        }
    }
}
