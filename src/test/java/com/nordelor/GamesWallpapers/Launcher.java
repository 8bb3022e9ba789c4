/*
 * Renders the started app once in Robolectric's native graphics mode, so the picture has real
 * pixels, and writes it as a PNG. The only assertion is that the action bar got a title.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (App, then MainActivity) against the content stand-in, waits for
 * the list and saves the window to target/screenshot.png. Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestSupport {

    @Test
    public void start() throws Exception {
        MainActivity activity = startWithList();
        // One more second lets image loads finish before the window is drawn.
        idleFor(1000);
        Bitmap bitmap = render(activity);
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(activity.getSupportActionBar().getTitle());
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
