/*
 * Turns the memo, tag and tagging stores into memo lists for app widgets and category screens
 * through one shared instance. getMemoListByWidget loads a widget record, getMemoList parses that
 * widget's stored group string into GroupInfo entries, and extractMemo turns those entries into a
 * single memo query. getNormalGroupInfos and getTagGroupInfos filter memo lists the caller has
 * already loaded, by category name or by tag. Both can drop locked memos, and the tag path also
 * sorts its result.
 */
package com.lanlalix.android.GnMemoG.data;

import android.content.Context;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.appwidget.Widget;
import com.lanlalix.android.GnMemoG.appwidget.WidgetDBManager;
import com.lanlalix.android.GnMemoG.appwidget.WidgetUpdate;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.provider.Tagging;
import com.lanlalix.android.GnMemoG.provider.TaggingManager;
import com.lanlalix.android.GnMemoG.provider.Tags;
import com.lanlalix.android.GnMemoG.provider.TagsManager;
import com.lanlalix.android.GnMemoG.stucture.Group;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Access point for memo, tag and tagging data.
 */
public class DataManager {
	private final String TAG = DataManager.class.getSimpleName();
	/**
	 * Set by the constructor and returned by every later _getInstance call, so the Context from
	 * the first call is the one all three managers keep.
	 */
	private static DataManager instance = null;
	private MemoGManager mgmr = null;
	private TaggingManager taggingmr = null;
	private TagsManager tagmr = null;
	private Context mContext = null;
	
	/**
	 * Codes compared against the select argument of getTagGroupInfos. Any other value falls
	 * through to the last-viewed order.
	 */
	private static final int SORT_WRITE_NEW = 0;
	private static final int SORT_WRITE_OLD = 1;
	private static final int SORT_MODIFY_NEW = 2;
	private static final int SORT_MODIFY_OLD = 3;
	@SuppressWarnings("unused")
	private static final int SORT_READ_NEW = 4;
	
	private DataManager(Context context){
		instance = this;
		mContext = context;
		DebugLog.d(TAG + "_manager","DataManager_new MemoGManager");
		if(mgmr == null){
			mgmr = new MemoGManager(context);
		}
		DebugLog.d(TAG + "_manager","DataManager_new TagsManager");
		if(tagmr == null){
			tagmr = new TagsManager(context);
		}
		DebugLog.d(TAG + "_manager","DataManager_new TaggingManager");
		if(taggingmr == null){
			taggingmr = new TaggingManager(context);
		}
	}
	
	/**
	 * Creates the instance only on the first call. Later calls ignore their Context argument and
	 * return the existing object.
	 */
	public static DataManager _getInstance(Context context) {
		if (instance == null) {
			instance = new DataManager(context);
		}
        return instance;
    }

	// Build a widget's update data from its stored groups.
	private WidgetUpdate getMemoList(Widget widget, boolean isList){
		// The widget data holds groups separated by File.separator, each written as "name,id". For
		// example, "All,-1/Work,42" yields two GroupInfo entries.
		DebugLog.d(TAG,"getMemoList " + widget + " : " + isList);
		String data = widget.getWidgetData();
		String str;
		ArrayList<GroupInfo> alGroup = new ArrayList<GroupInfo>();			
		
		// Empty widget data returns null, and getMemoListByWidget passes that null on to its
		// caller.
		if (data.isEmpty()) return null;
		else {
			String[] aData;
			/* If widget has more than one group, split and store each group into GroupInfo. */
			if (data.contains(File.separator)) { 
				aData = data.split(File.separator);
			} else {
				aData = new String[] {data};
			}
			
			for (int i = 0; i < aData.length; i++) {
				// Parts without a comma are skipped. A non-numeric id after the comma makes
				// Long.valueOf throw NumberFormatException.
				if (aData[i].contains(",")) {
					String[] aStrGroup;
					aStrGroup = aData[i].split(",");
					GroupInfo group = new GroupInfo();

					group.group_name = aStrGroup[0];
					group.groupId = Long.valueOf(aStrGroup[1]);
			
					if (group.groupId != -1L) {
						str = mContext.getResources().getString(R.string.tag_memo_title);
					}
			
					alGroup.add(group);
				}
			}
		}
		
		WidgetUpdate updateData = new WidgetUpdate();
		
		updateData.widget_list = extractMemo(alGroup);
		return updateData;
	}

