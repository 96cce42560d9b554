/*
 * A transparent full-screen activity, opened with a quick-memo type (screen capture or clipboard)
 * and its payload in the extras, that shows a floating menu with save and write buttons. Save
 * stores the image or text as a new memo through MemoGManager and posts a save notification, while
 * the menu's progress completion finishes the activity 500 ms later. Write hands the payload to
 * MemoActivity through a PendingIntent; if the write button is not selected, it re-posts a warning
 * notification instead. mMemoInfo and mHistoryImages carry the saved memo into arrangePhoto's
 * cleanup of copied photos. A touch the views do not consume finishes the activity, and onPause
 * schedules a finish after 300 ms.
 */
package com.lanlalix.android.GnMemoG;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.quickMemo.interaction.FloatingActionButton;
import com.lanlalix.android.GnMemoG.quickMemo.interaction.FloatingActionMenu;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.ImageUtil;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.DefaultDialog;

import java.io.File;
import java.util.ArrayList;

public class QuickMemoDialogActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] ITEM_DRAWABLES = { R.drawable.selector_quick_btn_save, R.drawable.selector_quick_btn_write_modify };

	private Context mCtx;

	/**
	 * This is the maximum clipboard text length in characters; longer text is refused with a toast
	 * instead of being saved.
	 */
	private final int MAXSIZE = 50000;

	private FloatingActionButton mBtnSave = null;
	private FloatingActionButton mBtnWrite = null;
	
	private FloatingActionMenu mControllMenu = null;
	private DefaultDialog mDefaultDialog = null;
	
	/**
	 * Holds the file names copied into the photo directory; arrangePhoto deletes these files from
	 * disk.
	 */
	private ArrayList<String> mHistoryImages = null;

	/**
	 * Stays -1 unless the QUICK_MEMO_TYPE extra is present. -1 matches neither quick type, so save
	 * and write then do nothing.
	 */
	private int mType = -1;

	private String mClipboardContent = "";
	private String mImagePath = "";
	private MemoG mMemoInfo = null;
	private MemoGManager mgmr;

	private final String TAG = QuickMemoDialogActivity.class.getSimpleName();

	
	/**
	 * 임시로 보관한 이전 이미지들을 삭제한다.
	 * @param save false이면 현재 메모의 이미지를 삭제 대상에서 제외한다.
	 */
	private void arrangePhoto(boolean save){
		// The current memo's image name is everything before ';'. For "123.jpg;90", cur is
		// "123.jpg", and every matching entry is dropped so that file survives the delete. The
		// loop runs backward so that a removal does not shift entries not yet visited.
		if(mHistoryImages != null && mHistoryImages.size() > 0){
			if(!save){
				if(mMemoInfo != null
					&& !mMemoInfo.getImageName().isEmpty()){
					String cur = mMemoInfo.getImageName().split(";")[0];
					for(int i = mHistoryImages.size()-1; i >= 0; i--){
						if( mHistoryImages.get(i).equals(cur) ){
							mHistoryImages.remove(i);
						} 
					}
				}
			}
			ImageUtil.deleteLocalImages(Configuration.getPhotoDir(),
					mHistoryImages);
		}
	}

	public interface ActionComplete {
		public void complete();
	}

	/**
	 * These static accessors let the anonymous listeners and callbacks reach the private fields.
	 */
	public static DefaultDialog getDefaultDialog(QuickMemoDialogActivity activity) {
		return activity.mDefaultDialog;
	}
	
	public static DefaultDialog setDefaultDialog(QuickMemoDialogActivity activity, DefaultDialog dialog) {
		activity.mDefaultDialog = dialog;
		return activity.mDefaultDialog;
	}
	
	public static Runnable getFinishHandler(QuickMemoDialogActivity activity){
		return activity.finishHandler;
	}

	public static FloatingActionButton getWriteButton(QuickMemoDialogActivity activity){
		return activity.mBtnWrite;
	}

	public static FloatingActionMenu getControllMenu(QuickMemoDialogActivity activity){
		return activity.mControllMenu;
	}
	
	/**
	 * The same Runnable is posted by onPause and by the save completion, so whichever runs first
	 * finishes the activity.
	 */
	private Runnable finishHandler = new Runnable() {
		public void run() {
			finish();
		}
	};

	private void dialogActivityFinish() {
    	Handler handler = new Handler();
    	handler.postDelayed(finishHandler,300);
	}

	private void initView() {
		mControllMenu = (FloatingActionMenu) findViewById(R.id.controllmenu);
		mBtnSave = (FloatingActionButton) findViewById(R.id.fabsave);
		mBtnWrite = (FloatingActionButton) findViewById(R.id.fabwrite);

		// The screen name is reported only when the menu opens, not when it closes.
		mControllMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
			@Override
			public void onMenuToggle(boolean opened) {
				if(opened) {
					sendScreenName(QuickMemoDialogActivity.this, "quick_control");
				}
			}
		});

		mBtnSave.setLabelVisibility(View.GONE);
		mBtnWrite.setLabelVisibility(View.GONE);

		mBtnSave.setOnClickListener(clickListener);
		mBtnWrite.setOnClickListener(clickListener);

		// The selected state decides what memoWrite does: selected opens MemoActivity, unselected
		// re-posts a warning. In write mode only the clipboard type stays selected; outside it,
		// both types are selected.
		if(isWriteMode()){
			if(mType == Configuration.NOTI_QUICK_CLIPBOARD){
				mBtnWrite.setLabelText(getResources().getString(R.string.quick_label_modify));
				mBtnWrite.setImageResource(R.drawable.selector_quick_btn_write_modify);
				mBtnWrite.setSelected(true);
			}else{
				mBtnWrite.setLabelText(getResources().getString(R.string.quick_label_write));
				mBtnWrite.setImageResource(R.drawable.selector_quick_btn_write_new);
				mBtnWrite.setSelected(false);
			}
		}else{
			mBtnWrite.setLabelText(getResources().getString(R.string.quick_label_write));
			mBtnWrite.setImageResource(R.drawable.selector_quick_btn_write_new);
			mBtnWrite.setSelected(true);
		}
	}

	private boolean isWriteMode(){
		return Configuration.MEMO_MODE != null && Configuration.MEMO_MODE != MemoMode.Mode.VIEW;
	}

	public static void triggerWrite(QuickMemoDialogActivity activity, View v){
		activity.memoWrite(v);
	}

	private void memoWrite(View v) {
		try{
			// An unselected button posts a warning notification for the current type and leaves
			// the activity open.
			if (!v.isSelected()) {
				if (mType == Configuration.NOTI_QUICK_CAPTURE) {
					NotificationHelper nh = new NotificationHelper(this,
							Configuration.NOTI_QUICK_CAPTURE);
					nh.showQuickCapture(Configuration.NOTI_TYPE_WARNNING);
				} else if (mType == Configuration.NOTI_QUICK_CLIPBOARD) {
					NotificationHelper nh = new NotificationHelper(this,
							Configuration.NOTI_QUICK_CLIPBOARD);
					nh.showQuickClipboard(Configuration.NOTI_TYPE_WARNNING);
				}
				return;
			}

			// Both branches mark a new memo (SELECTED_MEMO_ID -1, NEW_MEMO true) and set
			// QUICK_MODE. The capture branch passes its payload as IMAGE_PATH, the clipboard
			// branch as CLIPBOARD.
			Intent noti_intent = new Intent(this,MemoActivity.class);
			if (mType == Configuration.NOTI_QUICK_CAPTURE) {
				Bundle bundle = new Bundle();
				bundle.putLong("SELECTED_MEMO_ID", -1);
				bundle.putBoolean("NEW_MEMO", true);

				noti_intent.putExtras(bundle);
				noti_intent.putExtra("IMAGE_PATH", mImagePath);
				noti_intent.putExtra("QUICK_MODE", true);
				noti_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 300 with FLAG_UPDATE_CURRENT replaces the extras of any existing
				// PendingIntent with the same code. Any exception, including from send(), falls to
				// the catch, which finishes the activity.
				PendingIntent pi = PendingIntent.getActivity(this, 300,noti_intent,PendingIntent.FLAG_UPDATE_CURRENT);
				pi.send();
				finish();

			} else if (mType == Configuration.NOTI_QUICK_CLIPBOARD) {

				Bundle bundle = new Bundle();
				bundle.putLong("SELECTED_MEMO_ID", -1);
				bundle.putBoolean("NEW_MEMO", true);
				noti_intent.putExtras(bundle);
				noti_intent.putExtra("CLIPBOARD", mClipboardContent);
				noti_intent.putExtra("QUICK_MODE", true);
				noti_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pi = PendingIntent.getActivity(this, 300,noti_intent,PendingIntent.FLAG_UPDATE_CURRENT);
				pi.send();
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
			finish();
		}
	}

	private void memoSave() {
		if (mType == Configuration.NOTI_QUICK_CAPTURE) {
			saveCaptureMemo(mImagePath);
		} else if (mType == Configuration.NOTI_QUICK_CLIPBOARD) {
			saveClipboardMemo(mClipboardContent);
		}
	}

	public static void triggerSave(QuickMemoDialogActivity activity){
		activity.memoSave();
	}

	private void saveCaptureMemo(String filePath) {
		String tempPath = "";
		Uri mUri = Uri.fromFile(new File(filePath));
		if (filePath.contains("file")) {
			tempPath = filePath.replaceAll("file://", "");
		} else {
			tempPath = ImageUtil.queryMediaUri(getApplicationContext(), mUri);
		}

		saveCaptureImage(tempPath);
	}

	private boolean saveClipboardMemo(String memo) {
		// The length limit is checked before emptiness; both failures show a toast and return
		// false without touching the database.
		if (memo.length() > MAXSIZE) {
			Util.makeToast(this, getResources().getString(R.string.memo_toast_full_memo));
			return false;
		}

		if (memo.isEmpty()) { // 내용이 없는 경우
			String msg = getResources().getString(R.string.memo_toast_save_no_memo);
			Util.makeToast(this, msg);
			return false;
		}

		// The localized clipboard title comes first, followed by "<br>" and then the copied text.
		memo = getResources().getString(R.string.memo_clipboard_title) + "<br>" + memo;

		mMemoInfo = new MemoG();
		mMemoInfo.updateBody(memo, true);
		mMemoInfo.updateBg("1");
		mMemoInfo.updateCategory(String.valueOf(Configuration.CATEGORY_TEXT));
		// A -1 result from mergeMemo shows the can't-save dialog; any other value posts the
		// clipboard save notification.
		if (mgmr.mergeMemo(mMemoInfo) == -1) {
			showDialogDisableSaving();
			return false;
		}
		Log.d(TAG, "mgmr.selectMemo 6");
		NotificationHelper nh = new NotificationHelper(this, Configuration.NOTI_QUICK_CLIPBOARD_SAVE);
		nh.showQuickClipboard(Configuration.NOTI_TYPE_SAVE);
		return true;
	}

	private void setPhotoHistory(String fileName) {
		if (mHistoryImages == null) {
			mHistoryImages = new ArrayList<String>();
		}
		mHistoryImages.add(fileName);
	}
	
	private void saveCaptureImage(String imgpath){
		// The rotation is read from the source file before copying and stored after ';' in the
		// image name.
		int rotaion = ImageUtil.getRotation(ImageUtil.checkPhotoRotation(imgpath));
		String[] path = Util.splitDir(imgpath);
		// The copy is named with the current time in milliseconds, for example "1234.jpg", inside
		// the photo directory.
		String imgName = String.valueOf(System.currentTimeMillis()) + ".jpg";
		// If creating the directory or copying the file fails, the photo dialog is shown and no
		// memo is created.
		try{
			Util.DirCheck(Configuration.getPhotoDir());
			Util.copyFile(path[0]+File.separator+path[1],Configuration.getPhotoDir() + File.separator+imgName);
		}catch(Exception e){
			showDisablePhotoDialog();
			DebugLog.d("memoG","fileCoy error!"+e.getMessage());
			return;
		}

		mMemoInfo = new MemoG();
		mMemoInfo.updateBody("", true);
		mMemoInfo.updateBg("1");
		mMemoInfo.updateCategory(String.valueOf(3));
		mMemoInfo.updateImageName(imgName+";"+rotaion);
		// The new name is recorded before arrangePhoto(false) runs. Because it matches mMemoInfo's
		// image name, this copy is kept, whether or not the merge succeeded, while earlier
		// recorded copies are deleted.
		setPhotoHistory(imgName);
		if (mgmr.mergeMemo(mMemoInfo) == -1) {
			showDialogDisableSaving();
		} else {
			Log.d(TAG, "mgmr.selectMemo 7");
			NotificationHelper nh = new NotificationHelper(this, Configuration.NOTI_QUICK_CAPTURE_SAVE);
			nh.showQuickCapture(Configuration.NOTI_TYPE_SAVE);
		}
		arrangePhoto(false);
	}

	private void showDisablePhotoDialog() {
		// Any open dialog is dismissed first so that only one is ever showing.
		if (mDefaultDialog != null) {
			mDefaultDialog.dismiss();
			mDefaultDialog = null;
		}

		String btn_confirm_txt = getResources().getString(R.string.memo_dialog_btn_check);
		String title = getResources().getString(R.string.memo_dialog_U017_title);
		String msg = getResources().getString(R.string.memo_dialog_U017_head_content);

		mDefaultDialog = new DefaultDialog(this,
				title, 
				msg,
				null,
				btn_confirm_txt, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getDefaultDialog(QuickMemoDialogActivity.this).dismiss();
						setDefaultDialog(QuickMemoDialogActivity.this, null);
					}
				});
		mDefaultDialog.show();
	}

	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView; here it also precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mCtx = this;
		setContentView(R.layout.activity_quickmemo_dialog);

		// The window is sized to the full display, loses its dim and gets a transparent
		// background, so it draws over whatever is behind it.
		Display dm = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		double d_width = dm.getWidth() * 1.0;
		double d_height = dm.getHeight() * 1.0;
		getWindow().getAttributes().width = (int) d_width;
		getWindow().getAttributes().height = (int) d_height;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x0));

		Intent intent = getIntent();
		// Extras are read only when present; without them, mType stays -1 and the string fields
		// keep their empty defaults.
		if (intent != null && intent.getExtras() != null) {
			mType = intent.getIntExtra("QUICK_MEMO_TYPE", -1);
			mClipboardContent = intent.getStringExtra("CLIPBOARD");
			mImagePath = intent.getStringExtra("IMAGE_PATH");
		}

		// On opening, an alarm-type notification is posted for the matching quick type.
		if (mType == Configuration.NOTI_QUICK_CAPTURE) {
			NotificationHelper nh = new NotificationHelper(this,
					Configuration.NOTI_QUICK_CAPTURE);
			nh.showQuickCapture(Configuration.NOTI_TYPE_AlARAM);
		} else if (mType == Configuration.NOTI_QUICK_CLIPBOARD) {
			NotificationHelper nh = new NotificationHelper(this,
					Configuration.NOTI_QUICK_CLIPBOARD);
			nh.showQuickClipboard(Configuration.NOTI_TYPE_AlARAM);
		}
		initView();
		DebugLog.d(TAG + "_manager", "onCreate_new MemoGManager");
		// mgmr is created before any click can reach the save path, which depends on it.
		mgmr = new MemoGManager(this.getApplicationContext());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	@Override
	public void setMarshmallowSystemBar(Window win) {
	}
	
	@Override
	public void showGDErrorPopup(int error_code) {
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
		sendScreenName(this, "quick_intro");
	}

	/**
	 * Leaving the foreground schedules finish after 300 ms through the shared finishHandler.
	 */
	public void onPause() {
		super.onPause();
		dialogActivityFinish();
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * Touches that no child view consumes reach this method, so tapping outside the menu closes
	 * the dialog.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return false;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.fabsave:
					// Save closes the menu and starts its progress with a callback that finishes
					// the activity 500 ms after completion; the memo is saved right after.
					getControllMenu(QuickMemoDialogActivity.this).toggle(true);
					getControllMenu(QuickMemoDialogActivity.this).startProgress(new ActionComplete() {
						@Override
						public void complete() {
                            Handler handler = new Handler();
							handler.postDelayed(getFinishHandler(QuickMemoDialogActivity.this), 500);
						}
					});
					triggerSave(QuickMemoDialogActivity.this);
					break;

				case R.id.fabwrite:
					// The write button itself is passed in, because memoWrite branches on its
					// selected state.
					triggerWrite(QuickMemoDialogActivity.this, getWriteButton(QuickMemoDialogActivity.this));
					break;
			}
		}
	};
}
