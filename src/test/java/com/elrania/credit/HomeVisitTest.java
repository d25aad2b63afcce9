/*
 * Exercises the home-visit editor of draft o1008 from the hub's row 5. An outdoor photo is taken
 * with the system camera and a video with the system recorder, both served by FakeMedia. The photo
 * is compressed, watermarked and uploaded, the memo is typed, and the screen saves. The backend's
 * personal party must then hold the memo, the video address and the photo, whose stored image and
 * thumbnails are downloaded and measured. Reopening from the hub shows the same tiles and memo.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import com.elrania.credit.activity.Input_HomeVisitActivity;
import com.elrania.credit.application.Ap;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** The home visit, opened from the hub's 家访信息 row for the draft o1008: camera photos and videos. */
public class HomeVisitTest extends EditorTestBase {

    @Test
    public void cameraPhotoAndVideoSavedAndReadBack() throws Exception {
        // FakeMedia takes the media authority: call records the path the camera output is scanned
        // from, and query answers the recorder's address with the clip.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        Input_HomeVisitActivity visit = openFromHub(R.id.rl5, Input_HomeVisitActivity.class);

        clickAddTile(visit, R.id.outdoorpic_ll);            // the system camera takes the outdoor photo
        assertEquals("拍摄照片", text(popup().getContentView(), R.id.capture_btn));
        clickInPopup(R.id.capture_btn);
        Intent camera = shadowOf(visit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The JPEG written at the scanned path stands as the camera's shot.
        File shot = new File(FakeMedia.scanned);            // the file behind the camera's output address
        // A plain 480 by 800 dark image, saved as JPEG at quality 90.
        Bitmap dark = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.DKGRAY);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            dark.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(visit).receiveResult(camera, Activity.RESULT_OK, null);
        // One photo and the add tile make 2.
        until("the photo compressed, watermarked and uploaded", () -> tiles(visit, R.id.outdoorpic_ll) == 2);
        type(visit, R.id.outdoorpic_et, "独栋住宅");

        clickAddTile(visit, R.id.video_ll);                 // the home video: recorded, compressed, uploaded
        clickInPopup(R.id.capture_btn);
        recordVideo(visit);
        // recordVideo writes a short MP4 header into the cache and returns content address 7,
        // which FakeMedia maps to that file.
        until("the video uploaded", () -> tiles(visit, R.id.video_ll) == 2);

        click(visit, R.id.btn);
        until("saved", visit::isFinishing);
        assertEquals("保存成功!", lastToast());
        JsonObject per = backend.order("o1008").party("personal");
        assertEquals("独栋住宅", per.get("homeMemo").getAsString());
        String video = per.getAsJsonArray("homeVisitVideoArrs").get(0).getAsString();
        assertTrue(video, video.startsWith(url("/files/")) && video.endsWith(".mp4"));

        String photo = per.getAsJsonArray("homeVisitImgsArrs").get(0).getAsString();
        // The image thumbnail, fetched through the Ap.imageThumb suffix, is 200 high.
        assertEquals(200, picture(photo + Ap.imageThumb).getHeight());
        assertEquals(240, picture(photo).getWidth());        // shot 480 wide, decoded at half for the screen
        assertTrue(picture(video + Ap.videoThumb).getWidth() > 0);   // the tiles' thumbnail and video frame

        backToHub(visit);
        untilMarkDone(R.id.iv5);
        Input_HomeVisitActivity again = reopen(R.id.rl5, Input_HomeVisitActivity.class);
        until("the visit read back", () -> "独栋住宅".equals(text(again, R.id.outdoorpic_et)));
        assertEquals(2, tiles(again, R.id.outdoorpic_ll));
        assertEquals(2, tiles(again, R.id.video_ll));
    }

    /**
     * Downloads the address with URL.openStream and decodes it; decodeStream gives null for data
     * that is not an image.
     */
    private static Bitmap picture(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Reads a TextView under any root view, here the popup's capture button.
     */
    private static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
