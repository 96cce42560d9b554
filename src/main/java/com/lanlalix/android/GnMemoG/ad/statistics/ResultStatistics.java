/*
 * Holds the reply's result code and message, filled by Gson.
 */
package com.lanlalix.android.GnMemoG.ad.statistics;

public class ResultStatistics {

    public String resultCode;
    public String resultMsg;
}
