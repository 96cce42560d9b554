/*
 * Shows a dialog-style screen that spins a loading image and loads a banner ad through the Google
 * Mobile Ads AdView, then hands a result code back to the caller. The cancel button finishes with
 * RESULT_CANCELED, the exit button with RESULT_OK, and a failed ad load with code 3, so the caller
 * can tell the three exits apart. The ad view is paused, resumed and destroyed in step with the
 * activity lifecycle.
 */
package com.lanlalix.android.GnMemoG;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdmobActivity extends BaseActivity {
	
	/**
	 * Read by the anonymous ad listener through getLogTag, so every callback logs under this class
	 * name.
	 */
	private final String TAG = AdmobActivity.class.getSimpleName();
	private AdView mAdView = null;
	private Button mBtnCancel, mBtnFinish;
	private ImageView mLoading;
	private Context mContext;
	private Animation mAnim;
	
	public static String getLogTag(AdmobActivity act) {
	    return act.TAG;
	}
	
	/**
	 * Left empty, so this screen keeps the window flags set in BaseActivity.onCreate and does not
	 * recolour the status bar.
	 */
	@Override
	public void setMarshmallowSystemBar(Window window) {
		
	}

	/**
	 * Empty, so error steps routed here by BaseActivity.onShowGDErrorPopup show no popup on this
	 * screen.
	 */
	@Override
	public void showGDErrorPopup(int step) {
		
	}
	
	@Override
	public void finish(){
		
		super.finish();
		// Zero animation ids turn off the exit transition, so the dialog closes without animating.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Starts the spinner, looks up the ad view under R.id.adView (replacing the reference taken in
	 * onCreate), and requests an ad built with default settings.
	 */
	private void initDialog(){
        mLoading.startAnimation(mAnim);
        mAdView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d(AdmobActivity.getLogTag(AdmobActivity.this),"onAdClicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(AdmobActivity.getLogTag(AdmobActivity.this),"onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                Log.d(AdmobActivity.getLogTag(AdmobActivity.this),"onAdFailedToLoad");
                // Code 3 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
                // detect a failed load; finish runs the no-animation override above.
                setResult(3);
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d(AdmobActivity.getLogTag(AdmobActivity.this),"onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(AdmobActivity.getLogTag(AdmobActivity.this),"onAdLoaded");
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(AdmobActivity.getLogTag(AdmobActivity.this),"onAdOpened");
            }
        });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_admob_ad);
		
		mContext = this;
		
		mBtnCancel    = (Button)findViewById(R.id.btn_cancel);
		mBtnFinish    = (Button)findViewById(R.id.btn_exit);
		
		mAdView        = (AdView)findViewById(R.id.img_ad);
		mLoading       = (ImageView)findViewById(R.id.img_loading);
        mAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading);
		
		mBtnCancel.setOnClickListener(finishCancelListener);
		mBtnFinish.setOnClickListener(finishOkListener);
		
	    // Runs last because initDialog uses mLoading and mAnim, which are assigned on the lines
	    // above.
	    initDialog();
	}
	
	public View.OnClickListener finishCancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	
	public View.OnClickListener finishOkListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			setResult(RESULT_OK);
			finish();
		}
	};
	
	@Override
	public void onPause() {
		// The ad is paused before the superclass pause and resumed after the superclass resume, so
		// it is active only while the activity is in the foreground.
		mAdView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Releases the ad view's resources before the activity is torn down.
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdView.resume();
	}


}
