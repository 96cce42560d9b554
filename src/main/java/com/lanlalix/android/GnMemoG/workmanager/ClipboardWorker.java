/*
 * Background job that reads an "action" string from its input data. For the clipboard service
 * action, it asks CustomClipboardManager to add the primary clipboard on the main thread. It
 * reports success right after posting, so the clipboard call runs after doWork has returned.
 */
package com.lanlalix.android.GnMemoG.workmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lanlalix.android.GnMemoG.clipboard.CustomClipboardManager;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class ClipboardWorker extends Worker {

    private Context mContext = null;
    private final String TAG = ClipboardWorker.class.getSimpleName();

    private final String CLIPBOARD_ACTION = "com.lanlalix.android.GnMemoG.clipboard.service";
    private String mAction;

    public ClipboardWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
	super(context, workerParams);
	DebugLog.d(TAG, "ClipboardWorker params : " + workerParams);
	mContext = context;
	// Callers must supply an "action" string, because switching on a null String in doWork throws
	// NullPointerException.
	mAction = workerParams.getInputData().getString("action");
    }

    @NonNull
    @Override
    public Result doWork() {
	DebugLog.d(TAG, "doWork : " + mAction);

	switch (mAction) {
	    case CLIPBOARD_ACTION:
		DebugLog.d(TAG, "doWork addPrimaryClipboard");

		// Posting to the main looper moves the clipboard call off the worker's background thread
		// onto the UI thread; the zero delay only queues it behind pending main-thread messages.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
			CustomClipboardManager.getInstance(mContext).addPrimaryClipboard();
		    }
		}, 0);
	    break;
	    default:
	    break;
	}
	// Returned without waiting, so the posted runnable's outcome never changes the job result.
	return ListenableWorker.Result.success();
    }

    @Override
    public void onStopped() {
	super.onStopped();
    }
}
