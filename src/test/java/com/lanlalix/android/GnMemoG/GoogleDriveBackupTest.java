package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lanlalix.android.GnMemoG.gd.GoogleDriveManager;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Google Drive backup and restore from the backup screen, against the Drive stand-in in
 * stubs/server (DriveStandIn). Each test uses its own Google account, so its own Drive.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleDriveBackupTest {

    private Context ctx;
    private MemoGManager mgr;
    private Activity list;

    @Before
    public void setUp() throws Exception {
        AppHost.setupProviders();
        AppHost.startOwnServer();
        ctx = AppHost.context();
        mgr = new MemoGManager(ctx);
        PreferenceManager.setIntegerValue(ctx, "KEY_TUTORIAL_SHOW", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // GoogleDriveManager keeps its credential (with the application it was made for) in a
        // static field that outlives a test's application: drop it as a new process would.
        Field instance = GoogleDriveManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void driveBackupThenRestoreBringsBackMemosAndPhoto() throws Exception {
        long milk = BackupTest.save(mgr, "Buy milk", null);
        BackupTest.save(mgr, "Call Anna", null);
        Activity screen = openBackupScreen("anna.kim@gmail.com");
        File photo = BackupTest.writePhoto("1700000000000.jpg");
        BackupTest.save(mgr, "Beach", "1700000000000.jpg;0");

        backUp(screen, "anna.kim@gmail.com");
        String line = AppHost.texts(screen.findViewById(R.id.set_backup_gd_date)).get(0);
        assertTrue(line, line.matches("\\d{4}\\.\\d\\d\\.\\d\\d\\. .*"));

        BackupTest.changeAfterBackup(mgr, milk, photo);

        restore(screen);
        BackupTest.assertRestored(list, photo);

        // Opened again, the backup screen shows no popup for the completed restore.
        assertNull(BaseActivity.getDialog((BaseActivity) AppHost.start(new Intent(ctx, SetBackupActivity.class))));
    }

    @Test
    public void aSecondDriveBackupReplacesTheFirstInTheSameFolder() throws Exception {
        long milk = BackupTest.save(mgr, "Buy milk", null);
        Activity screen = openBackupScreen("ben.lee@gmail.com");
        backUp(screen, "ben.lee@gmail.com");

        MemoG m = mgr.querySelectedMemo(milk);
        m.updateBody("Buy bread", false);
        mgr.mergeMemo(m);
        BackupTest.save(mgr, "Pay rent", null);
        PreferenceManager.setStringValue(ctx, "ben.lee@gmail.com", "");
        backUp(screen, "ben.lee@gmail.com");

        mgr.deleteMemo(String.valueOf(milk));
        restore(screen);
        String shown = shown();
        assertTrue(shown, shown.contains("Buy bread") && shown.contains("Pay rent"));
        assertFalse(shown, shown.contains("Buy milk"));
    }

    @Test
    public void driveRestoreWithNoBackupOnDriveSaysSoAndKeepsTheMemos() throws Exception {
        BackupTest.save(mgr, "Buy milk", null);
        Activity screen = openBackupScreen("new.user@gmail.com");
        // The restore row is there once the account has a backup line.
        PreferenceManager.setStringValue(ctx, "new.user@gmail.com", System.currentTimeMillis() + ";");

        screen.findViewById(R.id.set_restore_btn).performClick();
        Dialog restore = ShadowDialog.getLatestDialog();
        restore.findViewById(R.id.rl_gd).performClick();
        String noBackup = ctx.getString(R.string.memo_dialog_G032_head_content);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(noBackup));

        assertFalse(screen.isFinishing());
        assertEquals("", PreferenceManager.getStringValue(ctx, "KEY_GDRIVE_STATUS", ""));
        assertTrue(shown().contains("Buy milk"));
    }

    // -----------------------------------------------------------------------------------------

    /**
     * Puts the Google account on the device, opens the backup screen from the list's bottom menu
     * and picks the account through the screen's account chooser.
     */
    private Activity openBackupScreen(String account) throws Exception {
        shadowOf(AccountManager.get(ctx)).addAccount(new Account(account, "com.google"));
        list = AppHost.launch();
        list.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.backup_info).performClick();
        ShadowLooper.idleMainLooper();
        Activity screen = AppHost.followNext(list);

        screen.findViewById(R.id.set_backup_gd_account_layer).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        ShadowLooper.idleMainLooper();
        assertTrue(AppHost.texts(screen.findViewById(R.id.set_backup_gd_account)).contains(account));
        return screen;
    }

    /** Taps the Drive backup button and waits for the account's "last backup" line. */
    private void backUp(Activity screen, String account) throws Exception {
        screen.findViewById(R.id.set_backup_gd_btn).performClick();
        AppHost.waitFor(() -> !PreferenceManager.getStringValue(ctx, account, "").isEmpty());
        AppHost.idle(2000);
        assertTrue("backup succeeded", PreferenceManager.getStringValue(ctx, account, "").matches("\\d+;"));
        assertEquals("", PreferenceManager.getStringValue(ctx, "KEY_GDRIVE_STATUS", ""));
    }

    /** Taps restore, picks the Drive row and waits for the screen to hand back to the list. */
    private void restore(Activity screen) throws Exception {
        screen.findViewById(R.id.set_restore_btn).performClick();
        Dialog restore = ShadowDialog.getLatestDialog();
        restore.findViewById(R.id.rl_gd).performClick();
        AppHost.waitFor(screen::isFinishing);
        AppHost.idle(2000);
    }

    /** The texts the list shows. */
    private String shown() {
        return AppHost.texts(list.findViewById(R.id.memo_gridview)).toString();
    }
}
