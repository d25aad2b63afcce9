package com.elrania.credit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elrania.credit.activity.InputMenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The section editors (J12-J16): each opened from its row of the hub for a draft, its result handed back to the hub. */
public abstract class EditorTestBase extends AppTestBase {

    protected InputMenuActivity menu;

    /** Logs in as agent01 and opens the hub for the seeded draft o1008 (a used-car loan), then the row's editor. */
    protected <T extends Activity> T openFromHub(int row, Class<T> editor) throws Exception {
        loginAs("agent01");
        menu = start(InputMenuActivity.class, new Intent().putExtra("id", "o1008")
                .putExtra("loansType", "2").putExtra("consumeType", "2"));
        return reopen(row, editor);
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

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static void clickInPopup(int id) {
        popup().getContentView().findViewById(id).performClick();
    }

    /** A photo in the device's pictures folder, where the gallery finds it. */
    protected static File galleryPhoto(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return writeJpeg(new File(dir, name));
    }

    protected static File writeJpeg(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The add tile: the last child of a photo strip. */
    protected static void clickAddTile(Activity a, int strip) {
        android.view.ViewGroup g = a.findViewById(strip);
        g.getChildAt(g.getChildCount() - 1).findViewById(R.id.add).performClick();
    }

    protected static int tiles(Activity a, int strip) {
        return ((android.view.ViewGroup) a.findViewById(strip)).getChildCount();
    }

    protected static boolean gone(View v) {
        return v.getVisibility() != View.VISIBLE;
    }
}
