/*
 * Turns app widget actions into activity launches and builds widget content from saved widget
 * data. createNewMemo and openMemo first ask QuickMemoUtil whether the app is running and can be
 * brought forward. If it can, they send a PendingIntent to MemoActivity only when
 * Configuration.MEMO_MODE is null or VIEW, and otherwise return without launching. If it cannot,
 * they start MemoActivity in a new task. getMemoList parses a widget's data string into groups,
 * and openConfig and openMemoList open the setup and list screens.
 */
package com.lanlalix.android.GnMemoG.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlalix.android.GnMemoG.MemoActivity;
import com.lanlalix.android.GnMemoG.MemoListActivity;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.WidgetSetActivity;
import com.lanlalix.android.GnMemoG.data.DataManager;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.quickMemo.QuickMemoUtil;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.io.File;
import java.util.ArrayList;

public class AppBridge {

    private static final String TAG = "AppBridge";

    public static void createNewMemo(Context context, String action) {
        boolean isRunningMemog = QuickMemoUtil.getInstance(context).isRunningMemoG();
        // Any mode other than VIEW counts as editing; a null mode counts as not editing.
        boolean isEditMode = Configuration.MEMO_MODE != null && Configuration.MEMO_MODE != MemoMode.Mode.VIEW;

        DebugLog.d(TAG, "createNewMemo 0 : " + isRunningMemog + " : " + isEditMode);

        // startForegroundMemog is only called when the app is running; if it returns false the
        // method falls through to a fresh launch below.
        if(isRunningMemog && QuickMemoUtil.getInstance(context).startForegroundMemog()){
            if(!isEditMode){
                Intent memoActivityIntent = new Intent(context, MemoActivity.class);
                Bundle extras = new Bundle();
                extras.putBoolean("NEW_MEMO", true);
                extras.putBoolean("WIDGET_MODE", true);
                memoActivityIntent.putExtras(extras);

                // With SINGLE_TOP, a MemoActivity already on top receives this intent through
                // onNewIntent instead of a second instance being created.
                memoActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, 500, memoActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pendingIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        Intent memoActivityIntent = new Intent(context, MemoActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("WIDGET_MODE", true);
        extras.putBoolean("NEW_MEMO", true);
        memoActivityIntent.putExtras(extras);
        // NEW_TASK is required because the context here may not be an Activity.
        memoActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(memoActivityIntent);

    }

    public static WidgetUpdate getMemoList(Context context, Widget w, boolean isShowList) {

        String widgetData = w.getWidgetData();

        // A new Widget has empty data, so an unconfigured widget yields null and callers must
        // handle that.
        if (widgetData.isEmpty()) return null;

        ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
        String[] arr;
        String firstGroup = null;

        // Data holds entries of the form name,id separated by File.separator; for example
        // "Work,3/All,-1" splits into "Work,3" and "All,-1".
        if (widgetData.contains(File.separator)) {
            arr = widgetData.split(File.separator);
        } else {
            arr = new String[1];
            arr[0] = widgetData;
        }


        for (int i = 0; i < arr.length; i++) {
            // Entries without a comma are skipped; a non-numeric id makes Long.valueOf throw
            // NumberFormatException out of this method.
            if (arr[i].contains(",")) {
                String[] groupStrs = arr[i].split(",");

                GroupInfo groupInfo = new GroupInfo();
                groupInfo.group_name = groupStrs[0];
                groupInfo.groupId = Long.valueOf(groupStrs[1]);

                // The last parsed entry sets the title: for "Work,3/All,-1" it ends as "All", and
                // for "All,-1/Work,3" it ends as the tag_memo_title string.
                if (groupInfo.groupId == -1L) {
                    firstGroup = groupInfo.group_name;
                } else {
                    firstGroup = context.getResources().getString(R.string.tag_memo_title);
                }
                groups.add(groupInfo);
            }
        }

        WidgetUpdate updateInfo = new WidgetUpdate();

        // Only one field of the result is filled, depending on isShowList; the other stays at its
        // default.
        if (isShowList) {
            updateInfo.widget_list = DataManager._getInstance(context).extractMemo(groups);
        } else {
            updateInfo.widget_title = firstGroup;
        }

        return updateInfo;
    }

    public static void openConfig(Context context, String action, int incomingAppWidgetId, int incomingAppWidgetType) {

        DebugLog.d("!!", "openConfig : " + action);

        try {
            Intent intent = new Intent(context, WidgetSetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("WIDGET_ID", incomingAppWidgetId);
            intent.putExtra("WIDGET_TYPE", incomingAppWidgetType);
            // Any failure to start the setup screen is swallowed.
            context.startActivity(intent);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The long incomingAppWidgetId is sent as SELECTED_MEMO_ID, while the int widgetId goes in
     * MEMO_CATEGORY_WIDGET_ID.
     */
    public static void openMemo(Context context, String action, long incomingAppWidgetId, long groupId, String groupName, int widgetId) {

        DebugLog.d(TAG, "openMemo : " + widgetId);

        boolean isRunningMemog = QuickMemoUtil.getInstance(context).isRunningMemoG();
        boolean isEditMode = Configuration.MEMO_MODE != null && Configuration.MEMO_MODE != MemoMode.Mode.VIEW;

        if(isRunningMemog && QuickMemoUtil.getInstance(context).startForegroundMemog()){
            if(!isEditMode) {
                Intent memoActivityIntent = new Intent(context, MemoActivity.class);
                Bundle extras = new Bundle();

                extras.putString("MEMO_CATEGORY_GROUP_NAME", groupName);
                extras.putLong("MEMO_CATEGORY_GROUP_ID", groupId);
                extras.putLong("SELECTED_MEMO_ID", incomingAppWidgetId);
                extras.putBoolean("WIDGET_MODE", true);
                extras.putInt("MEMO_CATEGORY_WIDGET_ID", widgetId);
                // Only the running-app path sets MEMO_FROM_LIST; the fresh launch below leaves it
                // out.
                extras.putBoolean("MEMO_FROM_LIST", true);
                extras.putBoolean("NEW_MEMO", false);
                memoActivityIntent.putExtras(extras);

                memoActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, 500, memoActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pendingIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        Intent memoActivityIntent = new Intent(context, MemoActivity.class);
        Bundle extras = new Bundle();

        extras.putString("MEMO_CATEGORY_GROUP_NAME", groupName);
        extras.putLong("MEMO_CATEGORY_GROUP_ID", groupId);
        extras.putLong("SELECTED_MEMO_ID", incomingAppWidgetId);
        extras.putBoolean("NEW_MEMO", false);
        extras.putBoolean("WIDGET_MODE", true);
        extras.putInt("MEMO_CATEGORY_WIDGET_ID", widgetId);
        memoActivityIntent.putExtras(extras);

        memoActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(memoActivityIntent);
    }

    public static void openMemoList(Context context, String action, long incomingAppWidgetId, long groupId, String groupName) {

        try {
            Intent intent = new Intent(context, MemoListActivity.class);
            Bundle extras = new Bundle();

            extras.putLong("SELECTED_MEMO_ID", incomingAppWidgetId);
            extras.putLong("MEMO_CATEGORY_GROUP_ID", groupId);
            extras.putString("MEMO_CATEGORY_GROUP_NAME", groupName);
            intent.putExtras(extras);

            // The widget action travels as a separate extra next to the bundle.
            intent.putExtra("WIDGET_ACTION", action);
            // NEW_TASK with CLEAR_TASK empties any existing task, so the list starts as its only
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            DebugLog.d("!", "newMemo : " + e.getMessage());
        }
    }

}
