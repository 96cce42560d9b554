/*
 * Reports an advertised app's install to the statistics server by two routes: a package-added
 * broadcast whose package matches the static M or L name, or the install-status alarm, which
 * checks the package and, if absent, sets one retry five minutes later. Both routes go through
 * installStatusReflesh, which sends only when the package manager knows the package, then
 * sendInstallLog, which reads the banner's key from preferences, hashes the device identifier and
 * sends mode I. The matching static name is then cleared so the broadcast route does not report
 * that install again.
 */
package com.lanlalix.android.GnMemoG.adInstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlalix.android.GnMemoG.ad.statistics.IStatisticsListener;
import com.lanlalix.android.GnMemoG.ad.statistics.StatisticsManager;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

public class PackageReceiver extends BroadcastReceiver {

    /**
     * Package awaited for banner M or L; null means none is awaited. Being static, the values last
     * only as long as the process.
     */
    public static String PACKAGE_M_NAME;
    public static String PACKAGE_L_NAME;

    public static Context CONTEXT;

    private final String TAG = PackageReceiver.class.getSimpleName();

    /*설치 상태체크 ***/
    public static boolean checkInstallAppStatus(Context context, String Installpackage) {
        // getInstallerPackageName throws IllegalArgumentException for a package that is not
        // installed, so reaching the return means it is installed; the installer value itself is
        // not used.
        try {
            //패키지 설치여부에 따라 분류한다.
            String installer = context.getPackageManager().getInstallerPackageName(Installpackage);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Expects a data URI of the form package:name, so "package:com.a.b" becomes "com.a.b"; a
     * missing data URI throws, which onReceive catches.
     */
    private String getAppPackageName(Intent intent) {
        // "package:" 접두어 제거
        return intent.getData().toString().substring(8);
    }

    private void installStatusReflesh(Context context, String szPackageName, String banner_type) { // 설치 상태로 갱신
        try {

            // The installer lookup below throws for an uninstalled package and skips the log; that
            // and any exception from sendInstallLog are swallowed by the empty catch.
            if (szPackageName != null) {
                //  설치 로그 전송 (모드 I: 설치)
                String installer = context.getPackageManager().getInstallerPackageName(szPackageName);

                sendInstallLog(context, szPackageName, banner_type);
            }

        } catch (Exception e) {
        }
    }

    private void sendInstallLog(Context context, String szPackageName, String banner_type) {

        String key = "";

        // Any banner type other than M, including L, reads the L key; a null banner_type throws
        // here and is swallowed by installStatusReflesh.
        if (banner_type.equals("M")) {
            key = PreferenceManager.getStringValue(context, "KEY_AD_INFO_M_KEY", "");
        } else {
            key = PreferenceManager.getStringValue(context, "KEY_AD_INFO_L_KEY", "");
        }

        String imei = "";

        imei = Util.getImei(context);

        String mode = "I";

        // IMEI는 SHA-256 해시로 전송
        String imei_hash = "";
        try {
            // If hashing fails, the empty string is sent as imei.
            imei_hash = Util.getEncryptSha256(imei);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh manager per log, so its listener field is not shared with other requests.
        StatisticsManager statisticsManager = new StatisticsManager();

        statisticsManager.sendStatistics(new IStatisticsListener() {
            @Override
            public void onStatisticsSucceed(String resultCode, String resultMsg) {
                DebugLog.d(TAG, "sendInstallLog onStatisticsSucceed resultCode : " + resultCode);
                DebugLog.d(TAG, "sendInstallLog onStatisticsSucceed resultMsg : " + resultMsg);
            }

            @Override
            public void onStatisticsFailed() {
                DebugLog.d(TAG, "sendInstallLog onStatisticsFailed");
            }

            @Override
            public void onStatisticsLandingSucceed(int type, String strJson) {
                DebugLog.d(TAG, "sendInstallLog onStatisticsLandingSucceed type : " + type);
                DebugLog.d(TAG, "sendInstallLog onStatisticsLandingSucceed result : " + strJson);
            }

            @Override
            public void onStatisticsLandingFailed() {
                DebugLog.d(TAG, "sendInstallLog onStatisticsLandingFailed");
            }
        }, key, imei_hash, banner_type, mode);

        // Cleared right after the request is enqueued, not when it succeeds, so a later
        // package-added broadcast for the same package is not logged again even if this send
        // fails.
        if (banner_type.equals("M")) {
            PACKAGE_M_NAME = null;
        } else if (banner_type.equals("L")) {
            PACKAGE_L_NAME = null;
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        DebugLog.d(TAG, "PackageReceiver :: 0 ");
        String action = intent.getAction();

        // Broadcast route: logs and cancels the banner's alarm only when the added package matches
        // an awaited name.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {   //패키지가 설치 되었을 경우
            String szPackageName = null;
            try {
                // A missing data URI throws here and leaves szPackageName null, so nothing is
                // done.
                szPackageName = getAppPackageName(intent);
                DebugLog.d(TAG, "PackageReceiver szPackageName : " + szPackageName);
            } catch (Exception e) {
            }

            if (szPackageName != null) {
                // M is checked before L, so a package awaited for both is logged only as M.
                if (PACKAGE_M_NAME != null && (PACKAGE_M_NAME.equals(szPackageName))) {
                    // 해당 패키지이면 설치상태로 갱신 처리를 해 준다.
                    installStatusReflesh(context, szPackageName, "M");

                    // 알람을 해제한다.
                    InstallADAlarm.regAlarmApkInstallStatus(context, null, -1, -1, true, "M");
                } else if (PACKAGE_L_NAME != null && (PACKAGE_L_NAME.equals(szPackageName))) {
                    DebugLog.d(TAG, "PackageReceiver :: 3 - " + PACKAGE_L_NAME + " : " + szPackageName);
                    // 해당 패키지이면 설치상태로 갱신 처리를 해 준다.
                    installStatusReflesh(context, szPackageName, "L");
                    // 알람을 해제한다.
                    InstallADAlarm.regAlarmApkInstallStatus(context, null, -1, -1, true, "L");
                }
            }

        } else if (InstallADAlarm.ACTION_INSTALL_STATUS.equals(action)) {
            /*backgound에서 설치 상태를 체크한다.*/
            int nOrder = intent.getIntExtra(InstallADAlarm.EDATA_ORDER, -1);
            DebugLog.d(TAG, "PackageReceiver :: 4 - " + nOrder + " : " + InstallADAlarm.ACTION_INSTALL_STATUS);
            // nOrder is -1 when the order extra is missing, which falls to default.
            switch (nOrder) {
                case 1: // 설치 상태 초기 체크
                    String tempPackageName = intent.getStringExtra(InstallADAlarm.EDATA_PACKAGENAME);
                    String banner_type = intent.getStringExtra(InstallADAlarm.EDATA_BANNERTYPE);
                    if (checkInstallAppStatus(context, tempPackageName)) { // 설치여부 체크 설치 됬을 경우 로그 쌔긴다.
                        DebugLog.d(TAG, "PackageReceiver :: 5 - " + nOrder + " : " + tempPackageName);
                        installStatusReflesh(context, tempPackageName, banner_type);
                    } else { // 설치후 완료가 안되었을 경우 체크용 타이머를 설정한다.(5분)
                        DebugLog.d(TAG, "PackageReceiver :: 6");
                        // 1000 * 60 * 5 = 300000 ms, five minutes; order 2 marks this as the
                        // single retry.
                        InstallADAlarm.regAlarmApkInstallStatus(context, tempPackageName, 1000 * 60 * 5, 2, false, banner_type);
                    }
                    break;

                // Order 2 sets no further alarm, so an app still absent after the retry is never
                // logged by the alarm route.
                case 2: // 타이머 후 설치 상태 재체크
                    tempPackageName = intent.getStringExtra(InstallADAlarm.EDATA_PACKAGENAME);
                    banner_type = intent.getStringExtra(InstallADAlarm.EDATA_BANNERTYPE);

                    // -설치여부 체크
                    if (checkInstallAppStatus(context, tempPackageName)) { // 설치여부 체크 설치 됬을 경우 로그 쌔긴다.
                        DebugLog.d(TAG, "PackageReceiver :: 7");
                        installStatusReflesh(context, tempPackageName, banner_type);
                    } else { // 미설치 상태일경우에는 아무것도 하지 않는다.
                        DebugLog.d(TAG, "PackageReceiver :: 8");
                    }
                    break;

                default:
                    DebugLog.d(TAG, "PackageReceiver :: 9");
                    break;
            }
        }
    }
}
