/*
 * Shows one daily book passage, passed in through an intent extra, in a memo writing view, and
 * lets the user save it as a memo or open a linked app. onCreate reads the BookHZObject parcel and
 * joins its subtitle, tier and book name with string resources into one HTML-style body,
 * mHzcontent, stamped with the current time, mNowtime. inputMemo reuses both fields later, so the
 * saved memo matches what was shown. Header callbacks stop the banner, open SetBookHZActivity or
 * close the screen, while the bottom buttons either save and then check auto-backup, or call
 * seeMore. The static mInstance points at this activity from onCreate until onDestroy.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.backup.BackupAlarm;
import com.lanlalix.android.GnMemoG.banner.BannerObject;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.provider.Tagging;
import com.lanlalix.android.GnMemoG.provider.TaggingManager;
import com.lanlalix.android.GnMemoG.provider.Tags;
import com.lanlalix.android.GnMemoG.provider.TagsManager;
import com.lanlalix.android.GnMemoG.stucture.BookHZObject;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.FileUtil;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.MemoWriteView;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import java.util.ArrayList;

/**
 * 책제목 입력에 관한 화면
 */
public class BookHZActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener{

    private Context mContext;

    /*상위 헤더 레이아웃*/
    private MemoHeaderView mHeaderview;

    /*--------------------메모 message System 필드--------------*/
    private long mNowtime;//현재 시간
    /**
     * Built once in onCreate from the parcel fields and reused unchanged as the stored memo body
     * in inputMemo, so the saved text is exactly the displayed text.
     */
    private String mHzcontent;//메모 내용

    /*-----------레이아웃 관련 변수들----------*/
    private LinearLayout mTopMenuView;//상위 메뉴가 들어갈 layout
    /**
     * Holds mWritingView, which onCreate creates in code and adds here rather than inflating it
     * from the layout.
     */
    private LinearLayout mContainerWritingView;//메모 작성이 들어갈 layout

    //two 타입 작성View
    private MemoWriteView mWritingView;//메모 작성에 들어갈 layout

    /*-------------------------------------------------------*/
    private ImageView mBottomPutMemo; //메모를 전달하는 Button
    private ImageView mBottomMoreBookhz; //Bookhz 더보기 Button
    /*-------------------------------------------------------*/

    /*-----------------------미적용 변수들-----------------------*/
    private BookHZObject mBookhzObj;//Notification을 통해 전달받은 결과값을 저장할 변수
    private String mRealDate;//오늘 날짜
    /**
     * Subtitle, tier and book name are the three parcel values that onCreate joins into
     * mHzcontent.
     */
    private String mSubtitle;//전달 받은 이야기
    private String mTier;//전달 받은 이야기 출처
    private String mBookName;//서명

    // 액티비티 인스턴스 선언
    private static BookHZActivity mInstance = null;

    /**
     * @return 현재 액티비티의 인스턴스를 반환
     */
    public static BookHZActivity getInstance(){
        // Returns null before onCreate and after onDestroy, so callers have to check the result
        // before using it.
        return mInstance;
    }

    @Override
    public void onDestroy() {
        //액티비티가 종료되었으므로, 현재 액티비티의 인스턴스에 null을 할당
        mInstance = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookhz);
        mContext = this;
        // Set here so getInstance sees this activity until onDestroy clears it again.
        mInstance = this;

        mTopMenuView = (LinearLayout) findViewById(R.id.top_menu_view);

        mBottomPutMemo = (ImageView)findViewById(R.id.bottom_put_memo);
        mBottomMoreBookhz = (ImageView)findViewById(R.id.bottom_more_bookhz);
        //two 타입 작성View
        mWritingView = new MemoWriteView(mContext);
        mContainerWritingView = (LinearLayout) findViewById(R.id.writting_view);
        mContainerWritingView.addView(mWritingView);

        mBottomPutMemo.setOnClickListener(this);
        mBottomMoreBookhz.setOnClickListener(this);

        /*--------헤더 추가----------*/
        mHeaderview = new MemoHeaderView(BookHZActivity.this, this);
        mHeaderview.setHeader(MemoMode.Mode.BOOKHZ_VIEW, this);
        mHeaderview.refreshTitle(getResources().getString(R.string.bookhz_banner_title));
        mTopMenuView.addView(mHeaderview);

        /*--------------전달 받은 책 내용 값 처리--------------*/
        Intent intentInfo = getIntent();
        // The starting intent has to carry a BookHZObject under the "morninginfo" extra, because
        // all four fields below are read from it.
        mBookhzObj = intentInfo.getExtras().getParcelable("morninginfo");

        mRealDate = mBookhzObj.getValueDate();
        mSubtitle = mBookhzObj.getValueSubTitle();
        mTier = mBookhzObj.getValueTier();
        mBookName = mBookhzObj.getValueBookName();

        boolean isBold = PreferenceManager.getBooleanValue(mContext,"KEY_FONT_ISBOLD");

