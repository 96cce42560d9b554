/*
 * Declares the news GET request and a shared Retrofit instance that parses JSON with Gson;
 * NewsManager creates the service from it.
 */
package com.lanlalix.android.GnMemoG.ad.news;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public interface NewsRetroService {

    @GET(NewsApi.NEWS)
    Call<ResultNewsContents> repoNews();

    Retrofit newsRetrofit = new Retrofit.Builder()
            .baseUrl(NewsApi.HOST)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
}
