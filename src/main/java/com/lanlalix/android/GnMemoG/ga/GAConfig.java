package com.lanlalix.android.GnMemoG.ga;

/**
 * Holds the string keys used for analytics reporting, grouped into screen names, event categories,
 * actions and labels. GAManager.sendEvent uses a category value as the Firebase event name and
 * stores the category, action and label under bundle keys of the same names, so these strings
 * appear verbatim in the analytics data. The constant names can be renamed freely, but changing a
 * value starts a new key in the reports, and events logged under the old value will not merge with
 * the new one.
 */
public class GAConfig {


    //////////////////////////////////////////////////////////////
    // SCREEN

    public static final String SCREEN_MEMO_SPLASH = "memo_intro";                   // 스플래시
    /**
     * Screen keys for the main memo screens: writing, editing, viewing, deleting, searching, and
     * the box, album and date-based lists. Each value is the literal text that reaches the
     * reports.
     */
    public static final String SCREEN_MEMO_WRITE = "memo_write";                     // 메모쓰기
    public static final String SCREEN_MEMO_EDIT = "memo_edit";                       // 메모수정
    public static final String SCREEN_MEMO_VIEW = "memo_view";                       // 메모상세메인
    public static final String SCREEN_MEMO_DEL = "memo_del";                         // 메모삭제
    public static final String SCREEN_MEMO_SEARCH = "memo_search";                   // 통합검색
    public static final String SCREEN_MEMO_BOXMAIN = "memo_boxmain";                 // 박스메인
    public static final String SCREEN_MEMO_ALBUM = "memo_album";                     // 앨범메인
    public static final String SCREEN_MEMO_LINEMAIN = "memo_linemain";               // 날짜메인
    public static final String SCREEN_MEMO_GROUP = "memo_group";                     // 그룹
    /**
     * Keys for sub-screens opened from the memo detail view, including group sorting and editing,
     * tag adding, links, the main info panel, photos and settings.
     */
    public static final String SCREEN_MEMO_SORTING = "memo_sorting";                 // 상세 그룹 정렬
    public static final String SCREEN_MEMO_PHOTO = "memo_photo";                     // 포토뷰
    public static final String SCREEN_MEMO_GROUP_EDIT = "memo_group_edit";           // 상세 그룹 편집
    public static final String SCREEN_MEMO_TAG_ADD = "memo_tag_add";                 // 상세 태그 추가
    public static final String SCREEN_MEMO_VIEW_LINK = "memo_view_link";             // 상세 링크
    public static final String SCREEN_MEMO_VIEW_INFO = "memo_view_info";             // 상세 대표정보
    public static final String SCREEN_MEMO_VIEW_PHOTO = "memo_view_photo";           // 상세 사진
    public static final String SCREEN_MEMO_VIEW_SET = "memo_view_set";               // 상세 설정

    /**
     * Keys for the settings screens, one per settings page: main, backup and restore, memo
     * management, tags, password, the daily memo, and the news and FAQ page.
     */
    public static final String SCREEN_SET_MAIN = "set_main";                             // 설정 메인
    public static final String SCREEN_SET_BACKUP = "set_backup";               // 설정 백업 복원
    public static final String SCREEN_SET_MEMO = "set_memo";               // 설정 메모관리
    public static final String SCREEN_SET_TAG = "set_tag";               // 설정 태그
    public static final String SCREEN_SET_PASSWORD = "set_password";                     // 설정 비밀번호
    public static final String SCREEN_SET_TODAYMEMO = "set_todaymemo";               // 설정 오늘의메모
    public static final String SCREEN_SET_FAQ = "set_faq";               // 설정 최신정보와 faq

    /**
     * Keys for the quick-memo feature: its intro, launcher, notification and control screens.
     */
    public static final String SCREEN_QUICK_INTRO = "quick_intro";                   // 퀵 인트로
    public static final String SCREEN_QUICK_LAUNCHER = "quick_launcher ";            // 퀵 런처
    public static final String SCREEN_QUICK_NOTIFICATION = "quick_notification";     // 퀵 노티피

    public static final String SCREEN_QUICK_CONTROL = "quick_control";               // 퀵 컨트롤

    public static final String SCREEN_END_POPUP = "end_popup ";

    /**
     * Widget screen keys; the two widget families are kept apart by the number in the key, each
     * with its own view, home and settings entries, and only the second family has a write entry.
     */
    public static final String SCREEN_WIDGET410_VIEW = "widget410_view";               // 위젯
    public static final String SCREEN_WIDGET410_HOME = "widget410_home";               // 위젯
    public static final String SCREEN_WIDGET410_SET = "widget410_set";               // 위젯

    public static final String SCREEN_WIDGET430_VIEW = "widget430_view";               // 위젯
    public static final String SCREEN_WIDGET430_WRITE = "widget430_write";               // 위젯
    public static final String SCREEN_WIDGET430_HOME = "widget430_home";               // 위젯
    public static final String SCREEN_WIDGET430_SET = "widget430_set";               // 위젯

    /**
     * Screen key for the bookline view, sharing its prefix with CATEGORY_BOOKLINE_ACTIVITY and the
     * ACTION_BOOKLINE_ keys below.
     */
    public static final String SCREEN_BOOKLINE_VIEW = "bookline_view";


