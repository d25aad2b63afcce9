/*
 * Exercises the vehicle inspection photo screen. For an unknown order, taps are refused with
 * 照片信息未加载. With the extras OnlineFirstActivity passes for o1008, guided slots are shot through the
 * app's CameraActivity, which starts the system capture. Next is refused while the 车架号 slot is
 * empty, then two album photos fill the extra grid and the inspection is submitted. The backend
 * record is checked, a reopened screen shows the saved slots and extras and opens a slot full
 * size, and once the backend stops, a new extra photo leaves the grid with a failure toast.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrania.credit.activity.InputYanchePicActivity;
import com.elrania.credit.activity.camera.BigPicActivity;
import com.elrania.credit.activity.camera.CameraActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.vondear.rxui.view.dialog.RxDialogChooseImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Inspection photos: guided slots shot with the app's camera screen, extra photos, submit, reopen, a photo full size. */
public class InspectionTest extends AppTestBase {

    @Test
    public void slotsAreShotUploadedAndSubmitted_andReopeningShowsThem() throws Exception {
        loginAs("agent01");
        // MediaScanner serves the media authority the capture paths go through.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // o0 is an order the backend does not know.
        InputYanchePicActivity none = start(InputYanchePicActivity.class, new Intent().putExtra("orderId", "o0"));
        loaded();                                           // no such order: slots and next wait for the info
        // Next is tapped too; only the slot tap's toast is checked.
        click(none, R.id.next);
        click(none, R.id.iv1);
        assertEquals("照片信息未加载", ShadowToast.getTextOfLatestToast());
        InputYanchePicActivity pics = start(InputYanchePicActivity.class, fromOnlineFirst());
        loaded();
        // Slots are found by their label, so the test does not depend on which ivN carries which
        // label.
        shoot(pics, slotLabelled(pics, "左前45度"));
        shoot(pics, slotLabelled(pics, "仪表盘"));
        // Cleared so the wait below sees only the toast that next produces.
        ShadowToast.reset();
        click(pics, R.id.next);
        until("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请拍摄车架号照片", ShadowToast.getTextOfLatestToast());
        assertFalse(pics.isFinishing());
        shoot(pics, slotLabelled(pics, "车架号"));

        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        writeJpeg(new File(gallery, "a.jpg"));
        writeJpeg(new File(gallery, "b.jpg"));
        RecyclerView grid = pics.findViewById(R.id.recycler);
        // In the empty grid, child 0 is the add tile.
        grid.getChildAt(0).findViewById(R.id.fiv).performClick();
        IntentForResult pick = shadowOf(pics).getNextStartedActivityForResult();
        // The picker runs on the two gallery files; answer checks it finished before passing its
        // result.
        answer(pics, pick, start(PictureSelectorActivity.class, pick.intent));
        loaded();
        click(pics, R.id.next);
        until("the submit", pics::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject record = backend.order("o1008").inspection;
        // The record's status is "2" after submitting, where the screen was opened with "1".
        assertEquals("2", record.get("status").getAsString());
        assertEquals("迈腾", record.get("seriesName").getAsString());
        JsonArray slots = record.getAsJsonArray("imgPaths");
        String first = slots.get(0).getAsJsonObject().get("picPath").getAsString();
        assertTrue(first, first.startsWith(url("/files/")));
        // The entry at index 23, after the guided slots, holds the two extra photos in
        // picPathArrs.
        assertEquals(2, slots.get(23).getAsJsonObject().getAsJsonArray("picPathArrs").size());

        InputYanchePicActivity again = start(InputYanchePicActivity.class, fromOnlineFirst());
        loaded();
        assertEquals(View.VISIBLE, again.findViewById(R.id.cha1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.cha2).getVisibility());
        // Two saved extras and the add tile give 3.
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.recycler)).getAdapter().getItemCount());
        click(again, R.id.iv1);
        BigPicActivity big = follow(again, BigPicActivity.class);
        // The full-size screen gets the first slot's stored address as logo.
        assertEquals(first, big.getIntent().getStringExtra("logo"));
        until("the photo", () -> big.findViewById(R.id.photo_iv) != null
                && ((ImageView) big.findViewById(R.id.photo_iv)).getDrawable() != null);

        backend.stop();                                     // the network drops: new photos leave the grid again
        writeJpeg(new File(gallery, "c.jpg"));
        RecyclerView grid2 = again.findViewById(R.id.recycler);
        // Child 2 is the add tile after the two saved extras.
        grid2.getChildAt(2).findViewById(R.id.fiv).performClick();
        IntentForResult pick2 = shadowOf(again).getNextStartedActivityForResult();
        answer(again, pick2, start(PictureSelectorActivity.class, pick2.intent));
        until("the failure", () -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed upload does not add a tile, so the count stays 3.
        assertEquals(3, grid2.getAdapter().getItemCount());
    }

    /** The photo view of the slot whose label the user reads. */
    private static int slotLabelled(Activity a, String label) {
        // Resolves iv1 to iv23 by name; each slot's label is the second child of the slot view's
        // grandparent.
        for (int n = 1; n <= 23; n++) {
            View slot = a.findViewById(a.getResources().getIdentifier("iv" + n, "id", a.getPackageName()));
            ViewGroup box = (ViewGroup) slot.getParent().getParent();
            if (label.equals(((TextView) box.getChildAt(1)).getText().toString())) {
                return slot.getId();
            }
        }
        // Raised when no slot shows the label.
        throw new AssertionError("no slot labelled " + label);
    }

    /** The extras OnlineFirstActivity opens the screen with. */
    private static Intent fromOnlineFirst() {
        // status "1" is what the record reads until the submit.
        return new Intent().putExtra("orderId", "o1008").putExtra("vin", "LFV2A21K8K3123456")
                .putExtra("modelName", "2019款 280TSI DSG舒适型").putExtra("brandName", "大众").putExtra("seriesName", "迈腾")
                .putExtra("cityName", "北京").putExtra("cityId", "110100").putExtra("mileAge", "3.2").putExtra("status", "1");
    }

    /** Waits for the progress dialog of the latest request or upload to close. */
    private static void loaded() {
        // Relies on the latest dialog being the progress dialog, so it is called right after the
        // action that shows it.
        until("the server's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the slot, chooses the camera, takes the photo on the device and waits for its upload. */
    private static void shoot(InputYanchePicActivity pics, int slot) throws Exception {
        click(pics, slot);
        ((RxDialogChooseImage) ShadowDialog.getLatestDialog()).getFromCameraView().performClick();
        IntentForResult toCamera = shadowOf(pics).getNextStartedActivityForResult();
        // The camera screen must be started for a result with request code 2005.
        assertEquals(2005, toCamera.requestCode);
        CameraActivity camera = start(CameraActivity.class, toCamera.intent);
        assertEquals("请参照示例图拍摄", text(camera, R.id.tip_tv));
        click(camera, R.id.shutter_iv);
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A JPEG is written at the capture's output path and an OK result without data goes to
        // CameraActivity, which then finishes with its own result.
        writeJpeg(new File(out.getPath()));
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Cleared so the wait sees only the upload toast.
        ShadowToast.reset();
        answer(pics, toCamera, camera);
        until("the upload", () -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void answer(Activity to, IntentForResult asked, Activity from) {
        // Fails when the answering screen has not finished.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

}
