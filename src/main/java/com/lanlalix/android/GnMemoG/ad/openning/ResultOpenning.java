/*
 * Gson target for the list response: data blocks plus an int result code and a message.
 */
package com.lanlalix.android.GnMemoG.ad.openning;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultOpenning {
    @SerializedName("data") public ArrayList<ResultOpenningData> data ;
    public int resultCode;
    public String resultMsg;
}
