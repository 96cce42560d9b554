/*
 * Retrofit declarations for two GET endpoints that both take type and appVersion queries and
 * return ResultAD, plus the shared client built with a Gson converter.
 */
package com.lanlalix.android.GnMemoG.ad.order.retrofit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetroService {

    @GET("api_mediation_bot_get.php")
    Call<ResultAD> repoAdLine(@Query("type") String type, @Query("appVersion") String version);

    @GET("api_mediation_cl_get.php")
    Call<ResultAD> repoAd(@Query("type") String type, @Query("appVersion") String version);

    /**
     * Interface fields are implicitly public static final, so this client is built once and shared
     * by every create call.
     */
    Retrofit adRetrofit = new Retrofit.Builder()
            .baseUrl("http://api.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
}
