/*
 * onPrepare is posted to the main thread first. The response body is then streamed to a file in 8
 * KB blocks, and the outcome is posted as onSuccess with the path or onFailed with the exception.
 * Because each report is a post, the listener is read when the main thread runs the report, not
 * when the download ends. A non-2xx status is turned into an IOException, so it takes the same
 * failure path as a network error.
 */
package com.elrania.credit.utils.savevideo;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one address into the app's Download folder. download() does the work on the thread
 * that calls it (the caller gives it a thread of its own) and reports to the listener on the
 * main thread.
 */
public class AndroidDownloadManager {

    private final Context context;
    private final String url;
    private AndroidDownloadManagerListener listener;
    /**
     * Bound to the main looper, so reports reach the UI thread whichever thread runs download().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AndroidDownloadManager(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public AndroidDownloadManager setListener(AndroidDownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    public void download() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPrepare();
                }
            }
        });
        try {
            final File file = targetFile();
            // execute() blocks until the reply arrives, which is why download() needs a thread
            // other than the main one.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.close();
            } finally {
                // Closing the response releases its connection whether the copy finished or threw.
                response.close();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess(file.getAbsolutePath());
                    }
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                }
            });
        }
    }

    /**
     * The address's last path segment (query left off) in the app's Download folder.
     */
    private File targetFile() {
        // getExternalFilesDir gives null when external storage is not available; in that case a
        // Download folder under the private files directory is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            // When the address has no path segment, for example a bare host, the name is the
            // current time in milliseconds followed by ".mp4".
            name = System.currentTimeMillis() + ".mp4";
        }
        // Two addresses with the same last segment write to the same file, and the later download
        // replaces the earlier one.
        return new File(dir, name);
    }
}
