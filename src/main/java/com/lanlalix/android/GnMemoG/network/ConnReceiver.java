/*
 * Watches connectivity-change broadcasts and reports a lost connection for GD backup. When no
 * network is active, it clears the stored KEY_GDRIVE_STATUS value, posts a GD backup network-error
 * notification and sets the shared GDSTATUS to -1.
 */
package com.lanlalix.android.GnMemoG.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.gd.GDConfig;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;

public class ConnReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is connected, and that is the only
            // case handled here.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            NetworkInfo network_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if( activeNetwork == null ){
                // A GDSTATUS of -1 marks the error as already reported, so repeated disconnect
                // broadcasts post the notification only once, until other code changes the status.
                if( Configuration.GDSTATUS != -1 ){
                    PreferenceManager.setStringValue(context, "KEY_GDRIVE_STATUS", "");
                    NotificationHelper notificationHelper = new NotificationHelper( context, Configuration.NOTIFY_NUM );
                    notificationHelper.showNotificationGD( context, true, R.drawable.noti_error_icon, GDConfig.GD_BACKUP_NETWORK_ERROR );
                    Configuration.GDSTATUS = -1;
                }
            }
        }
    }
}
