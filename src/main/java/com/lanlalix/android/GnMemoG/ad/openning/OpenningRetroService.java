/*
 * Declares the recommended-app list endpoint for Retrofit, together with the HTTP stack used to
 * call it. Interface fields are implicitly static and final. The OkHttp client and the Gson-backed
 * Retrofit instance are therefore built once, when the interface is initialized, and every caller
 * shares them.
 */
package com.lanlalix.android.GnMemoG.ad.openning;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OpenningRetroService {
    /**
     * Because the path starts with a slash, it resolves from the root of the base URL.
     */
    @GET("/api/api_app_recommend_list_get.php?")
    Call<ResultOpenning> repoOpenning(@Query("os") String os,
                                      @Query("type") String type,
                                      @Query("count") String count);

    static OkHttpClient createOkHttpClient() {
        // Each of the three timeouts is five seconds. A slow response ends in the caller's
        // onFailure.
        final OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS);
        return builder.build();

    }

    OkHttpClient okHttpClient = createOkHttpClient();
    Retrofit openningRetrofit = new Retrofit.Builder()
            .baseUrl("https://apps.example")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
}
