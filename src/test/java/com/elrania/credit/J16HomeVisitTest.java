package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.elrania.credit.activity.Input_HomeVisitActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** J16: the home visit, opened from the hub's 家访信息 row for the draft o1008: camera photos and videos. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J16HomeVisitTest extends EditorTestBase {

    /** The device's media store, as far as the app and the system use it: the recorded video's row. */
    public static class FakeMedia extends ContentProvider {
        static String video, scanned;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
            c.addRow(new Object[]{Long.parseLong(uri.getLastPathSegment()), video});
            return c;
        }

        /** Android hands a file:// camera output to the media scanner, and the camera gets its content address. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            scanned = arg;
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void watermarkedPhotoAndVideoSavedAndReadBack() throws Exception {
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        Input_HomeVisitActivity visit = openFromHub(R.id.rl5, Input_HomeVisitActivity.class);

        clickAddTile(visit, R.id.outdoorpic_ll);            // the system camera takes the outdoor photo
        assertEquals("拍摄照片", text(popup().getContentView(), R.id.capture_btn));
        clickInPopup(R.id.capture_btn);
        Intent camera = shadowOf(visit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(FakeMedia.scanned);            // the file behind the camera's output address
        Bitmap dark = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.DKGRAY);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            dark.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(visit).receiveResult(camera, Activity.RESULT_OK, null);
        until("the photo watermarked and uploaded", () -> tiles(visit, R.id.outdoorpic_ll) == 2);
        type(visit, R.id.outdoorpic_et, "独栋住宅");

        FakeMedia.video = writeVideo(new File(visit.getCacheDir(), "rec.mp4")).getPath();
        clickAddTile(visit, R.id.video_ll);                 // the home video: recorded, compressed, uploaded
        clickInPopup(R.id.capture_btn);
        Intent recorder = shadowOf(visit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
        shadowOf(visit).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        until("the video uploaded", () -> tiles(visit, R.id.video_ll) == 2);

        click(visit, R.id.btn);
        until("saved", visit::isFinishing);
        assertEquals("保存成功!", lastToast());
        JsonObject per = backend.order("o1008").party("personal");
        assertEquals("独栋住宅", per.get("homeMemo").getAsString());
        String video = per.getAsJsonArray("homeVisitVideoArrs").get(0).getAsString();
        assertTrue(video, video.startsWith(url("/files/")) && video.endsWith(".mp4"));

        // the time is drawn in yellow 200 px above the photo's bottom edge
        Bitmap served;
        try (InputStream in = new URL(per.getAsJsonArray("homeVisitImgsArrs").get(0).getAsString()).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        assertTrue(yellowIn(served, served.getHeight() - 280, served.getHeight() - 190));
        assertTrue(!yellowIn(served, 0, 100));

        backToHub(visit);
        untilMarkDone(R.id.iv5);
        Input_HomeVisitActivity again = reopen(R.id.rl5, Input_HomeVisitActivity.class);
        until("the visit read back", () -> "独栋住宅".equals(text(again, R.id.outdoorpic_et)));
        assertEquals(2, tiles(again, R.id.outdoorpic_ll));
        assertEquals(2, tiles(again, R.id.video_ll));
    }

    private static File writeVideo(File f) throws Exception {
        byte[] mp4 = new byte[64];
        System.arraycopy(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, 0, mp4, 0, 12);
        Files.write(f.toPath(), mp4);
        return f;
    }

    private static boolean yellowIn(Bitmap b, int fromY, int toY) {
        for (int y = Math.max(0, fromY); y < toY; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 90) return true;
            }
        }
        return false;
    }

    private static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
