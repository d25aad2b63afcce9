/*
 * Covers start-up, login and the home screen. WelcomeActivity goes to the guide and then to the
 * login on a fresh install, and straight to the home screen once a login is stored. Login shows
 * the user's name and office and keeps the password off the device. The home screen's figures and
 * buttons depend on the logged-in role and are checked against counts recomputed from the backend.
 * The update check shows a cancellable dialog or a forced one depending on the flag the backend
 * sends.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.elrania.credit.activity.GuideActivity;
import com.elrania.credit.activity.LoginActivity;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.activity.WelcomeActivity;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.server.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, log in, home with its automatic update check. */
public class StartLoginHomeTest extends AppTestBase {

    @Test
    public void freshInstallGoesThroughGuideToLogin_andAStoredLoginGoesHome() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        until("the splash to move on", welcome::isFinishing);
        GuideActivity guide = follow(welcome, GuideActivity.class);
        click(guide, R.id.guide_btn);
        // The guide button must save the guided flag before the login screen opens.
        assertTrue(AppPreferences.loadIsGuided());
        follow(guide, LoginActivity.class);

        // With a stored login, Welcome skips both the guide and the login screen.
        AppPreferences.saveUserLogined(true);
        WelcomeActivity again = start(WelcomeActivity.class);
        until("the splash to move on", again::isFinishing);
        assertEquals(MainTabhost.class.getName(), nextScreen(again).getComponent().getClassName());
    }

    @Test
    public void loginReachesHomeWithTheUsersNameAndOffice() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.name_et, "agent01");
        type(login, R.id.pass_et, "123456");
        // The login button is tapped only after the checkbox is ticked, here and in the refusal
        // test.
        click(login, R.id.checkbox);
        click(login, R.id.login_btn);
        until("login", login::isFinishing);
        MainTabhost home = follow(login, MainTabhost.class);
        Backend.User u = backend.user("agent01");
        assertEquals(u.realName, text(home, R.id.name_tv));
        assertEquals(u.officeName, text(home, R.id.desc_tv));
        assertTrue(login.isFinishing());
        // No value in the "settings" preferences may equal the typed password.
        assertFalse("the password stays off the device", login.getSharedPreferences("settings", android.content.Context.MODE_PRIVATE).getAll().containsValue("123456"));
    }

    @Test
    public void loginRefusesAnEmptyAccountAndAWrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.checkbox);
        click(login, R.id.login_btn);
        // An empty account is refused locally with a toast, before any request.
        assertEquals("请输入账号", lastToast());

        type(login, R.id.name_et, "agent01");
        type(login, R.id.pass_et, "wrong");
        click(login, R.id.login_btn);
        until("the server's answer", () -> "账号或密码错误".equals(lastToast()));
        // A null next screen together with no stored login means a wrong password leaves the user
        // on the login screen.
        assertNull(nextScreen(login));
        assertFalse(AppPreferences.isUserLogined());
    }

    @Test
    public void homeShowsTheFiguresTheServerCounted() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        String me = AppPreferences.loadUserID();
        // The expected figure is the number of this user's orders with status "5". The assert
        // after the wait also requires it to be above zero, so that a blank figure cannot pass.
        long approved = backend.orders().stream().filter(o -> me.equals(o.idUser) && "5".equals(o.status)).count();
        until("the figures", () -> text(home, R.id.tv1).equals(String.valueOf(approved)));
        assertTrue(approved > 0);
        // For an agent the loan button btn1 is shown and the audit entry btn3_rl is hidden; the
        // next test expects the reverse for a risk manager.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn3_rl).getVisibility());
    }

    @Test
    public void aRiskManagerSeesTheAuditEntryWithItsCountInsteadOfTheLoanButtons() throws Exception {
        loginAs("risk01");
        MainTabhost home = start(MainTabhost.class);
        assertEquals(View.GONE, home.findViewById(R.id.btn1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn3_rl).getVisibility());
        until("the waiting count", () -> home.findViewById(R.id.count_tv).getVisibility() == View.VISIBLE);
        String office = backend.user("risk01").officeCode;
        // The badge must equal the number of orders with status "15" in the risk manager's office.
        long waiting = backend.orders().stream().filter(o -> "15".equals(o.status) && office.equals(o.idOffice)).count();
        assertEquals(String.valueOf(waiting), text(home, R.id.count_tv));
    }

    @Test
    public void theUpdateCheckOffersANewerVersionAndForcesAMandatoryOne() throws Exception {
        loginAs("agent01");
        // Version 9.0.0 with a last argument of "1" gives a dialog that shows its cancel button
        // and can be cancelled.
        backend.setUpdate("9.0.0", "修复问题", url("/files/app.apk"), "1");
        start(MainTabhost.class);
        until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, optional.getWindow().findViewById(R.id.cancle_btn).getVisibility());
        assertTrue(shadowOf(optional).isCancelable());

        // The recorded dialogs are cleared so that the wait below cannot find the first dialog
        // again.
        ShadowAlertDialog.reset();
        // With "0" as the last argument, the cancel button is gone and the dialog cannot be
        // cancelled.
        backend.setUpdate("9.0.0", "必须更新", url("/files/app.apk"), "0");
        start(MainTabhost.class);
        until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, forced.getWindow().findViewById(R.id.cancle_btn).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
    }
}
