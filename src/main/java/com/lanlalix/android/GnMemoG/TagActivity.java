/*
 * Lets the user choose, filter and create tags for one memo, then writes only the differences to
 * storage. onCreate loads every stored tag and the memo's current taggings, then builds three
 * structures: originalTagMaps, a snapshot of which tags the memo had at open; copyTagMaps, the
 * working selection; and sortTagsList, the display order. TagListAdapter shows these, and its
 * check callback writes back into copyTagMaps. New tags live only in memory until saveTag compares
 * copyTagMaps with the snapshot, merges or deletes taggings, schedules backup and finishes with
 * CHANGE_TAG_INFO. The back key and the first header button both save; options item 1 offers
 * leaving without saving.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.adapter.TagListAdapter;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.backup.BackupAlarm;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.Tagging;
import com.lanlalix.android.GnMemoG.provider.TaggingManager;
import com.lanlalix.android.GnMemoG.provider.Tags;
import com.lanlalix.android.GnMemoG.provider.TagsManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.FileUtil;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.DefaultDialog;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener {
	private static final String TAG = "TagActivity";

	private Context context = null;
	private MemoMode.Mode mode = MemoMode.Mode.TAG;
	private DefaultDialog dialog = null;

	private TextView mTagContent;
	private LinearLayout mErrorTagLayer;

	private TagsManager tagmr = null;
	private TaggingManager taggingmr = null;
	private long memoId;
	private final int CELL = 3;
	private MemoHeaderView headerView = null;
	private boolean isSaveBtnVisible = false;

	private TextView tagGuideView;
	private LinearLayout topMenuView;
	private EditText mEditTagView;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no
	 * TagActivity is alive.
	 */
	private static TagActivity instance;

	private ListView mListView;
	private TagListAdapter mListAdapter;
	
	private ArrayList<Tags> totalTagsList;
	/**
	 * Filled once by initTagData and only read afterwards; saveTag treats a missing key as a tag
	 * created in this session.
	 */
	private HashMap<Tags, Boolean> originalTagMaps = new HashMap<Tags, Boolean>();
	private ArrayList<Tags> memoTagsList = new ArrayList<Tags>();
	private LinearLayout mAddTagLayer;

    /**
     * Holds the same Tags objects as originalTagMaps plus any tags created here, so lookups
     * between the two maps match on the same keys.
     */
    private HashMap<Tags, Boolean> copyTagMaps = new HashMap<Tags, Boolean>(); 

	/**
	 * Display order: stored tags sorted by Util.tagsComparator, with newly created tags pushed to
	 * the front.
	 */
	private ArrayList<Tags> sortTagsList = new ArrayList<Tags>();

	/**
	 * Static accessors that let the anonymous listeners below reach private fields of the given
	 * activity.
	 */
	public static HashMap getCopyTagMaps(TagActivity tagActivity) {
		return tagActivity.copyTagMaps;
	}

	public interface TextFilterListener {
		public void overLength(boolean flag);
	}

	public interface CheckedChange {
		public void onCheckedChanged(HashMap<Tags, Boolean> map);
	}

	public static EditText getEditTagView(TagActivity tagActivity) {
		return tagActivity.mEditTagView;
	}

	public static LinearLayout getErrorTagLayer(TagActivity tagActivity) {
		return tagActivity.mErrorTagLayer;
	}

	public static DefaultDialog getDialog(TagActivity tagActivity) {
		return tagActivity.dialog;
	}

	public static TagActivity getInstance() {
		return instance;
	}

	/**
	 * 새로운 태그를 생성한다.
	 * @param str
	 */
	private void createTag(String str) {

		// Guards the add-row click and the done action, which pass the displayed text even when it
		// is blank.
		if(str.equals("")) {
			return;
		}

		//새로 추가된 tag와 동일한 태그가 있는지 확인
		boolean isSame = checkSameTag(str);
		// The duplicate check ignores case and surrounding spaces, so typing "work" while "WORK"
		// exists only shows a toast.
		if(isSame) {
			Util.makeToast(context, getResources().getString(R.string.memo_toast_exist_same_tag));
		} else {
			// Names are stored upper-cased, so "home" becomes "HOME" in the list and in storage.
			str = str.toUpperCase();
			Tags tag = new Tags();
			tag.updateName(str);
			addContainer(tag);
			if(!isSaveBtnVisible) {
				isSaveBtnVisible = true;
			}
			mErrorTagLayer.setVisibility(View.GONE);

			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditTagView.getWindowToken(), 0);
		}
	}
	
	/**
	 * Marks the tag as created in this session and checked, then refreshes the adapter with the
	 * full, unfiltered list.
	 */
	private void addContainer(Tags tags) {
		tags.setCreated(true);
		copyTagMaps.put(tags, true);
		sortTagsList.add(0,tags);
		if (mListAdapter != null) {
			mListAdapter.setTagData(sortTagsList, copyTagMaps);
		}
		headerView.setInitTagEdit();
	}


	/**
	 * 입력한 태그가 기존 태그와 중복 여부에 대한 체크
	 */
	private boolean checkSameTag(String str) {

		// Merges the keys of both maps; copyTagMaps already contains every original key, so the
		// repeats only cost extra comparisons and cannot change the result.
		List<Tags> copylist = new ArrayList<Tags>();
		List<Tags> originlist = new ArrayList<Tags>();
		originlist = new ArrayList<Tags>(originalTagMaps.keySet());
		copylist = new ArrayList<Tags>(copyTagMaps.keySet());
		originlist.addAll(copylist);

		int len = originlist.size();
		for(int i = 0; i < len; i++) {
			// Matches the whole trimmed name: "wor" does not match "WORK", but " work " does.
			if(originlist.get(i).getName().equalsIgnoreCase(str.trim())) {
				return true;
			}
		}
		return false;

	}

	private void displayTag() {

		//현재 읽어올 태그값이 있는지 체크
		if(totalTagsList == null || totalTagsList.size() == 0) {
            // With no stored tags there is nothing to list, so the keyboard is forced open for
            // typing the first tag and the adapter is left untouched.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return;
        }
		if (mListAdapter != null) {
			mListAdapter.setTagData(sortTagsList, copyTagMaps);
		}
	}



	/**
	 * 해당 메모에 존재하는 태그에 대한 정보를 가져옴
	 */
	private void getTaggingInfo() {
		// Taggings with tag id -1, or whose tag can no longer be found, are skipped, so
		// memoTagsList holds only resolvable tags.
		ArrayList<Tagging> taggings = taggingmr.selectTagging(0 + "/" + memoId, false);
		if(taggings == null)
			return;

		for (int i = 0 ; i < taggings.size(); i++) {
			long tagId = taggings.get(i).getTagId();
			if (tagId==-1) continue;
			Tags tasg = tagmr.selectTag(tagId);
			if (tasg!=null) {
				memoTagsList.add(tasg);
			}
		}
		
	}

	/**
	 * Must run after totalTagsList and memoTagsList are loaded. Membership is decided by exact
	 * name equality, so a stored tag is checked when any of the memo's tags has the same name.
	 */
	private void initTagData() {

		//모든 태그를 읽어서 들어온 메모에서 포함 여부를 확인한다.
		if(totalTagsList != null && totalTagsList.size() != 0) {
			for(int i = 0; i < totalTagsList.size(); i++) {
				String tagStr = totalTagsList.get(i).getName();
				boolean isSelected = false;
				for(int j = 0; j < memoTagsList.size(); j++) {
					if(tagStr.equals(memoTagsList.get(j).getName())) {
						isSelected = true;
						break;
					}
				}
				Tags tags = totalTagsList.get(i);
				tags.setCreated(false);
				// The same Tags instance goes into both maps, which is what lets saveTag find each
				// working entry's original value.
				originalTagMaps.put(tags, isSelected);
				
				copyTagMaps.put(tags, isSelected);
				sortTagsList.add(tags);
			}
			Collections.sort(sortTagsList, Util.tagsComparator);
		}
	}

	/**
	 * 선택한 태그를 메모에 저장한다.
	 */
	private void saveTag() {

		// 신규로 작성된 태그는 모두 copyTagMaps에 들어가 있기 때문에 copyTagMaps만
		// for문 돌려서 비교하면 된다.
		boolean changeTag = false;
		// Every tag created here and every tag whose checked state differs from the snapshot leads
		// to a storage write; unchanged entries are skipped.
		for (Map.Entry<Tags, Boolean> entry : copyTagMaps.entrySet()) {
            Tags tag = entry.getKey();
			boolean value = entry.getValue();
			Boolean originalValue = originalTagMaps.get(tag);

			if(originalValue == null) {
				//새로 추가
				 long resultTagId = tagmr.mergeTag(tag);
				if (value) {
					Tagging newTagging = new Tagging();
					newTagging.updateTagId(resultTagId);
					newTagging.updateMemoId(memoId);
					taggingmr.mergeTagging(newTagging);
					changeTag = true;
				}
			} else {
				// Unchecking removes the tagging row outright, and checking merges a new one for
				// the tag's existing id; either way the result reports a change.
				if (value != originalValue) {
					  Tagging tagging = new Tagging();
	                    tagging.updateMemoId(memoId);

	                    if(value) {
	                            tagging.updateTagId(tag.getId()); 
	                            taggingmr.mergeTagging(tagging);
	                    } else {
	                            tagging.updateTagId(tag.getId());
	                            //여기는 비활성 처리가 아니라 완전 삭제
	                            taggingmr.deleteTagging(tagging);
	                    } 
					changeTag = true;
				}
			}
		}

		// If backup goes to the SD card and no card path is found, or on Lollipop the card
		// permission is missing, it stores "time;message" under KEY_STR_LOCAL_BACKUP_DATE and
		// posts an error notification instead of scheduling. Otherwise, including every other
		// backup mode, automatic backup is re-initialised.
		if (PreferenceManager.getIntegerValue(TagActivity.this, "KEY_INT_BACKUP_MODE", -1) == Backup.SDCARD) {
			String sdcardPath = FileUtil.getSdCardPath(TagActivity.this);
			if (sdcardPath == null || sdcardPath.isEmpty()) {
				PreferenceManager.setStringValue(TagActivity.this, "KEY_STR_LOCAL_BACKUP_DATE", System.currentTimeMillis() + ";" + getString(R.string.memo_sdcard_backup_error));
		        	new NotificationHelper(TagActivity.this, Configuration.NOTIFY_NUM).backupNotificationError(TagActivity.this, true, true, Backup.BACKUP_AUTO_NO_SDCARD);
		        } else {
		            if (FileUtil.isLollipop() && !FileUtil.isLollipopSdCardPermission(TagActivity.this)) {
		            	PreferenceManager.setStringValue(TagActivity.this, "KEY_STR_LOCAL_BACKUP_DATE",
                                System.currentTimeMillis() + ";"
                                + getString(R.string.memo_error_msg_sdcard_permission));
                        new NotificationHelper(TagActivity.this, Configuration.NOTIFY_NUM)
                                .backupNotificationError(TagActivity.this, true, true, Backup.BACKUP_SDCARD_PERMISSION);
		            } else {
		            	BackupAlarm.initAutoBackup(TagActivity.this);
		            }
		        }
		    } else
		        BackupAlarm.initAutoBackup(TagActivity.this);
		   
	    // RESULT_OK is returned even when nothing changed; the caller reads CHANGE_TAG_INFO to
	    // know whether any tagging was written.
	    Intent intent = new Intent();
	    intent.putExtra("CHANGE_TAG_INFO", changeTag);
	    setResult(RESULT_OK, intent);
	    finish();
	    
	}

	private void showClosingDialog(){

		String header = getResources().getString(R.string.memo_dialog_U010_title);
		String content = getResources().getString(R.string.memo_dialog_U010_head_content);
		String btn1 = getResources().getString(R.string.memo_dialog_btn_cancel);
		String btn2 = getResources().getString(R.string.memo_dialog_btn_stopping);

		// The left button only closes the dialog, while the right button leaves without saving.
		dialog = new DefaultDialog(this, header, content, btn1, btn2, this.dismissDialogListener, this.exitDialogListener);
		dialog.show();
	}

	/**
	 * 왼쪽 버튼 클릭시 처리
	 */
	public View.OnClickListener dismissDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			getDialog(TagActivity.this).dismiss();
		}
	};

	/**
	 * 오른쪽 버튼 클릭시 처리
	 */
	public View.OnClickListener exitDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			getDialog(TagActivity.this).dismiss();
			// Nothing is written on this path, so tags created in this session are discarded along
			// with the selection changes.
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	@Override
	public void finish() {
		super.finish();
		// Applied on every exit path, whether saving, discarding or pressing back.
		overridePendingTransition(R.anim.hold, 0);
	}


	@Override
	public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU bookmenu) {
		
	}

	@Override
	public void onCategoryList() {
		
	}

	@Override
	public void onCategorySelect(GroupInfo info) {
		
	}

	@Override
	public void onChangeListForm(int form) {
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public void onClickMemoHeader(MemoHeaderView.Func func) {
		DebugLog.d(TAG, "onClickMemoHeader : " + func);
		// The first header button saves and exits; the third clears the header edit text and hides
		// the length error.
		if (func == MemoHeaderView.Func.FIRST_BTN) {
			saveTag();
			
		} else if (func == MemoHeaderView.Func.SECOND_BTN) {
		} else if (func == MemoHeaderView.Func.THIRD_BTN) {
			//init edit text
			headerView.setInitTagEdit();
			mErrorTagLayer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEditChange(String inputString, String type) {
		//글자수갯수 제한, 한글 50자
		ArrayList<Tags> list = new ArrayList<Tags>();
		HashMap<Tags, Boolean> map = new HashMap<Tags, Boolean>();
		// Only hides the length error here; showing it is left to the TextFilterListener set in
		// onCreate.
		if (inputString.length() > 0) {
			try {
				String newTag = inputString.toString();
				// Length is counted in KSC5601 bytes, so a character outside ASCII can count as
				// more than one toward the limit.
				int len = newTag.getBytes("KSC5601").length;
				if (len<50) {
					mErrorTagLayer.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The add-tag row is offered only when no existing tag has the same name, ignoring
			// case.
			if( checkSameTag(inputString) ) {
				mAddTagLayer.setVisibility(View.GONE);
			}else {
				mAddTagLayer.setVisibility(View.VISIBLE);
			}
			mTagContent.setText(inputString);
			// The filter ignores case. The adapter gets a sub-map of copyTagMaps, and its
			// check callback writes changes back into copyTagMaps, so toggles made while filtering
			// are kept.
			for (Tags tags : sortTagsList) {
				// Substring match, so typing "wo" keeps both "WORK" and "NETWORK" in the filtered
				// list.
				if (tags.getName().toUpperCase().contains(inputString.toUpperCase())) {
					list.add(tags);
					map.put(tags, copyTagMaps.get(tags));
				}
			}
			
			if (mListAdapter != null) {
				mListAdapter.setTagData(list, map);
			}
			
		} else {
			// Empty input hides both helper rows and restores the full list with the shared
			// working map.
			mErrorTagLayer.setVisibility(View.GONE);
			mAddTagLayer.setVisibility(View.GONE);
			mTagContent.setText("");
			if (mListAdapter != null) {
				mListAdapter.setTagData(sortTagsList, copyTagMaps);
			}
		}

		
	}

	@Override
	public void onEditActionDone() {
		String text = mTagContent.getText().toString();

		try {
			int len = text.getBytes("KSC5601").length;
			// Text of exactly 50 bytes is still accepted here, while anything longer is ignored
			// without a message.
			if (len > 50) {
				
			} else {
				createTag(mTagContent.getText().toString());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderPopupWindowClose() {
		
	}

	@Override
	public void onHeaderPopupWindowOpen() {
		
	}

	@Override
	public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menucancel) {
		
	}

	@Override
	public void onMenuSelect(MemoHeaderView.MENU menu) {
		
	}

	@Override
	public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL menuviewNormal) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);

		context = this;
		instance = this;
		Intent intent = getIntent();

        DebugLog.d(TAG + "_manager", "onCreate_new TagsManager");
        tagmr = new TagsManager(getApplicationContext());
        DebugLog.d(TAG + "_manager", "onCreate_new TaggingManager");
		taggingmr = new TaggingManager(getApplicationContext());

		memoId = intent.getLongExtra("MEMO_ID", 0);

		//저장된 모든 태그값 가져오기
        totalTagsList = tagmr.selectTag("tagName");
		getTaggingInfo();

		//안내 문구
		tagGuideView = (TextView)findViewById(R.id.tag_guide_view);

		topMenuView = (LinearLayout)findViewById(R.id.top_menu_view);

		mAddTagLayer = (LinearLayout)findViewById(R.id.add_tag_layer);
		mTagContent = (TextView)findViewById(R.id.input_tag);
		mAddTagLayer.setOnClickListener(this);

		//에러 체크
		mErrorTagLayer = (LinearLayout)findViewById(R.id.error_tag_layer);

		//헤더 세팅
		headerView = new MemoHeaderView(this, this);
		headerView.setHeader(mode, this);
		headerView.refreshTitle(getResources().getString(R.string.memo_bottom_view_add_tag));
		mEditTagView = headerView.getSearchView();

		topMenuView.addView(headerView);

		//리스트 뷰
		mListView =(ListView)findViewById(R.id.list_tag);

		//어댑터에 들어갈 데이터 - sortTagsList, copyTagMaps
		mListAdapter = new TagListAdapter(this, R.layout.row_tag_list_item, sortTagsList, copyTagMaps, new CheckedChange() {

			@Override
			public void onCheckedChanged(HashMap<Tags, Boolean> maps) {
				// Copies every entry the adapter reports back into copyTagMaps, so a toggle made
				// inside a filtered sub-map reaches the working state that saveTag reads.
				int len = maps.size();
				List<Tags> list = new ArrayList<Tags>(maps.keySet());	
				for(int i = 0; i < len; i++) {
					getCopyTagMaps(TagActivity.this).put(list.get(i), maps.get(list.get(i)));
				}
			}
		});
		mListView.setAdapter(mListAdapter);

		tagGuideView.setVisibility(View.GONE);

		headerView.setTextFilterListener(new TextFilterListener() {

			@Override
			public void overLength(boolean flag) {

				if (flag) {
					// Re-reads the edit text 100 ms later and shows the error layer only if the
					// field is not empty at that moment.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								String newTag = getEditTagView(TagActivity.this).getText().toString();
								int len = newTag.length();
								if (len > 0) {
									getErrorTagLayer(TagActivity.this).setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 100);
				}

			}
		});

		// Runs after the tag lists are loaded and the adapter exists; displayTag then refreshes
		// the adapter or forces the keyboard open when there are no tags.
		initTagData();
		displayTag();

		applyLightStatusBar();
	}

	@SuppressLint("NewApi")
	@Override
	public void setMarshmallowSystemBar(Window window) {
		// Sets a white status bar; applyLightStatusBar adds dark status-bar icons on API 23 and
		// above so they stay visible.
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
		getTheme().applyStyle(R.style.OverlayNotiBar, true);
	}

	public void applyLightStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (topMenuView != null) {
				topMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	} 

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		/************************************************* Tracker Start ****************************************************/
		sendScreenName(this, "memo_tag_add");
		/************************************************* Tracker End ******************************************************/
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;

		// Broadcasts the app-widget update action on every destroy, so home-screen widgets can
		// refresh their tag data.
		Intent i = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
		sendBroadcast(i);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {

		switch(view.getId()) {
		
		case R.id.add_tag_layer:
			// Applies the same 50-byte limit as onEditActionDone before creating a tag from the
			// add row.
			try {
				String newTag = mTagContent.getText().toString();
				int len = newTag.getBytes("KSC5601").length;

				if( len > 50 ) {
				} else {
					createTag(mTagContent.getText().toString());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// saveTag already finishes the activity, and returning false skips the default back
			// handling.
			saveTag();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Item 0 is consumed with no action; item 1 asks before discarding changes; other items
		// fall through to the base class.
		case 0:
			break;
		case 1:
			//왼쪽 버튼 클릭시 : 저장하지 않고 나가기
			showClosingDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void showGDErrorPopup(int errCode) {
		// Delegates the error popup to the shared base-activity implementation.
		super.baseShowGDErrorPopup(errCode);
	}
}
