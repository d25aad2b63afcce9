package com.elrania.credit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.elrania.credit.activity.InputMenuActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** The section editors: each opened from its row of the hub for a draft, its result handed back to the hub. */
public abstract class EditorTestBase extends AppTestBase {

    protected InputMenuActivity menu;

    /** Logs in as agent01 (unless done) and opens the hub for the seeded draft o1008 (a used-car loan), then the row's editor. */
    protected <T extends Activity> T openFromHub(int row, Class<T> editor) throws Exception {
        if (!com.elrania.credit.application.AppPreferences.isUserLogined()) {
            loginAs("agent01");
        }
        menu = start(InputMenuActivity.class, new Intent().putExtra("id", "o1008")
                .putExtra("loansType", "2").putExtra("consumeType", "2"));
        return reopen(row, editor);
    }

    /** Logs in and saves o1008's parties as Input_InfoActivity saves them (module 1); json holds the fields after the id. */
    protected void saveParties(String json) throws Exception {
        loginAs("agent01");
        String reply = com.elrania.credit.application.Ap.submitPostData(url("/feifan/a/api/app/saveinput"),
                java.util.Collections.singletonMap("param", "{moduleNum:'1',id:'o1008'," + json + "}"), true);
        org.junit.Assert.assertEquals(reply, com.elrania.credit.application.Ap.SuccessCode, new org.json.JSONObject(reply).getInt("ret"));
    }

    protected <T extends Activity> T reopen(int row, Class<T> editor) {
        click(menu, row);
        return follow(menu, editor);
    }

    /** The editor finished: the hub gets its result, as Android hands it back. */
    protected void backToHub(Activity editor) {
        shadowOf(menu).receiveResult(new Intent(menu, editor.getClass()), shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    protected void untilMarkDone(int icon) {
        until("the hub's mark turned done", () -> shadowOf(((ImageView) menu.findViewById(icon)).getDrawable())
                .getCreatedFromResId() == R.drawable.inputmenu_finish);
    }

    /** Runs the screen the activity started (a stand-in that answers at once) and hands its result back. */
    protected static void answer(Activity from) throws Exception {
        Intent next = nextScreen(from);
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(from).receiveResult(next, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    protected static void clickInPopup(int id) {
        popup().getContentView().findViewById(id).performClick();
    }

    /** The add tile: the last child of a photo strip. */
    protected static void clickAddTile(Activity a, int strip) {
        clickAddTile(a.getWindow().getDecorView(), strip);
    }

    protected static void clickAddTile(View root, int strip) {
        android.view.ViewGroup g = root.findViewById(strip);
        g.getChildAt(g.getChildCount() - 1).findViewById(R.id.add).performClick();
    }

    protected static int tiles(Activity a, int strip) {
        return tiles(a.getWindow().getDecorView(), strip);
    }

    protected static int tiles(View root, int strip) {
        return ((android.view.ViewGroup) root.findViewById(strip)).getChildCount();
    }

    /** The device's media store, as far as the app and the system use it: the recorded video's row. */
    /** The device's media store, as far as the app and the system use it (register it with Robolectric.setupContentProvider). */
    public static class FakeMedia extends MediaScanner {
        static String video, scanned;

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
            c.addRow(new Object[]{Long.parseLong(uri.getLastPathSegment()), video});
            return c;
        }

        /** Android hands a file:// camera output to the media scanner, and the camera gets its content address. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            scanned = arg;
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }
    }

    /** The system recorder, started by the activity, records a clip; the media store gives its file. */
    protected static void recordVideo(Activity host) throws Exception {
        Intent recorder = shadowOf(host).getNextStartedActivity();
        org.junit.Assert.assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
        File clip = new File(host.getCacheDir(), "clip.mp4");
        byte[] mp4 = new byte[64];
        System.arraycopy(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, 0, mp4, 0, 12);
        Files.write(clip.toPath(), mp4);
        FakeMedia.video = clip.getPath();
        shadowOf(host).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
    }

    protected static boolean gone(View v) {
        return v.getVisibility() != View.VISIBLE;
    }
}
