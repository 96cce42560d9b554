/*
 * Schedules and cancels a one-shot broadcast to BackupReceiver. Both methods build the same intent
 * (receiver class, auto action, request code 109), so cancel matches the scheduled PendingIntent;
 * changing any of these in one place breaks cancellation.
 */
package com.lanlalix.android.GnMemoG.backup;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.receiver.BackupReceiver;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.Calendar;

public class BackupAlarm {
	public BackupAlarm() {
	}

	public static void cancelBackupAlarm(Context mContext) {
		DebugLog.d("@!@", "cancelBackupAlarm");
		Intent _intent = new Intent(mContext, BackupReceiver.class);
		_intent.setAction("com.lanlalix.android.GnMemoG.backup.auto");
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(PendingIntent.getBroadcast(mContext, 109, _intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static void initAutoBackup(Context mContext){
		// Only schedules when the preference is true; a false value leaves any existing alarm
		// untouched.
		boolean isAutoBackup = PreferenceManager.getBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUP_AUTO");
		DebugLog.d("@!@", "initAutoBackup : " + isAutoBackup);
		if(isAutoBackup){
			setBackupAlarm(mContext);
		}
	}

	@TargetApi(19)
	public static void setBackupAlarm(Context mContext) {
		// Marks a backup as pending in preferences before the alarm is placed.
		PreferenceManager.setBooleanValue(mContext, "KEY_BLN_LOCAL_BACKUPING", true);
		Intent intent = new Intent(mContext, BackupReceiver.class);
		intent.setAction("com.lanlalix.android.GnMemoG.backup.auto");
		int requestId = 109;
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;

		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestId, intent, flags);
		// Clears any earlier alarm for this intent so the new time replaces it.
		am.cancel(pendingIntent);

		Calendar time = Calendar.getInstance();
		// 90 * 1000 = 90000 ms, so the alarm fires about 90 seconds after this call.
		long WAK_UP_CHECK_INTERVAL = 90 * 1000;
		time.setTimeInMillis(System.currentTimeMillis() + WAK_UP_CHECK_INTERVAL);
		// From KitKat, set() may be deferred, so setExact keeps the delay; type 0 is RTC_WAKEUP, a
		// wall-clock time that wakes the device.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			am.setExact(0, time.getTimeInMillis(), pendingIntent);
		}
		else{
			am.set(0, time.getTimeInMillis(), pendingIntent);
		}

	}
}
