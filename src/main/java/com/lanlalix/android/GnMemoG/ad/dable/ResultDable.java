/*
 * Gson target for the response body. The JSON array under "result" becomes the list that getResult
 * returns and setRows replaces.
 */
package com.lanlalix.android.GnMemoG.ad.dable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultDable {

    @SerializedName("result")
    public ArrayList<ResultDableContent> result;


    public ArrayList<ResultDableContent> getResult() {
        return result;
    }

    public void setRows(ArrayList<ResultDableContent> rows) {
        this.result = rows;
    }

}
