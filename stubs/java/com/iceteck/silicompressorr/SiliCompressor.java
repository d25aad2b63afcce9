/*
 * Stand-in for SiliCompressor (com.iceteck.silicompressorr 2.x), written for this project: it stands
 * for the device's video transcoder, which cannot be had here. compressVideo copies the video, as it
 * is, into the destination folder under a new VIDEO_<time>.mp4 name and returns that path; the size
 * and bitrate asked for are not applied. It returns null when the copy fails.
 */
package com.iceteck.silicompressorr;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SiliCompressor {

    private static final String LOG_TAG = SiliCompressor.class.getSimpleName();

    private static SiliCompressor singleton;

    public static SiliCompressor with(Context context) {
        if (singleton == null) {
            synchronized (SiliCompressor.class) {
                if (singleton == null) {
                    singleton = new SiliCompressor();
                }
            }
        }
        return singleton;
    }

    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate)
            throws URISyntaxException {
        File dir = new File(destinationDir);
        dir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File target = new File(dir, "VIDEO_" + timeStamp + ".mp4");
        try (InputStream in = new FileInputStream(videoFilePath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Video copy failed: " + e.getMessage());
            target.delete();
            return null;
        }
        return target.getPath();
    }
}
