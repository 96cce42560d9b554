package com.lanlalix.android.GnMemoG;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not part of the test run): starts the app from its launcher in
 * Robolectric, writes target/screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startOwnServer();
        AppHost.setupProviders();
        Activity activity = AppHost.launch();
        File png = new File("target/screen.png");
        AppHost.screenshot(activity, png);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String t : AppHost.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + t);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
