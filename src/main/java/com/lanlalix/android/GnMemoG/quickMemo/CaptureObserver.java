/*
 * Watches one directory for files that finish being written and opens the quick memo dialog with
 * the new file's path, as the screen-capture trigger. FileObserver delivers each event to onEvent,
 * which checks the "KEY_QUICK_CAPTURE" preference, drops repeated names, skips launch while this
 * app is in the foreground and launches only when two global status flags both equal -1. Callers
 * use start and stop, which wrap the FileObserver watch calls. The watched directory is kept in a
 * static field, so the newest instance's path is shared by all instances.
 */
package com.lanlalix.android.GnMemoG.quickMemo;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanlalix.android.GnMemoG.QuickMemoDialogActivity;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

/**
 * Quick memo 대화상자 생성을 위한 화면 캡쳐 감시
 *
 */
public class CaptureObserver extends FileObserver {

    private static final String TAG = "ScreenshotObserver";

    /**
     * Static, so each new instance replaces it; onEvent joins it to the event's file name with no
     * separator added, so the directory string needs a trailing separator for the joined path to
     * be valid.
     */
    private static String PATH = "";
    private Context mContext;
    /**
     * File name of the last CLOSE_WRITE event seen, used to drop a repeat of the same name.
     */
    private String mLastTakenPath;

    public CaptureObserver(Context context, String path) {
        // The mask keeps the watch to CLOSE_WRITE, so a screenshot is reported once the file is
        // fully written, not while it is still being filled.
        super(path, FileObserver.CLOSE_WRITE); // 쓰기 완료 후 닫힐 때만 감시
        mContext = context;
        PATH = path;
    }

    @Override
    public void onEvent(int event, String path) {

        DebugLog.d(TAG, "Quick RECEIVER Capture");

        DebugLog.i(TAG, "Quick RECEIVER Event::::" + event + " :: " + path);
        DebugLog.i(TAG, "Quick RECEIVER Event:::: PATH :: " + PATH);
        DebugLog.i(TAG, "Quick RECEIVER Event:::: FULL PATH :: " + PATH + path);

        // Every failure is caught and printed, so no exception leaves onEvent on the observer's
        // thread.
        try {

            boolean check = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_QUICK_CAPTURE");

            if (!check) return;

            // Any other event value or a null name is not a capture; watching is stopped and
            // started again instead of launching anything.
            if (null == path || event != FileObserver.CLOSE_WRITE) {

                DebugLog.i(TAG, "Quick RECEIVER Don't care.");

                // Restart watching on the main thread
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted with zero delay to the main looper, so the restart runs there and not on
                // the observer's own event thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "Quick RECEIVER Don't care. Start");
                        stop();
                        start();
                    }
                }, 0);

                return;
            }

            // Compared ignoring case; for example a second event for "shot1.png" after "SHOT1.PNG"
            // is dropped.
            if (mLastTakenPath != null && path.equalsIgnoreCase(mLastTakenPath)) {
                DebugLog.i(TAG, "Quick RECEIVER This event has been observed before.");
                return;
            }

            // Recorded before the foreground check, so a name suppressed below still counts as
            // seen and will not launch later.
            mLastTakenPath = path;

            if (QuickMemoUtil.getInstance(mContext).isTopMemoG()) return;

            // Launches only when both global flags are -1.
            if (Configuration.GDSTATUS == -1 &&
                    Backup.CUR_TYPE == -1) {

                Intent intent = new Intent(mContext, QuickMemoDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("QUICK_MEMO_TYPE", Configuration.NOTI_QUICK_CAPTURE);
                intent.putExtra("IMAGE_PATH", PATH + path);
                mContext.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void start() {
        DebugLog.d("QuickMemoReceiver", "Quick RECEIVER ::: captureObserver Start :: " + PATH);
        super.startWatching();
    }

    public void stop() {
        DebugLog.d("QuickMemoReceiver", "Quick RECEIVER ::: captureObserver Stop");
        super.stopWatching();
    }
}
