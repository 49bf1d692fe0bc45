// Stand-in for the image viewer's ImageViewer: shows the given images full screen in a swipeable
// pager, each loaded through the given ImageLoader; a tap closes it.
package com.king.image.imageviewer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.king.image.imageviewer.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ImageViewer {

    private final List<?> data;
    private int selection;
    private boolean indicator;
    private ImageLoader imageLoader;
    private int orientation = ViewPager2.ORIENTATION_HORIZONTAL;

    private ImageViewer(List<?> data) {
        this.data = data != null ? new ArrayList<>(data) : new ArrayList<>();
    }

    /** The images to show: anything the loader understands (URL/path strings, Uris, Files, ImageDataSource). */
    public static ImageViewer load(List<?> data) {
        return new ImageViewer(data);
    }

    /** The image shown first. */
    public ImageViewer selection(int position) {
        selection = position;
        return this;
    }

    /** Shows "current / total" under the images. */
    public ImageViewer indicator(boolean show) {
        indicator = show;
        return this;
    }

    public ImageViewer imageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    /** Swipe direction: 0 horizontal, 1 vertical. */
    public ImageViewer orientation(int orientation) {
        this.orientation = orientation == ViewPager2.ORIENTATION_VERTICAL
                ? ViewPager2.ORIENTATION_VERTICAL : ViewPager2.ORIENTATION_HORIZONTAL;
        return this;
    }

    public void start(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        ViewPager2 pager = new ViewPager2(activity);
        pager.setOrientation(orientation);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // A plain ImageView, so pinch zoom is absent, unlike the library, whose pages can
                // be zoomed.
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                return new RecyclerView.ViewHolder(image) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView image = (ImageView) holder.itemView;
                image.setImageDrawable(null);
                if (imageLoader != null) {
                    // The placeholder and error drawables are always null here. The library passes
                    // the ones set on it.
                    imageLoader.loadImage(image.getContext(), image, data.get(position), null, null);
                }
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (indicator && data.size() > 0) {
            TextView count = new TextView(activity);
            count.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = (int) (24 * activity.getResources().getDisplayMetrics().density);
            root.addView(count, lp);
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    count.setText((position + 1) + " / " + data.size());
                }
            });
            count.setText((Math.max(0, Math.min(selection, data.size() - 1)) + 1) + " / " + data.size());
        }

        if (selection > 0 && selection < data.size()) pager.setCurrentItem(selection, false);
        dialog.setContentView(root);
        dialog.show();
    }
}
