/*
 * Receives the OPENING and CLOSING ad lists from a successful order request, or a failure signal
 * that carries no detail.
 */
package com.lanlalix.android.GnMemoG.ad.order;

import com.lanlalix.android.GnMemoG.ad.order.retrofit.ResultData;

import java.util.ArrayList;

public interface IAdOrderListener {
    void onADOrderSucceed(ArrayList<ResultData> adOpeningList, ArrayList<ResultData> adExitList);
    void onADOrderFailed();
}
