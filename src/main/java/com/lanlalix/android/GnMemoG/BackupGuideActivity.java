/*
 * Shows a three-page swipeable guide in a HorizontalPager with a row of dot indicators, and closes
 * when the OK button is tapped. Page switches reported by the pager update mCurrentPage and select
 * the matching dot. An optional GUIDE intent extra swaps the pages to other background images and
 * restyles the OK button. Screens whose density is exactly 1.5 get smaller dots and buttons sized
 * in dp, and on API 23 and above the status bar is painted white with dark icons.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.HorizontalPager;

/**
 * Touch and click callbacks are no-ops; the pager listener and the OK button's own listener drive
 * the screen.
 */
@SuppressLint("NewApi")
public class BackupGuideActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener{

	private Button mBtnOk;
	private LinearLayout mLlPoint, mLlGuide1, mLlGuide2;
	private RelativeLayout mRlGuide3;
	private ImageView mImgPoint0, mImgPoint1, mImgPoint2;
	/**
	 * Index of the page whose dot is selected; starts at 0 and is kept in step with the pager by
	 * onScreenSwitchListener.
	 */
	private int mCurrentPage = 0;
	
	private final String TAG = BackupGuideActivity.class.getSimpleName();
	
	private HorizontalPager horizontal_pager;
	
	/**
	 * Clears all three dots, then finds the dot for page by building its resource id name at run
	 * time, so page 1 resolves to imgview_point_1; only pages 0 to 2 have such views among the
	 * fields above.
	 */
	private void resetPage(int page)
	{
		mImgPoint0.setSelected(false);
		mImgPoint1.setSelected(false);
		mImgPoint2.setSelected(false);
		
		String imgViewName = "imgview_point_" + page;
		ImageView img = (ImageView)findViewById(getResources().getIdentifier(imgViewName, "id", getPackageName()));
		img.setSelected(true);
	}
	
