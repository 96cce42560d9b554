package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.IRemoteService;
import com.android.vending.billing.IRemoteServiceCallback;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.backup.BackupAlarm;
import com.lanlalix.android.GnMemoG.backup.BackupEncrypt;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.service.MemoGService;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.Util;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private Context ctx;
    private MemoGManager mgr;

    @Before
    public void setUp() throws Exception {
        AppHost.setupProviders();
        ctx = AppHost.context();
        mgr = new MemoGManager(ctx);
        PreferenceManager.setIntegerValue(ctx, "KEY_TUTORIAL_SHOW", 1);
        // The device has free space (the backup refuses to run with 500 MB or less).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    @Test
    public void backupToPhoneThenRestoreBringsBackMemosAndPhotos() throws Exception {
        long milk = save("Buy milk", null);
        save("Call Anna", null);
        Activity list = AppHost.launch();
        // A memo with a photo in the app's photo folder (set up by the list's start).
        File photo = writePhoto("1700000000000.jpg");
        save("Beach", "1700000000000.jpg;0");

        Activity screen = openBackupScreen();
        screen.findViewById(R.id.set_backup_btn).performClick();
        AppHost.waitFor(() -> PreferenceManager.getStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "").contains("_"));
        AppHost.idle(2000);

        File backupDb = new File(Backup.getLocalBackupPath(ctx), "notepad.db");
        assertTrue(backupDb.length() > 0);
        assertFalse("the backup is encrypted", head(backupDb).startsWith("SQLite format 3"));
        File copy = new File(Backup.getLocalBackupPath(ctx) + "/" + Configuration.backupFolder, photo.getName());
        assertTrue(copy.exists());
        String line = AppHost.texts(screen.findViewById(R.id.set_backup_date)).get(0);
        assertTrue(line, line.matches("\\d{4}\\.\\d\\d\\.\\d\\d\\. .*"));
        // A second backup leaves the photo it already holds as it is.
        assertTrue(copy.setLastModified(1000000000000L));
        PreferenceManager.setStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "");
        screen.findViewById(R.id.set_backup_btn).performClick();
        AppHost.waitFor(() -> PreferenceManager.getStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "").contains("_"));
        AppHost.idle(2000);
        assertEquals(1000000000000L, copy.lastModified());

        changeAfterBackup(mgr, milk, photo);

        screen.findViewById(R.id.set_restore_btn).performClick();
        Dialog restore = ShadowDialog.getLatestDialog();
        restore.findViewById(R.id.rl_local).performClick();
        AppHost.waitFor(screen::isFinishing);
        AppHost.idle(2000);

        assertRestored(list, photo);
    }

    @Test
    public void markingAMemoImportantInTheListSchedulesAnAutomaticBackup() throws Exception {
        save("Buy milk", null);
        Activity list = AppHost.launch();

        starFirstMemo(list);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull("auto backup is on by default", alarm);
        assertFalse(new File(Backup.getLocalBackupPath(ctx), "notepad.db").exists());

        alarm.operation.send();
        AppHost.waitFor(() -> PreferenceManager.getStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "").contains("_"));
        assertEquals(1, importantInBackup());
    }

    @Test
    public void anAutomaticBackupCutOffByARebootRunsAtBoot() throws Exception {
        save("Buy milk", null);
        starFirstMemo(AppHost.launch());
        // The phone restarts before the alarm goes off: alarms are gone, the flag stays.
        BackupAlarm.cancelBackupAlarm(ctx);

        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName()));
        AppHost.waitFor(() -> PreferenceManager.getStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "").contains("_"));
        assertEquals(1, importantInBackup());
        assertFalse(PreferenceManager.getBooleanDefaultFalseValue(ctx, "KEY_BLN_LOCAL_BACKUPING"));
    }

    @Test
    public void withPhotosSwitchedOffTheBackupDropsPhotosAndTheirReferences() throws Exception {
        AppHost.launch();
        File photo = new File(Configuration.getPhotoDir(), "1700000000000.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        save("Beach", "1700000000000.jpg;0");

        Activity screen = openBackupScreen();
        screen.findViewById(R.id.set_backup_photo_layer).performClick();
        assertFalse(PreferenceManager.getBooleanValue(ctx, "KEY_BLN_LOCAL_BACKUP_PHOTO"));
        screen.findViewById(R.id.set_backup_btn).performClick();
        AppHost.waitFor(() -> PreferenceManager.getStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "").contains("_"));

        assertFalse(new File(Backup.getLocalBackupPath(ctx) + "/" + Configuration.backupFolder, photo.getName()).exists());
        assertEquals("|1", queryBackup("SELECT imageName || '|' || category FROM notes"));
        assertTrue("the phone's own photo stays", photo.exists());
    }

    @Test
    public void aFailedBackupToThePhoneSaysThePhoneBackupFailed() throws Exception {
        save("Buy milk", null);
        // A file already has the backup folder's name, so the backup cannot write there.
        File place = new File(Backup.getLocalBackupPath(ctx));
        place.getParentFile().mkdirs();
        assertTrue(place.createNewFile());

        openBackupScreen().findViewById(R.id.set_backup_btn).performClick();
        AppHost.waitFor(() -> PreferenceManager.getStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "").contains(";"));
        String failed = ctx.getString(R.string.memo_local_backup_error);
        assertTrue(PreferenceManager.getStringValue(ctx, "KEY_STR_LOCAL_BACKUP_DATE", "").endsWith(";" + failed));
        AppHost.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void googleDriveBackupWithSignInRefusedSaysSoAndStartsNothing() throws Exception {
        PreferenceManager.setStringValue(ctx, "ACCOUNT_MAIL", "user@example.com");
        Activity screen = openBackupScreen();
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("user@example.com"));

        screen.findViewById(R.id.set_backup_gd_btn).performClick();
        String failed = ctx.getString(R.string.memo_toast_fail_link_gd);
        AppHost.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PreferenceManager.getStringValue(ctx, "KEY_GDRIVE_STATUS", ""));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void driveServiceCallbackGetsNoCallsAfterItIsUnregistered() throws Exception {
        // Bound as the backup screen binds it for a Drive job.
        MemoGService gd = Robolectric.buildService(MemoGService.class).create().get();
        IRemoteService binder = IRemoteService.Stub.asInterface(gd.onBind(new Intent(ctx, MemoGService.class)));
        Configuration.GDSTATUS = -1;   // no Drive job runs here: the backup screen stays free for other tests
        ArrayList<Long> got = new ArrayList<Long>();
        IRemoteServiceCallback cb = new IRemoteServiceCallback.Stub() {
            @Override
            public void valueChanged(long value) {
                got.add(value);
            }
        };
        binder.registerCallback(cb);
        MemoGService.invokeCallback(gd, MemoGService.BACKUP_CANCEL);
        binder.unregisterCallback(cb);
        MemoGService.invokeCallback(gd, MemoGService.RESTORE_CANCEL);
        assertEquals("[2]", got.toString());
    }

    // -----------------------------------------------------------------------------------------

    /** Taps the star of the first memo in the list's grid. */
    private static void starFirstMemo(Activity list) {
        View star = ((ViewGroup) list.findViewById(R.id.memo_gridview)).getChildAt(0).findViewById(R.id.important_btn);
        star.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        star.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Decrypts the phone backup with the app's key and counts its important memos. */
    private int importantInBackup() throws Exception {
        return Integer.parseInt(queryBackup("SELECT count(*) FROM notes WHERE isImportant = 1"));
    }

    private String queryBackup(String sql) throws Exception {
        File plain = new File(ctx.getCacheDir(), "check.db");
        BackupEncrypt.decrypt(ctx, plain.getPath(), Backup.getLocalBackupPath(ctx) + "/notepad.db", Backup.LOCAL);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(plain.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Opens the backup screen with the intent SetActivity sends for its backup row. */
    private Activity openBackupScreen() throws Exception {
        return AppHost.start(new Intent(ctx, SetBackupActivity.class));
    }

    private long save(String body, String image) {
        return save(mgr, body, image);
    }

    /** A memo made through the app's manager; with an image it is a photo memo (category 3). */
    static long save(MemoGManager mgr, String body, String image) {
        MemoG memo = new MemoG();
        memo.updateBody(body, true);
        memo.updateBg("1");
        memo.updateCategory(image == null ? "1" : "3");
        if (image != null) memo.updateImageName(image);
        long id = mgr.mergeMemo(memo);
        assertTrue(id > 0);
        return id;
    }

    /** Changes after a backup that its restore undoes: milk's text, the "Call Anna" memo and the photo. */
    static void changeAfterBackup(MemoGManager mgr, long milk, File photo) {
        MemoG m = mgr.querySelectedMemo(milk);
        m.updateBody("Buy bread", false);
        mgr.mergeMemo(m);
        for (MemoG g : mgr.queryMemos(Util.getSortOrder(2), null, new java.util.HashMap<Long, Long>())) {
            if (g.getBody().contains("Call Anna")) mgr.deleteMemo(String.valueOf(g.getId()));
        }
        photo.delete();
    }

    /** The list after the restore shows the backed-up memos, not the later changes, and the photo is back. */
    static void assertRestored(Activity list, File photo) {
        String shown = AppHost.texts(list.findViewById(R.id.memo_gridview)).toString();
        assertTrue(shown, shown.contains("Buy milk") && shown.contains("Call Anna") && shown.contains("Beach"));
        assertFalse(shown, shown.contains("Buy bread"));
        assertTrue(photo.exists());
    }

    static String head(File f) throws Exception {
        byte[] b = new byte[15];
        try (FileInputStream in = new FileInputStream(f)) {
            in.read(b);
        }
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    /** A small JPEG in the app's photo folder. */
    static File writePhoto(String name) throws Exception {
        File photo = new File(Configuration.getPhotoDir(), name);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

}
