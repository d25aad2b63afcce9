/*
 * Exercises the password change screen end to end against the backend held by AppTestBase. The
 * first test changes agent01's password from the 更多 tab. It checks the stored password, that both
 * screens finish, that the saved login and ticket are cleared, and that the old ticket is refused,
 * then logs in again, where only the new password works. The second test checks that a missing new
 * password or a wrong old password leaves the password, the screen and the login unchanged.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.elrania.credit.activity.ChangePassSuccess;
import com.elrania.credit.activity.ChangePassword;
import com.elrania.credit.activity.LoginActivity;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.application.AppPreferences;

import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Change the password from 更多, which logs out; only the new password logs in afterwards. */
public class ChangePasswordTest extends AppTestBase {

    @Test
    public void changedPasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
        loginAs("agent01");
        // The ticket is read before the change so it can be replayed against the server after the
        // logout.
        String sid = AppPreferences.loadTicket();
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_more_tv);
        click(home, R.id.more_changepass_rl);
        ChangePassword change = follow(home, ChangePassword.class);
        type(change, R.id.pass_et, "123456");
        type(change, R.id.newpass_et, "abc789");
        type(change, R.id.renewpass_et, "abc789");
        click(change, R.id.btn);
        // The change screen finishing marks the server's acceptance and the logout; checking
        // earlier would race the request.
        until("the password changed and the user logged out", change::isFinishing);
        assertEquals("abc789", backend.password("agent01"));
        assertTrue(home.isFinishing());
        assertFalse(AppPreferences.isUserLogined());
        assertEquals("", AppPreferences.loadTicket());
        // Calls the index endpoint directly with the old ticket in the sid header; a 401 in the
        // reply shows the server dropped the session, not only the app's preferences.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(url("/feifan/a/api/app/getindex"))
                .header("sid", sid).post(new FormBody.Builder().build()).build()).execute().body().string();
        assertTrue(reply, reply.contains("\"ret\":401"));

        // The success screen is started by the change screen, not by the home screen.
        ChangePassSuccess done = follow(change, ChangePassSuccess.class);
        click(done, R.id.btn);
        LoginActivity login = follow(done, LoginActivity.class);
        type(login, R.id.name_et, "agent01");
        type(login, R.id.pass_et, "123456");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        click(login, R.id.login_btn);
        // The old password must be refused with the error toast before the new one is tried on the
        // same screen.
        until("the old password refused", () -> "账号或密码错误".equals(lastToast()));
        type(login, R.id.pass_et, "abc789");
        click(login, R.id.login_btn);
        until("logged in", login::isFinishing);
        follow(login, MainTabhost.class);
    }

    @Test
    public void anEmptyFieldOrAWrongOldPasswordChangesNothing() throws Exception {
        loginAs("agent01");
        ChangePassword change = start(ChangePassword.class);
        // Only the old password and the confirmation are filled, so the empty new-password field
        // is reported first.
        type(change, R.id.pass_et, "123456");
        type(change, R.id.renewpass_et, "abc789");
        click(change, R.id.btn);
        assertEquals("请输入新密码", lastToast());

        // Both new fields now match but the old password is wrong; the server refuses it, the tip
        // row shows and the screen stays open.
        type(change, R.id.pass_et, "654321");
        type(change, R.id.newpass_et, "abc789");
        click(change, R.id.btn);
        until("the old-password tip", () -> change.findViewById(R.id.tip1_ll).getVisibility() == View.VISIBLE);
        assertEquals("123456", backend.password("agent01"));
        assertFalse(change.isFinishing());
        assertTrue(AppPreferences.isUserLogined());
    }
}
