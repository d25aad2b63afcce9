/*
 * Exercises the credit-report photo screen of draft o1008. saveParties first stores a married
 * borrower and a married guarantor, and the screen waits for the guarantor's groups before any
 * upload. Two album photos go into the borrower's strip and one is deleted, then two go into the
 * guarantor spouse's strip. The test saves, checks creditImgsArrs for each party, and checks the
 * hub's done mark and the tile counts read back on reopening.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrania.credit.activity.Input_Credit2Activity;

import org.junit.Test;

/** The credit-report photos, opened from the hub's 征信信息 row for the draft o1008. */
public class CreditReportTest extends EditorTestBase {

    @Test
    public void photosUploadedSavedAndReadBack() throws Exception {
        byte[] original = java.nio.file.Files.readAllBytes(galleryPhoto("report1.jpg").toPath());
        galleryPhoto("report2.jpg");
        // The parties must be on the server before the editor opens, since the groups it shows
        // depend on them.
        saveParties("name:'周杰',marriage:'已婚',personal:{personalPartner:{name:'李丽'}},isMortgagor:'0',isGuarantor:'0',"
                + "guarantor:{name:'王强',marriageStatus:'已婚',guarantorPartner:{name:'孙红'}}");
        Input_Credit2Activity credit = openFromHub(R.id.rl6, Input_Credit2Activity.class);
        until("the guarantor's groups shown", () -> !gone(credit.findViewById(R.id.bzcouple_ll)));
        clickAddTile(credit, R.id.cre1pic_ll);              // the borrower's strip: from the album
        clickInPopup(R.id.album_btn);
        // answer runs the album screen the editor started and returns its result.
        answer(credit);
        // Each strip ends with an add tile, so two photos give 3 children.
        until("both photos uploaded and shown", () -> tiles(credit, R.id.cre1pic_ll) == 3);
        org.junit.Assert.assertArrayEquals("the gallery's own photo is left as it was", original, java.nio.file.Files.readAllBytes(
                new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "report1.jpg").toPath()));

        credit.findViewById(R.id.cre1pic_ll).findViewById(R.id.del).performClick();   // delete the first, confirmed
        assertEquals("确认删除?", ((android.widget.TextView) popup().getContentView().findViewById(R.id.text_tv)).getText());
        clickInPopup(R.id.confirm_btn);
        // One photo and the add tile remain.
        assertEquals(2, tiles(credit, R.id.cre1pic_ll));

        clickAddTile(credit, R.id.cre4pic_ll);              // the guarantor's spouse: the fourth group
        clickInPopup(R.id.album_btn);
        answer(credit);
        until("the spouse's photos uploaded", () -> tiles(credit, R.id.cre4pic_ll) == 3);

        click(credit, R.id.save_btn);
        until("saved", credit::isFinishing);
        assertEquals("保存成功!", lastToast());
        String file = backend.order("o1008").party("personal").getAsJsonArray("creditImgsArrs").get(0).getAsString();
        // The borrower is stored under the party "personal", holding one image after the delete.
        assertEquals(1, backend.order("o1008").party("personal").getAsJsonArray("creditImgsArrs").size());
        assertTrue(file, file.startsWith(url("/files/")));
        assertEquals(2, backend.order("o1008").party("guarantorPartner").getAsJsonArray("creditImgsArrs").size());

        backToHub(credit);
        untilMarkDone(R.id.iv6);
        // reopen goes through the hub again, so the editor loads what the server saved.
        Input_Credit2Activity again = reopen(R.id.rl6, Input_Credit2Activity.class);
        until("the photos read back", () -> tiles(again, R.id.cre1pic_ll) == 2 && tiles(again, R.id.cre4pic_ll) == 3);
    }
}
