/*
 * Renders the launcher activity's home screen under Robolectric's native graphics mode, so drawing
 * yields real pixels, and saves it as a PNG. The test finds the launcher activity through the
 * package manager, runs it through its lifecycle and pending main-thread work, then draws its
 * window into a bitmap of the same size.
 */
package com.selronex.videoedit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the application and the manifest's launcher activity,
 * then writes the home screen as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenshot {

    @Test
    public void writeHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its decor view
        // is attached before it is measured.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted to the main thread before the view is drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create the
        // target folder.
        File out = new File("target/home-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Home screen written to " + out.getAbsolutePath());
    }
}
