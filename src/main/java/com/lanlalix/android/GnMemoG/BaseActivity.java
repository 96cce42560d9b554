/*
 * Abstract base for the app's activities: on creation it sets up a static SLF4J logger, registers
 * itself with ErrorWatcher and, on API 23 and above, prepares the window for a coloured status bar
 * before calling the subclass hook setMarshmallowSystemBar. Its setContentView override picks the
 * theme from the device brand and locks portrait orientation. Error steps reach showGDErrorPopup
 * through onShowGDErrorPopup, and subclasses may pass them to baseShowGDErrorPopup, which maps a
 * GDConfig backup or restore step to a DefaultDialog. It also offers a dialog for disabled saving,
 * analytics helpers and a shortcut to the app settings page.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanlalix.android.GnMemoG.backup.LocalBackupListener;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.gd.GDConfig;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.ErrorWatcher;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.DefaultDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseActivity extends Activity implements ErrorWatcher.onEventErrorLitener {

	private final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * At most one error dialog is held; baseShowGDErrorPopup closes the previous one before
	 * storing a new one.
	 */
	private DefaultDialog dialog = null;
    private DefaultDialog disableSavingDialog = null;
	
	/**
	 * Called from onCreate on API 23 and above, after the translucent status flag is cleared, so a
	 * subclass can colour the status bar.
	 */
	abstract public void setMarshmallowSystemBar(Window window);
	/**
	 * Receives error steps through onShowGDErrorPopup; a subclass may leave it empty to ignore
	 * them.
	 */
	abstract public void showGDErrorPopup(int step);
	
	/**
	 * Does nothing when no dialog is held; otherwise dismisses it if visible and drops the
	 * reference, so a later call finds null.
	 */
	public void dismissDialogDisableSaving() {
        if (disableSavingDialog != null) {

            if (disableSavingDialog.isShowing()) {
                disableSavingDialog.dismiss();
            }

            disableSavingDialog = null;
        }
    }

    public static DefaultDialog getDisableSavingDialog(BaseActivity act) {
	    return act.disableSavingDialog;
	}

    /**
     * Closes any earlier dialog first so only one exists, then shows a dialog with a single check
     * button.
     */
    public void showDialogDisableSaving() {

        dismissDialogDisableSaving();

        String title = getResources().getString(R.string.memo_dialog_U021_title);
        String message = getResources().getString(R.string.memo_dialog_U021_head_content);
        String buttonText = getResources().getString(R.string.memo_dialog_btn_check);
        String buttonText1 = null;

        View.OnClickListener dismissListener = null;
        View.OnClickListener linkToBrowser = null;

        dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whichever dialog the field holds at click time, read through the
                // static getter.
                getDisableSavingDialog(BaseActivity.this).dismiss();
            }
        };

        // DefaultDialog takes the first text with the first listener and the second text with the
        // second; here the first pair is null, so only the check text and its dismiss listener are
        // given.
        disableSavingDialog = new DefaultDialog(BaseActivity.this,title,message,buttonText1,buttonText,linkToBrowser,dismissListener);
        disableSavingDialog.show();
    }

	/**
	 * Static, so every BaseActivity creation reassigns it and all activities share it; it is null
	 * if the logger factory throws.
	 */
	public static Logger mLogger;
	
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			mLogger = LoggerFactory.getLogger(BaseActivity.class);
		}catch (Exception e) {
			mLogger = null;
		}
		// Registers this activity as the ErrorWatcher error listener each time one is created.
		ErrorWatcher.INSTANCE.setEventErrorListener(this);
		
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			
			Window window = getWindow();
			// Clearing the translucent flag and adding the system bar background flag let
			// setStatusBarColor in the subclass hook take effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			
			setMarshmallowSystemBar(window);
		}
	}
	
	public void finish(){
		super.finish();
	}
	
	/**
	 * Runs for every subclass layout: after inflating, picks AppLGETheme when the brand string
	 * contains lge and AppTheme otherwise.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		String themeInfo = Util.getBrandInfo();
		DebugLog.d(this.TAG, "BaseActivityTheme : "+themeInfo);

		if(themeInfo.contains("lge"))
			setTheme(R.style.AppLGETheme);
		else
		setTheme(R.style.AppTheme);

		try{
			// Portrait is requested on every release except API 26; any exception from the request
			// is ignored so the screen still opens.
			if ((Build.VERSION.SDK_INT) != Build.VERSION_CODES.O) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}catch(Exception e){

		}
	}
	
	/**
	 * Forwards the error step to the subclass's showGDErrorPopup.
	 */
	public void onShowGDErrorPopup(int step) {
		showGDErrorPopup(step);
	}
	
	public void sendScreenName(Context context, String screenName){
		 GAManager.getInstance(context).sendScreenName(screenName);
	}
	
	public void sendEvent(Context context, String category, String action, String label){
		GAManager.getInstance(context).sendEvent(category, action, label);
	}
	
	/**
	 * Opens the system details page for this app, addressed by a package: URI; the outcome arrives
	 * in onActivityResult with reqCode.
	 */
	public void gotoSetting(int reqCode)
	{
		//Go to App Detail Setting
		Intent intent = new Intent();	
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", this.getPackageName(), null);
		intent.setData(uri);
    		startActivityForResult(intent, reqCode);
	}
	
	/**
	 * Before choosing texts it sets Configuration.GDSTATUS to -1 and reports a local backup event
	 * with false and 3; a step matching no branch leaves every text null.
	 */
	public void baseShowGDErrorPopup(int step) {

		View.OnClickListener checkListener = null;
		View.OnClickListener detailListener = null;

		Configuration.GDSTATUS = -1;

		LocalBackupListener.INSTANCE.localBackupEvent(false,3);

		String title = null;
		String message = null;
		String buttonText = null;
		String buttonText1 = null;

		// Only the two network errors set a title; the numbered error branches use an empty title
		// and an empty second button text.
		if (step == GDConfig.GD_BACKUP_NETWORK_ERROR)
		{
			title    = getResources().getString(R.string.memo_dialog_G013_title);
			message  = getResources().getString(R.string.memo_dialog_G013_head_content);
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);

			// This listener is replaced below, because buttonText is the check string and that
			// branch assigns its own dismiss listener.
			checkListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getDialog(BaseActivity.this).dismiss();
				}
			};
		}
		else if(step == GDConfig.GD_RESTORE_NETWORK_ERROR )
		{
			title    = getResources().getString(R.string.memo_dialog_G020_title);
			message  = getResources().getString(R.string.memo_dialog_G020_head_content);
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);
		}
		else if(step == GDConfig.GD_BACKUP_ERROR_1001 )
		{
			title = "";
			buttonText1 = "";
			message  = getResources().getString(R.string.memo_dialog_G027_head_content);
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);
		}
		else if(step == GDConfig.GD_BACKUP_ERROR_1002 )
		{
			title = "";
			buttonText1 = "";
			message  = getResources().getString(R.string.memo_dialog_G028_head_content);
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);
		}
		else if(step == GDConfig.GD_BACKUP_ERROR_1003 )
		{
			title = "";
			buttonText1 = "";
			message  = getResources().getString(R.string.memo_dialog_G029_head_content);
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);
		}
		else if(step == GDConfig.GD_BACKUP_ERROR_1004 )
		{
			title = "";
			buttonText1 = "";
			message  = getResources().getString(R.string.memo_dialog_G030_head_content);
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);
		}
		else if(step == GDConfig.GD_BACKUP_ERROR_1005
				|| step == GDConfig.GD_BACKUP_ERROR_1006)
		{
			title = "";
			buttonText1 = "";
			message  = getResources().getString(R.string.memo_dialog_G013_head_content);
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);
		}
		else if(step == GDConfig.GD_RESTORE_ERROR_2001)
		{
			title = "";
			buttonText1 = "";
			message  = getResources().getString(R.string.memo_dialog_G032_head_content);
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);
		}
		else if(step == GDConfig.GD_RESTORE_ERROR_2002)
		{
			DebugLog.d(TAG, "GD_RESTORE_ERROR_2002 !");
			
			title = "";
			buttonText1 = "";
			message  = getResources().getString(R.string.memo_dialog_G011_head_content);
			
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);
		}		
		else if(step == GDConfig.GD_RESTORE_ERROR_2003)
		{
			title = "";
			buttonText1 = "";
			message  = getResources().getString(R.string.memo_dialog_G033_head_content);
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);
		}
		else if(step == GDConfig.GD_RESTORE_ERROR_2004)
		{
			title = "";
			buttonText1 = "";
			message  = getResources().getString(R.string.memo_dialog_G034_head_content);
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);
		}
		else if(step == GDConfig.GD_RESTORE_ERROR_2005
				|| step == GDConfig.GD_RESTORE_ERROR_2006
				|| step == GDConfig.GD_RESTORE_ERROR_2007)
		{
			title = "";
			buttonText1 = "";
			message  = getResources().getString(R.string.memo_dialog_G035_head_content);
			buttonText   = getResources().getString(R.string.memo_dialog_btn_check);
		}

		// Both the close and the check text get a listener that only dismisses the dialog; any
		// other text leaves checkListener as set above.
		if(buttonText != null && buttonText.equals(getResources().getString(R.string.memo_dialog_btn_shut)))
		{
			checkListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getDialog(BaseActivity.this).dismiss();
				}
			};
		}
		else if(buttonText != null && buttonText.equals(getResources().getString(R.string.memo_dialog_btn_check)))
		{
			checkListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getDialog(BaseActivity.this).dismiss();
				}
			};
		}

		// The second button's listener follows its text: the check text dismisses, the detail text
		// dismisses and opens WebActivity on the tip screen with no transition; any other text
		// leaves it null.
		if(buttonText1 != null && buttonText1.equals(getResources().getString(R.string.memo_dialog_btn_check)))
		{
			detailListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getDialog(BaseActivity.this).dismiss();
				}
			};
		}
		else if(buttonText1 != null && buttonText1.equals(getResources().getString(R.string.memo_dialog_btn_detail)))
		{
			detailListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getDialog(BaseActivity.this).dismiss();

					Intent intent = new Intent(BaseActivity.this, WebActivity.class);
					intent.putExtra("WEB_SCREEN", Configuration.ACTIVITY_TIP);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			};
		}

		// Any previous error dialog is closed first so only the newest one stays on screen.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		dialog = new DefaultDialog(BaseActivity.this, title, message, buttonText1, buttonText, detailListener, checkListener);
		dialog.show();

		// Clears the stored KEY_GD_ERROR value once the dialog is shown.
		PreferenceManager.setStringValue(BaseActivity.this, "KEY_GD_ERROR", "");
	}
	
	/**
	 * Static getter used by the anonymous listeners to reach the dialog held at click time.
	 */
	public static DefaultDialog getDialog(BaseActivity act) {
		return act.dialog;
	}
}
