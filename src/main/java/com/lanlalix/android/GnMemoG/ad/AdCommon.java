package com.lanlalix.android.GnMemoG.ad;

/**
 * 광고정보 URL에 사용하는 상수값 모음
 * @see AdDownAsyncTask
 * @see AdDownAsyncTask4OpenningBanner
 */
public class AdCommon {
    /** 기본 URL */
    public static final String BASE_URL = "http://appserver.example";

    /** 값을 받는 url */
    public static final String URL = BASE_URL + "/api/api_app_recommend_list_get.php";
    /** param key : os 구분 */
    public static final String PARAM_KEY_OS = "os";
    /** param key : 요청하는 데이터 타입 */
    public static final String PARAM_KEY_TYPE = "type";
    /** param key : 페이지 */
    public static final String PARAM_KEY_PAGE = "page";
    /** param key : 요청 데이터 갯수 */
    public static final String PARAM_KEY_COUNT = "count";

    /** param value : os 구분 - android */
    public static final String PARAM_VALUE_OS_ANDROID = "A";
    /** param value : 배너 (구) 하이라이트배너 - 일반데이터 */
    public static final String PARAM_VALUE_TYPE_HIGHLIGHT = "H";
    /** param value : 배너 롤링 배너 */
    public static final String PARAM_VALUE_TYPE_ROLLING_BANNER = "R";
    /** param value : 배너 일반 리스트 데이터 */
    public static final String PARAM_VALUE_TYPE_NORMAL = "N";
    /** param value : 배너 오프닝 배너 */
    public static final String PARAM_VALUE_TYPE_OPENING = "O";
    /** param value : 요청할 갯수 : 모든 데이터를 요청하도록 */
    public static final String PARAM_VALUE_COUNT_DEFAULT = "0";

    //데이터 item정보
    /** key : 응답 데이터 */
    public static final String KEY_DATA = "data";
    /** key : type, from data */
    public static final String KEY_TYPE = "type";
    /** key : 응답 데이터 - 하이라이트 */
    public static final String KEY_HIGHLIGHT_ARRAY = "H";
    /** key : 응답 데이터 - Rolling Banner */
    public static final String KEY_ROLLING_BANNER_ARRAY = "R";
    /** key : 응답 데이터 - 일반 */
    public static final String KEY_NORMAL_ARRAY = "N";

    //application item 정보
    /** key : 앱 데이터 목록 */
    public static final String KEY_APP_ROWS="rows";
    /** key : 앱 이름 */
    public static final String KEY_APP_NAME = "appName";
    /** key : 앱 패키지명 */
    public static final String KEY_APP_PACKAGENAME = "pkgName";
    /** key : 앱 데이터 배너 이미지 */
    public static final String KEY_APP_BANNER_URL = "bannerImg";
    /** key : 앱 데이터 아이콘 이미지 */
    public static final String KEY_APP_ICON_URL = "iconImg";
    /** key : 앱 데이터 밴드 이미지 */
    public static final String KEY_APP_BAND_URL = "bandImg";
    /** key : 앱 설명 */
    public static final String KEY_APP_DESCRIPTION = "appDesc";
    /** key : 배너 링크 */
    public static final String KEY_APP_LINK = "pkgLink";
    /** key : 배너 추천 순서 */
    public static final String KEY_APP_RECOMMEND_NUM = "num";
    /** key : 배너 만족도 */
    public static final String KEY_APP_SCROE = "score";
}
