/*
 * Runs Google Drive backup and restore of the memo database and its photos as a chain of steps,
 * each started from a GoogleDriveManager callback of the step before. onHandleIntent reads the
 * category and status extras, sets the shared Configuration.GDSTATUS, and enters the chain at
 * folder creation or folder lookup. Backup uploads the database first, then photos, then a text
 * log that maps each photo name to its Drive file id. Restore downloads the database, repairs it,
 * then uses that log to fetch only the photos missing on the device. Failures become Handler
 * messages whose code picks the error notification; completion and error handling reset GDSTATUS
 * to -1 and call stopSelf.
 */
package com.lanlalix.android.GnMemoG.service;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IRemoteService;
import com.android.vending.billing.IRemoteServiceCallback;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.backup.LocalBackupListener;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.gd.GDConfig;
import com.lanlalix.android.GnMemoG.gd.GD_Interface;
import com.lanlalix.android.GnMemoG.gd.GoogleDriveManager;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.provider.Tags;
import com.lanlalix.android.GnMemoG.provider.TagsManager;
import com.lanlalix.android.GnMemoG.quickMemo.QuickMemoUtil;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.ErrorWatcher;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IntentService hands each start intent to onHandleIntent on its worker thread, while the Drive
 * steps report back through callbacks, so the state those steps share is kept in the instance
 * fields below rather than passed along.
 */
public class MemoGService extends IntentService {
	private static final Logger logger = LoggerFactory.getLogger(MemoGService.class);
	
	/**
	 * Per-instance log tag, also exposed to the callbacks through getTag.
	 */
	private final String TAG = MemoGService.class.getSimpleName();
	
	public static final int SERVICE_STATUS = 1;
	public static final int BACKUP_CANCEL = 2;
	public static final int RESTORE_CANCEL = 3;
	public static final String UPDATE = "com.lanlalix.android.GnMemoG.service.update";

	/**
	 * Local database file name: it locates the database through getDatabasePath, is the title
	 * searched for on Drive during restore, and is cut out of mDBPath to get the download
	 * directory.
	 */
	private String mDBName = "notepad.db";
	private String mDBPath = null;
	/**
	 * Log path and name are filled on every handled intent; the name is the account mail with its
	 * dots removed plus ".txt", so "user.name" becomes "username.txt".
	 */
	private String mLogPath = null;
	private String mLogName = null;
	private Context mContext = null;
	/**
	 * Photo name to Drive file id map, rebuilt from the log file by readImageLog and emptied by
	 * resetImageLog; getImageId and logImageCheck read it right after a rebuild.
	 */
	private HashMap<String, String> mLogImglistMap = null;
	/**
	 * Current transfer tasks, kept so callbacks and cancelThread can cancel them; each new upload
	 * or download replaces the stored reference.
	 */
	private AsyncTask<Void, Integer, Void> mUploadGDFiles = null;
	private AsyncTask<Void, Integer, Void> mDownloadGDFiles = null;
	/**
	 * Becomes true once folder metadata confirms the folder exists, and is reset to false before
	 * each lookup, so a later metadata result for the same lookup is ignored.
	 */
	private boolean mIsExistFolder = false;
	
	/**
	 * Clients registered through the binder; callback() sends them values such as BACKUP_CANCEL
	 * and RESTORE_CANCEL when a transfer is stopped.
	 */
	public final RemoteCallbackList<IRemoteServiceCallback> callbacks
    = new RemoteCallbackList<IRemoteServiceCallback>();
	
	/**
	 * True only after upload index 0, the database, has completed; photo completions and the final
	 * completion check it and treat a missing database upload as a failed backup.
	 */
	private boolean mIsUploadDB = false;

	public MemoGService() {
		super(MemoGService.class.getSimpleName());
		mContext = this;
		Log.d(TAG, "MemoGService Constructor");
	}
	
