/*
 * Requests the line ad order the same way AdOrderManager does, but through repoAdLine and with its
 * own listener type. getInstance returns one shared manager. callAdLineOrder sends the type and
 * the app version from Util. It reports the lists stored under OPENING and CLOSING, or a failure
 * for a non-2xx status, an exception while reading the body or calling back, or a transport error.
 */
package com.lanlalix.android.GnMemoG.ad.order.lineorder;

import android.content.Context;

import com.lanlalix.android.GnMemoG.ad.order.retrofit.ResultAD;
import com.lanlalix.android.GnMemoG.ad.order.retrofit.ResultData;
import com.lanlalix.android.GnMemoG.ad.order.retrofit.RetroService;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdLineOrderManager {
    private final String TAG = AdLineOrderManager.class.getSimpleName();
    private static AdLineOrderManager instance = null;
    private IAdLineOrderListener mListener = null;

    private AdLineOrderManager() {
        instance = this;
    }

    /**
     * Created on the first call; later calls return the same manager.
     */
    public static AdLineOrderManager getInstance() {
        if (instance == null) {
            instance = new AdLineOrderManager();
        }
        return instance;
    }

    public void callAdLineOrder(String type, IAdLineOrderListener listener, Context context) {
        DebugLog.d(TAG, "callAdOrder start : " + type);
        // Each request reports to the listener passed with it.
        mListener = listener;
        final IAdLineOrderListener requestListener = listener;

        Call<ResultAD> repos = RetroService.adRetrofit.create
                (RetroService.class).repoAdLine(type, Util.getAppVersion(context));
        repos.enqueue(new Callback<ResultAD>() {
            @Override
            public void onResponse(Call<ResultAD> call, Response<ResultAD> response) {
                // Any status outside 200–299 reports failure before the body is read.
                if (!response.isSuccessful()) {
                    if (requestListener != null) {
                        requestListener.onADLineOrderFailed();
                    }
                    return;
                }
                // Empty defaults mean a successful response with a null body still reports
                // success.
                ArrayList<ResultData> resultDataArrayList = new ArrayList<>();
                ArrayList<ResultData> resultEXITDataArrayList = new ArrayList<>();
                // An exception thrown by onADLineOrderSucceed is also caught here, so that
                // listener then receives onADLineOrderFailed as well.
                try {
                    ResultAD resultAD = response.body();
                    if (resultAD != null) {
                        // If getData() returns null, this line throws, and the catch turns that
                        // into a failure.
                        resultDataArrayList = resultAD.getData().get("OPENING");
                        resultEXITDataArrayList = resultAD.getData().get("CLOSING");
                    }
                    if (requestListener != null) {
                        requestListener.onADLineOrderSucceed(resultDataArrayList, resultEXITDataArrayList);
                    }
                } catch (Exception e) {
                    if (requestListener != null) {
                        requestListener.onADLineOrderFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultAD> call, Throwable t) {
                if (requestListener != null) {
                    requestListener.onADLineOrderFailed();
                }
            }
        });
    }
}
