/*
 * Runs a local or SD-card memo backup or restore as a WorkManager job, choosing the operation from
 * the input action and the storage from the input mode. doWork checks free space and data, posts
 * notifications, then starts a BackupAsyncTask on the thread pool. The task's listener callbacks
 * finish the job through stopBackupService on success, or through backupError and
 * errorBackupService on failure. Those exits post results to LocalBackupListener on the main
 * thread, record outcome flags and messages in preferences, reset the shared Backup.CUR_TYPE to -1
 * and cancel work tagged tag_localbackup.
 */
package com.lanlalix.android.GnMemoG.workmanager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.backup.BackupAlarm;
import com.lanlalix.android.GnMemoG.backup.BackupAsyncTask;
import com.lanlalix.android.GnMemoG.backup.BackupCompleteListener;
import com.lanlalix.android.GnMemoG.backup.LocalBackupListener;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.FileUtil;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.io.File;

public class LocalBackupWorker extends Worker {
    private Context mContext = null;

    /**
     * Set true by errorBackupService and stopBackupService. cancelTask posts a delayed
     * localBackupStop only while this is still false.
     */
    private boolean mIsNormalStop = false;
    /**
     * True only for the auto-backup action. It selects the AUTO_* stop modes in backupError and
     * onComplete, and it is passed to most notifications.
     */
    private boolean mIsAuto = false;
    private boolean mIsRestartService = false;

    private String mDBname = "notepad.db";
    /**
     * Filled in by doWork from the app's database path for mDBname and handed to every
     * BackupAsyncTask, so doWork must set it before dataLocalBackup or dataLocalRestore runs.
     */
    private String mDBpath = null;

    private String mAction;
    private int mMode;
    private boolean mIsStopService;

    private final String TAG = LocalBackupWorker.class.getSimpleName();

