package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.welrilio.sap.CustomNotibarConfig;
import com.welrilio.sap.launcher.Notibar;
import com.welrilio.sap.launcher.NotibarConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowClipboardManager;
import org.robolectric.shadows.ShadowFileObserver;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Quick memo: the service that watches screenshots and copied text, the quick memo dialog, the
 * quick memo notification with its buttons, and the notification bar shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuickMemoTest.WatchedFileObserver.class)
public class QuickMemoTest {

    /**
     * The system's side of FileObserver: it keeps the observers that are watching, by folder, so
     * the test can deliver the CLOSE_WRITE event the kernel sends when a screenshot is written
     * (Robolectric's own FileObserver shadow cannot watch CLOSE_WRITE).
     */
    @Implements(FileObserver.class)
    public static class WatchedFileObserver extends ShadowFileObserver {
        static final Map<FileObserver, String> WATCHING = new ConcurrentHashMap<FileObserver, String>();

        @RealObject FileObserver real;
        private String path;

        @Override
        @Implementation
        protected void __constructor__(String path, int mask) {
            super.__constructor__(path, mask);
            this.path = path;
        }

        @Override
        @Implementation
        protected synchronized void startWatching() throws IOException {
            super.startWatching();
            WATCHING.put(real, path);
        }

        @Override
        @Implementation
        protected void stopWatching() {
            super.stopWatching();
            WATCHING.remove(real);
        }

        static FileObserver watching(File folder) {
            for (Map.Entry<FileObserver, String> e : WATCHING.entrySet()) {
                if (new File(e.getValue()).equals(folder)) return e.getKey();
            }
            return null;
        }
    }

    private Context ctx;
    private File shots;

    @Before
    public void setUp() throws Exception {
        WatchedFileObserver.WATCHING.clear();
        AppHost.setupProviders();
        ctx = AppHost.context();
        shots = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        assertTrue(shots.mkdirs() || shots.isDirectory());
    }

    /** First run: the tutorial's start button with its quick memo check on (the default). */
    private void firstRunWithQuickMemo() throws Exception {
        Activity tutorial = AppHost.launch();
        assertTrue(tutorial instanceof TutorialActivity);
        tutorial.findViewById(R.id.imgview_start).performClick();
        assertTrue(AppHost.followNext(tutorial) instanceof MemoListActivity);
        AppHost.waitFor(() -> WatchedFileObserver.watching(shots) != null);
    }

