/*
 * Sends four kinds of ad statistics as asynchronous Retrofit GET requests and reports each outcome
 * to an IStatisticsListener. Every send method first stores its listener in the shared mListener
 * field, then enqueues the call. The callbacks read mListener when the reply arrives, not the
 * listener passed in, so with two requests in flight on one instance both replies go to the last
 * listener set. A reply with a parsed body leads to a succeed callback, a network or parse failure
 * to a failed callback, and a reply without a body to neither.
 */
package com.lanlalix.android.GnMemoG.ad.statistics;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatisticsManager {

    /**
     * Used as the log tag and returned by getTag.
     */
    private final static String TAG = StatisticsManager.class.getSimpleName();

    /**
     * Holds the listener from the latest send call; a null listener makes every callback do
     * nothing.
     */
    private IStatisticsListener mListener = null;

    public void sendUpdateStatistics(IStatisticsListener iStatisticsListener, String action) {
        DebugLog.d(TAG, "sendUpdateStatistics");

        mListener = iStatisticsListener;

        // A new service proxy is made from the shared Retrofit client on each call; enqueue
        // returns at once and the result arrives later through the Callback.
        StatisticsRetroService.statisticsRetrofit.create(StatisticsRetroService.class).repoUpdateStatistics(action).enqueue(new Callback<ResultStatistics>() {
            @Override
            public void onResponse(Call<ResultStatistics> call, Response<ResultStatistics> response) {
                ResultStatistics resultStatistics = response.body();
                DebugLog.d(TAG, "sendUpdateStatistics resultStatistics : " + resultStatistics);

                // Retrofit gives a null body for a non-2xx status, so such replies call neither
                // onStatisticsSucceed nor onStatisticsFailed.
                if (resultStatistics != null && mListener != null) {

                    mListener.onStatisticsSucceed(resultStatistics.resultCode, resultStatistics.resultMsg);
                }
            }

            // Reached on a network error or when Gson cannot parse the reply.
            @Override
            public void onFailure(Call<ResultStatistics> call, Throwable t) {

                if (mListener != null) {

                    mListener.onStatisticsFailed();
                }
            }
        });
    }

    public void sendStatistics(IStatisticsListener iStatisticsListener, String key, String imei, String banner_type, String mode) {

        mListener = iStatisticsListener;

        StatisticsRetroService.statisticsRetrofit.create(StatisticsRetroService.class).repoStatistics(key, imei, banner_type, mode).enqueue(new Callback<ResultStatistics>() {
            @Override
            public void onResponse(Call<ResultStatistics> call, Response<ResultStatistics> response) {
                ResultStatistics resultStatistics = response.body();

                if (resultStatistics != null && mListener != null) {

                    mListener.onStatisticsSucceed(resultStatistics.resultCode, resultStatistics.resultMsg);
                }

            }

            @Override
            public void onFailure(Call<ResultStatistics> call, Throwable t) {

                if (mListener != null) {

                    mListener.onStatisticsFailed();
                }
            }
        });
    }

    /**
     * Same flow as sendStatistics with only key and imei, reported through the same two
     * non-landing callbacks.
     */
    public void sendClickStatistics(IStatisticsListener iStatisticsListener, String key, String imei) {

        mListener = iStatisticsListener;

        StatisticsRetroService.statisticsRetrofit.create(StatisticsRetroService.class).repoClickStatistics(key, imei).enqueue(new Callback<ResultStatistics>() {
            @Override
            public void onResponse(Call<ResultStatistics> call, Response<ResultStatistics> response) {
                ResultStatistics resultStatistics = response.body();

                if (resultStatistics != null && mListener != null) {

                    mListener.onStatisticsSucceed(resultStatistics.resultCode, resultStatistics.resultMsg);
                }

            }

            @Override
            public void onFailure(Call<ResultStatistics> call, Throwable t) {

                if (mListener != null) {

                    mListener.onStatisticsFailed();
                }
            }
        });
    }

    /**
     * type is not sent to the server; the callback holds it and hands it back unchanged to
     * onStatisticsLandingSucceed.
     */
    public void sendLandingStatistics(IStatisticsListener iStatisticsListener, String key, String imei, String banner_type, int type) {

        mListener = iStatisticsListener;

        StatisticsRetroService.statisticsRetrofit.create(StatisticsRetroService.class).repoLandingStatistics(key, imei, banner_type).enqueue(new Callback<ResultLandingStatistics>() {
            @Override
            public void onResponse(Call<ResultLandingStatistics> call, Response<ResultLandingStatistics> response) {
                if (response.body() != null) {
                    ResultLandingStatistics resultLandingStatistics = response.body();

                    if (mListener != null) {
                        mListener.onStatisticsLandingSucceed(type, resultLandingStatistics.toString());
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultLandingStatistics> call, Throwable t) {

                if (mListener != null) {
                    mListener.onStatisticsLandingFailed();
                }
            }
        });
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessor for an instance's current listener, which is whatever the latest send call
     * stored.
     */
    public static IStatisticsListener getListener(StatisticsManager statisticsManager) {
        return statisticsManager.mListener;
    }
}
