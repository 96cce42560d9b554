/*
 * Sends the registration id and the push-alarm on/off flag, read from preferences, to a server
 * endpoint through Retrofit. The request is queued asynchronously, and both callbacks are empty,
 * so callers are told nothing of the outcome.
 */
package com.lanlalix.android.GnMemoG.fcm.RegAlarm;

import android.content.Context;

import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegAlarmManager {

    private final String TAG = RegAlarmManager.class.getSimpleName();

    public IRegAlarmListener mRegAlarmListener = null;

    public RegAlarmManager(){

    }

    private void registeAlarm() {

    }

    // 기존 토큰 저장값 비교
    private boolean checkOldToken(Context context, String token) {

        String oldToken = PreferenceManager.getStringValue(context, "KEY_REGISTRATION_ID", "");

        // Saves the given token when none is stored or the stored one differs; the method returns
        // false on every path either way.
        if(oldToken == null || oldToken.equals("") || !oldToken.equals(token)) {

            PreferenceManager.setStringValue(context, "KEY_REGISTRATION_ID", token);
        }

        return false;
    }

    public void registrateAlarm(Context context, String regId) {

        // Only push alarms turned off send "N"; a token registered before any choice keeps "Y".
        boolean isAlarmOn = PreferenceManager.getBooleanValue(context, "KEY_UPDATE_ALARM");

        // The server receives "Y" or "N" as pushRecv; for example, a stored true sends pushRecv=Y.
        String onOff = isAlarmOn ? "Y" : "N";

        DebugLog.d(TAG, "registrateAlarm onOff : " + onOff);

        // Builds the service proxy from the shared Retrofit instance on each call and enqueues the
        // request, so it runs off the calling thread and this method returns at once.
        RegAlarmService.regAlarmRetrofit.create(RegAlarmService.class)
                .repoRegAlarm(regId, onOff)
                .enqueue(new Callback<ResultRegAlarm>() {
                    @Override
                    public void onResponse(Call<ResultRegAlarm> call, Response<ResultRegAlarm> response) {
                    }

                    @Override
                    public void onFailure(Call<ResultRegAlarm> call, Throwable t) {
                    }
                });


    }
}
