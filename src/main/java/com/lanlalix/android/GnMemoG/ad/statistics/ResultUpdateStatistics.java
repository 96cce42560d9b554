/*
 * Holds a result code and message as two public strings.
 */
package com.lanlalix.android.GnMemoG.ad.statistics;

public class ResultUpdateStatistics {

    public String resultCode;
    public String rersultMsg;
}
