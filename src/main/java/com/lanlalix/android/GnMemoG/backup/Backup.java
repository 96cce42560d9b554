/*
 * Holds shared backup constants and builds the on-device backup folder paths. The integer groups
 * reuse the same values (1 is SDCARD, GOOGLE_BACKUP and BACKUP_COMPLETE), so a variable must only
 * be compared against one group.
 */
package com.lanlalix.android.GnMemoG.backup;

import android.content.Context;

import com.lanlalix.android.GnMemoG.utils.Configuration;

public class Backup {
	/**
	 * Storage targets; BackupEncrypt compares its saveType argument against SDCARD to choose
	 * content-URI streams.
	 */
	public final static int LOCAL = 0;
	public final static int SDCARD = 1;

	public final static int LOCAL_BACKUP = 0;
	public final static int GOOGLE_BACKUP = 1;
	public final static int LOCAL_RESTORE = 2;
	public final static int ERROR = 3;
	public final static int AUTO_BACKUP = 4;
	public final static int GOOGLE_RESTORE = 5;
	public final static int SDCARD_BACKUP = 6;
	public final static int SDCARD_RESTORE = 7;
	public final static int AUTO_SDCARD_BACKUP = 8;

	public final static int BACKUP_COMPLETE = 1;
	public final static int BACKUP_ERROR_NORMAL = 2;
	public final static int BACKUP_ERROR_MEMORY = 3;
	public final static int BACKUP_START = 0;
	public final static int RESTORE_START = 4;
	public final static int RESTORE_COMPLETE = 5;
	public final static int RESTORE_ERROR = 6;
	public final static int BACKUP_NO_SDCARD = 7;
	public final static int BACKUP_ERROR_MEMORY_FOR_SDCARD = 8;
	public final static int BACKUP_ERROR_NORMAL_FOR_SDCARD = 9;
	public final static int BACKUP_ERROR_NO_DATA = 10;
	public final static int RESTORE_ERROR_MEMORY = 11;
	public final static int BACKUP_SDCARD_PERMISSION = 12;
	public final static int BACKUP_AUTO_NO_SDCARD = 13;

	/**
	 * Mutable process-wide value that starts at -1 and is shared through the class rather than an
	 * instance.
	 */
	public static int CUR_TYPE = - 1;

	public static String getLocalBackupPath(Context context){
		return Configuration.getExternalStorageDirectory(context).getAbsolutePath() + "/MemoG";
	}

	/**
	 * The temp folder nests under the getLocalBackupPath folder; EmailBackupAsyncTask opens
	 * notepad_temp.db here.
	 */
	public static String getLocalBackupTempPath(Context context){
		return Configuration.getExternalStorageDirectory(context).getAbsolutePath() + "/MemoG/Temp";
	}


}
