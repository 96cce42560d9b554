/*
 * Gson wrapper for the notice reply: the JSON "data" array fills the list.
 */
package com.lanlalix.android.GnMemoG.network.notice;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultNotice {

    @SerializedName("data")
    public ArrayList<ResultNoticeContent> data;
}
