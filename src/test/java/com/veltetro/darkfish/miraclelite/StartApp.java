package com.veltetro.darkfish.miraclelite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as a phone would: mvn -q test -Dtest=StartApp [-Dactivity=CLASS|lock]
 * (the launcher, CrazyFirstActivity, by default)
 * [-Dseconds=N]. It prints each screen's class and visible texts as they change and saves a PNG
 * of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        // As a user would when the weather screen asks.
        shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        String activity = System.getProperty("activity", CrazyFirstActivity.class.getName());
        if (activity.equals("lock")) {
            phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        } else {
            phone.launch(new Intent().setClassName(phone.app, activity));
        }
        File screens = new File("target/screens");
        screens.mkdirs();
        String shown = "";
        Toast toast = null;
        int count = 0;
        long printed = 0;
        long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 20);
        while (System.currentTimeMillis() < end) {
            Bitmap bitmap = phone.frame();
            Activity top = phone.top();
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            List<String> texts = phone.texts();
            String now = (top == null ? "(no screen)" : top.getClass().getSimpleName()) + " " + texts;
            // A screen that changes every frame (the scan dial) is printed at most once a second.
            boolean sameScreen = top != null && shown.startsWith(top.getClass().getSimpleName() + " ");
            if (!now.equals(shown) && bitmap != null && (!sameScreen || System.currentTimeMillis() - printed > 1000)) {
                shown = now;
                printed = System.currentTimeMillis();
                System.out.println(now);
                String name = String.format("%03d-%s.png", count++, top.getClass().getSimpleName());
                try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        phone.stop();
    }
}
