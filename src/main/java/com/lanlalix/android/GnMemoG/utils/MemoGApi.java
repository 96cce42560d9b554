package com.lanlalix.android.GnMemoG.utils;

/**
 * 메모지 API endpoint 
 * @fileName   : MemoGApi.java
 */
public class MemoGApi{
	
	public static final String HOST = "http://notes-api.example/";
	
	//웹 접근 경로
	public static final String WEB_NOTICE = "memog.html.php?mode=notice";
	public static final String WEB_EDIT_GUIDE = "memog.html.php?mode=gm";
	public static final String WEB_WRITE_GUIDE = "memog.html.php?mode=gw";
	public static final String WEB_SYNC = "memog.html.php?mode=backup";
	public static final String WEB_TIP = "memog.html.php?mode=faq";
	
	//SDCARD 가이드 접근
	public static final String SDCARD_GUID = "memog.contents.php";
	
	//업데이트 관련 api
	public static final String NEW_VERSION = "api_version101_data_json.php";
	
	//사용 통계 업데이트 api
	public static final String STATISTICS_UPDATE = "api_memog_useStats_json.php";
	
	//공지사항 뱃지
	public static final String NOTICE_BADGE = "memog.view.php?mode=notice";
	
	//메일 비밀번호 분실 api
	public static final String MAIL_PASS = "memogMailing.php";
	
	public static final String HOST_CONTENT = "http://notes-content.example/";
	
	//1줄 도서 배너 접근 경로
	public static final String BOOKHZ_BANNER = "memog_1line.json";
	
	public static final String REGIST_ID = "api/api_gcm_regid_reg.php?";
	public static final String PUSH_ON_OFF = "api/api_push_recv_mod.php?";
	
	public static final String CAMPAIGN = "apiMemoGBannerListJson.php";
	
	public static final String ADVIEW = "api_memogAdvView.php";		// 광고 리스트 가져오기
	public static final String ADCLICK = "api_memogAdvBoxClk.php";	// 광고 클릭 로그
	public static final String ADLANDING = "api_memogAdvLanding.php";	// 광고 랜딩 로그
	public static final String ADSTATISTICS = "api_memogAdvStats.php";	// 광고 통계
	
	public static final String KOREA_TIMES = "koreatimes.php";	// 코리아 타임즈
}
