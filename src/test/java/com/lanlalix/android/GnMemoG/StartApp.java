package com.lanlalix.android.GnMemoG;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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
        show(activity, 0);
        // -Dstart.clicks=id1,id2 taps those views in turn, as a user would, following each screen opened.
        String clicks = System.getProperty("start.clicks", "");
        int step = 0;
        for (String id : clicks.split(",")) {
            if (id.isEmpty()) continue;
            int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            View view = activity.findViewById(viewId);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (view == null && dialog != null && dialog.isShowing()) view = dialog.findViewById(viewId);   // in the open dialog
            view.performClick();
            ShadowLooper.idleMainLooper();
            Activity next = AppHost.followNext(activity);
            if (next != null) activity = next;
            show(activity, ++step);
        }
    }

    private static void show(Activity activity, int step) throws Exception {
        File png = new File(step == 0 ? "target/screen.png" : "target/screen-" + step + ".png");
        AppHost.screenshot(activity, png);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String t : AppHost.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + t);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
