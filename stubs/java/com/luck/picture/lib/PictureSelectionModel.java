/*
 * Stand-in for PictureSelector's PictureSelectionModel, written for this project: the options of one
 * gallery pick, then forResult opens the gallery (PictureSelectorActivity) for the activity's result.
 * What to pick (media type, single or multiple, how many, GIFs, what is already selected) and whether
 * a compressed copy is wanted go to the gallery; the look of the picker screen, cropping and the
 * compression settings are kept as given (the stand-in shows no picker screen and makes no copies).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects pick options through chained setters that each return this. forResult passes
 * PictureSelectorActivity only the media type, the count limits (1 in single mode, else
 * maxSelectNum), the minimum, the GIF and compress flags and a copy of the preselected list, and
 * it does nothing once the activity is gone. The remaining setters only store their values, which
 * nothing here reads.
 */
public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int mimeType;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private int minSelectNum = 0;
    private boolean isGif = false;
    private boolean compress = false;
    private List<LocalMedia> selectionMedia = new ArrayList<>();

    private int themeStyleId;
    private boolean previewImage;
    private boolean previewVideo;
    private boolean enablePreviewAudio;
    private boolean isCamera;
    private boolean zoomAnim;
    private boolean enableCrop;
    private int cropCompressQuality;
    private int minimumCompressSize;
    private boolean synOrAsy;
    private int overrideWidth;
    private int overrideHeight;
    private int aspectRatioX;
    private int aspectRatioY;
    private boolean circleDimmedLayer;
    private boolean openClickSound;
    private boolean isDragFrame;
    private boolean scaleEnabled;
    private int imageSpanCount = 4;
    private boolean hideBottomControls;
    private boolean freeStyleCropEnabled;
    private boolean showCropFrame;
    private boolean showCropGrid;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia = selectionMedia == null ? new ArrayList<LocalMedia>() : selectionMedia;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        this.previewImage = enablePreview;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enablePreviewVideo) {
        this.previewVideo = enablePreviewVideo;
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        this.enablePreviewAudio = enablePreviewAudio;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        this.zoomAnim = zoomAnim;
        return this;
    }

    /**
     * Only stored here, whereas PictureSelector sends each picked image to a crop screen when this
     * is true.
     */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int cropCompressQuality) {
        this.cropCompressQuality = cropCompressQuality;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        this.minimumCompressSize = size;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        this.synOrAsy = synOrAsy;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        this.openClickSound = openClickSound;
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean isDragFrame) {
        this.isDragFrame = isDragFrame;
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        this.hideBottomControls = hideBottomControls;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        this.freeStyleCropEnabled = freeStyleCropEnabled;
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        return this;
    }

    /** Opens the gallery; what it picks comes back to the activity's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_MIME_TYPE, mimeType);
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX_COUNT,
                selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum);
        intent.putExtra(PictureSelectorActivity.EXTRA_MIN_COUNT, minSelectNum);
        intent.putExtra(PictureSelectorActivity.EXTRA_GIF, isGif);
        intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, compress);
        intent.putParcelableArrayListExtra(PictureSelectorActivity.EXTRA_SELECTED, new ArrayList<>(selectionMedia));
        activity.startActivityForResult(intent, requestCode);
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        selector.externalPicturePreview(position, medias);
    }
}
