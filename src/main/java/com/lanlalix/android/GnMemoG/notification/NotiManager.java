/*
 * Builds and posts app notifications with custom RemoteViews layouts, reusing one
 * NotificationCompat.Builder per instance. Callers pass a type id and a NotificationData to show.
 * show records them in mType and mData and calls setShowNotifi, which sets the content intent,
 * ticker, icons, flags and priority, picks the quick-memo layout or the back/restore layout, and
 * posts under the type id, so each type replaces its own earlier notification. For four quick
 * capture and clipboard types, show also schedules cancelHandler to remove the notification 200 ms
 * later.
 */
package com.lanlalix.android.GnMemoG.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.SetMemoActivity;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.receiver.NotificationClickReceiver;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

public class NotiManager {
    
    /**
     * Distinct request codes keep these PendingIntents apart. PendingIntent matching ignores
     * extras, and the three quick-memo broadcasts share target and action, so with one shared code
     * they would collapse into one intent and every button would deliver the same content type.
     */
    private final int REQUEST_CODE_SETTING = 100;
    private final int REQUEST_CODE_SETTING_LAUNCH = 101;
    private final int REQUEST_CODE_SETTING_CALCULATOR = 103;
    private final int REQUEST_CODE_SETTING_WEBSEARCH = 104;
    /**
     * Used for the content intent of every notification posted here. Two content intents with
     * equal action, data and component therefore resolve to the same PendingIntent, and whether a
     * later show rewrites the earlier extras depends on pendingIntentOptions.
     */
    private final int REQUEST_CODE = 99;

    private static final String TAG = NotiManager.class.getSimpleName();

    /**
     * Type of the latest show call, or -1 before any. setShowNotifi and cancelHandler read this
     * field rather than an argument, and it also serves as the notification id.
     */
    private int mType = -1;
    private Context mContext;
    /**
     * Static cache of the system NotificationManager, shared by all instances and filled lazily by
     * getManager.
     */
    private static NotificationManager mNoticaManager;
    /**
     * A single builder reused for every post. setShowNotifi overwrites the same set of properties
     * on each post, so those values from the previous notification do not carry over.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationData mData;
    private PendingIntent mPendingIntent;
    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * this object.
     */
    private static NotiManager mInstance = null;

    public static final String NOTICE_DESCRIPTION = "백그라운드 작업 진행";
    public static final String CHANNEL_ID_NORMAL = "ID_NORMAL";
    public static final String CHANNEL_NAME_NORMAL = "일반 알림";
    public static final int NOTICE_ID = 101010;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel{
        String NOTICE = "notice";
    }

