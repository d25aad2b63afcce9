package com.elrania.credit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elrania.credit.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the replacement backend starts, the launcher WelcomeActivity runs its own start, and each
 * screen it goes on to is printed (its visible texts) and written to target/start/*.png. A fresh install goes
 * Welcome, then the guide, whose button a user taps, then the login screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = start(WelcomeActivity.class);
        for (int i = 0; i < 3; i++) {
            Activity from = screen;
            until("the next screen", from::isFinishing);
            Intent next = nextScreen(from);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = start(cls, next);
            show(screen);
            View button = screen.findViewById(R.id.guide_btn);
            if (button == null) break;
            button.performClick();
        }
    }

    private static void show(Activity a) throws Exception {
        View decor = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getSimpleName());
        for (String t : texts(decor)) System.out.println("   " + t);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + png.getAbsolutePath());
    }
}
