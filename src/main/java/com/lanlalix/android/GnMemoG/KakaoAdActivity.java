/*
 * Shows a banner ad in a dialog-style activity with a spinning loading image and two buttons that
 * report RESULT_CANCELED or RESULT_OK to the caller. onCreate binds the views and loads the
 * rotation animation, then initDialog starts the spinner and requests the ad. The ad listener
 * stops the spinner when the ad loads or is clicked, and on failure finishes with result code 3.
 * The pause, resume and destroy lifecycle callbacks are forwarded to the ad view.
 */
package com.lanlalix.android.GnMemoG;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

public class KakaoAdActivity extends BaseActivity {
	private Context mContext;
	
	private Button mBtnCancel;

	private Button mBtnFinish;

	private BannerAdView mAdView;

	private ImageView mLoading;
	
    private Animation mAnim;

	public View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};

	public View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	};
	
	@Override
	public void setMarshmallowSystemBar(Window win) {
	}

	/**
	 * Passing 0, 0 to overridePendingTransition right after super.finish() removes the exit
	 * animation, so the dialog disappears at once.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
	
	private void initDialog(){
		// mAnim must already be loaded, which is why onCreate calls this method only after
		// assigning it.
		mLoading.startAnimation(mAnim);
		
		mAdView.setClientId("YOUR_ADFIT_CLIENT_ID");
		mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            	// The anonymous listener reaches the activity's private spinner through the static
            	// accessor.
            	getLoadingView(KakaoAdActivity.this).clearAnimation();
            }

            @Override
            public void onAdFailed(int errorCode) {
            	getLoadingView(KakaoAdActivity.this).clearAnimation();
                // Code 3 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
                // tell a failed ad load apart from either button.
                setResult(3);
                finish();
            }

            @Override
            public void onAdClicked() {
            	getLoadingView(KakaoAdActivity.this).clearAnimation();
            }
        });
        mAdView.loadAd();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kakao_ad);
		mContext = this;
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnFinish = (Button) findViewById(R.id.btn_exit);

		mAdView = (BannerAdView) findViewById(R.id.img_ad);
		mLoading = (ImageView) findViewById(R.id.img_loading);
		mAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading);

		mBtnCancel.setOnClickListener(cancelClickListener);
		mBtnFinish.setOnClickListener(confirmClickListener);
		// This call has to come last, because initDialog dereferences mLoading, mAnim and mAdView.
		initDialog();
    }

	public static ImageView getLoadingView(KakaoAdActivity activity){
		return activity.mLoading;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks guard callbacks that run when the ad view was never bound.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    
	@Override
	public void showGDErrorPopup(int error_code) {
	}
}
