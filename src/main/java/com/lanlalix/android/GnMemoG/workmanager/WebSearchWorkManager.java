package com.lanlalix.android.GnMemoG.workmanager;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class WebSearchWorkManager {
    private Context mContext = null;
    private final String TAG = WebSearchWorkManager.class.getSimpleName();

    public WebSearchWorkManager(Context context){
        super();
        mContext = context;
        DebugLog.d(TAG,"WebSearchWorkManager");
    }
    public void start(){
        DebugLog.d(TAG,"start");
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(WebSearchWorker.class)
                        .addTag("tag_websearch")
                        .build();
        WorkManager.getInstance().enqueue(workRequest);
    }
}
