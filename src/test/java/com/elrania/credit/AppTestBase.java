/*
 * Base for the Robolectric tests. Each test gets a fresh Backend listening on the port of the
 * app's built-in server address, and the backend is stopped after the test. The helpers stand in
 * for a user: they start screens, follow the screen an activity launched, click and type, read
 * texts and toasts, and log in through the real login call. Work the app does on its own threads
 * is awaited with until, which idles the main looper in small steps so that posted results run.
 */
package com.elrania.credit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the replacement backend on the address the app is built with, and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The port comes from R.string.dataserviceurl, so the app reaches this backend without any
        // change to its settings.
        backend = Backend.start(android.net.Uri.parse(url("")).getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The app's server address, from its own resource, followed by the path. */
    protected static String url(String path) {
        // path is appended as given, so it should start with "/"; url("") is the bare address.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.dataserviceurl) + path;
    }

    /** Idles the main looper until the condition holds: the app's worker threads and their handlers get to run. */
    protected static void until(String what, BooleanSupplier condition) {
        // Gives up after 10 seconds with a failure that names what was awaited.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper tasks due within 20 ms, including results posted by the app's
            // threads, before checking the condition.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                // The short real-time sleep lets worker threads make progress between checks.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for: " + what);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        // setup() takes the activity through create, start, resume and visible, as a user would
        // see it.
        return c.setup().get();
    }

    /** The next screen the activity started, passing over the system's permission requests. */
    protected static Intent nextScreen(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Starts the activity the given one asked for, with the intent it gave. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextScreen(from);
        // Fails here when nothing was started, and below when a different screen was started than
        // the one expected.
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " but " + next.getComponent().getClassName() + " was started");
        }
        // The new activity receives the same intent, so its extras reach it as they would in the
        // app.
        return start(expected, next);
    }

    /** Logs in through the backend's login call and stores the user as LoginActivity does. */
    protected void loginAs(String account) throws Exception {
        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("username", account);
        // The password is taken from the backend for that account, so tests need no fixed
        // passwords.
        p.put("password", backend.password(account));
        p.put("client", "1");
        org.json.JSONObject u = new org.json.JSONObject(com.elrania.credit.application.Ap.submitPostData(
                url("/feifan/a/api/app/login"), p, false));
        AppPreferences.saveUserRealName(u.getString("name"));
        AppPreferences.saveUserName(u.getString("loginName"));
        AppPreferences.saveUserID(u.getString("id"));
        AppPreferences.saveOfficeCode(u.getString("officeCode"));
        AppPreferences.saveOfficeName(u.getString("officeName"));
        AppPreferences.saveRoleName(u.getString("roleName"));
        AppPreferences.saveRoleEnName(u.getString("roleEnName"));
        AppPreferences.saveTicket(u.getString("sid"));
        AppPreferences.saveUserAvatar(u.getString("photo"));
        AppPreferences.saveUserLogined(true);
        AppPreferences.saveIsGuided(true);
    }

    /** The text of the latest toast: AppToast shows it in CenterToast's own view. */
    protected static String lastToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // AppToast puts its text in the content_tv of a custom view; a plain toast has no such
        // view, so its text is read the usual way.
        TextView own = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.content_tv);
        return own == null ? ShadowToast.getTextOfLatestToast() : own.getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        // Idles the main looper so that whatever the click posted runs before the test continues;
        // results from worker threads still need until.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static android.widget.PopupWindow popup() {
        // The latest popup shown anywhere in the application, not limited to one activity.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A photo in the device's pictures folder, where the gallery finds it. */
    protected static java.io.File galleryPhoto(String name) throws Exception {
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return writeJpeg(new java.io.File(dir, name));
    }

    protected static java.io.File writeJpeg(java.io.File f) throws Exception {
        // A 64 × 48 all-blue image compressed at quality 90, which is enough to make a real JPEG
        // file.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The media provider, as far as a camera intent with a file address needs it: the scan answers the file's address. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        /**
         * The other calls do nothing: query, getType and insert return null, and delete and update
         * report 0 rows.
         */
        @Override
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(android.net.Uri u) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) {
            return null;
        }

        @Override
        public int delete(android.net.Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Every text a view tree shows, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not visible is skipped together with all its children, so only what is on
        // screen is listed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts that are empty or only blanks are left out, and the rest are trimmed.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Walks depth-first in the order the children are kept, so texts come out in layout
            // order.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
