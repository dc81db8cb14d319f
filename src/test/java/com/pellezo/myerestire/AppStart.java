/*
 * Draws the window's decor view into a bitmap of the same size and writes it out as a PNG, so the
 * file shows exactly what was laid out after launch. The NATIVE graphics mode makes the Canvas
 * draw real pixels instead of only recording calls.
 */
package com.pellezo.myerestire;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the app as Android does, through the launch intent the
 * package manager gives, with the stand-in server running, prints the activity shown and saves the
 * screen as target/start-screen.png. Not a test: Surefire runs it only when named with -Dtest.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Activity shown: " + activity.getClass().getName());

        View screen = activity.getWindow().getDecorView();
        // A zero width or height makes createBitmap throw, so the launched window must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must exist for
        // the stream to open.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }
}
