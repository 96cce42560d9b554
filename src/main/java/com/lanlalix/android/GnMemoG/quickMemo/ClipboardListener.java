/*
 * Reacts to changes of the primary clipboard clip by opening the quick memo dialog with the first
 * clip item's text. The "KEY_QUICK_CLIPBOARD" preference must be on, two global status flags must
 * both equal -1, and the dialog is skipped while this app is in the foreground. Any exception in
 * the handler is caught and printed.
 */
package com.lanlalix.android.GnMemoG.quickMemo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.lanlalix.android.GnMemoG.QuickMemoDialogActivity;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

/**
 * Quick memo 대화상자 생성을 위한 클립보드 변경 감시
 *
 */
public class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {

    private final String TAG = ClipboardListener.class.getSimpleName();

    private Context mContext;
    /**
     * Clipboard service the clip is read from; it is passed in by the caller rather than looked up
     * here.
     */
    private ClipboardManager mManager;

    public ClipboardListener(Context context, ClipboardManager manager) {

        mContext = context;
        mManager = manager;
    }

    @Override
    public void onPrimaryClipChanged() {

        DebugLog.d(TAG, "Quick RECEIVER Clipboard");

        try {

            boolean check = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_QUICK_CLIPBOARD");

            if (!check) return;

            // Checked once before reading the clip and again just before the launch, so a flag
            // that changes during the foreground check still blocks the dialog.
            if (Configuration.GDSTATUS == -1 &&
                    Backup.CUR_TYPE == -1) {

                DebugLog.d("ClipboardListener", "Quick RECEIVER Clipboard noti");

                ClipData clipData = mManager.getPrimaryClip();

                // Returns with no clip, an empty clip, or a first item whose text equals the
                // string "null"; only item 0 is ever read.
                if (null == clipData || clipData.getItemCount() == 0 || clipData.getItemAt(0).getText().equals("null")){
                    return;
                }

                String clipText = clipData.getItemAt(0).getText().toString();

                // No dialog is shown while this app is already on top.
                if (QuickMemoUtil.getInstance(mContext).isTopMemoG()) return;

                if (Configuration.GDSTATUS == -1 &&
                        Backup.CUR_TYPE == -1) {

                    Intent intent = new Intent(mContext, QuickMemoDialogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("QUICK_MEMO_TYPE", Configuration.NOTI_QUICK_CLIPBOARD);
                    intent.putExtra("CLIPBOARD", clipText);
                    mContext.startActivity(intent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
