/*
 * Holds a news response for Gson: a list of ResultNewsContent items plus result code, message and
 * date strings. Only the list has a getter and a setter; the other fields are read and written
 * directly.
 */
package com.lanlalix.android.GnMemoG.ad.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultNewsContents implements Serializable {
    public ArrayList<ResultNewsContent> data;
    public String resultCode;
    public String resultMsg;
    public String date;

    public ResultNewsContents() {
    }

    @SerializedName("data")
    public ArrayList<ResultNewsContent> getData() {
        return data;
    }

    public void setData(ArrayList<ResultNewsContent> data) {
        this.data = data;
    }
}
