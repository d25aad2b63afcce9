/*
 * Walks an agent through starting a loan application. It covers the pre-check screen reached from
 * the new-car or used-car button, with its ID-card scan, SMS code countdown and carrier service
 * password reset. It also covers the loan type screens, the six-section input hub with its done
 * marks and final submit, and the drafts list with swipe-to-delete. post sends API calls directly,
 * as the logged-in app would, so a test can put an order into a chosen state before opening a
 * screen. The backend is then read to check what each action stored.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrania.credit.activity.EditSpCode;
import com.elrania.credit.activity.InputMenuActivity;
import com.elrania.credit.activity.Input_CarBuyInfoActivity;
import com.elrania.credit.activity.Input_CarInfoActivity;
import com.elrania.credit.activity.Input_Credit2Activity;
import com.elrania.credit.activity.Input_HomeVisitActivity;
import com.elrania.credit.activity.Input_InfoActivity;
import com.elrania.credit.activity.LoanTypeSelect;
import com.elrania.credit.activity.LoanTypeSelect2;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.activity.MegadataApply;
import com.elrania.credit.activity.MyDrafts;
import com.elrania.credit.activity.PersoninfoActivity;
import com.elrania.credit.application.Ap;
import com.elrania.credit.model.MyApplyModel;
import com.elrania.credit.server.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The big-data pre-check, the carrier service password, the loan type, the application hub and the drafts. */
public class NewApplicationTest extends AppTestBase {

    /**
     * This borrower ID passes the pre-check, unlike the second ID typed in the refusal test.
     */
    static final String ID = "230103199003071233";

