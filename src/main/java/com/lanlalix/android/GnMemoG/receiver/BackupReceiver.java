/*
 * Starts a local or SD card backup when the device finishes booting or when the app's auto-backup
 * broadcast arrives. On boot the backup starts only if the KEY_BLN_LOCAL_BACKUPING preference is
 * true and the database holds at least one record. The auto-backup action starts it with no
 * checks. startBackup uses WorkManager on API 26 and later, and a started LocalBackupService below
 * that. Both paths pass the same action, mode and optional stop flag. When SD card mode has no
 * usable path, it stores an error string in preferences and posts an error notification instead of
 * starting anything.
 */
package com.lanlalix.android.GnMemoG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Data;
import androidx.work.WorkManager;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.service.LocalBackupService;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.FileUtil;
import com.lanlalix.android.GnMemoG.workmanager.LocalBackupWorkManager;

public class BackupReceiver extends BroadcastReceiver {
    /**
     * Custom action that starts a backup directly, skipping the preference and record-count checks
     * applied on boot.
     */
    public static final String AUTO_BACKUP = "com.lanlalix.android.GnMemoG.backup.auto";
    public static final String BOOT = "android.intent.action.BOOT_COMPLETED";
    
    public BackupReceiver() {}
    
    
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.d(getLogTag(), "BackupReceiver intent : " + intent);
        
        // A null intent is dropped before its action is read.
        if (intent == null)
            return;
        
        String action = intent.getAction();
        DebugLog.d(getLogTag(), "BackupReceiver action : " + action);
        
        if (action.equals(BOOT)) {
            // The flag reads false when it was never stored. So boot starts a backup only after
            // the flag was set true and FileUtil.getDBCount reports more than zero records.
            // Otherwise, and for any other action, nothing happens.
            boolean blnBackuping = PreferenceManager.getBooleanDefaultFalseValue(context, "KEY_BLN_LOCAL_BACKUPING");
            if (blnBackuping && isExistData(context)) {
                startBackup(context);
            } else {
                return;
            }
        } else if (action.equals(AUTO_BACKUP)) {
            startBackup(context);
        } else {
            return;
        }
    }

    /** Whether any memo data exists in the database. */
    private boolean isExistData(Context pContext) {
        return FileUtil.getDBCount(pContext) > 0;
    }
    
    private void setErrorNotification(Context pContext) {
        // The stored value is the current epoch milliseconds and the localized error text joined
        // by a semicolon, in the form "<millis>;<message>".
        String refreshMsg = String.valueOf(System.currentTimeMillis() + ";" + 
                pContext.getResources().getString(R.string.memo_sdcard_backup_error));
        PreferenceManager.setStringValue(pContext, "KEY_STR_LOCAL_BACKUP_DATE", refreshMsg);
        
        int typeNumber = Backup.BACKUP_NO_SDCARD;
        NotificationHelper notiManager = new NotificationHelper(pContext, Configuration.NOTIFY_NUM);
        notiManager.backupNotificationError(pContext, true, true, typeNumber);

    }

    private void startBackup(Context pContext) {
        int curapiVersion= Build.VERSION.SDK_INT;
        
        // Android 8.0 (API 26) limits starting background services, so from that level the backup
        // runs as WorkManager work. Both branches put the same action, mode and stop flag on the
        // request.
        if (curapiVersion>= 26) {
            Data.Builder builder = new Data.Builder();
            builder.putString("action", "com.lanlalix.android.GnMemoG.service.local_auto_backup");
            // Any CUR_TYPE other than -1 means a backup or restore type is recorded. In that case
            // the request carries stop_service, and work tagged tag_localbackup is cancelled
            // before the new start.
            if(Backup.CUR_TYPE != -1){
            	builder.putBoolean("stop_service", true);
            	WorkManager.getInstance().cancelAllWorkByTag("tag_localbackup");
            }
            // A mode that was never saved reads as -1 and is treated as Backup.LOCAL.
            int backupMode = PreferenceManager.getIntegerValue(pContext, "KEY_INT_BACKUP_MODE", -1);
            if(backupMode == -1){
            	backupMode = Backup.LOCAL;
            }
            builder.putInt("mode", backupMode);
            // SD card mode needs a usable SD card path, otherwise report an error
            if(backupMode == Backup.SDCARD){
            	String folderPath = FileUtil.getSdCardPath(pContext);
            	if((folderPath == null) || folderPath.isEmpty()){
            		setErrorNotification(pContext);
            		return;
            	}
            }
            new LocalBackupWorkManager(pContext).start(builder.build());
        } else {
            Intent intent = new Intent(pContext, LocalBackupService.class);
            DebugLog.d(getLogTag(), "startBackup Backup.CUR_TYPE : " + Backup.CUR_TYPE);
            intent.setAction("com.lanlalix.android.GnMemoG.service.local_auto_backup");
            // Below API 26, the running LocalBackupService is stopped using the same intent, and
            // startService then starts it again carrying stop_service.
            if(Backup.CUR_TYPE != -1){
            	intent.putExtra("stop_service", true);
            	pContext.stopService(intent);
            }
            int backupMode = PreferenceManager.getIntegerValue(pContext, "KEY_INT_BACKUP_MODE", -1);
            if(backupMode == -1){
            	backupMode = Backup.LOCAL;
            }
            intent.putExtra("mode", backupMode);
            // SD card mode needs a usable SD card path, otherwise report an error
            if(backupMode == Backup.SDCARD){
            	String folderPath = FileUtil.getSdCardPath(pContext);
            	if((folderPath == null) || folderPath.isEmpty()){
            		setErrorNotification(pContext);
            		return;
            	}
            }
            pContext.startService(intent);
        }
        
        
    }

    private String getLogTag() {
        return "@!@";
    }
}
