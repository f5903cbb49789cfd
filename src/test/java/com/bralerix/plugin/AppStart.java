/*
 * Walks the app's screens from the launcher activity inside a Robolectric test. It serves themes
 * locally, installs the keyboard and opens the launch activity. Then, screen by screen, it lets
 * the main looper run, keeps the earliest activity the current screen started, saves the current
 * screen as a PNG and opens the next one. The walk ends when a screen starts no activity that
 * names a component.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import themeserver.ThemeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README's start command): App is created from the manifest, the launcher
 * activity opens, and each screen that opens is printed and saved to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ThemeServer server = Device.serveThemes();
        Device.installKeyboard();
        Intent launch = Device.context().getPackageManager().getLaunchIntentForPackage(Device.context().getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        while (activity != null) {
            Intent next = null;
            int first = -1;
            // Each screen gets forty rounds of a 50 ms real sleep plus 250 ms of looper time. That
            // is about 2 s of wall time and 10 s of simulated time, so background work and timers
            // can start the next screen.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                // most recent first: the last one taken is the earliest of this round
                for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    // Only the first round that started anything may set next, because i equals
                    // first only during that round. Intents from later rounds are drained but
                    // ignored.
                    if (next == null || i == first) {
                        next = started;
                        first = i;
                    }
                }
            }
            save(activity);
            activity = null;
            // An implicit intent has no component and cannot be built into an activity, so it ends
            // the walk just as no intent would.
            if (next != null && next.getComponent() != null) {
                screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        server.stop();
    }

    private static void save(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // Lays the window out at a fixed 360 x 640 pixels so that it matches the bitmap's bounds
        // and every image has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named by the activity's simple name, so a screen reached twice overwrites its
        // earlier image.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
