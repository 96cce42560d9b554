/*
 * Shows the settings feedback screen with three rows: rate the app in the store, mail a
 * suggestion, and share a recommendation text. onCreate inflates the layout, labels each row
 * through its shared item_info text view, mounts a MemoHeaderView in the top menu and routes row
 * taps to onClick, which picks goMarket, goOpinionPage or share. The overridden finish closes the
 * screen without animation, and the header's left button leaves through it. The status bar is
 * painted white with dark icons via setMarshmallowSystemBar and applyLightStatusBar.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

/**
 * 설정 : 문의하기 Activity
 * 
 */
public class SetOpinionActivity extends BaseActivity implements
		MemoHeaderView.IMemoHeaderListener, View.OnClickListener {

	/**
	 * Set to this activity in onCreate; used for the header view, Util.getAppInfo and the share
	 * chooser title.
	 */
	private Context mContext = null;
	
	// 헤더뷰
	private MemoHeaderView mHeaderView = null;

	// 사용자 리뷰
	private RelativeLayout mIncludeOpinionReview;
	private TextView mTxtviewOpinionReview;

	// 사용자 건의사항
	private RelativeLayout mIncludeOpinionSuggest;
	private TextView mTxtviewOpinionSuggest;

	// 사용자 추천하기
	private RelativeLayout mIncludeOpinionRecommend;
	private TextView mTxtviewOpinionRecommend;
	
	private LinearLayout mTopMenuView;
	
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

        if (decor != null) decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below, or they would find nothing.
		setContentView(R.layout.activity_setting_opinion);
		
		mContext = this;
		
		mTopMenuView = (LinearLayout)findViewById(R.id.top_menu_view);
		
		// 사용자 리뷰
		mIncludeOpinionReview = (RelativeLayout) findViewById(R.id.include_opinion_review);
		// 사용자 건의사항
		mIncludeOpinionSuggest = (RelativeLayout) findViewById(R.id.include_opinion_suggest);
		// 사용자 추천하기
		mIncludeOpinionRecommend = (RelativeLayout) findViewById(R.id.include_opinion_recommend);

		// 사용자 리뷰
		mTxtviewOpinionReview = (TextView) mIncludeOpinionReview.findViewById(R.id.item_info);
		// 사용자 건의사항
		mTxtviewOpinionSuggest = (TextView) mIncludeOpinionSuggest.findViewById(R.id.item_info);
		// 사용자 추천하기
		mTxtviewOpinionRecommend = (TextView) mIncludeOpinionRecommend.findViewById(R.id.item_info);

		// Each row reuses one item layout, so these text views were found inside their rows by the
		// shared id item_info and are filled here.
		mTxtviewOpinionReview.setText(getResources().getString(R.string.memo_set_opinion_review_content));
		mTxtviewOpinionSuggest.setText(getResources().getString(R.string.memo_set_opinion_suggest_content));
		mTxtviewOpinionRecommend.setText(getResources().getString(R.string.memo_set_opinion_recommend_content));

		// The header reports taps back through IMemoHeaderListener; of those callbacks only
		// onClickMemoHeader acts here.
		mHeaderView = new MemoHeaderView(mContext, this);
		// 해더 설정
		mHeaderView.setHeader(MemoMode.Mode.SET_OPINION, this);
		// 해더 타이틀값 설정
		mHeaderView.refreshTitle(getResources().getString(R.string.memo_set_opinion_title));
		// 해더 추가
		mTopMenuView.addView(mHeaderView);
		
		// 사용자 리뷰 클릭 이벤트
		mIncludeOpinionReview.setOnClickListener(this);
		// 사용자 건의사항 클릭 이벤트
		mIncludeOpinionSuggest.setOnClickListener(this);
		// 사용자 추천하기 클릭 이벤트
		mIncludeOpinionRecommend.setOnClickListener(this);
		
		// 스테이터스바 색상값 설정
		applyLightStatusBar();
	}

	@Override
	public void finish() {
		
		super.finish();
		// Placed after super.finish so every finish of this screen, including the one from the
		// header's left button, runs without an exit animation.
		overridePendingTransition(0, 0);
	}

	@SuppressLint("NewApi")
	@Override
	public void setMarshmallowSystemBar(Window window) {
		
		// Window.setStatusBarColor exists only from API 21, hence the lint suppression; the
		// OverlayNotiBar style is merged with force true, so its values override the current
		// theme.
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
		getTheme().applyStyle( R.style.OverlayNotiBar, true );
	}
	

	@Override
	public void onClick(View v) {
		
		// Rows are told apart by the id of the clicked included view; other ids fall to default
		// and are ignored.
		switch (v.getId()) {
		
		// 리뷰쓰기
		case R.id.include_opinion_review:
			
			goMarket();
			
			break;

		// 건의하기
		case R.id.include_opinion_suggest:
			
			goOpinionPage();
			break;
			
		// 추천하기
		case R.id.include_opinion_recommend:
			
			share();
			
			break;

		default:
			break;
		}
	}
	
	private void goOpinionPage() {
		
		// 이메일 주소
    	Uri uri = Uri.parse("mailto:" + getResources().getString(R.string.memo_set_appinfo_mailto));
    	
		// ACTION_SENDTO with a mailto URI resolves only to apps that handle mailto, so the address
		// is prefilled in a mail composer.
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
    	
    	// 디바이스정보 보냄.
    	String strContent = Util.getAppInfo(mContext);
    	// 이메일 제목 입력
    	intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.memo_set_opinion_mail_title));
    	// 이메일 상세 내용 입력
    	intent.putExtra(Intent.EXTRA_TEXT, strContent);
    	
    	// If no app resolves the intent, the exception is swallowed and the tap does nothing
    	// visible.
    	try {
    		startActivity(intent);
    		overridePendingTransition(0, 0);
    	} catch (ActivityNotFoundException e) {
    	}
	}
	
	private void goMarket(){
		
		Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
		// The market scheme with this app's own package name points to its store listing in any
		// app that handles that scheme.
		marketLaunch.setData(Uri.parse("market://details?id=" + getPackageName()));
		// Without such an app the method returns early, so the transition override below runs only
		// after a successful start.
		try {
			startActivity(marketLaunch);
		} catch (ActivityNotFoundException e) {
			return;
		}
		overridePendingTransition(0, 0);
	}
	
	private void share(){
		
		// 전달할 텍스트
		String strShareText = getResources().getString(R.string.memo_set_opinion_share_content);
		// 전달하려는 내용
		Intent intent = new Intent(Intent.ACTION_SEND);
		// CATEGORY_DEFAULT is the category implicit intents carry, so targets with ordinary SEND
		// filters match.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Intent.EXTRA_TEXT, strShareText);
		// The MIME type text/html limits the offered targets to apps that accept that type.
		intent.setType("text/html");
		// The chooser makes the user pick a target each time instead of a saved default; its title
		// comes from resources.
		startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.memo_set_opinion_share_title)));
	}

	/**
	 * The empty callbacks are required by IMemoHeaderListener and have no effect on this screen.
	 */
	@Override
	public void onChangeListForm(int nListForm) {}

	@Override
	public void onClickMemoHeader(MemoHeaderView.Func v) {

		// Only the left header button is handled; it closes the screen through the overridden
		// finish, without opening another one.
		if(v == MemoHeaderView.Func.FIRST_BTN) {
			
			// 왼쪽 버튼
			finish();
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
	public void onBookHZSelect(com.lanlalix.android.GnMemoG.views.header.MemoHeaderView.BOOKHZ_MENU menu) {}

	@Override
	public void showGDErrorPopup(int nCode) {}
}
