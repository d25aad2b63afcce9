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

import com.elrania.credit.activity.EditSpCode;
import com.elrania.credit.activity.LoanTypeSelect2;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.activity.MegadataApply;
import com.elrania.credit.server.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** J8 big-data pre-check, J9 carrier service password, J10 loan type, J11 application hub. */
public class J8NewApplicationTest extends AppTestBase {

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
        Intent camera = shadowOf(m).getNextStartedActivity();
        File photo = new File(camera.getStringExtra("outputFilePath"));
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(photo.getPath() + ".txt").toPath(), words.getBytes(StandardCharsets.UTF_8));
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
        until("the next screen", () -> shadowOf(m).peekNextStartedActivity() != null);
        LoanTypeSelect2 select = follow(m, LoanTypeSelect2.class);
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
        int orders = backend.orders().size();
        type(m, R.id.name_et, "孙小明");
        type(m, R.id.phoneno_et, "13800138000");
        click(m, R.id.submit_btn);
        assertEquals("请输入借款人身份证号", text(m, R.id.tip_tv));
        assertNull(shadowOf(m).getNextStartedActivity());

        shootIdCard(m, "");
        until("the scan error", () -> lastToast() != null && lastToast().startsWith("扫描异常"));
        assertEquals("孙小明", text(m, R.id.name_et));
        assertEquals(orders, backend.orders().size());
    }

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
        assertTrue(text(m, R.id.sendcap_btn).matches("(200|19\\d)秒"));
        assertTrue(backend.smsCode("13800138000").matches("\\d{6}"));
        assertFalse(m.findViewById(R.id.sendcap_btn).isEnabled());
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

        click(m, R.id.sendcap_btn);
        until("the old password refused", () -> "服务密码错误".equals(lastToast()));
    }

    @Test
    public void servicePasswordErrorsAndAnEndedResetSession() throws Exception {
        MegadataApply m = openPrecheck(R.id.btn2);
        typeBorrower(m, "13312345678");
        click(m, R.id.forgotsp_ll);
        until("the tip", () -> "请咨询运营商重置密码".equals(text(m, R.id.tip_tv)));
        assertNull(shadowOf(m).getNextStartedActivity());

        typeBorrower(m, "13012345678");
        click(m, R.id.forgotsp_ll);
        until("the reset screen", () -> shadowOf(m).peekNextStartedActivity() != null);
        Intent session = shadowOf(m).getNextStartedActivity();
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
        assertEquals("会话已失效，请重新获取", lastToast());
    }
}
