/*
 * Drives the app in Robolectric and renders its windows to PNG files. launch builds the login
 * activity and saves it. Only when the user property is set does it also fill in the form, click
 * login, and poll the main looper for the activity that login starts, then build and save that
 * activity too. save draws an activity's decor view into a bitmap of the same size.
 */
package com.rh.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.rh.app.activity.LoginActivity;
import com.rh.app.botaiandroid.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the running server stand-in and writes the screens to
 * target/ as PNG. Not a test: run it with the README's start command. With -Duser and -Dpassword
 * it also logs in and writes the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        save(login, "target/login.png");
        String user = System.getProperty("user");
        // Without -Duser the run ends after the login screen; when only user is given, the
        // password defaults to empty.
        if (user == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.account)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.loginBtn).performClick();
        Activity main = null;
        // Polls up to 100 times at 100 ms, about 10 s; if no activity has started by then, main
        // stays null and save then throws NullPointerException.
        for (int i = 0; i < 100 && main == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records started intents and does not launch them, so the next
            // activity is built here from the class named in the intent's component.
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null) {
                main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        // Another 30 looper turns 100 ms apart let the work posted by the main screen run before
        // it is drawn.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        save(main, "target/main.png");
    }

    static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
