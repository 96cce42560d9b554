/*
 * Schedules or cancels a one-time wake-up broadcast that asks PackageReceiver to check whether an
 * advertised package is installed, carrying package name, banner type and check order as extras.
 */
package com.lanlalix.android.GnMemoG.adInstall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class InstallADAlarm {

    /*설치 상태 체크 액션*/
    public static final String ACTION_INSTALL_STATUS = "com.lanlalix.android.GnMemoG.INSTALL_STATUS";
    /*ACTION_INSTALL_STATUS 전달 변수목록*/
    public static final String EDATA_PACKAGENAME = "edata_packagename";
    public static final String EDATA_ORDER = "edata_order";

    public static final String EDATA_BANNERTYPE = "edata_bannertype";

    public static void regAlarmApkInstallStatus(Context context, String szPackageName, long installTime, int nOrder, boolean isCancel, String bannerType) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_INSTALL_STATUS);
        intent.putExtra(EDATA_PACKAGENAME, szPackageName);
        intent.putExtra(EDATA_BANNERTYPE, bannerType);
        intent.putExtra(EDATA_ORDER, nOrder);
        // One alarm slot per banner type: "M".hashCode() is 77 and "L" is 76. PendingIntent
        // matching ignores extras, so a cancel built with a null package and order -1 still finds
        // the pending alarm for that banner type.
        int requestCode = bannerType == null ? 0 : bannerType.hashCode();
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending alarm, so registering
        // again for a banner type moves it to the new package and order.
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        if (isCancel) {

            am.cancel(sender);

        } else {

            // installTime is a delay in milliseconds from now; 300000 fires five minutes later.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + installTime, sender);

        }
    }
}
