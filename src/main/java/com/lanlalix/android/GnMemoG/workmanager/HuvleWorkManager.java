/*
 * Queues a one-time HuvleWorker job carrying the caller's input data under the tag "tag_huvle".
 * HuvleWorker cancels all work with that same tag when it finishes, so the tag string must match
 * in both classes.
 */
package com.lanlalix.android.GnMemoG.workmanager;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class HuvleWorkManager {

    private Context mContext = null;
    private final String TAG = HuvleWorkManager.class.getSimpleName();

    public HuvleWorkManager(Context context) {
	mContext = context;
	DebugLog.d(TAG, "HuvleWorkManager");
    }

    public void start(Data data) {
	DebugLog.d(TAG, "start");
	OneTimeWorkRequest downloadWorkRequest = new OneTimeWorkRequest.Builder(HuvleWorker.class).setInputData(data).addTag("tag_huvle").build();
	WorkManager.getInstance().enqueue(downloadWorkRequest);
    }

}