	/**
	 *  Perform query depending on the group ids.
	 *  
	 * #param    	ArrayList<GroupInfo>       group ids.
	 * 
	 */
	public ArrayList<MemoG> extractMemo(ArrayList<GroupInfo> alGroup) {
		// When the password is enabled, the secret setting is read and passed to every query;
		// otherwise 0 is passed. Tag groups add their memo ids to alGroupId, while a category
		// group ends the method at once with its own query.
		ArrayList<String> alGroupId = new ArrayList<String>();
		ArrayList<MemoG> memolist = new ArrayList<MemoG>();
		int group = 0;
		String[]selectionArgs = null;
		int key_set_scret = 0;
		
		DebugLog.d("!!!!","extractMemo 0 : " + PreferenceManager.getIntegerValue(mContext, "KEY_SET_SCRET", 0));
		if(PreferenceManager.getIntegerValue(mContext, "KEY_PASS_ENABLE", 0) == 1){
			key_set_scret = PreferenceManager.getIntegerValue(mContext,"KEY_SET_SCRET", 0);
		}
		
		for (int i = 0; i < alGroup.size(); i++){
			// An id of -1 marks a built-in category named by its localized string. The first such
			// entry returns immediately, so groups after it are never examined.
			if (alGroup.get(i).groupId == -1L) {
				String alGroupName = alGroup.get(i).group_name;
				
				if (alGroupName.equals(mContext.getResources().getString(R.string.category_all))) {
					// All, Important and Secret leave selectionArgs null, since nothing assigns it
					// before the first -1 entry returns. A name matching no category also runs as
					// group 0 with null arguments.
					group = 0;
				} else if (alGroupName.equals(mContext.getResources().getString(R.string.category_text))) {
					selectionArgs = new String[]{String.valueOf(1), String.valueOf(5)};
					group = 1;
				} else if (alGroupName.equals(mContext.getResources().getString(R.string.category_photo))) {
					selectionArgs = new String[]{String.valueOf(2), String.valueOf(3), String.valueOf(6), String.valueOf(13), String.valueOf(14), String.valueOf(7)};
					group = 2;
				} else if (alGroupName.equals(mContext.getResources().getString(R.string.category_checklist))) {
					selectionArgs = new String[]{String.valueOf(4), String.valueOf(5), String.valueOf(6), String.valueOf(10), String.valueOf(11), String.valueOf(12), String.valueOf(13), String.valueOf(14), String.valueOf(16), String.valueOf(17), String.valueOf(18)};
					group = 3;
				} else if (alGroupName.equals(mContext.getResources().getString(R.string.category_check_remain_list))) {
					selectionArgs = new String[]{String.valueOf(11), String.valueOf(12), String.valueOf(13), String.valueOf(14)};
					group = 4;
				} else if (alGroupName.equals(mContext.getResources().getString(R.string.category_important))) {
					group = 5;
				} else if (alGroupName.equals(mContext.getResources().getString(R.string.category_secret))) {
					group = 6;
				}
				/* DB Query. */
				return mgmr.extractMemo4Widget(group, selectionArgs,key_set_scret);
			} else {
				long alTagId = alGroup.get(i).groupId;
				// Each tag id contributes the memo ids returned by getTaggingId, so a memo tagged
				// by two selected tags appears twice until duplicates are removed below.
				alGroupId.addAll(taggingmr.getTaggingId(alTagId));
			}
		}

		// With no ids, for example an empty alGroup, no query runs and the empty list is returned.
		if (alGroupId.size() > 0) {
			/* Delete duplicates. */
			HashSet<String> temp = new HashSet<String>(alGroupId);
			alGroupId = new ArrayList<String>(temp);
			selectionArgs = alGroupId.toArray(new String[alGroupId.size()]);
			
			memolist = mgmr.extractMemo4Widget(7, selectionArgs,key_set_scret);
		}
		
		return memolist;
	}
	
	/**
	 * Group Infos String to GroupStrings
	 * 
	 * #param   String	group number value
	 * #return  Group   String group information value
	 */
	
