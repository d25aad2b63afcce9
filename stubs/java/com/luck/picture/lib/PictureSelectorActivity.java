/*
 * Stand-in for PictureSelector's gallery screen, written for this project: it stands for the user
 * picking pictures on the device. It hands back the image files in the device's pictures folder
 * (Environment.DIRECTORY_PICTURES and its subfolders), newest first: the media already selected stay
 * selected, and the newest files not among them are added up to the count asked. With nothing new to
 * pick, or fewer than the least asked, it finishes cancelled, as a user backing out would.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_MIME_TYPE = "mime_type";
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_MIN_COUNT = "min_count";
    static final String EXTRA_GIF = "is_gif";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_SELECTED = "selected_media";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 9);
        int minCount = intent.getIntExtra(EXTRA_MIN_COUNT, 0);
        boolean gif = intent.getBooleanExtra(EXTRA_GIF, false);
        boolean compress = intent.getBooleanExtra(EXTRA_COMPRESS, false);
        ArrayList<LocalMedia> selected = intent.getParcelableArrayListExtra(EXTRA_SELECTED);
        if (selected == null) {
            selected = new ArrayList<>();
        }

        ArrayList<LocalMedia> result = new ArrayList<>(selected);
        Set<String> chosen = new HashSet<>();
        for (LocalMedia media : selected) {
            chosen.add(media.getPath());
        }
        boolean picked = false;
        for (File file : listImages(gif)) {
            if (result.size() >= maxCount) {
                break;
            }
            if (chosen.contains(file.getAbsolutePath())) {
                continue;
            }
            LocalMedia media = new LocalMedia(file.getAbsolutePath(), 0, PictureConfig.TYPE_IMAGE, mimeTypeOf(file));
            if (compress) {
                // The stand-in makes no smaller copy: the compressed path is the file itself.
                media.setCompressPath(file.getAbsolutePath());
            }
            result.add(media);
            picked = true;
        }

        if (picked && result.size() >= minCount) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The image files of the pictures folder and its subfolders, newest first. */
    private static List<File> listImages(boolean gif) {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files, gif);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getPath().compareTo(a.getPath());
            }
        });
        return files;
    }

    private static void collect(File dir, List<File> files, boolean gif) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files, gif);
            } else {
                String type = mimeTypeOf(child);
                if (type != null && (gif || !"image/gif".equals(type))) {
                    files.add(child);
                }
            }
        }
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        } else if (name.endsWith(".bmp")) {
            return "image/bmp";
        }
        return null;
    }
}
