/*
 * Runs as a started service that switches screenshot watching and clipboard watching on or off
 * from stored preferences and shows or cancels the quick memo notification. onStartCommand
 * dispatches on the intent action: START rebuilds the observer, clipboard manager, notification
 * helper and listener and then applies settings, MODIFY only reapplies settings, and STOP
 * reapplies settings and then stops the service. The KEY_QUICK_CAPTURE_INIT and
 * KEY_QUICK_CLIPBOARD_INIT preferences record whether each watcher has been started, so repeated
 * applies do not start it twice; onCreate and stopQuickMemo clear them. The screenshot folder path
 * is cached under KEY_SCREENSHOT_PATH and searched for on external storage when that preference is
 * empty.
 */
package com.lanlalix.android.GnMemoG.service;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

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
import java.util.ArrayList;

public class QuickMemoService extends Service {

    private final String TAG = QuickMemoService.class.getSimpleName();
    /**
     * Actions compared in onStartCommand; an intent with any other action, or with none, only sets
     * isRunning.
     */
    public final String SERVICE_START = "com.lanlalix.android.GnMemoG.quick.service.start";
    public final String SERVICE_STOP = "com.lanlalix.android.GnMemoG.quick.service.stop";
    public final String SEARVICE_MODIFY = "com.lanlalix.android.GnMemoG.quick.service.modify";
    public final String SERVICE_MONITOR_START = "com.lanlalix.android.GnMemoG.quick.service.monitor";

    /**
     * Set true on every onStartCommand and false in onDestroy.
     */
    public boolean isRunning = false;

    private Context mContext;

    /**
     * Built lazily by setQuickCaptureMemo or replaced on SERVICE_START; stopQuickMemo stops the
     * old one before any replacement.
     */
    public CaptureObserver observer = null;
    public ClipboardManager clipmg = null;
    public NotificationHelper helper = null;
    public ClipboardListener clipboardListener = null;
    public ArrayList<CaptureObserver> mObserverList = new ArrayList<>();

    /**
     * Starts or stops the screenshot observer to match KEY_QUICK_CAPTURE, creating it first if
     * needed. Cases: capture on with INIT false starts it and sets INIT; capture on with INIT true
     * does nothing, since it is already started; capture off always stops it and clears INIT.
     */
    private void setQuickCaptureMemo() {
        boolean isQuickCapture = PreferenceManager.getBooleanDefaultFalseValue(this, "KEY_QUICK_CAPTURE");
        boolean isQuickCaptureInit = PreferenceManager.getBooleanDefaultFalseValue(this, "KEY_QUICK_CAPTURE_INIT");

        if(observer == null)
        {
            // The cached folder is used first; when none is stored, the external storage tree is
            // searched, and the search also stores any folder it finds.
            String folderPath = getpath();
            if(folderPath == null || folderPath.isEmpty())
            {
                folderPath = getScreenShotFolderPath(Configuration.getExternalStorageDirectory(mContext));
            }
            observer = new CaptureObserver(this, folderPath);
        }

        if(isQuickCapture && !isQuickCaptureInit) {
            observer.start();
            PreferenceManager.setBooleanValue(this, "KEY_QUICK_CAPTURE_INIT", true);
        }
        else if(!isQuickCapture){
            observer.stop();
            PreferenceManager.setBooleanValue(this, "KEY_QUICK_CAPTURE_INIT", false);
        }

        DebugLog.d("quickService", "Quick Memo setQuickCaptureMemo : " + isQuickCapture +" // isQuickCaptureInit : "+isQuickCaptureInit);

    };

