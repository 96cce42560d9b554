package com.lanlalix.android.GnMemoG.ad.statistics;

public interface IStatisticsListener {

    /**
     * 성공 했을때의 로직 처리
     *
     * @param resultCode
     * @param resultMsg
     */
    void onStatisticsSucceed(String resultCode, String resultMsg);

    /**
     * 실패 했을때의 로직 처리
     */
    void onStatisticsFailed();

    /**
     * sendLandingStatistics 성공 했을때의 로직 처리
     *
     * @param type
     * @param strJson
     */
    void onStatisticsLandingSucceed(int type, String strJson);

    /**
     * sendLandingStatistics 실패 했을때의 로직 처리
     */
    void onStatisticsLandingFailed();
}
