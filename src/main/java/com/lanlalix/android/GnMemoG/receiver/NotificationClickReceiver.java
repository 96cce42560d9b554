/*
 * Handles taps on the app's notifications, choosing one of five branches by the intent action.
 * Several branches share one shape. If QuickMemoUtil reports the app as running and manages to
 * bring it to the foreground, a PendingIntent for an in-app activity is sent. Otherwise the
 * package's launcher intent is started in a new task. Quick memo taps either run a shortcut chosen
 * by QUICK_MEMO_CONTENT_TYPE or open a new memo editor, and the editor is refused with a toast
 * while Configuration.GDSTATUS or Backup.CUR_TYPE shows a backup or restore. Push-message taps
 * open an http(s) link or fall back to the app.
 */
package com.lanlalix.android.GnMemoG.receiver;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lanlalix.android.GnMemoG.MemoActivity;
import com.lanlalix.android.GnMemoG.MemoListActivity;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.quickMemo.QuickMemoUtil;
import com.lanlalix.android.GnMemoG.service.WebSearchService;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.workmanager.WebSearchWorkManager;

import java.lang.reflect.Method;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationClickReceiver extends BroadcastReceiver {
    /**
     * Action strings are assigned in the constructor and matched exactly against the incoming
     * action in onReceive.
     */
    private final String GD_NOTIFICATION_LISTENER;
    private final String QUICK_NOTIFICATION_LISTENER;
    private final String TODAY_MEMO_NOTIFICATION_LISTENER;
    private final String UPDATE_ALARM_NOFITICATION_LISTENER;
    private final String BACKUP_NOTIFICATION_LISTENER;
    
    private final String TAG;
    
    /**
     * Set by moveToFront to the first recent task whose base component belongs to the app package.
     * It is not cleared before that search, so on the same instance it keeps an earlier match when
     * no task matches.
     */
    public ActivityManager.RecentTaskInfo recentTask = null;
    
    /**
     * Static and reassigned on every onReceive. It is null when LoggerFactory throws, which is why
     * searchAppCalculator checks it before logging.
     */
    public static Logger mLogger;

    public NotificationClickReceiver() {
        GD_NOTIFICATION_LISTENER = "com.lanlalix.android.GnMemoG.gd.notification";
        QUICK_NOTIFICATION_LISTENER = "com.lanlalix.android.GnMemoG.quick.notification";
        TODAY_MEMO_NOTIFICATION_LISTENER = "com.lanlalix.android.GnMemoG.todaymemo_notification";
        UPDATE_ALARM_NOFITICATION_LISTENER = "com.lanlalix.android.GnMemoG.update_notification";
        BACKUP_NOTIFICATION_LISTENER = "com.lanlalix.android.GnMemoG.backup_notification";
        
        TAG = NotificationClickReceiver.class.getSimpleName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.d(TAG, "NotificationClickReceiver ! " + intent);
        
        if (intent == null)
            return;
        
        // The logger lookup is wrapped so that a failure only disables this debug logging and does
        // not stop the tap from being handled.
        try {
            mLogger = LoggerFactory.getLogger(TAG);
        } catch (Exception e) {
            mLogger = null;
        }
        
        String action = intent.getAction();
        DebugLog.d(TAG, "NotificationClickReceiver !! " + action);
        
        if (action.equals(GD_NOTIFICATION_LISTENER)) {
            // The FOREGROUND extra defaults to false when absent. setGDClickEvent sends
            // MemoListActivity only in that case, once the app has been brought forward.
            boolean blnForegound = intent.getBooleanExtra("FOREGROUND", false);
            setGDClickEvent(context, blnForegound);
        } else if (action.equals(QUICK_NOTIFICATION_LISTENER)) {
            // Bundle.getInt returns 0 for a missing key. A value of 0 selects the new-memo path
            // below, and any nonzero value goes to runQuickContentType after the status bar panel
            // is collapsed.
            int quickNotiType = intent.getExtras().getInt("QUICK_MEMO_CONTENT_TYPE");
            DebugLog.d(TAG, "NotificationClickReceiver !!! " + quickNotiType);
            
            if (quickNotiType != 0) {
                disableStatusBar(context);
                runQuickContentType(context, quickNotiType);
                return;
            }
            // A quick memo can only be written when no backup or restore is in progress
            else {
                // The checks run in order: backup states first, then restore states, then auto
                // backup. For example, a GDSTATUS of GDSTATUS_BACKUP shows the backup toast even
                // if CUR_TYPE holds a restore type.
                if (Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP
                        || Backup.CUR_TYPE == Backup.LOCAL_BACKUP) {
                    Util.makeToast(context, context.getResources().getString(R.string.widget_toast_available_after_backup_alert));
                    return;
                    
                } else if (Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE
                        || Backup.CUR_TYPE == Backup.GOOGLE_RESTORE
                        || Backup.CUR_TYPE == Backup.LOCAL_RESTORE) {
                    Util.makeToast(context, context.getResources().getString(R.string.widget_toast_available_after_restore_alert));
                    return;
                    
                } else if (Backup.CUR_TYPE == Backup.AUTO_BACKUP) {
                    Util.makeToast(context, context.getResources().getString(R.string.memo_toast_auto_backuping));
                    return;
                    
                } else {
                    // An editor in a non-VIEW mode only triggers a warning toast here.
                    // setQuickMemoClickEvent still runs and decides on its own whether to open a
                    // new memo.
                    if (Configuration.MEMO_MODE != null && Configuration.MEMO_MODE != MemoMode.Mode.VIEW) {
                        Util.makeToast(context, context.getResources().getString(R.string.notification_quick_memo_status_writing));
                    }
                    setQuickMemoClickEvent(context);
                }
            }
            
        } else if (action.equals(TODAY_MEMO_NOTIFICATION_LISTENER)) {
            setTodayMemoClickEvent(context);
            
        } else if (action.equals(UPDATE_ALARM_NOFITICATION_LISTENER)) {
            // Both extras may be absent. goPushMsg treats a null LAND_TYPE like an empty one, and
            // treats a null LINK_URL as having no link.
            String landType = intent.getStringExtra("LAND_TYPE");
            String linkUrl = intent.getStringExtra("LINK_URL");
            
            goPushMsg(context, landType, linkUrl);
            
        } else if (action.equals(BACKUP_NOTIFICATION_LISTENER)) {
            // A tap on the backup notification only collapses the status bar panel. It starts
            // nothing else.
            disableStatusBar(context);
            
        }
        
    }// onReceive method END
    
    /**
     * StatusBarManager is not public API, so it is reached by reflection. The method is named
     * collapse before API 17 and collapsePanels from API 17 on. Any exception is printed and
     * swallowed, so the caller continues whether or not the panel closed.
     */
    private void disableStatusBar(Context context) {
        try {
            @SuppressWarnings("rawtypes")
            Class statusbarManager = null;
            
            Object service = context.getSystemService("statusbar");
            
            statusbarManager = Class.forName("android.app.StatusBarManager");
            
            Method collapse = null;
            
            if (Build.VERSION.SDK_INT <17) {
                collapse = statusbarManager.getMethod("collapse");
            } else {
                collapse = statusbarManager.getMethod("collapsePanels");
            }
            
            collapse.setAccessible(true);
            collapse.invoke(service);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If the app is running and can be brought forward, MemoListActivity is sent through a
     * PendingIntent with CLEAR_TOP. Otherwise the app is relaunched from its launcher intent.
     */
    private void setTodayMemoClickEvent(Context context) {
        if (QuickMemoUtil.getInstance(context).isRunningMemoG()
                && QuickMemoUtil.getInstance(context).startForegroundMemog()) {
            Intent intent = new Intent(context, MemoListActivity.class);
            intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
            
            // Request code 300 and this exact intent are also used by goMemoG, so both calls
            // resolve to one PendingIntent that FLAG_UPDATE_CURRENT refreshes.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 300, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            try {
                pendingIntent.send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PackageManager packageManager = context.getPackageManager();
            
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // CLEAR_TOP and SINGLE_TOP reuse the existing top of the app's task.
            Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * There are three outcomes. If the app is running, foregrounded and not editing, a quick
     * new-memo MemoActivity is sent as a PendingIntent. If it is running and foregrounded but
     * editing, nothing more happens. In every other case MemoActivity is started directly in a new
     * task.
     */
    private void setQuickMemoClickEvent(Context pContext) {
        Context context = pContext;
        Intent intent;
        
        boolean blnRemoveData = QuickMemoUtil.getInstance(context).isRunningMemoG();
        // Mirrors the editing check in onReceive, where a non-VIEW mode has already shown a toast.
        boolean blnModify = (Configuration.MEMO_MODE != null && Configuration.MEMO_MODE != MemoMode.Mode.VIEW);
        
        DebugLog.d(TAG, "setQuickMemoClickEvent ! " + blnRemoveData);
        if (blnRemoveData) {
            boolean blnForeground = QuickMemoUtil.getInstance(context).startForegroundMemog();
            DebugLog.d(TAG, "setQuickMemoClickEvent !! " + blnForeground);

            if (blnForeground) {
                if (!blnModify){
                    intent = new Intent(context, MemoActivity.class);
                    intent.putExtra("QUICK_MODE", true);
                    intent.setFlags((Intent.FLAG_ACTIVITY_SINGLE_TOP));

                    Bundle extras = new Bundle();
                    // These extras match the ones on the fallback intent below, so both paths open
                    // MemoActivity with the same selection and new-memo flag.
                    extras.putLong("SELECTED_MEMO_ID", -1L);
                    extras.putBoolean("NEW_MEMO", true);
                    intent.putExtras(extras);

                    // Request code 500 keeps this PendingIntent separate from the ones built with
                    // codes 300 and 1000 in this class.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 500, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        pendingIntent.send();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returns whenever the app was brought forward, including the editing case where
                // no intent was sent, so the fallback below never runs then.
                return;
            }

        }
        
        // Reached when the app is not running or could not be brought to the foreground.
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here is not an activity.
        intent = new Intent(context, com.lanlalix.android.GnMemoG.MemoActivity.class);
        intent.putExtra("QUICK_MODE", true);
        intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
        
        Bundle extras = new Bundle();
        extras.putLong("SELECTED_MEMO_ID", -1L);
        extras.putBoolean("NEW_MEMO", true);
        intent.putExtras(extras);
        
        context.startActivity(intent);
    }
    
    /**
     * If the app is running and brought forward, MemoListActivity is opened only when the
     * FOREGROUND extra was false. When it was true, bringing the app forward is the whole action.
     */
    private void setGDClickEvent(Context pContext, boolean pblnForeground) {
        Context context = pContext;
        if (QuickMemoUtil.getInstance(context).isRunningMemoG() && QuickMemoUtil.getInstance(context).startForegroundMemog()) {
            if (pblnForeground == false) {
                Intent intent = new Intent(context, MemoListActivity.class);
                intent.setFlags((Intent.FLAG_ACTIVITY_SINGLE_TOP));
                
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                
                try {
                    pendingIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
            
        }
        // Fallback when the app is not running or could not be foregrounded: relaunch from the
        // launcher intent in a new task.
        PackageManager packageManager = context.getPackageManager();
        
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Type 1 brings the app's task forward. Type 3 launches the first launcher app whose package
     * name contains "calculator". Type 4 starts web search through WorkManager on API 26 and
     * later, or WebSearchService below that. Any other value does nothing, and exceptions in the
     * web search start are swallowed.
     */
    private void runQuickContentType(Context pContext, int pQuickNotiType) {
        DebugLog.d(TAG, "runQuickContentType ! : " + pQuickNotiType);
        
        int notificationType = pQuickNotiType;
        if (notificationType == 1) {
            moveToFront(pContext);
            
        } else if (notificationType == 3) {
            String packageName = searchAppCalculator(pContext);
            // An empty string means no matching app was found, so nothing is launched.
            if (!packageName.isEmpty()) {
                launcherApp(pContext, packageName);
            }
            
        } else if (notificationType == 4) {
            try {
                int curapiVersion= Build.VERSION.SDK_INT;
                
                if (curapiVersion >= 26) {
                    new WebSearchWorkManager(pContext).start();
                } else {
                    Intent intent = new Intent(pContext, WebSearchService.class);
                    pContext.startService(intent);
                }
                
            } catch (Exception ioe) {
            }
        }
    }

    /**
     * Queries every ACTION_MAIN / CATEGORY_LAUNCHER activity and returns the first package, in
     * PackageManager's order, whose lowercased name contains "calculator". For example,
     * "com.example.MyCalculator" matches. It returns "" when none does.
     */
    private String searchAppCalculator(Context context) {
        PackageManager packageManager = context.getPackageManager();
        
        // The debug line is written only on API 22 and later, and only when the logger was
        // obtained.
        if (Build.VERSION.SDK_INT >= 22) {
            if (mLogger != null)
                mLogger.debug(TAG + ", searchAppCalculator");
        }
        
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        List<ResolveInfo> packages = packageManager.queryIntentActivities(intent, 0);
        
        for (int i = 0; i < packages.size(); i++) {
            final ResolveInfo res = packages.get(i);
            
            String packageName = res.activityInfo.packageName;
            if (packageName.toLowerCase().contains("calculator")) {
                return res.activityInfo.packageName;
            }
        }
        return "";
    }

    /**
     * Starts the package's launch intent. Called only with a name returned by searchAppCalculator,
     * which comes from a launcher query.
     */
    private void launcherApp(Context pContext, String pPackageName) {
        PackageManager pManager = pContext.getPackageManager();
        Intent intent = pManager.getLaunchIntentForPackage(pPackageName);
        
        pContext.startActivity(intent);
    }

    /**
     * When the app is running, the recent tasks are scanned for the first one whose base component
     * is in the package named by R.string.app_package. That task is moved to the front, or the
     * package is launched when the task has no running id. When the app is not running, it is
     * relaunched in a new task.
     */
    private void moveToFront(Context context) {
        boolean isMemoActivityRunning = QuickMemoUtil.getInstance(context).isRunningMemoG();
        DebugLog.d(TAG, " moveToFront ! : " + isMemoActivityRunning);
        
        if (isMemoActivityRunning) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> list = am.getRecentTasks(Integer.MAX_VALUE, 2);
            
            // The package name comes from a string resource, not getPackageName(), and is used
            // both for matching tasks and for the launch fallback.
            String packageName = context.getResources().getString(R.string.app_package);
            
            for (int i = 0; i < list.size(); i++) {
                ActivityManager.RecentTaskInfo amTask = list.get(i);
                ComponentName compName = amTask.baseIntent.getComponent();
                String packName = compName.getPackageName();
                
                if (packName.equals(packageName)) {
                    recentTask = amTask;
                    break;
                }
            }
            
            if (recentTask != null) {
                // RecentTaskInfo.id is -1 when the task is not currently running. Only a running
                // task is moved by its persistentId, with MOVE_TASK_WITH_HOME. A stopped task is
                // launched again instead.
                if (recentTask.id > -1) {
                    am.moveTaskToFront(recentTask.persistentId, ActivityManager.MOVE_TASK_WITH_HOME);
                    
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    context.startActivity(intent);
                }
            }
            
        } else {
            PackageManager packageManager = context.getPackageManager();
            DebugLog.d(TAG, " moveToFront !!!! : " + packageManager);
            
            Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * LAND_TYPE "L" with a non-empty URL opens the link with ACTION_VIEW. Any other land type, or
     * "L" with no URL, opens the app through goMemoG.
     */
    private void goPushMsg(Context pContext, String pLandType, String pUrl) {
        String landType = pLandType;
        String linkUrl = pUrl;
        
        if (landType == null || landType.isEmpty()) {
            goMemoG(pContext);
            return;
        }
        
        if (landType.equals("L") && linkUrl != null
                && !linkUrl.isEmpty()) {
            if (!linkUrl.toLowerCase().startsWith("http://") && !linkUrl.toLowerCase().startsWith("https://"))
                linkUrl = "http://" + linkUrl;
            
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pContext.startActivity(intent);
        } else {
            goMemoG(pContext);
        }
    }

    /**
     * Follows the same steps as setTodayMemoClickEvent. If the app is running and brought forward,
     * MemoListActivity is sent with CLEAR_TOP. Otherwise the launcher intent is started in a new
     * task.
     */
    private void goMemoG(Context pContext) {
        Context context = pContext;
        
        boolean isMemoActivityRunning = QuickMemoUtil.getInstance(context).isRunningMemoG();
        DebugLog.d(TAG, " goMemoG ! : " + isMemoActivityRunning);
        
        if (isMemoActivityRunning) {
            boolean blnForeground = QuickMemoUtil.getInstance(context).startForegroundMemog();
            DebugLog.d(TAG, " goMemoG !! : " + blnForeground);
            
            if (blnForeground) {
                Intent intent = new Intent(context, MemoListActivity.class);
                intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
                
                // Request code 300 with the same intent as setTodayMemoClickEvent, so both share
                // one PendingIntent.
                PendingIntent pIntent = PendingIntent.getActivity(context, 300, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pIntent.send();
                    DebugLog.d(TAG, " goMemoG !!! : " + pIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.d(TAG, " goMemoG !!!! : " + e.getMessage());
                }
                // Returns after a send attempt even when send threw, so the launcher fallback runs
                // only when the app was not running or not foregrounded.
                return;
            }
            
        }
        PackageManager packageManager = context.getPackageManager();
        DebugLog.d(TAG, " goMemoG !!!!! : " + packageManager);
        
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
