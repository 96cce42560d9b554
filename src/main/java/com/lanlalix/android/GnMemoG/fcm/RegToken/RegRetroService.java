/*
 * Declares the Retrofit endpoint that sends a registration ID as the regId query parameter, using
 * one Retrofit instance held as an implicitly static field of the interface, with Gson parsing the
 * reply into ResultReg.
 */
package com.lanlalix.android.GnMemoG.fcm.RegToken;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RegRetroService {
    Retrofit regRetrofit = new Retrofit.Builder()
            .baseUrl("https://api.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    @GET("api/api_gcm_regid_reg.php?")
    Call<ResultReg> repoReg(@Query("regId") String registrationId);
}