	public Group getGroup(String str) {
		// Each flag is tested independently, so one code can set several. "5" sets text and check,
		// "13" sets photo, check and check-remain, and "411" sets only check. A string matching
		// none of these calls no setter.
		Group group = new Group();

		/* Textグループ */
		if (str.equals(String.valueOf(1)) || str.equals(String.valueOf(5)) || str.equals(String.valueOf(12))) {
			group.setTextGroup(1);
		}
		/* Photoグループ */
		if (str.equals(String.valueOf(2)) || str.equals(String.valueOf(3)) || str.equals(String.valueOf(6)) || str.equals(String.valueOf(13)) || str.equals(String.valueOf(14)) || str.equals(String.valueOf(7))) {
			group.setPhotoGroup(1);
		}
		/* チェックグループ */
		if (str.equals(String.valueOf(4)) || str.equals(String.valueOf(5)) || str.equals(String.valueOf(6)) || str.equals(String.valueOf(7)) || str.equals(String.valueOf(11)) || str.equals(String.valueOf(12))
			 || str.equals(String.valueOf(13)) || str.equals(String.valueOf(14)) || str.equals("4" + String.valueOf(11)) || str.equals("4" + String.valueOf(13)) || str.equals("4" + String.valueOf(12)) || str.equals("4" + String.valueOf(14))) {
			group.setCheckGroup(1);
		}
		/* 残チェックグループ */
		if (str.equals(String.valueOf(11)) || str.equals(String.valueOf(12)) || str.equals(String.valueOf(13)) || str.equals(String.valueOf(14))) {
			group.setCheckRemainGroup(1);
		}
		
		return group;
	}

	/* WIDGET UPDATE!!! */
	/**
	 * Read a widget from WidgetDB widget updates view.
	 * 
	 * #param   int                 widget id
	 * #return  ArrayList<MemoG>    memos shown by the widget
	 */
	public ArrayList<MemoG> getMemoListByWidget(int appWidgetId){
		DebugLog.d(TAG,"getMemoListByWidget " + appWidgetId);
		
		// A new WidgetDBManager is built on every call rather than kept as a field.
		WidgetDBManager widgetmgmr = new WidgetDBManager(mContext);
		
		Widget widget = widgetmgmr.selectWidget(appWidgetId);

		// Returns null both for an unknown widget id and for a widget whose stored data is empty.
		if (widget == null) return null;
		WidgetUpdate updateData = getMemoList(widget, widget.getWidgetType().equals("LIST"));
		if (updateData == null) return null;
		return updateData.widget_list;
	}	

	/**
	 * Null entries are skipped. A nonzero hiddenmemo drops locked memos from every category except
	 * Secret, which keeps only locked memos regardless of hiddenmemo.
	 */
	public ArrayList<MemoG> getNormalGroupInfos(ArrayList<MemoG> alMemo, String strGroup, int hiddenmemo){
		ArrayList<MemoG> alMemoGroup = new ArrayList<MemoG>();
		
		for(int i = 0; i < alMemo.size(); i++){
			MemoG memosGroup = alMemo.get(i);
			
			if(memosGroup != null){
				// All, Important and Secret are decided by the memo's flags, while the other
				// categories are decided by its numeric group code.
				if(strGroup.equals(mContext.getResources().getString(R.string.category_all))){
					if(hiddenmemo == 0){
						alMemoGroup.add(memosGroup);
					}else if(memosGroup.getIsLocked() == 0){
						alMemoGroup.add(memosGroup);
					}
				}else if(strGroup.equals(mContext.getResources().getString(R.string.category_important))){
					if(memosGroup.getIsImportant() == 1){
						if(hiddenmemo == 0){
							alMemoGroup.add(memosGroup);
						}else if(memosGroup.getIsLocked() == 0){
							alMemoGroup.add(memosGroup);
						}
					}
				}else if(strGroup.equals(mContext.getResources().getString(R.string.category_secret))){
					if(memosGroup.getIsLocked() == 1){
						alMemoGroup.add(memosGroup);
					}
				}else{
					String str_Cur = memosGroup.getGroup();
					// Memos with a null or empty group code are left out of the code-based
					// categories. A non-numeric code makes Integer.valueOf throw.
					if(str_Cur != null && !str_Cur.isEmpty()) {
						int num_Cur = Integer.valueOf(str_Cur);
						// Code sets overlap across categories. For example, a memo with code 12
						// qualifies for text, checklist and check-remain alike.
						if(strGroup.equals(mContext.getResources().getString(R.string.category_text))){
							if (num_Cur == 1 
									|| num_Cur == 5 
									|| num_Cur == 12 
									|| num_Cur == 16 ) {
								DebugLog.d(TAG,"getNormalGroupInfos category : " + num_Cur);
								if(hiddenmemo == 0){
									alMemoGroup.add(memosGroup);
								}else if(memosGroup.getIsLocked() == 0){
									alMemoGroup.add(memosGroup);
								}
							}
						}else if(strGroup.equals(mContext.getResources().getString(R.string.category_photo))){
							if (num_Cur == 2 
									|| num_Cur == 3 
									|| num_Cur == 6 
									|| num_Cur == 13 
									|| num_Cur == 7  
									|| num_Cur == 14
									|| num_Cur == 17
									|| num_Cur == 18) {
								if(hiddenmemo == 0){
									alMemoGroup.add(memosGroup);
								}else if(memosGroup.getIsLocked() == 0){
									alMemoGroup.add(memosGroup);
								}
							}
						}else if(strGroup.equals(mContext.getResources().getString(R.string.category_checklist))){
							if (num_Cur == 4 
									|| num_Cur == 5 
									|| num_Cur == 6 
									|| num_Cur == 7  
									|| num_Cur == 11 
									|| num_Cur == 12 
									|| num_Cur == 13 
									|| num_Cur == 14 
									|| num_Cur == 16
									|| num_Cur == 17
									|| num_Cur == 18) {
								if(hiddenmemo == 0){
									alMemoGroup.add(memosGroup);
								}else if(memosGroup.getIsLocked() == 0){
									alMemoGroup.add(memosGroup);
								}
							}
						}else if(strGroup.equals(mContext.getResources().getString(R.string.category_check_remain_list))){
							if (num_Cur == 11 || num_Cur == 12 || num_Cur == 13 || num_Cur == 14) {
								if(hiddenmemo == 0){
									alMemoGroup.add(memosGroup);
								}else if(memosGroup.getIsLocked() == 0){
									alMemoGroup.add(memosGroup);
								}
							}
						}
					}
				}
			}
		}
				
		return alMemoGroup;
	}
	
