/*
 * Shows the settings help screen. onCreate inflates the layout, labels five included rows through
 * their shared item_info text view, wires each row to onClick and mounts a MemoHeaderView in the
 * top menu. Four rows open WebActivity with a screen code, and the fifth composes a feedback
 * e-mail. The back key and the header's left button both go through setPrevious, which closes a
 * live SetComplainActivity and replaces this screen with SetServiceInfoActivity. The status bar is
 * painted white with dark icons through setMarshmallowSystemBar and applyLightStatusBar.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

/**
 * 설정 : 사용방법 Activity
 * 
 */
public class SetGuideActivity extends BaseActivity implements View.OnClickListener, MemoHeaderView.IMemoHeaderListener {

	/* 헤더뷰 */
	private MemoHeaderView mHeaderView = null;

	// 사용자 질문
	private RelativeLayout mIncludeGuideFunctionQuestion;
	private TextView mTxtviewGuideFunctionQuestion;
	/**
	 * Container at the top of the layout; it receives the header view and carries the light status
	 * bar flag.
	 */
	private LinearLayout mTopMenuView;
	
	/**
	 * Set to this activity in onCreate and passed to the header view and to Util.getAppInfo.
	 */
	private Context mContext = null;
	
	 /**
	 * 스테이터스바 색상값 설정
	 */
	public void applyLightStatusBar() {
        final View decor;
        // The light status bar flag exists only from API 23 (M); on older devices decor stays null
        // and nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor = mTopMenuView;
        } else {
            decor = null;
        }

        // The flag can be set on any attached view and asks for dark status bar icons, which stay
        // readable on the white bar set in setMarshmallowSystemBar.
        if (decor != null) decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	
    	super.onCreate(savedInstanceState);
	
    	// The layout must be set before the findViewById calls below, or they would find nothing.
    	setContentView(R.layout.activity_setting_guide);
    	
    	mContext = this;
    	
    	mTopMenuView = (LinearLayout)findViewById(R.id.top_menu_view);
    	
    	// 글쓰기
    	mIncludeGuideFunctionWrite = (RelativeLayout)findViewById(R.id.include_guide_function_write);
    	// 수정하기
    	mIncludeGuideFunctionEdit = (RelativeLayout)findViewById(R.id.include_guide_function_edit);
    	// 백업복원
    	mIncludeGuideFunctionBackup = (RelativeLayout)findViewById(R.id.include_guide_function_backup);
    	// 보안설정
    	mIncludeGuideFunctionPassword = (RelativeLayout)findViewById(R.id.include_guide_function_password);
    	// 사용자 질문
    	mIncludeGuideFunctionQuestion = (RelativeLayout)findViewById(R.id.include_guide_function_question);
    	
    	// Each included row uses the same item layout, so its text view is looked up inside that
    	// row by the shared id item_info rather than at activity level.
    	mTxtviewGuideFunctionWrite = (TextView)mIncludeGuideFunctionWrite.findViewById(R.id.item_info);
    	mTxtviewGuideFunctionEdit = (TextView)mIncludeGuideFunctionEdit.findViewById(R.id.item_info);
    	mTxtviewGuideFunctionBackup = (TextView)mIncludeGuideFunctionBackup.findViewById(R.id.item_info);
    	mTxtviewGuideFunctionPassword = (TextView)mIncludeGuideFunctionPassword.findViewById(R.id.item_info);
    	mTxtviewGuideFunctionQuestion = (TextView)mIncludeGuideFunctionQuestion.findViewById(R.id.item_info);
    	
