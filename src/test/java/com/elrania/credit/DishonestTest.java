/*
 * Exercises the dishonest-debtor search from the 更多 tab in person and enterprise modes, chosen by
 * the row tapped. The person test fills the name and ID number from an ID card photo through the
 * OCR camera screen. It searches, checks the case count and the first case, then reopens the
 * result from the records. The enterprise test searches part of a name, opens the one match's
 * detail, and checks that its record restarts the search with the same keyword. The last test
 * checks that a person search without an ID number is refused before any screen starts.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.elrania.credit.activity.DishonestEnterResult;
import com.elrania.credit.activity.DishonestEnterResultDetail;
import com.elrania.credit.activity.DishonestRecord;
import com.elrania.credit.activity.DishonestResult;
import com.elrania.credit.activity.DishonestSearch;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.utils.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class DishonestTest extends AppTestBase {

    /** A person by the ID card's photo: his two cases; the search is kept in the records. */
    @Test
    public void searchesAPersonByHisIdCard() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_more_tv);
        click(home, R.id.more_dishonest_rl);
        DishonestSearch search = follow(home, DishonestSearch.class);
        assertEquals("失信被执行人查询", text(search, R.id.title_tv));

        // Grants camera and storage permissions to the application before the camera button is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = FileUtil.getSaveFile(search.getApplication());
        // A photo and a .txt of key=value card fields are written at FileUtil's save path before
        // the camera opens; the fields are expected below in the name and ID inputs.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(photo + ".txt").toPath(), "姓名=赵铁柱\n公民身份号码=230103198003121515\n"
                .getBytes(StandardCharsets.UTF_8));
        click(search, R.id.name_camera);
        Intent shot = shadowOf(search).getNextStartedActivityForResult().intent;
        Activity camera = start(com.baidu.ocr.ui.camera.CameraActivity.class, shot);
        // The camera screen's result is handed back to the search screen by hand.
        shadowOf(search).receiveResult(shot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The fields are filled asynchronously, so the test waits for the ID number before reading
        // the name.
        until("the card's words", () -> text(search, R.id.idcard_et).length() > 0);
        assertEquals("赵铁柱", text(search, R.id.name_et));

        click(search, R.id.search_btn);
        DishonestResult result = follow(search, DishonestResult.class);
        until("the cases", () -> text(result, R.id.result_tv).startsWith("共查到"));
        assertEquals("共查到 2 条失信被执行记录", text(result, R.id.result_tv));
        List<String> card = texts(((LinearLayout) result.findViewById(R.id.ll)).getChildAt(0));
        assertEquals("失信记录1", card.get(0));
        // The case number is the text that follows the 案号 label in the card's order of texts.
        assertEquals("(2021)黑0102执1234号", card.get(card.indexOf("案号") + 1));

        // The records button is on the search screen, which stays under the result.
        click(search, R.id.record_tv);
        DishonestRecord record = follow(search, DishonestRecord.class);
        LinearLayout ll = record.findViewById(R.id.ll);
        // One record: the search just made.
        until("the record", () -> ll.getChildCount() == 1);
        ll.getChildAt(0).performClick();
        DishonestResult again = follow(record, DishonestResult.class);
        assertEquals("身份证号：230103198003121515", text(again, R.id.idcard_tv));
    }

    /** An enterprise by part of its name → its detail, grouped; then found again from the records. */
    @Test
    public void searchesAnEnterprise() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_more_tv);
        click(home, R.id.more_dishonestenter_rl);
        DishonestSearch search = follow(home, DishonestSearch.class);
        assertEquals("企业失信查询", text(search, R.id.title_tv));
        type(search, R.id.enter_et, "宏远物流");
        click(search, R.id.search_btn);
        DishonestEnterResult result = follow(search, DishonestEnterResult.class);
        LinearLayout ll = result.findViewById(R.id.ll);
        until("the enterprise", () -> ll.getChildCount() == 1);
        ll.getChildAt(0).performClick();
        DishonestEnterResultDetail detail = follow(result, DishonestEnterResultDetail.class);
        assertEquals("黑龙江宏远物流有限公司", text(detail, R.id.title_tv));

        click(search, R.id.record_tv);
        DishonestRecord record = follow(search, DishonestRecord.class);
        LinearLayout rows = record.findViewById(R.id.ll);
        until("the record", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // The enterprise record starts the next screen with the keyword, not the detail screen.
        assertEquals("宏远物流", nextScreen(record).getStringExtra("keyword"));
    }

    @Test
    public void refusesAPersonWithoutIdNumber() throws Exception {
        // which "1" opens the person mode directly, without a login.
        DishonestSearch search = start(DishonestSearch.class, new Intent().putExtra("which", "1"));
        type(search, R.id.name_et, "赵铁柱");
        click(search, R.id.search_btn);
        assertEquals("请输入被查询人身份证号", lastToast());
        // No screen was started after the refusal.
        assertNull(nextScreen(search));
    }
}
