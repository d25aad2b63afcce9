/*
 * Stand-in for PictureSelector's PictureSelector (com.luck.picture.lib 2.2.x), written for this
 * project: opens the picture library's screens for an activity and reads their result. The gallery
 * (PictureSelectorActivity) stands for the device's pictures; PictureExternalPreviewActivity shows a
 * picture, video or audio file.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final WeakReference<Activity> mActivity;

    private PictureSelector(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public PictureSelectionModel themeStyle(int themeStyle) {
        return new PictureSelectionModel(this, PictureMimeType.ofImage()).theme(themeStyle);
    }

    /** The media picked in the gallery, from the result intent; empty when there is none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = null;
        if (data != null) {
            result = data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        }
        return result == null ? new ArrayList<LocalMedia>() : result;
    }

    public void externalPictureVideo(String path) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, PictureExternalPreviewActivity.class)
                    .putExtra(PictureExternalPreviewActivity.EXTRA_VIDEO_PATH, path));
        }
    }

    public void externalPictureAudio(String path) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, PictureExternalPreviewActivity.class)
                    .putExtra(PictureExternalPreviewActivity.EXTRA_AUDIO_PATH, path));
        }
    }

    void externalPicturePreview(int position, List<LocalMedia> medias) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, PictureExternalPreviewActivity.class)
                    .putParcelableArrayListExtra(PictureExternalPreviewActivity.EXTRA_PREVIEW_LIST, new ArrayList<>(medias))
                    .putExtra(PictureExternalPreviewActivity.EXTRA_POSITION, position));
        }
    }

    Activity getActivity() {
        return mActivity.get();
    }
}
