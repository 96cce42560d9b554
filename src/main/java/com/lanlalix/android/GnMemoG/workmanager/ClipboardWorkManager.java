/*
 * Queues a one-time background job that runs ClipboardWorker with the caller's input data. The job
 * is tagged "tag_clipboard" so it can be found or cancelled by that tag.
 */
package com.lanlalix.android.GnMemoG.workmanager;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class ClipboardWorkManager {

    private Context mContext = null;
    private final String TAG = ClipboardWorkManager.class.getSimpleName();

    public ClipboardWorkManager(Context context) {
	mContext = context;
	DebugLog.d(TAG, "ClipboardWorkManager");
    }

    public void start(Data data) {
	DebugLog.d(TAG, "start data : " + data);
	OneTimeWorkRequest downloadWorkRequest = new OneTimeWorkRequest.Builder(ClipboardWorker.class).addTag("tag_clipboard").setInputData(data).build();
	// The no-argument getInstance returns the process-wide WorkManager, which must already be
	// initialized when start is called.
	WorkManager.getInstance().enqueue(downloadWorkRequest);
    }
}
