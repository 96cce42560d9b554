/*
 * Fetches the ad ordering for one kind and hands the result to a listener. callAdOrder enqueues
 * the request asynchronously and returns at once. The callback later splits the response's data
 * map into its OPENING and CLOSING lists and reports to the listener captured for that call.
 */
package com.lanlalix.android.GnMemoG.ad.order.popuporder;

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
     * Lazily creates the shared manager on the first call and returns that same instance
     * afterwards.
     */
    public static AdOrderManager getInstance() {
        if (instance == null)
            instance = new AdOrderManager();
        return instance;
    }

    public void callAdOrder(String kind, IAdOrderListener l, Context context) {
        DebugLog.d(TAG, "callAdOrder start : " + kind);
        // The latest listener is kept in mListener. Each request reports to the listener
        // passed with it.
        mListener = l;
        final IAdOrderListener listener = l;

        // Sends the kind as the type query and the version read from the context as appVersion to
        // the repoAd endpoint.
        Call<ResultAD> call = RetroService.adRetrofit.create(RetroService.class).repoAd(kind, Util.getAppVersion(context));
        call.enqueue(new Callback<ResultAD>() {

            @Override
            public void onFailure(Call<ResultAD> call, Throwable e) {
                if (listener != null) {
                    listener.onADOrderFailed();
                }
            }

            @Override
            public void onResponse(Call<ResultAD> call, Response<ResultAD> response) {
                // A non-2xx status counts as failure without reading the body.
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.onADOrderFailed();
                    }
                    return;
                }
                ArrayList<ResultData> openingList = new ArrayList<>();
                ArrayList<ResultData> closingList = new ArrayList<>();

                try {
                    // A successful response with no body still gets success, with both lists empty.
                    ResultAD result = response.body();

                    if (result != null) {
                        // Map.get gives null for a missing key, so a body without OPENING or
                        // CLOSING passes null for that list. A null data map throws here and ends
                        // in onADOrderFailed.
                        openingList = result.getData().get("OPENING");
                        closingList = result.getData().get("CLOSING");
                    }

                    if (listener != null) {
                        listener.onADOrderSucceed(openingList, closingList);
                    }
                } catch (Exception exc) {
                    if (listener != null) {
                        listener.onADOrderFailed();
                    }
                }
            }
        });
    }
}
