/*
 * Loads an image into an ImageView through Glide with the given placeholder and error drawables.
 * An ImageDataSource is unwrapped to its underlying source first; any other object goes to Glide
 * as-is.
 */
package com.king.image.imageviewer.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.king.image.imageviewer.ImageDataSource;

/**
 * Glide 图片加载
 */
@SuppressWarnings({"CheckResult"})
public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadImage(Context v, ImageView imageView, Object data, @Nullable Drawable placeHolder, @Nullable Drawable errorPic) {
        //初始化加载器
        RequestBuilder<Drawable> requestBuilder;
        if (data instanceof ImageDataSource) {
            requestBuilder = Glide.with(v).load(((ImageDataSource) data).getDataSource()).placeholder(placeHolder).error(errorPic);
        } else {
            requestBuilder = Glide.with(v).load(data).placeholder(placeHolder).error(errorPic);
        }
        // The request starts here, and Glide sets the result on the ImageView when loading ends.
        requestBuilder.into(imageView);
    }
}
