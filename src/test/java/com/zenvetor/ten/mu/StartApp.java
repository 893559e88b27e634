/*
 * A single JUnit test that boots the app through AppHost, lets it run, renders its window into a
 * PNG and lists the texts on screen.
 */
package com.zenvetor.ten.mu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the app under Robolectric, its host here, against the server at the serverHost
 * setting, then saves a picture of the window as target/screen.png and prints the texts on screen.
 * Not part of the test run; the README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws IOException {
        AppHost.prepare();
        MainActivity activity = AppHost.start();
        // The run time comes from the runMillis system property and is 8000 ms when that property
        // is unset.
        AppHost.run(Long.getLong("runMillis", 8000));
        View window = activity.getWindow().getDecorView();
        // The window is measured and laid out at its own size so every view has bounds before it
        // is drawn into the bitmap. Native graphics mode is what makes that drawing produce real
        // pixels.
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png. On screen:");
        for (String text : AppHost.texts(window)) {
            System.out.println("  " + text);
        }
    }
}
