/*
 * Holds a single step for downloaded videos: publishing a copy in the folder where the gallery
 * looks.
 */
package com.elrania.credit.utils.savevideo;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies a downloaded video into the public Movies folder and has the media scanner add it,
     * so that the gallery shows it.
     */
    public static void saveVideo(Context context, File file) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        // The downloaded name is kept, so a file of that name already in Movies is overwritten.
        File target = new File(dir, file.getName());
        try {
            InputStream in = new FileInputStream(file);
            OutputStream out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB blocks, so the whole video is never held in memory.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // When the copy fails, the scanner is not called and the source file is left where it
            // was.
            return;
        }
        // scanFile works asynchronously with no callback here, so the video may show up in the
        // gallery only after this method returns.
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()},
                null, null);
    }
}