    /**
     * Adds or removes the clipboard listener to match KEY_QUICK_CLIPBOARD, using the same
     * INIT-flag cases as setQuickCaptureMemo, so the listener is added once per on period and the
     * remove call runs whenever the setting is off.
     */
    private void setQuickClipboardMemo() {
        boolean isQuickClipboard = PreferenceManager.getBooleanDefaultFalseValue(this, "KEY_QUICK_CLIPBOARD");
        boolean isQuickClipboardInit = PreferenceManager.getBooleanDefaultFalseValue(this, "KEY_QUICK_CLIPBOARD_INIT");

        if(clipmg == null) {
            clipmg = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }

        // Reusing the same listener object lets the later remove call find the instance that was
        // added.
        if(clipboardListener == null) {
            clipboardListener = new ClipboardListener(this, clipmg);

        }


        if(isQuickClipboard && !isQuickClipboardInit) {
            clipmg.addPrimaryClipChangedListener(clipboardListener);
            PreferenceManager.setBooleanValue(this, "KEY_QUICK_CLIPBOARD_INIT", true);
        }
        else if(!isQuickClipboard){
            clipmg.removePrimaryClipChangedListener(clipboardListener);
            PreferenceManager.setBooleanValue(this, "KEY_QUICK_CLIPBOARD_INIT", false);
        }


    };


