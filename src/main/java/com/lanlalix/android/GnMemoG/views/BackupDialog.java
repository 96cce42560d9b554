/*
 * Shows a non-cancelable progress dialog for backup and restore jobs, selected by an integer flag.
 * start(flag) sets the starting message and animates either the rotating inner icon (local and SD
 * card flags) or the arrow image over a still cloud icon (Google Drive flags). end(flag) stops
 * that animation, swaps in the finished message and icon after 500 ms, and dismisses after 1000
 * ms. For restore flags it then closes the settings screens and re-runs MemoListActivity.onStart.
 * The same flag must go to start and end, so the animation cleared is the one that was started.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlalix.android.GnMemoG.MemoListActivity;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.SetActivity;
import com.lanlalix.android.GnMemoG.SetBackupActivity;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class BackupDialog extends Dialog{
	private Context mContext = null;
	private TextView mTvMessage = null;
	private ImageView mImgLoad = null;
	private ImageView mImgGdLoad = null;
	private Animation mRotate = null;
	private Animation mGDStartAnim = null;
	private Animation mGDRestorAnim = null;
	
	public BackupDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_backup);
		// Neither Back nor an outside tap closes it; it closes through end or curDismiss.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		mTvMessage = (TextView) findViewById(R.id.tv_message);	
		mImgLoad = (ImageView) findViewById(R.id.img_load);
		mImgGdLoad = (ImageView) findViewById(R.id.img_arrow);
		
		mRotate = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
		mGDStartAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_to_top_loading);
		mGDRestorAnim = AnimationUtils.loadAnimation(context, R.anim.top_to_bottom_loading);
	}

	// flag: 0 local backup, 2 local restore, 1 Google Drive backup, 5 Google Drive restore, 6 SD card backup, 7 SD card restore
	public void start(int flag){
		// Unlisted flags leave the message empty and start no animation.
		String mTitle = "";
		
		if(flag == 0){
			mTitle = mContext.getResources().getString(R.string.memo_dialog_local_backup_start);
			mImgGdLoad.setVisibility(View.GONE);
			mImgLoad.setBackgroundResource(R.drawable.ic_dialog_backup_inner);
			mImgLoad.startAnimation(mRotate);
		}
		else if(flag == 2){
			mTitle = mContext.getResources().getString(R.string.memo_dialog_restore_start);
			mImgGdLoad.setVisibility(View.GONE);
			mImgLoad.setBackgroundResource(R.drawable.ic_dialog_restore_inner);
			mImgLoad.startAnimation(mRotate);
		}
		else if(flag == 1){
			// Google Drive flags keep the cloud icon still and animate the arrow image instead.
			mTitle = mContext.getResources().getString(R.string.memo_dialog_gd_backup_start);
			mImgLoad.setBackgroundResource(R.drawable.ic_dialog_backup_google_cloud);
			mImgGdLoad.setBackgroundResource(R.drawable.ic_dialog_backup_google_arrow);
			mImgGdLoad.setVisibility(View.VISIBLE);
			mImgGdLoad.startAnimation(mGDStartAnim);
		}
		else if(flag == 5){
			mTitle = mContext.getResources().getString(R.string.memo_dialog_restore_start);
			mImgLoad.setBackgroundResource(R.drawable.ic_dialog_restore_google_cloud);
			mImgGdLoad.setVisibility(View.VISIBLE);
			mImgGdLoad.setBackgroundResource(R.drawable.ic_dialog_restore_google_arrow);
			mImgGdLoad.startAnimation(mGDRestorAnim);
		}
      else if(flag == 6){
         mTitle = mContext.getResources().getString(R.string.memo_dialog_sdcard_backup_start);
         mImgGdLoad.setVisibility(View.GONE);
         mImgLoad.setBackgroundResource(R.drawable.ic_dialog_backup_inner);
         mImgLoad.startAnimation(mRotate);
      }
      else if(flag == 7){
         mTitle = mContext.getResources().getString(R.string.memo_dialog_restore_start);
         mImgGdLoad.setVisibility(View.GONE);
         mImgLoad.setBackgroundResource(R.drawable.ic_dialog_restore_inner);
         mImgLoad.startAnimation(mRotate);
      }
		mTvMessage.setText(mTitle);		
	}
	
	/**
	 * Example: end(1) clears the arrow animation at once, shows the Drive backup end message and
	 * the Google ok icon on the arrow view at 500 ms, and dismisses at 1000 ms with no restore
	 * handling.
	 */
	public void end(final int flag){
		String mTitle = "";
		int resId = 0;
		
		if(flag == 0){
			mTitle = mContext.getResources().getString(R.string.memo_dialog_local_backup_end);
			mImgLoad.clearAnimation();
			resId = R.drawable.ic_dialog_backup_inner_ok;
		}
		else if(flag == 2){
			mTitle = mContext.getResources().getString(R.string.memo_dialog_restore_end);
			mImgLoad.clearAnimation();
			resId = R.drawable.ic_dialog_restore_inner_ok;
		}
		else if(flag == 1){
			mTitle = mContext.getResources().getString(R.string.memo_dialog_gd_backup_end);
			mImgGdLoad.clearAnimation();
			resId = R.drawable.ic_dialog_backup_google_ok;
		}
		else if(flag == 5){
			mTitle = mContext.getResources().getString(R.string.memo_dialog_restore_end);
			mImgGdLoad.clearAnimation();
			resId = R.drawable.ic_dialog_backup_google_ok;
		}
      else if(flag == 6){
         mTitle = mContext.getResources().getString(R.string.memo_dialog_sdcard_backup_end);
         mImgLoad.clearAnimation();
         resId = R.drawable.ic_dialog_backup_inner_ok;
      }
      else if(flag == 7){
         mTitle = mContext.getResources().getString(R.string.memo_dialog_restore_end);
         mImgLoad.clearAnimation();
         resId = R.drawable.ic_dialog_restore_inner_ok;
      }

		final String msg = mTitle;
		final int completeIcon = resId;
		
		// new Handler() binds to the calling thread's Looper, so end must be called on a thread
		// that has one, normally the main thread.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Skipped if the dialog was already closed, for example by curDismiss within the
				// 500 ms.
				if(isShowing()){
					mTvMessage.setText(msg);
					if(flag == 0 || flag == 2 || flag == 6 || flag == 7)
						mImgLoad.setBackgroundResource(completeIcon);
					else if(flag == 1 || flag == 5)
						mImgGdLoad.setBackgroundResource(completeIcon);
				}
			}
		}, 500);
		
		// Runs 500 ms after the message update. The restore follow-up below sits outside the
		// isShowing check, so it still happens when the dialog was already closed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(isShowing()){
					dismiss();
               DebugLog.d("BackupDialog", "Backup Dialog DISMISS");
				}
				
				// 백업 복원 완료후 처리
				if(flag == 2 || flag == 5 || flag == 7){
					
					String msg = mContext.getResources().getString(R.string.memo_restore_complete_toast);
					
					// The completion toast appears only if SetActivity is still open.
					// Configuration.isReset is set when SetActivity or MemoListActivity exists,
					// before MemoListActivity.onStart is invoked directly.
					if(SetActivity.getInstance() != null){
						Configuration.isReset = true;
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						SetActivity.getInstance().finish();
					}
					
					if(SetBackupActivity.getInstance() != null) SetBackupActivity.getInstance().finish();
					
					if(MemoListActivity.getInstance() != null){
						Configuration.isReset = true;
						MemoListActivity.getInstance().onStart();
					}
				}
				
			}
		}, 1000);
	}

   /**
    * Immediate close for callers that cannot wait for end; pending end runnables still fire, and
    * then only the restore follow-up has any effect.
    */
   public void curDismiss(){
      if(isShowing()){
         dismiss();
         DebugLog.d("BackupDialog", "Backup Dialog Current DISMISS");
      }
   }
}
