/*
 * Lets the user reorder the memo categories and tags shown in the category list, pick which tags
 * appear in it and toggle each entry's selected flag, then saves the result to preferences.
 * onCreate loads all memos and counts them into seven fixed categories, appends one entry per tag,
 * and only then parses the saved "KEY_GROUP_INFO" string against that list, so the parser can find
 * every entry. mListInfo holds every category and tag, mActiveListInfo holds the entries taken
 * from it that the sortable list shows, in display order, and mActiveCount counts the selected
 * ones other than All. onPause writes mActiveListInfo back in the same text format that
 * settingCategory reads.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.adapter.DragSortListAdapter;
import com.lanlalix.android.GnMemoG.data.DataManager;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.provider.TaggingManager;
import com.lanlalix.android.GnMemoG.provider.Tags;
import com.lanlalix.android.GnMemoG.provider.TagsManager;
import com.lanlalix.android.GnMemoG.stucture.Group;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.GroupListHeaderView;
import com.lanlalix.android.GnMemoG.views.SystemBarTintManager;
import com.lanlalix.android.GnMemoG.views.bottom.BottomMenuManager;
import com.lanlalix.android.GnMemoG.views.bottom.TAGEditMenuView;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener, DragSortListAdapter.IClickItemListener {

	private static final String TAG = "GroupActivity";

	private MemoHeaderView mHeaderView;

	private SystemBarTintManager mTintManager = null;

	private LinearLayout mlayerTop;
	private RelativeLayout mLayerBottom;
	private LinearLayout mLayerBottomView;
	private LinearLayout mLayerBottomTitle;
	private DragSortListView mListViewSort;

	private TextView mTxtTagTitle;

	private Context mContext = null;

	// MemoG DB
	private MemoGManager mgmr = null;
	// Tags DB
	private TagsManager tagmr = null;
	// Tagging DB
	private TaggingManager taggingmr = null;

	/**
	 * Every memo, queried in the saved sort order; its size is the All count, and each memo adds
	 * to the per-type counts in getCategoryInfo.
	 */
	private ArrayList<MemoG> mMemoList = null;

	/**
	 * The seven fixed categories at indices 0 to 6, followed by one entry per tag; each entry's
	 * position equals its index here, which listSelect uses to find it again.
	 */
	private ArrayList<GroupInfo> mListInfo = null;
	/**
	 * Entries shown in the sortable list, in display order; after onCreate it no longer holds the
	 * All entry, which setGroupInfo writes back itself.
	 */
	private ArrayList<GroupInfo> mActiveListInfo = null;
	/**
	 * Tag entries handed to the bottom tag menu; filled on each open and cleared when the menu
	 * closes, so opening it again does not add the tags twice.
	 */
	private ArrayList<GroupInfo> mTagListInfo = null;

	private LinearLayout mLayerDim;

	private DragSortListAdapter mSortAdapter;

	/**
	 * Current localized names of the fixed categories; saved entries are matched to them by text,
	 * so a saved name must equal the current string to be found.
	 */
	private String ALL, TEXT, PHOTO, CHECK_LIST, CHECK_REMAIN_LIST, IMPORTANT, LOCK;

	/**
	 * Number of selected entries in the sortable list, not counting All; passed to the adapter and
	 * kept in step by the item-click and tag-menu callbacks.
	 */
	private int mActiveCount = 0;

	/**
	 * After a drag, the adapter order becomes the new mActiveListInfo. position keeps the index in
	 * mListInfo that listSelect reads. setGroupInfo then saves this order.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping a row where it started changes nothing, so the order and the check states
            // are left untouched.
            if (from == to)
                return;
            GroupInfo item = mSortAdapter.getItem(from);

            mSortAdapter.remove(item);
            mSortAdapter.insert(item, to);
			// Moves the list's checked state along with the row so the check marks stay on the
			// same entries.
			mListViewSort.moveCheckState(from, to);

			ArrayList list = new ArrayList();
			int count = mSortAdapter.getCount();
			for (int i = 0; i < count; i++) {
				GroupInfo info = mSortAdapter.getItem(i);
				list.add(info);
			}
			mActiveListInfo = list;
        }
    };

    /**
     * Takes the row out of the adapter and drops its checked state so the rows after it keep the
     * right check marks.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
			GroupInfo item = mSortAdapter.getItem(which);
			mSortAdapter.remove(item);
			mListViewSort.removeCheckState(which);
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_group);

		// The application context is what the managers, the adapter and the header view below are
		// built with.
		mContext = getApplicationContext();

		ALL = getResources().getString(R.string.category_all);
		TEXT = getResources().getString(R.string.category_text);
		PHOTO = getResources().getString(R.string.category_photo);
		CHECK_LIST = getResources().getString(R.string.category_checklist);
		CHECK_REMAIN_LIST = getResources().getString(R.string.category_check_remain_list);
		IMPORTANT = getResources().getString(R.string.category_important);
		LOCK = getResources().getString(R.string.category_secret);

		// init widget
		mlayerTop = (LinearLayout) findViewById(R.id.layer_top);
		mLayerBottom = (RelativeLayout) findViewById(R.id.layer_bottom);
		mLayerBottomView = (LinearLayout) findViewById(R.id.layer_bottom_view);
		mListViewSort = (DragSortListView) findViewById(R.id.listview_sort);

		mLayerBottomTitle = (LinearLayout) findViewById(R.id.layer_bottom_title);
		mTxtTagTitle = (TextView) findViewById(R.id.txt_tag_title);
		mLayerBottomTitle.setOnClickListener(this);

		mLayerDim = (LinearLayout) findViewById(R.id.layer_dim);
		mLayerDim.setVisibility(View.GONE);
		mLayerDim.setOnClickListener(this);
		mTxtTagTitle.setText(getResources().getString(R.string.group_tag_title));

		// data setting
		getAllMemos();

		// 목록용 데이터 세팅
		getCategoryInfo();
		// Must run after getCategoryInfo: that call clears mListInfo, and tags take their
		// positions from its size, starting at 7.
		getTagInfo();

		// 정렬용 데이터 세팅
		getGroupInfo();

		// settingCategory leaves the list null when the string it parsed has no "|", and the
		// screen is then left without a sortable list or header.
		if (mActiveListInfo == null)
			return;
		
		// The first active entry becomes the fixed header row instead of a draggable item;
		// setGroupInfo always writes All first, so for a saved string this is the All category
		// with the total memo count.
		GroupInfo allGroupInfo = null;
		if (mActiveListInfo != null && mActiveListInfo.size() > 0) {
			allGroupInfo = mActiveListInfo.get(0);
			mActiveListInfo.remove(0);
		}
		// The adapter shows the remaining entries with the selected count; drags and removals come
		// back through onDrop and onRemove.
		mSortAdapter = new DragSortListAdapter(mContext, mActiveListInfo, mActiveCount, this);

		GroupListHeaderView headerView = new GroupListHeaderView(this, allGroupInfo);
		mListViewSort.addHeaderView(headerView);

		mListViewSort.setAdapter(mSortAdapter);
		mListViewSort.setDropListener(onDrop);
		mListViewSort.setRemoveListener(onRemove);
		
		
		mHeaderView = new MemoHeaderView(mContext, this);
		// The header uses SET_MAIN mode with this activity as listener; its first button is
		// handled in onClickMemoHeader.
		mHeaderView.setHeader(MemoMode.Mode.SET_MAIN, this);

		mHeaderView.refreshTitle(getResources().getString(R.string.group_edit_title));

		mlayerTop.addView(mHeaderView);

		// GA Screen Name
		sendScreenName(this, "memo_group_edit");

		// Runs after mlayerTop is found, since the light status bar flag is set on that view.
		applyLightStatusBar();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mTagListInfo = null;
		mMemoList = null;
		mListInfo = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving on every pause keeps reordering and selection changes even when the screen is
		// left without finish.
		setGroupInfo();
	}

	private void closeBottomMenuView() {
		// Menu type 0 is used unless the open menu's first child is the tag edit view, in which
		// case the tag list type is closed.
		int menuType = 0;
		if (mLayerBottomView.getChildAt(0) instanceof TAGEditMenuView) {

			menuType = BottomMenuManager._getInstance(mContext).MENU_TYPE_TAG_LIST;
		}

		RotateAnimation anim = new RotateAnimation(45.0f, 0.0f, Animation.RESTART, 0.5f, RotateAnimation.RESTART,
				0.5f);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		anim.setDuration(300);

		BottomMenuManager._getInstance(mContext).closeBottomMenu(menuType, mLayerBottom, mLayerBottomView,
				new BottomMenuManager.MenuListener() {
					@Override
					public void onMenuSelect(int id) {

					}

					@Override
					public void onMenuClosing() {
						// Undoes what openBottomMenu changed: hides the dim layer and menu, resets
						// the manager and restores the title.
						mLayerDim.setVisibility(View.GONE);
						BottomMenuManager._getInstance(mContext).reset();
						mLayerBottomView.setVisibility(View.GONE);
						// openBottomMenu appends to this list, so it has to be emptied here or the
						// next open would show every tag twice.
						mTagListInfo.clear();
						mTxtTagTitle.setText(getResources().getString(R.string.group_tag_title));
					}

					@Override
					public void onClipboardClosing() {

					}

					@Override
					public void onClipboardSelect(String text) {

					}

					@Override
					public void onNextMemo() {

					}

					@Override
					public void onPreviousMemo() {

					}

					@Override
					public void onListSelect(GroupInfo info, boolean isAllItemInGroupSelect) {

					}

					@Override
					public void onKeypadSelect(int key) {

					}

					@Override
					public void onKeypadDelete() {

					}

					@Override
					public void onKeypadMove() {

					}
				});
	}

	@Override
	public void onBackPressed() {
		// A bottom view without children means no menu is open, so back leaves the screen;
		// otherwise back only closes the menu.
		if(mLayerBottomView.getChildCount() == 0) {
			finish();
		} else {
			closeBottomMenuView();
		}
	}

	@Override
	public void finish() {
		// Back and the header button both end here, so the caller receives result code 11 on each
		// of these exits.
		setResult(11);
		super.finish();
		// Zero animation resources make the screen close without a transition.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void showGDErrorPopup(int error) {
		
	}

	/* 상단처리[S] */
	@Override
	@SuppressLint("NewApi")
	public void setMarshmallowSystemBar(Window window) {
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
			
		// Applies the OverlayNotiBar style to the theme after the status bar is colored white.
		getTheme().applyStyle(R.style.OverlayNotiBar, true);
	}
	
	public void applyLightStatusBar(){
		// The light status bar flag exists only from API 23; it draws dark status icons so they
		// stay visible on the white bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (mlayerTop != null){
				mlayerTop.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}
	/* 상단처리[E] */

	@Override
	public void onClickMemoHeader(MemoHeaderView.Func func) {
		switch (func) {
		case FIRST_BTN:
			// The header's first button behaves exactly like back: close the menu if one is open,
			// else leave.
			if(mLayerBottomView.getChildCount() == 0) {
				finish();
			} else {
				closeBottomMenuView();
			}
			break;
		}
	}

	@Override
	public void onMenuSelect(MemoHeaderView.MENU menu) {

	}

	@Override
	public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL menuView) {

	}

	@Override
	public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menuView) {

	}

	@Override
	public void onCategoryList() {
	}

	@Override
	public void onChangeListForm(int currentForm) {
	}

	@Override
	public void onCategorySelect(GroupInfo info) {

	}

	@Override
	public void onEditActionDone() {

	}

	@Override
	public void onEditChange(String str, String type) {

	}

	@Override
	public void onHeaderPopupWindowOpen() {

	}

	@Override
	public void onHeaderPopupWindowClose() {

	}
	

	@Override
	public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU menu) {

	}

	private void getAllMemos () {

		// The sort type comes from "KEY_SORT_LIST", 2 when unset, and Util.getSortOrder turns it
		// into the order used by the query.
		int sortType = PreferenceManager.getIntegerValue(mContext, "KEY_SORT_LIST", 2);
		String[] orderBy = Util.getSortOrder(sortType);

		if (mgmr == null)
			mgmr = new MemoGManager(mContext);

		HashMap<Long, Long> selectedFolders = new HashMap<>();

		int totalCount = mgmr.queryMemoListAllCount();
		int numOfQuery = totalCount / Configuration.COUNT_UNIT_FOR_GET_DATA;
		int remainCount = totalCount % Configuration.COUNT_UNIT_FOR_GET_DATA;
		mMemoList = mgmr.queryMemos(orderBy, null, selectedFolders);
	}

	private void getCategoryInfo() {
		// The list is reused and cleared, so calling this again rebuilds the categories instead of
		// appending to them.
		if (mListInfo == null) {
			mListInfo = new ArrayList<GroupInfo>();
		}
		mListInfo.clear();

		// 전체 메모 개수
		int allMemoCount = mMemoList.size();

		// The fixed categories all use groupId -1, which is how the rest of the class tells them
		// apart from tags with real ids.
		GroupInfo allInfo = new GroupInfo();
		allInfo.group_name = ALL;
		allInfo.size = allMemoCount;
		allInfo.isSelect = false;
		allInfo.groupId = -1;
		allInfo.position = 0;
		mListInfo.add(allInfo);

		GroupInfo textInfo = new GroupInfo();
		textInfo.group_name = TEXT;
		textInfo.size = 0;
		textInfo.isSelect = false;
		textInfo.groupId = -1;
		textInfo.position = 1;
		mListInfo.add(textInfo);

		GroupInfo photoInfo = new GroupInfo();
		photoInfo.group_name = PHOTO;
		photoInfo.size = 0;
		photoInfo.isSelect = false;
		photoInfo.groupId = -1;
		photoInfo.position = 2;
		mListInfo.add(photoInfo);

		GroupInfo cbInfo = new GroupInfo();
		cbInfo.group_name = CHECK_LIST;
		cbInfo.size = 0;
		cbInfo.isSelect = false;
		cbInfo.groupId = -1;
		cbInfo.position = 3;
		mListInfo.add(cbInfo);

		GroupInfo cbRemainInfo = new GroupInfo();
		cbRemainInfo.group_name = CHECK_REMAIN_LIST;
		cbRemainInfo.size = 0;
		cbRemainInfo.isSelect = false;
		cbRemainInfo.groupId = -1;
		cbRemainInfo.position = 4;
		mListInfo.add(cbRemainInfo);

		GroupInfo importantInfo = new GroupInfo();
		importantInfo.group_name = IMPORTANT;
		importantInfo.size = 0;
		importantInfo.isSelect = false;
		importantInfo.groupId = -1;
		importantInfo.position = 5;
		mListInfo.add(importantInfo);

		GroupInfo lockInfo = new GroupInfo();
		lockInfo.group_name = LOCK;
		lockInfo.size = 0;
		lockInfo.isSelect = false;
		lockInfo.groupId = -1;
		lockInfo.position = 6;
		mListInfo.add(lockInfo);

		// Each memo's group string is resolved to a Group whose values are added to the text,
		// photo, checklist and remaining-checklist counts; important and locked count only when
		// the flag is 1. Example: two memos, one important and locked, give All 2, important 1,
		// lock 1.
		for (int i = 0; i < mMemoList.size(); i++) {
			MemoG memo = mMemoList.get(i);

			String type = memo.getGroup();
			Group group = DataManager._getInstance(mContext).getGroup(type);

			textInfo.size += group.getTextGroup();
			photoInfo.size += group.getPhotoGroup();

			cbInfo.size += group.getCheckGroup();
			cbRemainInfo.size += group.getCheckRemainGroup();
			if (memo.getIsImportant() == 1)
				importantInfo.size += 1;
			if (memo.getIsLocked() == 1)
				lockInfo.size += 1;

		}

		// GroupInfo -> categoryInfo about count
		mListInfo.get(1).size = textInfo.size;
		mListInfo.get(2).size = photoInfo.size;
		mListInfo.get(3).size = cbInfo.size;
		mListInfo.get(4).size = cbRemainInfo.size;
		mListInfo.get(5).size = importantInfo.size;
		mListInfo.get(6).size = lockInfo.size;
	}
	
	private void settingCategory(String defaultString) {
		if (mLogger != null) {
			mLogger.debug(TAG + "settingCategory()");
			Log.d("mLogger_" + TAG, "settingCategory()");
		}

		// Without a "|" there is at most one entry, and the method returns without creating
		// mActiveListInfo.
		if (defaultString == null || !defaultString.contains("|")) {
			return;
		}

		if(mActiveListInfo == null)
			mActiveListInfo = new ArrayList<GroupInfo>();

		String[] category = defaultString.split("\\|");
		Log.d(TAG, "settingCategory : " + defaultString);

		// 중복키 체크를 위한 MAP
		HashMap<String, Long> existKeysMap = new HashMap<>();
		// Each fixed category can be placed only once; a later entry with the same name is skipped
		// because its key is already removed.
		existKeysMap.put(getResources().getString(R.string.category_all), -1l);
		existKeysMap.put(getResources().getString(R.string.category_text), -1l);
		existKeysMap.put(getResources().getString(R.string.category_photo), -1l);
		existKeysMap.put(getResources().getString(R.string.category_checklist), -1l);
		existKeysMap.put(getResources().getString(R.string.category_check_remain_list), -1l);
		existKeysMap.put(getResources().getString(R.string.category_important), -1l);
		existKeysMap.put(getResources().getString(R.string.category_secret), -1l);

		for (int i = 0; i < category.length; i++) {

			// Each entry is "name,groupId,selected"; fewer than three fields or a non-numeric id
			// throws, which getGroupInfo catches.
			String[] name_groupId = category[i].split("\\,");
			boolean isSelect = false;

			GroupInfo info = new GroupInfo();
			info.group_name = name_groupId[0];
			info.groupId = Long.valueOf(name_groupId[1]);

			// Any selected value other than "0" counts as selected.
			isSelect = !name_groupId[2].equals("0") ? true : false;

			info.isSelect = isSelect;

			// 동기화를 위한 정보 저장
			long storedGroupId = info.groupId;
			String storedGroupName = info.group_name;

			// 기존 리스트에 동일 groupId가 존재하는지 찾기
			for (int j = 0; j < mListInfo.size(); j++) {

				String groupName = mListInfo.get(j).group_name;
				long groupId = mListInfo.get(j).groupId;
				// Both name and id must match, so a saved tag that was renamed or deleted finds no
				// entry and is dropped.
				if (storedGroupName.equals(groupName) && storedGroupId == groupId) {
					if (groupId == -1) {
						if (existKeysMap.containsKey(storedGroupName)) {
							existKeysMap.remove(storedGroupName);
							mListInfo.get(j).isSelect = info.isSelect;

							mActiveListInfo.add(mListInfo.get(j));
							// Index 0 is All, which is never counted. Example:
							// "All,-1,1|Text,-1,0|work,5,1" adds All, Text and tag 5 in that order
							// and raises mActiveCount to 1.
							if (j != 0 && info.isSelect)
								mActiveCount += 1;
						}
					}
					else {
						mListInfo.get(j).isSelect = info.isSelect;
						mActiveListInfo.add(mListInfo.get(j));

						if (j != 0 && info.isSelect)
							mActiveCount += 1;
					}
				}
			}
		}
	}

	private void getGroupInfo() {
		// Falls back to the default string when nothing has been saved yet.
		String defaultString = PreferenceManager.getStringValue(mContext, "KEY_GROUP_INFO", "");
		if (defaultString == null || defaultString.isEmpty())
			defaultString = Util.getDefaultInfo(mContext);

		// If parsing throws, the partly built list and count are discarded so nothing from the
		// failed attempt remains, and the default string is parsed instead.
		try {
			settingCategory(defaultString);
		} catch (Exception e) {
			mActiveListInfo = null;
			mActiveCount = 0;
			settingCategory(Util.getDefaultInfo(mContext));
		}

	}

	private void getTagInfo() {

		tagmr = new TagsManager(getApplicationContext());
		ArrayList<Tags> listTagInfo = tagmr.selectTag("tagName");

		taggingmr = new TaggingManager(getApplicationContext());

		for (int i = 0; i < listTagInfo.size(); i++) {
			String tagName = listTagInfo.get(i).getName();
			// The size shown for a tag is the number of taggings stored for its id.
			int count = taggingmr.selectTaggingCount(listTagInfo.get(i).getId());

			GroupInfo info = new GroupInfo();
			info.groupId = listTagInfo.get(i).getId();
			info.group_name = tagName;
			info.isSelect = false;
			info.size = count;
			// The tag's position equals its index in mListInfo, which listSelect relies on.
			info.position = mListInfo.size();
			mListInfo.add(info);
		}
	}

	private void setGroupInfo() {

		// All is always written first, with id -1 and selected 1, which is why onCreate can lift
		// the first entry out as the header.
		String defaultInfo = getResources().getString(R.string.category_all) + ",-1,1";

		// When the list was never built, nothing is written and the saved value stays as it was.
		if (mActiveListInfo == null)
			return;

		String _info = defaultInfo;

		int size = mActiveListInfo.size();
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				GroupInfo sInfo = mActiveListInfo.get(i);

				String select = sInfo.isSelect ? "1" : "0";

				// Example: active entries Text (selected) and tag 5 (not selected) give
				// "All,-1,1|Text,-1,1|work,5,0".
				String newGroupValues = "|" + sInfo.group_name + "," + sInfo.groupId + "," + select;
				_info += newGroupValues;

			}
		}
		if (mLogger != null) {
			mLogger.debug(TAG + "setGroupInfo()");
			Log.d("mLogger_" + TAG, "setGroupInfo()");
		}

		PreferenceManager.setStringValue(mContext, "KEY_GROUP_INFO", _info);
	}

	private void openBottomMenu() {
		mTxtTagTitle.setText(getResources().getString(R.string.group_tag_title_compoleted));
		mLayerDim.setVisibility(View.VISIBLE);
		mLayerBottomView.setVisibility(View.VISIBLE);
		int menuType = BottomMenuManager._getInstance(mContext).MENU_TYPE_TAG_LIST;

		if (mTagListInfo == null)
			mTagListInfo = new ArrayList<>();

		// 기존 태그목록에 선택된 태그 여부 보여주기 위한 작업
		if (mListInfo == null || mListInfo.size() == 0)
			;
		else {
			// Walks mListInfo from last to first, clearing isActive on every entry, and adds only
			// tags to mTagListInfo, so tags appear in reverse of their query order; a tag is
			// marked active when its id is in the sortable list.
			int groupSize = mListInfo.size() - 1;

			for (int i = groupSize; i >= 0; i--) {
				GroupInfo groupInfo = mListInfo.get(i);
				groupInfo.isActive = false;

				if (groupInfo.groupId != -1) {
					int tagSize = mActiveListInfo.size() - 1;

					for (int j = tagSize; j >= 0; j--) {
						GroupInfo tagInfo = mActiveListInfo.get(j);

						if (groupInfo.groupId == tagInfo.groupId) {
							groupInfo.isActive = true;
							continue;
						}
					}

					mTagListInfo.add(groupInfo);
				}
			}
		}

		RotateAnimation anim = new RotateAnimation(0.0f, 45.0f, Animation.RESTART, 0.5f, RotateAnimation.RESTART,
				0.5f);

		anim.setDuration(300);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);

		Integer[] size = Util.getScreenSize(this);
		int screenHeight = size[1];

		BottomMenuManager._getInstance(mContext).openBottomMenu(menuType,
				mTagListInfo, mLayerBottom, mLayerBottomView, screenHeight, new BottomMenuManager.MenuListener() {
					@Override
					public void onMenuSelect(int id) {

					}

					@Override
					public void onMenuClosing() {
						closeBottomMenuView();
					}

					@Override
					public void onClipboardClosing() {

					}

					@Override
					public void onClipboardSelect(String text) {

					}

					@Override
					public void onNextMemo() {

					}

					@Override
					public void onPreviousMemo() {

					}

					@Override
					public void onListSelect(GroupInfo info, boolean isAllItemInGroupSelect) {

						// 화면 상 검색 리스트가 없을 경우 리턴 시켜 클릭을 막습니다.
						if (mListInfo == null)
							return;

						// 전체 선택의 경우 아이템 선택 개수를 1개만 줄입니다.
						if (info.isActive == false && isAllItemInGroupSelect == true)
							mActiveCount--;

						// listSelect updates mActiveListInfo first, then the adapter is given the
						// new list and count so the sortable list redraws.
						listSelect(info);
						mSortAdapter.setInfo(mActiveListInfo, mActiveCount);
					}

					@Override
					public void onKeypadSelect(int key) {

					}

					@Override
					public void onKeypadDelete() {

					}

					@Override
					public void onKeypadMove() {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layer_bottom_title: {
				// 메뉴가 열려있지 않다면 열기, 열려있다면 닫기!
				if (mLayerBottomView.getChildCount() == 0) {
					// A bottom view without children means no menu is open.
					openBottomMenu();
				} else {
					closeBottomMenuView();
				}
				break;
			}
		}
	}

	private void listSelect(GroupInfo groupInfo) {

		// position indexes mListInfo directly, since getCategoryInfo and getTagInfo set it to each
		// entry's index there.
		int position = groupInfo.position;
		boolean isSelect = groupInfo.isSelect;
		boolean isActive = groupInfo.isActive;

		mListInfo.get(position).isSelect = isSelect;

		int size = mActiveListInfo.size();
		for (int i = 0; i < size; i++) {
			GroupInfo tagInfo = mActiveListInfo.get(i);
			// An entry already in the sortable list is removed when it is no longer active,
			// otherwise its flags are updated; returning here keeps it from being added twice.
			if (tagInfo.equals(groupInfo)) {
				if (tagInfo.isActive == false) {
					mActiveListInfo.remove(i);
				} else {
					mActiveListInfo.get(i).isSelect = isSelect;
					mActiveListInfo.get(i).isActive = isActive;
				}
				return;
			}
		}

		// An active entry not yet in the list is appended at the end, after all existing rows.
		if (isActive)
			mActiveListInfo.add(groupInfo);
	}

	@Override
	public void onClickItemListener(int position, boolean isSelectedItem) {

		if (mListInfo == null)
			return;

		// The adapter reports each toggle, so the count moves by exactly one per click.
		if (isSelectedItem) {
			mActiveCount += 1;
		}
		else {
			mActiveCount -= 1;
		}
	}
}
