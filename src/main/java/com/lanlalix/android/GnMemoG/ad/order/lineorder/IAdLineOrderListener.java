/*
 * Callbacks for the line-order request: the OPENING and CLOSING lists on success, or a failure
 * signal without detail.
 */
package com.lanlalix.android.GnMemoG.ad.order.lineorder;

import com.lanlalix.android.GnMemoG.ad.order.retrofit.ResultData;

import java.util.ArrayList;

public interface IAdLineOrderListener {
    void onADLineOrderSucceed(ArrayList<ResultData> adOpeningList, ArrayList<ResultData> adExitList);

    void onADLineOrderFailed();
}
