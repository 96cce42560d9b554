/*
 * Enqueues a one-time MemoGWorker that carries the caller's Data through the default WorkManager
 * instance, tagged tag_memog so the work can be found or cancelled by that tag.
 */
package com.lanlalix.android.GnMemoG.workmanager;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class MemoGWorkManager {


    /**
     * Stored from the constructor but not read by start.
     */
    private Context mContext;

    private final String TAG = MemoGWorkManager.class.getSimpleName();


    public MemoGWorkManager(Context context) {
        this.mContext = context;
    }

    public void start(Data data) {
        DebugLog.d(TAG, "start data : " + data);
        OneTimeWorkRequest memoGWorker = new OneTimeWorkRequest.Builder(MemoGWorker.class)
                .addTag("tag_memog")
                .setInputData(data)
                .build();

        WorkManager.getInstance().enqueue(memoGWorker);
    }



}
