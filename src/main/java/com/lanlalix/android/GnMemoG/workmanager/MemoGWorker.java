/*
 * Runs a Google Drive backup or restore of the memo database and its photos as WorkManager work,
 * or reopens the app when started for a notification. doWork sets the shared
 * Configuration.GDSTATUS from the input and starts a chain where each Drive callback calls the
 * next step through the static run* wrappers. Backup uploads the database first, then photos, then
 * a log of "name>id" lines; restore downloads the database, repairs it, fetches that log and uses
 * it to download missing photos. Most failures post an error code to a main-thread handler that
 * shows a notification, sets GDSTATUS to -1 and cancels "tag_memog" work.
 */
package com.lanlalix.android.GnMemoG.workmanager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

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
 * One instance serves one run; its fields carry paths, flags and the upload handle between
 * callbacks, which reach them through the static accessors further down.
 */
public class MemoGWorker extends Worker {

    private static final Logger logger = LoggerFactory.getLogger(MemoGWorker.class);
    private Context mContext = null;
    private String mAction;
    private Data mData = null;
    /**
     * File name of the memo database; it is also the Drive title searched on restore and the
     * suffix cut from dbPath to get the download folder.
     */
    private String dbname = "notepad.db";
    private String dbPath = null;
    /**
     * Set in doWork to the account mail with its dots removed plus ".txt", so "ab.cd" gives
     * "abcd.txt"; it names the image log both in the files folder and in Drive.
     */
    private String logName = null;
    private String logPath = null;
    /**
     * Set once getFolderMetaData has confirmed the folder, after which further metadata answers in
     * the same run are ignored.
     */
    private boolean isExistFolder = false;
    private WorkerParameters mParams = null;

    private final String TAG = MemoGWorker.class.getSimpleName();

    /**
     * Image name to Drive file id, rebuilt from the log file by readImageLog and emptied by
     * resetImageLog.
     */
    private HashMap<String, String> logImglistMap = null;
    /**
     * Handle of the running upload, kept so the upload listeners can cancel it.
     */
    private AsyncTask<Void, Integer, Void> uploadGDFiles = null;
    private AsyncTask<Void, Integer, Void> downloadGDFiles = null;
    /**
     * True once upload item 0, the database, has finished; cleared whenever an upload starts.
     */
    private boolean isUploadDB = false;
    /**
     * Remote listeners told when a user stops a transfer: status 2 after a backup stop, 3 after a
     * restore stop.
     */
    public RemoteCallbackList<IRemoteServiceCallback> callbackList = new RemoteCallbackList<IRemoteServiceCallback>();

