/*
 * Declares a GET endpoint that sends regId and pushRecv as query parameters, plus a shared
 * Retrofit instance whose Gson converter parses the reply into ResultRegAlarm.
 */
package com.lanlalix.android.GnMemoG.fcm.RegAlarm;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RegAlarmService {

    @GET("api/api_push_recv_mod.php?")
    Call<ResultRegAlarm> repoRegAlarm(@Query("regId")String regId, @Query("pushRecv") String pushRecv);

    Retrofit regAlarmRetrofit = new Retrofit.Builder()
            .baseUrl("https://api.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

}
