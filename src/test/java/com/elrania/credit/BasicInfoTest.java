/*
 * Edits the parties of the draft through Input_InfoActivity: the borrower's address, marital
 * status, a spouse recognised from an ID-card photo and a guarantor, then checks the backend copy
 * and what the screen reads back on reopening. lists and clickText walk a dialog's view tree to
 * find the area list and the confirming text.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrania.credit.activity.Input_InfoActivity;
import com.elrania.credit.utils.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The parties' editor, opened from the hub's 基本信息 row for the draft o1008. */
public class BasicInfoTest extends EditorTestBase {

    private Input_InfoActivity open() throws Exception {
        Input_InfoActivity info = openFromHub(R.id.rl1, Input_InfoActivity.class);
        // Waiting for the borrower's name makes sure the stored parties have been read into the
        // form before the test edits it.
        until("the borrower read back", () -> "周杰".equals(text(info, R.id.name_et)));
        return info;
    }

    @Test
    public void partiesSavedAndReadBack() throws Exception {
        Input_InfoActivity info = open();
        type(info, R.id.address_et, "中山路1号");
        click(info, R.id.address_tv);                       // province/city/area picker
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's lists come back in view-tree order; the third, index 2, is the area, and
        // with province and city left as they were its position 2 yields the address checked
        // below.
        ListView area = lists(picker.getWindow().getDecorView()).get(2);
        area.performItemClick(null, 2, 2);
        clickText(picker.getWindow().getDecorView(), "确定");
        assertEquals("北京市北京市朝阳区", text(info, R.id.address_tv));

        click(info, R.id.marri_tv);                         // the wheel starts on 已婚
        clickInPopup(R.id.confirm_btn);
        assertEquals(View.VISIBLE, info.findViewById(R.id.couple_ll).getVisibility());

        // Camera and storage permissions are granted up front, since the spouse's card goes
        // through the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photo goes to the file the app reads after capture; the .txt beside it lists the
        // recognised fields as name=value lines, which the screen is expected to fill in.
        File photo = FileUtil.getSaveFile(info.getApplication());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(photo.getPath() + ".txt").toPath(),
                "姓名=李丽\n公民身份号码=230102199001011230\n".getBytes(StandardCharsets.UTF_8));
        click(info, R.id.couplename_camera);                // the spouse's ID card by OCR
        answer(info);
        until("the spouse recognised", () -> "李丽".equals(text(info, R.id.couplename_et)));
        assertEquals("230102199001011230", text(info, R.id.coupleidcard_et));

        click(info, R.id.bz_btn);                           // add a guarantor
        type(info, R.id.bzname_et, "王强");
        type(info, R.id.bzidcard_et, "230102198505054563");
        type(info, R.id.bzphone_et, "13900000001");
        click(info, R.id.btn);
        until("saved", info::isFinishing);
        assertEquals("保存成功!", lastToast());
        assertEquals("王强", backend.order("o1008").party("guarantor").get("name").getAsString());

        backToHub(info);
        // The hub's mark for the section turns done once the save is seen there.
        untilMarkDone(R.id.iv1);

        // A fresh editor shows that every field, the guarantor block included, comes back from the
        // server.
        Input_InfoActivity again = reopen(R.id.rl1, Input_InfoActivity.class);   // everything read back
        until("the guarantor read back", () -> "王强".equals(text(again, R.id.bzname_et)));
        assertEquals("北京市北京市朝阳区", text(again, R.id.address_tv));
        assertEquals("中山路1号", text(again, R.id.address_et));
        assertEquals("已婚", text(again, R.id.marri_tv));
        assertEquals("李丽", text(again, R.id.couplename_et));
        assertEquals(View.VISIBLE, again.findViewById(R.id.bz_ll).getVisibility());
    }

    @Test
    public void shortSpouseIdRefused() throws Exception {
        Input_InfoActivity info = open();
        click(info, R.id.marri_tv);
        clickInPopup(R.id.confirm_btn);
        // Seventeen characters, one short of a full ID number.
        type(info, R.id.coupleidcard_et, "23010219900101123");
        click(info, R.id.btn);
        assertEquals("请输入正确的配偶身份证号", lastToast());
        assertFalse(info.isFinishing());
        // savedModules staying empty shows the form was refused on the device and nothing reached
        // the server.
        assertTrue(backend.order("o1008").savedModules.isEmpty());
    }

    private static java.util.List<ListView> lists(View v) {
        java.util.List<ListView> out = new java.util.ArrayList<>();
        // A ListView is collected but not searched inside, so lists nested in list rows are left
        // out.
        if (v instanceof ListView) out.add((ListView) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(lists(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static boolean clickText(View v, String t) {
        // performClick answers whether a listener ran; a match without one lets the search go on
        // to later views.
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            // The walk stops at the first match that handled the click.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), t)) return true;
        }
        return false;
    }
}
