/*
 * Lets the user choose which memos a home-screen widget shows, either fixed memo categories or
 * tags, and saves that choice when the screen is paused. onCreate reads the widget id and type
 * from the launch intent, then getMemoInfo decodes the widget's stored selection into hashMap
 * before getGroupsInfo and getTagsInfo build the rows, so the adapters can mark saved entries as
 * selected. The two tab labels switch between the group and tag lists. onPause encodes the visible
 * tab's selection back into the same string form, stores it, and broadcasts a widget update.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.adapter.WSetGroupAdapter;
import com.lanlalix.android.GnMemoG.adapter.WSetTagAdapter;
import com.lanlalix.android.GnMemoG.appwidget.Widget;
import com.lanlalix.android.GnMemoG.appwidget.WidgetDBManager;
import com.lanlalix.android.GnMemoG.appwidget.WidgetPreference;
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
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WidgetSetActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener{
	
	private Context mContext = null;
	private LinearLayout layer_top						 = 		null;
	private MemoHeaderView headerView					 =		null;
	
	private TextView txtview_categoty_type				 =		null;
	private TextView txtview_categoty_tag				 =		null;
	
	private ListView listview_group						 =		null;
	private ListView listview_tag						 =		null;
	
	private TextView txtview_empty_tag					 = 		null;
		
	private MemoGManager 			mgmr				 = 		null;
	private TaggingManager 		taggingmr				 =		null;
	private TagsManager 			tagmr				 =		null;
	private WSetGroupAdapter		wGroupAdapter		 =		null;
	private WSetTagAdapter			wTagAdapter			 =		null;
	private ArrayList<GroupInfo> mGroupsInfo			 = 		null;	
	private ArrayList<GroupInfo> mTagsInfo				 = 		null;
	/**
	 * Saved selection decoded by getMemoInfo: key is a row label (a localized category name or a
	 * tag name), value is its id, with -1 for the fixed categories.
	 */
	private HashMap<String,Long> hashMap				 = 		null;
	/**
	 * Set by getMemoInfo when any saved entry has id -1; decides which tab opens and which adapter
	 * receives hashMap.
	 */
	private boolean isCategory							 =		false;
	private String ALL					 				 = 		null;
	private String TEXT					 				 = 		null;
	private String PHOTO				 				 = 		null;
	private String CHECKLIST			 				 = 		null;
	private String CHECK_REMAIN_LIST 					 =		null;
	private String IMPORTANT			 				 = 		null;
	private String SECRET				 				 = 		null;
	
	/**
	 * Compared against the newly built selection in onPause; it is only ever the empty string
	 * here, so any non-empty selection triggers a save and broadcast.
	 */
	private String preInfo								 =		"";
	
	private WidgetDBManager widget_manager				 =		null;
	
    private Widget widget								 =		null;
    private int mWidgetType								 =		0;
    private int mWidgetId								 = 		0;
    private final String TAG = WidgetSetActivity.class.getSimpleName();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_widgetset);
		mContext = this;
		
		//widgetID 
		Intent intent = getIntent();
		Bundle extras = null;
		
		if(null != intent )
			extras = intent.getExtras();
		
		if(null != extras )
		{
			// Both extras are unboxed directly, so the launching intent must carry WIDGET_ID and
			// WIDGET_TYPE as integers.
			mWidgetId = (Integer)extras.get("WIDGET_ID");
			mWidgetType = (Integer)extras.get("WIDGET_TYPE");
		}
		
		// locale
		ALL						 			 = getResources().getString(R.string.category_all);			//   전체
		TEXT					 			 = getResources().getString(R.string.category_text);		//   텍스트
		PHOTO					 			 = getResources().getString(R.string.category_photo);		//   사진
		CHECKLIST				 			 = getResources().getString(R.string.category_checklist);	//   체크리스트 
		CHECK_REMAIN_LIST		 			 = getResources().getString(R.string.category_check_remain_list);	//   남은 체크리스트 
		IMPORTANT				 			 = getResources().getString(R.string.category_important); 	//   중요한 메모
		SECRET					 			 = getResources().getString(R.string.category_secret);		//   보안 메모
		
		layer_top			 				 = (LinearLayout)findViewById(R.id.layer_top);
		
		txtview_categoty_type     	 		 = (TextView)findViewById(R.id.txtview_categoty_type);
		txtview_categoty_tag      	 		 = (TextView)findViewById(R.id.txtview_categoty_tag);
		
		txtview_categoty_type.setOnClickListener(this);
		txtview_categoty_tag.setOnClickListener(this);
		
		listview_group 		 	     		 = (ListView)findViewById(R.id.listview_group);
		listview_tag		 	     		 = (ListView)findViewById(R.id.listview_tag);
		
		txtview_empty_tag		 	 		 = (TextView)findViewById(R.id.txtview_empty_tag);
		
		headerView			 				 = new MemoHeaderView(mContext, this);
		headerView.setHeader(MemoMode.Mode.SET_MAIN, this);
		layer_top.addView(headerView);
		// Type 0 gets the refresh title; every other type gets the list title.
		setMemoTitle(mWidgetType);
		
		// Must run before getGroupsInfo, which reads hashMap without a null check, and before the
		// branch below, which reads isCategory.
		getMemoInfo(mWidgetId);
		getGroupsInfo();
		getTagsInfo();
		//hashmap 받고 그룹 ,태그 나누기 
		if(isCategory)
		{
			txtview_categoty_type.setSelected(true);
			listview_group.setVisibility(View.VISIBLE);
			listview_tag.setVisibility(View.GONE);
			wGroupAdapter = new WSetGroupAdapter(this ,mGroupsInfo, hashMap);
			wTagAdapter =  new WSetTagAdapter(this ,mTagsInfo , null);
		}
		else
		{
			txtview_categoty_tag.setSelected(true);
			listview_group.setVisibility(View.GONE);
			listview_tag.setVisibility(View.VISIBLE);
			wGroupAdapter = new WSetGroupAdapter(this ,mGroupsInfo , null);
			wTagAdapter =  new WSetTagAdapter(this ,mTagsInfo , hashMap);
			
			// With no tags at all, the tag tab shows the empty-state text instead of a blank list.
			if(mTagsInfo == null || mTagsInfo.size() == 0 )
			{
				listview_tag.setVisibility(View.GONE);
				txtview_empty_tag.setVisibility(View.VISIBLE);
				
			}
		}
		
		
		listview_group.setAdapter(wGroupAdapter);
		listview_tag.setAdapter(wTagAdapter);
		
		txtview_empty_tag.setVisibility(View.GONE);
		
		applyLightStatusBar();
		
	}
	
	private void getGroupsInfo()		//  그룹 정보 받아오기 
	{	
		// Rows are appended, so calling this twice on the same list would duplicate the seven
		// category rows.
		if(mGroupsInfo == null)
			mGroupsInfo = new ArrayList<GroupInfo>();	// 화면에 보여질 리스트 
		
		
		if ( mgmr == null){
			mgmr 		= new MemoGManager(mContext);	//  메모정보가 들어있는 DB에 접근할수 있는 클래스 
		}
		
		// Sort mode defaults to 2 when the preference is unset; Util.getSortOrder turns it into
		// the projection used by queryMemos.
		int sortway = PreferenceManager.getIntegerValue(mContext, "KEY_SORT_LIST", 2);
		String[] projection = Util.getSortOrder(sortway);
		ArrayList<Long> ids = new ArrayList<Long>();
		HashMap<Long, Long> reOrderParams = new HashMap<Long, Long>();
		
		int cnt = mgmr.queryMemoListAllCount();		
		int count_unit = Configuration.COUNT_UNIT_FOR_GET_DATA;		// 한번에 요청하는 메모의 개수 
		int wholeLoad  = cnt / count_unit;
		int lastLoads  = cnt % count_unit;
		
		ArrayList<MemoG> mem = mgmr.queryMemos(projection, null, reOrderParams);
	  	
		GroupInfo allMemo = new GroupInfo();
		
		GroupInfo textMemo = new GroupInfo();
		
		GroupInfo photoMemo = new GroupInfo();
		
		GroupInfo checkMemo = new GroupInfo();
		
		GroupInfo checkRemainMemo = new GroupInfo();
		
		GroupInfo importantMemo = new GroupInfo();
		
		GroupInfo secretMemo = new GroupInfo();
		
		// For each memo, its Group supplies 0/1-style counts for text, photo, checklist and
		// remaining-checklist content, which are summed per category; important and locked are
		// counted only when the memo flag equals exactly 1.
		for(int j = 0 ; j < mem.size(); j++)
		{
			MemoG memo          = mem.get(j);
			String grp          = memo.getGroup();
			
			DebugLog.d(TAG, "getGroupsInfo !! : " + grp);
			
			Group group = DataManager._getInstance(mContext).getGroup(grp);
			
			int text			= group.getTextGroup();
			int photo			= group.getPhotoGroup();
			int check			= group.getCheckGroup();
			int remain_check	= group.getCheckRemainGroup();
			
			textMemo.size		= textMemo.size + text;
			photoMemo.size		= photoMemo.size + photo;
			checkMemo.size		= checkMemo.size + check;
			checkRemainMemo.size	= checkRemainMemo.size + remain_check;
			
			int important		= memo.getIsImportant();
			int secret	        = memo.getIsLocked();
			if(important == 1)importantMemo.size++;
			if(secret == 1)secretMemo.size++;
		
		}
		
		allMemo.group_name =  ALL;				//   전체 메모
		allMemo.groupId = -1;
		// The all-memos row counts memos rather than summing flags, e.g. five memos give size 5
		// even if some have no text.
		allMemo.size = mem.size();
		
		// A fixed category row is pre-selected only when the saved map holds its label with id -1;
		// a tag that happens to share the label with another id does not select it.
		if(hashMap.containsKey(ALL))
		{
			if(hashMap.get(ALL) == -1)
			{
				allMemo.isSelect = true;
			}
		}
		
		// Rows are added in a fixed order: all, text, photo, checklist, remaining checklist,
		// important, secret.
		mGroupsInfo.add(allMemo);
		
		textMemo.group_name = TEXT;				//   텍스트
		textMemo.groupId = -1;
		if(hashMap.containsKey(TEXT))
		{
			if(hashMap.get(TEXT) == -1)
			{
				textMemo.isSelect = true;
			}
		}
		
		mGroupsInfo.add(textMemo);
		
		photoMemo.group_name = PHOTO;			//   사진
		photoMemo.groupId = -1;
		if(hashMap.containsKey(PHOTO))
		{
			if(hashMap.get(PHOTO) == -1)
			{
				photoMemo.isSelect = true;
			}
		}
		
		mGroupsInfo.add(photoMemo);
		
		checkMemo.group_name =  CHECKLIST;		//  체크리스트
		checkMemo.groupId = -1;
		if(hashMap.containsKey(CHECKLIST))
		{
			if(hashMap.get(CHECKLIST) == -1)
			{
				checkMemo.isSelect = true;
			}
		}
		
		
		mGroupsInfo.add(checkMemo);
		
		checkRemainMemo.group_name =  CHECK_REMAIN_LIST;		//  남은 체크리스트
		checkRemainMemo.groupId = -1;
		if(hashMap.containsKey(CHECK_REMAIN_LIST))
		{
			if(hashMap.get(CHECK_REMAIN_LIST) == -1)
			{
				checkRemainMemo.isSelect = true;
			}
		}
		
		mGroupsInfo.add(checkRemainMemo);
		
		importantMemo.group_name =  IMPORTANT;		// 중요한 메모
		importantMemo.groupId = -1;
		if(hashMap.containsKey(IMPORTANT))
		{
			if(hashMap.get(IMPORTANT) == -1)
			{
				importantMemo.isSelect = true;
			}
		}
		
		mGroupsInfo.add(importantMemo);
		
		secretMemo.group_name =  SECRET;		// 보안메모  
		secretMemo.groupId = -1;
		if(hashMap.containsKey(SECRET))
		{
			if(hashMap.get(SECRET) == -1)
			{
				secretMemo.isSelect = true;
			}
		}
		
		mGroupsInfo.add(secretMemo);

	}
	
	
	/**
	 * Decodes the stored widget data, entries separated by File.separator ("/" on Android), each
	 * entry "name,id". For example "All,-1/Photo,-1" fills hashMap with both labels mapped to -1
	 * and sets isCategory.
	 */
	private void getMemoInfo(int id)	//위젯 정보 받아오기
	{
		mWidgetId = id;
		
		if(widget_manager == null)
			widget_manager = new WidgetDBManager(getApplicationContext());
		
	
		widget = widget_manager.selectWidget(id);
		
		String category = widget.getWidgetData();
		String which_widget = widget.getWidgetType();
		ArrayList<GroupInfo> mSelectList_Tag_ID = null;
		
		String[] items = null;
		// Data with no separator is treated as a single entry, so an empty string becomes one
		// empty item that the comma check then skips.
		if(category.contains(File.separator))
		{
			items = category.split(File.separator);
		}else
		{
			items = new String[1];
			items[0] = category;
		}
		
		mSelectList_Tag_ID = new ArrayList<GroupInfo>();
		
		if(hashMap == null)
			hashMap = new HashMap<String,Long>();
		
		// Clearing keeps only the current widget's entries even if the map is reused.
		hashMap.clear();
		
		for(int i = 0 ; i < items.length; i++)
		{
			// Items without a comma are ignored; for items with one, only the text before the
			// first comma is the name and the next part must parse as a long.
			if(items[i].contains(","))
			{
				String[] datas = items[i].split(",");
				GroupInfo gInfo = new GroupInfo();
				gInfo.group_name = datas[0];
				gInfo.groupId = Long.valueOf(datas[1]);
				hashMap.put(datas[0], gInfo.groupId);
				
				// One category entry is enough to open the group tab; entries with other ids leave
				// isCategory unchanged.
				if(gInfo.groupId == -1 )
					isCategory = true;
				else
				{
					String ggg = getApplicationContext().getResources().getString(R.string.tag_memo_title);
				}
				
				mSelectList_Tag_ID.add(gInfo);
			}
		}
	}
	
	
	/**
	 * Builds one row per tag returned by selectTag("tagName"), with the tag's id and the number of
	 * taggings for it; selection state comes from the map given to WSetTagAdapter, not from these
	 * rows.
	 */
	private void getTagsInfo()			// 태그 정보 받아오기 
	{
		if(tagmr == null)
			tagmr = new TagsManager(mContext);
		
		ArrayList<Tags> mall = tagmr.selectTag("tagName");
		
		if(mTagsInfo == null)
			mTagsInfo = new ArrayList<GroupInfo>();	//화면에 보여질 리스트 
		
		if(taggingmr == null)
			taggingmr = new TaggingManager(getApplicationContext());
		
		for(int i = 0; i < mall.size(); i++)
		{
			String mName = mall.get(i).getName();
			// One count query per tag, so the cost grows with the number of tags.
			int mCount = taggingmr.selectTaggingCount(mall.get(i).getId());
			
			GroupInfo tInfo = new GroupInfo();
			tInfo.groupId = mall.get(i).getId();
			tInfo.group_name = mName;
			tInfo.size = mCount;
			
			mTagsInfo.add(tInfo);
			
		}
	}
	
	
	private void setMemoTitle(int type)
	{
		if(type == 0) {
			headerView.refreshTitle(getResources().getString(R.string.widget_setting_refresh_title));
		} else {
			headerView.refreshTitle(getResources().getString(R.string.widget_setting_list_title));
		}
	}
	
	
	
	/**
	 * The light-status-bar flag is only available from Android M, and is set on the top layer
	 * view, which must already be inflated.
	 */
	public void applyLightStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (layer_top != null) {
				layer_top.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}
	
	@SuppressLint("NewApi")
    @Override
    public void setMarshmallowSystemBar(Window window) {
        // Uses a white status bar with the overlay style, which pairs with the light-status-bar
        // flag so the bar's icons stay visible.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }
	
	@Override
	public void onClick(View v) {
		
		// Switching tabs only changes visibility and the selected state; each adapter keeps its
		// own selection, and the tab selected when the activity pauses decides which one is saved.
		switch (v.getId()) {
			case R.id.txtview_categoty_type:
			{
				listview_group.setVisibility(View.VISIBLE);
				listview_tag.setVisibility(View.GONE);
				txtview_empty_tag.setVisibility(View.GONE);
				
				txtview_categoty_type.setSelected(true);
				txtview_categoty_tag.setSelected(false);
				
			}
			break;
			
			case R.id.txtview_categoty_tag:
			{
				listview_group.setVisibility(View.GONE);
				
				// Same empty-tag rule as in onCreate, re-checked each time the tag tab is chosen.
				if(mTagsInfo == null || mTagsInfo.size() == 0){
					listview_tag.setVisibility(View.GONE);
					txtview_empty_tag.setVisibility(View.VISIBLE);
				}
				else {
					
					listview_tag.setVisibility(View.VISIBLE);
					txtview_empty_tag.setVisibility(View.GONE);
				}
				txtview_categoty_type.setSelected(false);
				txtview_categoty_tag.setSelected(true);
				
			}
			break;
			
		}
		
	}
	@Override
	public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU bookhz) {}
	@Override
	public void onCategoryList() {}
	@Override
	public void onCategorySelect(GroupInfo info) {}
	@Override
	public void onChangeListForm(int form) {}
	@Override
	public void onClickMemoHeader(MemoHeaderView.Func func) {
		// Closing here still goes through onPause, which is where the selection is saved.
		if(func == MemoHeaderView.Func.FIRST_BTN) {
    			finish();
    	}
	}
	@Override
	public void onEditActionDone() {}
	@Override
	public void onEditChange(String str, String type) {}
	@Override
	public void onHeaderPopupWindowClose() {}
	@Override
	public void onHeaderPopupWindowOpen() {}
	@Override
	public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menuCancel) {}
	@Override
	public void onMenuSelect(MemoHeaderView.MENU menu) {}
	@Override
	public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL normal) {}
	@Override
	public void showGDErrorPopup(int status) {}
	
	@Override
	public void onPause() {
		super.onPause();
		
		boolean isGroup = false;
		
		// Local map shadows the field of the same name; it holds the adapter's current selection,
		// not the decoded saved one.
		HashMap<String,Long> hashMap = null;
		
		if(txtview_categoty_type.isSelected())
		{
			isGroup = true;
			hashMap = wGroupAdapter.getSelectedList();
		}else
		{
			hashMap = wTagAdapter.getSelectedList();
		}
		
		String category = null;
		
		// With no selection map, the tag tab saves an empty string while the group tab falls back
		// to the all-memos category.
		if(hashMap == null)	//예외처리 1: 선택된 리스트가 없다 --> 분류는 전체 메모, 태그는 빈 값
		{
			if(!isGroup)
				category = "";
			else
				category = getResources().getString(R.string.category_all) + ",-1";
			
		}
		else
		{
		
			String total = null;
			// Produces the same "name,id" entries joined by File.separator that getMemoInfo reads
			// back; HashMap iteration order is not fixed, so entry order can vary between saves.
			for(Map.Entry<String, Long> pair : hashMap.entrySet()){
			    String selected = pair.getKey() + "," + pair.getValue();
			       
			    if(total == null)
			    {
			    	total = selected;
			    }else
			    {
			    	total += (File.separator + selected);
			    }
			}
			category = total;
		}
		
		// A non-null but empty map leaves total null, so the all-memos category is saved, even
		// from the tag tab.
		if(hashMap != null && (category == null || category.isEmpty())) //예외처리2: 저장된 값이 없을경우
		{
			category = getResources().getString(R.string.category_all) + ",-1";
		}
		
		
		// An empty category string equals preInfo, so an empty tag selection is neither stored nor
		// broadcast.
		if(!preInfo.equals(category))	//저장된 값과 다를경우 업데이트 
		{
			
			WidgetPreference.setStringValue(mContext, "KEY_WIDGET_SETTING", category);
			widget.setWidgetData(category);
			widget.setWidgetId(mWidgetId);
			// The widget's count is reset to 0 whenever its selection is rewritten.
			widget.setWidgetCount(0);
			
			widget_manager.mergeWidget(widget);
			
			// The broadcast carries the widget id and type so the provider can redraw just this
			// widget with its new data.
			Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
			
	        update.putExtra("WIDGET_TYPE", mWidgetType);
	        
			sendBroadcast(update);
		}
	}
}
