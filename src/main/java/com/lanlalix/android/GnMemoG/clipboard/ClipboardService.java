package com.lanlalix.android.GnMemoG.clipboard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

/**
 * Pre-API 26 twin of workmanager/ClipboardWorker: on the clipboard action it starts the
 * clipboard history listener, and stays started so the listener keeps running.
 */
public class ClipboardService extends Service {

    private final String TAG = ClipboardService.class.getSimpleName();

    private final String CLIPBOARD_ACTION = "com.lanlalix.android.GnMemoG.clipboard.service";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = (intent == null) ? null : intent.getAction();
        DebugLog.d(TAG, "onStartCommand : " + action);

        // onStartCommand runs on the main thread, where the listener must be registered. A null
        // intent is a sticky restart, which registers the listener again in the new process.
        if (action == null || CLIPBOARD_ACTION.equals(action)) {
            CustomClipboardManager.getInstance(this).addPrimaryClipboard();
        }
        return START_STICKY;
    }
}