	public ArrayList<MemoG> getTagGroupInfos(int select, ArrayList<MemoG> alMemoGroupInfos, long tagId, int hiddenmemo){
		ArrayList<MemoG> alMemo = new ArrayList<MemoG>();
		
		if(alMemoGroupInfos == null || alMemoGroupInfos.size() == 0){
			return alMemo;
		}
		
		TaggingManager taggingmr = this.taggingmr;
		// Only memos that have a tagging for tagId and are also present in alMemoGroupInfos end up
		// in the result.
		ArrayList<Tagging> taggings = taggingmr.selectTagging(String.valueOf(tagId), false);

		if (taggings == null || taggings.size() == 0) return alMemo;
		
		for (int i=0; i<taggings.size(); i++) {
			Tagging link = taggings.get(i);
			long idx = link.getMemoId();
			// The backward scan stops at the first match. If two input memos share an id, only the
			// one nearer the end is taken.
			for (int j=alMemoGroupInfos.size()-1; j>=0; j--) {
				MemoG memo = alMemoGroupInfos.get(j);
								
				if (idx == memo.getId()) {
					alMemo.add(memo);
					break;
				}
			}
		}		
		
		// Each comparator sorts in one direction, and a reverse then gives the newest-first
		// orders. For example, select 0 sorts by creation and reverses, so the most recently
		// created memo comes first. Any select outside 0 to 3 uses the read order, also reversed.
		switch(select){
		// CREATED
		case SORT_WRITE_NEW:
		case SORT_WRITE_OLD:
			Collections.sort(alMemo, Util.createdComparator);
			if(select == SORT_WRITE_NEW) { Collections.reverse(alMemo); }
			break;
		// UPDATED
		case SORT_MODIFY_OLD:
		case SORT_MODIFY_NEW:
			Collections.sort(alMemo, Util.modifiedComparator);
			if(select == SORT_MODIFY_NEW) { Collections.reverse(alMemo); }
			break;
		// LAST VIEW(default)
		default:
			Collections.sort(alMemo, Util.readComparator);
			Collections.reverse(alMemo);
            break;
		}
		
		return alMemo;
	}
	
	/**
	 * Passes the memo id string straight to TagsManager.selectTag and returns its list unchanged.
	 */
	public ArrayList<Tags> selectTag(String memo_id) {
		return tagmr.selectTag(memo_id);
	}

	/**
	 * Passes the numeric id straight to TagsManager.selectTag and returns its single Tags result.
	 */
	public Tags selectTag(long id) {
		return tagmr.selectTag(id);
	}
}
