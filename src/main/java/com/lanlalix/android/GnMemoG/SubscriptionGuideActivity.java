/*
 * Shows a subscription guide screen and records in the KEY_BLN_SHOW_SUBSCRIPTION_GUIDE preference
 * that it was shown, as soon as it is created. A spacer view gets the height of the system status
 * bar, and two content images get a fixed 118 dp height with 4 dp margins. The OK image only
 * closes the screen.
 */
package com.lanlalix.android.GnMemoG;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.Util;

public class SubscriptionGuideActivity extends BaseActivity
{
	/**
	 * Reads the framework dimension "status_bar_height" and returns 0 when that resource is not
	 * found.
	 */
	public int getStatusBarHeight()
	{
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		setContentView(R.layout.activity_subscription_guide);
		
		LinearLayout ll_status_bar = (LinearLayout) findViewById(R.id.llStatusBar);
		ImageView iv_partner_content_1 = (ImageView) findViewById(R.id.ivPartnerContent1);
		ImageView iv_partner_content_2 = (ImageView) findViewById(R.id.ivPartnerContent2);
		ImageView iv_btn_ok = (ImageView) findViewById(R.id.ivBtnOk);
		
		int height = getStatusBarHeight();
		
		LinearLayout.LayoutParams param_status_bar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		ll_status_bar.setLayoutParams(param_status_bar);
		// One params object is shared by both images, so they always get the same size and
		// margins. There is no bottom margin.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(118, this));
		final int margin = Util.dpToPx(4, this);
		param.leftMargin = margin;
		param.topMargin = margin;
		param.rightMargin = margin;
		int dialog_height = Util.dpToPx(118, this);
		param.height = dialog_height;
		iv_partner_content_1.setLayoutParams(param);
		iv_partner_content_2.setLayoutParams(param);
		
		iv_btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// Set on every creation, before the user presses OK.
		PreferenceManager.setBooleanValue(this, "KEY_BLN_SHOW_SUBSCRIPTION_GUIDE", true);
		
		onGuideShown();
	}
	
	public void onGuideShown()
	{
	}
	
	@Override
	public void setMarshmallowSystemBar(Window window)
	{
	}
	
	@Override
	public void showGDErrorPopup(int error_mode)
	{
	}
}
