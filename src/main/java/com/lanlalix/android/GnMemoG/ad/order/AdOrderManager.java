/*
 * Requests the ad order from the server and returns two lists, the ones stored under the keys
 * OPENING and CLOSING. getInstance hands out one shared manager. callAdOrder enqueues a repoAd
 * call on the shared RetroService Retrofit, passing the type and the app version from Util. It
 * then answers through the listener given to that call: success with both lists, or failure on a
 * bad status, a thrown exception or a transport error.
 */
package com.lanlalix.android.GnMemoG.ad.order;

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

public class AdOrderManager {
    private final String TAG = AdOrderManager.class.getSimpleName();
    private static AdOrderManager instance = null;
    private IAdOrderListener mListener = null;

    private AdOrderManager() {
        instance = this;
    }

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static AdOrderManager getInstance() {
        if (instance == null) {
            instance = new AdOrderManager();
        }
        return instance;
    }

    public void callAdOrder(String type, IAdOrderListener listener, Context context) {
        DebugLog.d(TAG, "callAdOrder start : " + type);
        // Each call replaces the stored listener, but every request reports to the listener
        // it was started with.
        mListener = listener;
        final IAdOrderListener callbackListener = listener;

        Call<ResultAD> repos = RetroService.adRetrofit.create
                (RetroService.class).repoAd(type, Util.getAppVersion(context));
        repos.enqueue(new Callback<ResultAD>() {
            @Override
            public void onResponse(Call<ResultAD> call, Response<ResultAD> response) {
                // isSuccessful is false for any HTTP status outside 200–299, e.g. 404 or 500.
                // Failure is reported without reading the body.
                if (!response.isSuccessful()) {
                    if (callbackListener != null) {
                        callbackListener.onADOrderFailed();
                    }
                    return;
                }
                // These default to empty lists, so a successful response with a null body
                // reports success with two empty lists.
                ArrayList<ResultData> resultDataArrayList = new ArrayList<>();
                ArrayList<ResultData> resultEXITDataArrayList = new ArrayList<>();
                // The catch also covers exceptions thrown by onADOrderSucceed itself. In that case
                // the same listener receives onADOrderFailed after the success call.
                try {
                    ResultAD resultAD = response.body();
                    if (resultAD != null) {
                        // The body's data map is split by its two keys. If getData() returns null,
                        // the get call throws and the catch reports failure.
                        resultDataArrayList = resultAD.getData().get("OPENING");
                        resultEXITDataArrayList = resultAD.getData().get("CLOSING");
                    }
                    if (callbackListener != null) {
                        callbackListener.onADOrderSucceed(resultDataArrayList, resultEXITDataArrayList);
                    }
                } catch (Exception e) {
                    if (callbackListener != null) {
                        callbackListener.onADOrderFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultAD> call, Throwable t) {
                if (callbackListener != null) {
                    callbackListener.onADOrderFailed();
                }
            }
        });
    }
}
