/*
 * Gson target for the ad order response. The data field is bound to the JSON key "data", and the
 * other public fields bind by their own names. AdOrderManager reads the OPENING and CLOSING lists
 * from the data map.
 */
package com.lanlalix.android.GnMemoG.ad.order.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ResultAD {
    /**
     * Keyed by list name, each value a list of ad entries in the order the JSON gives them.
     */
    @SerializedName("data")
    public Map<String, ArrayList<ResultData>> data;

    public int resultCode;
    public String resultMsg;

    public Map<String, ArrayList<ResultData>> getData() {
        return data;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setData(Map<String, ArrayList<ResultData>> data) {
        this.data = data;
    }

    public void setDataCnt() {
        this.dataCnt = dataCnt;
    }

    public void setResultCode() {
        this.resultCode = resultCode;
    }

    public void setResultMsg() {
        this.resultMsg = resultMsg;
    }

    /**
     * Declared after the methods but still deserialized by name like the other fields.
     */
    public String dataCnt;
}
