package com.lanlalix.android.GnMemoG.ad.news;

import java.util.ArrayList;

/** {@link INewsListener} 인터 페이스
 *
 * Activity 에서 {@link NewsManager} 를 담당하는 인터 페이스
 */
public interface INewsListener {
    // 실시간 뉴스 요청 성공시
    // ArrayList<ResultNews> mDatas : 실시간 뉴스
    void onNewsSuccess(ArrayList<ResultNews> mDatas);
    // 네트워크에 존재하는 실시간 뉴스 데이터 요청 실패시
    void onNewsNetworkFailed();
    // 로컬에 존재하는실시간 뉴스 데이터 요청 실패시
    void onNewsLocalFailed();
}
