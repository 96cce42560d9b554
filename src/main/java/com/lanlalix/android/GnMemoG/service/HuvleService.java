/*
 * Routes quick-access requests to the memo app's screens. onStartCommand reads the HUVLE_CATEGORY
 * extra and, for the three category codes, either records an analytics event and brings the app
 * forward, opens a new quick memo, or opens the memo settings screen. This routing runs in
 * onStartCommand on the main thread before super queues the intent. onHandleIntent, which then
 * receives it on the worker thread, only logs. Whether QuickMemoUtil reports the app as running
 * decides between reusing an existing task or activity and starting a fresh one.
 */
package com.lanlalix.android.GnMemoG.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lanlalix.android.GnMemoG.MemoActivity;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.SetMemoActivity;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.quickMemo.QuickMemoUtil;
import com.lanlalix.android.GnMemoG.utils.Configuration;

import java.util.List;

public class HuvleService extends IntentService {

    private final String TAG = HuvleService.class.getSimpleName();
    private Context mContext;


    /**
     * Extra key holding one of the category codes below. A missing extra reads as -1 and matches
     * no branch, so that start does nothing but log.
     */
    public static final String HUVLE_CATEGORY = "HUVLE_CATEGORY";

    /**
     * Category codes handled by onStartCommand: 1000 brings the app forward, 1001 opens a new
     * quick memo, 1002 opens memo settings.
     */
    public static final int MEMO_LAUNCHER = 1000;
    public static final int MEMO_QUICK = 1001;
    public static final int MEMO_SETTING = 1002;

    public HuvleService() {
        super("HuvleService");
        Log.d(TAG, "HuvleService constructor");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Log.d(TAG, "HuvleService onHandleIntent");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "HuvleService onStartCommand");

        int category = intent.getIntExtra(HUVLE_CATEGORY, -1);

        if (category == MEMO_LAUNCHER) {
            GAManager.getInstance(getApplicationContext()).sendEvent("quick_activity", "quick_memo", null);
            moveToFront();
        } else if (category == MEMO_QUICK) {
            setQuickMemoClickEvent();
        } else if (category == MEMO_SETTING) {
            memoSetting();
        }
        // Handing the intent to IntentService queues it for onHandleIntent, and the service stops
        // itself once that queue drains.
        return super.onStartCommand(intent, flags, startId);
    }

    private void memoSetting() {
        Context context = getApplicationContext();
        Intent intent = new Intent(getApplicationContext(), SetMemoActivity.class);
        intent.putExtra("QUICK_MEMO_TYPE", true);

        // Reuse the activity if it is already on top
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Launches through a PendingIntent with request code 500. FLAG_UPDATE_CURRENT makes an
        // existing matching PendingIntent carry this intent's extras. A send failure is only
        // printed, and settings stay unopened.
        PendingIntent SendAlarmIntent = PendingIntent.getActivity(context, 500, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            //execute pending intent
            SendAlarmIntent.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the app is running, the recent-task list is scanned for the first task whose base
     * component is in the app_package resource package. A live task is moved to front by its
     * persistent id; otherwise the package is relaunched. If no task matches, nothing happens.
     */
    private void moveToFront() {
        Context context = getApplicationContext();
        boolean isRunning = QuickMemoUtil.getInstance(context).isRunningMemoG();

        if (isRunning) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

            String memoGPackage = context.getResources().getString(R.string.app_package);

            ActivityManager.RecentTaskInfo memoGInfo = null;
            for (int i = 0; i < recentTasks.size(); i++) {
                String pkgName = recentTasks.get(i).baseIntent.getComponent().getPackageName();
                if (pkgName.equals(memoGPackage)) {
                    memoGInfo = recentTasks.get(i);
                    break;
                }
            }
            if (memoGInfo != null) {
                // A recent task that is no longer running has id -1, so it can't be moved and is
                // relaunched instead.
                if (memoGInfo.id > -1) {
                    activityManager.moveTaskToFront(memoGInfo.persistentId, ActivityManager.MOVE_TASK_WITH_HOME);
                } else {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(memoGPackage);
                    startActivity(launchIntent);
                }
            }
        } else {
            // Not running: start this package's launcher activity. NEW_TASK is required when
            // starting from a non-activity context, and CLEAR_TOP with SINGLE_TOP reuses an
            // existing instance instead of stacking a copy.
            PackageManager pacManager = context.getPackageManager();
            Intent intent = pacManager.getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(intent);
        }
    }

    /**
     * Opens a blank new memo in quick mode, with SELECTED_MEMO_ID -1 and NEW_MEMO true. A null or
     * VIEW mode counts as not editing.
     */
    private void setQuickMemoClickEvent() {
        Context context = getApplicationContext();
        boolean isRunning = QuickMemoUtil.getInstance(context).isRunningMemoG();

        MemoMode.Mode memoMode = Configuration.MEMO_MODE;
        boolean isEditor = true;
        if (memoMode == null || memoMode == MemoMode.Mode.VIEW) {
            isEditor = false;
        }

        // startForegroundMemog is called only when the app is running. If it succeeds while an
        // editor is open, nothing more is launched, so the open edit isn't replaced. If either
        // check fails, a new MemoActivity starts in a new task.
        if (isRunning && QuickMemoUtil.getInstance(context).startForegroundMemog()) {
            if (!isEditor) {
                Intent intent = new Intent(context, MemoActivity.class);
                intent.putExtra("QUICK_MODE", true);
                // Reuse the activity if it is already on top
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                Bundle bundle = new Bundle();
                bundle.putLong("SELECTED_MEMO_ID", -1);
                bundle.putBoolean("NEW_MEMO", true);
                intent.putExtras(bundle);

                PendingIntent SendAlarmIntent = PendingIntent.getActivity(context, 500, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    //execute pending intent
                    SendAlarmIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Intent memoIntent = new Intent(context, MemoActivity.class);
            memoIntent.putExtra("QUICK_MODE", true);
            memoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            bundle.putLong("SELECTED_MEMO_ID", -1);
            bundle.putBoolean("NEW_MEMO", true);
            memoIntent.putExtras(bundle);

            context.startActivity(memoIntent);
        }
    }
}
