/*
 * Gson model of the campaign response; MainCampaignManager reads only list. Gson fills the private
 * code and message fields by name without using the setters.
 */
package com.lanlalix.android.GnMemoG.ad.maincampaign;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultMainCampaign {
    private String resultCode;
    private String resultMsg;

    /**
     * Null when the key is missing, which the manager reports as a failure.
     */
    @SerializedName("list")
    public ArrayList<ResultMainCampaignContent> list;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public ArrayList<ResultMainCampaignContent> getList() {
        return list;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setList(ArrayList<ResultMainCampaignContent> list) {
        this.list = list;
    }
}
