package com.lanlalix.android.GnMemoG.ad.morning;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/** {@link MorningRetroService} 클래스
 *
 * 네트워크에서 오늘의 명언을 가져오기 위한 라이브러리.
 * "Retrofit" 라이브러리를 이용.
 * "GET" 메소드만 이용.
 */
public interface MorningRetroService {
    @GET("memog_1line.json")
    Call<ResultMorning> repoMorningHZ();

    /**
     * Built once when the interface is first used. Retrofit requires the base URL to end with '/',
     * and memog_1line.json resolves against it.
     */
    Retrofit morningRetrofit = new Retrofit.Builder()
            .baseUrl("http://quotes.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
}
