/*
 * Declares the campaign banner list endpoint and builds its OkHttpClient and Retrofit instance
 * once, as static members shared by every caller.
 */
package com.lanlalix.android.GnMemoG.ad.maincampaign;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public interface MainCampaignRetroService {

    static OkHttpClient createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();

        // Connect, read and write get 30 seconds each, longer than the house client's 5.
        int TIME_OUT = 30; //sec
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);

        return builder.build();
    }

    public static final OkHttpClient okHttpClient = createHttpClient();

    static Retrofit campaignRetrofit = new Retrofit.Builder()
            .baseUrl( MainCampaignApi.HOST + "/" )
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    @GET( "apiMemoGBannerListJson.php" )
    Call<ResultMainCampaign> repoCampaign();
}
