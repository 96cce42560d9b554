/*
 * Runs one action chosen by the integer "HUVLE_CATEGORY" in its input data: bringing the memo app
 * to the front, opening a new quick memo, or opening the settings screen. The constructor reads
 * the category once, and doWork dispatches on it against HuvleService constants. After
 * dispatching, doWork cancels every job tagged "tag_huvle" and reports success.
 */
package com.lanlalix.android.GnMemoG.workmanager;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lanlalix.android.GnMemoG.MemoActivity;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.SetMemoActivity;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.quickMemo.QuickMemoUtil;
import com.lanlalix.android.GnMemoG.service.HuvleService;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.List;

/**
 * 헉슬의 이벤트를 받아서 처리하는 곳
 *
 */

public class HuvleWorker extends Worker {

    private final String TAG = HuvleWorker.class.getSimpleName();
    private Context mContext;
    private int mCategory;

    public HuvleWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
	super(context, workerParams);
	DebugLog.d(TAG, "HuvleWorker");
	mContext = context;
	// A missing key yields -1.
	mCategory = workerParams.getInputData().getInt("HUVLE_CATEGORY", -1);
    }

    // 메모 설정날 때
    private void memoSetting() {
	DebugLog.d(TAG, "memoSetting");
	Context context = getApplicationContext();
	Intent intent = new Intent(getApplicationContext(), SetMemoActivity.class);
	intent.putExtra("QUICK_MEMO_TYPE", true);
	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	// Request code 500 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
	// extras instead of creating another one.
	PendingIntent editQuickMemoPendingIntent = PendingIntent.getActivity(context, 500, intent,
		PendingIntent.FLAG_UPDATE_CURRENT);
	try {
	    // Sending the PendingIntent starts the activity; a failure is only printed, so doWork
	    // still returns success.
	    editQuickMemoPendingIntent.send();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    // 클릭하면 메모 화면을 앞으로 띄워주는 것
    private void moveToFront() {
	DebugLog.d(TAG, "moveToFront");
	// When the app is running, its task is looked up among recent tasks by comparing each base
	// intent's package with the app_package string, and the first match is used.
	if (QuickMemoUtil.getInstance(mContext).isRunningMemoG()) {
	    ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every recent task; on newer Android versions the list holds
	    // only the caller's own tasks.
	    List<ActivityManager.RecentTaskInfo> activityManagerRecentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
	    ActivityManager.RecentTaskInfo taskInfo = null;
	    String memog = mContext.getResources().getString(R.string.app_package);

	    for (int i = 0; i < activityManagerRecentTasks.size(); i++) {
		if (activityManagerRecentTasks.get(i).baseIntent.getComponent().getPackageName().equals(memog)) {
		    taskInfo = activityManagerRecentTasks.get(i);
		    break;
		}
	    }

	    if (taskInfo != null) {
		// RecentTaskInfo.id is -1 when the task is not currently running. A live task is moved
		// forward by persistentId, and a stopped one is relaunched through the package's launch
		// intent.
		if (taskInfo.id > -1) {
		    activityManager.moveTaskToFront(taskInfo.persistentId, ActivityManager.MOVE_TASK_WITH_HOME);
		}
		else {
		    PackageManager packageManager = mContext.getPackageManager();
		    Intent startapp = packageManager.getLaunchIntentForPackage(memog);
		    mContext.startActivity(startapp);
		}
	    }
	}
	else {
	    PackageManager packageManager = mContext.getPackageManager();
	    Intent startapp = packageManager.getLaunchIntentForPackage(mContext.getPackageName());
	    // NEW_TASK lets a non-activity context start the activity. SINGLE_TOP with CLEAR_TOP
	    // reuses an existing instance of the launch activity instead of stacking another.
	    startapp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
		    Intent.FLAG_ACTIVITY_CLEAR_TOP |
		    Intent.FLAG_ACTIVITY_NEW_TASK);
	    mContext.startActivity(startapp);
	}
    }

    /**
     * 퀵핀 & 퀵메모 클릭 이벤트
     */
    private void setQuickMemoClickEvent() {
	DebugLog.d(TAG, "setQuickMemoClickEvent");

	boolean isRunning = QuickMemoUtil.getInstance(mContext).isRunningMemoG();
	MemoMode.Mode mMemoMode = Configuration.MEMO_MODE;
	// Editing means any non-null mode other than VIEW.
	boolean isEdit = (mMemoMode != null && mMemoMode != MemoMode.Mode.VIEW) ? true : false;

	// The && short-circuits, so startForegroundMemog is only called when the app is running. When
	// that succeeds while editing, no new-memo intent is sent. The else branch covers both "not
	// running" and "could not be brought forward".
	if (isRunning && QuickMemoUtil.getInstance(mContext).startForegroundMemog()) {
	    if (!isEdit) {
		Intent intent = new Intent(mContext, MemoActivity.class);
		intent.putExtra("QUICK_MODE", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Bundle mBundle = new Bundle();
		// Same extras as the fallback branch below; only the launch flags and the way the intent
		// is sent differ.
		mBundle.putLong("SELECTED_MEMO_ID", -1L);
		mBundle.putBoolean("NEW_MEMO", true);
		intent.putExtras(mBundle);

		PendingIntent editQuickMemoPendingIntent = PendingIntent.getActivity(mContext, 500, intent,
			PendingIntent.FLAG_UPDATE_CURRENT);
		try {
		    editQuickMemoPendingIntent.send();
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}
	else {
	    Intent intent = new Intent(mContext, MemoActivity.class);
	    intent.putExtra("QUICK_MODE", true);
	    // NEW_TASK is needed because the activity is started from the worker's context rather than
	    // from an activity.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    Bundle mBundle = new Bundle();
	    mBundle.putLong("SELECTED_MEMO_ID", -1L);
	    mBundle.putBoolean("NEW_MEMO", true);
	    intent.putExtras(mBundle);
	    mContext.startActivity(intent);
	}
    }

    @NonNull
    @Override
    public Result doWork() {
	DebugLog.d(TAG, "doWork");
	switch (mCategory) {
	    case HuvleService.MEMO_LAUNCHER:
		GAManager.getInstance(getApplicationContext()).sendEvent("quick_activity", "quick_memo", null);
		moveToFront();
	    break;
	    case HuvleService.MEMO_QUICK:
		setQuickMemoClickEvent();
	    break;
	    case HuvleService.MEMO_SETTING:
		memoSetting();
	    break;
	}
	// Cancels every job tagged "tag_huvle", including other queued HuvleWorker requests, not just
	// this one.
	WorkManager.getInstance().cancelAllWorkByTag("tag_huvle");
	return ListenableWorker.Result.success();
    }

}
