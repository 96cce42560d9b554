/*
 * Restarts the background quick memo service after boot or when the app's monitor broadcast
 * arrives, but only if at least one quick feature is enabled in preferences. Boot also always
 * starts the clipboard service. Both start on API 26 and later through a WorkManager wrapper, with
 * the action string in the input data. Below API 26 they are started services with that action
 * set. Boot clears KEY_TODAY_MEMO and the two INIT flags. The monitor action clears the INIT flags
 * and restarts only when QuickMemoUtil reports the service as not running.
 */
package com.lanlalix.android.GnMemoG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import androidx.work.Data;

import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.clipboard.ClipboardService;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.quickMemo.QuickMemoUtil;
import com.lanlalix.android.GnMemoG.service.QuickMemoService;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.workmanager.ClipboardWorkManager;
import com.lanlalix.android.GnMemoG.workmanager.QuickWorkManager;

public class NotificationSetReceiver extends BroadcastReceiver {
    /**
     * SERVICE_START and SET_CLIPBOARD are also passed on as the action that the started service or
     * work receives.
     */
    private final String BOOT;
    private final String SERVICE_MONITOR_START;
    private final String SERVICE_START;
    private final String SET_CLIPBOARD;
    private final String TAG;
    
    /**
     * Assigned only inside setTodayMemo and set back to null once the lock is released.
     */
    public PowerManager.WakeLock mWakeLock;

    public NotificationSetReceiver() {
        BOOT = "android.intent.action.BOOT_COMPLETED";
        SERVICE_MONITOR_START = "com.lanlalix.android.GnMemoG.quick.service.monitor";
        SERVICE_START = "com.lanlalix.android.GnMemoG.quick.service.start";
        SET_CLIPBOARD = "com.lanlalix.android.GnMemoG.clipboard.service";
        
        TAG = NotificationSetReceiver.class.getSimpleName();
    }

    @Override
    public void onReceive(Context pContext, Intent intent) {
        Context context = pContext;
        
        if (intent == null)
            return;
        
        String action;
        action = intent.getAction();
        
        if (action.equals(BOOT)) {
            // KEY_TODAY_MEMO is cleared before setQuickAttachMemo reads it. So on boot the
            // morning/today-memo condition is false, and only the three quick flags can start the
            // service.
            PreferenceManager.setBooleanValue(context, "KEY_TODAY_MEMO", false);
            // Nothing is watching after a reboot, so the INIT flags of the last run are cleared.
            PreferenceManager.setBooleanValue(context, "KEY_QUICK_CLIPBOARD_INIT", false);
            PreferenceManager.setBooleanValue(context, "KEY_QUICK_CAPTURE_INIT", false);
            setQuickAttachMemo(context);
            setClipboard(context);

        } else if (action.equals(SERVICE_MONITOR_START)) {
            boolean serviceStatus = QuickMemoUtil.getInstance(context).isQuickMemoServiceRunning();
            
            // When the service is already running, neither the flags nor the service are touched,
            // so no second start is issued.
            if (!serviceStatus) {
                PreferenceManager.setBooleanValue(context, "KEY_QUICK_CLIPBOARD_INIT", false);
                PreferenceManager.setBooleanValue(context, "KEY_QUICK_CAPTURE_INIT", false);
                setQuickAttachMemo(context);
            }
            
        } else {
            // Any other action is ignored.
            return;
        }
    }

    private void setQuickAttachMemo(Context pContext) {
        Context context = pContext;
        
        boolean quickCapture, quickClipboard, quickGeneral, morning, todayMemo;
        quickCapture = PreferenceManager.getBooleanDefaultFalseValue(context, "KEY_QUICK_CAPTURE");
        quickClipboard = PreferenceManager.getBooleanDefaultFalseValue(context, "KEY_QUICK_CLIPBOARD");
        quickGeneral = PreferenceManager.getBooleanDefaultFalseValue(context, "KEY_QUICK_MEMO");
        morning = PreferenceManager.getBooleanDefaultFalseValue(context, "KEY_MORNING_HZ");
        todayMemo = PreferenceManager.getBooleanDefaultFalseValue(context, "KEY_TODAY_MEMO");
        
        // Every flag reads false when never stored. For example, KEY_MORNING_HZ true with
        // KEY_TODAY_MEMO false starts nothing unless one of the three quick flags is also true.
        if (quickCapture || quickClipboard || quickGeneral
                || (morning && todayMemo)) {
            int curapiVersion= Build.VERSION.SDK_INT;
            
            if (curapiVersion>= 26) {
                Data.Builder builder = new Data.Builder();
                // The service-start action travels as the "action" string in the work's input
                // data, matching the intent action used below API 26.
                builder.putString("action", SERVICE_START);
                new QuickWorkManager(context).start(builder.build());
            } else {
                Intent specialIntent = new Intent(context, QuickMemoService.class);
                specialIntent.setAction(SERVICE_START);
                context.startService(specialIntent);
            }
            
        }
    }

    /**
     * Shows the quick memo notification only when GDSTATUS and CUR_TYPE are both -1, which is the
     * value the rest of this code uses when no backup or restore type is recorded.
     */
    private void setQuickMemo(Context context) {
        NotificationHelper helper = new NotificationHelper(context, Configuration.NOTI_QUICK_MEMO);
        if (Configuration.GDSTATUS == -1 && Backup.CUR_TYPE == -1) {
            helper.showQuickMemo(false);
        }
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and ON_AFTER_RELEASE
     * keeps it on briefly after the immediate release. After that, the today memo notification is
     * shown.
     */
    private void setTodayMemo(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AlarmWakeLock");
        mWakeLock.acquire();
        mWakeLock.release();
        mWakeLock = null;
        new NotificationHelper(context, Configuration.NOTI_TODAY_MEMO).showTodayMemo(false);
    }
    
    /**
     * Started on every boot with no preference check, unlike the quick memo service, using
     * WorkManager on API 26 and later and a started ClipboardService below that.
     */
    private void setClipboard(Context context) {
    	 int curapiVersion= Build.VERSION.SDK_INT;
         
         if (curapiVersion>= 26) {
        	 Data.Builder builder = new Data.Builder();
             builder.putString("action", SET_CLIPBOARD);
        	 new ClipboardWorkManager(context).start(builder.build());
         } else {
        	 Intent specialIntent = new Intent(context, ClipboardService.class);
        	 specialIntent.setAction(SET_CLIPBOARD);
        	 context.startService(specialIntent);
         }
    }
}
