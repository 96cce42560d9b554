package com.lanlalix.android.GnMemoG.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

/**
 * Watches the system clipboard and stores each newly copied text in the clipboard history
 * (ClipboardDBManager). The listener is registered once per process.
 */
public class CustomClipboardManager {

    private final String TAG = CustomClipboardManager.class.getSimpleName();

    private static CustomClipboardManager sInstance = null;

    private Context mContext;
    private ClipboardManager mClipboardManager = null;
    private ClipboardManager.OnPrimaryClipChangedListener mListener = null;

    private CustomClipboardManager(Context context) {
        mContext = context;
    }

    public static synchronized CustomClipboardManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new CustomClipboardManager(appContext);
        }
        return sInstance;
    }

    /**
     * Registers the history listener on the system clipboard. Further calls do nothing.
     * Must be called on the main thread.
     */
    public void addPrimaryClipboard() {
        if (mListener != null) return;

        mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (mClipboardManager == null) return;

        mListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                saveClip();
            }
        };
        mClipboardManager.addPrimaryClipChangedListener(mListener);
        DebugLog.d(TAG, "addPrimaryClipboard");
    }

    /** Whether the history listener is registered in this process. */
    public boolean isListening() {
        return mListener != null;
    }

    private void saveClip() {
        try {
            ClipData clipData = mClipboardManager.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() == 0) return;

            CharSequence text = clipData.getItemAt(0).getText();
            if (text == null || text.toString().trim().isEmpty()) return;

            ClipboardDBManager dbManager = new ClipboardDBManager(mContext);
            dbManager.addClipboard(text.toString());
            dbManager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
