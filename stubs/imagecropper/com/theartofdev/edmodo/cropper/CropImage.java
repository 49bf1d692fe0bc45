// Stand-in for Android-Image-Cropper's CropImage: activity(uri)...start(activity) opens
// CropImageActivity, which crops the image to the asked aspect ratio (centred, no crop window to
// drag), scales it down to the requested size and returns the written file's Uri
// (getActivityResult(data).getUri()) under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public final class CropImage {

    /**
     * 2031 here, unlike the library, where it is 203; code that matches the literal instead of
     * this constant gets no result.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 2031;

    static final String EXTRA_SOURCE = "cropper_source";
    static final String EXTRA_RESULT = "cropper_result";
    static final String EXTRA_ASPECT_X = "cropper_aspect_x";
    static final String EXTRA_ASPECT_Y = "cropper_aspect_y";
    static final String EXTRA_FORMAT = "cropper_format";
    static final String EXTRA_QUALITY = "cropper_quality";
    static final String EXTRA_MAX_WIDTH = "cropper_max_width";
    static final String EXTRA_MAX_HEIGHT = "cropper_max_height";
    static final String EXTRA_NO_OUTPUT = "cropper_no_output";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop's result, or null when the intent holds none. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_RESULT)) return null;
        return new ActivityResult(data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image file (null with setNoOutputImage(true)). */
        public Uri getUri() {
            return uri;
        }
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        /** There is no crop window to drag here: the crop is the largest centred one. */
        public ActivityBuilder setMinCropWindowSize(int minWidth, int minHeight) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            intent.putExtra(EXTRA_FORMAT, format.name());
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            intent.putExtra(EXTRA_QUALITY, quality);
            return this;
        }

        /** The crop is scaled down (never up) to fit inside this size. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setNoOutputImage(boolean noOutputImage) {
            intent.putExtra(EXTRA_NO_OUTPUT, noOutputImage);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
