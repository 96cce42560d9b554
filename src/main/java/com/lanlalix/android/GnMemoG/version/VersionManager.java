/*
 * Requests the version-entry list through VersionRetroService asynchronously and reports the
 * outcome to an IVersionListener. getVersion stores the listener in a field and enqueues the call.
 * The callback reads that field only when the reply arrives, so a later getVersion call replaces
 * the listener that any still-pending earlier request reports to.
 */
package com.lanlalix.android.GnMemoG.version;

import android.util.Log;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionManager {
    private IVersionListener mListener = null;

    public void getVersion(IVersionListener listener) {
        mListener = listener;

        VersionRetroService service = VersionRetroService.versionRetrofit.create(VersionRetroService.class);
        Call<List<ResultVersionContent>> repos = service.listRepos();
        repos.enqueue(new Callback<List<ResultVersionContent>>() {
            @Override
            public void onResponse(Call<List<ResultVersionContent>> call, Response<List<ResultVersionContent>> response) {
                Log.d("@!@", "getVersion success : " + response.body());
                // Retrofit calls onResponse for any HTTP reply, so a non-2xx status, whose body()
                // is null, is reported here as a failure.
                if(response != null && response.body() != null) {
                    if(getListener(VersionManager.this) != null) {
                        getListener(VersionManager.this).onVersionSucceed(response.body());
                    }
                } else {
                    if(getListener(VersionManager.this) != null) {
                        getListener(VersionManager.this).onVersionFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResultVersionContent>> call, Throwable t) {
                if(getListener(VersionManager.this) != null) {
                    getListener(VersionManager.this).onVersionFailed();
                }
                Log.d("@!@", "getVersion fail: " + t.getMessage());
            }
        });
    }

    public static IVersionListener getListener(VersionManager m) {
        return m.mListener;
    }
}
