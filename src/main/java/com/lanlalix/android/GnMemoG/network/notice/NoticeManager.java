/*
 * Fetches the notice list with Retrofit and passes its entries to a listener. The request is
 * enqueued asynchronously, and the callback runs on the main thread.
 */
package com.lanlalix.android.GnMemoG.network.notice;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeManager {

    private final String TAG = NoticeManager.class.getSimpleName();
    public INoticeListener mListener;

    public interface INoticeListener{
        void onNotice(ArrayList<ResultNoticeContent> contents);
    }

    public void sendNotice(final INoticeListener listener){
        // The callback reads this field, so calling sendNotice again before the reply arrives
        // sends the earlier reply to the newer listener.
        mListener = listener;
        NoticeRetroService service = NoticeRetroService.noticeRetrofit.create(NoticeRetroService.class);

        service.repoNotice().enqueue(new Callback<ResultNotice>() {
            @Override
            public void onResponse(Call<ResultNotice> call, Response<ResultNotice> response) {
                ResultNotice result = response.body();
                DebugLog.d(TAG, "sendNotice resultNotice : " + result);
                // The listener gets result.data as parsed, which is null when the JSON has no data
                // field. A null body or a failed call never reaches the listener.
                if (result != null){
                    DebugLog.d(TAG, "sendNotice resultNotice : " + result.data);
                    if (mListener != null){
                        mListener.onNotice(result.data);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultNotice> call, Throwable t) {

            }
        });
    }
}