    	// 글쓰기
    	mTxtviewGuideFunctionWrite.setText(getResources().getString(R.string.memo_set_guide_function_write));
    	// 수정하기
    	mTxtviewGuideFunctionEdit.setText(getResources().getString(R.string.memo_set_guide_function_edit));
    	// 백업복원
    	mTxtviewGuideFunctionBackup.setText(getResources().getString(R.string.memo_set_guide_function_backup));
    	// 자주묻는 질문
    	mTxtviewGuideFunctionPassword.setText(getResources().getString(R.string.memo_set_guide_function_faq));
    	// 사용자 질문
    	mTxtviewGuideFunctionQuestion.setText(getResources().getString(R.string.memo_set_guide_function_question_content));
    	
    	// 글쓰기 클릭 리스너
    	mIncludeGuideFunctionWrite.setOnClickListener(this);
    	// 수정하기 클릭 리스너
    	mIncludeGuideFunctionEdit.setOnClickListener(this);
    	// 백업복원 클릭 리스너
    	mIncludeGuideFunctionBackup.setOnClickListener(this);
    	// 보안설정 클릭 리스너
    	mIncludeGuideFunctionPassword.setOnClickListener(this);
    	// 사용자 질문 클릭 리스너
    	mIncludeGuideFunctionQuestion.setOnClickListener(this);
    	
    	// The header reports taps back to this activity through IMemoHeaderListener; of those
    	// callbacks only onClickMemoHeader acts here.
    	mHeaderView = new MemoHeaderView(mContext, this);
    	// 해더 설정
    	mHeaderView.setHeader(MemoMode.Mode.SET_GUIDE, this);
    	// 해더 타이틀값 설정
    	mHeaderView.refreshTitle(getResources().getString(R.string.memo_set_help));
    	// 해더 추가
    	mTopMenuView.addView(mHeaderView);
    	
    	// 스테이터스바 색상값 설정
    	applyLightStatusBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	
    	// Only the back key is intercepted; every other key goes to the base handling.
    	switch(keyCode) {
	
	    	case KeyEvent.KEYCODE_BACK:
	    		
	    		// setPrevious already finishes this activity, and super.onKeyDown is never reached
	    		// for the back key, so the default back handling does not also run.
	    		setPrevious();
	    		
	    		// 여기서는 false로 리턴해야함.
	    		return false;
    	}
	
