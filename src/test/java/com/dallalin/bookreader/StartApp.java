/*
 * Drives the app from the splash screen to the shelf as a user would, printing each screen's texts
 * and saving a PNG of the main screen. TestHost.serve first sets up the network, TestServer and
 * DownloadService. The storage grant is given only after SplashActivity asks for it, and the next
 * activity is taken from what the splash starts. Both the looper clock and real time must advance:
 * delayed posts run on the main looper, while the app's background work runs in real time.
 */
package com.dallalin.bookreader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app with Robolectric as its host. It starts the stub book API
 * server and points the app's setting at it, launches SplashActivity, grants the storage
 * permission as a user would, lets the splash time pass, lands on MainActivity, waits for the
 * shelf's books, prints the texts on screen and saves target/start.png. Not a test: run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Prints the server address so its requests can be matched to the output.
        System.out.println("book API stand-in at " + TestServer.url());
        // serve is used rather than setUp, so the permission is not granted before the splash asks
        // for it.
        TestHost.serve();
        // setup takes the splash through create, start and resume and makes it visible.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("splash: " + TestHost.texts(splash.getWindow().getDecorView()));

        // the user allows storage in the system's dialog
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Takes one recorded start off the queue, so the loop below reads only a start made after
        // the grant.
        shadowOf(splash).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Answers the request with its own code and permissions, marked granted, as the system
        // would after the user allows it.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // the splash time passes on the main looper and, for the app's background work, in real time
        Intent main = null;
        // Runs up to 50 rounds of 100 ms, five seconds on both clocks; main stays null if the
        // splash starts nothing in that time.
        for (int i = 0; i < 50 && main == null; i++) {
            TestHost.pass(100);
            Thread.sleep(100);
            main = shadowOf(splash).getNextStartedActivity();
        }
        // The splash's own intent is used, so whatever extras it set reach MainActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Waits up to ten seconds for the shelf to show the text 更多; the capture follows either
        // way.
        TestHost.waitUntil(() -> TestHost.texts(screen).contains("更多"));

        System.out.println("main screen: " + TestHost.texts(screen));
        // The bitmap takes the decor view's laid-out size, and drawing the view renders the whole
        // window with native graphics.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, the build's target folder; the stream
        // closes even if compress throws.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }
}
