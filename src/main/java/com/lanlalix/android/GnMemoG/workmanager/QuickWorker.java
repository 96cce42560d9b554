package com.lanlalix.android.GnMemoG.workmanager;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.quickMemo.CaptureObserver;
import com.lanlalix.android.GnMemoG.quickMemo.ClipboardListener;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.UUID;

public class QuickWorker extends Worker {
    private Context mContext = null;
    private UUID mUuid;
    public boolean mIsRunning = false;
    public CaptureObserver mObserver = null;
    public ClipboardManager mClipmg = null;
    public ClipboardListener mClipboardListener = null;
    private static CaptureObserver sObserver = null;
    private static ClipboardListener sClipboardListener = null;
    private String mAction;
    public final String SERVICE_START = "com.lanlalix.android.GnMemoG.quick.service.start";
    public final String SERVICE_STOP = "com.lanlalix.android.GnMemoG.quick.service.stop";
    public final String SEARVICE_MODIFY = "com.lanlalix.android.GnMemoG.quick.service.modify";
    public final String SERVICE_MONITOR_START = "com.lanlalix.android.GnMemoG.quick.service.monitor";
    public final String TAG = QuickWorker.class.getSimpleName();

    public QuickWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;

        Data data = workerParams.getInputData();
        mUuid = workerParams.getId();
        mAction = data.getString("action");
        DebugLog.d(TAG,"QuickWorker : " + mUuid);
    }
    public static Context getContext(QuickWorker worker){return worker.mContext;}

    @NonNull
    @Override
    public Result doWork() {
        mIsRunning = true;
        // 백그라운드로 수행
        if(mAction.equals(SERVICE_STOP)){
            registerServiceMonitorAlarm(false);
        }else if(mAction.equals(SERVICE_START)){
            String pp = getpath();
            if(pp == null || pp.isEmpty()) pp = getScreenShotFolderPath(Configuration.getExternalStorageDirectory(mContext));
            else pp = getpath();
            mObserver = new CaptureObserver(mContext, pp);
            mClipmg = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            mClipboardListener = new ClipboardListener(mContext, mClipmg);
            registerServiceMonitorAlarm(true);
        }else if(mAction.equals(SEARVICE_MODIFY)){
            registerServiceMonitorAlarm(true);
        }
        return Result.success();
    }

    private void doSomething(int type) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                NotificationHelper mNotificationHelper = new NotificationHelper(getContext(QuickWorker.this), Configuration.NOTI_QUICK_MEMO);
                if(type == 0){
                    mNotificationHelper.showQuickMemo(false);
                }else if(type == 1){
                    mNotificationHelper.cancelNotification();
                }

            }
        }, 0);
    }

    public void registerServiceMonitorAlarm(boolean enable) {
        DebugLog.d("quickService", "Quick Memo moniter enable :: " + enable);
        setQuickCaptureMemo();
        setQuickClipboardMemo();

        boolean quick = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_QUICK_MEMO");
        if (quick){
            // only when no drive sync and no backup is in progress
            if(Configuration.GDSTATUS == -1 && Backup.CUR_TYPE == -1){
                doSomething(0);
            }
        }else{
            doSomething(1);
        }

        if (!enable) {
            WorkManager.getInstance().cancelAllWorkByTag("tag_quick");
        }
    }

    private void setQuickCaptureMemo() {
        boolean quickCapture = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_QUICK_CAPTURE");
        boolean quickCaptureInit = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_QUICK_CAPTURE_INIT");
        if(mObserver==null) {
            String pp = getpath();
            if(pp == null || pp.isEmpty()) pp = getScreenShotFolderPath(Configuration.getExternalStorageDirectory(mContext));
            else pp = getpath();
            mObserver = new CaptureObserver(mContext, pp);
        }
        if (quickCapture && (!quickCaptureInit || sObserver == null)) {
            mObserver.start();
            sObserver = mObserver;
            PreferenceManager.setBooleanValue(mContext, "KEY_QUICK_CAPTURE_INIT", true);
        }else if(!quickCapture){
            if(sObserver != null) mObserver = sObserver;
            mObserver.stop();
            sObserver = null;
            PreferenceManager.setBooleanValue(mContext, "KEY_QUICK_CAPTURE_INIT", false);
        }
    }

    private void setQuickClipboardMemo() {
        boolean quickClipboard = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_QUICK_CLIPBOARD");
        boolean quickClipboardInit = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_QUICK_CLIPBOARD_INIT");
        if(mClipmg==null) {
            mClipmg = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if(mClipboardListener ==null){
            mClipboardListener = new ClipboardListener(mContext, mClipmg);
        }
        if (quickClipboard && (!quickClipboardInit || sClipboardListener == null)) {
            mClipmg.addPrimaryClipChangedListener(mClipboardListener);
            sClipboardListener = mClipboardListener;
            PreferenceManager.setBooleanValue(mContext, "KEY_QUICK_CLIPBOARD_INIT", true);
        }else if(!quickClipboard){
            if(sClipboardListener != null) mClipboardListener = sClipboardListener;
            mClipmg.removePrimaryClipChangedListener(mClipboardListener);
            sClipboardListener = null;
            PreferenceManager.setBooleanValue(mContext, "KEY_QUICK_CLIPBOARD_INIT", false);
        }
    }

    public File[] getFolderList(File parentFolder) {
        if(parentFolder == null) parentFolder = Configuration.getExternalStorageDirectory(mContext);
        FileFilter directoryFilter = new FileFilter() {
            public boolean accept(File file) {
                return file.isDirectory();
            }
        };
        return parentFolder.listFiles(directoryFilter) ;
    }

    public File[] getFolderScreenShotList(File parentFolder) {
        if(parentFolder == null) parentFolder = Configuration.getExternalStorageDirectory(mContext);
        FilenameFilter directoryFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.equals("Screenshots");
            }
        };
        return parentFolder.listFiles(directoryFilter) ;
    }

    /**
     * Scan screenshot folder, up to two levels below the given folder.
     *
     * @return path of the screenshot folder, or an empty string if none was found.
     */
    public String getScreenShotFolderPath(File rootf) {
        String path = "";
        File[] sshotf = getFolderScreenShotList(rootf);
        if(sshotf != null && sshotf.length > 0){
            path = sshotf[0].getAbsolutePath() + File.separator;
            savePath(path);
            return path;
        }
        File[] rf = getFolderList(rootf);
        if(rf != null && rf.length > 0){
            for(File f : rf){
                sshotf = getFolderScreenShotList(f);
                if(sshotf != null && sshotf.length > 0){
                    path = sshotf[0].getAbsolutePath() + File.separator;
                    savePath(path);
                    return path;
                }
                File[] iro = getFolderList(f);
                if(iro != null && iro.length > 0){
                    for(File i : iro){
                        sshotf = getFolderScreenShotList(i);
                        if(sshotf != null && sshotf.length > 0){
                            path = sshotf[0].getAbsolutePath() + File.separator;
                            savePath(path);
                            return path;
                        }
                    }
                }
            }
        }else{
            savePath("");
        }

        return path;
    }

    public void savePath(String p){
        PreferenceManager.setStringValue(mContext, "KEY_SCREENSHOT_PATH", p);
    }

    public String getpath(){
        return PreferenceManager.getStringValue(mContext, "KEY_SCREENSHOT_PATH", "");
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