	private void setGuide(){
		
		Intent intent = getIntent();
		// -1 marks the extra as absent; any other GUIDE value, including 0, turns on the
		// alternative look.
		int guide = -1;
		if(intent != null && intent.getExtras() != null) {
			guide = intent.getIntExtra("GUIDE", -1);
		}
		
		if (guide != -1) {
			
			// The cast assumes the OK button sits directly in a RelativeLayout; the changed params
			// take effect through setLayoutParams below.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBtnOk.getLayoutParams();
			mLlGuide1.setBackground(ContextCompat.getDrawable(this, R.drawable.img_setting_inner_giude_01));
			mLlGuide2.setBackground(ContextCompat.getDrawable(this, R.drawable.img_setting_inner_giude_02_2));
			mRlGuide3.setBackground(ContextCompat.getDrawable(this, R.drawable.img_setting_inner_giude_02));
			
			int width = 0, height = 0, bottomMargin = 0;
			
			// Exact comparison with 1.5: only that density gets a 94 x 28 dp button with a 15 dp
			// bottom margin, every other density gets 140 x 42 dp with 24 dp.
			if (Util.getDensity(this) == 1.5) {
				width = 94;
				height = 28;
				bottomMargin = 15;
			} else {
				width = 140;
				height = 42;
				bottomMargin = 24;
			}
			
			params.width = Util.dpToPx(width, this);
			params.height = Util.dpToPx(height, this);
			params.bottomMargin = Util.dpToPx(bottomMargin, this);
			
			mBtnOk.setBackgroundResource(R.drawable.btn_set_gd_guide_ok);
			mBtnOk.setLayoutParams(params);
			
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_backup_guide);
		
		horizontal_pager = (HorizontalPager)findViewById(R.id.horizontal_pager);
		horizontal_pager.setOnScreenSwitchListener(onScreenSwitchListener);
		
		mLlPoint = (LinearLayout)findViewById(R.id.layer_point);
		mLlGuide1 = (LinearLayout)findViewById(R.id.layer_guide_1);
		mLlGuide2 = (LinearLayout)findViewById(R.id.layer_guide_2);
		mRlGuide3 = (RelativeLayout)findViewById(R.id.layer_guide_3);
		
		mImgPoint0 = (ImageView)findViewById(R.id.imgview_point_0);
		mImgPoint1 = (ImageView)findViewById(R.id.imgview_point_1);
		mImgPoint2 = (ImageView)findViewById(R.id.imgview_point_2);
		
		mBtnOk = (Button)findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		// Same exact 1.5 density check: the dot row is placed 28 dp from the top and each dot
		// shrinks to 4 x 6 dp with 6 dp between dots, the first dot keeping no left margin.
		if (Util.getDensity(this) == 1.5) {
			
			// The casts follow the layout: the dot row sits in a RelativeLayout and each dot in a
			// LinearLayout.
			ViewGroup.MarginLayoutParams lParams = (RelativeLayout.LayoutParams ) mLlPoint.getLayoutParams();
			lParams.topMargin = Util.dpToPx(28, this);
			
			mLlPoint.setLayoutParams(lParams);
			
			lParams = (LinearLayout.LayoutParams)mImgPoint0.getLayoutParams();
			lParams.width = Util.dpToPx(4, this);
			lParams.height = Util.dpToPx(6, this);
			
			mImgPoint0.setLayoutParams(lParams);
			
			lParams = (LinearLayout.LayoutParams)mImgPoint1.getLayoutParams();
			lParams.width = Util.dpToPx(4, this);
			lParams.height = Util.dpToPx(6, this);
			lParams.leftMargin = Util.dpToPx(6, this);
			
			mImgPoint1.setLayoutParams(lParams);
			
			lParams = (LinearLayout.LayoutParams)mImgPoint2.getLayoutParams();
			lParams.width = Util.dpToPx(4, this);
			lParams.height = Util.dpToPx(6, this);
			lParams.leftMargin = Util.dpToPx(6, this);
			
			mImgPoint2.setLayoutParams(lParams);
			
		}
		
		// Selects the dot for page 0 so one dot is highlighted before any swipe is reported.
		resetPage(mCurrentPage);
		
		// setGuide and setLightStatusBar run after every view is found, because both read the
		// fields assigned above.
		setGuide();
		setLightStatusBar();
	}
	
	/**
	 * Static accessors let the anonymous pager listener read and write the current page and redraw
	 * the dots.
	 */
	public static int getCurrentPage(BackupGuideActivity act) {
	    return act.mCurrentPage;
	}
	
	public static int setCurrentPage(BackupGuideActivity act, int page) {
	    return act.mCurrentPage = page;
	}
	
	public static void resetPageOf(BackupGuideActivity act, int page) {
	    act.resetPage(page);
	}
	
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener =
	    new HorizontalPager.OnScreenSwitchListener() {
            @Override
	    public void onScreenSwitched(int screen) {
	        // Ignores a report for the page already shown; otherwise stores the new index and
	        // reselects its dot, so a swipe to screen 2 selects imgview_point_2.
	        if (getCurrentPage(BackupGuideActivity.this) == screen) return;
	        setCurrentPage(BackupGuideActivity.this, screen);
	        resetPageOf(BackupGuideActivity.this, getCurrentPage(BackupGuideActivity.this));
	    }
	};

	/**
	 * On API 23 and above sets the light status bar flag on the pager for dark status bar icons,
	 * replacing that view's other system UI flags; skipped while the pager is null.
	 */
	public void setLightStatusBar() {

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (horizontal_pager != null) {
				horizontal_pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
			}
		}
	}
	
	/**
	 * Called from BaseActivity.onCreate on API 23 and above, before this class sets its content:
	 * paints the status bar with the white colour resource and applies the OverlayNotiBar style
	 * over the theme.
	 */
	@Override
	public void setMarshmallowSystemBar(Window window) {
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
			getTheme().applyStyle(R.style.OverlayNotiBar, true);
		}
	}

	@Override
	public void showGDErrorPopup(int step) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so no touch is consumed here.
		return false;
	}

	@Override
	public void onClick(View v) {
		
	}
}