	public static final String INTENT_ACTION = "com.lanlalix.android.GnMemoG.service";
	public static final String CMD = "com.lanlalix.android.GnMemoG.service.cmd";
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service;
	 * msg.what carries a GDConfig error code, so callbacks on other threads route every failure to
	 * showGDErrorNotification here.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showGDErrorNotification(msg.what);
		}
	};
	
	/**
	 * Polls without pausing until a download task has been stored, then cancels it with
	 * interruption and ends the loop; it cancels whichever task mDownloadGDFiles holds at that
	 * moment, which may be the database, log or photo download.
	 */
	public Thread cancelThread = new Thread(new Runnable() {
        
		boolean running = true;
		@Override
		public void run() {
			try {
				while(running){
					if(getDownloadGDFiles(MemoGService.this) != null){
						getDownloadGDFiles(MemoGService.this).cancel(true);
						running = false;
						cancelThread.interrupt();
						
					}
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	});	
	
	@Override
	public IBinder onBind(Intent intent) {
		logger.debug(TAG + " : onBind() " + intent);
		DebugLog.d(TAG, "onBind() " + intent);
		
		// Binding also sets GDSTATUS, defaulting to backup, so the shared callbacks that branch on
		// it follow what the binding client asked for.
		int GD_status = intent.getIntExtra("GD_CATEGORY", Configuration.GDSTATUS_BACKUP);
		Configuration.GDSTATUS = GD_status;
		return mBinder;
	}
	
	/**
	 * The binder only manages registration; a null callback is refused with false, otherwise the
	 * RemoteCallbackList result is returned.
	 */
	private final IRemoteService.Stub mBinder = new IRemoteService.Stub() {
        @Override
        public boolean registerCallback(IRemoteServiceCallback cb)
        		throws RemoteException {
        	logger.debug(TAG + " : registerCallback() " + cb);
        	DebugLog.d(TAG, "registerCallback() " + cb);
	         if (cb != null) return callbacks.register(cb);
	         return false;
        }

        @Override
        public boolean unregisterCallback(IRemoteServiceCallback cb)
        		throws RemoteException {
        	logger.debug(TAG + " : unregisterCallback() " + cb);
        	DebugLog.d(TAG, "unregisterCallback() " + cb);
	         if (cb != null) return callbacks.unregister(cb);
	         return false;
        }
    };
	
    private void callback(long value) {
        logger.debug(TAG + " : callback() " + value);    
        DebugLog.d(TAG, "callback() " + value);    
        // beginBroadcast must always be paired with finishBroadcast; a RemoteException from one
        // client is printed and the loop still reaches the remaining clients.
        final int N = callbacks.beginBroadcast();
        for (int i=0; i<N; i++) {
            try {
                callbacks.getBroadcastItem(i).valueChanged(value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "MemoGService onCreate");
	}
	
	@Override
	public ComponentName startService(Intent service) {
		Log.d(TAG, "MemoGService startService");
		return super.startService(service);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "MemoGService onStartCommand");
		// IntentService queues the intent here and later passes it to onHandleIntent on its worker
		// thread.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onHandleIntent(Intent intent) {
		Log.d(TAG, "MemoGService onHandleIntent");	
		// With no intent, the saved KEY_GDRIVE_STATUS picks the category: "0" means backup and "1"
		// restore, any other value leaves GDSTATUS as it was; only the GDSTATUS change outlives
		// this call, and no Drive step starts.
		if(intent == null) {
			String prevStatus = PreferenceManager.getStringValue(mContext, "KEY_GDRIVE_STATUS", "");
			DebugLog.d(TAG, "onHandleIntent !! : " + prevStatus);
			
			Intent i = new Intent(INTENT_ACTION);
			i.setComponent(new ComponentName(mContext, this.getClass()));
			if(prevStatus.equals("0")){
				i.putExtra("GD_CATEGORY", Configuration.GDSTATUS_BACKUP);
				Configuration.GDSTATUS = Configuration.GDSTATUS_BACKUP;	
				
			}
			else if(prevStatus.equals("1")){
				i.putExtra("GD_CATEGORY", Configuration.GDSTATUS_RESTORE);
				Configuration.GDSTATUS = Configuration.GDSTATUS_RESTORE;
				
			}
			return;
		}
		// The notification action only brings the app's task forward and starts no Drive work.
		if(intent.getAction().equals("com.lanlalix.android.GnMemoG.notification")){
			moveCurrentScreen();
			return;
		}
		
		// These paths are filled before any Drive step because later callbacks and helpers read
		// mLogName, mLogPath and mDBPath; the photo directory is handed to Util.DirCheck before
		// any transfer uses it.
		mLogName = PreferenceManager.getStringValue(mContext, "ACCOUNT_MAIL","").replace(".", "") + ".txt";
		mLogPath = getFilesDir().getAbsolutePath();
		mDBPath = getApplication().getDatabasePath(mDBName).toString();
		Util.DirCheck(Configuration.getPhotoDir());
		
		int GD_status = intent.getIntExtra("GD_CATEGORY", Configuration.GDSTATUS_BACKUP);
		// GDSTATUS is read by the shared callbacks below to choose between backup and restore
		// handling.
		Configuration.GDSTATUS = GD_status;
		
		if(GD_status == Configuration.GDSTATUS_BACKUP){
			// A missing BACKUP_STATUS defaults to 201, which creates the backup folder; 202 looks
			// up an existing folder instead.
			int pro_status = intent.getIntExtra("BACKUP_STATUS", GDConfig.BACKUP_STATUS_201);
			if(pro_status == GDConfig.BACKUP_STATUS_201){
				createFolderInRoot();
			}else if(pro_status == GDConfig.BACKUP_STATUS_202){
				// The id list must hold at least one entry; only the first id is looked up, and
				// the list size is passed just for logging.
				ArrayList<String> GD_folde_IDs = intent.getStringArrayListExtra("GD_FOLDE_IDS");
				mIsExistFolder = false;
				getFolderMetaData(GD_folde_IDs.get(0), GD_folde_IDs.size());
			}
		}else if(GD_status == Configuration.GDSTATUS_RESTORE){
			// Restore always begins with a folder lookup; a missing folder ends in error 2003
			// instead of a new folder.
			ArrayList<String> GD_folde_IDs = intent.getStringArrayListExtra("GD_FOLDE_IDS");
			mIsExistFolder = false;
			getFolderMetaData(GD_folde_IDs.get(0), GD_folde_IDs.size());
			
		}
	}  
    
	/**
	 * Asks Drive for a "memog_backup" folder in the root; on success the local image log is
	 * truncated so every local photo counts as not yet uploaded to this folder, and the folder is
	 * then listed. Any error or non-success result sends 1003 and stops the service.
	 */
	private void createFolderInRoot() {
		logger.debug(TAG + " : createFolderInRoot() ");
    	DebugLog.d("LOG_" + TAG, "createFolderInRoot()");
    	
    	GoogleDriveManager.getInstance().createFolderInRoot("memog_backup", new GD_Interface.IGDCreateFolder() {
			@Override
			public void onError(String error) {
				Message msg = Message.obtain();
				msg.what = GDConfig.GD_BACKUP_ERROR_1003;
				handler.sendMessage(msg);
				stopSelf();
			}

			@Override
			public void onResult(GD_Interface.Result result, String folderid) {
				if(result == GD_Interface.Result.SUCCESS){
 					resetImageLog(getLogPath(MemoGService.this) + File.separator + getLogName(MemoGService.this));
					getFileListInFolder(folderid);
				}else{
					Message msg = Message.obtain();
					msg.what = GDConfig.GD_BACKUP_ERROR_1003;
					handler.sendMessage(msg);
					stopSelf();
				}
			}
		});
    }
	
	/**
	 * Missing or trashed folders make backup fall back to creating a new root folder, while
	 * restore reports 2003 since there is nothing to restore; a live folder is marked found and
	 * its contents are listed.
	 */
	private void getFolderMetaData(final String folderid, final int folderCount) {
    	logger.debug(TAG + " : getFolderMetaData()" + folderid + " ; " + folderCount);
    	DebugLog.d("LOG_" + TAG, "getFolderMetaData()" + folderid + " ; " + folderCount);

    	GoogleDriveManager.getInstance().getMetadata(folderid, new GD_Interface.IGDGetMetadata() {
			@Override
			public void onError(String error) {
				Message msg = Message.obtain();
				// The error code depends on the shared GDSTATUS: 1002 for backup, 2003 for
				// restore.
				if(Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP){
					msg.what = GDConfig.GD_BACKUP_ERROR_1002;
				}else if(Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE){
					msg.what = GDConfig.GD_RESTORE_ERROR_2003;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onReceive(com.google.api.services.drive.model.File file) {
				if(getIsExistFolder(MemoGService.this)){
					return;
				}
				if(file == null || file.getExplicitlyTrashed() == true){
					
					if(Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP){
						invokeCreateFolderInRoot(MemoGService.this); 
					}else if(Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE){
						invokeShowGDErrorNotification(MemoGService.this, GDConfig.GD_RESTORE_ERROR_2003);
					}
					
				}else{
					setIsExistFolder(MemoGService.this, true);
					
					invokeGetFileListInFolder(MemoGService.this, folderid);
				}
			}
		});
	}

    private void getFileListInFolder(String folderid) {
    	// The listing only decides the next branch: backup moves on to uploadImageCheck whether or
    	// not the folder is empty, while restore needs at least one entry, reporting 2002
    	// otherwise, and then searches for the database file.
    	GoogleDriveManager.getInstance().getListInFolder(folderid, null, new GD_Interface.IGDGetLists() {
			@Override
			public void onError(String error) {
				if(Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP){
					// Backup listing failures are also reported to analytics as a failed Drive
					// backup before error 1002 is raised.
					GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity", "backup_drive", "FALSE");
					Message msg = Message.obtain();
					msg.what = GDConfig.GD_BACKUP_ERROR_1002;
					handler.sendMessage(msg);
				}else if(Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE){
					Message msg = Message.obtain();
					msg.what = GDConfig.GD_RESTORE_ERROR_2002;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onReceive(ArrayList<String> result) {
				if(result == null || result.size() == 0){
					if(Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP){
						invokeUploadImageCheck(MemoGService.this, folderid);
					}else if(Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE){
						//파일이 없다는 Notification 전송
						invokeShowGDErrorNotification(MemoGService.this, GDConfig.GD_RESTORE_ERROR_2002);
						DebugLog.d(TAG, "GD_RESTORE_ERROR_2002 !!!!!");
						
					}
				}else{
					if(Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP){
						invokeUploadImageCheck(MemoGService.this, folderid);
					}else if(Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE){
						invokeGetGDDBInfo(MemoGService.this, folderid);
					}
				}
			}
		});
	}
    
    /**
     * Builds the list of photo names to upload: memos with images, kept only where the photo
     * exists locally, then minus names already recorded in the log. Example: local a.jpg and b.jpg
     * with a.jpg in the log gives [b.jpg]. Any empty stage goes straight to uploadItemSet, which
     * then uploads the database alone.
     */
    private void uploadImageCheck(final String folderid) {
    	logger.debug(TAG + " : uploadImageCheck()" + folderid);
    	DebugLog.d("LOG_" + TAG, "uploadImageCheck()" + folderid);
    	
    	ArrayList<String> result =  new ArrayList<String>();
    	
    	MemoGManager mm = new MemoGManager(getApplicationContext());
		ArrayList<String> memolist = mm.selectMemoImage();
    	
    	if( memolist ==null || memolist.size() == 0){
    		uploadItemSet(folderid, memolist);
    	}else{
    		ArrayList<String> imglist = localPathImageCheck(memolist, true);
	    	if(imglist == null || imglist.size() == 0){
	    		uploadItemSet(folderid, imglist);
	    	}else{
				result = logImageCheck(imglist);
				uploadItemSet(folderid, result);
	    	}
    	}
	}
    
    private void uploadItemSet(final String folderid, ArrayList<String> imageSet){
    	logger.debug(TAG + " : uploadItemSet() " + 0 + " : " + folderid);
    	DebugLog.d("LOG_" + TAG, "uploadItemSet() " + 0 + " : " + folderid);
    	
    	// The database path always goes first in the upload list, the order uploadStart relies on
    	// when it treats index 0 as the database.
    	ArrayList<String> result = imageSet;
    	try {
			if(result == null || result.size() == 0){
				if(result == null){
					result = new ArrayList<String>();
				}
				// With no photos, the path is added to the list passed in, or to a new list when
				// that was null.
				result.add(mDBPath);
			}else{
				result =defineUploadPath(mDBPath,result);
			}
		} catch (Exception e) {
			// A failure while building the list is reported as error 1004 and ends the service
			// before any upload starts.
			GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity", "backup_drive", "FALSE");
			Message msg = Message.obtain();
			msg.what = GDConfig.GD_BACKUP_ERROR_1004;
			handler.sendMessage(msg);
			stopSelf();
			return;
		}
			
    	logger.debug(TAG + " : uploadItemSet() " + 1);
    	DebugLog.d("LOG_" + TAG, "uploadItemSet() " + 1);
    	uploadStart(folderid, result);
    }
	
	private void uploadStart(final String folderid, final ArrayList<String> imageSet) {
		logger.debug(TAG + " : uploadStart() " + folderid);
    	DebugLog.d("LOG_" + TAG, "uploadStart() " + folderid);
    	
    	// The task is stored so error handling and the completion checks can cancel it later.
    	mUploadGDFiles = GoogleDriveManager.getInstance().uploadFiles(imageSet, folderid, new GD_Interface.IGDTransfer() {
			@Override
			public void onStartOne(int index) {
				
			}

			@Override
			public void onStop() {
				// A stopped upload is recorded under a preference keyed by the account mail, as
				// the current milliseconds, ";" and the stop message; bound clients get
				// BACKUP_CANCEL.
				String ACCOUNT_MAIL = PreferenceManager.getStringValue(getContext(MemoGService.this), "ACCOUNT_MAIL","");
				PreferenceManager.setStringValue(getContext(MemoGService.this), ACCOUNT_MAIL, String.valueOf(System.currentTimeMillis()) + ";" + getResources().getString(R.string.memo_backup_stop));
				
				Util.makeToast(mContext, getResources().getString(R.string.memo_toast_stop_backup));
				new NotificationHelper(getContext(MemoGService.this), Configuration.NOTIFY_NUM).showNotificationGD(getContext(MemoGService.this), false, R.drawable.noti_icon, GDConfig.GD_BACKUP_STOP);
				invokeCallback(MemoGService.this, BACKUP_CANCEL);
				Configuration.GDSTATUS = -1;
				stopSelf();
			}
			
			@Override
			public void onStart() {
				// Cleared at the start of each upload so a database upload from an earlier run
				// does not count.
				setIsUploadDB(MemoGService.this, false);
			}
			
			@Override
			public void onCompleteOne(int index, String fileid) {
				// Index 0 is the database; every later index is a photo whose upload needs the
				// database to have succeeded first.
				if(index == 0){
					setIsUploadDB(MemoGService.this, true);
				}else{
					if(getIsUploadDB(MemoGService.this) == false){
						GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity", "backup_drive", "FALSE");
						getUploadGDFiles(MemoGService.this).cancel(true);
						onError("DB Upload Failed");
						
						stopSelf();
						return ;
					}
					// The log line is the file's base name, an arrow and the Drive id:
					// "/photo/b.jpg" uploaded as id X is written as "b.jpg>X".
					String[] ss = imageSet.get(index).split(File.separator);
					writeImageLog(getLogPath(MemoGService.this) + File.separator + getLogName(MemoGService.this), ss[ss.length-1] + ">" + fileid);
				}
			}
			
			@Override
			public void onComplete() {
				DebugLog.d(TAG, "uploadStart onComplete : " + getIsUploadDB(MemoGService.this));
				// Without a completed database upload the whole backup counts as failed, even if
				// every photo was uploaded.
				if(getIsUploadDB(MemoGService.this) == false){
					GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity", "backup_drive", "FALSE");
					onError("DB Upload Failed");
					
					stopSelf();
					return ;
				}
				// Only a successful database upload lets the log file follow into the same folder.
				invokeUploadImageLog(MemoGService.this, folderid);
			}

			@Override
			public void onError(String error) {
				// Cancels the running upload, then raises 1005; the Handler then shows the error,
				// resets GDSTATUS and stops the service.
				getUploadGDFiles(MemoGService.this).cancel(true);
				Message msg = Message.obtain();
				msg.what = GDConfig.GD_BACKUP_ERROR_1005;
				handler.sendMessage(msg);
			}

			@Override
			public void onProgress() {
				
			}
		});
	}
	
	/**
	 * The argument is the Drive folder id handed on from uploadStart. When no log file exists, the
	 * backup finishes here without uploading one.
	 */
	private void uploadImageLog(final String filename) {
    	logger.debug(TAG + " : uploadImageLog() " + filename);
    	DebugLog.d("LOG_" + TAG, "uploadImageLog() " + filename);
    	
    	File file = new File(mLogPath+ File.separator + mLogName);
		if(file.exists() == false){
			String ACCOUNT_MAIL = PreferenceManager.getStringValue(getApplicationContext(), "ACCOUNT_MAIL","");
			if(ACCOUNT_MAIL.isEmpty() == false){
				// Success is stored under the account-mail key as the current milliseconds
				// followed by ";" with no message, which differs from the stop and error records.
				PreferenceManager.setStringValue(getApplicationContext(), ACCOUNT_MAIL, String.valueOf(System.currentTimeMillis()) + ";");
			}
			new NotificationHelper(mContext, Configuration.NOTIFY_NUM).showNotificationGD(mContext, true, R.drawable.noti_icon, GDConfig.GD_BACKUP_COMPLETE);
			LocalBackupListener.INSTANCE.localBackupEvent(false, Backup.GOOGLE_BACKUP);
			// Clearing KEY_GDRIVE_STATUS means a later null intent finds no pending category to
			// restore.
			PreferenceManager.setStringValue(mContext, "KEY_GDRIVE_STATUS", "");
			Configuration.GDSTATUS = -1;
			
			stopSelf();
			return ;
		}
		ArrayList<String> temp = new ArrayList<String>();
		temp.add(mLogPath + File.separator + mLogName);
		// Uploads the single log file into the same folder; only its final completion or error
		// matter, per-file events are ignored.
		mUploadGDFiles = GoogleDriveManager.getInstance().uploadFiles(temp, filename, new GD_Interface.IGDTransfer() {
			@Override
			public void onStartOne(int index) {
				
			}

			@Override
			public void onStop() {
				String ACCOUNT_MAIL = PreferenceManager.getStringValue(getContext(MemoGService.this), "ACCOUNT_MAIL","");
				PreferenceManager.setStringValue(getContext(MemoGService.this), ACCOUNT_MAIL, String.valueOf(System.currentTimeMillis()) + ";" + getResources().getString(R.string.memo_backup_stop));
				
				Util.makeToast(mContext, getResources().getString(R.string.memo_toast_stop_backup));
				new NotificationHelper(getContext(MemoGService.this), Configuration.NOTIFY_NUM).showNotificationGD(getContext(MemoGService.this), false, R.drawable.noti_icon, GDConfig.GD_BACKUP_STOP);
				invokeCallback(MemoGService.this, BACKUP_CANCEL);
				Configuration.GDSTATUS = -1;
				stopSelf();
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onCompleteOne(int index, String fileid) {
				
			}
			
			@Override
			public void onComplete() {
				// Only this completion reports a successful Drive backup to analytics.
				GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity", "backup_drive", "TRUE");
				String ACCOUNT_MAIL = PreferenceManager.getStringValue(getApplicationContext(), "ACCOUNT_MAIL","");
				if(ACCOUNT_MAIL.isEmpty() == false){
					PreferenceManager.setStringValue(getApplicationContext(), ACCOUNT_MAIL, String.valueOf(System.currentTimeMillis()) + ";");
				}
				new NotificationHelper(getContext(MemoGService.this), Configuration.NOTIFY_NUM).showNotificationGD(getContext(MemoGService.this), true, R.drawable.noti_icon, GDConfig.GD_BACKUP_COMPLETE);
				LocalBackupListener.INSTANCE.localBackupEvent(false, Backup.GOOGLE_BACKUP);
				PreferenceManager.setStringValue(getContext(MemoGService.this), "KEY_GDRIVE_STATUS", "");
				Configuration.GDSTATUS = -1;
				
				stopSelf();
			}

			@Override
			public void onError(String error) {
				GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity", "backup_drive", "FALSE");
				Message msg = Message.obtain();
				msg.what = GDConfig.GD_BACKUP_ERROR_1006;
				handler.sendMessage(msg);
			}

			@Override
			public void onProgress() {
				
			}
		});
		
	}
    
	private void getGDDBInfo(final String folderid) {
    	logger.debug(TAG + " : getGDDBInfo() " + folderid);
    	DebugLog.d("LOG_" + TAG, "getGDDBInfo() " + folderid);
    	
    	// The restore-start notification appears only once a non-empty backup folder has been
    	// found.
    	new NotificationHelper(MemoGService.this, Configuration.NOTIFY_NUM).showNotificationGD(mContext, false, R.drawable.noti_restore_google_icon, GDConfig.GD_RESTORE_START);
    	
    	// Searches the folder by a title query such as "title='notepad.db'"; an empty result means
    	// the folder holds no database and restore stops with 2002.
    	GoogleDriveManager.getInstance().getListInFolder(folderid, "title='" + mDBName + "'", new GD_Interface.IGDGetLists() {
			@Override
			public void onError(String error) {
				Message msg = Message.obtain();
				msg.what = GDConfig.GD_RESTORE_ERROR_2002;
				handler.sendMessage(msg);
			}

			@Override
			public void onReceive(ArrayList<String> result) {
				if(result == null || result.size() == 0){
					invokeShowGDErrorNotification(MemoGService.this, GDConfig.GD_RESTORE_ERROR_2002);
					DebugLog.d(TAG, "GD_RESTORE_ERROR_2002 !!!!!!");
				}else{
					invokeDownloadDBFile(MemoGService.this, folderid, result);
				}
			}
		});
	}
	
	private void downloadDBFile(final String folderid, ArrayList<String> fileIdList) {
		logger.debug(TAG + " : downloadDBFile() " + folderid);
		DebugLog.d("LOG_" + TAG, "downloadDBFile() " + folderid);
		
		// Removing the separator and name from the database path gives its directory:
		// ".../databases/notepad.db" becomes ".../databases", where the download is written.
		String downloadPath = mDBPath.replace(File.separator + mDBName, "");
		mDownloadGDFiles  = GoogleDriveManager.getInstance().downloadFiles(fileIdList, downloadPath, new GD_Interface.IGDTransfer() {
			@Override
			public void onStartOne(int index) {
				DebugLog.d(TAG, "downloadFiles onStartOne : " + index);	
			}
			
			@Override
			public void onStop() {
				Util.makeToast(getContext(MemoGService.this), getResources().getString(R.string.memo_toast_stop_restore));
				new NotificationHelper(getContext(MemoGService.this), Configuration.NOTIFY_NUM).showNotificationGD(getContext(MemoGService.this), false, R.drawable.noti_icon, GDConfig.GD_RESTORE_STOP);
				invokeCallback(MemoGService.this, RESTORE_CANCEL);
				Configuration.GDSTATUS = -1;
				stopSelf();
			}
			
			@Override
			public void onStart() {
				DebugLog.d(TAG, "downloadFiles onStart");
			}
			
			@Override
			public void onCompleteOne(int index, String fileid) {
				DebugLog.d(TAG, "downloadFiles onCompleteOne : " + index + " : " + fileid);
			}
			
			@Override
			public void onComplete() {
				DebugLog.d(TAG, "downloadFiles onComplete");
				// The "read" column is added before resetDB because resetDBDate writes that
				// column; when the column already exists the ALTER fails and is only logged.
				invokeAddColumn(MemoGService.this, getDBPath(MemoGService.this), "read");
				invokeResetDB(MemoGService.this);
				// Tag checks and the log lookup run only after the database repair, since they
				// read the restored data.
				invokeCheckTaglist(MemoGService.this);
				invokeGetGDLogInfo(MemoGService.this, folderid);
			}

			@Override
			public void onError(String error) {
				DebugLog.d(TAG, "downloadFiles onError : " + error);
				Message msg = Message.obtain();
				msg.what = GDConfig.GD_RESTORE_ERROR_2005;
				handler.sendMessage(msg);
			}

			@Override
			public void onProgress() {
				DebugLog.d(TAG, "downloadFiles onProgress");	
			}
		});
	}
	 
	/**
	 * Looks for this account's log file in the folder; without one the restore finishes with no
	 * photo downloads, otherwise the log is downloaded next.
	 */
	private void getGDLogInfo(final String folderid) {
		logger.debug(TAG + " : getGDLogInfo() " + folderid);
		DebugLog.d("LOG_" + TAG, "getGDLogInfo() " + folderid);
		
		GoogleDriveManager.getInstance().getListInFolder(folderid, "title='" + mLogName + "'", new GD_Interface.IGDGetLists() {
			@Override
			public void onError(String error) {
				Message msg = Message.obtain();
				msg.what = GDConfig.GD_RESTORE_ERROR_2006;
				handler.sendMessage(msg);
			}

			@Override
			public void onReceive(ArrayList<String> result) {
				if(result == null || result.size() == 0){
					invokeDownloadComplete(MemoGService.this);
				}else{
					invokeDownloadImageLog(MemoGService.this, folderid, result);
				}
			}
		});
	}
	
	private void downloadComplete() {
		logger.debug(TAG + " : downloadComplete() ");
		DebugLog.d("LOG_" + TAG, "downloadComplete() ");
		
		// Locked memos are re-initialised here only when KEY_PASS_ENABLE is 0.
		if(PreferenceManager.getIntegerValue(mContext, "KEY_PASS_ENABLE", 0) == 0){
			DebugLog.d(TAG + "_manager", "downloadComplete_new MemoGManager");
			new MemoGManager(mContext).initLockedMemo();
		}
		new NotificationHelper(mContext, Configuration.NOTIFY_NUM).showNotificationGD(mContext, true, R.drawable.noti_icon, GDConfig.GD_RESTORE_COMPLETE);
		LocalBackupListener.INSTANCE.localBackupEvent(false, Backup.GOOGLE_RESTORE);
		PreferenceManager.setStringValue(mContext, "KEY_GDRIVE_STATUS", "");
		Configuration.GDSTATUS = -1;
		
		stopSelf();
		
		// After stopping, a widget update broadcast is sent so home screen widgets redraw with the
		// restored memos.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * Fallback when the log download fails: the folder is listed, but any listing result ends the
	 * restore without photos, and only a listing error raises 2007.
	 */
	private void downloadAllFiles(final String folderid) {
		logger.debug(TAG + " : downloadAllFiles() " + folderid);
		DebugLog.d("LOG_" + TAG, "downloadAllFiles() " + folderid);
		GoogleDriveManager.getInstance().getListInFolder(folderid, null, new GD_Interface.IGDGetLists() {
			@Override
			public void onReceive(ArrayList<String> result) {
				invokeDownloadComplete(MemoGService.this);
			}
			@Override
			public void onError(String error) {
				Message msg = Message.obtain();
				msg.what = GDConfig.GD_RESTORE_ERROR_2007;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * The mirror of uploadImageCheck: memos with images, kept where the photo is missing locally,
	 * then mapped through the log to Drive ids. Any empty stage, including an empty log, completes
	 * the restore without downloading photos.
	 */
	private void downloadImageCheck(final String folderid) {
		logger.debug(TAG + " : downloadImageCheck() " + folderid);
		DebugLog.d("LOG_" + TAG, "downloadImageCheck() " + folderid);
		ArrayList<String> result = new ArrayList<String>();
		
		DebugLog.d(TAG + "_manager", "downloadImageCheck_new MemoGManager");
		MemoGManager mm = new MemoGManager(getApplicationContext());
		ArrayList<String> memolist = mm.selectMemoImage();
		
		if( memolist ==null || memolist.size() == 0){
			downloadComplete();
		}else{
			ArrayList<String> imglist = localPathImageCheck(memolist, false);
			if(imglist == null || imglist.size() == 0){
				downloadComplete();
			}else{
				result = getImageId(imglist);
			
				if(result == null || result.size() == 0){
					downloadComplete();
				}else{
					downloadImage(result);
				}
			}
		}
	}
	
	
	
	private void downloadImageLog(final String folderid, ArrayList<String> result) {
		logger.debug(TAG + " : downloadImageLog() " + folderid);
		DebugLog.d("LOG_" + TAG, "downloadImageLog() " + folderid);
		
		// The log is downloaded into mLogPath, where readImageLog expects it under mLogName.
		mDownloadGDFiles  = GoogleDriveManager.getInstance().downloadFiles(result, mLogPath, new GD_Interface.IGDTransfer() {
			@Override
			public void onStartOne(int index) {
			}
			
			@Override
			public void onStop() {
				
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onCompleteOne(int index, String fileid) {
			}
			
			@Override
			public void onComplete() {
				invokeDownloadImageCheck(MemoGService.this, folderid);
			}

			@Override
			public void onError(String error) {
				// A failed log download does not stop the restore; it switches to
				// downloadAllFiles, which completes without photos.
				invokeDownloadAllFiles(MemoGService.this, folderid);
			}

			@Override
			public void onProgress() {
			}
		});
	}
    
	private void downloadImage(ArrayList<String> result) {
		logger.debug(TAG + " : downloadImage() " );
		DebugLog.d("LOG_" + TAG, "downloadImage() " );
		// Photos are written into the photo directory that localPathImageCheck found them missing
		// from.
		mDownloadGDFiles  = GoogleDriveManager.getInstance().downloadFiles(result, Configuration.getPhotoDir(), new GD_Interface.IGDTransfer() {
			@Override
			public void onStartOne(int index) {
				DebugLog.d(TAG, "downloadImage onStartOne : " + index);	
			}
			
			@Override
			public void onStop() {
				DebugLog.d(TAG, "downloadImage onStop");
				Util.makeToast(getContext(MemoGService.this), getResources().getString(R.string.memo_toast_stop_restore));
				new NotificationHelper(getContext(MemoGService.this), Configuration.NOTIFY_NUM).showNotificationGD(getContext(MemoGService.this), false, R.drawable.noti_icon, GDConfig.GD_RESTORE_STOP);
				invokeCallback(MemoGService.this, RESTORE_CANCEL);
				Configuration.GDSTATUS = -1;
				stopSelf();
			}
			
			@Override
			public void onStart() {
				DebugLog.d(TAG, "downloadImage onStart");
			}
			
			@Override
			public void onCompleteOne(int index, String fileid) {
				DebugLog.d(TAG, "downloadImage onCompleteOne : " + index + " : " + fileid);
			}
			
			@Override
			public void onComplete() {
				DebugLog.d(TAG, "downloadImage onComplete");
				invokeDownloadComplete(MemoGService.this);
			}

			@Override
			public void onError(String error) {
				DebugLog.d(TAG, "downloadImage onError : " + error);	
				Message msg = Message.obtain();
				msg.what = GDConfig.GD_RESTORE_ERROR_2007;
				handler.sendMessage(msg);
			}

			@Override
			public void onProgress() {
				DebugLog.d(TAG, "downloadImage onProgress");	
			}
		});
	}
    
    /**
     * Empties the map and truncates an existing log file to zero length; a missing file stays
     * missing. Write errors are swallowed, and the result is true in every case.
     */
    public boolean resetImageLog(String filename){
    	logger.debug(TAG + " : resetImageLog() ");
    	DebugLog.d(TAG, "resetImageLog() ");
    	
    	if(mLogImglistMap == null){
    		mLogImglistMap = new HashMap<String, String>();
    	}
    	mLogImglistMap.clear();
    	
    	String ACCOUNT_MAIL = PreferenceManager.getStringValue(mContext, "ACCOUNT_MAIL","");
    	String fileName = ACCOUNT_MAIL.replace(".", "");

		File file = new File(filename);
		if(file.exists() == false){
			return true;
		}else{
			try{
				FileWriter write = new FileWriter(file, false);
				BufferedWriter writer = new BufferedWriter(write);

		    	writer.write("");
				
				writer.close();
				writer = null;
			}catch (Exception e){
			}
			
		}
		
    	return true;
    }
    
    /**
     * Appends one line to the log; a missing file is first passed to Util.createGDLog with the
     * account mail without dots. Write errors are swallowed and true is returned regardless.
     */
    public boolean writeImageLog(String filename, String contents){
    	logger.debug(TAG + " : writeImageLog() ");
    	DebugLog.d(TAG, "writeImageLog() ");
    	
    	String ACCOUNT_MAIL = PreferenceManager.getStringValue(mContext, "ACCOUNT_MAIL","");
    	String fileName = ACCOUNT_MAIL.replace(".", "");
    	
		File file = new File(filename);
		if(file.exists() == false){
			Util.createGDLog(mContext, fileName);
		}
		
		try{
			FileWriter write = new FileWriter(file, true);
			BufferedWriter writer = new BufferedWriter(write);
	
	    	writer.write(contents);
	    	writer.newLine();
			
			writer.close();
			writer = null;
		}catch (Exception e){
		}
		
    	return true;
    }
    
    
    /**
     * Rebuilds the map from the log, splitting each line at ">" into photo name and Drive id; a
     * repeated name keeps its last id. A missing file leaves the map empty, and a line with no ">"
     * throws and ends the read, keeping entries loaded before it.
     */
    private void readImageLog(String filename){
    	logger.debug(TAG + " : readImageLog() ");
    	DebugLog.d(TAG, "readImageLog() ");
    		        
    	BufferedReader reader = null;
    	try {
			if(mLogImglistMap == null){
				mLogImglistMap = new HashMap<String, String>();
			}
			
			mLogImglistMap.clear();
			
			
			File file = new File(filename);
			FileInputStream fin = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(fin));

        	String line = null;
        	String[] ss;
			while((line = reader.readLine()) != null){
				ss = line.split(">");
				mLogImglistMap.put(ss[0], ss[1]);
				ss = null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    /**
     * Returns null when the log is missing or empty, otherwise the Drive ids of the names found in
     * it, in the order given. Example: [a.jpg, c.jpg] with the log holding only a.jpg>X gives [X].
     */
    private ArrayList<String> getImageId(ArrayList<String> result) {
		logger.debug(TAG + " : getImageId() ");
    	DebugLog.d("LOG_" + TAG, "getImageId() ");
    	
    	ArrayList<String> imagelist = new ArrayList<String>();

    	String fileName = mLogPath + File.separator + mLogName;
    	readImageLog(fileName);
    	
    	if(mLogImglistMap == null || mLogImglistMap.size() == 0)
    		return null;
    	
    	for(int i = 0; i < result.size(); i++){
    		String file = result.get(i);
    		
    		if(mLogImglistMap.containsKey(file)){
    			imagelist.add(mLogImglistMap.get(file));
    		}
    	}
    	
		return imagelist;
	}
    
    /**
     * Each entry is cut at the first ";" and only the part before it is used as the photo file
     * name. isExist true keeps names present in the photo directory, false keeps the missing ones.
     */
    private ArrayList<String> localPathImageCheck(ArrayList<String> imgList, boolean isExist) {
		logger.debug(TAG + " : localPathImageCheck() : " + isExist);
    	DebugLog.d("LOG_" + TAG, "localPathImageCheck() : " + isExist);
    	
    	ArrayList<String> result = new ArrayList<String>();
    	
    	for(int i = 0 ; i < imgList.size(); i++){
    		String[] ss = imgList.get(i).split(";");
    		
    		boolean existed = new File(Configuration.getPhotoDir() +File.separator+ ss[0]).exists();
    		if(existed){
    			if(isExist){
    				result.add(ss[0]);
    			}
    		}
    		else{
    			if(!isExist){
    				result.add(ss[0]);
    			}
    		}
    	}	    	
		logger.debug(TAG + " : localPathImageCheck() ");
    	DebugLog.d("LOG_" + TAG, "localPathImageCheck() ");
    	return result;
	}
    
    /**
     * Returns a new list with the database path first, then each name joined to the photo
     * directory, e.g. "b.jpg" becomes "<photo dir>/b.jpg".
     */
    private ArrayList<String> defineUploadPath(String dbPath, ArrayList<String> result) {
    	logger.debug(TAG + " : defineUploadPath() ");
    	DebugLog.d("LOG_" + TAG, "defineUploadPath() ");
    	
    	ArrayList<String> uploadlist = new ArrayList<String>();
 		uploadlist.add(dbPath);
 		for(int i = 0; i< result.size(); i++){
 			uploadlist.add(Configuration.getPhotoDir() + File.separator + result.get(i));
 		}
		return uploadlist;
	}
    
    
    /**
     * With an empty or missing log the same list is returned unchanged, otherwise a new list of
     * names the log does not contain, which are the photos not yet uploaded.
     */
    private ArrayList<String> logImageCheck(ArrayList<String> result) {
		logger.debug(TAG + " : logImageCheck() ");
    	DebugLog.d("LOG_" + TAG, "logImageCheck() ");
    	
    	ArrayList<String> logckeck = new ArrayList<String>();

    	String fileName = mLogPath + File.separator + mLogName;
    	readImageLog(fileName);
    	
    	if(mLogImglistMap == null || mLogImglistMap.size() == 0)
    		return result;
    	
    	for(int i = 0; i < result.size(); i++){
    		String file = result.get(i);
    		
    		if(mLogImglistMap.containsKey(file) == false){
    			logckeck.add(file);
    		}
    	}
    	
		return logckeck;
	}
    

    /**
     * Parses groups saved as "name,id,flag" joined by "|"; a flag other than "0" marks the group
     * selected, and selected groups get positions 0, 1, 2 in order. Input without any "|" yields
     * an empty list.
     */
    private ArrayList<GroupInfo> settingCategory(String group) {
        ArrayList<GroupInfo> mGroupInfolist =  new ArrayList<GroupInfo>();
        HashMap<String, Long> mLimitTagList =  new HashMap<String, Long>();
        
        // The seven built-in category names, each mapped to -1, are the only allowed names for
        // groups with id -1.
        mLimitTagList.put(getResources().getString(R.string.category_all), (long) -1);
        mLimitTagList.put(getResources().getString(R.string.category_text), (long) -1);
        mLimitTagList.put(getResources().getString(R.string.category_photo), (long) -1);
        mLimitTagList.put(getResources().getString(R.string.category_checklist), (long) -1);
        mLimitTagList.put(getResources().getString(R.string.category_check_remain_list), (long) -1);
        mLimitTagList.put(getResources().getString(R.string.category_important), (long) -1);
        mLimitTagList.put(getResources().getString(R.string.category_secret), (long) -1);
        
        logger.debug(TAG + "settingCategory()");
        DebugLog.d("LOG_" + TAG, "settingCategory()");
        if(group != null && group.contains("|")){
        	
        	String[] GroupInfoArray = group.split("\\|");
	        
	        int listcount =0;
	        for(int i=0; i<GroupInfoArray.length; i++){
	        	String[] groupToken = GroupInfoArray[i].split("\\,");
	        	GroupInfo info = new GroupInfo();
	        	info.group_name = groupToken[0];
	        	info.groupId = Long.valueOf(groupToken[1]);
	        	String isSelect = groupToken[2];
	        	info.isSelect = !isSelect.equals("0");
	        	if(info.isSelect){
	        		info.position = listcount;
	        		listcount++;
	        	}
	        	
	        	// A -1 group is kept only if its name is built in, and only its first occurrence,
	        	// because the name is removed from the map once used. Example:
	        	// "All,-1,1|Work,5,0|All,-1,1" keeps All and Work and drops the second All.
	        	if(info.groupId == -1L){
	        		boolean fff = mLimitTagList.containsKey(info.group_name);
	        		if(fff == true){
	        			mLimitTagList.remove(info.group_name);
	        			mGroupInfolist.add(info);
	        		}
	        	}else{
	        		mGroupInfolist.add(info);
	        	}
	        	
	        	groupToken = null;
	        }

        }
        return mGroupInfolist;
	}
    
    private void checkTaglist(){
    	// Compares the saved groups with the tags in the restored database and rewrites
    	// KEY_GROUP_INFO with only the groups the inner loop finds no matching tag for. No saved
    	// groups means nothing is written.
    	ArrayList<GroupInfo> groupInfolist = getGrouplist();
        
    	if(groupInfolist.size() == 0)
    		return;
    	
    	boolean flag = false;
    	
    	DebugLog.d(TAG + "_manager", "checkTaglist_new TagsManager");
    	ArrayList<Tags> tagsList = new TagsManager(mContext).selectTag("modified");
    	
    	ArrayList<GroupInfo> notGDList = new ArrayList<GroupInfo>();
    	
    	for(int i = 0; i < groupInfolist.size(); i++){
			for(int j = 0; j < tagsList.size(); j++){
				if(groupInfolist.get(i).groupId == tagsList.get(j).getId()
						&& groupInfolist.get(i).group_name == tagsList.get(j).getName()){
					flag = true;
					break;
				}
			}
			
			if(flag == false ){
				notGDList.add(groupInfolist.get(i));
			}else{
				flag = false;
			}
		}
    	
    	String group_info = "";
		// Rebuilds the same text format settingCategory reads, e.g. "Work,5,1|Home,6,0"; with no
		// unmatched groups an empty string is stored.
		for(int k = 0; k < notGDList.size(); k++){
			GroupInfo info = notGDList.get(k);
			
			String isSelect = "0";
			if(info.isSelect){
				isSelect = "1";
			}
			if(k == 0){
				group_info = info.group_name + "," +  info.groupId + "," + isSelect ;
			}else{
				group_info += "|" + info.group_name + "," + info.groupId + "," + isSelect ;
			}
				
		}
    	
    	logger.debug(TAG + "checkTaglist()");
    	DebugLog.d("LOG_" + TAG, "checkTaglist()");
    	PreferenceManager.setStringValue(mContext, "KEY_GROUP_INFO", group_info);
    	
    	tagsList = null;
    	groupInfolist = null;
    	notGDList = null;
    }
    
    private ArrayList<GroupInfo> getGrouplist() {
		// An empty preference falls back to Util.getDefaultInfo, and text that fails to parse,
		// such as a missing or non-numeric token, is replaced by the default once more.
		String group = PreferenceManager.getStringValue(mContext, "KEY_GROUP_INFO", "");
		if(group == null || group.isEmpty()){
		   group = Util.getDefaultInfo(mContext);
		}	        
        try{
        	return settingCategory(group);
        }catch(Exception e){
        	return settingCategory(Util.getDefaultInfo(mContext));
        }	       
	}
    
    /**
     * Adds an INTEGER column to the notes table of the file at dbPath. Any failure, including an
     * already existing column, is only logged, and the database is closed in every case.
     */
    private void addColumn(String dbPath, String type) {
		SQLiteDatabase db = null;
		try{
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
			// On Android P (API 28) and later, write-ahead logging is turned off for this
			// connection before the change.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				db.disableWriteAheadLogging();
			}
			db.execSQL("ALTER TABLE notes ADD " + type + " INTEGER ");
			DebugLog.d(TAG, "addColumn 1 ");	
		}catch(Exception e){
			DebugLog.d(TAG, "addColumn 2 : " + e.getMessage());
		}finally{
			DebugLog.d(TAG, "addColumn 3 : " + db);
			if( db != null ) db.close();
		}
	}
    
    private void resetDB() {
    	DebugLog.d(TAG + "_manager", "resetDB_new MemoGManager");
		// Locked memos are reset before the date repair, both through the same MemoGManager.
		MemoGManager mm = new MemoGManager(mContext);
    			
		resetDBLocked(mm);
		resetDBDate(mm);
		
		
	}
    
	private void resetDBLocked(MemoGManager mm) {
		mm.initLockedMemo();
	}
	
	private void resetDBDate(MemoGManager mm) {
		DebugLog.d(TAG + "_manager", "mgmr 46 ");
		// Reads every memo in the saved sort order, with KEY_SORT_LIST defaulting to 2, and walks
		// the list from its end.
		ArrayList<MemoG> result = mm.queryMemos(Util.getSortOrder(PreferenceManager.getIntegerValue(mContext,
				"KEY_SORT_LIST", 2)), null, null);
		
		if(result == null || result.size() == 0)
			return ;
		
		for(int i = result.size() - 1; i >= 0; i--){
			MemoG memo = result.get(i);
			// Memos left blank are deleted and skip the remaining repairs.
			if(checkDeleteMemo(memo.getBody(), memo.getImageName())){
				DebugLog.d(TAG + "_manager", "mgmr 47 ");
				mm.deleteMemo(memo);
				continue;
			}
			long readTime = memo.getReadTime();
			// A millisecond timestamp of the current era has 13 digits, so a shorter created time
			// such as 1500000000 in seconds is treated as wrong.
			String createdTime = String.valueOf(memo.getCreatedTime());
			
			MemoG newMemo =  new MemoG();
			newMemo.setId(memo.getId());
			//Memos with unchecked checklist items and a group below 11 get category 7
			if(memo.getBody().contains("<input type='checkoff'>")
					&& Integer.valueOf(memo.getGroup()) < 11){
				newMemo.updateCategory(String.valueOf(7));
				mm.updateMemo("category", newMemo);
			}
			
			//readTime, createdTime 값이 이상한 시간대에 설정되어있는 것 reset 필요 
			if((readTime == 0 || readTime == -1) && createdTime.length() < 13 ){
				//모든 시간대가 이상한 시간대임
				try {
					// When both values are wrong, created and read time both take the modified
					// time in a single update.
					newMemo.setId(memo.getId());
					newMemo.updateCreatedTime(memo.getModifiedTime());
					newMemo.updateReadTime(memo.getModifiedTime());
					mm.updateMemoDatas(newMemo);
				} catch (Exception e) {
					//모든 날짜대가 이상한 메모
				}
			}else if((readTime == 0 || readTime == -1)){
				
				try {
					newMemo.setId(memo.getId());
					// When only the read time is 0 or -1, it takes the created time.
					newMemo.updateReadTime(memo.getCreatedTime());
					mm.updateMemo("read", newMemo);
				} catch (Exception e) {
					//ReadTime
				}
			}else if( createdTime.length() < 13){
				try {
					newMemo.setId(memo.getId());
					// When only the created time is too short, it takes the modified time.
					newMemo.updateCreatedTime(memo.getModifiedTime());
					mm.updateMemo("created", newMemo);
				} catch (Exception e) {
					//CreatedTime
				}
			}
		}
	}
	
	private boolean checkDeleteMemo(String body, String path) {
		// A memo counts as empty when its body minus spaces, newlines and "<br>" is empty and it
		// has no image name; " <br>\n" with image name "" returns true.
		String confirmbody = body.replace(" ", "").replace("\n", "").replace("<br>", "");
		if(confirmbody.isEmpty() && path.isEmpty()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Runs on the Handler thread for every error code. During backup the error message is stored
	 * under the account-mail key, and KEY_GDRIVE_STATUS is always cleared.
	 */
	private void showGDErrorNotification(int errorCode) {
    	logger.debug(TAG + " : showGDErrorNotification() " + errorCode);
    	DebugLog.d(TAG, "showGDErrorNotification() " + errorCode);
    	
		int notiType = errorCode;
		
    	if(Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP){
    		String ACCOUNT_MAIL = PreferenceManager.getStringValue(mContext, "ACCOUNT_MAIL","");
			PreferenceManager.setStringValue(mContext, ACCOUNT_MAIL, String.valueOf(System.currentTimeMillis()) + ";" + getResources().getString(R.string.memo_backup_error));
    	}
    	PreferenceManager.setStringValue(mContext, "KEY_GDRIVE_STATUS", "");
		// Without a network the specific code is replaced: backup shows the network error, any
		// other state shows 2007.
		if(!Util.checkNetwork(this)){
			if(Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP){
				notiType = GDConfig.GD_BACKUP_NETWORK_ERROR;
			}else{ 
				notiType = GDConfig.GD_RESTORE_ERROR_2007;
			}
		}
		new NotificationHelper(MemoGService.this, Configuration.NOTIFY_NUM).showNotificationGD(mContext, true, R.drawable.noti_error_icon, notiType);
		// When the app is not on top the code is saved in KEY_GD_ERROR; otherwise it goes straight
		// to ErrorWatcher, whose failures are ignored.
		if(QuickMemoUtil.getInstance(this).isTopMemoG() == false){
			PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(notiType));
		}else{
			try {
				ErrorWatcher.INSTANCE.generateEventError(notiType);
			} catch (Exception e2) {
			}
		}
		Configuration.GDSTATUS = -1;
		try {
			stopSelf();
		} catch (Exception e2) {
		}
	}
	
	private void moveCurrentScreen(){
		logger.debug(TAG + " moveCurrentScreen()");
    	DebugLog.d("LOG_" + TAG, "moveCurrentScreen()");
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context; CLEAR_TOP
		// with SINGLE_TOP brings back the existing task instead of adding another launch activity
		// on top.
		Intent start = mContext.getPackageManager()
                .getLaunchIntentForPackage( mContext.getPackageName() );
        start.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity( start );
	}

	public static Logger getLogger() {
		return logger;
	}
	
	/**
	 * Static pass-throughs used by the callbacks; each one forwards to the instance method of the
	 * same name on the given service.
	 */
	public static void invokeGetFileListInFolder(MemoGService service, String folderid ){
		service.getFileListInFolder(folderid);
	}
	public static void invokeCreateFolderInRoot(MemoGService service){
		service.createFolderInRoot();
	}
	public static void invokeGetGDDBInfo(MemoGService service, String folderid){
		service.getGDDBInfo(folderid);
	}
	public static void invokeGetGDLogInfo(MemoGService service,String folderid){
		service.getGDLogInfo(folderid);
	}
	public static void invokeDownloadDBFile(MemoGService service, String folderid, ArrayList fileIdList){
		service.downloadDBFile(folderid, fileIdList);
	}
	public static void invokeDownloadComplete(MemoGService service){
		service.downloadComplete();
	}
	public static void invokeDownloadAllFiles(MemoGService service, String folderid){
		service.downloadAllFiles(folderid);
	}
	public static void invokeShowGDErrorNotification(MemoGService service,
			int errorCode){
		service.showGDErrorNotification(errorCode);
	}
	public static void invokeCallback(MemoGService service,
			long strId){
		service.callback(strId);
	}
	public static void invokeAddColumn(MemoGService service,
			String dbPath,
			String type){
		service.addColumn(dbPath, type);
	}
	public static void invokeResetDB(MemoGService service){
		service.resetDB();
	}
	public static void invokeDownloadImageLog(MemoGService service, String folderid, ArrayList result){
		service.downloadImageLog(folderid, result);
	}
	public static void invokeUploadImageLog(MemoGService service, String fildeid){
		service.uploadImageLog(fildeid);
	}
	public static void invokeUploadImageCheck(MemoGService service, String fildeid){
		service.uploadImageCheck(fildeid);
	}
	public static void invokeDownloadImageCheck (MemoGService service, String fildeid){
		service.downloadImageCheck(fildeid);
	}
	public static void invokeCheckTaglist(MemoGService service){
		service.checkTaglist();
	}
	/**
	 * Static accessors for the callbacks; the setters return the value they store.
	 */
	public static boolean getIsExistFolder(MemoGService service){
		return service.mIsExistFolder;
	}
	public static boolean setIsExistFolder(MemoGService service, boolean value){
		service.mIsExistFolder = value;
		return value;
	}
	public static  String getDBPath(MemoGService service){
		return service.mDBPath;
	}
	public static  String getLogName(MemoGService service){
		return service.mLogName;
	}
	public static  String getLogPath(MemoGService service){
		return service.mLogPath;
	}
	public static  String getTag(MemoGService service){
		return service.TAG;
	}
	public static Context getContext(MemoGService service){
		return service.mContext;
	}
	public static AsyncTask getUploadGDFiles(MemoGService service){
		return service.mUploadGDFiles;
	}
	public static AsyncTask getDownloadGDFiles(MemoGService service){
		return service.mDownloadGDFiles;
	}
	public static  boolean getIsUploadDB(MemoGService service){
		return service.mIsUploadDB;
	}
	public static  boolean setIsUploadDB(MemoGService service, boolean value){
		service.mIsUploadDB = value;
		return value;
	}
}
