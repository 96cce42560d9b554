/*
 * Result callback for callAdOrder: on success, either list may be null; failure carries no detail.
 */
package com.lanlalix.android.GnMemoG.ad.order.popuporder;

import com.lanlalix.android.GnMemoG.ad.order.retrofit.ResultData;

import java.util.ArrayList;

public interface IAdOrderListener {
    void onADOrderSucceed(ArrayList<ResultData> openingList, ArrayList<ResultData> closingList);
    void onADOrderFailed();
}