    //////////////////////////////////////////////////////////////
    // CATEGORY

    public static final String CATEGORY_REFFERER_MEMOACTIVITY = "memo_activity";     // 레퍼러정보
    /**
     * Category keys that become Firebase event names through sendEvent. Firebase accepts event
     * names made of letters, digits and underscores that start with a letter, and all of these
     * values follow that form. A new category should follow the same form, or Firebase may reject
     * the event.
     */
    public static final String CATEGORY_BACKUP_ACTIVITY = "backup_activity";         // 백업액티비티
    public static final String CATEGORY_RESTORE_ACTIVITY = "restore_activity";       // 복원액티비티
    public static final String CATEGORY_QUICK_ACTIVITY = "quick_activity";           // 퀵액티비티
    public static final String CATEGORY_AD_ACTIVITY = "ad_activity";                 // 광고 액티비티
    public static final String CATEGORY_NONAD_ACTIVITY = "nonad_activity";           // 광고 미클릭 액티비티
    public static final String CATEGORY_BANNER_VIEW = "banner_view";                 // 끝나기 배너 액티비티

    public static final String CATEGORY_BOOKLINE_ACTIVITY = "bookline_activity";     // 북라인 컨버팅

    //////////////////////////////////////////////////////////////
    // ACTION


    public static final String ACTION_END_VIEW = "end_view";                       // 배너 view
    /**
     * Actions come in view and click pairs for the end banner, the automatic info panel, the book
     * item and the bottom ad banner, so click rates can be read against impressions.
     */
    public static final String ACTION_END_CLICK = "end_click";                     // 배너 click

    public static final String ACTION_INFO_VIEW = "info_view";                       // 대표정보 자동 view
    public static final String ACTION_INFO_CLICK = "info_click";                     // 대표정보 자동 click

    public static final String ACTION_BOOK_VIEW = "book_view";
    public static final String ACTION_BOOK_CLICK = "book_click";

    public static final String ACTION_AD_BN_VIEW = "ad_bn_view";                     // 하단 배너광고 view
    public static final String ACTION_AD_BN_CLICK = "ad_bn_click";                   // 하단 배너광고 click

    /**
     * Click-only actions for the separate partner banners, each with its own key.
     */
    public static final String ACTION_FORTUNE_BN_CLICK = "fortune_adclick";          // 사주운세 배너 click
    public static final String ACTION_NEWS_BN_CLICK = "news_adclick";                // 뉴스 배너 click
    public static final String ACTION_MOBION_BN_CLICK = "mobion_adclick";            // 모비온 배너 click

    public static final String ACTION_REFERRER = "action_refferer";                  // 레퍼러 정보

    public static final String ACTION_BACKUP_AUTO = "backup_ auto";                // 자동백업 설정
    /**
     * Backup destination actions covering mail, SD card, internal storage and Drive, plus
     * automatic backup; the restore keys below mirror the last three destinations.
     */
    public static final String ACTION_BACKUP_MAIL = "backup_mail";                   // 메일백업
    public static final String ACTION_BACKUP_SDCARD = "backup_sdcard";               // SD카드백업
    public static final String ACTION_BACKUP_STORGE = "backup_storge";               // 내부저장소백업
    public static final String ACTION_BACKUP_DRIVE = "backup_drive";                  // 드라이브

    /**
     * Restore source actions, named to match the backup keys above.
     */
    public static final String ACTION_RESTORE_SDCARD = "restore_sdcard";             // SD카드복원
    public static final String ACTION_RESTORE_STORGE = "restore_storge";             // 내부저장소복원
    public static final String ACTION_RESTORE_DRIVE = "restore_drive";                // 드라이브

    /**
     * Quick-memo actions: the feature switch, notification-bar mode, control-only mode and writing
     * a quick memo.
     */
    public static final String ACTION_QUICK_USE = "quick_use";                                   // 스위치
    public static final String ACTION_QUICK_LIVE_N = "quick_live_n";                             // 알림바
    public static final String ACTION_QUICK_LIVE_L = "quick_live_l";                             // 제어만
    public static final String ACTION_QUICK_MEMO = "quick_memo";

    /**
     * Bookline actions, including conversion to a memo or a list, playback and errors.
     */
    public static final String ACTION_BOOKLINE_BOX = "bookline_box";
    public static final String ACTION_BOOKLINE_APP = "bookline_app";
    public static final String ACTION_BOOKLINE_MEMO = "bookline_memo";                          // 메모변환
    public static final String ACTION_BOOKLINE_LIST = "bookline_list";                          // 리스트 변환
    public static final String ACTION_BOOKLINE_PLAY = "bookline_play";
    public static final String ACTION_BOOKLINE_ERROR = "bookline_error";                            // 오류


    //////////////////////////////////////////////////////////////
    // LABEL

    public static final String LABEL_TRUE = "TRUE";
    /**
     * Label values for boolean settings; sendEvent passes a label through unchanged, so these
     * uppercase strings are stored as they are.
     */
    public static final String LABEL_FALSE = "FALSE";


}
