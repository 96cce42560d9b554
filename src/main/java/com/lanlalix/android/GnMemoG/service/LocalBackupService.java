/*
 * Runs one local or SD-card backup or restore per start on a BackupAsyncTask and reports the
 * result. onStartCommand maps the intent action to Backup.CUR_TYPE and isAuto, then calls
 * dataLocalBackup or dataLocalRestore. These check free space and existing data before showing a
 * start notification and launching the task. The task's callbacks end in stopBackupService on
 * success, or in errorBackupService on failure, directly or through backupError. Both end paths
 * tell LocalBackupListener, update preferences and analytics, set isNormalStop and stop the
 * service. onDestroy cancels any task and signals localBackupStop only when neither end path ran.
 */
package com.lanlalix.android.GnMemoG.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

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

public class LocalBackupService extends Service {
	private final String TAG = LocalBackupService.class.getSimpleName();

	public final static String BACKUP_LOCAL = "com.lanlalix.android.GnMemoG.service.local_backup";
	public final static String RESTORE_LOCAL = "com.lanlalix.android.GnMemoG.service.local_restore";
	public final static String AUTO_BACKUP = "com.lanlalix.android.GnMemoG.service.local_auto_backup";
	
	/**
	 * Resolved to an absolute path on each onStartCommand, before any task is built, because both
	 * backup and restore tasks receive that path.
	 */
	private String mDBname = "notepad.db";
	private String mDBpath = null;
	
	private Context mContext = null;
	/**
	 * Chooses the automatic or manual operation type reported on completion or error, and is
	 * passed to every notification.
	 */
	private boolean isAuto = false;

	/**
	 * Set by both end paths. onDestroy uses it to report a stop that neither path reported, such
	 * as a kill or a completion with an unrecognised mode.
	 */
	private boolean isNormalStop = false;
	
	/**
	 * The running backup or restore task. cancelTask cancels it, including when called from
	 * onDestroy.
	 */
	private BackupAsyncTask mBackupAsyncTask = null;

	/** 서비스가 다시 시작된 경우 true, 백업 시작 알림을 띄우지 않음 */
	private boolean isRestartService = false;

