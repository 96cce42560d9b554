/*
 * Queues a one-time LocalBackupWorker job with the caller's input data, tagged "tag_localbackup".
 * Each start call enqueues a separate request, so two calls queue two jobs.
 */
package com.lanlalix.android.GnMemoG.workmanager;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class LocalBackupWorkManager {

    private Context           mContext = null;

    private final String TAG = LocalBackupWorkManager.class.getSimpleName();

    public LocalBackupWorkManager(Context context) {
	mContext = context;
    }

    public void start(Data data) {
	DebugLog.d(TAG, "start data : " + data);
	OneTimeWorkRequest downloadWorkRequest = new OneTimeWorkRequest.Builder(LocalBackupWorker.class).addTag("tag_localbackup").setInputData(data).build();
	// The no-argument getInstance returns the process-wide WorkManager, which must already be
	// initialized.
	WorkManager.getInstance().enqueue(downloadWorkRequest);
    }
}
