/*
 * Fetches recommended-app rows over the network and turns them into AdItem objects for an
 * AdDownCompleteListener. getOpenningContent builds a call on the shared Retrofit instance in
 * OpenningRetroService and enqueues it asynchronously. The callback reads only the rows of the
 * first data block and maps each row, in order, to one AdItem. The listener passed to the
 * constructor receives the list and may be null.
 */
package com.lanlalix.android.GnMemoG.ad.openning;

import com.lanlalix.android.GnMemoG.ad.AdDownCompleteListener;
import com.lanlalix.android.GnMemoG.ad.AdItem;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenningManager {
    private final String TAG = OpenningManager.class.getSimpleName();
    private AdDownCompleteListener mListener;

    public OpenningManager(AdDownCompleteListener mListener) {
        this.mListener = mListener;
    }

    public void getOpenningContent() {
        DebugLog.d(TAG, "getOpenningContent");

        // The query values are fixed. A new service proxy is created on each call, but the
        // Retrofit instance and its OkHttp client are shared.
        Call<ResultOpenning> repos = OpenningRetroService.openningRetrofit.create
                (OpenningRetroService.class).repoOpenning("A", "O", "1");
        repos.enqueue(new Callback<ResultOpenning>() {
            @Override
            public void onResponse(Call<ResultOpenning> call, Response<ResultOpenning> response) {
                // A missing body, an empty data list, a first block without rows, or a network
                // failure ends quietly, so the listener only hears about non-empty responses.
                if (response.body() == null) {
                    return;
                }
                ArrayList<ResultOpenningData> list = response.body().data;

                if (list == null || list.isEmpty() || list.get(0).rows == null) {
                    return;
                }
                ArrayList<ResultOpenningContent> data = list.get(0).rows;

                List<AdItem> adItemList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    ResultOpenningContent content = data.get(i);
                    // A num of -1 gives a null count. Any other value becomes its decimal text,
                    // e.g. 12 gives "12", and so does the 0 that Gson leaves when the JSON has no
                    // num.
                    String count = null;
                    if(content.num != -1) count = String.valueOf(content.num);
                    // String.valueOf formats the float score, so 4.5 gives "4.5" and 4 gives
                    // "4.0". Every item gets true as its last argument.
                    adItemList.add(new AdItem(content.appName,
                            content.pkgName,
                            content.bannerImg,
                            content.iconImg,
                            content.bandImg,
                            content.appDesc,
                            content.pkgLink,
                            count,
                            String.valueOf(content.score),
                            true));
                }
                if (mListener != null) {
                    mListener.onAdDownComplete(adItemList);
                }
            }

            @Override
            public void onFailure(Call<ResultOpenning> call, Throwable t) {
            }
        });
    }

}
