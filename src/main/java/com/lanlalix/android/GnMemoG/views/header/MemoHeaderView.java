/*
 * Builds the screen header bar as a RelativeLayout holding one inflated layout with up to six
 * image buttons, a title, a category strip and a search field, and reshapes it for each Mode
 * passed to setHeader. Button clicks go through onClick to IMemoHeaderListener callbacks, except
 * in some modes where the second or third button toggles the list form or opens a popup menu
 * itself. Popup menus and the category list share one PopupWindow in mPopupWindow; the
 * PopupWindowAdapter reports row taps back through onItemSelect, which turns the row position into
 * an enum constant or a GroupInfo. Category data comes from a preference string parsed into two
 * lists that must stay index-aligned, because one popup position indexes both. Two text watchers
 * forward search or tag input to onEditChange, and mMode is null until setHeader runs, so
 * mode-dependent clicks take their default paths before that.
 */
package com.lanlalix.android.GnMemoG.views.header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.SetActivity;
import com.lanlalix.android.GnMemoG.TagActivity;
import com.lanlalix.android.GnMemoG.adapter.PopupWindowAdapter;
import com.lanlalix.android.GnMemoG.def.MemoMode.Mode;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.ByteLengthFilter;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 메모 부분의 헤더 관련 클래스입니다. <br/>
 * 
 */
public class MemoHeaderView  extends RelativeLayout implements View.OnClickListener, PopupWindowAdapter.IItemSelectListener{
	/**
	 * Used by settingCategory next to DebugLog to record the raw group string being parsed.
	 */
	public static final Logger logger = LoggerFactory.getLogger(MemoHeaderView.class);
	
	private static final String TAG = MemoHeaderView.class.getSimpleName();
	
	private Context mContext = null;
	private IMemoHeaderListener mHeaderListener = null;
	private LayoutInflater mInflater = null;
	private View mView = null;
	/**
	 * List layout flag toggled between 0 and 1 by the second button in LIST_NORMAL mode; 0 selects
	 * the list icon and any other value the grid icon.
	 */
	private int mListform = 0;
	/**
	 * Set only through setLocked; in VIEW mode the third button opens the normal view menu when
	 * this is 0 and the cancel variant otherwise, and it is passed to setSecretMode, which changes
	 * the first button icon only for 1.
	 */
	private int mLocked;
	/**
	 * Holds at most one popup; setPopupWindow dismisses any previous one before replacing it, and
	 * it is set to null on dismissal, so callers check it for null before use.
	 */
	private PopupWindow mPopupWindow = null;
	/**
	 * Mode from the last setHeader call; onClick, changeIcon and selectIcon branch on it.
	 */
	private Mode mMode = null;

	/**
	 * Display labels for the category popup, index-aligned with mCategoryGroups; groups whose id
	 * is not -1 get a leading '#'.
	 */
	private ArrayList<String> mCategoryList = new ArrayList<String>();
	/**
	 * Created on first parse in settingCategory and cleared at the start of each parse.
	 */
	private ArrayList<GroupInfo> mCategoryGroups = null;

	/**
	 * Callbacks through which header actions reach the host screen.
	 */
	public interface IMemoHeaderListener {
		public void onClickMemoHeader(Func func);
		public void onEditChange(String str, String type);
		public void onChangeListForm(int listform);
		public void onCategoryList();
		public void onCategorySelect(GroupInfo info);
		public void onHeaderPopupWindowOpen();
		public void onHeaderPopupWindowClose();
		public void onMenuSelect(MENU selectMenu);
		public void onMenuCancelSelect(MENU_CANCEL selectMenu);
		public void onMenuViewSelect(MENU_VIEW_NORMAL selectMenu);
		public void onBookHZSelect(BOOKHZ_MENU selectMenu);
		public void onEditActionDone();
	}

	/**
	 * 헤더의 행동
	 */
	public enum Func {
		/** 첫번째 버튼 */
		FIRST_BTN,
		/** 두번재 버튼 */
		SECOND_BTN,
		/** 세번재 버튼 */
		THIRD_BTN,
		/** 네번째 버튼 */
		FOURTH_BTN,
		/** 다섯번째 버튼 */
		FIFTH_BTN,
		/** 여섯번째 버튼 */
		SIXTH_BTN,
		/** 카테고리 레이어 */
		CATEGORY_LAYER, 
		/** 편집 */
		EDIT, 
		/** 뒤로 */
		BACK, 
		/** 저장 */
		SAVE, 
		/** 사진 찍기 */
		PHOTO, 
		/** 체크박스 */
		CHECKBOX, 
		/** 목록표시 */
		LISTMARK,
		/** 배경색 선택 */
		BACKGROUND_COLOR,
		/** 카테고리 설정 버튼 */
		CATEGORY_SETTING_BTN, 
		/** 전체 지우기 버튼 */
		ALL_ERASE_BTN 
	}
	
	/**
	 * 헤더 카테고리
	 * 
	 */
	public enum Category {
		/** 전체 */
		ALL, 
		/** 텍스트 */
		TEXT, 
		/** 사진 */
		PHOTO, 
		/** 체크리스트 */
		CHECKLIST, 
		/** 중요해요! */
		IMPORTANT, 
		/** 비밀로해요 */
		SECRET;

		public static Category valueOf(int value) {
			return null;
		}
	}
	
	/**
	 * 제스쳐 메뉴 기능
	 */
	public enum MENU { 
		/** 정렬 */
		SORT, 
		/** 태그 관리 */
		ADMIN_TAG, 
		/** 메모 편집 */
		EDIT_MEMO,
		/** 설정하기 */
		SETTING;

		public static MENU valueOf(int value) {
			return null;
		}
	}
	
	/**
	 * 제스쳐 메뉴 기능(일반 취소 버튼이 나오는 경우)
	 */
	public enum MENU_CANCEL { 
		/** 정렬 */
		SORT, 
		/** 태그 관리 */
		ADMIN_TAG, 
		/** 메모 편집 */
		EDIT_MEMO,
		/** 설정하기 */
		SETTING;

		public static MENU_CANCEL valueOf(int value) {
			return null;
		}
	}
	
	/**
	 * 제스쳐 메뉴 기능(일반적인 메모보기 경우)
	 */
	public enum MENU_VIEW_NORMAL { 
		/** 메모 공유 */
		SHARE, 
		/** 메모 비밀 설정 */
		SECRET, 
		/** 메모 지우기 */
		DELETE;

		public static MENU_VIEW_NORMAL valueOf(int value) {
			return null;
		}
	}
	
	/**
	 * 제스쳐 메뉴 기능(전문보기의 경우)
	 */
	public enum BOOKHZ_MENU { 
		/** 더 찾아보기 */
		STOP_MORE, 
		/** 설정하기 */
		SETTING;

