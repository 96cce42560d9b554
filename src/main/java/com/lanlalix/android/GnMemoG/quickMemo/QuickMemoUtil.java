/*
 * Helpers that query ActivityManager about this app and the quick memo service and bring this
 * app's task to the front. A single shared instance is used; getInstance stores the context in a
 * static field and sets the Lollipop flag, which picks between the process list or app-task API
 * and the running-task list in each check. The flag is only ever set to true, never back to false.
 */
package com.lanlalix.android.GnMemoG.quickMemo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Quick memo util
 */
public class QuickMemoUtil {

    private static QuickMemoUtil Instance = new QuickMemoUtil();

    public static QuickMemoUtil getInstance(Context context) {

        mContext = context;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            isLollipop = true;
        }

        return Instance;
    }

    private final String TAG = QuickMemoUtil.class.getSimpleName();
    private static Context mContext;

    private static boolean isLollipop = false;

    /**
     * 랜덤으로 9~10 시 사이의 시간 값을 구한다.
     */
    private int getRandomHour() {

        // Math.random() is in [0, 1), so the product is in [0, 2) and truncates to 0 or 1; the
        // result is 9 or 10.
        int maxHour = 2; // 9~10시 사이
        int startHour = 9;

        int randomHour = (int)(Math.random() * maxHour) + startHour;

        return randomHour;
    }

    /**
     * 랜덤으로 분 값을 구한다.
     */
    @SuppressLint("NewApi")
    private int getRandomMinute() {

        int minute = 60;

        // Truncating a value in [0, 60) gives a minute from 0 to 59.
        int startedMinute = (int)(Math.random() * minute);

        return startedMinute;
    }

    /**
     * Quick memo service 가 running 상태인가?
     */
    public boolean isQuickMemoServiceRunning() {

        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);

        if (null == list || list.size() <= 0) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {

            // Matches the service by its full class name; false if none matches or the list is
            // empty.
            if ("com.lanlalix.android.GnMemoG.service.QuickMemoService".equals(list.get(i).service.getClassName())) {
                return true;
            }

        }

        return false;
    }

    /**
     * Memo G is running
     */
    public boolean isRunningMemoG() {

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // On Lollipop and later a process named as the package counts as running; on older
        // versions the top activity of up to 30 tasks is checked.
        if (isLollipop) {

            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo proc : procList) {
                if (mContext.getPackageName().equals(proc.processName)) {
                    return true;
                }
            }

        } else {

            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(30);

            if (null == list || list.size() <= 0) {
                return false;
            }

            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).topActivity.getPackageName().equals(mContext.getPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 탑에서 메모G 가 동작중인가 확인
     */
    public boolean isTopMemoG() {

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // On Lollipop and later a process named as the package must also have foreground
        // importance; on older versions only the single top task's top activity is checked.
        if (isLollipop) {

            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo proc : procList) {

                if (android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == proc.importance) {

                    if (mContext.getPackageName().equals(proc.processName)) {

                        return true;
                    }
                }
            }

        } else {

            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);

            if (null == list || list.size() <= 0) {
                return false;
            }

            if (list.get(0).topActivity.getPackageName().equals(mContext.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Launch memo G
     */
    public boolean startForegroundMemog() {

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Returns true only when a matching task was found and moved to the front.
        return isLollipop ? startLollipopMemoG(activityManager) : startMemoG(activityManager);
    }

    /**
     * Lollipop 이상에서 메모G 태스크를 앞으로 가져온다.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean startLollipopMemoG(ActivityManager activityManager) {

        // The first task whose base intent belongs to this package is moved in front, with the
        // home screen behind it.
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();

        for (ActivityManager.AppTask task : appTasks) {

            if (task.getTaskInfo().baseIntent.getComponent().getPackageName()
                    .equals(mContext.getPackageName())) {
                activityManager.moveTaskToFront(task.getTaskInfo().id, ActivityManager.MOVE_TASK_WITH_HOME);
                return true;
            }
        }

        return false;
    }

    /**
     * 생성되어 있는 메모지 탑처리
     */
    public boolean startMemoG(ActivityManager activityManager) {

        // Scans up to 30 running tasks and moves the first one whose top activity belongs to this
        // package to the front.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(30);

        if (null == list || list.size() <= 0) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).topActivity.getPackageName().equals(mContext.getPackageName())) {
                activityManager.moveTaskToFront(list.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                return true;
            }
        }

        return false;
    }
}
