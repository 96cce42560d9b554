/*
 * Runs a paged onboarding tutorial: swiping moves a row of seven indicator dots and a skip
 * control, and when launched with SHOW_BUTTON true it also collects three opt-in toggles before
 * first use. The pager's switch listener writes mCurrentPage through the static setter and redraws
 * the dots through resetPage. The start, OK and skip controls all call start(). In setup mode
 * start() stores the toggle states as preferences, starts, updates or stops the quick memo
 * background work, marks the tutorial as shown and opens MemoListActivity; otherwise it only
 * closes the screen. onCreate must find every view before resetPage and setGuide run, since both
 * use them.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.work.Data;

import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.huvle.HuvleManager;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.quickMemo.QuickMemoUtil;
import com.lanlalix.android.GnMemoG.service.QuickMemoService;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.utils.VersionUtil;
import com.lanlalix.android.GnMemoG.views.HorizontalPager;
import com.lanlalix.android.GnMemoG.workmanager.QuickWorkManager;

public class TutorialActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
	private Context mContext;

	private HorizontalPager mHorizontalPager;

	private LinearLayout mLayerTutorial1;
	private LinearLayout mLayerTutorial2;

	private LinearLayout mLayerTutorial3;
	private RelativeLayout mLayerTutorial4;
	private RelativeLayout mLayerTutorial5;
	private RelativeLayout mLayerTutorial6;

	private ImageView mImgViewPoint0;
	private ImageView mImgViewPoint1;
	private ImageView mImgViewPoint2;
	private ImageView mImgViewPoint3;
	private ImageView mImgViewPoint4;
	private ImageView mImgViewPoint5;
	private ImageView mImgViewPoint6;

	/**
	 * The selected state of these three images is the on/off value of each setup toggle; onClick
	 * flips it and start reads it.
	 */
	private ImageView mImgViewQuickCheck;
	private ImageView mImgViewPushCheck;
	private ImageView mImgViewSubscriptionCheck;
	private ImageView mImgViewStart;
	private ImageView mImgViewOk;

	private LinearLayout mLayerQuickSetting;
	private LinearLayout mLayerPushSetting;
	private LinearLayout mLayerSubscriptionSetting;
	
	/**
	 * Skip control, hidden on the last page by resetPage.
	 */
	private LinearLayout mLayerSkip;	

	/**
	 * Chooses the alternate first two backgrounds in setGuide; onCreate assigns it before calling
	 * setGuide.
	 */
	private boolean mIsFromMobigo;

	/**
	 * Page index shared by the pager listener and resetPage, starting at 0 so the first dot is lit
	 * on creation.
	 */
	private int mCurrentPage = 0;

	/**
	 * Set in setGuide from the SHOW_BUTTON extra; true means setup mode, where the toggles are
	 * shown and saved.
	 */
	private boolean mIsShowButton = false;
	private final int TOTAL_PAGE = 7;
	private final String TAG = TutorialActivity.class.getSimpleName();

	
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			// Ignores repeat notifications for the screen already shown, so the dots are not
			// redrawn needlessly.
			if (getCurrentPage(TutorialActivity.this) == screen) {
				return;
			}
			setCurrentPage(TutorialActivity.this, screen);
			refreshPage(TutorialActivity.this, getCurrentPage(TutorialActivity.this));
			DebugLog.d("HorizontalPager", "switched to screen: " + screen);
		}
	};

	public static int getCurrentPage(final TutorialActivity owner) {
		return owner.mCurrentPage;
	}

	/**
	 * Maps the toggle to a monitor code: on and not running gives 0 (start), on and running gives
	 * 1 (modify), off and running gives 2 (stop), and off and not running does nothing.
	 */
	private void checkQuickMemoService(boolean on) {
		boolean isServiceRunning = QuickMemoUtil.getInstance(mContext).isQuickMemoServiceRunning();

		if (on) {
			if (!isServiceRunning) {
				setQuickMemoServiceMonitor(0);
			} else {
				setQuickMemoServiceMonitor(1);
			}
		} else {
			if (isServiceRunning) {
				setQuickMemoServiceMonitor(2);
			}
		}
	}

	public static int setCurrentPage(final TutorialActivity owner, final int value) {
		owner.mCurrentPage = value;
		return owner.mCurrentPage;
	}

	/**
	 * Static entry used by the pager listener to redraw the dots for the given page.
	 */
	public static void refreshPage(final TutorialActivity owner, final int currentPage) {
		owner.resetPage(currentPage);
	}

	/**
	 * Opens the target with no transition and finishes, so Back does not return to the tutorial.
	 */
	private void moveScreen(Class<?> activity) {
		Intent intent = new Intent(TutorialActivity.this, activity);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	private void resetPage(int value) {
		mImgViewPoint0.setSelected(false);
		mImgViewPoint1.setSelected(false);
		mImgViewPoint2.setSelected(false);
		mImgViewPoint3.setSelected(false);
		mImgViewPoint4.setSelected(false);
		mImgViewPoint5.setSelected(false);
		mImgViewPoint6.setSelected(false);

		// Finds the dot by resource name, e.g. page 3 looks up "imgview_point_3"; the value must
		// be 0 to 6 to match a view in the layout.
		String imgviewTextId = "imgview_point_" + value;
		ImageView curImg = findViewById(mContext.getResources().getIdentifier(imgviewTextId, "id", mContext.getPackageName()));
		curImg.setSelected(true);

		// Page 6 is the last page, so skipping is no longer offered there.
		if (value == 6) {
			mLayerSkip.setVisibility(View.GONE);
		} else {
			mLayerSkip.setVisibility(View.VISIBLE);
		}
	}

	private void selectQuickCapture(boolean isChecked) {
		PreferenceManager.setBooleanValue(mContext, "KEY_QUICK_CAPTURE", isChecked);

		new NotificationHelper(this, Configuration.NOTI_QUICK_CAPTURE);
	}

	private void selectQuickClipboard(boolean isChecked) {
		PreferenceManager.setBooleanValue(mContext, "KEY_QUICK_CLIPBOARD", isChecked);

		new NotificationHelper(this, Configuration.NOTI_QUICK_CLIPBOARD);
	}

	private void selectQuickMemo(boolean isChecked) {
		PreferenceManager.setBooleanValue(mContext, "KEY_QUICK_MEMO", isChecked);
		
		NotificationHelper notificationHelper = new NotificationHelper(this, Configuration.NOTI_QUICK_MEMO);
		if (isChecked) {
			// The quick memo notification is shown only when both status values equal -1;
			// unchecking always cancels it.
			if (Configuration.GDSTATUS == -1 && Backup.CUR_TYPE == -1) {
				notificationHelper.showQuickMemo(true);
			}
		} else {
			notificationHelper.cancelNotification();
		}
		
		DebugLog.d(TAG , TAG + " : executeHuvle 4");
		HuvleManager.getInstance(mContext).executeHuvle(mContext);	
	}

	private void setGuide() {
		// The extra defaults to false, so a launch without it is view-only.
		mIsShowButton = getIntent().getBooleanExtra("SHOW_BUTTON", false);

		// View-only mode hides every setting row and the start button and shows OK instead.
		if (!mIsShowButton) {
			mLayerTutorial1.setBackgroundResource(R.drawable.img_tutorial_01);
			mLayerTutorial2.setBackgroundResource(R.drawable.img_tutorial_02);

			mLayerQuickSetting.setVisibility(View.GONE);
			mLayerPushSetting.setVisibility(View.GONE);
			mLayerSubscriptionSetting.setVisibility(View.GONE);
			mImgViewStart.setVisibility(View.GONE);
			mImgViewOk.setVisibility(View.VISIBLE);
		} else {
			if (this.mIsFromMobigo) {
				mLayerTutorial1.setBackgroundResource(R.drawable.img_mobigo_tutorial_01);
				mLayerTutorial2.setBackgroundResource(R.drawable.img_mobigo_tutorial_02);
			} else {
				mLayerTutorial1.setBackgroundResource(R.drawable.img_tutorial_01);
				mLayerTutorial2.setBackgroundResource(R.drawable.img_tutorial_02);
			}
		}
	}

	private void setPush(boolean isCheck) {
		PreferenceManager.setBooleanValue(this, "KEY_UPDATE_ALARM", isCheck);
	}

	/**
	 * Code 0 starts, 1 modifies, and any other value stops the quick memo service.
	 */
	private void setQuickMemoServiceMonitor(int on) {

		DebugLog.d(TAG, "setQuickMemoServiceMonitor " + on);

		// On API 26 and above the action travels as WorkManager input data under the key "action";
		// older versions send the same action string in an intent to QuickMemoService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {	// with WorkManager

			// WorkManager 구동	
			Data.Builder builder = new Data.Builder();
			
			if (on == 0) {
				builder.putString("action", "com.lanlalix.android.GnMemoG.quick.service.start");				
			} else if (on == 1) {
				builder.putString("action", "com.lanlalix.android.GnMemoG.quick.service.modify");				
			} else {
				builder.putString("action", "com.lanlalix.android.GnMemoG.quick.service.stop");				
			}
			QuickWorkManager quickWorkManager = new QuickWorkManager(mContext);
			quickWorkManager.start(builder.build());
			
		} else {								// with Intent
			
			Intent intent = new Intent(this, QuickMemoService.class);
			if (on == 0) {
				intent.setAction("com.lanlalix.android.GnMemoG.quick.service.start");
			} else if (on == 1) {
				intent.setAction("com.lanlalix.android.GnMemoG.quick.service.modify");
			} else {
				intent.setAction("com.lanlalix.android.GnMemoG.quick.service.stop");
			}
			startService(intent);
			
		}

	}

	private void setSubscription(boolean isCheck) {
		// 아침저녁 계좌
		PreferenceManager.setBooleanValue(this, "KEY_MORNING_HZ", isCheck);
	}

	private void start() {
		DebugLog.d(TAG, "start mIsShowButton : " + mIsShowButton);
		if (mIsShowButton) {
			// A single quick toggle drives the memo, capture and clipboard features and the
			// service together.
			boolean isCheck = mImgViewQuickCheck.isSelected();
			selectQuickMemo(isCheck);
			selectQuickCapture(isCheck);
			selectQuickClipboard(isCheck);
			checkQuickMemoService(isCheck);	
			setPush(mImgViewPushCheck.isSelected());
			try {
				PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
				// The subscription preference and the new-user flag are written only when
				// versionCompare returns zero or more; if anything in this block throws, both are
				// skipped and setup still completes.
				int resCompare = VersionUtil.versionCompare(i.versionName, "2.4.9");
				if (resCompare >= 0) {
					setSubscription(mImgViewSubscriptionCheck.isSelected());
					// 2.4.9 신규 사용자에 대한 처리 2.4.9 이상만
					PreferenceManager.setBooleanValue(mContext, "KEY_BLN_249_NEW_USER", true);
				}
			} catch (Exception e) {
			}

			// Marks the tutorial as shown before leaving for the memo list.
			PreferenceManager.setIntegerValue(mContext, "KEY_TUTORIAL_SHOW", 1);
			moveScreen(MemoListActivity.class);
		} else {
			// In view-only mode nothing is saved; the screen just closes.
			finish();
		}
	}

	/**
	 * From API 23 the pager asks for dark status bar icons to suit the light background.
	 */
	public void applyImmersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (mHorizontalPager != null) {
				mHorizontalPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The three setting rows act as checkboxes by flipping their image's selected state.
		switch (v.getId()) {
			case R.id.layer_quick_setting:
				mImgViewQuickCheck.setSelected(!mImgViewQuickCheck.isSelected());
				break;
			case R.id.layer_push_setting:
				mImgViewPushCheck.setSelected(!mImgViewPushCheck.isSelected());
				break;
	
			case R.id.layer_subscription_setting:
				mImgViewSubscriptionCheck.setSelected(!mImgViewSubscriptionCheck.isSelected());
				break;
	
			// Start, OK and skip all take the same path through start().
			case R.id.imgview_start:
			case R.id.imgview_ok:
			case R.id.layer_skip: 
				start();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tutorial);

		mContext = this;

		mHorizontalPager = findViewById(R.id.horizontal_pager);
		// The listener is attached before any swipe can happen, so every page change updates
		// mCurrentPage.
		mHorizontalPager.setOnScreenSwitchListener(onScreenSwitchListener);

		mLayerTutorial1 = (LinearLayout) findViewById(R.id.layer_tutorial_1);
		mLayerTutorial2 = (LinearLayout) findViewById(R.id.layer_tutorial_2);

		mLayerTutorial3 = (LinearLayout) findViewById(R.id.layer_tutorial_3);
		mLayerTutorial4 = (RelativeLayout) findViewById(R.id.layer_tutorial_4);
		mLayerTutorial5 = (RelativeLayout) findViewById(R.id.layer_tutorial_5);
		mLayerTutorial6 = (RelativeLayout) findViewById(R.id.layer_tutorial_6);

		mImgViewPoint0 = (ImageView) findViewById(R.id.imgview_point_0);
		mImgViewPoint1 = (ImageView) findViewById(R.id.imgview_point_1);
		mImgViewPoint2 = (ImageView) findViewById(R.id.imgview_point_2);
		mImgViewPoint3 = (ImageView) findViewById(R.id.imgview_point_3);
		mImgViewPoint4 = (ImageView) findViewById(R.id.imgview_point_4);
		mImgViewPoint5 = (ImageView) findViewById(R.id.imgview_point_5);
		mImgViewPoint6 = (ImageView) findViewById(R.id.imgview_point_6);

		mLayerQuickSetting = (LinearLayout) findViewById(R.id.layer_quick_setting); // 퀵 설정
		mLayerPushSetting = (LinearLayout) findViewById(R.id.layer_push_setting); // 업데이트 설정
		mLayerSubscriptionSetting = (LinearLayout) findViewById(R.id.layer_subscription_setting); // 아침 저녁 계좌 설정
		mLayerSkip = (LinearLayout) findViewById(R.id.layer_skip);
		mLayerSkip.setOnClickListener(this);

		mImgViewSubscriptionCheck = (ImageView) findViewById(R.id.imgview_subscription_check); // 계좌
		mImgViewQuickCheck = (ImageView) findViewById(R.id.imgview_quick_check); // 퀵
		mImgViewPushCheck = (ImageView) findViewById(R.id.imgview_push_check); // 푸쉬

		mImgViewStart = (ImageView) findViewById(R.id.imgview_start); // 시작 버튼
		mImgViewStart.setVisibility(View.VISIBLE);
		mImgViewOk = (ImageView) findViewById(R.id.imgview_ok); // OK 버튼
		mImgViewOk.setVisibility(View.GONE);

		// Default choices: quick features and subscription on, push off.
		mImgViewQuickCheck.setSelected(true);
		mImgViewSubscriptionCheck.setSelected(true);

		mLayerQuickSetting.setOnClickListener(this);
		mLayerPushSetting.setOnClickListener(this);
		mLayerSubscriptionSetting.setOnClickListener(this);
		mImgViewStart.setOnClickListener(this);
		mImgViewOk.setOnClickListener(this);

		resetPage(mCurrentPage);
		mIsFromMobigo = false;

		// Runs after all views are found and mIsFromMobigo is set, since it reads both.
		setGuide();
		double density = Util.getDensity(this);
		// At density exactly 1.5 the push row gets a 195 dp bottom margin; the cast assumes its
		// parent is a RelativeLayout.
		if (density == 1.5) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayerPushSetting.getLayoutParams();
			params.bottomMargin = Util.dpToPx(195, mContext);
			mLayerPushSetting.setLayoutParams(params);
		}

		applyImmersiveMode();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Runtime.getRuntime().gc();
	}

	@Override
	@SuppressLint("NewApi")
	public void setMarshmallowSystemBar(Window window) {
		// Transparent status bar colour plus the overlay style let the tutorial draw beneath the
		// status bar.
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_00ffffff));
		getTheme().applyStyle(R.style.OverlayNotiBar, true);
	}

	@Override
	public void showGDErrorPopup(int error) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch unconsumed, so the views handle it normally.
		return false;
	}

}