		public static BOOKHZ_MENU valueOf(int value) {
			return null;
		}
	}
	
	
	/**
	 * 헤더 뷰를 생성합니다. <br/>
	 * 
	 * @param context
	 *             AppContext
	 * @param headerListener
	 *             콜백 리스너
	 */
	public MemoHeaderView(Context context, IMemoHeaderListener headerListener)
	{
		// The layout is inflated and attached after the superclass constructor so this view can
		// host it as a child.
		super(context);

		mContext = context;
		mHeaderListener = headerListener;

		// The inflater is kept for setPopupWindow, which inflates the popup layout with it.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and attached below with addView, so the layout root's own
		// layout_ attributes are not applied at inflate time.
		mView = mInflater.inflate(R.layout.include_memo_header, null);

		
		// Child views are looked up once here and every other method uses these fields, so the
		// layout must contain each of these ids.
		mSearchLayer = (RelativeLayout) mView.findViewById(R.id.search_layer);
		mSearchView = (EditText) mView.findViewById(R.id.search_edit);
		mSearchResetBtn = (ImageView) mView.findViewById(R.id.search_reset);
		
		mFirstBtn = (ImageView) mView.findViewById(R.id.first_btn);
		mMainLayer = (RelativeLayout) mView.findViewById(R.id.main_layer);
		mCategoryLayer = (RelativeLayout) mView.findViewById(R.id.category_layer);
		mCategoryInfoView = (TextView) mView.findViewById(R.id.category_view);
		mCategoryMoreView = (ImageView) mView.findViewById(R.id.category_more_view);
		mCategorySetView = (ImageView) mView.findViewById(R.id.category_set_view);
		mSearchLineView = (ImageView) mView.findViewById(R.id.search_line);
		mTitleView = (TextView) mView.findViewById(R.id.title_view);
		mSecondBtn = (ImageView) mView.findViewById(R.id.second_btn);
		mFourthBtn = (ImageView) mView.findViewById(R.id.fourth_btn);
		mThirdBtn = (ImageView) mView.findViewById(R.id.third_btn);
		mFifthBtn = (ImageView) mView.findViewById(R.id.fifth_btn);
		mSixthBtn = (ImageView) mView.findViewById(R.id.sixth_btn);
		
		mCategoryInfoView.setTag("category");
		mThirdBtn.setTag("menu");
		
		// All six buttons and the reset icon share onClick, which dispatches on the view id.
		mFirstBtn.setOnClickListener(this);
		mSecondBtn.setOnClickListener(this);
		mThirdBtn.setOnClickListener(this);
		mFourthBtn.setOnClickListener(this);
		mFifthBtn.setOnClickListener(this);
		mSixthBtn.setOnClickListener(this);
		mSearchResetBtn.setOnClickListener(this);
		// The reset icon starts hidden; the text watchers show it once the field holds at least
		// one character.
		mSearchResetBtn.setVisibility(View.GONE);
		
		// The inflated tree becomes this layout's only child.
		addView(mView);
	}

	/**
	 * 카테고리 리스트를 불러옵니다.
	 */
	private void getCategoryList() {
		// An empty or missing stored value falls back to the default string from
		// Util.getDefaultInfo.
		String groupInfoString = PreferenceManager.getStringValue(mContext, "KEY_GROUP_INFO", "");

		if(groupInfoString == null || groupInfoString.equals(""))
			groupInfoString = Util.getDefaultInfo(mContext);

		// Needed because settingCategory appends to mCategoryList without clearing it, while it
		// clears mCategoryGroups itself; without this, labels would pile up across calls and stop
		// lining up with the groups.
		mCategoryList.clear();

		DebugLog.d("!!", "setCategoryList stop 0 : " + groupInfoString);
		// A malformed stored record, such as one with fewer than three fields or a non-numeric id,
		// throws inside settingCategory; the catch empties both lists and reparses the default
		// string, and an exception from that second parse is not caught here.
		try {
			settingCategory(groupInfoString);
		} catch (Exception e) {
			groupInfoString = Util.getDefaultInfo(mContext);
			mCategoryList.clear();
			if (mCategoryGroups != null)
				mCategoryGroups.clear();
			settingCategory(groupInfoString);
		}

	}

	/**
	 * 북HZ 메뉴 표시
	 */
	private void setBookHZMenu() {
		// Opens the BOOKHZ_MENU popup 171 x 253 dp in size with 8 dp and 48 dp offsets; its rows
		// map back to BOOKHZ_MENU constants in onItemSelect.
		setPopupWindow("BOOKHZ_MENU", getResources()
				.getStringArray(R.array.bookhz_menu_array), 8, 48, Util.dpToPx(171, mContext), Util.dpToPx(253, mContext), null);
		// The host is told a popup opened only after setPopupWindow has shown it.
		if (mHeaderListener != null) {
			mHeaderListener.onHeaderPopupWindowOpen();
		}

	}

	/**
	 * 메뉴 취소 목록
	 */
	private void setMenuCancelList() {
		// Same geometry as the other menus; rows map to MENU_CANCEL constants.
		setPopupWindow("MENU_CANCEL", getResources()
				.getStringArray(R.array.menu_cancel_array), 8, 48, Util.dpToPx(171, mContext), Util.dpToPx(253, mContext), null);
		if (mHeaderListener != null) {
			mHeaderListener.onHeaderPopupWindowOpen();
		}

	}

	/**
	 * 메뉴 목록
	 */
	private void setMenuList() {
		// Rows map to MENU constants in onItemSelect, so menu_array must list them in enum order.
		setPopupWindow("MENU", getResources()
				.getStringArray(R.array.menu_array), 8, 48, Util.dpToPx(171, mContext), Util.dpToPx(253, mContext), null);
		if (mHeaderListener != null) {
			mHeaderListener.onHeaderPopupWindowOpen();
		}

	}

