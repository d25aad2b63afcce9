/*
 * Drives the credit-score screen in Robolectric. One test reaches it from the home tab, feeds it
 * an ID-card scan and checks the web page opened with the read name and number. The other checks
 * that an incomplete form is refused without leaving the screen. Each screen is reached by
 * clicking on the previous one and then following the intent that click started.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.elrania.credit.activity.JiBenActivity;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.activity.WebViewNoTitleActivity;
import com.elrania.credit.utils.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class JiBenTest extends AppTestBase {

    /** The ID card's photo fills name and number; the score page opens with them and the user's id. */
    @Test
    public void opensTheScorePageForTheIdCard() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_more_tv);
        click(home, R.id.more_jiben_rl);
        JiBenActivity jiben = follow(home, JiBenActivity.class);

        // Camera and storage permissions are granted before the click, because the test expects
        // the click to start the camera for a result straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photo goes where FileUtil.getSaveFile points, and a file at the same path with
        // ".txt" appended holds the key=value lines the scan should return.
        File photo = FileUtil.getSaveFile(jiben.getApplication());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(photo + ".txt").toPath(), "姓名=杨帆\n公民身份号码=23010219900101123X\n"
                .getBytes(StandardCharsets.UTF_8));
        click(jiben, R.id.name_camera);
        Intent shot = shadowOf(jiben).getNextStartedActivityForResult().intent;
        Activity camera = start(com.baidu.ocr.ui.camera.CameraActivity.class, shot);
        // The camera screen runs on the exact intent the click produced, and its result code and
        // data are handed back as if it had returned on its own.
        shadowOf(jiben).receiveResult(shot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The fields fill only some time after the result arrives, so the test polls until the ID
        // field has text.
        until("the card's words", () -> text(jiben, R.id.idcard_et).length() > 0);

        click(jiben, R.id.submit);
        WebViewNoTitleActivity page = follow(jiben, WebViewNoTitleActivity.class);
        // The name arrives percent-encoded as UTF-8, while the ID number passes through unchanged.
        assertEquals("https://credit.example/muiproject/credit_Index.html?userId=u1001&userName=%E6%9D%A8%E5%B8%86"
                + "&idCard=23010219900101123X", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.titlebar).getVisibility());
    }

    @Test
    public void refusesAMissingIdNumber() throws Exception {
        JiBenActivity jiben = start(JiBenActivity.class);
        type(jiben, R.id.name_et, "杨帆");
        click(jiben, R.id.submit);
        assertEquals("请将信息填写完整", lastToast());
        assertNull(nextScreen(jiben));
    }
}
