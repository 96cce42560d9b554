/*
 * Gson model of the house response; HouseManager reads only data, a list of blocks.
 */
package com.lanlalix.android.GnMemoG.ad.house;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultHouse {
    public int resultCode;
    public String resultMsg;

    @SerializedName("data")
    public ArrayList<ResultHouseData> data;
}
