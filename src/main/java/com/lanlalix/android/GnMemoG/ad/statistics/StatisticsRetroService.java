/*
 * Declares the statistics server's GET endpoints and one shared Retrofit client whose Gson
 * converter maps JSON replies onto the result classes by field name.
 */
package com.lanlalix.android.GnMemoG.ad.statistics;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StatisticsRetroService {

    /**
     * Interface fields are implicitly static and final, so this client is built once and shared by
     * every create call.
     */
    Retrofit statisticsRetrofit = new Retrofit.Builder().baseUrl("http://stats.example/").addConverterFactory(GsonConverterFactory.create()).build();

    @GET("api_memog_useStats_json.php")
    Call<ResultStatistics> repoUpdateStatistics(@Query("action") String Action);

    /**
     * Retrofit leaves out any query parameter whose value is null.
     */
    @GET("api_memogAdvStats.php")
    Call<ResultStatistics> repoStatistics(@Query("key") String key, @Query("imei") String imei, @Query("banner_type") String banner_type, @Query("mode") String mode);

    @GET("api_memogAdvBoxClk.php")
    Call<ResultStatistics> repoClickStatistics(@Query("key") String key, @Query("imei") String imei);

    @GET("api_memogAdvLanding.php")
    Call<ResultLandingStatistics> repoLandingStatistics(@Query("key") String key, @Query("imei") String imei, @Query("banner_type") String banner_type);
}
