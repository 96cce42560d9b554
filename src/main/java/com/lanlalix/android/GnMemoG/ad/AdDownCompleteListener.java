package com.lanlalix.android.GnMemoG.ad;

import java.util.List;

/**
 * 광고 리스트 다운로드 결과를 받는 리스너
 */
public interface AdDownCompleteListener {

    /**
     * 서버로 부터 응답받은 광고 리스트를 전달한다.
     * @param items AdItem 객체를 가진 리스트
     */
    public void onAdDownComplete(List<AdItem> items);

    public void onAdDownFiled();
}
