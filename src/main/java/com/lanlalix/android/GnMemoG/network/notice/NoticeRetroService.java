/*
 * Retrofit interface for one GET request with mode=notice fixed in its path. The shared
 * noticeRetrofit instance builds it and parses the reply with Gson into ResultNotice.
 */
package com.lanlalix.android.GnMemoG.network.notice;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public interface NoticeRetroService {

    //네트워크 통신 주소
    Retrofit noticeRetrofit = new Retrofit.Builder()
            .baseUrl("http://api.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    @GET("memog.view.php?mode=notice")
    Call<ResultNotice> repoNotice();
}