        // Captured once so that the date shown in the view and the created time stored by
        // inputMemo are the same value.
        mNowtime = System.currentTimeMillis();
        // The parts are separated by two <br> tags; with subtitle "A", tier "B" and book name "C",
        // the body is "A<br><br>B<br><br>" + front label + "C" + back label + "<br><br>" + origin
        // note, where the labels and the note come from string resources.
        mHzcontent = mSubtitle + "<br><br>" + mTier+ "<br><br>" + getResources().getString(R.string.bookhz_bookname_front_info) + mBookName
                + getResources().getString(R.string.bookhz_bookname_back_info) + "<br><br>" + getResources().getString(R.string.bookhz_origin_info);

        // isBold comes from the KEY_FONT_ISBOLD preference read above, so the passage follows the
        // user's bold font setting.
        mWritingView.setContentFormat(mHzcontent,isBold,false);
        mWritingView.setDateFormat(mNowtime,"");
        mWritingView.setMemoMode(MemoMode.Mode.BOOKHZ_VIEW,this);
        mWritingView.setEditDisable(false);

        //23이상에서 메뉴바 아이콘 및 타이틀 색상 Black 변경
        applyLightStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenName(this,"bookline_view");
    }

    /**
     * Header에 대한 인터페이스 override
     */
    @Override
    public void onMenuSelect(MemoHeaderView.MENU menu) {

    }

    @Override
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL menu) {

    }

    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU menu) {
        // STOP_MORE hides the banner through the shared BannerObject, sets Configuration.isReset,
        // shows a toast and closes this screen; SETTING opens the alarm settings screen and leaves
        // this one open underneath.
        if(menu == MemoHeaderView.BOOKHZ_MENU.STOP_MORE){
            BannerObject.getInstance().setBannerShow(false);
            Configuration.isReset = true;
            Util.makeToast(mContext,getResources().getString(R.string.bookhz_toast_stop));
            finish();
        }else if(menu == MemoHeaderView.BOOKHZ_MENU.SETTING){
            changeScreen();
        }
    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menu) {

    }

    @Override
    public void onChangeListForm(int mType) {

    }

    @Override
    public void onCategorySelect(GroupInfo group) {

    }

    @Override
    public void onCategoryList() {

    }

    @Override
    public void onEditChange(String str, String type) {

    }

    @Override
    public void onEditActionDone() {

    }

    @Override
    public void onHeaderPopupWindowOpen() {

    }

    @Override
    public void onHeaderPopupWindowClose() {

    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func) {
        // Only FIRST_BTN is handled here, and it closes the screen.
        if(func == MemoHeaderView.Func.FIRST_BTN){
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every path that closes this screen goes through this override, so the same exit
        // animation always plays.
        overridePendingTransition(R.anim.hold, R.anim.activity_left_to_right_animation);
    }

    /**
     * 하루한권 에서 알람설정 Activity 로 변경
     */
    private void changeScreen() {
        // Uses the same transition pair as finish; this activity stays in the back stack.
        startActivity(new Intent(this,SetBookHZActivity.class));
        overridePendingTransition(R.anim.hold,R.anim.activity_left_to_right_animation);
    }

    /**
     * 나중에 읽기(저장하기)
     */
    private void inputMemo() {
        // Builds a new memo with background "1", the text category, the displayed body and
        // mNowtime as its creation time; the id returned by mergeMemo is what the optional tag
        // link below attaches to.
        MemoG memoInfo = new MemoG();
        memoInfo.updateBg("1");//배경화면 set
        memoInfo.updateCategory(String.valueOf(Configuration.CATEGORY_TEXT));
        memoInfo.updateBody(mHzcontent, true);
        memoInfo.updateCreatedTime(mNowtime);
        MemoGManager memoM = new MemoGManager(mContext);
        long memoId = memoM.mergeMemo(memoInfo);

        /* 하루한권 받기에 대한 Tag 저장 기능 추가 */
        boolean isTagAuto = PreferenceManager.getBooleanDefaultFalseValue(mContext,"KEY_TAG_AUTOSAVE");
        // When auto-tagging is enabled, the code looks up the tag named by the bookhz_tag_info
        // string, creates that tag if it is not found, and links it to the new memo.
        if(isTagAuto){
            //자동으로 태그 생성 옵션이 설정된 경우
            TagsManager tagsManager = new TagsManager(getApplicationContext());
            TaggingManager taggingManager = new TaggingManager(getApplicationContext());
            String findTagName = getResources().getString(R.string.bookhz_tag_info);
            long tagValueId = tagsManager.selectTagName(findTagName);
            Tags tagInfo = new Tags();

            // A lookup result of -1 is treated as no tag with that name; the id returned by
            // mergeTag then replaces it, so the tagging row always gets a real tag id.
            if(tagValueId == -1){
                //해당 이름에 등록된 태그가 존재 하지 않습니다.
                tagInfo.setName(findTagName);
                tagValueId = tagsManager.mergeTag(tagInfo);
            }

            Tagging taggingInfo = new Tagging();
            taggingInfo.setTagId(tagValueId);
            taggingInfo.setMemoId(memoId);
            taggingManager.mergeTagging(taggingInfo); //메모와 연결
            ArrayList<Tags> temp = new ArrayList<Tags>();
            temp.add(tagInfo);
        }
        //저장 되었습니다.
        Util.makeToast(BookHZActivity.this,getResources().getString(R.string.bookhz_toast_save));
        // Configuration.isReset is set after a save, just as in the STOP_MORE branch.
        Configuration.isReset = true;

        //FirebaseAnalytics
        sendEvent(this,"bookline_activity","bookline_memo",null);
    }

    private void seeMore() {
        // Both values come from preferences and default to empty strings when not set.
        String customUrl = PreferenceManager.getStringValue(mContext,"KEY_BOOKJZ_CUSTOMURL","");
        String packagename = PreferenceManager.getStringValue(mContext,"KEY_BOOKJZ_PACKAGE","");
        Intent intent;

        // First tries a VIEW intent on the custom URL. Any exception, such as no app being able to
        // handle it, falls back to a market details URI for the stored package name. If that also
        // throws, the click does nothing.
        try {
            Uri uri = Uri.parse(customUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            // The event name records which path succeeded: bookline_app for the custom URL,
            // bookline_play for the market fallback.
            sendEvent(this,"bookline_activity","bookline_app",null);
        }catch(Exception e) {
            try {
                String market_uri = "market://details?id=";
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_uri + packagename));
                startActivity(intent);
                sendEvent(this,"bookline_activity","bookline_play",null);
            }catch(Exception ex) {
            }
        }
    }

    @Override
    public void showGDErrorPopup(int id){
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The memo is saved first, then the backup state is checked, and the screen closes in
            // every branch.
            case R.id.bottom_put_memo:
                inputMemo();
                // 해당위치에서 SDcard Backup 상태값을 체크 함.

                if(PreferenceManager.getIntegerValue(this,"KEY_INT_BACKUP_MODE",-1) == Backup.SDCARD){
                    // In SD card backup mode, a null or empty path stores "millis;message" in
                    // KEY_STR_LOCAL_BACKUP_DATE and posts an error notification. On Lollipop and
                    // later, a missing SD card permission does the same with a permission message.
                    // Every other case, including other backup modes, just calls initAutoBackup.
                    String path = FileUtil.getSdCardPath(BookHZActivity.this);
                    if (path == null || path.isEmpty()){
                        //저장공간에 이상유무 체크(SDcard에 정상적으로 접근이 가능한지 체크)
                        PreferenceManager.setStringValue(BookHZActivity.this,"KEY_STR_LOCAL_BACKUP_DATE", String.valueOf(System.currentTimeMillis() + ";" + getString(R.string.memo_sdcard_backup_error)));
                        NotificationHelper notificationHelper = new NotificationHelper(BookHZActivity.this,Configuration.NOTIFY_NUM);
                        notificationHelper.backupNotificationError(BookHZActivity.this, true,true,Backup.BACKUP_AUTO_NO_SDCARD);

                    }else{
                        if(FileUtil.isLollipop()){
                            if(!FileUtil.isLollipopSdCardPermission(this)){
                                //Lollipop 이상에서는 SDcard에 접근 권한에 대한 체크로직 추가
                                PreferenceManager.setStringValue(BookHZActivity.this,"KEY_STR_LOCAL_BACKUP_DATE", String.valueOf(System.currentTimeMillis() + ";" + getString(R.string.memo_error_msg_sdcard_permission)));
                                NotificationHelper notificationHelper = new NotificationHelper(BookHZActivity.this,Configuration.NOTIFY_NUM);
                                notificationHelper.backupNotificationError(BookHZActivity.this, true,true,Backup.BACKUP_SDCARD_PERMISSION);

                            }else{
                                BackupAlarm.initAutoBackup(this);
                            }
                        }else{
                            BackupAlarm.initAutoBackup(this);
                        }
                    }
                }else{
                    BackupAlarm.initAutoBackup(this);
                }
                finish();
                break;

            case R.id.bottom_more_bookhz:
                seeMore();
                break;
        }
    }

    /**
     * 백그라운드 상태바 글자 색상 black으로 처리(API_23 이상 적용)
     */
    @SuppressLint("NewApi")
    public void applyLightStatusBar(){
        // The light status bar flag exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            if(mTopMenuView != null){
                // The flag is set on the top menu view, so the status bar icons turn dark over the
                // white bar set in setMarshmallowSystemBar.
                mTopMenuView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setMarshmallowSystemBar(Window window) {
        // White status bar colour plus the OverlayNotiBar style applied to the theme.
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }
}
