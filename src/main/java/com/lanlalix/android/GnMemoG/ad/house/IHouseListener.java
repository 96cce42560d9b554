/*
 * Callbacks for a house request, each carrying an int type with the result.
 */
package com.lanlalix.android.GnMemoG.ad.house;

import com.lanlalix.android.GnMemoG.ad.dable.ResultDableContent;

public interface IHouseListener {
    void onHouseSucceed(ResultDableContent resultAdContent, int type);
    void onHouseFailed(int type);
}
