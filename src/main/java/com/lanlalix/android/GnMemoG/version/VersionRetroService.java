/*
 * Holds one shared Gson-backed Retrofit instance and two GET methods on the same path: repoVersion
 * decodes an object, listRepos a JSON array of entries.
 */
package com.lanlalix.android.GnMemoG.version;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public interface VersionRetroService {
    Retrofit versionRetrofit = new Retrofit.Builder()
            .baseUrl("http://version.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    @GET("api_version101_data_json.php")
    Call<ResultVersion> repoVersion();

    @GET("api_version101_data_json.php")
    Call<List<ResultVersionContent>> listRepos();
}