	/**
	 * 해당 UI로 팝업창 설정합니다. <br/>
	 * 
	 * 
	 * @param type
	 *             해당 팝업창 타입
	 * @param items
	 *             표시할 아이템들
	 * @param def
	 *             가로 여백(dp)
	 * @param top
	 *             세로 여백(dp)
	 * @param width
	 *             팝업창 너비
	 * @param height
	 *             팝업창 높이
	 * @param info
	 *             현재 선택된 그룹 정보
	 */
	private void setPopupWindow(String type, String[] items, int def, int top,
			int width, int height, GroupInfo info) {
		// Replacing an open popup dismisses it here without calling onHeaderPopupWindowClose.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		
		// Each call inflates a fresh popup view; nothing from an earlier popup is reused.
		View popupView = mInflater.inflate(R.layout.popupwindow, null, false);
		mPopupWindow = new PopupWindow(popupView, width, height);
		// Setting a background drawable together with setOutsideTouchable(true) lets a touch
		// outside the PopupWindow dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		ListView listView = (ListView) popupView.findViewById(R.id.popup_list);

		// The adapter gets this view as its IItemSelectListener, so row taps come back through
		// onItemSelect carrying the same type string.
		PopupWindowAdapter adapter = new PopupWindowAdapter(this, mContext,
				type, items, info);
		listView.setAdapter(adapter);

		// This view closes the popup directly; that path does not call onHeaderPopupWindowClose,
		// unlike dismissPopupWindow.
		ImageView temp = (ImageView) popupView.findViewById(R.id.imgview_temp);
		temp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		});
		
		ImageButton setingBtn = (ImageButton) popupView.findViewById(R.id.btn_setting);
		// Only the CATEGORY popup shows the settings button, which onClick maps from
		// R.id.btn_setting to CATEGORY_SETTING_BTN; other types hide it and drop its listener.
		if(type.equals("CATEGORY"))
		{
			setingBtn.setVisibility(View.VISIBLE);
			setingBtn.setOnClickListener(this);
		}
		else
		{
			setingBtn.setVisibility(View.GONE);
			setingBtn.setOnClickListener(null);
		}

		// From here width and height are reused as the drop-down offsets in pixels; the window
		// size was already fixed when the PopupWindow was built.
		height = Util.dpToPx(top, mContext);
		width = Util.dpToPx(def, mContext);

		// For the four menu types the list is aligned right and the x offset becomes screen width
		// minus the list's current width minus def; for example a 1080 px screen, a list width of
		// 300 and def 8 give 772.
		if (type.equals("MENU")
				|| type.equals("MENU_CANCEL")
				|| type.equals("MENU_VIEW_NORMAL")
				|| type.equals("BOOKHZ_MENU")){
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView
					.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			listView.setLayoutParams(lp);
			
			// The context is cast to Activity to read display metrics, so menu popups need the
			// header to be built with an Activity context.
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			width = metrics.widthPixels - (listView.getWidth() + def);
		}

		// The popup is placed below mView, moved right by width and up by height; for def 8 and
		// top 48 that is dpToPx(8) right and dpToPx(48) up.
		mPopupWindow.showAsDropDown(mView, width, -height);
	}

	/**
	 * 메뉴 취소 목록(전문보기)
	 */
	private void setViewMenuCancelList() {
		// Both view menus use the MENU_VIEW_NORMAL type, so their rows map to MENU_VIEW_NORMAL
		// constants and only the string array differs.
		setPopupWindow("MENU_VIEW_NORMAL", getResources().getStringArray(R.array.view_menu_cancel_array),
				8, 48, Util.dpToPx(171, mContext), Util.dpToPx(253, mContext), null);
		if (mHeaderListener != null) {
			mHeaderListener.onHeaderPopupWindowOpen();
		}
	}

	/**
	 * 메뉴 목록(전문보기)
	 */
	private void setViewMenuList() {

		setPopupWindow("MENU_VIEW_NORMAL", getResources().getStringArray(R.array.view_menu_array),
				8, 48, Util.dpToPx(171, mContext), Util.dpToPx(253, mContext), null);
		if (mHeaderListener != null) {
			mHeaderListener.onHeaderPopupWindowOpen();
		}

	}

	/**
	 * 카테고리를 설정합니다. <br/>
	 * 
	 * @param groupInfo
	 *             그룹 정보
	 */
	private void settingCategory(String groupInfo)
	{
		logger.debug(TAG + "settingCategory : " + groupInfo);
		DebugLog.d("LOG_" + TAG, "settingCategory : " + groupInfo);
		// A string without any '|' is skipped entirely; mCategoryGroups then keeps the entries
		// from the previous parse.
		if (groupInfo != null && groupInfo.contains("|"))
		{
			// Records are separated by '|' and each holds a comma-separated name, numeric id and
			// select flag, for example "Work,12,1".
			String[] group = groupInfo.split("\\|");
			
			// Counts selected records only, so each kept record gets its index among the selected
			// ones.
			int position = 0;
			if (mCategoryGroups == null)
				mCategoryGroups = new ArrayList<GroupInfo>();
			mCategoryGroups.clear();
			// Keys are the built-in category names from resources; a built-in record is kept only
			// while its name is still a key, and the -1 values are never read.
			HashMap<String, Long> map = new HashMap<>();
			map.put(getResources().getString(R.string.category_all), (long) -1);
			map.put(getResources().getString(R.string.category_text), (long) -1);
			map.put(getResources().getString(R.string.category_photo), (long) -1);
			map.put(getResources().getString(R.string.category_checklist), (long) -1);
			map.put(getResources().getString(R.string.category_check_remain_list), (long) -1);
			map.put(getResources().getString(R.string.category_important), (long) -1);
			map.put(getResources().getString(R.string.category_secret), (long) -1);

			for (int i = 0; i < group.length; i++) {
				// info must have at least three fields and info[1] must parse as a long, otherwise
				// the exception reaches the fallback in getCategoryList.
				String[] info = group[i].split("\\,");
				GroupInfo groupInfo2 = new GroupInfo();
				groupInfo2.group_name = info[0];
				groupInfo2.groupId = Long.valueOf(info[1]);
				// Any flag other than the exact string "0" counts as selected.
				groupInfo2.isSelect = !info[2].equals("0");
				
				// A position is given before the built-in duplicate check, so a dropped record
				// still uses one; records A(-1,1), A(-1,1), B(5,1) get positions 0, 1 and 2, and
				// only A at 0 and B at 2 are kept.
				if (groupInfo2.isSelect) {
					groupInfo2.position = position;
					position++;
				}
				// Unselected records are left out of both lists.
				if(!groupInfo2.isSelect) continue;
				long group_id = groupInfo2.groupId;
				String group_name = groupInfo2.group_name;
				// Id -1 marks a built-in category, kept only if its name is a built-in string not
				// used yet, so unknown names and repeats are dropped; any other id is a user group
				// and is kept as it comes.
				if(group_id == -1) {
					DebugLog.d(TAG, "settingCategory_MemoHeaderView : group_id = -1");
					if(map.containsKey(group_name)) {
						map.remove(group_name);
						DebugLog.d(TAG, "settingCategory_MemoHeaderView : removeMap - " + group_name);
						// group_id is -1 on this path, so the label gets no '#'.
						mCategoryList.add((group_id != -1 ? "#" : "") + groupInfo2.group_name); 
						mCategoryGroups.add(groupInfo2);
					}		
				} else {
					// The id is not -1 on this path, so the label gets a '#' prefix; group "Work"
					// shows as "#Work".
					mCategoryList.add((group_id != -1 ? "#" : "") + groupInfo2.group_name); 
					mCategoryGroups.add(groupInfo2);
				}
			}
		}
	}

	/**
	 * 버튼 아이콘을 변경합니다. <br/>
	 * 
	 * @param id
	 *             버튼 아이디
	 * @param resid
	 *             이미지 아이디
	 */
	public void changeIcon(int id, int resid)
	{
		// Ids other than the first five buttons are ignored; the fifth button's icon changes only
		// in DRAW mode, and the sixth button cannot be reached here.
		if (id == R.id.first_btn)
			mFirstBtn.setBackgroundResource(resid);
		else if (id == R.id.second_btn)
			mSecondBtn.setBackgroundResource(resid);
		else if (id == R.id.third_btn)
			mThirdBtn.setBackgroundResource(resid);
		else if (id == R.id.fourth_btn)
			mFourthBtn.setBackgroundResource(resid);
		else if (id == R.id.fifth_btn)
		{
			if (mMode == Mode.DRAW) {
				mFifthBtn.setBackgroundResource(resid);
			}
		}
	}

	/**
	 * 해당 팝업창을 없앱니다.
	 */
	public void dismissPopupWindow()
	{
		// Expects mPopupWindow to be set; the close callback below is sent whether or not a popup
		// was showing.
		if(mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		if (mHeaderListener != null)
			mHeaderListener.onHeaderPopupWindowClose();
	}

	/**
	 * 팝업창을 리턴합니다. <br/>
	 * 
	 * @return {@link PopupWindow} 현재 뷰 중에 표시되는 팝업창
	 */
	public PopupWindow getPopupWindow()
	{
		return mPopupWindow;
	}

	/**
	 * 검색창의 실제 키워드를 얻습니다. <br/>
	 * 
	 * @return {@link String} 키워드
	 */
	public String getSearchTitle()
	{
		// Returns the live field text, including any leading '#'.
		return mSearchView.getText().toString();
	}

	/**
	 * 검색창에 적힌 글자의 길이 얻습니다. <br/>
	 * 
	 * @return 글자 길이
	 */
	public int getSearchTitleLength()
	{
		return mSearchView.getText().toString().length();
	}

	/**
	 * 세번째 버튼을 얻습니다. <br/>
	 * 
	 * @return {@link ImageView} ImageView
	 */
	public ImageView getDeletingBtn()
	{
		// Gives callers the third button, which in LIST_EDIT mode flips its selected state on each
		// click.
		return mThirdBtn;
	}

	/**
	 * 검색창을 얻습니다. <br/>
	 * 
	 * @return {@link EditText} EditText
	 */
	public EditText getSearchView() {
		return mSearchView;
	}

	/**
	 * 해당 버튼을 감춥니다. <br/>
	 * 
	 * @param fn
	 *             제거할 버튼
	 */
	public void hideButton(Func fn)
	{
		// Handles only the first five buttons; SIXTH_BTN and the non-button Func values do
		// nothing.
		if(fn == Func.FIRST_BTN)
			mFirstBtn.setVisibility(View.GONE);
		else if(fn  == Func.SECOND_BTN)
			mSecondBtn.setVisibility(View.GONE);
		else if(fn  == Func.THIRD_BTN)
			mThirdBtn.setVisibility(View.GONE);
		else if(fn  == Func.FOURTH_BTN)
			mFourthBtn.setVisibility(View.GONE);
		else if(fn  == Func.FIFTH_BTN)
			mFifthBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		DebugLog.d(TAG, "onClick : " + mMode + ", " + v.getId() + ", " + mHeaderListener);
		// Without a listener no click does anything, including the reset icon clearing the search
		// field.
		if(mHeaderListener != null)
		{
			switch (v.getId())
			{
				// btn_setting lives in the CATEGORY popup layout and is wired to this listener in
				// setPopupWindow.
				case R.id.btn_setting :
					if(mHeaderListener != null)
						mHeaderListener.onClickMemoHeader(Func.CATEGORY_SETTING_BTN);
					break;
				case R.id.first_btn:
					if(mHeaderListener != null)
						mHeaderListener.onClickMemoHeader(Func.FIRST_BTN);
					break;
				case R.id.second_btn:

					// In LIST_NORMAL the second button flips mListform locally, updates its icon
					// and reports the new value; 0 becomes 1 and onChangeListForm(1) is sent, with
					// no onClickMemoHeader call.
					if(mMode == Mode.LIST_NORMAL){

						if (mListform == 0) {
							mListform = 1;
						} else {
							mListform = 0;
						}

						setListform(mListform);

						if(mHeaderListener != null)
							mHeaderListener.onChangeListForm(mListform);

					}else{
						if(mHeaderListener != null)
							mHeaderListener.onClickMemoHeader(Func.SECOND_BTN);
					}
					break;
				case R.id.third_btn:

					// In LIST_NORMAL the third button opens a menu popup, the cancel variant when
					// Configuration.GDSTATUS equals GDSTATUS_BACKUP.
					if(mMode == Mode.LIST_NORMAL){

						if(Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP){
							setMenuCancelList();
						} else {
							setMenuList();
						}
						
					}else if(mMode == Mode.VIEW){
						
						// In VIEW mode the first button icon is refreshed from mLocked before the
						// popup opens; 0 gives the normal view menu and any other value the cancel
						// variant.
						if(mLocked == 0){
							setSecretMode(mLocked);
							setViewMenuList();
						} else {
							setSecretMode(mLocked);
							setViewMenuCancelList();
						}
						
					}else if(mMode == Mode.LIST_EDIT){

						// In LIST_EDIT the third button works as a toggle, flipping its own
						// selected state before the host is told.
						if (v.isSelected()) {
							v.setSelected(false);
						} else {
							v.setSelected(true);
						}

						if(mHeaderListener != null)
							mHeaderListener.onClickMemoHeader(Func.THIRD_BTN);
					}else if(mMode == Mode.BOOKHZ_VIEW){
						// In BOOKHZ_VIEW the popup opens here and the host hears only its open and
						// the row picked.
						setBookHZMenu();
					}else{
						if(mHeaderListener != null)
							mHeaderListener.onClickMemoHeader(Func.THIRD_BTN);
					}
					break;
				case R.id.fourth_btn:
					if(mHeaderListener != null)
						mHeaderListener.onClickMemoHeader(Func.FOURTH_BTN);
					break;
				case R.id.fifth_btn:
					if(mHeaderListener != null)
						mHeaderListener.onClickMemoHeader(Func.FIFTH_BTN);
					break;
				case R.id.sixth_btn:
					if(mHeaderListener != null)
						mHeaderListener.onClickMemoHeader(Func.SIXTH_BTN);
					break;
				// This strip gets a click listener only from setHeader in LIST_NORMAL and from
				// setHeadCategory(true).
				case R.id.category_layer:
					if(mHeaderListener != null)
						mHeaderListener.onCategoryList();
					break;
				case R.id.category_set_view:
					if(mHeaderListener != null)
						mHeaderListener.onClickMemoHeader(Func.CATEGORY_SETTING_BTN);
					break;
				case R.id.search_reset:
					// Clearing the field fires any attached text watcher with empty text, which
					// hides the reset icon again.
					mSearchView.setText("");
					break;
			}
		}
	}

	@Override
	public void onItemSelect(String type, int position) {
		
		if(mHeaderListener != null ) {
			// The popup is closed and the host told of the close before the selection callback
			// runs.
			dismissPopupWindow();
			DebugLog.d("!!", "onItemSelect : " + type + " : " + position);
			if(type.equals("CATEGORY")){
				// A position past the end of the group list falls back to the last group.
				if(mCategoryGroups.size() > position) {
					mHeaderListener.onCategorySelect(mCategoryGroups.get(position));
				} else {
					// 로직이 꼬인 경우에는 가장 뒤에 있는 값으로 설정을 해줍니다.
					mHeaderListener.onCategorySelect(mCategoryGroups.get(mCategoryGroups.size() - 1));
				}
				DebugLog.d("!!!!", "onItemSelect : " + position);

			}else if(type.equals("MENU")){
				// The row position indexes the enum's declaration order, so constants must stay in
				// the order of the popup's string array rows; an array longer than the enum would
				// throw ArrayIndexOutOfBoundsException.
				mHeaderListener.onMenuSelect(MENU.values()[position]);
			}else if(type.equals("MENU_CANCEL")){
				mHeaderListener.onMenuCancelSelect(MENU_CANCEL.values()[position]);
			}else if(type.equals("MENU_VIEW_NORMAL")){
				mHeaderListener.onMenuViewSelect(MENU_VIEW_NORMAL.values()[position]);
			}else if(type.equals("BOOKHZ_MENU")){
				mHeaderListener.onBookHZSelect(BOOKHZ_MENU.values()[position]);
			}
		}

	}

	/**
	 * 타이틀을 설정합니다.
	 */
	public void refreshTitle(String str) {

		// Writes to the title when it is visible and otherwise to the category label; setHeader
		// hides the title in LIST_NORMAL and VIEW, so there the text lands in the category label.
		if(mTitleView.getVisibility() == View.VISIBLE){
			mTitleView.setText(str);
		}else{
			mCategoryInfoView.setText(str);
		}

	}

	/**
	 * 제목을 검색창에 검색합니다. <br/>
	 * 
	 * @param title
	 *             키워드 제목
	 * @param modify
	 *             변경 가능 유무
	 */
	public void searchTitle(String title, boolean modify)
	{
		// With modify false the tag is set to "TAG" first, so the search watcher treats this text
		// as a tag search and drops its first character; "#trip" is sent as onEditChange("trip",
		// "TAG") and the cursor moves to the end.
		if(modify)
			mSearchView.setText(title);
		else
		{
			mSearchView.setTag("TAG");
			mSearchView.setText(title);
			mSearchView.setSelection(title.length());
		}
	}

	/**
	 * 버튼을 선택합니다. <br/>
	 * 
	 * @param id
	 *             버튼 아이디
	 * @param selected
	 *             선택 여부
	 */
	public void selectIcon(int id, boolean selected)
	{
		// Same rules as changeIcon: only the first five buttons, and the fifth only in DRAW mode.
		if(id == R.id.first_btn)
			mFirstBtn.setSelected(selected);
		else if(id == R.id.second_btn)
			mSecondBtn.setSelected(selected);
		else if(id == R.id.third_btn)
			mThirdBtn.setSelected(selected);
		else if(id == R.id.fourth_btn)
			mFourthBtn.setSelected(selected);
		else if(id == R.id.fifth_btn)
		{
			if (mMode == Mode.DRAW) {
				mFifthBtn.setSelected(selected);
			}
		}
	}

	/**
	 * 타이틀 깜박임 관련
	 */
	public void setBlinkTitle() {

		// Clears the title text and does nothing when it is already empty.
		if(mTitleView.getText().toString().length()!=0)
			mTitleView.setText("");
	}

	public void setCategoryList(GroupInfo info, int listviewHeight){

		// Reparses the stored groups on each call, so the popup follows the current preference
		// value.
		getCategoryList();
		DebugLog.d("!!!!", "setCategoryList");
		// The popup opens only with two or more groups; otherwise the strip switches to its
		// settings icon and any open popup closes without a close callback.
		if(mCategoryGroups!=null && mCategoryGroups.size() > 1){
			setHeadCategory(true);
			String[] items = mCategoryList.toArray(new String[mCategoryList.size()]);
			// The popup height is the given height minus 61 dp and 50 px; with listviewHeight 1500
			// and 61 dp = 183 px at 3x density it becomes 1267.
			listviewHeight = listviewHeight-(Util.dpToPx(61, mContext)+50);
			// The CATEGORY popup is 194 dp wide, moved 10 dp right and 50 dp up, and the adapter
			// gets info as the current selection.
			setPopupWindow("CATEGORY", items, 10, 50, Util.dpToPx(194, mContext), listviewHeight, info);
			if (mHeaderListener != null) {
				mHeaderListener.onHeaderPopupWindowOpen();
			}
		}else{
			setHeadCategory(false);
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		}

	}

	/**
	 * 해당 모드에 따른 헤더의 UI형태
	 * 
	 * @param mode
	 *             해당 모드
	 * @param activity
	 *             현재 Activity
	 */
	@SuppressLint("NewApi")
	public void setHeader(Mode mode, Activity activity) {

		// After storing the mode the header is reset to one base state: title hidden, buttons one
		// to three shown, four to six hidden, category and search layers hidden, third button
		// unselected; each branch adjusts from there and an unlisted mode keeps the base.
		mMode = mode;
		DebugLog.d(TAG, "setUI : " + mMode + " : " + activity);
		mTitleView.setVisibility(View.GONE);
		// The title color is reset on every call, so a color set elsewhere does not carry into the
		// next mode.
		mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_000000));

		mFirstBtn.setVisibility(View.VISIBLE);
		mSecondBtn.setVisibility(View.VISIBLE);
		mThirdBtn.setVisibility(View.VISIBLE);
		mFourthBtn.setVisibility(View.GONE);
		mFifthBtn.setVisibility(View.GONE);
		mSixthBtn.setVisibility(View.GONE);
		mCategoryLayer.setVisibility(View.GONE);
		mSearchLayer.setVisibility(View.GONE);
		
		mThirdBtn.setSelected(false);
		
		if(mode == Mode.LIST_NORMAL){
			
			mFirstBtn.setVisibility(View.GONE);
			mFourthBtn.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.VISIBLE);
			
			mFourthBtn.setBackgroundResource(R.drawable.search_btn_selector);
			
			// Picks the second button icon from mListform, matching setListform.
			if(mListform==0) {
				mSecondBtn.setBackgroundResource(R.drawable.icon_list_selector);
			}
			else {
				mSecondBtn.setBackgroundResource(R.drawable.icon_grid_selector);
			}
			
			mThirdBtn.setBackgroundResource(R.drawable.plus_btn_selector);
			
			// Makes the whole strip open the category list through onClick.
			mCategoryLayer.setOnClickListener(this);
			mCategoryLayer.setBackgroundResource(R.drawable.category_selector);
			
			
		}else if(mode == Mode.LIST_EDIT){

			DebugLog.d(TAG, "MemoMode.Mode.LIST_EDIT");

			mTitleView.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			mSecondBtn.setVisibility(View.GONE);
			mThirdBtn.setSelected(false);
			
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
			mSecondBtn.setBackgroundResource(R.drawable.delete_list_selector);
			mThirdBtn.setBackgroundResource(R.drawable.delete_check_selector);
			mFourthBtn.setBackgroundResource(R.drawable.share_btn_selector);
			mFifthBtn.setBackgroundResource(R.drawable.copy_btn_selector);
			
		}else if(mode == Mode.WRITE){
			
			mCategoryLayer.setVisibility(View.GONE);
			mTitleView.setVisibility(View.VISIBLE);
			mFourthBtn.setVisibility(View.VISIBLE);
			mThirdBtn.setVisibility(View.GONE);
			mFifthBtn.setVisibility(View.VISIBLE);
			
			mFirstBtn.setBackgroundResource(R.drawable.close4_btn_selector);
			mSecondBtn.setBackgroundResource(R.drawable.text_btn_selector);
			mFourthBtn.setBackgroundResource(R.drawable.camera_btn_selector);
			mFifthBtn.setBackgroundResource(R.drawable.selector_btn_draw);

			// WRITE is the only branch that sets the main layer visible.
			mMainLayer.setVisibility(View.VISIBLE);
			mMainLayer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.memo_color_ffffff));
			
		}else if(mode == Mode.VIEW){
			
			mTitleView.setVisibility(View.GONE);
			mCategoryLayer.setVisibility(View.GONE);
			mFourthBtn.setVisibility(View.VISIBLE);
			mFifthBtn.setVisibility(View.VISIBLE);
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
			mFifthBtn.setBackgroundResource(R.drawable.important_header_btn_selector);
			mFourthBtn.setBackgroundResource(R.drawable.tag_btn_selector);
			mSecondBtn.setBackgroundResource(R.drawable.selector_btn_memoinfo);
			mThirdBtn.setBackgroundResource(R.drawable.plus_btn_selector);
			
			mMainLayer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.memo_color_ffffff));
			
		}else if(mode == Mode.MODIFY){
			
			mTitleView.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			mFourthBtn.setVisibility(View.VISIBLE);
			mFifthBtn.setVisibility(View.VISIBLE);
			mThirdBtn.setVisibility(View.GONE);
			mFirstBtn.setBackgroundResource(R.drawable.close4_btn_selector);
			mSecondBtn.setBackgroundResource(R.drawable.plus_btn_selector);
			mFourthBtn.setBackgroundResource(R.drawable.camera_btn_selector);
			mFifthBtn.setBackgroundResource(R.drawable.selector_btn_draw);
			
			mMainLayer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.memo_color_ffffff));
			
		}else if(mode == Mode.SEARCH){
			
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
			mSecondBtn.setVisibility(View.GONE);
			mThirdBtn.setVisibility(View.GONE);
			mSearchLayer.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			
			// The search watcher forwards each edit to onEditChange with a GENERAL or TAG type.
			mSearchView.addTextChangedListener(watcher);

		}else if(mode == Mode.SEARCHRESULT){
			
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
			mSecondBtn.setVisibility(View.GONE);
			mThirdBtn.setBackgroundResource(R.drawable.close4_btn_selector);
			
		}else if(mode == Mode.TAG){
			mCategoryLayer.setVisibility(View.GONE);
			mSearchLineView.setVisibility(View.INVISIBLE);
			mSearchLayer.setVisibility(View.VISIBLE);
			mSearchView.setHint(getResources().getString(R.string.memo_tag_add_title_hint));
			// TAG mode sends edits through tagWatcher and uses a done key on the keyboard, handled
			// by editActionListener.
			mSearchView.addTextChangedListener(tagWatcher);
			mSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
			mSearchView.setOnEditorActionListener(editActionListener);
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
			mSecondBtn.setVisibility(View.GONE);
			mThirdBtn.setVisibility(View.GONE);
			
		}else if(mode == Mode.SET_MAIN){
			mTitleView.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			mSecondBtn.setVisibility(View.GONE);
			// Matches when the activity's class name, without the application package prefix,
			// equals SetActivity's simple name; any other activity gets the plain close icon and
			// no third button.
			if(activity.getLocalClassName().equals(SetActivity.class.getSimpleName()))
			{
				mThirdBtn.setVisibility(View.VISIBLE);
				mThirdBtn.setBackgroundResource(R.drawable.setting_like_btn_selector);
				mFirstBtn.setBackgroundResource(R.drawable.close_btn_setting_selector);
			}
			else
			{
				mFirstBtn.setBackgroundResource(R.drawable.close_btn_selector);
				mThirdBtn.setVisibility(View.GONE);
			}
		}else if(mode == Mode.SET_COMMON){
			mTitleView.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
			mSecondBtn.setVisibility(View.GONE);
			mThirdBtn.setVisibility(View.GONE);
		}else if(mode == Mode.SET_TAG){
			mTitleView.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
			mSecondBtn.setBackgroundResource(R.drawable.delete_list_selector);
			mThirdBtn.setVisibility(View.GONE);
		}else if(mode == Mode.SECRET){
			mTitleView.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			mMainLayer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.memo_color_ffffff));
			mThirdBtn.setVisibility(View.GONE);
			mSecondBtn.setVisibility(View.GONE);
			mFirstBtn.setBackgroundResource(R.drawable.close_btn_password_selector);
		}else if(mode == Mode.BOOKHZ_VIEW){
			mSecondBtn.setVisibility(View.GONE);
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
			mThirdBtn.setBackgroundResource(R.drawable.plus_btn_selector);
			mTitleView.setVisibility(View.VISIBLE);
		}else if(mode == Mode.ADVERTISE){
			mSecondBtn.setVisibility(View.GONE);
			mThirdBtn.setVisibility(View.GONE);
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
			mTitleView.setVisibility(View.VISIBLE);
		}else if(mode == Mode.GALLERY_FOLDER){
			mTitleView.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			mMainLayer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.memo_color_ffffff));
			mThirdBtn.setVisibility(View.GONE);
			mSecondBtn.setVisibility(View.GONE);
			mFirstBtn.setBackgroundResource(R.drawable.close7_btn_selector);
		}else if(mode == Mode.GALLERY){
			mTitleView.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			mMainLayer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.memo_color_ffffff));
			mThirdBtn.setVisibility(View.GONE);
			mSecondBtn.setVisibility(View.GONE);
			mFirstBtn.setBackgroundResource(R.drawable.close7_btn_selector);
		}else if(mode == Mode.DETAIL_IMAGE){
			
			mCategoryLayer.setVisibility(View.GONE);
			mMainLayer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.memo_color_transparent));
			mMainLayer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.photo_bar));
			mThirdBtn.setVisibility(View.VISIBLE);
			mSecondBtn.setVisibility(View.VISIBLE);
			mFirstBtn.setBackgroundResource(R.drawable.btn_close_detail_image);
			mSecondBtn.setBackgroundResource(R.drawable.share_btn_detail_image_selector);
			mThirdBtn.setBackgroundResource(R.drawable.save_detail_image_btn_selector);
			
		}else if(mode == Mode.SET_OPINION){
			
			mTitleView.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			mFirstBtn.setBackgroundResource(R.drawable.close_btn_selector);
			mSecondBtn.setVisibility(View.GONE);
			mThirdBtn.setVisibility(View.GONE);
			
		}else if(mode == Mode.SET_COMPLAIN){
			
			mTitleView.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			mFirstBtn.setBackgroundResource(R.drawable.close_btn_selector);
			mSecondBtn.setVisibility(View.GONE);
			mThirdBtn.setVisibility(View.GONE);
			
		}else if(mode == Mode.SET_GUIDE){
			
			mTitleView.setVisibility(View.VISIBLE);
			mCategoryLayer.setVisibility(View.GONE);
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
			mSecondBtn.setVisibility(View.GONE);
			mThirdBtn.setVisibility(View.GONE);
		}else if(mode == Mode.DRAW){
			
			// DRAW is the only mode that shows all six buttons.
			mCategoryLayer.setVisibility(View.GONE);
			mFirstBtn.setVisibility(View.VISIBLE);
			mSecondBtn.setVisibility(View.VISIBLE);
			mThirdBtn.setVisibility(View.VISIBLE);
			mFourthBtn.setVisibility(View.VISIBLE);
			mFifthBtn.setVisibility(View.VISIBLE);
			mSixthBtn.setVisibility(View.VISIBLE);
			
			mFirstBtn.setBackgroundResource(R.drawable.close4_btn_selector);
			mSecondBtn.setBackgroundResource(R.drawable.selector_btn_draw_next);
			mThirdBtn.setBackgroundResource(R.drawable.selector_btn_draw_save);
			mFourthBtn.setBackgroundResource(R.drawable.selector_btn_draw_previous);
			mFifthBtn.setBackgroundResource(R.drawable.selector_btn_draw_erase);
			// The sixth button starts with the black color icon; setDrawColor replaces it when
			// another color is picked.
			mSixthBtn.setBackgroundResource(R.drawable.selector_btn_draw_color_black);
		}else if(mode == Mode.EDIT_DRAW){
			
			mCategoryLayer.setVisibility(View.GONE);
			mFirstBtn.setVisibility(View.VISIBLE);
			mThirdBtn.setVisibility(View.VISIBLE);
			mSecondBtn.setVisibility(View.VISIBLE);
			mFourthBtn.setVisibility(View.VISIBLE);
			
			mFirstBtn.setBackgroundResource(R.drawable.close4_btn_selector);
			mSecondBtn.setBackgroundResource(R.drawable.share_btn_selector);
			mThirdBtn.setBackgroundResource(R.drawable.save_detail_image_btn_black_selector);
			// EDIT_DRAW leaves the fifth and sixth buttons hidden from the base state.
			mFourthBtn.setBackgroundResource(R.drawable.selector_btn_draw);
		}
	}

	/**
	 * 태그 입력창 관련 watcher
	 */
	public TextWatcher tagWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {


		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the reset icon while the field has text and passes every change to
			// onEditChange with a null type; it expects mHeaderListener to be set.
			String str = s.toString();

			if(str.length()>=1)
				mSearchResetBtn.setVisibility(View.VISIBLE);
			else mSearchResetBtn.setVisibility(View.GONE);

			mHeaderListener.onEditChange(str, null);

		}
	};

	/**
	 * IME 완료 액션 관련
	 */
	public TextView.OnEditorActionListener editActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_DONE) {
				if (mHeaderListener != null)
					mHeaderListener.onEditActionDone();
			}
			// Returns true for every action, so the action is treated as handled, including
			// actions other than done.
			return true;
		}
	};

	/**
	 * 검색 관련 watcher
	 */
	public TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {


		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();

			if(str.length()>=1)
				mSearchResetBtn.setVisibility(View.VISIBLE);
			else mSearchResetBtn.setVisibility(View.GONE);

			// A field with no tag is treated as a GENERAL search.
			if(mSearchView.getTag() == null)
				mSearchView.setTag(TYPE_SEARCH_CATEGORY_GENERAL);

			String type = mSearchView.getTag().toString();

			int length = str.length();
			String tempString = "";


			// 태그 검색인 경우에는 태그만 추출하여 날려줍니다.
			if(type.equals(TYPE_SEARCH_CATEGORY_TAG) ||
					(length>1 && str.substring(0,1).equals("#"))){

				// Under the TAG type an empty field would make substring(1, 0) throw, so the catch
				// sends an empty tag instead.
				try{
					tempString = str.substring(1,length);
				}catch (Exception e){
					tempString = "";
				}
				mHeaderListener.onEditChange(tempString, TYPE_SEARCH_CATEGORY_TAG);
			}else{
				mHeaderListener.onEditChange(str, type);
			}

			// The tag is reset after every change, so a "TAG" tag set by searchTitle affects only
			// the next edit.
			mSearchView.setTag(TYPE_SEARCH_CATEGORY_GENERAL);
		}
	};
	private RelativeLayout mSearchLayer;
	private EditText mSearchView;
	private ImageView mSearchResetBtn;
	private ImageView mFirstBtn;
	private RelativeLayout mMainLayer;
	private RelativeLayout mCategoryLayer;
	private TextView mCategoryInfoView;
	private ImageView mCategoryMoreView;
	private ImageView mCategorySetView;
	private ImageView mSearchLineView;
	private TextView mTitleView;
	private ImageView mSecondBtn;
	private ImageView mFourthBtn;
	private ImageView mThirdBtn;
	private ImageView mFifthBtn;
	private ImageView mSixthBtn;

	/**
	 * Type strings sent to onEditChange and stored as the search field's tag; "TAG" is also the
	 * literal that searchTitle sets.
	 */
	private final String TYPE_SEARCH_CATEGORY_GENERAL = "GENERAL";
	private final String TYPE_SEARCH_CATEGORY_TAG = "TAG";

	/**
	 * 입력 필터 설정<br/>
	 * 
	 * @param listener
	 *             메모 필터 리스너
	 */
	public void setTextFilterListener(TagActivity.TextFilterListener listener) {

		// Installs a ByteLengthFilter built from 50, the KSC5601 charset name, the device brand
		// and the listener as the field's only filter; setFilters replaces any filters set before.
		InputFilter[] filterArray = new InputFilter[] { new ByteLengthFilter(50,
				"KSC5601", Build.BRAND, listener) };
		mSearchView.setFilters(filterArray);
	}

	/**
	 * 해당 버튼 표시하기 <br/>
	 * 
	 * @param fn
	 *             선택자
	 */
	public void showButton(Func fn) {
		
		// Mirrors hideButton: only the first five buttons, other Func values do nothing.
		if(fn == Func.FIRST_BTN)
			mFirstBtn.setVisibility(View.VISIBLE);
		else if(fn  == Func.SECOND_BTN)
			mSecondBtn.setVisibility(View.VISIBLE);
		else if(fn  == Func.THIRD_BTN)
			mThirdBtn.setVisibility(View.VISIBLE);
		else if(fn  == Func.FOURTH_BTN)
			mFourthBtn.setVisibility(View.VISIBLE);
		else if(fn  == Func.FIFTH_BTN)
			mFifthBtn.setVisibility(View.VISIBLE);
	}

	public void setLocked(int locked){
		// Read only by the third-button handler in VIEW mode.
		mLocked = locked;
	}
	public void setListform(int listform)
	{
		// 0 gives the list icon and any other value the grid icon; the listener is not notified.
		mListform = listform;
		
		if(mListform==0) {
			mSecondBtn.setBackgroundResource(R.drawable.icon_list_selector);
		}
		else {
			mSecondBtn.setBackgroundResource(R.drawable.icon_grid_selector);
		}
	}

	/**
	 * 중요해요 관련
	 */
	public void setImportant(int isImportant) {
		
		// 0 clears the fifth button's selected state and any other value sets it.
		if(isImportant == 0)
		{
			mFifthBtn.setSelected(false);
		}
		else{
			mFifthBtn.setSelected(true);
		}
	}
	
	/**
	 * 비밀 모드 관련 설정
	 */
	public void setSecretMode(int secretFlag) {
		
		// Only 1 gives the secret back icon; every other value gives the normal back icon.
		if(secretFlag == 1)
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_secret_selector);
		else
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
	}
	
	/**
	 * 태그 입력창 초기화
	 */
	public void setInitTagEdit() {

		if(mSearchView != null)
		{
			mSearchView.setText("");
		}
	}
	
	public void setHeadCategory(boolean flag){

		DebugLog.d("!!!!", "setHeadCategory : " + flag);
		// true shows the more arrow, hides the settings icon and makes the whole strip clickable;
		// false shows the clickable settings icon, clears the strip background with resource 0 and
		// removes its listener so only the icon responds.
		if(flag){
			mCategoryMoreView.setVisibility(View.VISIBLE);
			mCategorySetView.setVisibility(View.GONE);
			mCategorySetView.setOnClickListener(this);
			mCategoryLayer.setBackgroundResource(R.drawable.category_selector);
			mCategoryLayer.setOnClickListener(this);
		}else{
			mCategoryMoreView.setVisibility(View.GONE);
			mCategorySetView.setVisibility(View.VISIBLE);
			mCategorySetView.setOnClickListener(this);
			mCategoryLayer.setBackgroundResource(0);
			mCategoryLayer.setOnClickListener(null);
		}
		
		
	}
	
	/**
	 * 첫번째 버튼 모양 설정
	 */
	public void setSetMemoBtn(boolean flag) {
		
		// true gives the close7 icon and false the back icon.
		if(flag)
			mFirstBtn.setBackgroundResource(R.drawable.close7_btn_selector);
		else
			mFirstBtn.setBackgroundResource(R.drawable.back_btn_selector);
	}

	public void setDrawingSecondEnable(boolean value) {
		DebugLog.d(TAG, "setDrawingSecondEnable : " + value);
		// A disabled button receives no clicks, so this also stops its onClick callbacks.
		mSecondBtn.setEnabled(value);
	}

	public void setDrawingThirdEnable(boolean value) {
		DebugLog.d(TAG, "setDrawingThirdEnable : " + value);
		mThirdBtn.setEnabled(value);
	}

	public void setDrawingFourthEnable(boolean value) {
		DebugLog.d(TAG, "setDrawingFourthEnable : " + value);
		mFourthBtn.setEnabled(value);
	}

	public void setDrawingFifthEnable(boolean value) {
		DebugLog.d(TAG, "setDrawingFifthEnable : " + value);
		mFifthBtn.setEnabled(value);
	}

	public void setDrawingFifthSelect(boolean value) {
		DebugLog.d(TAG, "setDrawingFifthSelect : " + value);
		mFifthBtn.setSelected(value);
	}

	public void setDrawingSixthSelect(boolean value) {
		DebugLog.d(TAG, "setDrawingSixthSelect : " + value);
		mSixthBtn.setSelected(value);
	}

	public void setDrawColor(int color) {
		DebugLog.d(TAG, "setDrawColor color : " + color);
		// Matches exact ARGB values from android.graphics.Color plus one extra constant; any other
		// color leaves the sixth button's icon and selection unchanged.
		switch (color) {
		case Color.BLACK:
			mSixthBtn.setBackgroundResource(R.drawable.selector_btn_draw_color_black);
			mSixthBtn.setSelected(true);
			break;
		case Color.BLUE:
			mSixthBtn.setBackgroundResource(R.drawable.selector_btn_draw_color_blue);
			mSixthBtn.setSelected(true);
			break;
		case Color.GREEN:
			mSixthBtn.setBackgroundResource(R.drawable.selector_btn_draw_color_green);
			mSixthBtn.setSelected(true);
			break;
		case Color.GRAY:
			mSixthBtn.setBackgroundResource(R.drawable.selector_btn_draw_color_gray);
			mSixthBtn.setSelected(true);
			break;
		case Color.RED:
			mSixthBtn.setBackgroundResource(R.drawable.selector_btn_draw_color_red);
			mSixthBtn.setSelected(true);
			break;
		case Color.MAGENTA:
			mSixthBtn.setBackgroundResource(R.drawable.selector_btn_draw_color_megenta);
			mSixthBtn.setSelected(true);
			break;
		case 0xFFFF9602: // 주황색
			mSixthBtn.setBackgroundResource(R.drawable.selector_btn_draw_color_orange);
			mSixthBtn.setSelected(true);
			break;
		case Color.YELLOW:
			mSixthBtn.setBackgroundResource(R.drawable.selector_btn_draw_color_yellow);
			mSixthBtn.setSelected(true);
			break;

		default:
			break;
		}
	}
}