    /**
     * Only stores the context and the input; the "action" string decides in doWork whether this
     * run opens the app or talks to Drive.
     */
    public MemoGWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);

        mContext = context;
        mParams = params;
        mData = params.getInputData();
        mAction = mData.getString("action");

        mData.getInt("GD_CATEGORY", Configuration.GDSTATUS_BACKUP);
        DebugLog.d(TAG, "MemoGWorker mAction : " + mAction);
    }

    /**
     * Bound to the main looper, so showGDErrorNotification runs on the main thread whatever thread
     * the Drive callback used; msg.what carries the error code.
     */
    public Handler handler= new Handler(Looper.getMainLooper()){
        // 핸들러로부터 메시지를 받으면...
        @Override
        public void handleMessage(android.os.Message msg) {
            dispatchGDError(MemoGWorker.this, msg.what);
        }
    };

    /**
     * Returns success as soon as the first Drive call is issued; the outcome of the run is
     * reported through notifications and preferences, not through this Result.
     */
    @NonNull
    @Override
    public Result doWork() {

        DebugLog.d(TAG, "doWork");

        // Without parameters, the saved KEY_GDRIVE_STATUS is mapped onto GDSTATUS, "0" to backup
        // and "1" to restore, any other value leaving it unchanged; no Drive step runs.
        if (mParams == null) {
            String value = PreferenceManager.getStringValue(mContext, "KEY_GDRIVE_STATUS", "");
            DebugLog.d(TAG, "doWork value : " + value);

            Intent intent = new Intent("com.lanlalix.android.GnMemoG.service");
            intent.setComponent(new ComponentName(mContext, this.getClass()));

            if (value.equals("0")) {
                intent.putExtra("GD_CATEGORY", Configuration.GDSTATUS_BACKUP);
                Configuration.GDSTATUS = Configuration.GDSTATUS_BACKUP;
            } else if (value.equals("1")) {
                intent.putExtra("GD_CATEGORY", Configuration.GDSTATUS_RESTORE);
                Configuration.GDSTATUS = Configuration.GDSTATUS_RESTORE;
            }

            return Result.success();
        }

        DebugLog.d(TAG, "doWork mAction : " + mAction);

        // A notification tap only brings the app forward; no paths are set and GDSTATUS is left as
        // it was.
        if (mAction.equals("com.lanlalix.android.GnMemoG.notification")) {
            moveCurrentScreen();
            return Result.success();
        }

        String accountMail = PreferenceManager.getStringValue(mContext, "ACCOUNT_MAIL", "");
        DebugLog.d(TAG, "doWork accountMail : " + accountMail);
        // Because the log name depends on the account, each account keeps its own image log in the
        // app files folder.
        logName = accountMail.replace(".", "") + ".txt";
        logPath = mContext.getFilesDir().getAbsolutePath();

        dbPath = mContext.getDatabasePath(dbname).toString();
        DebugLog.d(TAG, "doWork dbPath : " + dbPath);

        // The photo folder is checked before any Drive step, as uploads read photos from it and
        // restores write photos into it.
        Util.DirCheck(Configuration.getPhotoDir());

        // GDSTATUS is static and shared, so every later callback of this run branches on it;
        // without GD_CATEGORY in the input the run is a backup.
        Configuration.GDSTATUS = mData.getInt("GD_CATEGORY", Configuration.GDSTATUS_BACKUP);
        DebugLog.d(TAG, "doWork GDSTATUS : " + Configuration.GDSTATUS);

        if (Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP) {
            // BACKUP_STATUS 201, the default, makes a new folder; 202 reuses the folder id passed
            // in and falls back to a new folder if that one is gone or trashed.
            int status = mData.getInt("BACKUP_STATUS", GDConfig.BACKUP_STATUS_201);
            if (status == GDConfig.BACKUP_STATUS_201) {
                createFolderInRoot();
            } else if (status == GDConfig.BACKUP_STATUS_202) {
                // GD_FOLDE_IDS must be present and non-empty here; only the first id is used and
                // the length is only logged.
                String[] folderIds = mData.getStringArray("GD_FOLDE_IDS");
                isExistFolder = false;
                getFolderMetaData(folderIds[0], folderIds.length);
            }

        } else if (Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE) {
            // Restore always starts from an existing folder id; a missing or trashed folder ends
            // with GD_RESTORE_ERROR_2003.
            String[] folderIds = mData.getStringArray("GD_FOLDE_IDS");
            isExistFolder = false;
            getFolderMetaData(folderIds[0], folderIds.length);
        }

        return Result.success();
    }

    // 구글 드라이브 관련 처리
    private void createFolderInRoot() {
        logger.debug("{} : createFolderInRoot() ", TAG);
        DebugLog.d("LOG_" + TAG, "createFolderInRoot()");
        // Creates "memog_backup" at the Drive root. On success the local image log is emptied
        // first, so logImageCheck later finds no entries and every local photo is uploaded into
        // the new folder.
        GoogleDriveManager.getInstance().createFolderInRoot("memog_backup",
                new GD_Interface.IGDCreateFolder() {

                    @Override
                    public void onError(String exception) {
                        // Failure posts GD_BACKUP_ERROR_1003 for the handler to show and cancels
                        // the tagged work.
                        android.os.Message msg = android.os.Message.obtain();
                        msg.what = GDConfig.GD_BACKUP_ERROR_1003;
                        handler.sendMessage(msg);
                        WorkManager.getInstance().cancelAllWorkByTag("tag_memog");
                    }

                    @Override
                    public void onResult(GD_Interface.Result result, final String folderId) {
                        if (result == GD_Interface.Result.SUCCESS) {
                            resetImageLog(getLogPath(MemoGWorker.this) + File.separator + getLogName(MemoGWorker.this));
                            // 드라이브에서 폴더 리스트 가져오기
                            runGetFileListInFolder(MemoGWorker.this, folderId);

                        } else {
                            android.os.Message msg = android.os.Message.obtain();
                            msg.what = GDConfig.GD_BACKUP_ERROR_1003;
                            handler.sendMessage(msg);
                            WorkManager.getInstance().cancelAllWorkByTag("tag_memog");
                        }
                    }
                });
    }

    /**
     * Static entry so the handler and the callbacks can show the error notification of a given
     * worker directly, without posting a message.
     */
    public static void dispatchGDError(MemoGWorker worker, int errorStatus) {
        worker.showGDErrorNotification(errorStatus);
    }

    /**
     * Checks that the folder id still exists and is not in the trash before backup or restore
     * relies on it.
     */
    private void getFolderMetaData(final String folderId, final int length) {
        logger.debug("{} : getFolderMetaData(){} ; {}", TAG, folderId, length);
        DebugLog.d("LOG_" + TAG, "getFolderMetaData()" + folderId + " ; " + length);
        GoogleDriveManager.getInstance().getMetadata(folderId, new GD_Interface.IGDGetMetadata() {
            @Override
            public void onError(String exception) {
                android.os.Message msg = android.os.Message.obtain();
                // The code depends on the run type: 1002 for a backup, 2003 for a restore.
                if(Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP)
                    msg.what = GDConfig.GD_BACKUP_ERROR_1002;
                else if(Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE)
                    msg.what = GDConfig.GD_RESTORE_ERROR_2003;
                handler.sendMessage(msg);
            }

            @Override
            public void onReceive(com.google.api.services.drive.model.File metadata) {
                // Only the first positive answer continues the chain; doWork clears isExistFolder
                // right before this call.
                if (isExistFolder)
                    return;

                // A null or trashed folder makes a backup create a fresh folder, while a restore
                // fails with 2003 since there is nothing to read.
                if (metadata != null && !metadata.getExplicitlyTrashed()) {
                    isExistFolder = true;
                    runGetFileListInFolder(MemoGWorker.this, folderId);
                } else {
                    if(Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP)
                        runCreateFolderInRoot(MemoGWorker.this);
                    else if(Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE)
                        dispatchGDError(MemoGWorker.this, GDConfig.GD_RESTORE_ERROR_2003);
                }
            }
        });
    }

    /**
     * Lists the whole folder with no query. Backup goes on to the image check whether the folder
     * is empty or not; restore needs at least one file and then looks for the database.
     */
    private void getFileListInFolder(final String folderId) {
        GoogleDriveManager.getInstance().getListInFolder(folderId, null, new GD_Interface.IGDGetLists() {

            @Override
            public void onError(String exception) {
                // Backup failures are also sent to GAManager as a "FALSE" backup_drive event
                // before the error code is posted.
                if (Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP) {
                    GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity",
                            "backup_drive", "FALSE");
                    android.os.Message msg = android.os.Message.obtain();
                    msg.what = GDConfig.GD_BACKUP_ERROR_1002;
                    handler.sendMessage(msg);
                } else if (Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE) {
                    android.os.Message msg = android.os.Message.obtain();
                    msg.what = GDConfig.GD_RESTORE_ERROR_2002;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onReceive(ArrayList<String> fileList) {

                if (fileList == null || fileList.size() == 0) {
                    if (Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP) {
                        runUploadImageCheck(MemoGWorker.this, folderId);
                    } else if (Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE) {
                        dispatchGDError(MemoGWorker.this, GDConfig.GD_RESTORE_ERROR_2002);
                        DebugLog.d(TAG, "GD_RESTORE_ERROR_2002 !!!!!");
                    }
                    return;
                }

                if (Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP) {
                    runUploadImageCheck(MemoGWorker.this, folderId);
                } else if(Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE) {
                    runGetGDDBInfo(MemoGWorker.this, folderId);
                }
            }
        });
    }

    /**
     * Builds the photo upload list: names stored in the database, kept only if the file exists in
     * the photo folder, then dropped if the image log already lists them. Example: stored "a.jpg"
     * and "b.jpg", both on disk, with the log holding "a.jpg>X1", gives ["b.jpg"].
     */
    private void uploadImageCheck(final String folderId) {
        logger.debug("{} : uploadImageCheck(){}", TAG, folderId);
        DebugLog.d("LOG_" + TAG, "uploadImageCheck()" + folderId);
        ArrayList<String> imgUrls = null;
        MemoGManager mgmr = new MemoGManager(getApplicationContext());
        imgUrls = mgmr.selectMemoImage();

        // With no photos the database is still uploaded on its own.
        if (imgUrls == null || imgUrls.size() == 0) {
            uploadItemSet(folderId, imgUrls);
            return;
        }

        ArrayList<String> localCheckImages = localPathImageCheck(imgUrls, true);
        if (localCheckImages == null || localCheckImages.size() == 0) {
            uploadItemSet(folderId, localCheckImages);
            return;
        }

        uploadItemSet(folderId, logImageCheck(localCheckImages));
    }

    /**
     * Puts the database path in front of the photo paths so it is item 0 of the upload, which
     * onCompleteOne depends on.
     */
    private void uploadItemSet(String folderId, ArrayList<String> uploadList) {
        logger.debug("{} : uploadItemSet() 0 : {}", TAG, folderId);
        DebugLog.d("LOG_" + TAG, "uploadItemSet() 0 : " + folderId);
        try {
            // A null or empty list becomes a list holding only the database path.
            if (uploadList == null || uploadList.size() == 0) {
                if (uploadList == null) {
                    uploadList = new ArrayList<String>();
                }
                uploadList.add(dbPath);
            } else {
                uploadList = defineUploadPath(dbPath, uploadList);
            }
        } catch (Exception e) {
            GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity", "backup_drive", "FALSE");
            android.os.Message msg = android.os.Message.obtain();
            msg.what = GDConfig.GD_BACKUP_ERROR_1004;
            handler.sendMessage(msg);
            WorkManager.getInstance().cancelAllWorkByTag("tag_memeog");
            return;
        }
        logger.debug("{} : uploadItemSet() 1", TAG);
        DebugLog.d("LOG_" + TAG, "uploadItemSet() 1");
        uploadStart(folderId, uploadList);
    }

    /**
     * Uploads the database and photos into the folder; each finished photo appends a "name>id"
     * line to the image log, and only when the database made it is the log itself uploaded next.
     */
    private void uploadStart(final String folderId, final ArrayList<String> uploadList) {
        logger.debug("{} : uploadStart() {}", TAG, folderId);
        DebugLog.d("LOG_" + TAG, "uploadStart() " + folderId);
        uploadGDFiles = GoogleDriveManager.getInstance().uploadFiles(uploadList, folderId, new GD_Interface.IGDTransfer() {
            @Override
            public void onStart() {
                // Cleared at the start so a flag left from an earlier upload cannot count as a
                // finished database.
                setUploadDB(MemoGWorker.this, false);
            }

            @Override
            public void onStartOne(int index) {
            }

            @Override
            public void onProgress() {
            }

            @Override
            public void onCompleteOne(int index, String id) {
                // the database file is always the first upload item
                if (index == 0) {
                    setUploadDB(MemoGWorker.this, true);
                    return;
                }

                // A later item finishing while the database flag is still false ends the backup.
                // The transfer is cancelled and this listener's own onError posts an error code to
                // the handler, which then sets GDSTATUS to -1.
                if (!getUploadDB(MemoGWorker.this)) {
                    GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity",
                            "backup_drive", "FALSE");
                    getUploadGDFiles(MemoGWorker.this).cancel(true);
                    onError("DB Upload Failed");
                    WorkManager.getInstance().cancelAllWorkByTag("tag_memog");
                    return;
                }

                // The log line uses only the file name: "dir/b.jpg" finishing with id "X1" becomes
                // "b.jpg>X1", the key that readImageLog and getImageId look up later.
                String uploadPath = uploadList.get(index);
                String separator = File.separator;
                String[] pathParts = uploadPath.split(separator);
                writeImageLog(getLogPath(MemoGWorker.this) + separator + getLogName(MemoGWorker.this),
                        pathParts[pathParts.length - 1] + ">" + id);
            }

            // The flag is checked again here because a database-only upload whose item 0 never
            // completed reaches no check in onCompleteOne.
            @Override
            public void onComplete() {
                DebugLog.d(TAG, "uploadStart onComplete : " + getUploadDB(MemoGWorker.this));
                if (!getUploadDB(MemoGWorker.this)) {
                    GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity",
                            "backup_drive", "FALSE");
                    onError("DB Upload Failed");
                    WorkManager.getInstance().cancelAllWorkByTag("tag_memog");
                    return;
                }
                runUploadImageLog(MemoGWorker.this, folderId);
            }

            @Override
            public void onError(String exception) {
                // Cancels the upload task and posts GD_BACKUP_ERROR_1005; the work itself is
                // cancelled by the handler's error path.
                getUploadGDFiles(MemoGWorker.this).cancel(true);
                android.os.Message msg = android.os.Message.obtain();
                msg.what = GDConfig.GD_BACKUP_ERROR_1005;
                handler.sendMessage(msg);
            }

            // A user stop saves the time plus the stop message under the account's preference key,
            // shows a toast and a notification, tells remote listeners status 2 and ends the run.
            @Override
            public void onStop() {
                String account = PreferenceManager.getStringValue(MemoGWorker.getContext(MemoGWorker.this),
                        "ACCOUNT_MAIL", "");
                PreferenceManager.setStringValue(MemoGWorker.getContext(MemoGWorker.this), account,
                        String.valueOf(System.currentTimeMillis()) + ";"
                                + MemoGWorker.getContext(MemoGWorker.this).getResources().getString(R.string.memo_backup_stop));
                Util.makeToast(MemoGWorker.getContext(MemoGWorker.this),
                        MemoGWorker.getContext(MemoGWorker.this).getResources().getString(R.string.memo_toast_stop_backup));
                new NotificationHelper(MemoGWorker.getContext(MemoGWorker.this), Configuration.NOTIFY_NUM).
                        showNotificationGD(MemoGWorker.getContext(MemoGWorker.this), false, R.drawable.noti_icon, GDConfig.GD_BACKUP_STOP);

                notifyCallbacks(MemoGWorker.this, 2L);

                Configuration.GDSTATUS = -1;
                WorkManager.getInstance().cancelAllWorkByTag("tag_memog");
            }
        });
    }

    /**
     * Last backup step: uploads the image log into the backup folder so a restore can map photo
     * names to Drive ids.
     */
    private void uploadImageLog(final String folderId) {
        logger.debug("{} : uploadImageLog() {}", TAG, folderId);
        DebugLog.d("LOG_" + TAG, "uploadImageLog() " + folderId);

        File log = new File(logPath + File.separator + logName);
        // No log file means no photo line was written, so the backup finishes here without a log
        // upload; the account key gets the time with nothing after the ';', unlike stop and error
        // entries.
        if (!log.exists()) {
            String account = PreferenceManager.getStringValue(getApplicationContext(), "ACCOUNT_MAIL", "");
            if (!account.isEmpty()) {
                PreferenceManager.setStringValue(getApplicationContext(), account,
                        String.valueOf(System.currentTimeMillis()) + ";");
            }
            new NotificationHelper(mContext, Configuration.NOTIFY_NUM).
                    showNotificationGD(mContext, true, R.drawable.noti_icon, GDConfig.GD_BACKUP_COMPLETE);

            // Posted with zero delay to the main looper so the local backup listener runs on the
            // main thread.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocalBackupListener.INSTANCE.localBackupEvent(false, Backup.GOOGLE_BACKUP);
                }
            }, 0);

            // KEY_GDRIVE_STATUS and GDSTATUS are cleared here just as on every other finishing
            // path.
            PreferenceManager.setStringValue(mContext, "KEY_GDRIVE_STATUS", "");
            Configuration.GDSTATUS = -1;
            WorkManager.getInstance().cancelAllWorkByTag("tag_memog");
            return;
        }

        ArrayList<String> uploadList = new ArrayList<String>();
        uploadList.add(logPath + File.separator + logName);

        uploadGDFiles = GoogleDriveManager.getInstance().uploadFiles(uploadList, folderId, new GD_Interface.IGDTransfer() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStartOne(int index) {
            }

            @Override
            public void onProgress() {
            }

            @Override
            public void onCompleteOne(int index, String id) {
            }

            // Success: reports "TRUE" to GAManager, stores the time under the account key, shows
            // the completion notice and clears the running state.
            @Override
            public void onComplete() {
                GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity",
                        "backup_drive", "TRUE");
                String account = PreferenceManager.getStringValue(getApplicationContext(), "ACCOUNT_MAIL", "");
                if (!account.isEmpty()) {
                    PreferenceManager.setStringValue(getApplicationContext(), account,
                            String.valueOf(System.currentTimeMillis()) + ";");
                }
                new NotificationHelper(MemoGWorker.getContext(MemoGWorker.this), Configuration.NOTIFY_NUM).
                        showNotificationGD(MemoGWorker.getContext(MemoGWorker.this), true, R.drawable.noti_icon, GDConfig.GD_BACKUP_COMPLETE);

                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocalBackupListener.INSTANCE.localBackupEvent(false, Backup.GOOGLE_BACKUP);
                    }
                }, 0);

                PreferenceManager.setStringValue(MemoGWorker.getContext(MemoGWorker.this), "KEY_GDRIVE_STATUS", "");
                Configuration.GDSTATUS = -1;
                WorkManager.getInstance().cancelAllWorkByTag("tag_memog");
            }

            // A failed log upload reports GD_BACKUP_ERROR_1006 through the handler.
            @Override
            public void onError(String exception) {
                GAManager.getInstance(getApplicationContext()).sendEvent("backup_activity",
                        "backup_drive", "FALSE");
                android.os.Message msg = android.os.Message.obtain();
                msg.what = GDConfig.GD_BACKUP_ERROR_1006;
                handler.sendMessage(msg);
            }

            @Override
            public void onStop() {
                String account = PreferenceManager.getStringValue(MemoGWorker.getContext(MemoGWorker.this),
                        "ACCOUNT_MAIL", "");
                PreferenceManager.setStringValue(MemoGWorker.getContext(MemoGWorker.this), account,
                        String.valueOf(System.currentTimeMillis()) + ";"
                                + MemoGWorker.getContext(MemoGWorker.this).getResources().getString(R.string.memo_backup_stop));
                Util.makeToast(MemoGWorker.getContext(MemoGWorker.this),
                        MemoGWorker.getContext(MemoGWorker.this).getString(R.string.memo_toast_stop_backup));
                new NotificationHelper(MemoGWorker.getContext(MemoGWorker.this), Configuration.NOTIFY_NUM).
                        showNotificationGD(MemoGWorker.getContext(MemoGWorker.this), false, R.drawable.noti_icon, GDConfig.GD_BACKUP_STOP);

                notifyCallbacks(MemoGWorker.this, 2L);

                Configuration.GDSTATUS = -1;
                WorkManager.getInstance().cancelAllWorkByTag("tag_memog");
            }
        });
    }

    /**
     * Searches the folder for a file titled with dbname and hands the matches to downloadDBFile;
     * no match ends the restore with 2002.
     */
    private void getGDDBInfo(final String folderId) {
        logger.debug("{} : getGDDBInfo() {}", TAG, folderId);
        DebugLog.d("LOG_" + TAG, "getGDDBInfo() " + folderId);
        // 데이터베이스 가져오기
        new NotificationHelper(mContext, Configuration.NOTIFY_NUM).
                showNotificationGD(mContext, false, R.drawable.noti_restore_google_icon, GDConfig.GD_RESTORE_START);

        GoogleDriveManager.getInstance().getListInFolder(folderId, "title='" + dbname + "'", new GD_Interface.IGDGetLists() {

            @Override
            public void onError(String exception) {
                android.os.Message msg = android.os.Message.obtain();
                msg.what = GDConfig.GD_RESTORE_ERROR_2002;
                handler.sendMessage(msg);
            }

            @Override
            public void onReceive(ArrayList<String> fileList) {

                if (fileList == null || fileList.size() == 0) {
                    dispatchGDError(MemoGWorker.this, GDConfig.GD_RESTORE_ERROR_2002);
                    DebugLog.d(TAG, "GD_RESTORE_ERROR_2002 !!!!!!");
                    return;
                }
                runDownloadDBFile(MemoGWorker.this, folderId, fileList);
            }
        });
    }

    /**
     * Downloads the found files into the folder that holds notepad.db, then repairs the database
     * and moves on to the image log.
     */
    private void downloadDBFile(final String folderId, ArrayList<String> fileList) {
        logger.debug("{} : downloadDBFile() {}", TAG, folderId);
        DebugLog.d("LOG_" + TAG, "downloadDBFile() " + folderId);

        // Example: ".../databases/notepad.db" becomes ".../databases".
        String dbDirPath = dbPath.replace(File.separator + dbname, "");

        downloadGDFiles = GoogleDriveManager.getInstance().downloadFiles(fileList, dbDirPath, new GD_Interface.IGDTransfer() {
            @Override
            public void onStart() {
                DebugLog.d(TAG, "downloadFiles onStart");
            }

            @Override
            public void onStartOne(int index) {
                DebugLog.d(TAG, "downloadFiles onStartOne : " + index);
            }

            @Override
            public void onProgress() {
                DebugLog.d(TAG, "downloadFiles onProgress");
            }

            @Override
            public void onCompleteOne(int index, String id) {
                DebugLog.d(TAG, "downloadFiles onCompleteOne : " + index + " : " + id);
            }

            @Override
            public void onComplete() {
                DebugLog.d(TAG, "downloadFiles onComplete");

                // Order matters: the "read" column is added before resetDB, whose memo updates
                // write read times; the tag list is checked next and the log is fetched last.
                runAddColumn(MemoGWorker.this, dbPath, "read");
                runResetDB(MemoGWorker.this);
                runCheckTaglist(MemoGWorker.this);

                runGetGDLogInfo(MemoGWorker.this, folderId);
            }

            @Override
            public void onError(String exception) {
                DebugLog.d(TAG, "downloadFiles onError : " + exception);
                android.os.Message msg = android.os.Message.obtain();
                msg.what = GDConfig.GD_RESTORE_ERROR_2005;
                handler.sendMessage(msg);
            }

            // A user stop shows a toast and notification, tells remote listeners status 3 and ends
            // the run without repairing the database.
            @Override
            public void onStop() {
                Util.makeToast(MemoGWorker.getContext(MemoGWorker.this),
                        MemoGWorker.getContext(MemoGWorker.this).getResources().getString(R.string.memo_toast_stop_restore));
                new NotificationHelper(MemoGWorker.getContext(MemoGWorker.this), Configuration.NOTIFY_NUM).
                        showNotificationGD(MemoGWorker.getContext(MemoGWorker.this), false, R.drawable.noti_icon, GDConfig.GD_RESTORE_STOP);

                notifyCallbacks(MemoGWorker.this, 3L);

                Configuration.GDSTATUS = -1;
                WorkManager.getInstance().cancelAllWorkByTag("tag_memog");
            }
        });

    }

    /**
     * Looks for this account's log by title; without one the restore ends now, keeping the
     * database but fetching no photos.
     */
    private void getGDLogInfo(final String folderId) {
        logger.debug("{} : getGDLogInfo() {}", TAG, folderId);
        DebugLog.d("LOG_" + TAG, "getGDLogInfo() " + folderId);
        // 로그 정보

        GoogleDriveManager.getInstance().getListInFolder(folderId, "title='" + logName + "'", new GD_Interface.IGDGetLists() {

            @Override
            public void onError(String exception) {
                android.os.Message msg = android.os.Message.obtain();
                msg.what = GDConfig.GD_RESTORE_ERROR_2006;
                handler.sendMessage(msg);
            }

            @Override
            public void onReceive(ArrayList<String> fileList) {
                if (fileList == null || fileList.size() == 0) {
                    runDownloadComplete(MemoGWorker.this);
                    return;
                }

                runDownloadImageLog(MemoGWorker.this, folderId, fileList);
            }
        });

    }

    /**
     * Downloads the log into logPath, the folder in which readImageLog then opens logName to find
     * photo ids.
     */
    private void downloadImageLog(final String folderId, ArrayList<String> fileList) {
        logger.debug("{} : downloadImageLog() {}", TAG, folderId);
        DebugLog.d("LOG_" + TAG, "downloadImageLog() " + folderId);
        downloadGDFiles = GoogleDriveManager.getInstance().downloadFiles(fileList, logPath, new GD_Interface.IGDTransfer() {

            @Override
            public void onStart() {
            }

            @Override
            public void onStartOne(int index) {
            }

            @Override
            public void onProgress() {
            }

            @Override
            public void onCompleteOne(int index, String id) {
            }

            @Override
            public void onComplete() {
                runDownloadImageCheck(MemoGWorker.this, folderId);

            }

            // A failed log download does not fail the restore; downloadAllFiles finishes it
            // without photos.
            @Override
            public void onError(String exception) {
                runDownloadAllFiles(MemoGWorker.this, folderId);
            }

            @Override
            public void onStop() {
            }
        });
    }

    /**
     * Lists the folder but does not use the list; a listing failure ends with
     * GD_RESTORE_ERROR_2007 and any answer ends with downloadComplete.
     */
    private void downloadAllFiles(String folderId) {
        logger.debug("{} : downloadAllFiles() {}", TAG, folderId);
        DebugLog.d("LOG_" + TAG, "downloadAllFiles() " + folderId);
        GoogleDriveManager.getInstance().getListInFolder(folderId, null, new GD_Interface.IGDGetLists() {

            @Override
            public void onError(String exception) {
                android.os.Message msg = android.os.Message.obtain();
                msg.what = GDConfig.GD_RESTORE_ERROR_2007;
                handler.sendMessage(msg);
            }

            @Override
            public void onReceive(ArrayList<String> fileList) {
                runDownloadComplete(MemoGWorker.this);
            }
        });
    }

    /**
     * Picks photos to fetch: names in the restored database that are missing from the photo
     * folder, turned into Drive ids through the log. Example: database names a.jpg and b.jpg, only
     * a.jpg on disk, log "b.jpg>X1" gives ["X1"]. Any empty step finishes the restore with no
     * download.
     */
    private void downloadImageCheck(final String folderId) {
        logger.debug("{} : downloadImageCheck() {}", TAG, folderId);
        DebugLog.d("LOG_" + TAG, "downloadImageCheck() " + folderId);
        ArrayList<String> downloadImages = new ArrayList<String>();
        ArrayList<String> imgUrls = null;
        DebugLog.d(TAG + "_manager", "downloadImageCheck_new MemoGManager");
        MemoGManager mgmr = new MemoGManager(getApplicationContext());
        imgUrls = mgmr.selectMemoImage();

        if (imgUrls == null || imgUrls.size() == 0) {
            runDownloadComplete(MemoGWorker.this);
            return;
        }

        ArrayList<String> localCheckImages = localPathImageCheck(imgUrls, false);
        if (localCheckImages == null || localCheckImages.size() == 0) {
            runDownloadComplete(MemoGWorker.this);
            return;
        }

        imgUrls = localCheckImages;

        downloadImages = getImageId(imgUrls);
        if (downloadImages == null || downloadImages.size() == 0) {
            runDownloadComplete(MemoGWorker.this);
            return;
        }

        downloadImage(downloadImages);
    }

    /**
     * Downloads the given ids into the photo folder; completion ends the restore and a failure
     * reports GD_RESTORE_ERROR_2007.
     */
    private void downloadImage(ArrayList<String> downloadImages) {
        logger.debug("{} : downloadImage() ", TAG);
        DebugLog.d("LOG_" + TAG, "downloadImage() ");

        downloadGDFiles = GoogleDriveManager.getInstance().downloadFiles(downloadImages,
                Configuration.getPhotoDir(), new GD_Interface.IGDTransfer() {

                    @Override
                    public void onStart() {
                        DebugLog.d(TAG, "downloadImage onStart");
                    }

                    @Override
                    public void onStartOne(int index) {
                        DebugLog.d(TAG, "downloadImage onStartOne : " + index);
                    }

                    @Override
                    public void onProgress() {
                        DebugLog.d(TAG, "downloadImage onProgress");
                    }

                    @Override
                    public void onCompleteOne(int index, String id) {
                        DebugLog.d(TAG, "downloadImage onCompleteOne : " + index + " : " + id);
                    }

                    @Override
                    public void onComplete() {
                        DebugLog.d(TAG, "downloadImage onComplete");
                        runDownloadComplete(MemoGWorker.this);

                    }

                    @Override
                    public void onError(String exception) {
                        DebugLog.d(TAG, "downloadImage onError : " + exception);
                        android.os.Message msg = android.os.Message.obtain();
                        msg.what = GDConfig.GD_RESTORE_ERROR_2007;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onStop() {
                        DebugLog.d(TAG, "downloadImage onStop");
                        Util.makeToast(MemoGWorker.getContext(MemoGWorker.this),
                                MemoGWorker.getContext(MemoGWorker.this).getResources().getString(R.string.memo_toast_stop_restore));
                        new NotificationHelper(MemoGWorker.getContext(MemoGWorker.this), Configuration.NOTIFY_NUM).
                                showNotificationGD(MemoGWorker.getContext(MemoGWorker.this), false, R.drawable.noti_icon, GDConfig.GD_RESTORE_STOP);

                        notifyCallbacks(MemoGWorker.this, 3L);

                        Configuration.GDSTATUS = -1;
                        WorkManager.getInstance().cancelAllWorkByTag("tag_memog");

                    }
                });

    }

    /**
     * Ends every successful restore path: resets locked memos when KEY_PASS_ENABLE allows, shows
     * the completion notice, informs the local backup listener, clears the running state and
     * cancels the tagged work.
     */
    private void downloadComplete() {
        logger.debug("{} : downloadComplete() ", TAG);
        DebugLog.d("LOG_" + TAG, "downloadComplete() ");

        int isEnable = PreferenceManager
                .getIntegerValue(
                        mContext,
                        "KEY_PASS_ENABLE",
                        0);
        // With KEY_PASS_ENABLE at 0, the default, initLockedMemo runs once more after the call
        // made by resetDB.
        if (isEnable == 0) {
            DebugLog.d(TAG + "_manager", "downloadComplete_new MemoGManager");
            MemoGManager md = new MemoGManager(mContext);
            md.initLockedMemo();

        }

        // 노티 교체
        new NotificationHelper(mContext, Configuration.NOTIFY_NUM).
                showNotificationGD(mContext, true, R.drawable.noti_icon, GDConfig.GD_RESTORE_COMPLETE);

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int type = Backup.GOOGLE_RESTORE; // 복구

                LocalBackupListener.INSTANCE.localBackupEvent(false, type);

            }
        }, 0);

        PreferenceManager
                .setStringValue(
                        mContext,
                        "KEY_GDRIVE_STATUS", "");

        Configuration.GDSTATUS = -1;
        WorkManager.getInstance().cancelAllWorkByTag("tag_memog");

        // An ACTION_APPWIDGET_UPDATE broadcast asks app widgets to refresh so they show the
        // restored memos.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mContext.sendBroadcast(intent);
    }

    // ---------------------------------------------------------------------------

    // 데이터베이스 추가 관련 처리
    private void addColumn(String db, String column) {
        // Adds an INTEGER column to the notes table of the restored file; if the column already
        // exists SQLite throws, the error is only logged, and so this can run on every restore.
        SQLiteDatabase mDB = null;
        try {
            //기존의 DB와 연동한다.
            mDB = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READWRITE);
            // On Android P and later write-ahead logging is switched off for this connection
            // before the schema change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mDB.disableWriteAheadLogging();
            }
            mDB.execSQL( "ALTER TABLE notes ADD " + column + " INTEGER ");
            DebugLog.d(TAG, "addColumn 1 ");

        } catch (Exception e){
            DebugLog.d(TAG, "addColumn 2 : " + e.getMessage());
        } finally {
            // The finally block closes the database on every outcome; after a failed open mDB is
            // still null and nothing is closed.
            DebugLog.d(TAG, "addColumn 3 : " + mDB);
            if (mDB != null) {
                mDB.close();
            }
        }
    }

    /**
     * Runs on the restored database: initLockedMemo first, then resetMemo deletes empty memos and
     * repairs fields of the others.
     */
    private void resetDB() {
        DebugLog.d(TAG + "_manager", "resetDB_new MemoGManager");
        MemoGManager mgmr = new MemoGManager(mContext);
        resetLocked(mgmr);
        resetMemo(mgmr);
    }

    private void resetLocked(MemoGManager mgmr) {
        mgmr.initLockedMemo();
    }

    private void resetMemo(MemoGManager mgmr) {
        DebugLog.d(TAG + "_manager", "mgmr 46 ");
        // Memos are queried in the order of KEY_SORT_LIST, default 2; each memo is handled on its
        // own, so the order only decides which is visited first.
        ArrayList<MemoG> memos = mgmr.queryMemos(Util.getSortOrder(PreferenceManager.getIntegerValue(mContext, "KEY_SORT_LIST", 2)), null, null);


        if(memos == null || memos.size() == 0) {
            return;
        }

        for (int i = memos.size() - 1; i >= 0 ; i--) {
            MemoG memo = memos.get(i);
            // Memos with no text and no image are deleted and skip the repairs below.
            if (checkDeleteMemo(memo.getBody(), memo.getImageName())) {
                DebugLog.d(TAG + "_manager", "mgmr 47 ");
                mgmr.deleteMemo(memo);
                continue;
            }

            long readtime = memo.getReadTime();
            String createTime = String.valueOf(memo.getCreatedTime());

            MemoG updateMemo = new MemoG();
            updateMemo.setId(memo.getId());
            // A body with the "checkoff" input tag and a group below 11 moves to category 7.
            // Example: group "3" becomes "7"; group "12" stays.
            if (memo.getBody().contains("<input type='checkoff'>") &&
                    Integer.valueOf(memo.getGroup()) < 11) {
                int group = 7;
                updateMemo.updateCategory(String.valueOf(group));
                mgmr.updateMemo("category", updateMemo);
            }

            // Time repair when readtime is 0 or -1 or the creation time has fewer than 13 digits:
            // only read missing sets read to created; only created short sets created to modified;
            // both set both to modified. Example: readtime 0, created 12345 gives both the
            // modified time. Update failures are ignored per memo.
            if (readtime == 0 || readtime == -1 || createTime.length() < 13) {
                if ((readtime == 0 || readtime == -1) && (createTime.length() >= 13)) {
                    try {
                        updateMemo.setId(memo.getId());
                        updateMemo.updateReadTime(memo.getCreatedTime());
                        mgmr.updateMemo("read", updateMemo);

                    } catch (Exception e1) {
                    }
                } else if (readtime != 0 && readtime != -1 && createTime.length() < 13) {
                    try {
                        updateMemo.setId(memo.getId());
                        updateMemo.updateCreatedTime(memo.getModifiedTime());
                        mgmr.updateMemo("created", updateMemo);

                    } catch (Exception e1) {
                    }
                } else {
                    try {
                        updateMemo.setId(memo.getId());
                        updateMemo.updateCreatedTime(memo.getModifiedTime());
                        updateMemo.updateReadTime(memo.getModifiedTime());
                        mgmr.updateMemoDatas(updateMemo);

                    } catch (Exception e1) {
                    }
                }
            }
        }
    }

    /**
     * True only when the body is empty after removing spaces, newlines and "<br>" and the image
     * name is empty; body " <br>\n" with image "" gives true.
     */
    private boolean checkDeleteMemo(String body, String imageName) {

        String str = body;

        str = str.replace(" ", "");
        str = str.replace("\n", "");
        str = str.replace("<br>", "");

        boolean isDeleteCheck = false;
        if ((str.isEmpty()) && (imageName.isEmpty()))
            isDeleteCheck = true;

        return isDeleteCheck;
    }

    /**
     * Rewrites KEY_GROUP_INFO with the groups that no tag matches, as "name,id,select" entries
     * joined by '|'. Example: groups "A,-1,1" and "B,4,0" with no tags store "A,-1,1|B,4,0".
     */
    private void checkTaglist() {
        ArrayList<GroupInfo> groupList = getGrouplist();
        // Nothing is written when no groups parse, so the preference keeps its old value.
        if (groupList.size() == 0) {
            return;
        }

        DebugLog.d(TAG + "_manager", "checkTaglist_new TagsManager");
        TagsManager tagsManager = new TagsManager(mContext);
        ArrayList<Tags> tags = tagsManager.selectTag("modified");

        ArrayList<GroupInfo> listEmptyGroup = new ArrayList<GroupInfo>();

        for (int i = 0; i < groupList.size(); i++) {
            boolean isEmpty = true;

            for (int j = 0; j < tags.size(); j++) {
                // A group is dropped once some tag satisfies both the id and the name condition;
                // otherwise it is kept.
                if (groupList.get(i).groupId == tags.get(j).getId() &&
                        groupList.get(i).group_name == tags.get(j).getName()) {
                    isEmpty = false;
                    break;
                }
            }
            if (isEmpty) {
                listEmptyGroup.add(groupList.get(i));
            }
        }

        String newGroupInfo = "";
        for (int i = 0; i < listEmptyGroup.size(); i++) {
            GroupInfo groupItem = listEmptyGroup.get(i);

            // isSelect is written as "1" or "0", the form settingCategory reads back.
            String select = "0";
            if (groupItem.isSelect) {
                select = "1";
            }
            if (i == 0) {
                newGroupInfo = groupItem.group_name + "," + groupItem.groupId + "," + select;
            } else {
                newGroupInfo += "|" + groupItem.group_name + "," + groupItem.groupId + "," + select;
            }
        }
        logger.debug(TAG + "checkTaglist()");
        DebugLog.d("LOG_" + TAG, "checkTaglist()");
        PreferenceManager.setStringValue(mContext, "KEY_GROUP_INFO", newGroupInfo);
    }

    /**
     * Example: ["b.jpg"] gives [dbPath, photoDir/b.jpg]; the database always comes first.
     */
    private ArrayList<String> defineUploadPath(String dbPath, ArrayList<String> photoList) {
        logger.debug("{} : defineUploadPath() ", TAG);
        DebugLog.d("LOG_" + TAG, "defineUploadPath() ");
        ArrayList<String> result = new ArrayList<String>();
        result.add(dbPath);
        for (int i = 0; i < photoList.size(); i++) {
            result.add(Configuration.getPhotoDir() + File.separator + photoList.get(i));
        }
        return result;
    }

    /**
     * Empties the in-memory map and truncates the log file if it exists; a missing file stays
     * missing. Always returns true, even when writing fails.
     */
    public boolean resetImageLog(String path) {
        logger.debug("{} : resetImageLog() ", TAG);
        DebugLog.d(TAG, "resetImageLog() ");
        if (logImglistMap == null) {
            logImglistMap = new HashMap<String, String>();
        }
        logImglistMap.clear();

        String accountName = PreferenceManager.getStringValue(mContext,
                "ACCOUNT_MAIL", "");
        accountName = accountName.replace(".", "");

        File log = new File(path);
        if (!log.exists()) {
            return true;
        }

        try {
            FileWriter fw = new FileWriter(log, false);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("");
            bw.close();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Appends one line; when the file is absent Util.createGDLog is called first with the
     * dot-stripped account. Always returns true and write errors are swallowed, so a lost line
     * lets that photo be uploaded again by a later backup.
     */
    public boolean writeImageLog(String path, String imgString) {
        logger.debug("{} : writeImageLog() ", TAG);
        DebugLog.d(TAG, "writeImageLog() ");
        String accountName =  PreferenceManager.getStringValue(mContext,
                "ACCOUNT_MAIL", "");
        accountName = accountName.replace(".", "");

        File log = new File(path);
        if (!log.exists()) {
            Util.createGDLog(mContext, accountName);
        }
        try {
            FileWriter fw = new FileWriter(log, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(imgString);
            bw.newLine();
            bw.close();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Returns the names not found in the log; with a missing or empty log every name is returned
     * unchanged.
     */
    private ArrayList<String> logImageCheck(ArrayList<String> imgUrls) {
        logger.debug("{} : logImageCheck() ", TAG);
        DebugLog.d("LOG_" + TAG, "logImageCheck() ");
        ArrayList<String> results = new ArrayList<String>();

        readImageLog(logPath + File.separator + logName);

        if (logImglistMap == null || logImglistMap.size() == 0) {
            return imgUrls;
        }

        for (int i = 0; i < imgUrls.size(); i++) {
            String imgName = imgUrls.get(i);
            if (!logImglistMap.containsKey(imgName)) {
                results.add(imgName);
            }
        }

        return results;
    }

    /**
     * Each entry is cut at its first ';' to get the file name, which is looked up in the photo
     * folder: isContain true keeps files that exist, for upload, false keeps missing ones, for
     * download. Example: "a.jpg;2" with a.jpg present gives ["a.jpg"] for true and [] for false.
     */
    private ArrayList<String> localPathImageCheck(ArrayList<String> imgUrls, boolean isContain) {
        logger.debug("{} : localPathImageCheck() : {}", TAG, isContain);
        DebugLog.d("LOG_" + TAG, "localPathImageCheck() : " + isContain);
        ArrayList<String> results = new ArrayList<String>();

        for (int i = 0; i < imgUrls.size(); i++) {
            String imgName = imgUrls.get(i).split(";")[0];
            File orgFile = new File(Configuration.getPhotoDir() + File.separator + String.valueOf(imgName));
            if (orgFile.exists()) {
                if (isContain) {
                    results.add(imgName);
                }
            } else {
                if (!isContain) {
                    results.add(imgName);
                }
            }
        }
        logger.debug("{} : localPathImageCheck() ", TAG);
        DebugLog.d("LOG_" + TAG, "localPathImageCheck() ");
        return results;
    }
    /**
     * Reloads logImglistMap from the file, one "name>id" pair per line. A missing file leaves the
     * map empty; a line without '>' throws and stops reading there, keeping earlier lines; a
     * repeated name keeps its last id.
     */
    private void readImageLog(String logPath) {
        logger.debug("{} : readImageLog() ", TAG);
        DebugLog.d(TAG, "readImageLog() ");
        BufferedReader reader = null;
        try {
            if (logImglistMap == null) {
                logImglistMap = new HashMap<String, String>();
            }
            logImglistMap.clear();

            File file = new File(logPath);
            FileInputStream fis = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fis));
            String str = "";

            while (null != (str = reader.readLine())) {
                String keyValue[] = str.split(">");
                logImglistMap.put(keyValue[0], keyValue[1]);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Maps each name to its Drive id through the log; names not in the log are skipped, and null
     * means the log was missing or empty.
     */
    private ArrayList<String> getImageId(ArrayList<String> imgUrls) {
        logger.debug("{} : getImageId() ", TAG);
        DebugLog.d("LOG_" + TAG, "getImageId() ");
        ArrayList<String> results = new ArrayList<String>();

        readImageLog(logPath + File.separator + logName);

        if (logImglistMap == null || logImglistMap.size() == 0) {
            return null;
        }

        for (int i = 0; i < imgUrls.size(); i++) {
            String imgName = imgUrls.get(i);
            if (logImglistMap.containsKey(imgName)) {
                String key = logImglistMap.get(imgName);
                results.add(key);
            }
        }

        return results;
    }

    /**
     * Common error path reached from the handler and from dispatchGDError; it needs GDSTATUS still
     * set to the run type, which it resets only at the end.
     */
    private void showGDErrorNotification(int errorStatus) {
        logger.debug("{} : showGDErrorNotification() {}", TAG, errorStatus);
        DebugLog.d(TAG, "showGDErrorNotification() " + errorStatus);
        // Only a backup records the failure time and message under the account key; restore errors
        // leave that entry as it was.
        if (Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP) {
            String account = PreferenceManager.getStringValue(mContext,
                    "ACCOUNT_MAIL", "");
            PreferenceManager.setStringValue(mContext, account,
                    String.valueOf(System.currentTimeMillis()) +
                            ";" + mContext.getResources().getString(R.string.memo_backup_error));
        }

        PreferenceManager.setStringValue(mContext, "KEY_GDRIVE_STATUS", "");

        // Without a network the given code is replaced: backup shows GD_BACKUP_NETWORK_ERROR and
        // restore shows GD_RESTORE_ERROR_2007.
        if (!Util.checkNetwork(mContext)) {
            if (Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP) {
                errorStatus = GDConfig.GD_BACKUP_NETWORK_ERROR; // 네크워크 오류
            } else {
                errorStatus = GDConfig.GD_RESTORE_ERROR_2007;
            }
        }

        new NotificationHelper(mContext, Configuration.NOTIFY_NUM).
                showNotificationGD(mContext, true, R.drawable.noti_error_icon, errorStatus);

        // When the app is not in front the code is saved in KEY_GD_ERROR; otherwise ErrorWatcher
        // gets it now and any exception it throws is ignored.
        if (!QuickMemoUtil.getInstance(mContext).isTopMemoG()) {
            PreferenceManager.setStringValue(mContext, "KEY_GD_ERROR", String.valueOf(errorStatus));
        } else {
            try {
                ErrorWatcher.INSTANCE.generateEventError(errorStatus);
            } catch (Exception e) {

            }
        }

        Configuration.GDSTATUS = -1;
        try {
            WorkManager.getInstance().cancelAllWorkByTag("tag_memog");
        } catch (Exception e) {

        }
    }
    //--------------------------글로벌 변수 관련 처리-----------------------------

    public static Context getContext(MemoGWorker memog){
        // The static accessors let anonymous listeners read and change this worker's fields by
        // passing the worker in.
        return memog.mContext;
    }
    public static String getLogName(MemoGWorker memog){
        return memog.logName;
    }
    public static String getLogPath(MemoGWorker memog){
        return memog.logPath;
    }
    public static String getDbPath(MemoGWorker memog){
        return memog.dbPath;
    }
    public static String getTag(MemoGWorker memog){
        return memog.TAG;
    }
    public static boolean getExistFolder(MemoGWorker memog){
        return memog.isExistFolder;
    }
    public static boolean setExistFolder(MemoGWorker memog,boolean change){
        memog.isExistFolder = change;
        return change;
    }
    public static boolean getUploadDB(MemoGWorker memog){
        return memog.isUploadDB;
    }
    /**
     * Returns the value it has just stored.
     */
    public static boolean setUploadDB(MemoGWorker memog,boolean change){
        memog.isUploadDB = change;
        return change;
    }
    /**
     * Returned as a raw AsyncTask; the upload listeners only call cancel on it.
     */
    public static AsyncTask getUploadGDFiles(MemoGWorker memog) {
        return memog.uploadGDFiles;
    }
    //---------------------------------------------------------------------

    //-----------------------default method ------------------------------
    public static void runAddColumn(MemoGWorker memog,String dbPath, String logName) {
        // The run* wrappers forward to the private steps so a callback can start the next one;
        // runAddColumn passes its third argument on as the column name.
        memog.addColumn(dbPath, logName);
    }
    public static void runGetFileListInFolder(MemoGWorker memog,String folderId) {
        memog.getFileListInFolder(folderId);
    }
    public static void runGetGDDBInfo(MemoGWorker memog,String folderId) {
        memog.getGDDBInfo(folderId);
    }
    public static void runGetGDLogInfo(MemoGWorker memog,String folderId) {
        memog.getGDLogInfo(folderId);
    }
    public static void runDownloadDBFile(MemoGWorker memog,String folderId, ArrayList dbPath) {
        memog.downloadDBFile(folderId,dbPath);
    }
    public static void runDownloadImageLog(MemoGWorker memog,String folderId, ArrayList logName) {
        memog.downloadImageLog(folderId,logName);
    }
    public static void runDownloadComplete(MemoGWorker memog) {
        memog.downloadComplete();
    }
    public static void runCreateFolderInRoot(MemoGWorker memog) {
        memog.createFolderInRoot();
    }
    public static void runResetDB(MemoGWorker memog) {
        memog.resetDB();
    }
    public static void runCheckTaglist(MemoGWorker memog) {
        memog.checkTaglist();
    }
    public static void runDownloadImageCheck(MemoGWorker memog,String folderId) {
        memog.downloadImageCheck(folderId);
    }
    public static void runDownloadAllFiles(MemoGWorker memog,String folderId) {
        memog.downloadAllFiles(folderId);
    }
    public static void runUploadImageCheck(MemoGWorker memog,String folderId) {
        memog.uploadImageCheck(folderId);
    }
    public static void runUploadImageLog(MemoGWorker memog,String folderId) {
        memog.uploadImageLog(folderId);
    }
    //----------------------------------------------------------------

    //-----------------callback-----------------------------
    private void callback(long status) {
        logger.debug("{} : callback() {}", TAG, status);
        DebugLog.d(TAG, "callback() " + status);
        // beginBroadcast must be paired with finishBroadcast; a RemoteException from one listener
        // is printed and the remaining listeners still get the status.
        int count = callbackList.beginBroadcast();
        for (int i = 0; i < count ; i++) {
            try {
                callbackList.getBroadcastItem(i).valueChanged(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbackList.finishBroadcast();
    }
    public static void notifyCallbacks(MemoGWorker worker, long status){
        worker.callback(status);
    }

    private void moveCurrentScreen() {
        logger.debug("{} moveCurrentScreen()", TAG);
        DebugLog.d("LOG_" + TAG, "moveCurrentScreen()");

        Intent i = mContext
                .getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context;
        // CLEAR_TOP with SINGLE_TOP brings back an existing instance instead of stacking a new
        // one.
        i
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(i);
    }
    private ArrayList<GroupInfo> getGrouplist() {
        String grouplist = PreferenceManager.getStringValue(mContext, "KEY_GROUP_INFO", "");

        // 그룹 정보 설정
        if(grouplist == null || (grouplist.isEmpty()))
            grouplist = Util.getDefaultInfo(mContext);

        // A string that fails to parse, such as a non-numeric id, is replaced by
        // Util.getDefaultInfo.
        try {
            return settingCategory(grouplist);
        } catch(Exception e) {
            return settingCategory(Util.getDefaultInfo(mContext));
        }
    }

    // 카테고리 설정
    private ArrayList<GroupInfo> settingCategory(String category) {
        // Parses "name,id,select" entries joined by '|'; a string without any '|' gives an empty
        // list.
        ArrayList<GroupInfo> groupList = new ArrayList<GroupInfo>();

        HashMap<String, Long> deleteTagsID = new HashMap<String, Long>();
        String initTag = mContext.getResources().getString(R.string.category_all);
        // The seven built-in category labels are the only names accepted with id -1, each one only
        // once because it is removed from the map when first used.
        deleteTagsID.put(initTag, (long) -1);
        initTag = mContext.getResources().getString(R.string.category_text);
        deleteTagsID.put(initTag, (long) -1);
        initTag = mContext.getResources().getString(R.string.category_photo);
        deleteTagsID.put(initTag, (long) -1);
        initTag = mContext.getResources().getString(R.string.category_checklist);
        deleteTagsID.put(initTag, (long) -1);
        initTag = mContext.getResources().getString(R.string.category_check_remain_list);
        deleteTagsID.put(initTag, (long) -1);
        initTag = mContext.getResources().getString(R.string.category_important);
        deleteTagsID.put(initTag, (long) -1);
        initTag = mContext.getResources().getString(R.string.category_secret);
        deleteTagsID.put(initTag, (long) -1);

        logger.debug("{}settingCategory()", TAG);
        DebugLog.d("LOG_"+TAG, "settingCategory()");
        int count = 0;
        if ((category != null) && (category.contains("|"))) {
            String[] tempCategory = category.split("\\|");
            for (int j = 0; j < tempCategory.length; j++) {

                String[] details = tempCategory[j].split("\\,");
                GroupInfo info = new GroupInfo();
                info.group_name = details[0];
                info.groupId = Long.valueOf(details[1]);
                // Any select value other than "0" counts as selected; selected entries get
                // positions 0, 1, 2 in input order, even when the entry is dropped below.
                info.isSelect = !(details[2].equals("0"));
                if (info.isSelect) {
                    info.position = count;
                    count++;
                }

                // Example: "A,-1,1|W,5,0|A,-1,1" with A a built-in label gives A at position 0 and
                // W; the second A is dropped but still used up position 1.
                if (info.groupId == -1) {
                    if (deleteTagsID.containsKey(info.group_name)) {
                        deleteTagsID.remove(info.group_name);
                        groupList.add(info);
                    }
                } else {
                    groupList.add(info);
                }
            }
        }
        return groupList;
    }
    //------------------------------

}
