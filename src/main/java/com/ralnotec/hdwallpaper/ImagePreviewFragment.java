/*
 * Shows one wallpaper full screen on a page. The image is loaded from imageUrl with a placeholder
 * shown first, and the title is built from designName. Tapping the image shows or hides the header
 * and bottom bars that FinalOpenImageActivity holds as static views. onCreateView reads imageUrl
 * and designName back from the arguments Bundle rather than trusting the fields, so the values the
 * four-argument constructor stored are still there when the system re-creates the page.
 */
package com.ralnotec.hdwallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hdwallpaper.wallpaperapp.R;

import java.io.File;

public class ImagePreviewFragment extends Fragment {
    Context context;
    String imageUrl;
    String designName;
    ImageView imageView;
    TextView titleView;
    String localPath;

    /**
     * Takes constructor arguments, and keeps imageUrl and designName in the arguments Bundle too.
     * designDetails is not kept.
     */
    @SuppressLint("ValidFragment")
    public ImagePreviewFragment(Context context, String imageUrl, String designDetails, String designName) {
        this.imageUrl = imageUrl;
        this.context = context;
        this.designName=designName;
        Bundle arguments = new Bundle();
        arguments.putString("imageUrl", imageUrl);
        arguments.putString("designName", designName);
        setArguments(arguments);
    }

    /**
     * The system makes the page again through this constructor after a rotation or process death,
     * and gives it back its arguments.
     */
    public ImagePreviewFragment() {
    }

    /**
     * Walks the view tree depth first: each ViewGroup recurses into its children, and each leaf
     * TextView gets the font asset, with a new Typeface made for each one. Every call has its own
     * try, so an exception in one child, such as a missing asset, is dropped there and the parent
     * goes on to the next sibling.
     */
    private void applyFont(Context context, View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); ++i) {
                    applyFont(context, vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "Montserrat-Regular.otf"));
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null here; the fields are refilled because only the Bundle
        // survives re-creation.
        context = getActivity();
        imageUrl = getArguments().getString("imageUrl");
        designName = getArguments().getString("designName");

        View v = inflater.inflate(R.layout.fragment_image, container, false);
        RelativeLayout frameLayout = v.findViewById(R.id.image_frag);

        // Only TextViews under image_frag get the font.
        applyFont(getActivity(), frameLayout);

        imageView = v.findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View headerView, bottomView;

                // Both bars are static views of FinalOpenImageActivity, so they must be set by
                // that activity before the first tap.
                headerView = FinalOpenImageActivity.headerLayout;
                bottomView = FinalOpenImageActivity.bottomLayout;

                // Both bars hide only when both are visible. If they differ, for example one GONE
                // and one VISIBLE, the tap makes both VISIBLE, so the pair ends up in step.
                if (headerView.getVisibility() == View.VISIBLE && bottomView.getVisibility() == View.VISIBLE) {
                    headerView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);

                } else {
                    headerView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);

                }

            }
        });

        titleView = v.findViewById(R.id.text);

        // The full image skips both the memory and the disk cache, so each new view downloads it
        // again. The placeholder drawable shown while it loads is cached on disk.
        Glide.with(context).load(imageUrl)
                .thumbnail(Glide.with(context)
                        .load(R.drawable.placeholder_wall)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(true)))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .into(imageView);

        // Joins savePath with the last path segment of imageUrl; for example, an imageUrl ending
        // in /walls/a.jpg gives savePath/a.jpg.
        localPath=FinalOpenImageActivity.savePath+ File.separator+new File(imageUrl).getName();
        if(new File(localPath).exists()) {

        }

        // A null designName shows as "null Designs" because Java string joining writes null as
        // text.
        titleView.setText(designName+" Designs");

        return v;
    }
}
