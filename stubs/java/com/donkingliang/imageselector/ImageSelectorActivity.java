/*
 * Stand-in for ImageSelector's album screen, written for this project: it stands for the user picking
 * pictures on the device. It hands back the paths of the image files in the device's pictures folder
 * (Environment.DIRECTORY_PICTURES and its subfolders), newest first, up to the count asked (0 or less:
 * all of them), under ImageSelector.SELECT_RESULT. With no picture there it finishes cancelled, as a
 * user backing out would.
 */
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_SELECT_COUNT, 0);
        ArrayList<String> paths = new ArrayList<>();
        for (File file : listImages()) {
            if (maxCount > 0 && paths.size() >= maxCount) {
                break;
            }
            paths.add(file.getAbsolutePath());
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));
        }
        finish();
    }

    /** The image files of the pictures folder and its subfolders, newest first. */
    private static List<File> listImages() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getPath().compareTo(a.getPath());
            }
        });
        return files;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                String name = child.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp")) {
                    files.add(child);
                }
            }
        }
    }
}
