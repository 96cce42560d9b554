/*
 * Retrofit interface for one GET endpoint that takes the receive address and password as query
 * parameters. The shared emailRetrofit instance builds its implementation and parses the reply
 * into ResultEmail with Gson.
 */
package com.lanlalix.android.GnMemoG.network.email;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EmailRetroService {

    //네트워크 통신 주소
    Retrofit emailRetrofit = new Retrofit.Builder()
            .baseUrl("https://api.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    @GET("memogMailing.php")
    Call<ResultEmail> repoEmail(@Query("receive_mail") String receive_mail, @Query("password") String password);
}
