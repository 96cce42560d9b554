/*
 * Fetches a list of recommended apps from the house endpoint and hands it to an
 * AdDownCompleteListener. getHouseContent creates a HouseRetroService from the shared Retrofit
 * instance and enqueues one asynchronous call. The callback either turns the first data block's
 * rows into AdItem objects for onAdDownComplete or calls onAdDownFiled. A missing response, a
 * missing body, an empty or null data list, null rows and a transport error all end in that same
 * failure callback.
 */
package com.lanlalix.android.GnMemoG.ad.house;

import com.lanlalix.android.GnMemoG.ad.AdDownCompleteListener;
import com.lanlalix.android.GnMemoG.ad.AdItem;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HouseManager {

    public final String TAG = HouseManager.class.getSimpleName();

    /**
     * May be null; every callback checks it first, so with no listener the result is simply
     * dropped.
     */
    private AdDownCompleteListener mListener;
    public HouseManager( AdDownCompleteListener listener ) {
        mListener = listener;
    }

    public void getHouseContent(){
        DebugLog.d(TAG, "getHouseContent");

        HouseRetroService service = HouseRetroService.houseRetrofit.create( HouseRetroService.class );
        // The three query values are fixed strings here; changing them changes what the server is
        // asked for.
        Call<ResultHouse> call = service.repoHouse("A", "R", "0");
        call.enqueue(new Callback<ResultHouse>() {
            @Override
            public void onResponse(Call<ResultHouse> call, Response<ResultHouse> response) {
                //  파라미터 null 체크 (retrofit 처리 확인용)
                if (response == null) {
                    if( mListener != null )
                        mListener.onAdDownFiled();
                    return;
                }

                //  response 가져옴
                if (response.body() == null) {
                    if( mListener != null )
                        mListener.onAdDownFiled();
                    return;
                }

                ArrayList<ResultHouseData> result = response.body().data;
                // Only the first data block is used; any later blocks in the array are ignored.
                if( result == null || result.isEmpty() || result.get(0) == null || result.get(0).rows == null ) {
                    if( mListener != null )
                        mListener.onAdDownFiled();
                    return;
                }

                ArrayList<ResultHouseContent> contentList = (result.get(0)).rows;
                List<AdItem> contents = new ArrayList<AdItem>();
                for( int i = 0; i < contentList.size(); i++ ) {
                    ResultHouseContent item = contentList.get(i);

                    String num = null;
                    // -1 means the item has no number and becomes a null string, while 3 becomes
                    // "3"; a num missing from the JSON stays 0 and becomes "0".
                    if( item.num != -1 )
                        num = String.valueOf(item.num);

                    AdItem ad = new AdItem( item.appName, item.pkgName, item.bannerImg, item.iconImg, item.bandImg, item.appDesc, item.pkgLink, num, String.valueOf(item.score), true );
                    contents.add(ad);
                }

                if( mListener != null )
                    mListener.onAdDownComplete(contents);
            }

            @Override
            public void onFailure(Call<ResultHouse> call, Throwable t) {
                DebugLog.d(TAG, "onFailure : " + t.getMessage());

                if( mListener != null )
                    mListener.onAdDownFiled();
            }
        });
    }
}
