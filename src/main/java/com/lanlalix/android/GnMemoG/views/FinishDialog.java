/*
 * Shows an exit-confirmation dialog with cancel and exit buttons and a banner area holding an ad
 * image or a bundled banner. The constructor inflates the layout and wires the listeners. Each
 * time the dialog is shown, onShow restarts a loading spin and then either picks a random ad from
 * the cached list or asks HouseManager for ads, whose callback fills the image later. Tapping the
 * banner opens the current ad, or this app's store page when there is none, and each view and tap
 * is reported through GAManager.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.ad.AdDownCompleteListener;
import com.lanlalix.android.GnMemoG.ad.AdItem;
import com.lanlalix.android.GnMemoG.ad.house.HouseManager;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FinishDialog extends Dialog implements DialogInterface.OnShowListener
{
	private Button mBtnCancel;
	private Button mBtnFinish;
	private ImageView mImgAd;
	private ImageView mImgLoading;
	private Animation mAnim;
	private Context mContext;
	private List<AdItem> mAdItemList;
	/**
	 * Created on the first show that finds no cached ads, then reused for later requests.
	 */
	private HouseManager mHouseManager = null;
	/**
	 * The ad picked for the current showing; null makes a banner tap open the store page.
	 */
	private AdItem mCurrentItem;
	private ImageView mImgBackground;
	private final String TAG = FinishDialog.class.getSimpleName();

	private View.OnClickListener mExitListener;
	private View.OnClickListener mCancelListener;

	public FinishDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener exitListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		DebugLog.d(TAG, "FinishDialog");
		mContext = context;
		mCancelListener = cancelListener;
		mExitListener = exitListener;

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		// The content is set in the constructor, so initDialog can find the views at once and
		// onShow can use them on every showing.
		setContentView(R.layout.dialog_finish);
		mAdItemList = new ArrayList<AdItem>();
		initDialog();
	}

	private void goMarket()
	{
		Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
		// Opens this app's own store page. With no activity for market: links, nothing opens and
		// the miss is only logged.
		marketLaunch.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
		try
		{
			mContext.startActivity(marketLaunch);
		}
		catch(ActivityNotFoundException e)
		{
			DebugLog.d(TAG, "goMarket : no store app");
		}
	}

	private void initDialog()
	{
		DebugLog.d(TAG, "initDialog");
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnFinish = (Button) findViewById(R.id.btn_exit);
		mImgAd = (ImageView) findViewById(R.id.img_ad);
		mImgLoading = (ImageView) findViewById(R.id.img_loading);
		mImgBackground = (ImageView) findViewById(R.id.img_click);
		mAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading);

		mBtnCancel.setOnClickListener(mCancelListener);
		mBtnFinish.setOnClickListener(mExitListener);
		// Taps on mImgBackground go to the current ad item, which handles its own click, or to the
		// store page when there is none; both cases log an end_click event.
		mImgBackground.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(mCurrentItem != null)
				{
					GAManager.getInstance(mContext).sendEvent("ad_activity", "end_click", mCurrentItem.getPackageName());
					mCurrentItem.onClick(mContext);
				}
				else
				{
					GAManager.getInstance(mContext).sendEvent("nonad_activity", "end_click", "");
					goMarket();
				}

			}
		});

		setOnShowListener(this);
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		// Clearing first restarts the loading animation from the beginning on each show.
		mImgLoading.clearAnimation();
		mImgLoading.startAnimation(mAnim);

		// When offline, the bundled banner is shown and no request is made; mCurrentItem keeps
		// whatever the last showing left, so a tap may still open that ad.
		if(!Util.isNetworkState(mContext))
		{
			mImgAd.setImageResource(R.drawable.banner);
			GAManager.getInstance(mContext).sendEvent("nonad_activity", "end_view", "");
			return;
		}

		DebugLog.d(TAG, "onShow : " + mAdItemList);

		// An empty cache starts a request, and the image is filled in later by
		// mAdDownCompleteListener rather than in this call.
		if(mAdItemList == null || mAdItemList.size() == 0) // 받은 광고리스트가 없다면 다시 요청
		{
			if(mHouseManager == null)
				mHouseManager = new HouseManager(mAdDownCompleteListener);
			mHouseManager.getHouseContent();
		}
		else
		{
			mCurrentItem = Util.getAdRandomItem(mAdItemList);
			// An ad without an image URL still becomes mCurrentItem, so the bundled banner shows
			// but a tap opens that ad.
			if(mCurrentItem != null && mCurrentItem.getImageUrl() != null && !mCurrentItem.getImageUrl().isEmpty())
			{
				Glide.with(mContext).load(mCurrentItem.getImageUrl()).into(mImgAd);
				GAManager.getInstance(mContext).sendEvent("ad_activity", "end_view", mCurrentItem.getPackageName());
			}
			else
			{
				mImgAd.setImageResource(R.drawable.banner);
				GAManager.getInstance(mContext).sendEvent("nonad_activity", "end_view", "");
			}
		}
	}

	/**
	 * Keeps the downloaded list so later shows pick from it without a new request, then shows a
	 * random item; a null pick falls back to the banner.
	 */
	public AdDownCompleteListener mAdDownCompleteListener = new AdDownCompleteListener()
	{

		@Override
		public void onAdDownComplete(List<AdItem> adItemList)
		{
			mAdItemList = adItemList;
			mCurrentItem = Util.getAdRandomItem(mAdItemList);

			if(mCurrentItem == null)
			{
				mImgAd.setImageResource(R.drawable.banner);
				GAManager.getInstance(mContext).sendEvent("nonad_activity", "end_view", "");
			}
			else
			{
				// An exception thrown while starting the Glide load falls back to the banner, and
				// the end_view event for the ad is sent either way.
				try
				{
					Glide.with(mContext).load(mCurrentItem.getImageUrl()).into(mImgAd);
				}
				catch(Exception e)
				{
					mImgAd.setImageResource(R.drawable.banner);
				}

				GAManager.getInstance(mContext).sendEvent("ad_activity", "end_view", mCurrentItem.getPackageName());
			}
		}

		@Override
		public void onAdDownFiled()
		{
		}
	};

}