    /**
     * The user leaves the app: its process keeps running in the background and its task stays in
     * the recent list without a live activity.
     */
    private void appInBackground() {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(
                ctx.getPackageName(), android.os.Process.myPid(), null);
        proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(proc));
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.id = -1;
        task.persistentId = 7;
        task.baseIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        shadowOf(am).setRecentTasks(Collections.singletonList(task));
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A screenshot is written into the watched folder; the system reports CLOSE_WRITE. */
    private void takeScreenshot(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(shots, name))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WatchedFileObserver.watching(shots).onEvent(FileObserver.CLOSE_WRITE, name);
    }

    /** Text is copied in another app; returns the screen the app opens for it. */
    private Intent copyText(String text) throws Exception {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        Intent[] opened = new Intent[1];
        AppHost.waitFor(() -> {
            cm.setPrimaryClip(ClipData.newPlainText("", text));
            return (opened[0] = nextStarted()) != null;
        });
        return opened[0];
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void quickMemoServiceWatchesScreenshotsAndCopiedTextAndRestartsAtBoot() throws Exception {
        firstRunWithQuickMemo();
        appInBackground();
        Intent dialog = copyText("Call the bank");
        assertEquals(QuickMemoDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(10003, dialog.getIntExtra("QUICK_MEMO_TYPE", -1));
        assertEquals("Call the bank", dialog.getStringExtra("CLIPBOARD"));

        // Reboot: nothing watches any more until the boot broadcast restarts the service.
        WatchedFileObserver.WATCHING.clear();
        ShadowClipboardManager.reset();
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.waitFor(() -> WatchedFileObserver.watching(shots) != null);
        takeScreenshot("Screenshot_1.png");
        dialog = nextStarted();
        assertEquals(QuickMemoDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(10002, dialog.getIntExtra("QUICK_MEMO_TYPE", -1));
        assertEquals(new File(shots, "Screenshot_1.png").getPath(), dialog.getStringExtra("IMAGE_PATH"));
        assertEquals("after boot", copyText("after boot").getStringExtra("CLIPBOARD"));
    }

    @Test
    public void turningScreenshotQuickMemoOffStopsWatchingScreenshots() throws Exception {
        firstRunWithQuickMemo();
        // Memo settings: screenshot quick memo off, the other quick options stay on.
        Activity memoSet = AppHost.start(new Intent(ctx, SetMemoActivity.class));
        memoSet.findViewById(R.id.set_memo_capture_toggle_btn).performClick();
        assertFalse(PreferenceManager.getBooleanDefaultFalseValue(ctx, "KEY_QUICK_CAPTURE"));
        AppHost.waitFor(() -> !PreferenceManager.getBooleanDefaultFalseValue(ctx, "KEY_QUICK_CAPTURE_INIT"));
        // Nothing watches the folder any more, so a new screenshot opens no quick memo dialog.
        assertNull(WatchedFileObserver.watching(shots));
    }

    private Cursor memos() {
        return ctx.getContentResolver().query(MemoG.CONTENT_URI, new String[] { "body", "imageName", "category" },
                null, null, "_id ASC");
    }

    @Test
    public void screenshotIsSavedAsPhotoMemoAndCopiedTextIsSavedOrWritten() throws Exception {
        firstRunWithQuickMemo();
        appInBackground();

        // Screenshot -> dialog: its notification, then the menu and "save".
        takeScreenshot("Screenshot_2.png");
        // The capture notifications are cancelled 200 ms after they are posted, and the dialog's
        // opening animation moves the clock by whole frames, so 10002 is read right after onCreate.
        ActivityController<QuickMemoDialogActivity> opening =
                Robolectric.buildActivity(QuickMemoDialogActivity.class, nextStarted()).create();
        assertEquals(ctx.getString(R.string.notification_quick_capture),
                notification(10002).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Activity dialog = opening.start().postCreate(null).resume().visible().get();
        ViewGroup menu = dialog.findViewById(R.id.controllmenu);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, ((View) dialog.findViewById(R.id.fabsave).getParent()).getVisibility());
        dialog.findViewById(R.id.fabsave).performClick();
        assertEquals(ctx.getString(R.string.notification_quick_capture_save),
                notification(10004).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(dialog.isFinishing());
        assertNull(notification(10004));
        try (Cursor c = memos()) {
            assertTrue(c.moveToLast());
            assertEquals(3, c.getInt(2));
            String image = c.getString(1);
            assertTrue(image, image.matches("\\d+\\.jpg;0"));
            File copy = new File(Configuration.getPhotoDir(), image.split(";")[0]);
            assertEquals(new File(shots, "Screenshot_2.png").length(), copy.length());
        }

        // Copied text -> "save" keeps it as a text memo.
        dialog = AppHost.start(copyText("Milk, eggs"));
        dialog.findViewById(R.id.fabsave).performClick();
        try (Cursor c = memos()) {
            assertTrue(c.moveToLast());
            assertEquals(ctx.getString(R.string.memo_clipboard_title) + "<br>Milk, eggs", c.getString(0));
            assertEquals(1, c.getInt(2));
        }

        // Copied text -> "write" opens the editor with the text for a new memo.
        dialog = AppHost.start(copyText("Meeting at 3"));
        dialog.findViewById(R.id.fabwrite).performClick();
        Intent editor = nextStarted();
        assertEquals(MemoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Meeting at 3", editor.getStringExtra("CLIPBOARD"));
        assertTrue(editor.getBooleanExtra("NEW_MEMO", false));
        assertTrue(editor.getBooleanExtra("QUICK_MODE", false));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void copiedEmptyTextIsNotSavedAsAMemo() throws Exception {
        // The dialog as the clipboard listener opens it for an empty copied text; then "save".
        Activity dialog = AppHost.start(new Intent(ctx, QuickMemoDialogActivity.class)
                .putExtra("QUICK_MEMO_TYPE", 10003).putExtra("CLIPBOARD", ""));
        dialog.findViewById(R.id.fabsave).performClick();
        try (Cursor c = memos()) {
            assertEquals(0, c.getCount());
        }
    }

    /** Taps a button of a notification's custom view, as the status bar does. */
    private void tap(Notification n, int id) {
        View view = n.contentView.apply(ctx, new FrameLayout(ctx));
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quickMemoNotificationButtonsOpenAppCalculatorAndSettings() throws Exception {
        firstRunWithQuickMemo();
        Notification quick = notification(10001);
        assertNotNull(quick);
        assertTrue((quick.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(quick.getChannelId()));
        appInBackground();

        tap(quick, R.id.img_launch);
        assertEquals(MemoListActivity.class.getName(), nextStarted().getComponent().getClassName());

        ComponentName calculator = new ComponentName("com.example.calculator", "com.example.calculator.Main");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(calculator);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(calculator, launcher);
        tap(quick, R.id.img_calculator);
        assertEquals(calculator, nextStarted().getComponent());

        tap(quick, R.id.img_setting);
        Intent settings = nextStarted();
        assertEquals(SetMemoActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("QUICK_MEMO_TYPE", false));

        // A tap on the notification itself opens a new quick memo.
        quick.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent memo = nextStarted();
        assertEquals(MemoActivity.class.getName(), memo.getComponent().getClassName());
        assertTrue(memo.getBooleanExtra("QUICK_MODE", false));
        assertTrue(memo.getBooleanExtra("NEW_MEMO", false));

    }

    @Test
    public void quickMemoNotificationComesBackAfterABackup() throws Exception {
        firstRunWithQuickMemo();
        BackupTest.save(new MemoGManager(ctx), "Buy milk", null);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);   // free space
        Activity backup = AppHost.start(new Intent(ctx, SetBackupActivity.class));
        backup.findViewById(R.id.set_backup_btn).performClick();
        AppHost.waitFor(() -> PreferenceManager.getStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "").contains("_"));
        AppHost.waitFor(() -> notification(10001) != null);
    }

    /** The notibar SDK's part: a tapped shortcut calls its hook with the SDK's activity. */
    private Intent notibarShortcut(int number) throws Exception {
        Activity sdk = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK's part: a tap on the bar's shortcut calls the config the app handed it.
        NotibarConfig config = Notibar.getConfig();
        if (number == 1) config.callNotibar1(sdk, "KR");
        else if (number == 3) config.callNotibar3(sdk, "KR");
        else config.callNotibar5(sdk, "KR");
        assertTrue(sdk.isFinishing());
        Intent dump = shadowOf(sdk).getNextStartedActivity();
        assertEquals(HuvleDumpActivity.class.getName(), dump.getComponent().getClassName());
        // Started as the system does; it hands the shortcut to the worker and closes at once.
        assertTrue(Robolectric.buildActivity(HuvleDumpActivity.class, dump).setup().get().isFinishing());
        Intent[] opened = new Intent[1];
        AppHost.waitFor(() -> (opened[0] = nextStarted()) != null);
        // The worker ends by cancelling all shortcut work: let that finish before the next tap.
        WorkManager wm = WorkManager.getInstance(ctx);
        AppHost.waitFor(() -> {
            try {
                for (WorkInfo info : wm.getWorkInfosByTag("tag_huvle").get()) {
                    if (!info.getState().isFinished()) return false;
                }
                return true;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return opened[0];
    }

    @Test
    public void notibarShortcutsOpenAppNewQuickMemoAndMemoSettings() throws Exception {
        firstRunWithQuickMemo();
        assertTrue(Notibar.getConfig() instanceof CustomNotibarConfig);
        while (nextStarted() != null) { }
        appInBackground();
        assertEquals(MemoListActivity.class.getName(), notibarShortcut(1).getComponent().getClassName());

        Intent memo = notibarShortcut(3);
        assertEquals(MemoActivity.class.getName(), memo.getComponent().getClassName());
        assertTrue(memo.getBooleanExtra("QUICK_MODE", false));
        assertTrue(memo.getBooleanExtra("NEW_MEMO", false));
        assertEquals(-1L, memo.getLongExtra("SELECTED_MEMO_ID", 0));

        Intent settings = notibarShortcut(5);
        assertEquals(SetMemoActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("QUICK_MEMO_TYPE", false));
    }
}
