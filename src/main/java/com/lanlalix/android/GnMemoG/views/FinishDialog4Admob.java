/*
 * Builds a full-screen translucent exit dialog that places a caller-supplied AdView between a
 * cancel button and an exit button. The constructor does all the work: it inflates the layout,
 * wires each button to the caller's listener, moves the ad into the container and maps a dialog
 * cancel onto the cancel button.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanlalix.android.GnMemoG.R;
import com.google.android.gms.ads.AdView;

public class FinishDialog4Admob extends Dialog implements DialogInterface.OnShowListener {
	
	public final static String TAG = FinishDialog4Admob.class.getSimpleName();
	
	private Context	context;
	private	View.OnClickListener	cancelListener;
	private	View.OnClickListener	exitListener;
	
	private RelativeLayout	mContainer;
	private Button	mBtnCancel;
	private Button	mBtnFinish;
	private AdView	mAdView;

	public FinishDialog4Admob(Context context, AdView mAdView, View.OnClickListener cancelListener, 
							View.OnClickListener exitListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mAdView = mAdView;
		this.context = context;
		this.cancelListener = cancelListener;
		this.exitListener = exitListener;
		
		getWindow().setBackgroundDrawableResource(R.color.memo_color_bf555555);
		
		setContentView(R.layout.dialog_finish_admob);
		
		mContainer = (RelativeLayout) findViewById(R.id.rl_container);
		
		mBtnCancel	= (Button) findViewById(R.id.btn_cancel);
		mBtnFinish	= (Button) findViewById(R.id.btn_exit);
		
		mBtnCancel.setOnClickListener(cancelListener);
		mBtnFinish.setOnClickListener(exitListener);

		// A view can have only one parent, so addView below would throw IllegalStateException if
		// the ad were still attached; this must run first.
		if(this.mAdView.getParent() != null) { // 광고를 이전 부모에서 떼어냄
			((ViewGroup)this.mAdView.getParent()).removeAllViews();
		}

		mContainer.addView(this.mAdView);
		
		// A back press or an outside touch cancels the dialog, and clicking the cancel button
		// sends that to the same cancel listener, so both paths behave alike.
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mBtnCancel.performClick();
			}
		});
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
	}
}
