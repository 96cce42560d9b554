/*
 * Builds and posts the app's Android notifications: GD backup and restore progress and errors
 * (state codes from GDConfig), local and SD card backup and restore, the quick memo entry, today
 * memo, quick capture and clipboard, and push update alarms. Each public show or backup method
 * fills the shared data field through setData and then calls a showNotification overload, which
 * hands data to a new NotiManager under mNotiType or an explicit id. Backup and restore start
 * states cancel the quick memo notification, and later states repost it, but only when the
 * KEY_QUICK_MEMO preference is on. Showing or cancelling the quick memo also posts message 0 to
 * huvleHandler, which runs HuvleManager on the main thread.
 */
package com.lanlalix.android.GnMemoG.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.fcm.PushData;
import com.lanlalix.android.GnMemoG.gd.GDConfig;
import com.lanlalix.android.GnMemoG.huvle.HuvleManager;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class NotificationHelper {

	/**
	 * Intent actions for the notifications' tap intents; setIntent and showUpdateAlarm pick one of
	 * these per notification type.
	 */
	public final String GD_NOTIFICATION_LISTENER = "com.lanlalix.android.GnMemoG.gd.notification";
	public final String QUICK_NOTIFICATION_LISTENER = "com.lanlalix.android.GnMemoG.quick.notification";
	public final String TODAY_MEMO_NOTIFICATION_LISTENER = "com.lanlalix.android.GnMemoG.todaymemo_notification";
	public final String UPDATE_ALARM_NOFITICATION_LISTENER = "com.lanlalix.android.GnMemoG.update_notification";
	public final String BACKUP_NOTIFICATION_LISTENER = "com.lanlalix.android.GnMemoG.backup_notification";
	
	/**
	 * Private selectors passed to setIntent to choose the action and extras; they are separate
	 * from the notification ids in Configuration.
	 */
	private final int TYPE_GD = 0;
	private final int TYPE_QUICK_MEMO = 1;
	private final int TYPE_TODAY_MEMO = 2;
	
	private final int TYPE_UPDATE_ALARM = 3;
	private final int TYPE_LOCAL_BACKUP = 4;
	
	
	private Context mContext;
	/**
	 * Notification content shared between the builder methods and the showNotification overloads;
	 * each show call overwrites it, and it stays null until the first builder runs, so
	 * showNotification does nothing before that.
	 */
	private NotificationData data = null;
	
	private final String TAG = NotificationHelper.class.getSimpleName();
	private int mNotiType;  // id of the notification shown and cancelled by this helper
	
	public NotificationHelper(Context context, int notiType) {
		this.mContext = context;
		this.mNotiType = notiType;
	}
	
	/**
	 * Returns null for a type not listed below, so the notification then has no tap intent. Only
	 * TYPE_GD and TYPE_QUICK_MEMO add extras.
	 */
	private Intent setIntent(int type, boolean isForeGround) {
		Intent intent = null;	
		try {
			if (type == TYPE_GD) {
				intent = new Intent();
				intent.setAction(GD_NOTIFICATION_LISTENER);
				// GD start and complete states pass true here, and the restore and network error
				// states pass false.
				intent.putExtra("FOREGROUND", isForeGround);
			} else if (type == TYPE_QUICK_MEMO) {
				intent = new Intent();
				intent.setAction(QUICK_NOTIFICATION_LISTENER);
				Bundle extras = new Bundle();
				// An id of -1 together with NEW_MEMO true tells the receiver to open an empty memo
				// rather than an existing one.
				extras.putLong("SELECTED_MEMO_ID", -1);
				extras.putBoolean("NEW_MEMO", true);
				intent.putExtras(extras);
			} else if (type == TYPE_TODAY_MEMO) {
				intent = new Intent();
				intent.setAction(TODAY_MEMO_NOTIFICATION_LISTENER);
			} else if (type == TYPE_UPDATE_ALARM) {
				intent = new Intent();
				intent.setAction(UPDATE_ALARM_NOFITICATION_LISTENER);
			
			} else if (type == TYPE_LOCAL_BACKUP) {
				intent = new Intent();
				intent.setAction(BACKUP_NOTIFICATION_LISTENER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}
	
	/**
	 * Copies the arguments into a new NotificationData. The first argument is stored as notiIcon,
	 * and smallIcon is always icon_status whatever the caller passes. Callers that name their
	 * first argument smallIcon therefore set notiIcon: showQuickMemo passes noti_icon as notiIcon,
	 * noti_back as background and 0 as memoIcon.
	 */
	private NotificationData setData(int notiIcon, int background, int memoIcon, String title, String ticker, String content, Intent intent, boolean isAutocancel, boolean isNoClear, boolean isTicker, int pendingIntentOptions) {
		NotificationData data = new NotificationData();
		data.smallIcon = R.drawable.icon_status;
		data.notiIcon = notiIcon;
		data.intent = intent;
		data.isAutocancel = isAutocancel;
		data.ticker = ticker;
		data.contentTitle = title;
		data.contentText = content;
		data.isNoClear = isNoClear;
		data.pendingIntentOptions = pendingIntentOptions;
		data.background = background;
		data.memoIcon = memoIcon;
		data.isTicker = isTicker;
		return data;
	}

	/**
	 * Picks the capture status text from the Configuration notification kind. Any other kind gives
	 * an empty text. The same text is used as ticker and content, there is no tap intent, and the
	 * notification is not auto-cancelled.
	 */
	private NotificationData notificationQuickCapture(int notiType) {
		String title, ticker, status = null;
		int smallIcon, notiIcon;
		smallIcon = R.drawable.noti_icon;
		notiIcon = R.drawable.noti_back;
		
		title = mContext.getResources().getString(R.string.notification_quick_memo_title);
		
		if (notiType == Configuration.NOTI_TYPE_AlARAM) {
			status = mContext.getResources().getString(R.string.notification_quick_capture);
		} else if (notiType == Configuration.NOTI_TYPE_SAVE) {
			status = mContext.getResources().getString(R.string.notification_quick_capture_save);
		} else if (notiType == Configuration.NOTI_TYPE_WARNNING) {
			status = mContext.getResources().getString(R.string.notification_quick_memo_status_warnning);
		} else if (notiType == Configuration.NOTI_TYPE_SETTING) {
			status = mContext.getResources().getString(R.string.memo_set_quick_memo_capture);
		} else {
			status = "";
		}
		
		ticker = status;
		
		return setData(smallIcon, notiIcon, 0, title, ticker, status, null, false, false, true, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Same string choice as notificationQuickCapture, using the clipboard texts. The only other
	 * difference is that this notification is auto-cancelled when tapped.
	 */
	private NotificationData notificationQuickClipboard(int notiType) {
		String title, ticker, status = null;
		int smallIcon, notiIcon;
		smallIcon = R.drawable.noti_icon;
		notiIcon = R.drawable.noti_back;
		
		title = mContext.getResources().getString(R.string.notification_quick_memo_title);
		
		if (notiType == Configuration.NOTI_TYPE_AlARAM) {
			status = mContext.getResources().getString(R.string.notification_quick_clipboard);
		} else if (notiType == Configuration.NOTI_TYPE_SAVE) {
			status = mContext.getResources().getString(R.string.notification_quick_clipboard_save);
		} else if (notiType == Configuration.NOTI_TYPE_WARNNING) {
			status = mContext.getResources().getString(R.string.notification_quick_memo_status_warnning);
		} else if (notiType == Configuration.NOTI_TYPE_SETTING) {
			status = mContext.getResources().getString(R.string.memo_set_quick_memo_clipboard);
		} else {
			status = "";
		}

		ticker = status;

		return setData(smallIcon, notiIcon, 0, title, ticker, status, null, true, false, true, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	
	// Only acts when the quick memo option is enabled
	private void notificationQuickMemo(boolean isNoti) {
		// If the preference is off, nothing is shown or cancelled, so a quick memo the user
		// disabled is never brought back by a backup flow.
		if (PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_QUICK_MEMO")) {
			// true reposts the quick memo without an update ticker, and false removes it so that
			// an ongoing backup or restore notification replaces it.
			if (isNoti) {
				showQuickMemo(false);
			} else {
				cancelNotification(Configuration.NOTI_QUICK_MEMO);
			}
		}
	}
	public void cancelNotification() {
		try {
			NotiManager notiManager = new NotiManager(mContext);
			// Cancels whatever id this helper was built with. Only when that id is the quick memo
			// id does it also start the Huvle run, the same as cancelling through the private
			// overload.
			notiManager.cancel(mNotiType);
			
			if (mNotiType == Configuration.NOTI_QUICK_MEMO) {
				DebugLog.d(TAG, TAG + " : executeHuvle 5");
				huvleHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels by explicit id, so any helper instance can remove the quick memo whatever its own
	 * mNotiType is. Exceptions from NotiManager are printed and swallowed.
	 */
	private void cancelNotification(int notiId) {
		try {
			NotiManager notiManager = new NotiManager(mContext);
			notiManager.cancel(notiId);
			
			if (notiId == Configuration.NOTI_QUICK_MEMO) {
				DebugLog.d(TAG, TAG + " : executeHuvle 6");
				huvleHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showNotification() {
		// A null data means no builder has run yet on this instance. The call then returns
		// quietly, without posting an empty notification.
		if (data == null) return;
		
		try {
			NotiManager notiManager = new NotiManager(mContext);
			notiManager.show(mNotiType, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the current data under the given id instead of mNotiType; showQuickMemo uses it to
	 * post under NOTI_QUICK_MEMO.
	 */
	public void showNotification(int Id) {
		if (data == null) return;
		
		try {
			NotiManager notiManager = new NotiManager(mContext);
			notiManager.show(Id, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes isAutocancel to NotiManager separately, alongside the value already stored in data.
	 */
	public void showNotification(int Id, boolean isAutocancel) {
		if (data == null) return;
		
		try {
			NotiManager notiManager = new NotiManager(mContext);
			notiManager.show(Id, data, isAutocancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a GDConfig state code to texts, icons, a tap intent and the flags, stores the result in
	 * data, and posts it under mNotiType. The local ticker string becomes the notification
	 * content, and the ticker slot gets null. smallIcon lands in notiIcon, background in
	 * background, and the local notiIcon in memoIcon.
	 */
	public void showNotificationGD(Context context, boolean isAutocancel, int smallIcon, int stateCode) {
		String title, ticker, status = null;
		int background, notiIcon;
		boolean isNoClear = false;
		Intent intent = null;
		background = R.drawable.noti_back;
		notiIcon = 0;
		// Only the two start states set isNoClear, which keeps the ongoing progress notification
		// from being swiped away and also decides whether the quick memo is hidden or reposted
		// below.
		if (stateCode == GDConfig.GD_BACKUP_START) {
			title = context.getResources().getString(R.string.notification_backup_title);
			status = context.getResources().getString(R.string.notification_backup_status);
			ticker = context.getResources().getString(R.string.notification_backup_content);
			background = R.drawable.noti_backup_back;
			notiIcon = R.drawable.noti_smallicon;
			isNoClear = true;
			intent = setIntent(TYPE_GD, true);
		} else if (stateCode == GDConfig.GD_RESTORE_START) {
			title = context.getResources().getString(R.string.notification_restore_title);
			status = context.getResources().getString(R.string.notification_restore_status);
			ticker = context.getResources().getString(R.string.notification_restore_content);
			background = R.drawable.noti_restore_back;
			notiIcon = R.drawable.noti_smallicon;
			isNoClear = true;
			intent = setIntent(TYPE_GD, true);
		} else if (stateCode == GDConfig.GD_BACKUP_COMPLETE) {
			title = context.getResources().getString(R.string.notification_backup_complete_title);
			status = context.getResources().getString(R.string.notification_backup_complete_status);
			ticker = context.getResources().getString(R.string.notification_backup_complete_content);
			// Complete and error states store the code as a string under KEY_GD_ERROR, so the last
			// finished GD outcome can be read back later. Start and stop states leave it
			// unchanged.
			PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(stateCode));
			intent = setIntent(TYPE_GD, true);
		} else if (stateCode == GDConfig.GD_RESTORE_COMPLETE) {
			title = context.getResources().getString(R.string.notification_restore_complete_title);
			status = context.getResources().getString(R.string.notification_restore_complete_status);
			ticker = context.getResources().getString(R.string.notification_restore_complete_content);
			PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(stateCode));
			intent = setIntent(TYPE_GD, true);
		} else if (stateCode == GDConfig.GD_BACKUP_STOP) {
			title = context.getResources().getString(R.string.notification_backup_stop_title);
			status = context.getResources().getString(R.string.notification_backup_stop_status);
			ticker = context.getResources().getString(R.string.notification_backup_stop_status);
			// Stop states use an action-less intent and force auto-cancel, whatever the caller
			// passed, so a tap only dismisses the notification.
			intent = new Intent();
			isAutocancel = true;
		} else if (stateCode == GDConfig.GD_RESTORE_STOP) {
			title = context.getResources().getString(R.string.notification_restore_stop_title);
			status = context.getResources().getString(R.string.notification_restore_stop);
			ticker = context.getResources().getString(R.string.notification_restore_stop);
			intent = new Intent();
			isAutocancel = true;
		}
		// Error Case ==========================================
		else if (stateCode == GDConfig.GD_BACKUP_ERROR_1001) {
			title = context.getResources().getString(R.string.notification_backup_error_title);
			status = context.getResources().getString(R.string.notification_backup_error_status); 
			ticker = context.getResources().getString(R.string.notification_backup_error_content_09);
			PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(stateCode));
			background = R.drawable.noti_error_back;
			notiIcon = R.drawable.noti_smallicon;
		} else if (stateCode == GDConfig.GD_BACKUP_ERROR_1002 || stateCode == GDConfig.GD_BACKUP_ERROR_1003 || stateCode == GDConfig.GD_BACKUP_ERROR_1004) {
			title = context.getResources().getString(R.string.notification_backup_error_title);
			status = context.getResources().getString(R.string.notification_backup_error_status); 
			ticker = context.getResources().getString(R.string.notification_backup_error_content_06);
			PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(stateCode));
			background = R.drawable.noti_error_back;
			notiIcon = R.drawable.noti_smallicon;
		} else if (stateCode == GDConfig.GD_BACKUP_ERROR_1005 || stateCode == GDConfig.GD_BACKUP_ERROR_1006) {
			title = context.getResources().getString(R.string.notification_backup_error_title);
			status = context.getResources().getString(R.string.notification_backup_error_status); 
			ticker = context.getResources().getString(R.string.notification_backup_error_content_10);
			PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(stateCode));
			background = R.drawable.noti_error_back;
			notiIcon = R.drawable.noti_smallicon;
		} else if (stateCode == GDConfig.GD_RESTORE_ERROR_2001) {
			title = context.getResources().getString(R.string.notification_restore_error_title);
			status = context.getResources().getString(R.string.notification_restore_error_status); 
			ticker = context.getResources().getString(R.string.notification_restore_error_content_14);
			PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(stateCode));
			intent = setIntent(TYPE_GD, false);
			background = R.drawable.noti_error_back;
			notiIcon = R.drawable.noti_smallicon;
		} else if (stateCode == GDConfig.GD_RESTORE_ERROR_2002 || stateCode == GDConfig.GD_RESTORE_ERROR_2003 || stateCode == GDConfig.GD_RESTORE_ERROR_2004) {
			DebugLog.d(TAG, "GD_RESTORE_ERROR_2002 !!!! stateCode : " + stateCode);
			title = context.getResources().getString(R.string.notification_restore_error_title);
			status = context.getResources().getString(R.string.notification_restore_error_status); 
			ticker = context.getResources().getString(R.string.notification_backup_error_content_06);
			PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(stateCode));
			intent = setIntent(TYPE_GD, false);
			background = R.drawable.noti_error_back;
			notiIcon = R.drawable.noti_smallicon;
		} else if (stateCode == GDConfig.GD_RESTORE_ERROR_2005 || stateCode == GDConfig.GD_RESTORE_ERROR_2006 || stateCode == GDConfig.GD_RESTORE_ERROR_2007) {
			title = context.getResources().getString(R.string.notification_restore_error_title);
			status = context.getResources().getString(R.string.notification_restore_error_status); 
			ticker = context.getResources().getString(R.string.notification_restore_error_content_15);
			PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(stateCode));
			intent = setIntent(TYPE_GD, false);
			background = R.drawable.noti_error_back;
			notiIcon = R.drawable.noti_smallicon;
		} else if (stateCode == GDConfig.GD_BACKUP_NETWORK_ERROR || stateCode == GDConfig.GD_RESTORE_NETWORK_ERROR) {
			title = context.getResources().getString(R.string.notification_backup_error_title);
			status = context.getResources().getString(R.string.notification_backup_error_status); 
			ticker = context.getResources().getString(R.string.notification_backup_error_content_05);
			PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(stateCode));
			intent = setIntent(TYPE_GD, false);
			background = R.drawable.noti_error_back;
			notiIcon = R.drawable.noti_smallicon;
		} else if (stateCode == GDConfig.GD_RESTORE_NETWORK_ERROR) {
			title = context.getResources().getString(R.string.notification_restore_error_title);
			status = context.getResources().getString(R.string.notification_restore_error_status); 
			ticker = context.getResources().getString(R.string.notification_restore_error_content_10);
			PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(stateCode));
			intent = setIntent(TYPE_GD, false);
			background = R.drawable.noti_error_back;
			notiIcon = R.drawable.noti_smallicon;
		} else {
			// An unknown code still posts a notification, with empty texts and no background or
			// memo icon.
			title = ""; ticker = ""; status = "";
			background = 0; notiIcon = 0;
		}
		
		// For example, GD_BACKUP_START sets isNoClear to true, so false is passed and the quick
		// memo is cancelled; GD_BACKUP_COMPLETE passes true and the quick memo is shown again.
		notificationQuickMemo(!isNoClear);
		
		data =  setData(smallIcon, background, notiIcon, title, null, ticker, intent, isAutocancel, isNoClear, true, PendingIntent.FLAG_UPDATE_CURRENT);
		showNotification();
	}
	
	/**
	 * Shared builder for local and SD card backup notifications. type is a Backup constant that
	 * sets the flags, the background and memo icons, and what happens to the quick memo; status
	 * becomes the ticker and content the body text.
	 */
	public void showNotificationLocalBackup(String title, String status, String content, int smallIcon, int type) {
		int notiIcon = 0, memoIcon = 0;
		boolean isAutoCancel = true;
		boolean isnoclear = false;
		boolean isTicker = false; 
		Intent intent = setIntent(TYPE_LOCAL_BACKUP, false);
		// The ticker is shown only when a non-empty status was given; for example, a manual local
		// backup start passes a null status and so shows no ticker.
		if (status != null && !status.equals("")) {
			isTicker = true;
		}
		
		// Start states make the notification ongoing and not auto-cancelled, and they remove the
		// quick memo. A type not matched by any branch keeps the defaults above: auto-cancel on,
		// clearable, no icons, and the quick memo untouched.
		if (type == Backup.BACKUP_START) {
			isAutoCancel = false;
			isnoclear = true;
			notiIcon = R.drawable.noti_backup_back;
			memoIcon = R.drawable.noti_smallicon;
			notificationQuickMemo(false);
		} else if (type == Backup.RESTORE_START) {
			isAutoCancel = false;
			isnoclear = true;
			notiIcon = R.drawable.noti_restore_back;
			memoIcon = R.drawable.noti_smallicon;
			notificationQuickMemo(false);
		} else if (type == Backup.BACKUP_COMPLETE || type == Backup.RESTORE_COMPLETE) {
			isAutoCancel = true;
			isnoclear = false;
			notiIcon = R.drawable.noti_back;
			memoIcon = 0;
			notificationQuickMemo(true);
		} else if (type == Backup.BACKUP_ERROR_MEMORY || type == Backup.BACKUP_ERROR_NORMAL || type == Backup.RESTORE_ERROR || type == Backup.BACKUP_ERROR_MEMORY_FOR_SDCARD || type == Backup.BACKUP_ERROR_NORMAL_FOR_SDCARD || type == Backup.BACKUP_NO_SDCARD || type == Backup.RESTORE_ERROR_MEMORY || type == Backup.BACKUP_SDCARD_PERMISSION || type == Backup.BACKUP_AUTO_NO_SDCARD) {
			isAutoCancel = true;
			isnoclear = false;
			notiIcon = R.drawable.noti_error_back;
			memoIcon = R.drawable.noti_smallicon;
			notificationQuickMemo(true);
		}
		

		data = setData(smallIcon, notiIcon, memoIcon, title, status, content, intent, isAutoCancel , isnoclear, isTicker, PendingIntent.FLAG_UPDATE_CURRENT);
		showNotification();
	}
	
	/**
	 * Chooses start texts and icons, then hands them to showNotificationLocalBackup with
	 * BACKUP_START or RESTORE_START.
	 */
	public void backupNotificationStart(Context context, boolean isBackup, boolean isAutoBackup, int storageType) {
		String status = null;
		String content;
		String title;
		int icon;
		int type;
		if (isBackup) {
			// LOCAL and SDCARD each have their own text; any other storage type gives an empty
			// body.
			content = storageType == Backup.LOCAL ? context.getResources().getString(R.string.memo_noti_backup_start_content)
					: storageType == Backup.SDCARD ? context.getResources().getString(R.string.memo_noti_backup_sdcard_start_content) : "";
			title = context.getResources().getString(R.string.memo_noti_backup_start_title);
			// Only an automatic backup gets a status string, so only it shows a ticker; it also
			// replaces the title.
			if (isAutoBackup) {
				title = context.getResources().getString(R.string.memo_noti_auto_backup_start_title);
				status = context.getResources().getString(R.string.memo_noti_auto_backup_start_status);
			}
			icon = R.drawable.noti_backup_icon;
			type = Backup.BACKUP_START;
		} else {
			title = context.getResources().getString(R.string.memo_noti_restore_start_title);
			content = context.getResources().getString(R.string.memo_noti_restore_start_content);
			// Restore start never has a status, so it has no ticker.
			status = null;
			icon = R.drawable.noti_restore_icon;
			type = Backup.RESTORE_START;
		}
		showNotificationLocalBackup(title, status, content, icon, type);
	}
	
	/**
	 * Completion texts differ by storage type only for backups. A restore always uses the restore
	 * complete texts.
	 */
	public void backupNotificationComplete(Context context, boolean isBackup, boolean isAutoBackup, int storageType) {
		String status = null;
		String title;
		String content;
		if (isBackup) {
			title = context.getResources().getString(R.string.memo_noti_backup_complete_title);
			content = storageType == Backup.SDCARD ? context.getResources().getString(R.string.memo_noti_backup_sdcard_complete)
					: context.getResources().getString(R.string.memo_noti_backup_complete);
			if (isAutoBackup) {
				title = context.getResources().getString(R.string.memo_noti_auto_backup_complete_title);
				// For an automatic SD card backup, status and content are the same string.
				status = storageType == Backup.SDCARD ? context.getResources().getString(R.string.memo_noti_backup_sdcard_complete)
						: context.getResources().getString(R.string.memo_noti_auto_backup_complete_status);
			}
		} else {
			title = context.getResources().getString(R.string.memo_noti_restore_complete_title);
			content = context.getResources().getString(R.string.memo_noti_restore_complete_content);
		}
		// Always passes BACKUP_COMPLETE, even for a restore. Both completion types share one
		// branch, so either one gives an auto-cancelled notification and reposts the quick memo.
		showNotificationLocalBackup(title, status, content, R.drawable.noti_icon, Backup.BACKUP_COMPLETE);
	}
	
	/**
	 * errorType both picks the texts here and is passed on as the type that decides flags and
	 * icons in showNotificationLocalBackup.
	 */
	public void backupNotificationError(Context context, boolean isBackup, boolean isAutoBackup, int errorType) {
		String status = null;
		String content;
		String title;
		if (isBackup) {
			if (errorType == Backup.BACKUP_ERROR_NORMAL) {
				title = context.getResources().getString(R.string.memo_noti_backup_error_title);
				content = context.getResources().getString(R.string.memo_noti_backup_error_normal);
				// As in the other backup methods, status, and therefore the ticker, is set only
				// for automatic backups.
				if (isAutoBackup) {
					status = context.getResources().getString(R.string.memo_noti_auto_backup_error_normal_status);
				}
			} else if (errorType == Backup.BACKUP_ERROR_MEMORY) {
				title = context.getResources().getString(R.string.memo_noti_backup_error_title);
				content = context.getResources().getString(R.string.memo_noti_backup_error_memory_empty);
				if (isAutoBackup) {
					status = context.getResources().getString(R.string.memo_noti_auto_backup_error_memory_empty_status);
				}
			} else if (errorType == Backup.BACKUP_NO_SDCARD) {
				title = context.getResources().getString(R.string.memo_noti_backup_error_title);
				content = context.getResources().getString(R.string.memo_noti_auto_backup_no_sdcard);
				if (isAutoBackup) {
					status = context.getResources().getString(R.string.memo_noti_auto_backup_no_sdcard);
				}
			} else if (errorType == Backup.BACKUP_ERROR_MEMORY_FOR_SDCARD) {
				title = context.getResources().getString(R.string.memo_noti_backup_error_title);
				content = context.getResources().getString(R.string.memo_noti_backup_error_for_sdcard_memory);
				if (isAutoBackup) {
					status = context.getResources().getString(R.string.memo_noti_backup_error_for_sdcard_memory);
				}
			} else if (errorType == Backup.BACKUP_ERROR_NORMAL_FOR_SDCARD) {
				title = context.getResources().getString(R.string.memo_noti_backup_error_title);
				content = context.getResources().getString(R.string.memo_noti_backup_error_for_sdcard_normal);
				if (isAutoBackup) {
					status = context.getResources().getString(R.string.memo_noti_backup_error_for_sdcard_normal);
				}
			} else if (errorType == Backup.BACKUP_NO_SDCARD) {
				title = context.getResources().getString(R.string.memo_noti_backup_error_title);
				content = context.getResources().getString(R.string.memo_sdcard_error_no_sdcard);
				if (isAutoBackup) {
					status = context.getResources().getString(R.string.memo_sdcard_error_no_sdcard);
				}
			} else if (errorType == Backup.BACKUP_SDCARD_PERMISSION) {
				title = context.getResources().getString(R.string.memo_noti_auto_backup_error_title_sdcard);
				content = context.getResources().getString(R.string.memo_sdcard_error_permission);
				if (isAutoBackup) {
					status = context.getResources().getString(R.string.memo_sdcard_error_permission);
				}
			} else if (errorType == Backup.BACKUP_AUTO_NO_SDCARD) {
				title = context.getResources().getString(R.string.memo_noti_auto_backup_error_title_sdcard);
				content = context.getResources().getString(R.string.memo_sdcard_error_no_sdcard);
				if (isAutoBackup) {
					status = context.getResources().getString(R.string.memo_sdcard_error_no_sdcard);
				}
			} else {
				title = "";
				content = "";
			}
		} else {
			// Every restore error uses the same texts, but errorType is still passed on. For
			// example, Backup.RESTORE_ERROR gets the error styling, while a value not listed there
			// keeps the defaults.
			title = context.getResources().getString(R.string.memo_noti_restore_error_title);
			content = context.getResources().getString(R.string.memo_noti_restore_error_content);
		}
		showNotificationLocalBackup(title, status, content, R.drawable.noti_error_icon, errorType);
	}
	
	/**
	 * Posts the ongoing quick memo notification (its buttons are NotiManager's quick memo views;
	 * a tap on it opens a new quick memo) and posts message 0 to huvleHandler.
	 */
	public void showQuickMemo(boolean isUpdate) {
		// Posted under the fixed NOTI_QUICK_MEMO id rather than mNotiType, so it does not replace
		// this helper's own notification.
		String title, ticker;
		
		title = mContext.getResources().getString(R.string.notification_quick_memo_title);

		// isUpdate true announces the change with the setting text as ticker; false posts the
		// quick memo silently, with empty ticker and content.
		if (isUpdate) {
			ticker = mContext.getResources().getString(R.string.memo_set_quick_memo);
		} else {
			ticker = "";
		}
		
		// The quick memo is ongoing (not clearable, not auto-cancelled) and opens a new memo
		// through the TYPE_QUICK_MEMO intent.
		data = setData(R.drawable.noti_icon, R.drawable.noti_back, 0, title, ticker, ticker, setIntent(TYPE_QUICK_MEMO, false), false, true, true, PendingIntent.FLAG_UPDATE_CURRENT);
		showNotification(Configuration.NOTI_QUICK_MEMO);

		DebugLog.d(TAG, TAG + " : executeHuvle 7");
		huvleHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Today memo has a null ticker with isTicker false, so it appears without a ticker and is
	 * removed when tapped.
	 */
	public void showTodayMemo(boolean isUpdate) {
		String title = mContext.getResources().getString(R.string.notification_today_memo_title);
		String ticker = null;
		String status = mContext.getResources().getString(R.string.notification_today_memo_content);
		
		data = setData(R.drawable.noti_icon, R.drawable.noti_back, 0, title, ticker, status, setIntent(TYPE_TODAY_MEMO, false), true, false, false, PendingIntent.FLAG_UPDATE_CURRENT);
		showNotification();
	}
	
	/**
	 * Rebuilds data for the given Configuration notification kind and posts it under mNotiType;
	 * quick clipboard below works the same way.
	 */
	public void showQuickCapture(int notiType) {
		data = notificationQuickCapture(notiType);
		showNotification();
	}
	
	public void showQuickClipboard(int notiType) {
		data = notificationQuickClipboard(notiType);
		showNotification();
	}
	
	/**
	 * pushData is read before any try block, so a null pushData throws NullPointerException to the
	 * caller.
	 */
	public void showUpdateAlarm(PushData pushData) {
		String title = pushData.title;
		String content = pushData.content;
		String ticker = pushData.status;

		Intent intent = new Intent();
		// The land type and link are copied into the extras for the receiver of the update action;
		// the tap handling reads them from there.
		intent.putExtra("LAND_TYPE", pushData.landType);
		intent.putExtra("LINK_URL", pushData.linkUrl);
		intent.setAction(UPDATE_ALARM_NOFITICATION_LISTENER);
		
		// Uses the push status as ticker and the push content as body; the notification is removed
		// when tapped.
		data = setData(R.drawable.noti_icon, R.drawable.noti_back, 0, title, ticker, content, intent, true, false, true, PendingIntent.FLAG_UPDATE_CURRENT);
		showNotification();
	}
	

	// Runs the Huvle module when message 0 arrives
	public Handler huvleHandler = new Handler(Looper.getMainLooper()) {
		// The handler is bound to the main looper, so HuvleManager runs on the main thread even
		// when sendEmptyMessage is called from a background backup thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every sender in this class posts what = 0, and any other value is ignored.
			if (msg.what == 0) {
				HuvleManager.getInstance(mContext).executeHuvle(mContext);
			}
		}
	};
}