    /**
     * Returns the immediate subdirectories of path, or of the external storage directory when path
     * is null; listFiles gives null if the path is not a readable directory, so callers check for
     * null.
     */
    public File[] getFolderList(File path)
    {
        if(path == null)
        {
            path = Configuration.getExternalStorageDirectory(mContext);
        }

        File[] folderlist = path.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });

        return folderlist;
    }

    /**
     * Returns entries directly under path whose name is exactly "Screenshots" (case-sensitive,
     * plain files included), or null as listFiles does.
     */
    public File[] getFolderScreenShotList(File path)
    {
        if(path == null)
        {
            path = Configuration.getExternalStorageDirectory(mContext);
        }

        File[] folderlist = path.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return (name.equals("Screenshots"));
            }
        });

        return folderlist;
    }

    /**
     * Searches up to three levels for a Screenshots entry: path/Screenshots first, then for each
     * subdirectory X either X/Screenshots or, failing that, X/Y/Screenshots for each Y in X,
     * stopping at the first hit in listFiles order. A hit is saved and returned with a trailing
     * separator, e.g. /sdcard/Pictures/Screenshots/ when only the second level matches.
     */
    public String getScreenShotFolderPath(File path)
    {
        File[] folderlist = getFolderScreenShotList(path);
        if(folderlist != null && folderlist.length > 0)
        {
            String folderlistpath = folderlist[0].getAbsolutePath() + File.separator;
            savePath(folderlistpath);
            return folderlistpath;
        }

        folderlist = getFolderList(path);

        if(folderlist != null && folderlist.length > 0) {
            for(File f : folderlist)
            {
                File[] subfolderlist = getFolderScreenShotList(f);
                if(subfolderlist != null && subfolderlist.length > 0)
                {
                    String folderlistpath = subfolderlist[0].getAbsolutePath() + File.separator;
                    savePath(folderlistpath);
                    return folderlistpath;
                }
                else
                {
                    File[] threefolderlist = getFolderList(f);
                    if(threefolderlist != null && threefolderlist.length > 0)
                    {
                        for(File ff : threefolderlist)
                        {
                            File[] lastfolderlist = getFolderScreenShotList(ff);
                            if(lastfolderlist != null && lastfolderlist.length > 0)
                            {
                                String folderlistpath = lastfolderlist[0].getAbsolutePath() + File.separator;
                                savePath(folderlistpath);
                                return folderlistpath;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // An empty path is saved only when path has no subdirectories at all.
            savePath("");
        }

        // With no match an empty string is returned; callers search only when the stored path is
        // empty, so the preference stays empty either way.
        return "";
    }

    public String getpath()
    {
        String path = PreferenceManager.getStringValue(this, "KEY_SCREENSHOT_PATH","");
        return path;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG,"QuickMemoService onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for the Configuration.getExternalStorageDirectory lookups in the folder search.
        mContext = this;
        // A new service instance has nothing started yet, so the stored INIT flags are cleared.
        PreferenceManager.setBooleanValue(this, "KEY_QUICK_CAPTURE_INIT", false);
        PreferenceManager.setBooleanValue(this, "KEY_QUICK_CLIPBOARD_INIT", false);
        DebugLog.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        DebugLog.d("quickService", "Quick Memo Destory");
        isRunning = false;
        // Stops the observer and removes the clipboard listener so they do not outlive the
        // service.
        stopQuickMemo();
        super.onDestroy();
    }

    /**
     * Stops the running screenshot observer, unregisters the clipboard listener and clears the
     * stored INIT flags, so the next start builds and starts fresh ones.
     */
    private void stopQuickMemo() {
        if(observer != null) {
            observer.stop();
        }
        if(clipmg != null && clipboardListener != null) {
            clipmg.removePrimaryClipChangedListener(clipboardListener);
        }
        PreferenceManager.setBooleanValue(this, "KEY_QUICK_CAPTURE_INIT", false);
        PreferenceManager.setBooleanValue(this, "KEY_QUICK_CLIPBOARD_INIT", false);
    }

    /**
     * A null intent or null action changes nothing but isRunning. START_NOT_STICKY tells the
     * system not to recreate the service after killing it unless new start intents are pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"QuickMemoService onStartCommand");

        isRunning = true;
        /**
         * Intent가 Null값으로 들어와도 처리를 할 수 있게
         **/
        if(intent != null && intent.getAction() != null)
        {
            String action = intent.getAction();
            if(action.equals(SERVICE_STOP)) {
                // STOP applies the current settings, and the stopSelf inside
                // registerServiceMonitorAlarm then ends the service.
                registerServiceMonitorAlarm(false);
            }
            else if(action.equals(SERVICE_START))
            {
                // The path is resolved before stopQuickMemo, which does not touch the stored path.
                String folderPath = getpath();
                if(folderPath == null || folderPath.isEmpty())
                {
                    folderPath = getScreenShotFolderPath(Configuration.getExternalStorageDirectory(mContext));
                }

                // Stopping first halts the old observer, removes the old listener and clears both
                // INIT flags; if the flags stayed true, registerServiceMonitorAlarm would skip
                // starting the new observer and listener.
                stopQuickMemo();
                observer = new CaptureObserver(this, folderPath);
                clipmg = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                helper = new NotificationHelper(this, Configuration.NOTI_QUICK_MEMO);
                clipboardListener = new ClipboardListener(this, clipmg);
                registerServiceMonitorAlarm(true);
            }else if(action.equals(SEARVICE_MODIFY))
            {
                registerServiceMonitorAlarm(true);
            }
        }
        return START_NOT_STICKY;
    }


    /**
    빠른 메모 설정을 적용하고 알림을 갱신, isForce가 false면 서비스 종료
     **/

    public void registerServiceMonitorAlarm(boolean isForce)
    {
            DebugLog.d("quickService", "Quick Memo moniter enable :: " + isForce);

        // Watchers are applied before the notification step and before any stopSelf.
        setQuickCaptureMemo();
        setQuickClipboardMemo();

        //Here Show Quick Memo New Notification
        boolean isQuickMemo = PreferenceManager.getBooleanDefaultFalseValue(this, "KEY_QUICK_MEMO");
        // The helper is created here as well because MODIFY or STOP can arrive before any START
        // has built it.
        if(helper == null)
        {
            helper = new NotificationHelper(QuickMemoService.this, Configuration.NOTI_QUICK_MEMO);
        }
        // With KEY_QUICK_MEMO off the notification is cancelled; with it on, it is shown only when
        // Configuration.GDSTATUS and Backup.CUR_TYPE are both -1, and is otherwise left as it is.
        if(isQuickMemo)
        {

            if (Configuration.GDSTATUS == -1 && Backup.CUR_TYPE == -1) {
                helper.showQuickMemo(false);
            }

        }
        else
        {
            helper.cancelNotification();
        }




        if(!isForce)
        {
            // stopSelf leads to onDestroy, whose stopQuickMemo stops the observer and removes the
            // listener that were just applied.
            stopSelf();
        }
    }


    /**
     * Stores the folder that getpath returns on later starts; an empty string makes the next start
     * search again.
     */
    public void savePath(String path)
    {
        PreferenceManager.setStringValue(this, "KEY_SCREENSHOT_PATH", path);
    }


}