    	return super.onKeyDown(keyCode, event);
    }

    private void setPrevious() {
	
    	// When a SetComplainActivity instance is still held and alive, it is finished so it does
    	// not stay behind the service info screen.
    	if(SetComplainActivity.getInstance() != null) {
    		
    		SetComplainActivity.getInstance().finish();
    	}
    	
    	moveScreen(SetServiceInfoActivity.class);
    }

    /* 화면 전환 */
    private void moveScreen(Class cls){
	
    	// Works for any activity class of this app passed as cls.
    	Intent intent = new Intent(this, cls);
    	
    	startActivity(intent);
    	
    	// Called right after startActivity so the switch runs with no enter or exit animation.
    	overridePendingTransition(0, 0);
    	
    	// Finishing after starting the next screen replaces this one, so back from the new screen
    	// does not return here.
    	finish();
    }

    /* 글쓰기 */
    private RelativeLayout mIncludeGuideFunctionWrite;
    private TextView mTxtviewGuideFunctionWrite;

    /* 수정하기 */
    private RelativeLayout mIncludeGuideFunctionEdit;
    private TextView mTxtviewGuideFunctionEdit;

    /* 백업복원 */
    private RelativeLayout mIncludeGuideFunctionBackup;
    private TextView mTxtviewGuideFunctionBackup;

    /* 보안설정 */
    private RelativeLayout mIncludeGuideFunctionPassword;
    private TextView mTxtviewGuideFunctionPassword;

	/**
	 * Window.setStatusBarColor exists only from API 21, hence the lint suppression; the bar is
	 * painted white and the OverlayNotiBar style is merged into the theme with force true, so its
	 * values override those already set.
	 */
	@SuppressLint("NewApi")
	@Override
	public void setMarshmallowSystemBar(Window window) {
		
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
		getTheme().applyStyle( R.style.OverlayNotiBar, true );
	}
	
	
	

	@Override
	public void onClick(View v) {
		
		Intent intent;
		
		// Rows are told apart by the id of the clicked included view.
		switch (v.getId()) {
		
		case R.id.include_guide_function_write:
			
			// 글쓰기
			intent = new Intent(this, WebActivity.class);
			// The WEB_SCREEN extra and the request code carry the same Configuration constant, so
			// WebActivity can read which row was chosen and any result comes back under that code;
			// this class does not override onActivityResult.
			intent.putExtra("WEB_SCREEN", Configuration.ACTIVITY_GUIDE);
			startActivityForResult(intent, Configuration.ACTIVITY_GUIDE);
			overridePendingTransition(0, 0);
			
			break;
			
		case R.id.include_guide_function_edit:
			
			// 수정하기
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("WEB_SCREEN", Configuration.ACTIVITY_EDIT);
			startActivityForResult(intent, Configuration.ACTIVITY_EDIT);
			overridePendingTransition(0, 0);
			
			break;
			
		case R.id.include_guide_function_backup:
			
			// 백업복원
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("WEB_SCREEN", Configuration.ACTIVITY_SYNC);
			startActivityForResult(intent, Configuration.ACTIVITY_SYNC);
			overridePendingTransition(0, 0);
			
			break;
			
		case R.id.include_guide_function_password:
			
			// 보안설정
			intent = new Intent(this, WebActivity.class);
			// The password row opens the ACTIVITY_TIP screen and, per onCreate, shows the FAQ
			// string as its label.
			intent.putExtra("WEB_SCREEN", Configuration.ACTIVITY_TIP);
			startActivityForResult(intent, Configuration.ACTIVITY_TIP);
			overridePendingTransition(0, 0);
			
			break;
			
		case R.id.include_guide_function_question:

			// 사용자질문
			goOpinionPage();
			
			break;
		}
	}
	
	private void goOpinionPage() {
		
		// 이메일 주소
    	Uri uri = Uri.parse("mailto:" + getResources().getString(R.string.memo_set_appinfo_mailto));
    	// ACTION_SENDTO with a mailto URI resolves only to apps that handle mailto, so the user
    	// lands in a mail composer with the address filled in.
    	Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
    	
    	// 디바이스정보 보냄.
    	String strContent = Util.getAppInfo(mContext);
    	// 이메일 제목 입력
    	intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.memo_set_complain_mail_title));
    	// 이메일 상세 내용 입력
    	intent.putExtra(Intent.EXTRA_TEXT, strContent);
    	
    	// If no app resolves the intent, the exception is swallowed and the tap does nothing
    	// visible.
    	try {
    		startActivity(intent);
    		overridePendingTransition(0, 0);
    	} catch (ActivityNotFoundException e) {
    		// 메일 앱이 없는 경우
    	}
	}

	
	/**
	 * The empty callbacks are required by IMemoHeaderListener and have no effect on this screen.
	 */
	@Override
	public void onChangeListForm(int nListForm) {}

	@Override
	public void onClickMemoHeader(MemoHeaderView.Func v) {

		// Only the left header button is handled; it leaves the screen the same way as the back
		// key.
		if(v == MemoHeaderView.Func.FIRST_BTN) {
			
			// 왼쪽 버튼
			setPrevious();
		}
	}

	@Override
	public void onMenuSelect(MemoHeaderView.MENU menu) {}

	@Override
	public void onEditActionDone() {}

	@Override
	public void onHeaderPopupWindowClose() {}

	@Override
	public void onHeaderPopupWindowOpen() {}

	@Override
	public void onCategoryList() {}

	@Override
	public void onCategorySelect(GroupInfo groupInfo) {}

	@Override
	public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menu) {}

	@Override
	public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL menu) {}

	@Override
	public void onEditChange(String str, String type) {}
	@Override
	public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU menu) {}

	@Override
	public void showGDErrorPopup(int nCode) {}
}
