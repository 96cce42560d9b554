package com.lanlalix.android.GnMemoG.huvle;

import android.content.Context;

import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.welrilio.sap.CustomNotibarConfig;
import com.welrilio.sap.launcher.Notibar;

/**
 * Shows or hides the notification bar of the notibar SDK to match the quick memo setting. It is
 * run both when the quick memo is shown and when it is cancelled, so it decides from the stored
 * setting alone. The bar is shown with the app's CustomNotibarConfig (icons, labels and the launch
 * hooks of the bar's buttons).
 */
public class HuvleManager {

    private static final String TAG = HuvleManager.class.getSimpleName();

    private static HuvleManager sInstance = null;

    private HuvleManager() {
    }

    public static synchronized HuvleManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HuvleManager();
        }
        return sInstance;
    }

    public synchronized void executeHuvle(Context context) {
        boolean show = PreferenceManager.getBooleanDefaultFalseValue(context,
                PreferenceManager.KEY_QUICK_MEMO);
        DebugLog.d(TAG, "executeHuvle : " + (show ? "show" : "hide"));

        if (show) {
            Notibar.show(context, new CustomNotibarConfig());
        } else {
            Notibar.hide(context);
        }
    }
}