    /** Home (logged in as agent01) → 新车 (btn1) or 二手车 (btn2) → MegadataApply. */
    MegadataApply openPrecheck(int button) throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, button);
        return follow(home, MegadataApply.class);
    }

    /** The ID-card camera: the device writes the photo (and, for the OCR stand-in, its words) and answers. */
    static void shootIdCard(MegadataApply m, String words) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(m, R.id.name_camera);
        // The photo path comes from the camera intent's outputFilePath extra, so both files go
        // where the screen itself chose. The words file sits beside the photo with ".txt"
        // appended, and empty words make the scan fail.
        Intent camera = shadowOf(m).getNextStartedActivity();
        File photo = new File(camera.getStringExtra("outputFilePath"));
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(photo.getPath() + ".txt").toPath(), words.getBytes(StandardCharsets.UTF_8));
        // Robolectric does not pass results between activities by itself, so the camera result is
        // handed back to the pre-check by hand.
        Activity cam = start(com.baidu.ocr.ui.camera.CameraActivity.class, camera);
        shadowOf(m).receiveResult(camera, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
    }

    @Test
    public void newCarPrecheckReadsTheIdCardAndCreatesTheOrder() throws Exception {
        MegadataApply m = openPrecheck(R.id.btn1);
        shootIdCard(m, "姓名=孙小明\n公民身份号码=" + ID + "\n");
        until("the OCR words", () -> text(m, R.id.idcard_et).equals(ID));
        assertEquals("孙小明", text(m, R.id.name_et));
        type(m, R.id.phoneno_et, "13800138000");
        type(m, R.id.company_et, "哈尔滨一汽丰田4S店");
        click(m, R.id.submit_btn);
        // Submitting waits for the backend, and the next screen starts only once it answers.
        until("the next screen", () -> shadowOf(m).peekNextStartedActivity() != null);
        LoanTypeSelect2 select = follow(m, LoanTypeSelect2.class);
        // The order id travels in the next screen's intent. The new-car button stores loan type
        // "1", and the used-car test later sees "2".
        Backend.Order o = backend.order(select.getIntent().getStringExtra("id"));
        assertEquals("1", o.loansType);
        assertEquals("孙小明", o.name());
        assertEquals("哈尔滨一汽丰田4S店", o.carShop);
        assertEquals("创建成功!", lastToast());
        assertTrue(m.isFinishing());
    }

    @Test
    public void precheckRefusesAnEmptyFieldAndShowsAFailedScan() throws Exception {
        MegadataApply m = openPrecheck(R.id.btn1);
        // This count shows later that neither the refused submit nor the failed scan created an
        // order.
        int orders = backend.orders().size();
        type(m, R.id.name_et, "孙小明");
        type(m, R.id.phoneno_et, "13800138000");
        click(m, R.id.submit_btn);
        assertEquals("请输入借款人身份证号", text(m, R.id.tip_tv));
        assertNull(shadowOf(m).getNextStartedActivity());

        shootIdCard(m, "");
        // An empty words file yields a toast that starts with the scan-error prefix, and the name
        // typed earlier is kept.
        until("the scan error", () -> lastToast() != null && lastToast().startsWith("扫描异常"));
        assertEquals("孙小明", text(m, R.id.name_et));
        assertEquals(orders, backend.orders().size());

        type(m, R.id.name_et, "赵铁柱");
        type(m, R.id.idcard_et, "230103198003121515");
        click(m, R.id.submit_btn);
        // The pre-check refuses this second ID number with a toast, and no next screen starts.
        until("the pre-check's answer", () -> "大数据预审未通过：借款人为失信被执行人".equals(lastToast()));
        assertNull(nextScreen(m));
    }

    /**
     * Fills in the name, the shared ID and the given mobile. The mobile decides how the backend
     * treats the service password in the tests below.
     */
    void typeBorrower(MegadataApply m, String mobile) {
        type(m, R.id.name_et, "孙小明");
        type(m, R.id.idcard_et, ID);
        type(m, R.id.phoneno_et, mobile);
    }

    @Test
    public void captchaCountsDownAndAForgottenServicePasswordIsReset() throws Exception {
        MegadataApply m = openPrecheck(R.id.btn1);
        typeBorrower(m, "13800138000");
        type(m, R.id.sp_et, "123456");
        click(m, R.id.sendcap_btn);
        until("the countdown", () -> text(m, R.id.sendcap_btn).endsWith("秒"));
        // The pattern accepts 190 to 200 seconds, because some time may pass before the label is
        // read.
        assertTrue(text(m, R.id.sendcap_btn).matches("(200|19\\d)秒"));
        // backend.smsCode returns the six-digit code last sent to that mobile, which later steps
        // type in.
        assertTrue(backend.smsCode("13800138000").matches("\\d{6}"));
        assertFalse(m.findViewById(R.id.sendcap_btn).isEnabled());
        // Advancing the main looper's clock by 200 seconds runs the countdown out, which restores
        // the button's label and enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertEquals("获取验证码", text(m, R.id.sendcap_btn));
        assertTrue(m.findViewById(R.id.sendcap_btn).isEnabled());

        click(m, R.id.forgotsp_ll);
        until("the reset screen", () -> shadowOf(m).peekNextStartedActivity() != null);
        EditSpCode edit = follow(m, EditSpCode.class);
        click(edit, R.id.sendcap_btn);
        until("the countdown", () -> text(edit, R.id.sendcap_btn).endsWith("秒"));
        type(edit, R.id.cap_et, backend.smsCode("13800138000"));
        type(edit, R.id.pass_et, "778899");
        type(edit, R.id.repass_et, "778899");
        click(edit, R.id.submit_btn);
        until("the reset", () -> "服务密码重置成功".equals(lastToast()));
        assertTrue(edit.isFinishing());

        // The service password field still holds 123456, and the password is now 778899, so
        // sending a code is refused.
        click(m, R.id.sendcap_btn);
        until("the old password refused", () -> "服务密码错误".equals(lastToast()));
    }

    @Test
    public void servicePasswordErrorsAndAnEndedResetSession() throws Exception {
        MegadataApply m = openPrecheck(R.id.btn2);
        typeBorrower(m, "13312345678");
        click(m, R.id.forgotsp_ll);
        // For this mobile the forgot link only shows a tip to ask the carrier, and no reset screen
        // starts.
        until("the tip", () -> "请咨询运营商重置密码".equals(text(m, R.id.tip_tv)));
        assertNull(shadowOf(m).getNextStartedActivity());

        typeBorrower(m, "13012345678");
        click(m, R.id.forgotsp_ll);
        until("the reset screen", () -> shadowOf(m).peekNextStartedActivity() != null);
        Intent session = shadowOf(m).getNextStartedActivity();
        // Both reset screens are built from one intent, so they share one reset session.
        EditSpCode first = start(EditSpCode.class, session);
        EditSpCode second = start(EditSpCode.class, session);
        click(second, R.id.submit_btn);
        assertEquals("请输入验证码", text(second, R.id.tip_tv));
        for (EditSpCode e : new EditSpCode[]{first, second}) {
            click(e, R.id.sendcap_btn);
            until("the countdown", () -> text(e, R.id.sendcap_btn).endsWith("秒"));
        }
        for (EditSpCode e : new EditSpCode[]{first, second}) {
            type(e, R.id.cap_et, backend.smsCode("13012345678"));
            type(e, R.id.pass_et, "135790");
            type(e, R.id.repass_et, "135790");
            click(e, R.id.submit_btn);
            until("the answer", e::isFinishing);
        }
        // The last toast comes from the second submit: once the first reset has used the session,
        // the second one is told the session has expired.
        assertEquals("会话已失效，请重新获取", lastToast());
    }

    @Test
    public void usedCarLoanTypeIsSavedAndOpensTheHub() throws Exception {
        MegadataApply m = openPrecheck(R.id.btn2);
        typeBorrower(m, "13800138000");
        click(m, R.id.submit_btn);
        until("the loan types", () -> shadowOf(m).peekNextStartedActivity() != null);
        LoanTypeSelect select = follow(m, LoanTypeSelect.class);
        String id = select.getIntent().getStringExtra("id");
        // The used-car button stores loan type "2" and opens LoanTypeSelect. Choosing its second
        // row stores consume type "2" before the hub opens.
        assertEquals("2", backend.order(id).loansType);
        click(select, R.id.rl2);
        until("the hub", () -> shadowOf(select).peekNextStartedActivity() != null);
        InputMenuActivity menu = follow(select, InputMenuActivity.class);
        assertEquals("车抵贷信息录入", text(menu, R.id.title_tv));
        assertEquals("2", backend.order(id).consumeType);
    }

    /** A call as the app sends it, with the logged-in user's ticket. */
    static JSONObject post(String call, String... keyValues) throws Exception {
        Map<String, String> p = new HashMap<>();
        // keyValues are read in key-then-value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        return new JSONObject(Ap.submitPostData(url("/feifan/a/api/app/" + call), p, true));
    }

    static int icon(Activity a, int id) {
        ImageView iv = a.findViewById(id);
        // Gives the drawable resource id of a visible mark, or 0 when the mark is hidden, so 0
        // means no mark at all.
        return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
    }

    /**
     * The six done marks, in the same order as the hub rows and editors below.
     */
    static final int[] MARKS = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6};

    @Test
    public void hubOpensEachEditorShowsTheDoneMarksAndSubmits() throws Exception {
        loginAs("agent01");
        // The order is created and given a consume type directly through the API, which is the
        // state the hub expects when opened with these extras.
        String id = post("insert", "name", "孙小明", "idNo", ID, "mobile", "13800138000", "carShop", "", "loansType", "1")
                .getJSONObject("result").getString("id");
        post("saveinput", "param", "{\"id\":\"" + id + "\",\"loansType\":\"1\",\"consumeType\":\"1\"}");
        InputMenuActivity menu = start(InputMenuActivity.class, new Intent().putExtra("id", id)
                .putExtra("loansType", "1").putExtra("consumeType", "1"));
        // The submit button gets its listener only after the marks load, so the listener serves as
        // a readiness signal.
        until("the marks", () -> menu.findViewById(R.id.btn).hasOnClickListeners());
        for (int iv : MARKS) {
            assertEquals(0, icon(menu, iv));
        }
        click(menu, R.id.btn);
        assertEquals("信息还未填写完整", lastToast());

        Class<?>[] editors = {Input_InfoActivity.class, Input_CarBuyInfoActivity.class, Input_CarInfoActivity.class,
                PersoninfoActivity.class, Input_HomeVisitActivity.class, Input_Credit2Activity.class};
        int[] rows = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6};
        for (int i = 0; i < rows.length; i++) {
            click(menu, rows[i]);
            Activity editor = follow(menu, editors[i].asSubclass(Activity.class));
            assertEquals(id, editor.getIntent().getStringExtra("id"));
            // Each row opens its editor with the order id and asks for a result with request code
            // 1.
            assertEquals(1, shadowOf(menu).getNextStartedActivityForResult().requestCode);
        }

        // each section as its editor saves it; the credit report first without its photos
        String pic = "\"" + url("/files/a.jpg") + "\"";
        String head = "{\"id\":\"" + id + "\",\"loansType\":\"1\",\"consumeType\":\"1\",";
        // credit is a template whose %s becomes the credit photo list: empty at first, later one
        // picture URL.
        String credit = "\"moduleNum\":\"6\",\"isSubmitAudit\":\"1\",\"personal\":{\"creditImgsArrs\":[%s]}}";
        String[] sections = {
                "\"moduleNum\":\"1\",\"name\":\"孙小明\",\"idNo\":\"" + ID + "\",\"mobile\":\"13800138000\",\"marriage\":\"未婚\",\"isMortgagor\":\"0\",\"isGuarantor\":\"1\"}",
                "\"moduleNum\":\"2\",\"loansMoney\":\"100000\",\"month\":\"36\",\"loanUseImgsArrs\":[]}",
                "\"moduleNum\":\"3\",\"carList\":[{\"carType\":\"丰田卡罗拉\",\"carImgsArrs\":[" + pic + "]}]}",
                "\"moduleNum\":\"4\",\"personal\":{\"idCardImgsArrs\":[" + pic + "]}}",
                "\"moduleNum\":\"5\",\"personal\":{\"homeVisitImgsArrs\":[" + pic + "]}}",
                String.format(credit, "")};
        for (String section : sections) {
            assertEquals(Ap.SuccessCode, post("saveinput", "param", head + section).getInt("ret"));
        }
        Intent editorCall = new Intent(menu, Input_Credit2Activity.class);
        // Handing back RESULT_OK, as if from the credit editor, makes the hub reload its marks.
        shadowOf(menu).receiveResult(editorCall, Activity.RESULT_OK, new Intent().putExtra("id", id));
        // Sections 1 to 5 count as done. Section 6 stays unfinished because its photo list is
        // empty, so submit is still refused.
        until("the marks", () -> icon(menu, R.id.iv6) == R.drawable.inputmenu_unfinish);
        for (int i = 0; i < 5; i++) {
            assertEquals(R.drawable.inputmenu_finish, icon(menu, MARKS[i]));
        }
        // Clearing toasts proves that the refusal below comes from this second click.
        ShadowToast.reset();
        click(menu, R.id.btn);
        assertEquals("信息还未填写完整", lastToast());

        post("saveinput", "param", head + String.format(credit, pic));
        shadowOf(menu).receiveResult(editorCall, Activity.RESULT_OK, new Intent().putExtra("id", id));
        until("every mark done", () -> icon(menu, R.id.iv6) == R.drawable.inputmenu_finish);
        click(menu, R.id.btn);
        until("the submit", menu::isFinishing);
        assertEquals("提交成功!", lastToast());
        // A successful submit sets both status and circulation state to "15" and closes the hub.
        assertEquals("15", backend.order(id).status);
        assertEquals("15", backend.order(id).circulationStates);
    }

    /**
     * Swipes a row to the left with events that share one timestamp. The finger goes down 5 pixels
     * inside the right edge, moves left in 20-pixel steps while x stays above 0, and lifts at x 1.
     * A second of looper time then lets the row settle. For a 200-pixel row the moves fall at 175,
     * 155 and so on down to 15.
     */
    static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 5, y, 0));
        for (int x = row.getWidth() - 25; x > 0; x -= 20) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void draftsOpenByTheirStateAndASwipedDraftIsDeleted() throws Exception {
        loginAs("agent01");
        String untyped = post("insert", "name", "孙小明", "idNo", ID, "mobile", "13800138000", "carShop", "", "loansType", "1")
                .getJSONObject("result").getString("id");
        String typed = post("insert", "name", "周小红", "idNo", "230102198506152341", "mobile", "13012345678",
                "carShop", "", "loansType", "2").getJSONObject("result").getString("id");
        post("saveinput", "param", "{\"id\":\"" + typed + "\",\"loansType\":\"2\",\"consumeType\":\"1\"}");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.draftbox_tv);
        MyDrafts drafts = follow(home, MyDrafts.class);
        ListView list = drafts.findViewById(R.id.lv_myswipe);
        // Three drafts are expected: o1008, already in the backend, plus the two created above.
        until("the drafts", () -> list.getAdapter() != null && list.getChildCount() == 3);

        // The screen a draft opens depends on its state. The loan type "1" draft without a consume
        // type opens LoanTypeSelect2, the draft with a consume type opens the hub, and o1008 opens
        // LoanTypeSelect.
        Map<String, Class<?>> opens = new HashMap<>();
        opens.put("o1008", LoanTypeSelect.class);
        opens.put(untyped, LoanTypeSelect2.class);
        opens.put(typed, InputMenuActivity.class);
        int row = -1;
        for (int i = 0; i < 3; i++) {
            String id = ((MyApplyModel) list.getAdapter().getItem(i)).getId();
            list.performItemClick(list.getChildAt(i), i, i);
            Intent next = nextScreen(drafts);
            assertEquals(opens.get(id).getName(), next.getComponent().getClassName());
            assertEquals(id, next.getStringExtra("id"));
            // row records where the untyped draft sits, because the adapter's order is not known
            // in advance.
            row = untyped.equals(id) ? i : row;
        }
        assertTrue(texts(list.getChildAt(row)).contains("新车"));

        swipeLeft(list.getChildAt(row));
        View delete = list.getChildAt(row).findViewById(R.id.del_tv);
        // After the swipe the delete label must be shown and actually visible on screen, not just
        // present in the row.
        assertTrue(delete.isShown() && delete.getGlobalVisibleRect(new android.graphics.Rect()));
        delete.performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确定删除此草稿?", ((android.widget.TextView) confirm.getContentView().findViewById(R.id.text_tv)).getText().toString());
        confirm.getContentView().findViewById(R.id.confirm_btn).performClick();
        // Confirming deletes the draft on the backend, shrinks the list to two and dismisses the
        // popup.
        until("the list without it", () -> list.getAdapter().getCount() == 2);
        assertNull(backend.order(untyped));
        assertFalse(confirm.isShowing());
    }
}
