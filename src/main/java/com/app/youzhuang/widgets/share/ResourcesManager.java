package com.app.youzhuang.widgets.share;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds the content of the share in progress (title, text, link, image as URL, file path or
 * bitmap). The share calls store it here and the platform helpers read it back when a platform is
 * chosen. One instance for the process (the context is not needed to hold it); values stay until
 * they are set again.
 */
public class ResourcesManager {

    private static ResourcesManager mInstance;

    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;
    private Bitmap imageBmp;


    /**
     * Created on first call; the context is not used.
     */
    public static ResourcesManager getInstace(Context context) {
        if (mInstance == null) {
            synchronized (ResourcesManager.class) {
                if (mInstance == null) {
                    mInstance = new ResourcesManager();
                }
            }
        }
        return mInstance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImageBmp() {
        return imageBmp;
    }

    /**
     * The bitmap stays referenced here, for the life of the process, until replaced or set to
     * null.
     */
    public void setImageBmp(Bitmap imageBmp) {
        this.imageBmp = imageBmp;
    }
}
