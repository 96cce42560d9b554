/*
 * Settings screen with three rows (introduction, usage guide and inquiries), each an included
 * layout whose item_info text is filled from string resources. Row taps go through onClick: the
 * first opens TutorialActivity with "SHOW_BUTTON" set to false, and the second opens
 * SetGuideActivity. The third starts a mailto SENDTO intent whose body is the app info. The
 * header's first button finishes the screen, and every transition here passes 0 animations.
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
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

public class SetComplainActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener {

	private static SetComplainActivity mInstance;
	private Context mContext;

	private LinearLayout mTopMenuView;
	private MemoHeaderView mHeaderView = null;

	private RelativeLayout mIncludeComplainIntroduce;
	private RelativeLayout mIncludeComplainGuide;
	private RelativeLayout mIncludeComplainQuestionContent;

	private TextView mTxtviewComplainIntroduce;
	private TextView mTxtviewComplainGuide;
	private TextView mTxtviewComplainQuestionContent;

	private final String TAG = SetComplainActivity.class.getSimpleName();

	public static SetComplainActivity getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_complain);

		// mInstance points at the latest created instance and is cleared when it is destroyed.
		mContext = this;
		mInstance = this;

		mTopMenuView = (LinearLayout) findViewById(R.id.top_menu_view);

		mIncludeComplainIntroduce = (RelativeLayout) findViewById(R.id.include_complain_introduce);
		mIncludeComplainGuide = (RelativeLayout) findViewById(R.id.include_complain_guide);
		mIncludeComplainQuestionContent = (RelativeLayout) findViewById(R.id.include_complain_question_content);

		// Each row includes the same layout, so item_info is looked up inside each row instead of
		// on the activity, which would return only one of them.
		mTxtviewComplainIntroduce = (TextView) mIncludeComplainIntroduce.findViewById(R.id.item_info);
		mTxtviewComplainGuide =  (TextView) mIncludeComplainGuide.findViewById(R.id.item_info);
		mTxtviewComplainQuestionContent =  (TextView) mIncludeComplainQuestionContent.findViewById(R.id.item_info);

		mTxtviewComplainIntroduce.setText(getResources().getString(R.string.memo_set_complain_introduce_content));
		mTxtviewComplainGuide.setText(getResources().getString(R.string.memo_set_complain_guide_content));
		mTxtviewComplainQuestionContent.setText(getResources().getString(R.string.memo_set_complain_question_content));

		// Header
		mHeaderView = new MemoHeaderView(mContext, this);
		// The header is built only after the rows are bound. onClickMemoHeader receives its button
		// callbacks.
		mHeaderView.setHeader(MemoMode.Mode.SET_COMPLAIN, this);
		mHeaderView.refreshTitle(getResources().getString(R.string.memo_set_complain_title));
		mTopMenuView.addView(mHeaderView);

		// Data
		// -- 소개
		// -- 사용가이드
		// -- 문의및 의견 사항

		mIncludeComplainIntroduce.setOnClickListener(this);
		mIncludeComplainGuide.setOnClickListener(this);
		mIncludeComplainQuestionContent.setOnClickListener(this);

		setLightStatusBar();
	}

	@SuppressLint("NewApi")
	@Override
	public void setMarshmallowSystemBar(Window window) {
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
		getTheme().applyStyle(R.style.OverlayNotiBar, true);
	}

	public void setLightStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (mTopMenuView != null) {
				mTopMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

	@Override
	public void onMenuSelect(MemoHeaderView.MENU selectMenu) {

	}

	@Override
	public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU selectMenu) {

	}

	@Override
	public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL selectMenu) {

	}

	@Override
	public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL seletMeun) {

	}

	@Override
	public void onCategorySelect(GroupInfo mCurrentInfo) {

	}

	@Override
	public void onCategoryList() {

	}

	@Override
	public void onHeaderPopupWindowOpen() {

	}

	@Override
	public void onHeaderPopupWindowClose() {

	}

	@Override
	public void onEditChange(String str, String type) {

	}

	@Override
	public void onEditActionDone() {

	}

	@Override
	public void onChangeListForm(int form) {

	}

	@Override
	public void onClickMemoHeader(MemoHeaderView.Func func) {

		// Only the first header button is handled, and it closes the screen.
		if (func == MemoHeaderView.Func.FIRST_BTN) {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();

		DebugLog.d(TAG, "finish");

		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared only if it still points to this object, so a newer
		// instance created meanwhile keeps its entry.
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public void showGDErrorPopup(int errorCode) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.include_complain_introduce:
				moveScreen(TutorialActivity.class);
				break;

			case R.id.include_complain_guide:
				moveScreen(SetGuideActivity.class);
				break;

			case R.id.include_complain_question_content:
				goOpinionPage();
				break;

			default:
				break;
		}
	}

	// Opens a mail composer with the app info as body
	private void goOpinionPage() {
		// A mailto URI with ACTION_SENDTO limits the chooser to mail apps. The address and subject
		// come from string resources.
		Uri uri1 = Uri.parse("mailto:" + getResources().getString(R.string.memo_set_appinfo_mailto));
		Intent it = new Intent(Intent.ACTION_SENDTO, uri1);

		// The body is the text built by Util.getAppInfo for this context.
		String appInfo = Util.getAppInfo(mContext);
		it.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.memo_set_complain_mail_title));
		it.putExtra(Intent.EXTRA_TEXT, appInfo);
		// If no app can handle the intent, ActivityNotFoundException is caught and only logged, so
		// the user stays on this screen.
		try {
			startActivity(it);
			overridePendingTransition(0, 0);
		} catch (ActivityNotFoundException e) {
			DebugLog.d(TAG, "goOpinionPage :: no mail app");
		}
	}

	private void moveScreen(Class<?> moveTo) {

		DebugLog.d(TAG, "moveScreen :: " + moveTo);

		Intent intent = new Intent(SetComplainActivity.this, moveTo);

		// Only the tutorial receives the "SHOW_BUTTON" extra, set to false. The guide screen is
		// started without extras.
		if(moveTo == TutorialActivity.class) {
			intent.putExtra("SHOW_BUTTON", false);
		}

		// A negative request code means no result is delivered back, so this acts like
		// startActivity.
		startActivityForResult(intent, -1);

		overridePendingTransition(0, 0);
	}

}
