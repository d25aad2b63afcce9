/*
 * Exercises an approved order's contract photos as risk01. The detail screen's contract button
 * opens the upload screen, which refuses to submit with no photo. The test then adds one camera
 * photo and two album photos, deletes one after a confirmation, and saves. The detail screen gets
 * the upload screen's result, switches to viewing, and the view screen lists what the backend
 * stored. pick carries out the album step.
 */
package com.elrania.credit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.elrania.credit.activity.ApplyInfo;
import com.elrania.credit.activity.UploadContractActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** The contract photos, uploaded by the risk manager for an approved order, then viewed. */
public class ContractTest extends AppTestBase {

    @Test
    public void uploadTheContractThenViewIt() throws Exception {
        // Registers MediaScanner under the media authority, which the camera and album flows
        // resolve their media addresses through.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        loginAs("risk01");
        // as the 已通过 list opens an approved order without a contract
        ApplyInfo info = start(ApplyInfo.class, new Intent().putExtra("id", "o1002").putExtra("hasContract", "1"));
        assertEquals("上传合同", text(info, R.id.contract_tv));
        click(info, R.id.contract_tv);
        Intent upload = nextScreen(info);
        UploadContractActivity u = start(UploadContractActivity.class, upload);
        assertEquals("上传合同", text(u, R.id.title_tv));
        click(u, R.id.submit_btn);
        assertEquals("请选择合同照片", lastToast());

        GridView grid = u.findViewById(R.id.gridview);
        // With no photos the grid holds only the add tile, at position 0.
        grid.getAdapter().getView(0, null, grid).performClick();
        popup().getContentView().findViewById(R.id.capture_btn).performClick();
        Intent camera = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a JPEG at the path the camera intent asks for, then reports success with no data,
        // as the system camera does.
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(u).receiveResult(camera, Activity.RESULT_OK, null);
        // One photo plus the trailing add tile gives 2.
        until("the photo uploaded", () -> grid.getAdapter().getCount() == 2);

        File page1 = galleryPhoto("page1.jpg");
        // The album file's bytes are kept to check afterwards that the upload left the source file
        // as it was.
        byte[] original = Files.readAllBytes(page1.toPath());
        galleryPhoto("page2.jpg");
        grid.getAdapter().getView(1, null, grid).performClick(); // the add tile, after the photo
        popup().getContentView().findViewById(R.id.album_btn).performClick();
        pick(u);
        // One camera photo, two album photos and the add tile make 4.
        until("the pictures uploaded", () -> grid.getAdapter().getCount() == 4);
        assertArrayEquals(original, Files.readAllBytes(page1.toPath())); // the album's photo stays as it was

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.del).performClick();
        assertEquals("确认删除?", texts(popup().getContentView()).get(0));
        popup().getContentView().findViewById(R.id.confirm_btn).performClick();
        // After the confirmed delete, two photos and the add tile remain.
        assertEquals(3, grid.getAdapter().getCount());

        click(u, R.id.submit_btn);
        until("saved", u::isFinishing);
        assertEquals("上传成功!", lastToast());
        // The backend stores the two remaining photos.
        assertEquals(2, backend.order("o1002").contract.size());

        // The upload screen's result is handed back by hand, through the intent it was started
        // with, so the detail screen updates its button.
        shadowOf(info).receiveResult(upload, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        assertEquals("查看合同", text(info, R.id.contract_tv));
        click(info, R.id.contract_tv);
        UploadContractActivity view = follow(info, UploadContractActivity.class);
        assertEquals("查看合同", text(view, R.id.title_tv));
        GridView saved = view.findViewById(R.id.gridview);
        until("the saved contract", () -> saved.getAdapter() != null);
        // The view screen's adapter items are the stored addresses, compared here at position 1.
        assertEquals(backend.order("o1002").contract.get(1), saved.getAdapter().getItem(1));
    }

    /** The user picks in the album the activity opened; the album answers the activity. */
    static void pick(Activity from) {
        // Takes the album intent the activity started for a result, runs ImageSelectorActivity on
        // it through setup, and delivers its result code and data back to the caller; the album
        // files must exist first.
        Intent album = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ImageSelectorActivity.class, album).setup().get();
        shadowOf(from).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

}
