package com.lanlalix.android.GnMemoG.ad.morning;

/** {@link IMorningListener} 인터 페이스
 *
 * Activity 에서 {@link IMorningListener} 를 담당하는 인터 페이스
 * MorninManager
 */
public interface IMorningListener {
    // 오늘의 명언 데이터 요청 성공시
    // ResultMorningContent mDatas : 오늘의 명언 데이터
    void onMorninSucceed(ResultMorningContent mDatas);
    // 오늘의 명언 데이터 요청 실패시
    void onMorninFailed();
}
