// Stand-in for the image viewer's ImageLoader: loads one image of the viewer into its ImageView.
package com.king.image.imageviewer.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, Object data, @Nullable Drawable placeHolder,
                   @Nullable Drawable errorPic);
}