	@Override
	public IBinder onBind(Intent intent) {
		DebugLog.d(TAG, "LocalBackupService onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		DebugLog.d(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		// Resets CUR_TYPE to -1, the same value both end paths set, so teardown from any cause
		// leaves it cleared.
		Backup.CUR_TYPE = -1;
		DebugLog.d(TAG, "Local Backup Service Destroyed");

		cancelTask();
		
		if (!isNormalStop)
			LocalBackupListener.INSTANCE.localBackupStop();
		
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.d(TAG, "LocalBackupService onStartCommand");

		mDBpath = getApplication().getDatabasePath(mDBname).toString();
		Util.DirCheck(Configuration.getPhotoDir());
		
		// A null intent or action starts nothing. START_NOT_STICKY keeps the system from
		// recreating the service after a kill unless a new start arrives.
		if (intent != null && !(intent.getAction() == null)) {
			String action = intent.getAction();
			// mode 1: SD 카드, 0: 내부 저장소
			int backupMode = intent.getIntExtra("mode", -1);
			DebugLog.d(TAG, "LocalBackupService OS 7 action : " + action);
			DebugLog.d(TAG, "LocalBackupService OS 7 mode : " + backupMode);
			if (action.equals(BACKUP_LOCAL)) {
				Backup.CUR_TYPE = Backup.LOCAL_BACKUP;
				isAuto = false;
                BackupAlarm.cancelBackupAlarm(mContext);
				dataLocalBackup(backupMode);
			} else if (action.equals(RESTORE_LOCAL)) {
				DebugLog.d(TAG, "onStartCommand RESTORE_LOCAL");
				Backup.CUR_TYPE = Backup.LOCAL_RESTORE;
				isAuto = false;
				dataLocalRestore(backupMode);
			} else if (action.equals(AUTO_BACKUP)) {
				Backup.CUR_TYPE = Backup.AUTO_BACKUP;
				isAuto = true;
				// A true stop_service marks a restarted automatic run, which skips the start
				// notification in dataLocalBackup.
				isRestartService = intent.getBooleanExtra("stop_service", false);
				dataLocalBackup(backupMode);
			}
		}

		return Service.START_NOT_STICKY;
	}

	/**
	 * Space and data checks run before any notification or task, so these failures report through
	 * backupError without a start notification. Both storage branches run the same check and
	 * differ only in the memory error code. The task is then built with backup set to true.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void dataLocalBackup(final int mode) {
		if (mode == Backup.SDCARD) {
			if(isMemoryFull(mode, true)){
				backupError(mode, Backup.BACKUP_ERROR_MEMORY_FOR_SDCARD);
				return;
			}
		}else{
			if(isMemoryFull(mode, true)){
				backupError(mode, Backup.BACKUP_ERROR_MEMORY);
				return;
			}		
		}

		// An empty database means there is nothing to back up, which is reported as
		// BACKUP_ERROR_NO_DATA.
		int dbCount = FileUtil.getDBCount(mContext);
		
		if(dbCount <= 0){
			backupError(mode, Backup.BACKUP_ERROR_NO_DATA);
			return ;
		}
		
		if (!isRestartService) {
			NotificationHelper noti = new NotificationHelper(this, Configuration.NOTIFY_NUM);
			noti.backupNotificationStart(this, true, isAuto, mode);
		}
		
		if (mode == Backup.SDCARD) {
            if (!FileUtil.isLollipop()) {
                FileUtil.getSdCardPath(mContext);
            }
		} else {
			Backup.getLocalBackupPath(mContext);
		}
		
		mBackupAsyncTask = new BackupAsyncTask(mContext, new BackupCompleteListener() {
			@Override
			public void onComplete(boolean isLocal) {
				DebugLog.d(TAG, "mBackupAsyncTask onComplete");

				GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_storge", "TRUE");

				cancelTask();
				
				NotificationHelper noti = new NotificationHelper(mContext, Configuration.NOTIFY_NUM);
				noti.backupNotificationComplete(mContext, true, isAuto, mode);
				
				// Maps mode and isAuto to the operation type; for example, SDCARD with isAuto true
				// becomes AUTO_SDCARD_BACKUP. Any other mode reaches no stopBackupService, so
				// isNormalStop stays false and onDestroy reports localBackupStop.
				if (mode == Backup.LOCAL) {
					if (isAuto) {
						stopBackupService(Backup.AUTO_BACKUP);
					} else {
						stopBackupService(Backup.LOCAL_BACKUP);
					}
				} else if (mode == Backup.SDCARD) {
					if (isAuto) {
						stopBackupService(Backup.AUTO_SDCARD_BACKUP);
					} else {
						stopBackupService(Backup.SDCARD_BACKUP);
					}
				}
			}
		
			@Override
			public void onError(boolean isLocal, int error) {
				DebugLog.d(TAG, "mBackupAsyncTask onError");
				GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_storge", "FALSE");
				
				cancelTask();
				// SDCARD maps to BACKUP_ERROR_NORMAL_FOR_SDCARD, and every other mode maps to
				// BACKUP_ERROR_NORMAL.
				backupError(mode, mode == Backup.SDCARD ? Backup.BACKUP_ERROR_NORMAL_FOR_SDCARD : Backup.BACKUP_ERROR_NORMAL);
			}

		}, // backup 작업 후 결과에 대한 이벤트 핸들러 callback
				true, // backup 작업 시 true / restore 작업 시 false
				Configuration.getPackageDir(), // Home 폴더 위치
                Configuration.getPhotoDir(), // Image 파일이 들어있는 폴더
				mDBpath, // DB 파일 위치
				mode);
		// From HONEYCOMB on, plain execute() runs AsyncTasks one at a time on a shared serial
		// executor. The thread pool lets this task start without waiting behind others.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mBackupAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mBackupAsyncTask.execute();
		}
	}
	/**
	 * Restores only when the folder for the mode exists and holds database data; otherwise it
	 * shows a restore error and ends through errorBackupService. The operation type is
	 * SDCARD_RESTORE for SDCARD and LOCAL_RESTORE for any other mode.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void dataLocalRestore(final int mode) {
		DebugLog.d(TAG, "dataLocalRestore mode : " + mode);
		
		String backupPath = null;
		
		if (mode == Backup.SDCARD) {
			backupPath = FileUtil.getSdCardPath(mContext);
		} else {
			backupPath = Backup.getLocalBackupPath(mContext);
		}
		
		DebugLog.d(TAG, "dataLocalRestore backupPath : " + backupPath.toString());

		boolean isExistFolder = FileUtil.isFolder(backupPath);
		boolean isExistDb = FileUtil.isDBdata(mContext, Backup.LOCAL, backupPath);

		DebugLog.d(TAG, "dataLocalRestore isExistFolder : " + isExistFolder);
		DebugLog.d(TAG, "dataLocalRestore isBackupDB : " + isExistDb);
		
		int operationMode = 0;

		if (mode == Backup.SDCARD)
			operationMode = Backup.SDCARD_RESTORE;
		else
			operationMode = Backup.LOCAL_RESTORE;
		
		DebugLog.d(TAG, "dataLocalRestore restoreMode : " + operationMode);
		
		if (isExistFolder && isExistDb) {
			// A space failure ends through errorBackupService without any restore notification.
			if(isMemoryFull(mode, false)){
				errorBackupService(Backup.RESTORE_ERROR_MEMORY, operationMode);
				return;
			}
			NotificationHelper noti = new NotificationHelper(this, Configuration.NOTIFY_NUM);
			noti.backupNotificationStart(this, false, false, mode);
			
			mBackupAsyncTask = new BackupAsyncTask(mContext, new BackupCompleteListener() {
				@Override
				public void onComplete(boolean isLocal) {
					cancelTask();
					NotificationHelper noti = new NotificationHelper(mContext, Configuration.NOTIFY_NUM);
					noti.backupNotificationComplete(mContext, false, isAuto, mode);
					if (mode == Backup.SDCARD) {
						stopBackupService(Backup.SDCARD_RESTORE);
					}else{
						stopBackupService(Backup.LOCAL_RESTORE);
					}
				}

				@Override
				public void onError(boolean isLocal, int error) {
					cancelTask();
					NotificationHelper noti = new NotificationHelper(mContext, Configuration.NOTIFY_NUM);
					noti.backupNotificationError(mContext, false, isAuto, Backup.RESTORE_ERROR);
					int operationMode = 0;
					if(mode == Backup.SDCARD)
						operationMode = Backup.SDCARD_RESTORE;
					else
						operationMode = Backup.LOCAL_RESTORE;
					
					errorBackupService(Backup.RESTORE_ERROR, operationMode);
				}
			}, // backup 작업 후 결과에 대한 이벤트 핸들러 callback
					false, // backup 작업 시 true / restore 작업 시 false
                    Configuration.getPackageDir(), // Home 폴더 위치
                    Configuration.getPhotoDir(), // Image 파일이 들어있는 폴더
					mDBpath, // DB 파일 위치
					mode);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mBackupAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mBackupAsyncTask.execute();
			}
		} else {
			NotificationHelper noti = new NotificationHelper(mContext, Configuration.NOTIFY_NUM);
			noti.backupNotificationError(mContext, false, isAuto, Backup.RESTORE_ERROR);
			// A missing backup is error 6.
			errorBackupService(Backup.RESTORE_ERROR, operationMode);
		}
	}
	/**
	 * Requests the stop, then cancels the task with interruption unless it is already cancelled.
	 * Because onDestroy calls this too, destroying the service cancels a task still held here.
	 */
	private void cancelTask() {
		stopSelf();
		if (mBackupAsyncTask != null && !mBackupAsyncTask.isCancelled()) {
			mBackupAsyncTask.cancel(true);
		}
	}

	/**
	 * Picks the operation type from isAuto and mode (a manual SDCARD backup becomes SDCARD_BACKUP)
	 * and sets that storage's error flag. A later successful backup of the same storage clears the
	 * flag in stopBackupService.
	 */
	private void backupError(int mode, int error) {
		int operationMode = 0;
		
		if (isAuto) {
			if (mode == Backup.SDCARD) {
				operationMode = Backup.AUTO_SDCARD_BACKUP;
				PreferenceManager.setBooleanValue(mContext, "KEY_BLN_SDCARD_BACKUP_ERROR", true);
			} else {
				operationMode = Backup.AUTO_BACKUP;
				PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_ERROR", true);
			}
		} else {
			if (mode == Backup.SDCARD) {
				operationMode = Backup.SDCARD_BACKUP;
				PreferenceManager.setBooleanValue(mContext, "KEY_BLN_SDCARD_BACKUP_ERROR", true);
			} else {
				operationMode = Backup.LOCAL_BACKUP;
				PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_ERROR", true);
			}
		}
		String errorStr = "";
		if (error == Backup.BACKUP_ERROR_NORMAL_FOR_SDCARD) {
			errorStr = mContext.getResources().getString(R.string.memo_sdcard_backup_error);
		} else if (error == Backup.BACKUP_ERROR_NORMAL) {
			errorStr = mContext.getResources().getString(R.string.memo_local_backup_error);
		} else if (error == Backup.BACKUP_ERROR_MEMORY_FOR_SDCARD) {
			errorStr = mContext.getResources().getString(R.string.memo_sdcard_backup_memory_empty);
		} else if (error == Backup.BACKUP_ERROR_MEMORY) {
			errorStr = mContext.getResources().getString(R.string.memo_local_backup_memory_empty);
		} else if(error == Backup.BACKUP_ERROR_NO_DATA){
			errorStr = mContext.getResources().getString(R.string.memo_backup_error_no_data);
		}

		// Except for no data, the result is stored as "<millis>;<message>", where success uses "_"
		// as the separator, and an error notification is shown. No data only reaches the listener
		// below.
		if(error != Backup.BACKUP_ERROR_NO_DATA){
			PreferenceManager.setStringValue(mContext, "KEY_STR_LOCAL_BACKUP_DATE", String
					.valueOf((Long.toString(System.currentTimeMillis()) + ";" + errorStr)));

			NotificationHelper noti = new NotificationHelper(mContext, Configuration.NOTIFY_NUM);
			noti.backupNotificationError(mContext, true, isAuto, error);
		}
		
		errorBackupService(error, operationMode);
	}

	/**
	 * Shared end of every failure. It marks the stop as normal so onDestroy won't report it again,
	 * clears the backing-up flag and CUR_TYPE, and sends a FALSE event. A type not listed sends no
	 * event.
	 */
	private void errorBackupService(int error, int type) {
		LocalBackupListener.INSTANCE.localBackupError(error);
		isNormalStop = true;
		PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUPING", false);
		DebugLog.d(TAG, "Local Backup Service Stop");
		Backup.CUR_TYPE = -1;
		
		DebugLog.d(TAG, "stopBackupService : " + type);
		
		if (type == Backup.LOCAL_BACKUP) {
			GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_storge","FALSE");
		} else if (type == Backup.GOOGLE_BACKUP) {
			GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_drive","FALSE");
		} else if (type == Backup.AUTO_BACKUP) {
			GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_ auto", "FALSE");
		} else if (type == Backup.LOCAL_RESTORE) {
			GAManager.getInstance(mContext).sendEvent("restore_activity", "restore_storge","FALSE");
		} else if (type == Backup.GOOGLE_RESTORE) {
			GAManager.getInstance(mContext).sendEvent("restore_activity", "restore_drive","FALSE");			
		} else if (type == Backup.SDCARD_BACKUP) {
			GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_sdcard","FALSE");
		} else if (type == Backup.SDCARD_RESTORE) {
			GAManager.getInstance(mContext).sendEvent("backup_activity", "restore_sdcard", "FALSE");					
		} else if (type == Backup.AUTO_SDCARD_BACKUP) {
			GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_ auto", "FALSE");
		}
		
		stopSelf();
	}

	/**
	 * 데이터를 저장하기 위한 메모리 공간이 있는지 체크
	 * @param mode 1: SD 카드, 0: 내부 저장소
	 * @param isBackup 백업 시 true / 복원 시 false
	 * @return 공간이 부족하면 true
	 */
	private boolean isMemoryFull(int mode, boolean isBackup) {
		boolean isEmpty = false;
		long availableMemory = 0;
		long memoMemory = 0;
		
		// For a backup, the package folder's size is compared with the target's free space. The
		// target is the data partition for LOCAL, or for SDCARD the part of the SD path before
		// "/MemoG" (/storage/X/MemoG/b gives /storage/X). For a restore, the backup folder's size
		// is compared with free space on the data partition.
		if (isBackup) {
            memoMemory = FileUtil.getMemoMemorySize(Configuration.getPackageDir());

			if (mode == Backup.LOCAL) {
				availableMemory = FileUtil.getAvailableMemorySize(Environment.getDataDirectory().getPath());
			} else if (mode == Backup.SDCARD) {
				String[] sdCardStr = FileUtil.getSdCardPath(mContext).split("/MemoG");

				// If the split leaves no element, availableMemory stays 0 and the check reports
				// full. A backup mode other than LOCAL or SDCARD does the same.
				if (sdCardStr != null && sdCardStr.length > 0) {
					availableMemory = FileUtil.getAvailableMemorySize(sdCardStr[0]);
				} 
			}			
		} else {
			availableMemory = FileUtil.getAvailableMemorySize(Environment.getDataDirectory().getPath());

			if (mode == Backup.LOCAL) {
				memoMemory = FileUtil.getMemoMemorySize(Backup.getLocalBackupPath(mContext));
			} else if (mode == Backup.SDCARD) {
				memoMemory = FileUtil.getMemoMemorySize(FileUtil.getSdCardPath(mContext));
			}
		}
		// 500MB
		boolean isEnough = (availableMemory > 524288000L) ? true : false;
		// Both limits must pass. For example, 600 MB free with a 700 MB memo folder clears the 500
		// MB floor but fails the size test, so the method returns true.
		boolean isEnoughMemory = (availableMemory > memoMemory) ? true : false;

		if(isEnough && isEnoughMemory){
			isEmpty = false;
		}else{
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * Only the four backup types write a "<millis>_<message>" result; restore types leave result
	 * empty and skip that preference. It then notifies the listener, marks a normal stop, clears
	 * the backing-up flag, CUR_TYPE and the matching storage's error flag, and sends a TRUE event.
	 */
	private void stopBackupService(int type) {
		String result = "";
		if (type == Backup.LOCAL_BACKUP) {
			result = mContext.getResources().getString(R.string.memo_set_backup_complete_mode);
		} else if (type == Backup.AUTO_BACKUP) {
			result = mContext.getResources().getString(R.string.memo_set_backup_complete_mode);
		} else if (type == Backup.SDCARD_BACKUP) {
			result = mContext.getResources().getString(R.string.memo_set_backup_mode_the_sdcard);
		} else if (type == Backup.AUTO_SDCARD_BACKUP) {
			result = mContext.getResources().getString(R.string.memo_set_backup_mode_the_sdcard);
		}
		if(result != null && !result.isEmpty()){
			PreferenceManager.setStringValue(mContext, "KEY_STR_LOCAL_BACKUP_DATE", String.valueOf((Long.toString(System.currentTimeMillis()) + "_" + result)));	
		}
		
		LocalBackupListener.INSTANCE.localBackupEvent(false, type);
		isNormalStop = true;
		PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUPING", false);
		DebugLog.d(TAG, "Local Backup Service Stop");
		Backup.CUR_TYPE = -1;
		
		DebugLog.d(TAG, "stopBackupService : " + type);
		
		if (type == Backup.LOCAL_BACKUP) {
			GAManager.getInstance(mContext).sendEvent("backup_activity","backup_storge", "TRUE");	
			PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_ERROR", false);
		} else if (type == Backup.GOOGLE_BACKUP) {
			GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_drive", "TRUE");					
		} else if (type == Backup.AUTO_BACKUP) {
			PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_ERROR", false);
			GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_ auto", "TRUE");		
		} else if (type == Backup.SDCARD_BACKUP) {
			PreferenceManager.setBooleanValue(mContext, "KEY_BLN_SDCARD_BACKUP_ERROR", false);
			GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_sdcard", "TRUE");					
		} else if (type == Backup.AUTO_SDCARD_BACKUP) {
			PreferenceManager.setBooleanValue(mContext, "KEY_BLN_SDCARD_BACKUP_ERROR", false);
			GAManager.getInstance(mContext).sendEvent("backup_activity", "backup_ auto", "TRUE");		
		} else if (type == Backup.LOCAL_RESTORE) {
			GAManager.getInstance(mContext).sendEvent("restore_activity", "restore_storge", "TRUE");					
		} else if (type == Backup.GOOGLE_RESTORE) {
			GAManager.getInstance(mContext).sendEvent("restore_activity", "restore_drive", "TRUE");					
		} else if (type == Backup.SDCARD_RESTORE) {
			GAManager.getInstance(mContext).sendEvent("backup_activity", "restore_sdcard", "TRUE");					
		}
		stopSelf();
	}

}
