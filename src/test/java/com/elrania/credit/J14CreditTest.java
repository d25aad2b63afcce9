package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrania.credit.activity.Input_Credit2Activity;

import org.junit.Test;

/** J14: the credit-report photos, opened from the hub's 征信信息 row for the draft o1008. */
public class J14CreditTest extends EditorTestBase {

    @Test
    public void photosUploadedSavedAndReadBack() throws Exception {
        galleryPhoto("report1.jpg");
        galleryPhoto("report2.jpg");
        Input_Credit2Activity credit = openFromHub(R.id.rl6, Input_Credit2Activity.class);
        clickAddTile(credit, R.id.cre1pic_ll);              // the borrower's strip: from the album
        clickInPopup(R.id.album_btn);
        answer(credit);
        until("both photos uploaded and shown", () -> tiles(credit, R.id.cre1pic_ll) == 3);

        credit.findViewById(R.id.cre1pic_ll).findViewById(R.id.del).performClick();   // delete the first, confirmed
        assertEquals("确认删除?", ((android.widget.TextView) popup().getContentView().findViewById(R.id.text_tv)).getText());
        clickInPopup(R.id.confirm_btn);
        assertEquals(2, tiles(credit, R.id.cre1pic_ll));

        click(credit, R.id.save_btn);
        until("saved", credit::isFinishing);
        assertEquals("保存成功!", lastToast());
        String file = backend.order("o1008").party("personal").getAsJsonArray("creditImgsArrs").get(0).getAsString();
        assertEquals(1, backend.order("o1008").party("personal").getAsJsonArray("creditImgsArrs").size());
        assertTrue(file, file.startsWith(url("/files/")));

        backToHub(credit);
        untilMarkDone(R.id.iv6);
        Input_Credit2Activity again = reopen(R.id.rl6, Input_Credit2Activity.class);
        until("the photo read back", () -> tiles(again, R.id.cre1pic_ll) == 2);
        assertTrue(gone(again.findViewById(R.id.bz_ll)));
    }
}
