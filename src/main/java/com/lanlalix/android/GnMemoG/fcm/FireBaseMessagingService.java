/*
 * Receives push messages and token refreshes. For each data entry, only the key "msg" is handled:
 * its value is URL-decoded as UTF-8, parsed from JSON into PushData with Gson, and passed to
 * NotificationHelper to show an update notification. A new token is forwarded to RegTokenManager
 * for registration with the server.
 */
package com.lanlalix.android.GnMemoG.fcm;

import com.lanlalix.android.GnMemoG.fcm.RegToken.RegTokenManager;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;

public class FireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = FireBaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // 데이터 추출
        Map<String, String> recvdMap = remoteMessage.getData();

        Set<String> key = recvdMap.keySet();


        // A message with no data entries produces no notification.
        if (remoteMessage.getData().size() > 0) {
            for (String mapKey : key) {
                String value = recvdMap.get(mapKey).toString();

                // 데이터 로그
                DebugLog.d(TAG, "onMessageReceived key : " + mapKey);
                DebugLog.d(TAG, "onMessageReceived value : " + value);

                try {
                    switch (mapKey) {
                        case "msg": {
                            String msg = URLDecoder.decode(value, "utf-8");

                            Gson gson = new GsonBuilder().create();

                            PushData pushData = gson.fromJson(msg, PushData.class);

                            DebugLog.d(TAG, "onMessageReceived PushData : " + pushData);

                            // A null parse result, such as from an empty JSON body, ends the whole
                            // method, so keys after "msg" are not visited.
                            if (pushData == null)
                                return;

                            // The preference is only logged here; the notification below is shown
                            // without checking it in this method.
                            DebugLog.d(TAG, "onMessageReceived isUpdateAlarm : " + PreferenceManager.getBooleanDefaultFalseValue(this, "KEY_UPDATE_ALARM"));

                            NotificationHelper updateAlarmHelper = new NotificationHelper(this, Configuration.NOTI_PUSH_UPDATE);

                            updateAlarmHelper.showUpdateAlarm(pushData);
                        }
                        break;
                    }
                } catch (Exception e) {
                    // A decoding or JSON error for one key is printed, and the loop continues with
                    // the next key.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        DebugLog.d(TAG, "onNewToken : " + token);

        // Every new token is forwarded, and sendRegistrationToServer creates a fresh
        // RegTokenManager on each call.
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {

        new RegTokenManager().registrateFcmToken(this, token);
    }
}
