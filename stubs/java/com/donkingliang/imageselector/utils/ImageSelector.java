/*
 * Stand-in for ImageSelector's ImageSelector (com.donkingliang.imageselector 1.x builder API), written
 * for this project: builder() gathers the options and start(...) opens the album (ImageSelectorActivity)
 * for the activity's result. The paths picked come back as a String ArrayList under SELECT_RESULT.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {

        private boolean useCamera = true;
        private boolean isSingle = false;
        private int maxSelectCount;

        private ImageSelectorBuilder() {
        }

        /** Whether the album offers to take a photo; the stand-in album takes none. */
        public ImageSelectorBuilder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean isSingle) {
            this.isSingle = isSingle;
            return this;
        }

        /** The most pictures to pick; 0 or less means no limit. */
        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.EXTRA_MAX_SELECT_COUNT, isSingle ? 1 : maxSelectCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
