/*
 * Retrofit interface for the content endpoint, with one Retrofit instance built from
 * DableApi.HOST_CONTENT and a Gson converter. repoDable puts the user id into the path and adds
 * public_key, size and nolog query parameters.
 */
package com.lanlalix.android.GnMemoG.ad.dable;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DableRetroService {

    /**
     * Interface fields are implicitly static and final, so every caller shares this one instance.
     */
    Retrofit dableRetrofit = new Retrofit.Builder()
            .baseUrl(DableApi.HOST_CONTENT)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    @GET("users/{userId}/multi?")
    public Call<ResultDable> repoDable(@Path("userId") String _uid,
                                       @Query("public_key") String _key,
                                       @Query("size") int _size,
                                       @Query("nolog") int _nolog);

}
