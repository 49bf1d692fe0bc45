// Stand-in for PhotoSelector (winfo): start(activity, requestCode) opens PhotoSelectorActivity, which
// hands the picking on to Android's picker (ACTION_GET_CONTENT) and returns the result the app reads:
// the chosen images as file paths under "select_result", and for a single cropped pick the cropped
// image's Uri (getCropImageUri).
package com.winfo.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class PhotoSelector {

    /** Result extra: ArrayList<String> of the selected images' file paths. */
    public static final String SELECT_RESULT = "select_result";
    static final String CROP_RESULT = "photoselector_crop_uri";
    static final String EXTRA_SINGLE = "photoselector_single";
    static final String EXTRA_CROP = "photoselector_crop";
    static final String EXTRA_MAX = "photoselector_max";
    static final String EXTRA_SELECTED = "photoselector_selected";

    private PhotoSelector() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The cropped image of a single pick with crop on, or null. */
    public static Uri getCropImageUri(Intent data) {
        return data == null ? null : data.getParcelableExtra(CROP_RESULT);
    }

    public static final class Builder {
        private boolean single;
        private boolean crop;
        private int maxSelectCount = 9;
        private ArrayList<String> selected;

        private Builder() {
        }

        /** One image only. */
        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        /** With setSingle: the picked image is cropped to a centred square. */
        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        /** Android's picker has no crop modes: every crop is a centred square. */
        public Builder setCropMode(int cropMode) {
            return this;
        }

        /** Android's picker offers the camera itself where it can; no option here. */
        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        /** Images already chosen: they stay in the result, ahead of the new picks. */
        public Builder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        // Android's picker draws its own screen: grid, style and colours are not ours to set.
        public Builder setGridColumnCount(int columns) {
            return this;
        }

        public Builder setMaterialDesign(boolean materialDesign) {
            return this;
        }

        public Builder setToolBarColor(int color) {
            return this;
        }

        public Builder setBottomBarColor(int color) {
            return this;
        }

        public Builder setStatusBarColor(int color) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoSelectorActivity.class)
                    .putExtra(EXTRA_SINGLE, single)
                    .putExtra(EXTRA_CROP, crop)
                    .putExtra(EXTRA_MAX, maxSelectCount)
                    .putStringArrayListExtra(EXTRA_SELECTED,
                            selected != null ? selected : new ArrayList<>());
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
