package com.lanlalix.android.GnMemoG;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part under Robolectric: creates the manifest's content providers, starts the
 * launcher activity as Android would, follows the screens the app starts, and shows what is on
 * screen (texts, PNG).
 */
public final class AppHost {

    private AppHost() {}

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates every content provider the manifest declares, as the system does at app start. */
    public static void setupProviders() throws Exception {
        // WorkManager, androidx.startup and Glide keep their instance in static fields that outlive
        // a test's application: drop them so this application's start initialises them again.
        WorkManagerImpl.setDelegate(null);
        Field d = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        d.setAccessible(true);
        d.set(null, null);
        Field a = AppInitializer.class.getDeclaredField("sInstance");
        a.setAccessible(true);
        a.set(null, null);
        Field g = com.bumptech.glide.Glide.class.getDeclaredField("glide");
        g.setAccessible(true);
        g.set(null, null);
        Context ctx = context();
        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) return;
        for (ProviderInfo p : info.providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> c = (Class<? extends ContentProvider>) Class.forName(p.name);
            Robolectric.buildContentProvider(c).create(p);
        }
    }

    /** Starts the MAIN/LAUNCHER activity resolved from the manifest. */
    public static Activity launch() throws Exception {
        Context ctx = context();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        return start(intent);
    }

    /** Starts the activity the intent names, and follows the activity it hands over to when it finishes at once. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        if (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return start(next);
        }
        return activity;
    }

    /** Starts the screen that the activity opened last, if any. */
    public static Activity followNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** The visible texts on screen, in view order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /**
     * Starts the stand-in for the app's own server (stubs/server: ports 80 and 443 of the hosts
     * that stubs/server/hosts maps to this machine) once per JVM. While another run holds the
     * ports it waits up to 60 s for them, then takes that server as the one running.
     */
    public static synchronized void startOwnServer() throws Exception {
        if (Boolean.getBoolean("ownserver.started")) return;
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                new example.ownserver.OwnServer(new File("stubs/server")).start(80, 443);
                break;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    System.out.println("own server: ports in use, taken as already running");
                    break;
                }
                Thread.sleep(500);
            }
        }
        System.setProperty("ownserver.started", "true");
    }

    /** Runs the main looper, 50 ms at a time, until done holds while other threads (workers, the server) answer; fails after 30 s. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The body of a GET answer, e.g. from the own-server stand-in. */
    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) out.write(b, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper with the clock moved on by millis, as that much time passes on a device. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the row of the open header popup that reads text. */
    public static void pickPopupRow(Activity activity, String text) {
        MemoHeaderView header = (MemoHeaderView) ((ViewGroup) activity.findViewById(R.id.top_menu_view)).getChildAt(0);
        ListView rows = header.getPopupWindow().getContentView().findViewById(R.id.popup_list);
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(adapter.getItem(i))) {
                adapter.getView(i, null, rows).performClick();
                idle(500);
                return;
            }
        }
        throw new AssertionError("no popup row " + text);
    }

    /** Lays the window out at 1080x1920 and writes it as a PNG (needs GraphicsMode NATIVE). */
    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
