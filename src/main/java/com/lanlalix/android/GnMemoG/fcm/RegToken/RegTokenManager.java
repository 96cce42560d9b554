/*
 * Sends an FCM registration token to the server over Retrofit and, when the reply carries result
 * code "0", passes the token to RegAlarmManager. The token is first saved in preferences under
 * KEY_REGISTRATION_ID; because checkOldToken returns false on every path, the early return never
 * fires and every call makes a network request.
 */
package com.lanlalix.android.GnMemoG.fcm.RegToken;

import android.content.Context;

import com.lanlalix.android.GnMemoG.fcm.RegAlarm.RegAlarmManager;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegTokenManager {
	private final String TAG = RegTokenManager.class.getSimpleName();

	public RegTokenManager() {
	}

	// Stores the token when it differs from the saved one; always reports it as not yet registered
	private boolean checkOldToken(Context context, String registrationId) {

		String oldRegistationId = PreferenceManager.getStringValue(context, "KEY_REGISTRATION_ID", "");
		// A null, empty or differing saved value all lead to a write; an equal value is left
		// untouched.
		if (oldRegistationId == null || oldRegistationId.equals("") || !oldRegistationId.equals(registrationId)) {
			PreferenceManager.setStringValue(context, "KEY_REGISTRATION_ID", registrationId);
		}
		return false;
	}

	public void registrateFcmToken(final Context context, final String registrationId) {

		if (checkOldToken(context, registrationId)) {
			return;
		}

		// A fresh service proxy is built on each call from the shared Retrofit instance.
		RegRetroService regService = RegRetroService.regRetrofit.create(RegRetroService.class);
		Call<ResultReg> reg = regService.repoReg(registrationId);
		// enqueue runs the request off the calling thread, and on Android Retrofit delivers these
		// callbacks on the main thread.
		reg.enqueue(new Callback<ResultReg>() {

			@Override
			public void onResponse(Call<ResultReg> call, Response<ResultReg> response) {

				DebugLog.d(TAG, "registrateFcmToken onResponse: " + registrationId);

				// Retrofit leaves the body null for a non-2xx response, so such replies end here
				// without scheduling an alarm.
				if (response.body() == null) {
					return;
				}

				// Any other code, such as "1", skips alarm registration.
				if (response.body().getResultCode().equals("0")) {

					RegAlarmManager regAlarmManager = new RegAlarmManager();
					regAlarmManager.registrateAlarm(context, registrationId);
				}
			}

			@Override
			public void onFailure(Call<ResultReg> call, Throwable t) {
				// Network and conversion failures end here with a log line only, and no retry is
				// made.
				DebugLog.d(TAG, "registrateFcmToken onFailure: " + t.getMessage());
			}
		});
	}
}
