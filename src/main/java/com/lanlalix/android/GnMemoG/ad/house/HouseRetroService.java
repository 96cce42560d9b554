/*
 * Declares the Retrofit endpoint for the house recommendation list. It also builds the
 * OkHttpClient and Retrofit instance that endpoint uses, once, as static members shared by every
 * caller.
 */
package com.lanlalix.android.GnMemoG.ad.house;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HouseRetroService {

    static OkHttpClient createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();

        // Connect, read and write each get 5 seconds, so a stalled server reaches onFailure
        // quickly.
        int TIME_OUT = 5; //sec
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);

        return builder.build();
    }

    public static final OkHttpClient okHttpClient = createHttpClient();

    static Retrofit houseRetrofit = new Retrofit.Builder()
            .baseUrl("http://house.example")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    @GET( "/api/api_app_recommend_list_get.php?" )
    Call<ResultHouse> repoHouse(@Query("os") String os, @Query("type") String type, @Query("count") String count);
}
