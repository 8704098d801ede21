/*
 * The start command (README): the host's part of starting the app, not a test of it. It starts the
 * replacement server from stubs/, then does what Android does on a phone with a camera and an empty
 * calendar: takes the launcher activity from the manifest, grants the permissions the app asks for,
 * starts the activity, lets the splash move on, starts the screen the splash opened, prints its
 * visible texts and saves a picture of it under target/. Not run by `mvn test` (surefire excludes
 * it); run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.oblavio.alarmr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The finally block stops this server even when a later step throws.
        HttpServer server = StubServer.start(StubServer.DEFAULT_PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            PackageManager pm = app.getPackageManager();
            // A phone with a camera (the splash stops short on one without).
            shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            // The phone's calendar, with no events (Robolectric has no calendar provider).
            shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://com.android.calendar/events"), new RoboCursor());
            // The user answers yes to every permission the manifest asks for.
            shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);

            // The launcher activity, found as the home screen finds it.
            ResolveInfo launcher = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0).get(0);
            // An explicit class name plus FLAG_ACTIVITY_NEW_TASK matches how the home screen
            // starts an app, and start() loads its class from this component name.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity screen = start(launch);
            System.out.println("Started " + launcher.activityInfo.name);

            // The splash waits on its own thread, then posts to the main looper what it opens next.
            Intent next = null;
            // Runs at most 100 rounds. Thread.sleep gives the splash's own thread real time to
            // run, and idleFor advances the paused main looper by 100 ms so that posts now due are
            // executed.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(screen).getNextStartedActivity();
            }
            // If the splash opens nothing within about 10 s, the splash itself is the screen that
            // gets printed and pictured.
            if (next != null) {
                screen = start(next);
                // Two seconds of looper time let delayed work posted during the next screen's
                // setup run before the texts are read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            }

            StringBuilder texts = new StringBuilder();
            texts(screen.getWindow().getDecorView(), texts);
            System.out.println("Screen reached: " + screen.getClass().getName() + "\n" + texts);

            View decor = screen.getWindow().getDecorView();
            // createBitmap throws IllegalArgumentException if the decor view has zero width or
            // height. NATIVE graphics mode is what makes draw produce real pixels.
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            // The path is relative to the working directory, and FileOutputStream does not create
            // a missing target/ directory.
            File png = new File("target/start-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and becoming
        // visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of the TextViews and Buttons that are shown on the screen. */
    private static void texts(View view, StringBuilder out) {
        // A view that is hidden or has no on-screen area is skipped together with its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Button extends TextView, so this one test covers both, and empty or whitespace-only
        // texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            // Runs of whitespace collapse to a single space, so "Set\n  Alarm" prints as "Set
            // Alarm" on one line.
            out.append("  ").append(((TextView) view).getText().toString().trim().replaceAll("\\s+", " ")).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first, in child order, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
