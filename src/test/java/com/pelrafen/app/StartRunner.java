package com.pelrafen.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in server on the ports the
 * demo server and cloud resources name. It launches LauncherActivity as Android would, follows
 * the activities the app starts, prints the screen it ends on with its visible texts, and saves
 * a picture of it as target/start.png. Run with `mvn -q test -Dtest=StartRunner`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartRunner {

    @Test
    public void start() throws Exception {
        try (AppFlow flow = new AppFlow()) {
            Activity activity = flow.launch();
            View root = activity.getWindow().getDecorView();
            System.out.println("screen: " + activity.getClass().getName());
            System.out.println("texts: " + flow.texts());
            // At least 1×1, since createBitmap throws on a zero width or height, as with a decor
            // view that was never laid out.
            Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // Relative to the working directory; the target folder must already exist, or
            // FileOutputStream throws.
            File file = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + file.getAbsolutePath());
        }
    }
}