    /**
     * From Android O a notification needs a channel, so the channel is registered before the
     * builder is bound to its id. Earlier versions use the channel-less builder constructor.
     */
    public NotiManager(Context context) {
        DebugLog.d(TAG, "constructor");
        this.mContext = context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID_NORMAL);
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
    }

    public static NotiManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotiManager(context);
        }
        return mInstance;
    }

    /**
     * Layout for every type except quick memo. Lollipop and later get the variant with a
     * background image taken from data.background. memoIcon only toggles the status icon: 0 hides
     * it, any other value shows it, and no image is set from it here.
     */
    private RemoteViews getBackRestoreRemoteViews(NotificationData data) {
        DebugLog.d(TAG, "getBackRestoreRemoteViews");
        RemoteViews contentView;

        int memeIconId = data.memoIcon;
        if (isLollipop()) {
            contentView = new RemoteViews(mContext.getPackageName(),
                    R.layout.remoteview_noti_back_restore_lollipop);
            contentView.setViewVisibility(R.id.img_background, View.VISIBLE);
            contentView.setImageViewResource(R.id.img_background, data.background);

            if (memeIconId == 0) {
                contentView.setViewVisibility(R.id.img_status_lollipop, View.GONE);
            } else
                contentView.setViewVisibility(R.id.img_status_lollipop, View.VISIBLE);
        } else {
            contentView = new RemoteViews(mContext.getPackageName(),
                    R.layout.remoteview_noti_back_restore);
            if (memeIconId == 0) {
                contentView.setViewVisibility(R.id.img_status, View.GONE);
            } else
                contentView.setViewVisibility(R.id.img_status, View.VISIBLE);

        }

        contentView.setImageViewResource(R.id.img_icon, data.notiIcon);
        contentView.setTextViewText(R.id.title, data.contentTitle);
        contentView.setTextViewText(R.id.status, data.contentText);
        // The time is fixed when the view is built and does not advance while the notification
        // stays up.
        contentView.setTextViewText(R.id.text_time, getCurrentTime());

        return contentView;
    }

    /**
     * Formats the current local time as a Korean morning/afternoon prefix and a 12-hour clock.
     * Calendar.HOUR runs 0 to 11, so 0 becomes 12, and minutes are padded to two digits while
     * hours are not. For example, 00:05 gives "오전 12:05" and 13:40 gives "오후 1:40".
     */
    private String getCurrentTime() {
        DebugLog.d(TAG, "getCurrentTime");
        String time = "";
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR);
        hour = hour == 0 ? 12 : hour;
        int min = cal.get(Calendar.MINUTE);
        int amPm = cal.get(Calendar.AM_PM);

        if (amPm == Calendar.AM) {
            time += "오전 ";
        } else {
            time += "오후 ";
        }

        String minString = String.valueOf(min);

        if (min < 10) {
            minString = "0" + minString;
        }

        return time + String.valueOf(hour) + ":" + minString;
    }

    /**
     * Fills the cache from whichever context calls first; every later call returns the cached
     * manager.
     */
    private NotificationManager getManager(Context context) {
        DebugLog.d(TAG, "getManager");
        if (mNoticaManager == null) {
            mNoticaManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNoticaManager;
    }

    /**
     * Builds the quick-memo panel. The write button's icon follows the current memo mode, and the
     * launch, calculator, web-search and settings buttons each get their own PendingIntent with
     * data.pendingIntentOptions.
     */
    private RemoteViews getQuickMemoRemoteViews(NotificationData data) {
        DebugLog.d(TAG, "getQuickMemoRemoteViews");
        RemoteViews contentView;
        // isWrite is true only for a non-null mode other than VIEW. A null mode gets the
        // continuous icon, the same as VIEW.
        boolean isWrite = false;
        MemoMode.Mode mode = Configuration.MEMO_MODE;
        if (mode != null && mode != MemoMode.Mode.VIEW) { // 읽기 가 아닌 모드만 체크
            isWrite = true;
        }

        DebugLog.d(TAG, "getQuickMemoRemoteViews : " + isWrite);
        if (isLollipop()) {
            contentView = new RemoteViews(mContext.getPackageName(),
                    R.layout.remoteview_noti_quick_memo_lollipop);
            contentView.setViewVisibility(R.id.img_background, View.VISIBLE);
            contentView.setImageViewResource(R.id.img_background, data.background);
            if (isWrite) {
                contentView.setImageViewResource(R.id.img_write, R.drawable.selector_write_setting_lollipop);
            } else {
                contentView.setImageViewResource(R.id.img_write, R.drawable.selector_continuous_setting_lollipop);
            }
        } else {
            contentView = new RemoteViews(mContext.getPackageName(),
                    R.layout.remoteview_noti_quick_memo);
            if (isWrite) {
                contentView.setImageViewResource(R.id.img_write, R.drawable.selector_write_setting);
            } else {
                contentView.setImageViewResource(R.id.img_write, R.drawable.selector_continuous_setting);
            }
        }


        // launch
        Intent intentLaunch = new Intent(mContext, NotificationClickReceiver.class);
        // The three broadcast intents differ only in QUICK_MEMO_CONTENT_TYPE: 1 for launch, 3 for
        // calculator and 4 for web search. Their target, action and QUICK_MEMO_TYPE extra are the
        // same.
        intentLaunch.putExtra("QUICK_MEMO_TYPE", true);

        Bundle bundleLaunch = new Bundle();
        bundleLaunch.putInt("QUICK_MEMO_CONTENT_TYPE", 1);
        intentLaunch.putExtras(bundleLaunch);
        intentLaunch.setAction("com.lanlalix.android.GnMemoG.quick.notification");

        // Launch
        PendingIntent ptLaunch = PendingIntent.getBroadcast(mContext,
                REQUEST_CODE_SETTING_LAUNCH, intentLaunch, data.pendingIntentOptions);
        contentView.setOnClickPendingIntent(R.id.img_launch, ptLaunch);

        // calculator
        Intent intentCal = new Intent(mContext, NotificationClickReceiver.class);
        intentCal.putExtra("QUICK_MEMO_TYPE", true);

        Bundle bundleCal= new Bundle();
        bundleCal.putInt("QUICK_MEMO_CONTENT_TYPE", 3);
        intentCal.putExtras(bundleCal);
        intentCal.setAction("com.lanlalix.android.GnMemoG.quick.notification");

        // calculator
        PendingIntent ptCal= PendingIntent.getBroadcast(mContext,
                REQUEST_CODE_SETTING_CALCULATOR, intentCal, data.pendingIntentOptions);
        contentView.setOnClickPendingIntent(R.id.img_calculator, ptCal);

        // web search
        Intent intentWebSearch = new Intent(mContext, NotificationClickReceiver.class);
        intentWebSearch.putExtra("QUICK_MEMO_TYPE", true);
        Bundle bundleWeb = new Bundle();
        bundleWeb.putInt("QUICK_MEMO_CONTENT_TYPE", 4);
        intentWebSearch.putExtras(bundleWeb);
        intentWebSearch.setAction("com.lanlalix.android.GnMemoG.quick.notification");

        PendingIntent ptWebSearch= PendingIntent.getBroadcast(mContext,
                REQUEST_CODE_SETTING_WEBSEARCH, intentWebSearch, data.pendingIntentOptions);
        contentView.setOnClickPendingIntent(R.id.img_websearch, ptWebSearch);

        // quick memo setting
        Intent intentSettingQuickMemo = new Intent(mContext, SetMemoActivity.class);
        intentSettingQuickMemo.putExtra("QUICK_MEMO_TYPE", true);
        // SINGLE_TOP reuses SetMemoActivity when it is already on top of its task and delivers
        // this intent to onNewIntent instead of stacking a new copy.
        intentSettingQuickMemo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent ptSettingQuickMemo = PendingIntent.getActivity(
                mContext, REQUEST_CODE_SETTING, intentSettingQuickMemo, data.pendingIntentOptions);

        contentView.setImageViewResource(R.id.img_icon, data.notiIcon);
        contentView.setOnClickPendingIntent(R.id.img_setting, ptSettingQuickMemo);
        contentView.setTextViewText(R.id.title, data.contentTitle);
        contentView.setTextViewText(R.id.status, data.contentText);

        return contentView;
    }

    /**
     * API 21 or newer selects the lollipop layouts, which have a background image.
     */
    private boolean isLollipop() {
        DebugLog.d(TAG, "isLollipop");
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Fills the shared builder from data and posts it with mType as the id. The type argument is
     * only logged, and both show methods set mType to it first. isBoot matters only for quick
     * memo.
     */
    private void setShowNotifi(int type, NotificationData data, boolean isBoot) {
        DebugLog.d(TAG, "setShowNotifi ! type : " + type);
        if (data.intent != null) {
            mPendingIntent = PendingIntent
                    .getBroadcast(mContext, REQUEST_CODE, data.intent, data.pendingIntentOptions);
            mBuilder.setContentIntent(mPendingIntent);
        } else {
            // The builder is reused, so when there is no intent the previous notification's
            // content intent has to be cleared explicitly.
            mBuilder.setContentIntent(null);
        }

        String ticker = data.ticker;

        // An empty ticker counts as none, which also keeps a NOTIFY_NUM notification at minimum
        // priority below.
        if (ticker != null && ticker.equals("")) {
            ticker = null;
        }

        mBuilder.setSmallIcon(data.smallIcon);
        mBuilder.setTicker(ticker);
        mBuilder.setContentTitle(data.contentTitle);
        mBuilder.setContentText(data.contentText);
        mBuilder.setAutoCancel(data.isAutocancel);
        mBuilder.setOngoing(data.isNoClear);

        // Today-memo always gets max priority, NOTIFY_NUM gets it only with a ticker, and all
        // others get min. From Android O the channel's low importance decides instead, since
        // priority is ignored there.
        if (mType == Configuration.NOTI_TODAY_MEMO) {
            mBuilder.setPriority(Notification.PRIORITY_MAX);
        } else if (mType == Configuration.NOTIFY_NUM && ticker != null) {
            mBuilder.setPriority(Notification.PRIORITY_MAX);
        } else {
            mBuilder.setPriority(Notification.PRIORITY_MIN);
        }

        RemoteViews contentView = null;
        if (mType == Configuration.NOTI_QUICK_MEMO) {
            // Quick memo overrides the rule above: max when posted at boot, min otherwise.
            if (isBoot) {
                mBuilder.setPriority(Notification.PRIORITY_MAX);
            } else {
                mBuilder.setPriority(Notification.PRIORITY_MIN);
            }
            contentView = getQuickMemoRemoteViews(data);
        } else {
            contentView = getBackRestoreRemoteViews(data);
        }

        // The layout is attached last, then the notification is posted under mType, replacing any
        // earlier one of the same type.
        mBuilder.setContent(contentView);

        // send the notification
        getManager(mContext).notify(mType, mBuilder.build());
    }

    /**
     * Uses the type as the id, matching the id every show posts with.
     */
    public void cancel(int type) {
        DebugLog.d(TAG, "cancel type : " + type);
        getManager(mContext).cancel(type);
    }

    /**
     * Registering an existing channel id again keeps the user's settings and only updates name and
     * description, so each construction can call this without resetting anything. Low importance
     * means no sound, and badges are turned off.
     */
    public void createChannel(Context context) {
        DebugLog.d(TAG, "createChannel");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_NORMAL, CHANNEL_NAME_NORMAL, NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription(NOTICE_DESCRIPTION);
            mChannel.setShowBadge(false);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * TargetApi only silences lint. deleteNotificationChannel exists only from Android O, so
     * callers must check the version themselves.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void deleteChannel(Context context, String channel) {
        DebugLog.d(TAG, "deleteChannel");
        NotificationManager mManager = getManager(context);
        mManager.deleteNotificationChannel(channel);
    }

    /**
     * Posts the notification, then for the quick capture and clipboard types schedules
     * cancelHandler to remove it 200 ms later. new Handler() binds to the calling thread's Looper,
     * so this has to run on a thread that has one, such as the main thread.
     */
    public void show(int type, NotificationData data, boolean isBoot) {
        DebugLog.d(TAG, "show ! type : " + type);
        mType = type;
        mData = data;
        setShowNotifi(mType, mData, isBoot);

        // 일정 시간이 지나면 자동삭제..
        if (mType == Configuration.NOTI_QUICK_CAPTURE
                || mType == Configuration.NOTI_QUICK_CLIPBOARD
                || mType == Configuration.NOTI_QUICK_CAPTURE_SAVE
                || mType == Configuration.NOTI_QUICK_CLIPBOARD_SAVE) {
            Handler handler = new Handler();
            handler.postDelayed(cancelHandler, 200);
        }
    }

    /**
     * Returns a configured builder without posting it. It targets CHANNEL_ID_NORMAL, which must
     * already be registered, as the constructor does on O and later. VISIBILITY_SECRET keeps it
     * off the secure lock screen.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder showNotification(Context context, String title, String text) {
        DebugLog.d(TAG, "showNotification");
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID_NORMAL)
                .setContentTitle(title)
                .setContentText(text)
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setSmallIcon(R.drawable.huvle_notibar_icon)
                .setSound(null)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0))
                .setOngoing(true).setCategory(Notification.CATEGORY_SERVICE).setAutoCancel(true);
        return builder;
    }

    /**
     * Works like the three-argument show but goes through the two-argument setShowNotifi, so quick
     * memo gets no isBoot priority override.
     */
    public void show(int type, NotificationData data) {
        DebugLog.d(TAG, "show !! type : " + type);
        mType = type;
        mData = data;
        setShowNotifi(mType, mData);

        // 일정 시간이 지나면 자동삭제..
        if (mType == Configuration.NOTI_QUICK_CAPTURE
                || mType == Configuration.NOTI_QUICK_CLIPBOARD
                || mType == Configuration.NOTI_QUICK_CAPTURE_SAVE
                || mType == Configuration.NOTI_QUICK_CLIPBOARD_SAVE) {
            Handler handler = new Handler();
            handler.postDelayed(cancelHandler, 200);
        }
    }

    /**
     * Reads mType when it runs, not when it was scheduled, so it cancels whichever type the latest
     * show set.
     */
    private Runnable cancelHandler = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getManager(mContext).cancel(mType);
            } else {
                getManager(mContext).cancel(mType);
            }
        }
    };

    /**
     * Same steps as the three-argument version, with extra logging, no isBoot branch for quick
     * memo, and the builder returned after posting.
     */
    private NotificationCompat.Builder setShowNotifi(int type, NotificationData data) {
        DebugLog.d(TAG, "setShowNotifi !! type : " + type);
        if (data.intent != null) {
            mPendingIntent = PendingIntent
                    .getBroadcast(mContext, REQUEST_CODE, data.intent, data.pendingIntentOptions);
            mBuilder.setContentIntent(mPendingIntent);
        } else {
            mBuilder.setContentIntent(null);
        }

        String ticker = data.ticker;

        if (ticker != null && ticker.equals("")) {
            ticker = null;
        }

        mBuilder.setSmallIcon(data.smallIcon);
        mBuilder.setTicker(ticker);
        mBuilder.setContentTitle(data.contentTitle);
        mBuilder.setContentText(data.contentText);
        mBuilder.setAutoCancel(data.isAutocancel);
        mBuilder.setOngoing(data.isNoClear);
        DebugLog.d(TAG, "setShowNotifi title : " + data.contentTitle);
        DebugLog.d(TAG, "setShowNotifi text : " + data.contentText);
        DebugLog.d(TAG, "setShowNotifi isCancel : " + data.isAutocancel);
        DebugLog.d(TAG, "setShowNotifi isClear : " + data.isNoClear);

        if (mType == Configuration.NOTI_TODAY_MEMO) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else if (mType == Configuration.NOTIFY_NUM && ticker != null) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        }

        RemoteViews contentView = null;
        if (mType == Configuration.NOTI_QUICK_MEMO) {
            contentView = getQuickMemoRemoteViews(data);
        } else {
            contentView = getBackRestoreRemoteViews(data);
        }

        mBuilder.setContent(contentView);

        // send the notification
        getManager(mContext).notify(mType, mBuilder.build());

        return mBuilder;
    }
}
