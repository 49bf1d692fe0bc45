/*
 * Loads an image into an ImageView through Picasso's shared instance, unwrapping an
 * ImageDataSource first. Only a Uri, String, Integer resource id or File is loaded; any other
 * source yields no request and leaves the ImageView unchanged.
 */
package com.king.image.imageviewer.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.king.image.imageviewer.ImageDataSource;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class PicassoImageLoader implements ImageLoader {

    @Override
    public void loadImage(Context context, ImageView imageView, Object data, @Nullable Drawable placeHolder, @Nullable Drawable errorPic) {
        RequestCreator creator;
        //初始化加载器
        if (data instanceof ImageDataSource) {
            creator = getRequestCreate(((ImageDataSource) data).getDataSource());
        } else {
            creator = getRequestCreate(data);
        }

        // Placeholder and error drawables are applied only when given, so null arguments keep
        // Picasso's defaults.
        if (creator != null) {
            if (placeHolder != null) {
                creator.placeholder(placeHolder);
            }
            if (errorPic != null) {
                creator.error(errorPic);
            }
            creator.into(imageView);
        }
    }

    /**
     * Chooses the Picasso load overload matching the runtime type; any other type, including null,
     * returns null.
     */
    private RequestCreator getRequestCreate(Object data) {
        if (data instanceof Uri) {
            return Picasso.get().load((Uri) data);
        } else if (data instanceof String) {
            return Picasso.get().load((String) data);
        } else if (data instanceof Integer) {
            return Picasso.get().load((int) data);
        } else if (data instanceof File) {
            return Picasso.get().load((File) data);
        }
        return null;
    }
}
