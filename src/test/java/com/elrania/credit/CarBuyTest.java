/*
 * Fills the loan terms of a used-car draft and checks the derived mortgage rate, the upload of a
 * purchase photo and the read-back on reopening, then checks that the photo picker stops at 15.
 */
package com.elrania.credit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.elrania.credit.activity.Input_CarBuyInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;

/** Purchase and loan terms, opened from the hub's 购车信息 row for the used-car draft o1008. */
public class CarBuyTest extends EditorTestBase {

    @Test
    public void termsAndPhotoSavedAndReadBack() throws Exception {
        Path photo = galleryPhoto("invoice.jpg").toPath();
        byte[] original = Files.readAllBytes(photo);
        Input_CarBuyInfoActivity buy = openFromHub(R.id.rl2, Input_CarBuyInfoActivity.class);
        type(buy, R.id.amount_et, "80000");
        type(buy, R.id.time_et, "36");
        type(buy, R.id.assevalue_et, "100000");             // a used car: the rate is against the appraisal
        type(buy, R.id.use_et, "购车");
        // The rate is amount over appraisal: 80000 / 100000 gives 80.00%.
        until("the mortgage rate computed", () -> "80.00%".equals(text(buy, R.id.diya_tv)));

        clickAddTile(buy, R.id.pic_ll);
        clickInPopup(R.id.album_btn);
        answer(buy);
        // Two tiles are the uploaded photo plus the add tile.
        until("the photo uploaded", () -> tiles(buy, R.id.pic_ll) == 2);
        assertArrayEquals(original, Files.readAllBytes(photo));   // the user's own photo is left as it was

        click(buy, R.id.btn);
        until("saved", buy::isFinishing);
        assertEquals("保存成功!", lastToast());
        JsonObject li = backend.order("o1008").loansInfo;
        assertEquals("80000", li.get("loansMoney").getAsString());
        assertEquals("80.00%", li.get("mortgageRate").getAsString());
        // The screen shows two tiles but the saved array holds one picture, the add tile being
        // only on screen.
        assertEquals(1, li.getAsJsonArray("loanUseImgsArrs").size());

        backToHub(buy);
        untilMarkDone(R.id.iv2);
        Input_CarBuyInfoActivity again = reopen(R.id.rl2, Input_CarBuyInfoActivity.class);
        until("the terms read back", () -> "80000".equals(text(again, R.id.amount_et)));
        assertEquals("36", text(again, R.id.time_et));
        assertEquals("购车", text(again, R.id.use_et));
        assertEquals(2, tiles(again, R.id.pic_ll));
    }

    @Test
    public void fifteenPhotosAtMost() throws Exception {
        // Sixteen gallery photos, one more than the limit, so the cap is what stops the pick.
        for (int i = 0; i < 16; i++) {
            galleryPhoto("p" + i + ".jpg");
        }
        Input_CarBuyInfoActivity buy = openFromHub(R.id.rl2, Input_CarBuyInfoActivity.class);
        clickAddTile(buy, R.id.pic_ll);
        clickInPopup(R.id.album_btn);
        answer(buy);                                        // the album is asked for 15
        // With 15 photos the add tile is gone and the 15th child is a photo, whose delete control
        // is visible.
        until("15 photos shown, the add tile gone", () -> tiles(buy, R.id.pic_ll) == 15 && !gone(
                ((ViewGroup) buy.findViewById(R.id.pic_ll)).getChildAt(14).findViewById(R.id.del)));
    }
}
