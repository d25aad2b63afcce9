/*
 * Robolectric tests for the About screen, run against the test backend. They cover reaching the
 * screen from the 更多 tab, the version text and the server's logo, and the update check in four
 * outcomes: a forced newer release, no release, an optional release and a failed check. Each test
 * logs in first and waits with until wherever the app answers from a worker thread.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrania.credit.activity.AboutActivity;
import com.elrania.credit.activity.MainTabhost;
import com.vondear.rxui.view.dialog.RxDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The About page from 更多 — version, the server's logo, and the manual update check. */
public class AboutTest extends AppTestBase {

    @Test
    public void aboutShowsVersionAndLogoAndOffersTheForcedUpdate() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_more_tv);
        click(home, R.id.more_about_rl);
        AboutActivity about = follow(home, AboutActivity.class);
        assertEquals("Android v1.0.0", text(about, R.id.version_tv));
        ImageView logo = about.findViewById(R.id.logo);
        // The logo counts as loaded only when it is a bitmap that was not made from the bundled
        // logo_icon, so the default image alone does not pass.
        until("the logo named by the server's andShare, not the bundled one", () -> logo.getDrawable() instanceof BitmapDrawable
                && shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.logo_icon);

        // The last argument "0" produces the forced case checked below, with no cancel button and
        // a dialog that cannot be cancelled; "1" in the next test gives a cancellable one.
        backend.setUpdate("1.1.0", "新增合同上传", url("/files/credit-1.1.0.apk"), "0");
        click(about, R.id.version_rl);
        until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof RxDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String content = ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
        assertTrue(content, content.contains("更新版本: 1.1.0") && content.contains("新增合同上传"));
        assertEquals(View.GONE, dialog.findViewById(R.id.cancle_btn).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.confirm_btn).performClick();
        // Confirming opens the apk address with ACTION_VIEW instead of downloading it inside the
        // app.
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(url("/files/credit-1.1.0.apk"), download.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upToDateIsSaidAndAnOptionalUpdateCanBeCancelled() throws Exception {
        loginAs("agent01");
        AboutActivity about = start(AboutActivity.class);
        click(about, R.id.version_rl);
        // With no update set on the backend, the check reports the current version as the newest.
        until("the up-to-date message", () -> "当前软件为最新版本".equals(lastToast()));

        backend.setUpdate("1.0.1", "", url("/files/credit-1.0.1.apk"), "1");
        // The row is not clickable while a check runs, so the test waits for the first check to
        // finish before tapping again.
        until("the row taps again", () -> about.findViewById(R.id.version_rl).isClickable());
        click(about, R.id.version_rl);
        until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof RxDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.cancle_btn).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling must start no activity.
        assertEquals(null, shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void aCheckThatFailsLetsTheRowBeTappedAgain() throws Exception {
        loginAs("agent01");
        AboutActivity about = start(AboutActivity.class);
        View row = about.findViewById(R.id.version_rl);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) about.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline; no request is sent and the
        // row is tappable again at once, with no waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(about, R.id.version_rl);
        assertTrue("no network", row.isClickable());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the backend stopped the request fails, and the row must become tappable again once
        // that failure is handled.
        backend.stop();
        click(about, R.id.version_rl);
        until("the server's silence to stop the spinner", row::isClickable);
    }
}