    /**
     * Reads the job's input. "action" selects the operation in doWork, "mode" defaults to
     * Backup.LOCAL when absent, and "stop_service" defaults to false.
     */
    public LocalBackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.mContext = context;
        Data inputData = workerParams.getInputData();
        this.mAction = inputData.getString("action");
        DebugLog.d(TAG, "LocalBackupWorker mAction : " + mAction);
        this.mMode = inputData.getInt("mode", Backup.LOCAL);
        DebugLog.d(TAG, "LocalBackupWorker mMode : " + mMode);
        this.mIsStopService = inputData.getBoolean("stop_service", false);
        DebugLog.d(TAG, "LocalBackupWorker mIsStopService : " + mIsStopService);
    }

    /**
     * Holds the running backup or restore task so cancelTask can cancel it. It stays null until
     * dataLocalBackup or dataLocalRestore starts one.
     */
    private BackupAsyncTask mBackupAsyncTask = null;

    /**
     * Cancels tagged work, resets Backup.CUR_TYPE and cancels the running task with interruption.
     * mIsNormalStop is read at call time. The completion callbacks call this before
     * stopBackupService, and restore's onError calls it before errorBackupService, so on those
     * paths LocalBackupListener still gets localBackupStop on the main thread one second later.
     * Backup's onError reaches errorBackupService first, so that delayed call is skipped.
     */
    private void cancelTask() {
        DebugLog.d(TAG, "cancelTask");
        WorkManager.getInstance().cancelAllWorkByTag("tag_localbackup");
        Backup.CUR_TYPE = -1;

        DebugLog.d(TAG, "cancelTask mIsNormalStop : " + mIsNormalStop);
        if(!mIsNormalStop) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DebugLog.d(TAG, "cancelTask postDelayed");
                    LocalBackupListener.INSTANCE.localBackupStop();
                }
            }, 1000);

        }

        if(mBackupAsyncTask != null && !mBackupAsyncTask.isCancelled()) {
            mBackupAsyncTask.cancel(true);
        }
    }

    /**
     * Maps a backup failure to a stop mode and a user message, then ends the job. The stop mode
     * depends on mIsAuto and on whether mode is SDCARD; for example, an auto backup to the SD card
     * gives AUTO_SDCARD_BACKUP and sets the SD-card error flag. Every other mode counts as local.
     */
    private void backupError(int mode, int errorCode) {
        DebugLog.d(TAG, "backupError : " + mode + " , " + errorCode);

        String message = "";
        int stopMode = 0;

        if(mIsAuto) {
            if(mode == Backup.SDCARD) {
                stopMode = Backup.AUTO_SDCARD_BACKUP;
                PreferenceManager.setBooleanValue(mContext, "KEY_BLN_SDCARD_BACKUP_ERROR", true);
            } else {
                stopMode = Backup.AUTO_BACKUP;
                PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_ERROR", true);
            }
        } else {
            if(mode == Backup.SDCARD) {
                stopMode = Backup.SDCARD_BACKUP;
                PreferenceManager.setBooleanValue(mContext, "KEY_BLN_SDCARD_BACKUP_ERROR", true);
            } else {
                stopMode = Backup.LOCAL_BACKUP;
                PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_ERROR", true);
            }
        }


        // An error code not listed here leaves the message empty.
        if(errorCode == Backup.BACKUP_ERROR_NORMAL_FOR_SDCARD) {
            message = mContext.getResources().getString(R.string.memo_sdcard_backup_error);
        } else if(errorCode == Backup.BACKUP_ERROR_NORMAL) {
            message = mContext.getResources().getString(R.string.memo_local_backup_error);
        } else if(errorCode == Backup.BACKUP_ERROR_MEMORY_FOR_SDCARD) {
            message = mContext.getResources().getString(R.string.memo_sdcard_backup_memory_empty);
        } else if(errorCode == Backup.BACKUP_ERROR_MEMORY) {
            message = mContext.getResources().getString(R.string.memo_local_backup_memory_empty);
        } else if(errorCode == Backup.BACKUP_ERROR_NO_DATA) {
            message = mContext.getResources().getString(R.string.memo_backup_error_no_data);
        }

        // A no-data failure skips both the stored date entry and the error notification, but it
        // still stops through errorBackupService. The entry here is the timestamp and message
        // joined by ';', while a successful backup joins them with '_'.
        if(errorCode != Backup.BACKUP_ERROR_NO_DATA) {
            PreferenceManager.setStringValue(mContext, "KEY_STR_LOCAL_BACKUP_DATE", String.valueOf(System.currentTimeMillis() + ";" + message));

            showNotification(6, errorCode);
        }

        // The argument order is reversed compared with this method: errorBackupService takes the
        // error code first and the stop mode second.
        errorBackupService(errorCode, stopMode);
    }

    private int getMode() {
        return mMode;
    }

    // type: 0 restore start, 1/2 restore error, 3 restore complete, 4 backup start, 5 backup complete, 6 backup error
    private void showNotification(int type, int errorCode) {
        // Posted to the main looper with no delay, so the NotificationHelper is built and used on
        // the main thread whichever thread calls this. errorCode is read only for type 6. Types 1
        // and 2 issue the same RESTORE_ERROR notification, and restore start passes false for the
        // auto flag.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationHelper notiHelper = new NotificationHelper(getContext(), Configuration.NOTIFY_NUM);
                if(type == 0) {
                    notiHelper.backupNotificationStart(getContext(), false, false, getMode());
                } else if(type == 1) {
                    notiHelper.backupNotificationError(getContext(), false, isAuto(), Backup.RESTORE_ERROR);
                } else if(type == 2) {
                    notiHelper.backupNotificationError(getContext(), false, isAuto(), Backup.RESTORE_ERROR);
                } else if(type == 3) {
                    notiHelper.backupNotificationComplete(getContext(), false, isAuto(), getMode());
                } else if(type == 4) {
                    notiHelper.backupNotificationStart(getContext(), true, isAuto(), getMode());
                } else if(type == 5) {
                    notiHelper.backupNotificationComplete(getContext(), true, isAuto(), getMode());
                } else if(type == 6) {
                    notiHelper.backupNotificationError(getContext(), true, isAuto(), errorCode);
                }
            }
        }, 0);
    }

    @TargetApi(19)
    private void dataLocalBackup() {
        DebugLog.d(TAG, "dataLocalBackup : " + mMode);

        // Defaults to the internal-storage memory error. Only SDCARD mode switches it to the
        // SD-card variant.
        int errorCode = Backup.BACKUP_ERROR_MEMORY;

        if(isMemoryFull(mMode, true)) {
            if(mMode == Backup.SDCARD) {
                errorCode = Backup.BACKUP_ERROR_MEMORY_FOR_SDCARD;
            }
            backupError(mMode, errorCode);
            return;
        }

        int dbCount = FileUtil.getDBCount(mContext);
        if(dbCount <= 0) {
            backupError(mMode, Backup.BACKUP_ERROR_NO_DATA);
            return;
        }

        if(!mIsRestartService) {
            showNotification(4, -1);
        }


        if(mMode == Backup.SDCARD) {
            if(!FileUtil.isLollipop()) {
                FileUtil.getSdCardPath(mContext);
            }
        } else {
            Backup.getLocalBackupPath(mContext);
        }

        // The true flag marks this task as a backup; dataLocalRestore passes false. Both tasks
        // receive the package and photo directories, the database path from doWork and the storage
        // mode.
        mBackupAsyncTask = new BackupAsyncTask(mContext, new BackupCompleteListener() {
            @Override
            public void onComplete(boolean success) {
                DebugLog.d(TAG, "BackupAsyncTask onComplete : " + success);


                // Sent on every completion whatever the mode; the success argument is not checked.
                GAManager.getInstance(getContext()).sendEvent("backup_activity", "backup_storge", "TRUE");

                // For example, mode SDCARD with mIsAuto true gives AUTO_SDCARD_BACKUP. Any mode
                // other than LOCAL or SDCARD leaves -1, so stopBackupService is skipped and only
                // cancelTask ends the job.
                int stopType = -1;
                if(getMode() == Backup.LOCAL) {
                    stopType = Backup.LOCAL_BACKUP;
                    if(isAuto()) {
                        stopType = Backup.AUTO_BACKUP;
                    }
                } else if(getMode() == Backup.SDCARD) {
                    stopType = Backup.SDCARD_BACKUP;
                    if(isAuto()) {
                        stopType = Backup.AUTO_SDCARD_BACKUP;
                    }
                }

                showNotification(5, -1);

                cancelTask();
                if(stopType != -1) {
                    stopBackupService(stopType);
                }
            }

            @Override
            public void onError(boolean success, int mode) {
                DebugLog.d(TAG, "BackupAsyncTask onError : " + success + " , " + mode);

                GAManager.getInstance(getContext()).sendEvent("backup_activity", "backup_storge", "FALSE");
                // The mode argument from the task is ignored; a backup failure is error 9 on the SD
                // card and 2 on internal storage.
                backupError(getMode(), getMode() == Backup.SDCARD ? Backup.BACKUP_ERROR_NORMAL_FOR_SDCARD : Backup.BACKUP_ERROR_NORMAL);
                cancelTask();
            }
        }, true, Configuration.getPackageDir(), Configuration.getPhotoDir(), mDBpath, mMode);
        // Runs on the shared thread pool rather than the serial AsyncTask executor. doWork
        // therefore returns before the backup finishes.
        mBackupAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @TargetApi(19)
    private void dataLocalRestore() {
        DebugLog.d(TAG, "dataLocalRestore mode : " + mMode);
        String backupPath = "";

        if(mMode == Backup.SDCARD) {
            backupPath = FileUtil.getSdCardPath(mContext);
        } else {
            backupPath = Backup.getLocalBackupPath(mContext);
        }
        DebugLog.d(TAG, "dataLocalRestore backupPath : " + backupPath.toString());

        boolean isExistFolder = FileUtil.isFolder(backupPath);
        boolean isBackupDB = FileUtil.isDBdata(mContext, Backup.LOCAL, backupPath);

        DebugLog.d(TAG, "dataLocalRestore isExistFolder : " + isExistFolder);
        DebugLog.d(TAG, "dataLocalRestore isBackupDB : " + isBackupDB);

        int restoreMode = Backup.LOCAL_RESTORE;
        if(mMode == Backup.SDCARD) {
            restoreMode = Backup.SDCARD_RESTORE;
        }

        DebugLog.d(TAG, "dataLocalRestore restoreMode : " + restoreMode);

        if(isExistFolder && isBackupDB) {
            DebugLog.d(TAG, "dataLocalRestore isUseAvailableMemory : " + isMemoryFull(mMode, false));
            // Lack of space ends the job with RESTORE_ERROR_MEMORY and shows no notification,
            // unlike the other restore failures.
            if(isMemoryFull(mMode, false)) {
                errorBackupService(Backup.RESTORE_ERROR_MEMORY, restoreMode);
                return;
            }

            showNotification(0, -1);

            DebugLog.d(TAG, "dataLocalRestore notiHelper");
            mBackupAsyncTask = new BackupAsyncTask(mContext, new BackupCompleteListener() {
                @Override
                public void onComplete(boolean success) {
                    DebugLog.d(TAG, "BackupAsyncTask onComplete : " + success);

                    // SDCARD maps to SDCARD_RESTORE and every other mode maps to LOCAL_RESTORE.
                    // stopBackupService writes no date entry for either of these.
                    int stopType = Backup.LOCAL_RESTORE;
                    if(getMode() == Backup.SDCARD) {
                        stopType = Backup.SDCARD_RESTORE;
                    }
                    showNotification(3, -1);
                    cancelTask();
                    stopBackupService(stopType);

                }

                @Override
                public void onError(boolean success, int mode) {
                    DebugLog.d(TAG, "BackupAsyncTask onError : " + success + " , " + mode);

                    // The error notification is shown first, then cancelTask runs, and only then
                    // errorBackupService sets mIsNormalStop.
                    showNotification(2, -1);

                    cancelTask();

                    int stopType = Backup.LOCAL_RESTORE;
                    if(getMode() == Backup.SDCARD) {
                        stopType = Backup.SDCARD_RESTORE;
                    }
                    errorBackupService(Backup.RESTORE_ERROR, stopType);
                }
            }, false, Configuration.getPackageDir(), Configuration.getPhotoDir(), mDBpath, mMode);
            mBackupAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {

            showNotification(1, -1);
            errorBackupService(Backup.RESTORE_ERROR, restoreMode);

        }
    }

    // Full when 500 MB or less is free, or the free space does not exceed the data to copy
    private boolean isMemoryFull(int backupMode, boolean isBackup) {
        // For a backup, the package directory's size is compared with free space on the data
        // partition (LOCAL) or on the SD-card root. For a restore, the backup folder's size is
        // compared with free space on the data partition. For example, 800 MB free with a 900 MB
        // folder counts as full, and with 400 MB free it is full whatever the size. On a backup
        // with another mode, free space stays 0, so the result is full.
        DebugLog.d(TAG, "isUseAvailableMemory : " + backupMode + " , " + isBackup);
        boolean result = false;

        long availableMemory = 0;
        long localBackupSize = 0;
        if(isBackup) {
            localBackupSize = FileUtil.getMemoMemorySize(Configuration.getPackageDir());
            if(backupMode == Backup.LOCAL) {
                availableMemory = FileUtil.getAvailableMemorySize(Environment.getDataDirectory().getPath());
            } else if(backupMode == Backup.SDCARD) {
                String sdCardPath = FileUtil.getSdCardPath(mContext);
                // split treats its argument as a regular expression and keeps the text before the
                // /MemoG segment. If the path has no such segment, the whole path is used.
                String[] splitPath = sdCardPath.split(File.separator + "MemoG");
                if(splitPath != null && splitPath.length > 0) {
                    availableMemory = FileUtil.getAvailableMemorySize(splitPath[0]);
                }
            }
        } else {
            availableMemory = FileUtil.getAvailableMemorySize(Environment.getDataDirectory().getPath());
            if(backupMode == Backup.LOCAL) {
                localBackupSize = FileUtil.getMemoMemorySize(Backup.getLocalBackupPath(mContext));
            } else if(backupMode == Backup.SDCARD) {
                localBackupSize = FileUtil.getMemoMemorySize(FileUtil.getSdCardPath(mContext));
            }
        }

        if(availableMemory <= 524288000 || availableMemory <= localBackupSize) {
            result = true;
        }

        return result;
    }

    /**
     * Shared failure exit. It posts localBackupError to the listener on the main thread, marks a
     * normal stop, clears the in-progress flag and resets Backup.CUR_TYPE. It then sends a FALSE
     * analytics event for the stop mode and cancels tagged work. A stop mode not listed below
     * skips only the analytics event.
     */
    private void errorBackupService(int errorCode, int stopMode) {
        DebugLog.d(TAG, "errorBackupService : " + errorCode + " , " + stopMode);


        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBackupListener.INSTANCE.localBackupError(errorCode);
            }
        }, 0);

        mIsNormalStop = true;
        PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUPING", false);

        DebugLog.d(TAG, "Local Backup Service Stop");
        Backup.CUR_TYPE = -1;


        DebugLog.d(TAG, "stopBackupService : " + stopMode);
        if(stopMode == Backup.LOCAL_BACKUP) {
            GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_storge", "FALSE");
        } else if(stopMode == Backup.GOOGLE_BACKUP) {
            GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_drive", "FALSE");
        } else if(stopMode == Backup.AUTO_BACKUP) {
            GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_ auto", "FALSE");
        } else if(stopMode == Backup.LOCAL_RESTORE) {
            GAManager.getInstance(mContext).sendEvent("restore_activity", "restore_storge", "FALSE");
        } else if(stopMode == Backup.GOOGLE_RESTORE) {
            GAManager.getInstance(mContext).sendEvent("restore_activity", "restore_drive", "FALSE");
        } else if(stopMode == Backup.SDCARD_BACKUP) {
            GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_sdcard", "FALSE");
        } else if(stopMode == Backup.SDCARD_RESTORE) {
            GAManager.getInstance(mContext).sendEvent("backup_activity", "restore_sdcard", "FALSE");
        }  else if(stopMode == Backup.AUTO_SDCARD_BACKUP) {
            GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_ auto", "FALSE");
        }

        WorkManager.getInstance().cancelAllWorkByTag("tag_localbackup");
    }

    /**
     * Success exit, parallel to errorBackupService. Only the local and SD-card backup modes,
     * manual or auto, write the date entry and clear their error flag. Restore and Google modes
     * only send their analytics event.
     */
    private void stopBackupService(int stopMode) {
        DebugLog.d(TAG, "stopBackupService : " + stopMode);

        String message = "";
        if(stopMode == Backup.LOCAL_BACKUP) {
            message = mContext.getResources().getString(R.string.memo_set_backup_complete_mode);
        } else if(stopMode == Backup.AUTO_BACKUP) {
            message = mContext.getResources().getString(R.string.memo_set_backup_complete_mode);
        } else if(stopMode == Backup.SDCARD_BACKUP) {
            message = mContext.getResources().getString(R.string.memo_set_backup_mode_the_sdcard);
        } else if(stopMode == Backup.AUTO_SDCARD_BACKUP) {
            message = mContext.getResources().getString(R.string.memo_set_backup_mode_the_sdcard);
        }

        if(message != null && !message.isEmpty()) {
            PreferenceManager.setStringValue(mContext, "KEY_STR_LOCAL_BACKUP_DATE", String.valueOf(System.currentTimeMillis() + "_" + message));
        }


        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBackupListener.INSTANCE.localBackupEvent(false, stopMode);
            }
        }, 0);

        mIsNormalStop = true;
        PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUPING", false);
        Backup.CUR_TYPE = -1;

        if(stopMode == Backup.LOCAL_BACKUP) {
            GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_storge", "TRUE");
            PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_ERROR", false);
        } else if(stopMode == Backup.GOOGLE_BACKUP) {
            GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_drive", "TRUE");
        } else if(stopMode == Backup.AUTO_BACKUP) {
            PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_ERROR", false);
            GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_ auto", "TRUE");
        } else if(stopMode == Backup.SDCARD_BACKUP) {
            PreferenceManager.setBooleanValue(mContext, "KEY_BLN_SDCARD_BACKUP_ERROR", false);
            GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_sdcard", "TRUE");
        } else if(stopMode == Backup.AUTO_SDCARD_BACKUP) {
            PreferenceManager.setBooleanValue(mContext, "KEY_BLN_SDCARD_BACKUP_ERROR", false);
            GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_ auto", "TRUE");
        } else if(stopMode == Backup.LOCAL_RESTORE) {
            GAManager.getInstance(mContext).sendEvent("restore_activity", "restore_storge", "TRUE");
        } else if(stopMode == Backup.GOOGLE_RESTORE) {
            GAManager.getInstance(mContext).sendEvent("restore_activity", "restore_drive", "TRUE");
        } else if(stopMode == Backup.SDCARD_RESTORE) {
            GAManager.getInstance(mContext).sendEvent("backup_activity", "restore_sdcard", "TRUE");
        }

        WorkManager.getInstance().cancelAllWorkByTag("tag_localbackup");
    }


    private boolean isAuto() {
        return mIsAuto;
    }

    private Context getContext() {
        return mContext;
    }


    /**
     * Sets the database path and checks the photo directory, then dispatches on the action string;
     * an unrecognised action starts nothing. Result.success is returned once the task has been
     * started or a check has failed, and outcomes reach the app through LocalBackupListener
     * instead of the Result.
     */
    @NonNull
    @Override
    public Result doWork() {
        mDBpath = mContext.getDatabasePath(mDBname).toString();
        DebugLog.d(TAG, "doWork mDBpath : " + mDBpath);

        Util.DirCheck(Configuration.getPhotoDir());

        DebugLog.d(TAG, "LocalBackupService OS 10 action : " + mAction);
        DebugLog.d(TAG, "LocalBackupService OS 10 mode : " + mMode);
        if (mAction.equals("com.lanlalix.android.GnMemoG.service.local_backup")) {
            Backup.CUR_TYPE = Backup.LOCAL_BACKUP;

            mIsAuto = false;
            // A manual local backup cancels the scheduled backup alarm; the auto path leaves it in
            // place.
            BackupAlarm.cancelBackupAlarm(mContext);
            dataLocalBackup();
        } else if (mAction.equals("com.lanlalix.android.GnMemoG.service.local_restore")) {
            DebugLog.d(TAG, "onStartCommand RESTORE_LOCAL");
            Backup.CUR_TYPE = Backup.LOCAL_RESTORE;

            mIsAuto = false;
            dataLocalRestore();
        } else if (mAction.equals("com.lanlalix.android.GnMemoG.service.local_auto_backup")) {
            // Auto backups set mIsAuto, so completion and failure map to the AUTO_* stop modes.
            Backup.CUR_TYPE = Backup.AUTO_BACKUP;
            mIsAuto = true;

            dataLocalBackup();
        }

        return Result.success();
    }

    /**
     * Only logs. Stopping the worker does not cancel the BackupAsyncTask from here.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        DebugLog.d(TAG, "onStopped");
    }
}
