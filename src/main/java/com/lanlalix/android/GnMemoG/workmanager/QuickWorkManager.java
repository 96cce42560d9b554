/*
 * Enqueues a one-time QuickWorker with the caller's Data under the tag tag_quick through the
 * default WorkManager instance.
 */
package com.lanlalix.android.GnMemoG.workmanager;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class QuickWorkManager {
    /**
     * Kept from the constructor; start does not use it.
     */
    private Context mContext = null;
    private final String TAG = QuickWorkManager.class.getSimpleName();


    public QuickWorkManager(Context context) {
        this.mContext = context;
        DebugLog.d(TAG, "ClipboardWorkManager");
    }

    /**
     * Each call enqueues a separate request with no uniqueness policy, so repeated calls queue
     * repeated work.
     */
    public void start(Data data) {
        DebugLog.d(TAG, "start data : " + data);
        OneTimeWorkRequest clipboardWorker = new OneTimeWorkRequest.Builder(QuickWorker.class)
                .setInputData(data)
                .addTag("tag_quick")
                .build();

        WorkManager.getInstance().enqueue(clipboardWorker);
    }
}
