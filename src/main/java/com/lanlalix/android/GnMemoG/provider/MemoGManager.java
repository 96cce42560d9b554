/*
 * Reads and writes memo rows through the application's ContentResolver, turning MemoG fields into
 * ContentValues and cursor rows back into MemoG through MemoG.fromCursor. Selections are built as
 * SQL text: getSelection and getTagSelection make OR chains of ids, and the list queries fetch
 * GET_INDEX_UNIT rows at a time, carrying the last row's sort value and id into the next page's
 * selection. getGroupCount decides how many pages are requested. Single-memo reads, updates and
 * deletes address the row by appending its id to the notes URI, while inserts take the id after
 * getMaxId. Sort column and direction come either from Util.getSortOrder or from the caller as a
 * two-element array of column and ASC or DESC.
 */
package com.lanlalix.android.GnMemoG.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.stucture.ImageItem;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Each instance only holds the context and its resolver and caches no rows, so every call goes to
 * the provider.
 */
public class MemoGManager {

	/**
	 * Kept for reading preferences and for creating the TagsManager and TaggingManager used by
	 * getTagSelection.
	 */
	private Context mContext = null;

	private final String TAG = MemoGManager.class.getSimpleName();

	/**
	 * Page size for the paged list queries: each query carries "limit 50" in its order string, and
	 * the page count is the matching row count divided by 50, rounded up.
	 */
	private final int GET_INDEX_UNIT = 50;

	private ContentResolver mCr;

	public MemoGManager(Context context) {
		DebugLog.d(TAG, "new MemoGManager");

		mContext = context;
		mCr = context.getContentResolver();
	}

	/**
	 * Counts rows matching selection by fetching them and reading getCount; a null cursor counts
	 * as 0. The paged queries use this count to decide how many pages to request.
	 */
	private int getGroupCount(String selection) {
		Cursor cursor = mCr.query(MemoG.CONTENT_URI, null, selection, null, null);
		int count = 0; 
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Finds the largest _id by ordering descending with limit 1, and returns 0 when there is no
	 * row or no cursor, so mergeMemo gives the first new memo id 1.
	 */
	private int getMaxId() {
		DebugLog.d(TAG, "getMaxId : 가장 큰 메모 아이디 찾기");
		String[] columns = new String[] {  "_id" };
		
		DebugLog.d(TAG, "mCr.query 4");
		Cursor rCursor = mCr.query(MemoG.CONTENT_URI, columns, null, null, "_id DESC limit 1");
		int result = 0;

		if (rCursor != null && rCursor.getCount() != 0) {
			rCursor.moveToFirst();
			result = rCursor.getInt(rCursor.getColumnIndex("_id"));

			if (rCursor != null) {
				rCursor.close();
			}

			return result;
		}
		if (rCursor != null) {
			rCursor.close();
		}

		return result;
	}

	/**
	 * Builds an OR chain, e.g. Column "category" with ids {"3","7"} gives "category=3 or
	 * category=7", and privacy 1 gives "(category=3 or category=7) and isLocked=0". Null or empty
	 * ids return null, which queries without a filter.
	 */
	private String getSelection(String Column, String[] ids, int privacy) {
		DebugLog.d(TAG, "getSelection : selection정보 얻기 " + Column + " : " + privacy);
		if (ids == null || ids.length == 0)
			return null;

		String selection = "";

		for (int i = 0; i < ids.length; i++) {
			if (i == 0) {
				selection = selection + Column + "=" + ids[i];
			} else {
				selection = selection + " or " + Column + "="	+ ids[i];
			}
		}

		if (privacy == 1) {
			selection = "(" + selection + ") and isLocked=0";
		}

		return selection;
	}

	/**
	 * Maps a tag name to its id through TagsManager, then to the taggings of that id through
	 * TaggingManager, and joins their memo ids as "_id=4 or _id=9". A null list and an empty list
	 * both give null.
	 */
	private String getTagSelection(String tag) {
		String result = null;
		long id = new TagsManager(mContext).selectTagName(tag);
		ArrayList<Tagging> TaggingList = new TaggingManager(mContext).selectTagging(id);

		if (TaggingList == null)
			return null;

		for (int i = 0; i < TaggingList.size(); i++) {
			if (i == 0) {
				result = "_id=" + TaggingList.get(i).getMemoId();
			} else {
				result = result + " or _id=" + TaggingList.get(i).getMemoId();
			}
		}

		return result;
	}
	
	/**
	 * Deletes one memo through its notes URI and returns its id; a memo whose group is "-1" is not
	 * sent to the provider and gives -1.
	 */
	public long deleteMemo(MemoG memo) {
		long result = -1;
		long id = memo.getId();
		DebugLog.d(TAG, "deleteMemo : id가 " + id + "인 메모 삭제하기");

		if (memo.getGroup().equals("-1")) {
			result = -1;
		} else {
			int value = mCr.delete(Uri.parse("content://com.lanlalix.android.provider.GnMemoG/notes/"+ id), null, null);
			if (value == -1) {
				result = -1;
			} else {
				result = id;
			}
		}

		return result;
	}
	
	/**
	 * Returns up to 26 memos for a widget, ordered by the KEY_SORT_LIST preference (default 2).
	 * kind picks the filter: 0 all memos, 1 to 4 the categories in ids, 5 important memos, 6
	 * locked memos, any other value the memo ids in ids. With privacy 1 locked memos are dropped;
	 * for the id-based kinds that clause comes from getSelection, so null or empty ids leave no
	 * filter at all.
	 */
	public ArrayList<MemoG> extractMemo4Widget(int kind, String[] ids, int privacy) {
		ArrayList<MemoG> memo4WidgetList = new ArrayList<MemoG>();
		
		Cursor cursor = null;

		String Params = "";
		
		if (privacy == 1)
			Params = "isLocked=0";

		// Util.getSortOrder turns the stored preference into a column and a direction, used as
		// sorts[0] and sorts[1].
		String sorts [] = Util.getSortOrder(PreferenceManager.getIntegerValue(mContext, "KEY_SORT_LIST", 2));  
		if (kind == 0) {
			cursor = mCr.query(MemoG.CONTENT_URI, null, Params, null, sorts[0]+" "+sorts[1]
					+ " limit 26");
		} else if (kind == 1 || kind == 2 || kind == 3 || kind == 4) {
			String selection = getSelection("category", ids, privacy);
			cursor = mCr.query(MemoG.CONTENT_URI, null, selection, null, sorts[0]+" "+sorts[1]
					+ " limit 26");
		} else if (kind == 5) {
			// The flag is put in front of the privacy clause, e.g. kind 5 with privacy 1 gives
			// "isImportant=1 and isLocked=0".
			if (Params.isEmpty())
				Params = "isImportant=1";
			else
				Params = "isImportant=1" + " and " + Params;

			cursor = mCr.query(MemoG.CONTENT_URI, null, Params, null, sorts[0]+" "+sorts[1]
					+ " limit 26");
		} else if (kind == 6) {
			if (Params.isEmpty())
				Params = "isLocked=1";
			else
				Params = "isLocked=1" + " and " + Params;

			cursor = mCr.query(MemoG.CONTENT_URI, null, Params,	null, sorts[0]+" "+sorts[1]
					+ " limit 26");
		} else {
			String selection = getSelection("_id", ids, privacy);
			cursor = mCr.query(MemoG.CONTENT_URI, null, selection,
					null, sorts[0]+" "+sorts[1] + " limit 26");
		}

		// No rows give an empty list, never null.
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}

			return memo4WidgetList;
		}

		if (cursor != null)
			cursor.moveToFirst();
			
		// A row MemoG.fromCursor cannot read is skipped: continue inside a do-while jumps to the
		// moveToNext condition, so the loop still advances.
		do {
			MemoG memo = null;
			
			try {
				memo = MemoG.fromCursor(cursor);
				memo4WidgetList.add(memo);
			} catch (Exception e) {
				continue;
			}
			
		} while (cursor.moveToNext());

		if (cursor != null) {
			cursor.close();
		}
		
		return memo4WidgetList;
	}

	/**
	 * Lists the _id and the first semicolon-separated image name of every memo with a non-null
	 * imageName, e.g. "a.jpg;b.jpg" yields a.jpg. Returns null, not an empty list, when no memo
	 * has an image.
	 */
	public ArrayList<ImageItem> getCopyImages() {
		DebugLog.d(TAG, "selectMemoDuplicationImage : 더미 이미지 삭제를 위한 이미지 목록 얻기");

		ArrayList<ImageItem> Images = new ArrayList<ImageItem>();

		String[] projection = new String[] { "_id", "imageName" };
		Cursor Cursor = mCr.query(MemoG.CONTENT_URI, projection, "imageName IS NOT NULL" , null, null);
		if (Cursor == null || Cursor.getCount() == 0) {
			if (Cursor != null) 
				Cursor.close();
			return null;
		}

		Cursor.moveToFirst();
		do {
			try {
				long _id = Cursor.getLong(Cursor.getColumnIndexOrThrow("_id"));
				String imageNames = Cursor.getString(Cursor.getColumnIndexOrThrow("imageName"));

				if (imageNames == null || imageNames.isEmpty())
					continue;

				String[] Images_String = null;

				Images_String = imageNames.split(";");
				ImageItem Item = new ImageItem();

				Item._id = _id;
				Item.imagename = Images_String[0];

				Images.add(Item);
				Item = null;
			} catch (Exception e) {
				continue;
			}
		} while (Cursor.moveToNext());

		if (Cursor != null) {
			Cursor.close();
		}

		return Images;
	}
	
	/**
	 * Counts all memos with a count(*) projection, so the cursor has one row whose first column is
	 * the total. An exception from the query is swallowed and reported as 0.
	 */
	public int getMemoListCount() {
		Cursor cursor = null;

		try {
			cursor = mCr.query(MemoG.CONTENT_URI, new String[] { "count(*) AS count" }, null, null, null);
		} catch (Exception e) {
		}

		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return 0;
		}

		cursor.moveToFirst();
		int count = 0;

		count = cursor.getInt(0);
		if (cursor != null) {
			cursor.close();
		}

		return count;
	}

	/**
	 * Turns every locked memo into a normal one by setting isLocked to 0 wherever it is 1;
	 * exceptions are ignored.
	 */
	public void initLockedMemo() {
		DebugLog.d(TAG, "initLockedMemo : 비밀메모를 일반 메모로 전환하기");

		ContentValues cv = new ContentValues();
		cv.put("isLocked", "0");

		try {
			mCr.update(MemoG.CONTENT_URI, cv, "isLocked = 1", null);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Saves a memo: id -1 inserts a new row, any other id updates that row. Times of -1 are filled
	 * in: created falls back to now, modified to created or else now. isRestored is written as 0
	 * on every save. Returns the new or updated id, or -1 when the insert gives no URI or the
	 * provider throws.
	 */
	public long mergeMemo(MemoG memo) {
		DebugLog.d(TAG, "mergeMemo : 메모 저장하기");
		long result = -1;

		ContentValues cv = new ContentValues();
		cv.put("title", memo.getTitle());
		cv.put("body", memo.getBody());
		cv.put("imageName", memo.getImageName());
		cv.put("bgColor", memo.getBgColor());
		cv.put("isLocked", memo.getIsLocked());
		cv.put("isRestored", 0);
		cv.put("category", memo.getGroup());

		long nowTime = System.currentTimeMillis();
		
		if (memo.getCreatedTime() != -1) {
			cv.put("created", memo.getCreatedTime());
		} else {
			cv.put("created", nowTime);
		}

		if (memo.getModifiedTime() != -1) {
			cv.put("modified", memo.getModifiedTime());
		} else {
			if (memo.getCreatedTime() != -1) {
				cv.put("modified", memo.getCreatedTime());
			} else {
				cv.put("modified", nowTime);
			}
		}

		if (memo.getReadTime() != -1) {
			cv.put("read", memo.getReadTime());
		} else {
			if (memo.getModifiedTime() != -1) {
				cv.put("read", memo.getCreatedTime());
			} else {
				cv.put("read", nowTime);
			}
		}

		long id = memo.getId();

		try {
			if (id == -1) {
				// The new row's id is set here instead of being left to the provider: one more
				// than the current largest, e.g. 41 when the top id is 40.
				cv.put("_id", (long) (getMaxId() + 1));
				
				Uri uri = mCr.insert(MemoG.CONTENT_URI, cv);

				if (uri != null) {
					// For a URI such as .../notes/41 the path segments are notes and 41, so index
					// 1 holds the new id.
					result = Long.parseLong( uri.getPathSegments().get(1));
				}
			} else {
				id = memo.getId();
				int _id = mCr.update(Uri.parse("content://com.lanlalix.android.provider.GnMemoG/notes/"+ id), cv, "_id = ?", new String[] { id + "" });

				if (_id != -1) {
					result = id;
				}
			}
		} catch (Exception e) {
		}

		return result;
	}

	public int queryMemoListAllCount() {

		Cursor cursor = mCr.query(MemoG.CONTENT_URI, new String[] { "count(*) AS count" }, null, null, null);
	  
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) 
				cursor.close();
			return 0;
		}
			
		cursor.moveToFirst();
		
		int count = cursor.getInt(0);
		
		cursor.close();
		
		return count;
	}
	
	/**
	 * Loads all memos in pages of GET_INDEX_UNIT. sortValues holds the order column and ASC or
	 * DESC. After each page the next selection keeps rows at or beyond the last loaded memo's sort
	 * value and excludes that memo's id, e.g. DESC by modified ending at value 500 and id 9 gives
	 * "modified<=500 and _id != 9".
	 */
	public ArrayList<MemoG> queryMemos(String[] sortValues, String selection, HashMap<Long, Long> LongHasMap) {
		ArrayList<MemoG> memoList = new ArrayList<MemoG>();		
		Cursor cursor = null;
		String[] columns = null;
		int index = 0;
			
		String PARAM_ORDER = sortValues[0];
		String PARAM_ASC = sortValues[1];
		
		String sort = sortValues[0]+ " " + sortValues[1] + " limit "+GET_INDEX_UNIT;
		
		long keyid = -1;
		long value = -1;
		
		if (LongHasMap != null) {
			Iterator<Long> it = LongHasMap.keySet().iterator();
			while (it.hasNext()) {
				keyid = it.next();
				value = LongHasMap.get(keyid);
			}
		}

		// Paging always starts from the first page, regardless of the given selection
		selection = null;
		int groupCount = getGroupCount(null);
		// Page count is the row count rounded up: 120 memos give 2 full pages plus 1, so 3
		// queries; the loop also stops early when a page comes back empty.
		int getNum = groupCount / GET_INDEX_UNIT;
		if (groupCount % GET_INDEX_UNIT != 0) {
			getNum = getNum + 1;
		}
	
		for(index = 0; index < getNum; index++){
			DebugLog.d(TAG, "selectMemo selection : " + selection);
			if (cursor != null) cursor.close();
			cursor = mCr.query(MemoG.CONTENT_URI, columns, selection, null, sort);
	
			if (cursor == null || cursor.getCount() == 0) {
				break;
			}
	
			cursor.moveToFirst();
			
			do {
				MemoG memo = null;
				
				try {
					memo = MemoG.fromCursor(cursor);
				} catch (Exception e) {
					continue;
				}
									
				memoList.add(memo);
			} while (cursor.moveToNext());
			
			// The last loaded memo's created or modified time, or its read time for any other
			// column, anchors the next page.
			value = 0;
			if (PARAM_ORDER.equals("created")) {
				value = memoList.get(memoList.size() - 1).getCreatedTime();	
			} else if (PARAM_ORDER.equals("modified")) {
				value = memoList.get(memoList.size() - 1).getModifiedTime();	
			} else {
				value = memoList.get(memoList.size() - 1).getReadTime();
			}
	
			sort = PARAM_ORDER + " " + PARAM_ASC + " limit " + GET_INDEX_UNIT;
	
			if (PARAM_ASC.equals("DESC")) {
				selection = PARAM_ORDER 
						+ "<=" + value + " and _id != " + memoList.get(memoList.size() - 1).getId();
			} else {
				selection = PARAM_ORDER 
						+ ">=" + value + " and _id != " + memoList.get(memoList.size() - 1).getId()
						+ "";
			}
		}
	
		if (cursor != null) {
			cursor.close();
		}
	
		return memoList;
	}

	/**
	 * Collects memos whose processed body contains keyword, querying the provider's
	 * search_suggest_query URI page by page with the paging selection. The page count comes from
	 * getGroupCount on the main content URI with that selection, not from the search results, and
	 * the loop stops at the first empty page.
	 */
	public ArrayList<MemoG> querySearchWord(String keyword,
			boolean isSearchEachWord, HashMap<Long, Long> LongHasMap,
			String[] sortValues) {

		// The keyword is percent-encoded so it travels as one path segment of the search uri, which
		// the provider decodes back to the typed text. It is decoded again before matching the body.
		keyword = Uri.encode(keyword);
		ArrayList<MemoG> memos = new ArrayList<MemoG>();

		Cursor cursor = null;
		String selection = null;
		int index = 0;

		String PARAM_ORDER = sortValues[0];
		String PARAM_ASC = sortValues[1];
		String sort = PARAM_ORDER + " " + PARAM_ASC + " limit " + GET_INDEX_UNIT;

		long keyid = -1;
		long value = -1;

		String Sign = null;

		// DESC lists continue with equal or smaller sort values, ASC lists with equal or larger
		// ones; the excluded id keeps the boundary row from coming back.
		if (PARAM_ASC.equals("DESC"))
			Sign = "<=";
		else
			Sign = ">=";

		// The map gives the resume point, key the last memo id and value its sort value; with
		// several entries the one iterated last is used, and with none the search starts from the
		// first row.
		if (LongHasMap != null) {
			Iterator<Long> it = LongHasMap.keySet().iterator();
			while (it.hasNext()) {
				keyid = it.next();
				value = LongHasMap.get(keyid);
			}
		}

		if (keyid != -1 && value != -1) {
			selection = PARAM_ORDER + Sign + value + " and _id != " + keyid;
		}

		int groupCount = getGroupCount(selection);
		int getNum = groupCount / GET_INDEX_UNIT;
		if (groupCount % GET_INDEX_UNIT != 0) {
			getNum++;
		}
		Uri uri = null;
		for (index = 0; index < getNum; index++) {
			uri = Uri.parse("content://com.lanlalix.android.provider.GnMemoG" + File.separator + "search_suggest_query"
									+ File.separator + keyword);
			
			if (cursor != null) cursor.close();
			cursor = mCr.query(uri, null, selection, null, sort);

			if (cursor == null || cursor.getCount() == 0) {
				break;
			}
			
			cursor.moveToFirst();
			
			do {				
				boolean isContain = false;
				MemoG memo;
				
				try {
					memo = MemoG.fromCursor(cursor);

					// Matching runs on the body after Util.getProcessedMemoBody, using a
					// case-sensitive String.contains.
					String memoBody = Util.getProcessedMemoBody(memo.getBody());
					
					isContain = memoBody.contains(Uri.decode(keyword));
					
					// isSearchEachWord carries the caller's "hide secret memos" setting.
					if (isContain && !(isSearchEachWord && memo.getIsLocked() == 1)) {
						memos.add(memo);
					}
				} catch (Exception e) {
					continue;
				}
				
			} while (cursor.moveToNext());

			DebugLog.d(TAG, "querySearchWord result : " + memos.size());

			// The next page resumes after the last row read, matched or not, using its sort value
			// and id.
			if (cursor.moveToLast()) {
				value = 0;
				MemoG memo = MemoG.fromCursor(cursor);
				keyid = memo.getId();

				if (PARAM_ORDER.equals("created")) {
					value = memo.getCreatedTime();
				} else if (PARAM_ORDER.equals("modified")) {
					value = memo.getModifiedTime();
				} else if (PARAM_ORDER.equals("read")) {
					value = memo.getReadTime();
				}
				
				selection = PARAM_ORDER + Sign + value + " and _id != " + keyid;
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return memos;
	}

	/**
	 * Reads one memo through its notes URI; returns null when the row is missing or fromCursor
	 * fails.
	 */
	public MemoG querySelectedMemo(long id) {
		DebugLog.d(TAG, "querySelectedMemo : id가 " + id + "인 메모 쿼리하기");

		String uri = "content://com.lanlalix.android.provider.GnMemoG/notes/"+ id;
		MemoG memo = null;
		Cursor cursor = null;
		
		DebugLog.d(TAG, "mCr.query 2");
		cursor = mCr.query(Uri.parse(uri), null, null, null, null);

		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();

			try {
				memo = MemoG.fromCursor(cursor);
			} catch (Exception e) {
				memo = null;
			}

			if (cursor != null) {
				cursor.close();
			}

			return memo;
		}
		
		if (cursor != null) {
			cursor.close();
		}

		return null;
	}

	/**
	 * Loads memos whose whereColumn equals any of ids, such as categories, in pages of
	 * GET_INDEX_UNIT with the same resume-after-last-row paging as queryMemos. privacy 1 adds
	 * isLocked=0 through getSelection. As soon as a page comes back empty the memos gathered so
	 * far are returned.
	 */
	public ArrayList<MemoG> querySelectedMemos(String whereColumn,
			String[] ids, int privacy, HashMap<Long, Long> LongHasMap,
			String[] sortValues) {
		String selectionEssential = "";
		selectionEssential = getSelection(whereColumn, ids, privacy);
		DebugLog.d(TAG, "querySelectedMemos selectionEssential : " + selectionEssential);
		
		String PARAM_ORDER = sortValues[0];
		String PARAM_ASC = sortValues[1];

		String sort = sortValues[0]+ " " + sortValues[1] + " limit " + GET_INDEX_UNIT;
		DebugLog.d(TAG, "querySelectedMemos sort : " + sort);
		
		long keyid = -1;
		long value = -1;

		String Sign = null;
		String selections = null;

		if (LongHasMap != null) {
			Iterator<Long> it = LongHasMap.keySet().iterator();
			while (it.hasNext()) {
				keyid = it.next();
				value = LongHasMap.get(keyid);
			}
		}
		
		DebugLog.d(TAG, "querySelectedMemos key : " + keyid);
		DebugLog.d(TAG, "querySelectedMemos value : " + value);
		DebugLog.d(TAG, "querySelectedMemos sign : " + Sign);
		
		selections = selectionEssential;
		
		DebugLog.d(TAG, "querySelectedMemos selections : " + selections);

		if (PARAM_ASC.equals("DESC"))
			Sign = "<=";
		else
			Sign = ">=";

		// The count uses the id filter, so 75 matching memos give 2 pages.
		int groupCount = getGroupCount(selections);
		int getNum = groupCount / GET_INDEX_UNIT;
		if (groupCount % GET_INDEX_UNIT != 0) {
			getNum = getNum + 1;
		}

		int index = 0;
		ArrayList<MemoG> memoList = new ArrayList<MemoG>();
		Cursor cursor = null;

		for (index = 0; index < getNum; index++) {
			if (cursor != null) cursor.close();
			cursor = mCr.query(MemoG.CONTENT_URI, null, selections, null, sort);
			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				return memoList;
			} else {
				DebugLog.d(TAG, "querySelectedMemos cursor : " + cursor.getCount());
			}
			cursor.moveToFirst();
			do {
				MemoG memo = null;
				try {
					memo = MemoG.fromCursor(cursor);
					memoList.add(memo);
				} catch (Exception e) {
					continue;
				}
			} while (cursor.moveToNext());
			
			// If no row of the page could be read there is no last memo to resume from, so the
			// method stops here.
			if (memoList.size() == 0) {
				cursor.close();
				return memoList;
			}
			
			value = 0;
			MemoG memo = memoList.get(memoList.size() - 1);
			keyid = memo.getId();
			
			if (PARAM_ORDER.equals("created")) {
				value = memo.getCreatedTime();
			} else if (PARAM_ORDER.equals("modified")) {
				value = memo.getModifiedTime();
			} else if (PARAM_ORDER.equals("read")) {
				value = memo.getReadTime();
			}
			
			if (PARAM_ASC.equals("DESC")) {
				// selectionEssential is wrapped in parentheses because it is an OR chain. Without
				// them the following "and" terms would bind only to its last alternative. A null
				// selectionEssential (no ids) leaves only the paging terms.
				selections = (selectionEssential == null ? "" : "(" + selectionEssential + ")" + " and ") + PARAM_ORDER + "<=" + value + " and _id != " + keyid  + "";
			} else {
				selections = (selectionEssential == null ? "" : "(" + selectionEssential + ")" + " and ") + PARAM_ORDER + ">=" + value + " and _id != " + keyid  + "";
			}
			
			DebugLog.d(TAG, "querySelectedMemos selections !!! : " + selections);
		}
		
		DebugLog.d(TAG, "querySelectedMemos result : " + memoList.size());

		if (cursor != null) {
			cursor.close();
		}

		return memoList;
	}

	/**
	 * Finds the memo next to the one whose order value is condition, in the list order chosen by
	 * order. direction -1 steps back; any other value steps forward for srchKind 0, but only 1
	 * does for srchKinds 1 and 2. Each step uses a strict comparison and an order flipped as
	 * needed with limit 1: in an ASC list, back means "column < condition" sorted DESC, so the
	 * nearest smaller value comes first. Returns null when there is no such memo.
	 */
	public MemoG queryfollowMemo(Context context, long id,	String condition, long srchKind, String keyword,
			int order, int direction) {
		String sort = null;
		String[] sorts = Util.getSortOrder(order);

		String param_order = sorts[0];
		String param_sort = sorts[1];
		String sign = "";

		// When KEY_SET_SCRET is nonzero this clause is appended so locked memos are left out of
		// the neighbour search.
		String isLocked = "";

		if (PreferenceManager.getIntegerValue(mContext,	"KEY_SET_SCRET", 0) == 0) {
			isLocked = "";
		} else {
			isLocked = " and isLocked!=1";
		}

		if (srchKind == 0) {
			// For srchKind 0 DataUtil.getGroups gives a group filter for keyword, and an empty
			// string means no group restriction. A null result is handled below by comparing
			// keyword with the important and secret category names.
			String groups = DataUtil.getGroups(context, srchKind, keyword);

			if (groups != null) {
				sort = groups.isEmpty() ? "" : "(" + groups + ") and ";
				if (direction == -1) {
					if (param_sort.equals("ASC")) {
						sort = sort + param_order + " < " + condition + isLocked;
						sign = "DESC";
					} else {
						sort = sort + param_order + " > " + condition + isLocked;
						sign = "ASC";
					}
				} else {
					if (param_sort.equals("ASC")) {
						sort = sort + param_order + " > " + condition + isLocked;
						sign = "ASC";
					} else {
						sort = sort + param_order + " < " + condition + isLocked;
						sign = "DESC";
					}
				}
			} else {
				// The secret branch adds no isLocked clause because it selects locked memos
				// itself. If keyword matches neither name, sort stays null and the query below
				// runs without a selection.
				String category_important = context.getResources().getString(R.string.category_important);
				String category_secret = context.getResources().getString(R.string.category_secret);
				
				if (direction == -1) {
					if (keyword.equals(category_secret)) {
						if (param_sort.equals("ASC")) {
							sort = "isLocked=1" + " and " + param_order + " < " + condition + "";
							sign = "DESC";
						} else {
							sort = "isLocked=1" + " and " + param_order + " > " + condition + "";
							sign = "ASC";
						}
					}
					else if (keyword.equals(category_important)) {
						if (param_sort.equals("ASC")) {
							sort = "isImportant=1" + " and " + param_order + " < " + condition + isLocked;
							sign = "DESC";
						} else {
							sort = "isImportant=1" + " and " + param_order + " > " + condition + isLocked;
							sign = "ASC";
						}
					}
				} else {
					if (keyword.equals(category_secret)) {
						if (param_sort.equals("ASC")) {
							sort = "isLocked=1" + " and " + param_order + " > " + condition + "";
							sign = "ASC";
						} else {
							sort = "isLocked=1" + " and " + param_order + " < " + condition + "";
							sign = "DESC";
						}
					}
					else if (keyword.equals(category_important)) {
						if (param_sort.equals("ASC")) {
							sort = "isImportant=1" + " and " + param_order + " > " + condition + isLocked;
							sign = "ASC";
						} else {
							sort = "isImportant=1" + " and " + param_order + " < " + condition + isLocked;
							sign = "DESC";
						}
					}
				}
				
			}

		}
		else if (srchKind == 1) {
			// A leading # marks a tag and is removed before the tag lookup.
			if (keyword.substring(0, 1).equals("#"))
				keyword = keyword.substring(1);

			if (direction == -1) {
				if (param_sort.equals("ASC")) {
					sort = "(" + getTagSelection(keyword) + ") and " + param_order + " < " + condition + isLocked;
					sign = "DESC";
				} else {
					sort = "(" + getTagSelection(keyword) + ") and " + param_order + " > " + condition + isLocked;
					sign = "ASC";
				}
			} else if (direction == 1) {
				if (param_sort.equals("ASC")) {
					sort = "(" + getTagSelection(keyword) + ") and " + param_order + " > " + condition + isLocked;
					sign = "ASC";
				} else {
					sort = "(" + getTagSelection(keyword) + ") and " + param_order + " < " + condition + isLocked;
					sign = "DESC";
				}
			}
		} 
		else if (srchKind == 2) {
			// Quotes are doubled so the keyword stays inside the SQL string literal
			String likeKeyword = keyword != null ? keyword.replace("'", "''") : null;

			if (direction == -1) {
				if (param_sort.equals("ASC")) {
					sort = param_order + " < " + condition + " and body like '%"
						+ likeKeyword + "%'" + isLocked;
					sign = "DESC";
				} else {
					sort = param_order + " > " + condition + " and body like '%"
						+ likeKeyword + "%'" + isLocked;
					sign = "ASC";
				}
			} else if (direction == 1) {
				if (param_sort.equals("ASC")) {
					sort = param_order + " > " + condition + " and body like '%"
						+ likeKeyword + "%'" + isLocked;
					sign = "ASC";
				} else {
					sort = param_order + " < " + condition + " and body like '%" 
						+ likeKeyword + "%'" + isLocked;
					sign = "DESC";
				}
			}
		}

		// sort holds the WHERE clause built above; the ordering is param_order with sign, and
		// limit 1 keeps only the nearest memo.
		Cursor cursor = mCr.query(MemoG.CONTENT_URI, null, sort, null, param_order
					+ " " + sign + " limit 1");

		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) 
				cursor.close();
			return null;
		}
		
		cursor.moveToFirst();
		MemoG memo = null;

		try {
			memo = MemoG.fromCursor(cursor);
		} catch (Exception e) {
		}
		cursor.close();
		return memo;
		
	}

	/**
	 * Returns the first image name of each memo that has one, split on semicolons as in
	 * getCopyImages; null when no row has an imageName.
	 */
	public ArrayList<String> selectMemoImage() {
		ArrayList<String> results = new ArrayList<String>();
		String[] columns = new String[] { "imageName" };

		Cursor cursor = mCr.query(MemoG.CONTENT_URI, columns, "imageName IS NOT NULL" , null, null);
		
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) 
				cursor.close();
			return null;
		}
		
		cursor.moveToFirst();
		
		
		do {
			try {
				String imageNames = cursor.getString(cursor.getColumnIndexOrThrow("imageName"));

				if (imageNames == null || imageNames.isEmpty())
					continue;

				results.add(imageNames.split(";")[0]);
			} catch (Exception e) {
				continue;
			}
		} 
		while (cursor.moveToNext());

		if (cursor != null) {
			cursor.close();
		}
		
		return results;
		
	}

	/**
	 * Writes a single field of memo, chosen by Column, to its row and leaves the others unchanged.
	 * A memo with id -1 is not written and gives -1.
	 */
	public long updateMemo(String Column, MemoG memo) {
		DebugLog.d(TAG, "updateMemoData : 메모 업데이트하기 " + Column + " : " + memo.getTitle());
		
		long result = -1;

		long id = memo.getId();

		if (id != -1) {
			ContentValues value = new ContentValues();

			if (Column.equals("isImportant")) {
				value.put("isImportant", memo.getIsImportant());
			} else if (Column.equals("isLocked")) {
				value.put("isLocked", memo.getIsLocked());
			} else if (Column.equals("isDeleted")) {
				value.put("isDeleted", memo.getIsDeleted());
			} else if (Column.equals("imageName")) {
				value.put("imageName", memo.getImageName());
			} else if (Column.equals("category")) {
				value.put("category", memo.getGroup());
			} else if (Column.equals("read")) {
				value.put("read", memo.getReadTime());
			} else if (Column.equals("created")) {
				value.put("created", memo.getCreatedTime());
			}

			int _id = mCr.update(Uri.parse("content://com.lanlalix.android.provider.GnMemoG/notes/"+ id), value, "_id = ?", new String[] { id + "" });

			if (_id != -1) {
				result = id;
			}
		}
		
		return result;
	}

	/**
	 * Writes only the created and read times of memo; returns its id, or -1 for a memo with id -1.
	 */
	public long updateMemoDatas(MemoG memo) {
		DebugLog.d(TAG, "updateMemoDatas : 메모 업데이트하기 ");
		
		long result = -1;

		long id = memo.getId();

		if (id != -1) {
			ContentValues value = new ContentValues();

			value.put("created", memo.getCreatedTime());
			value.put("read", memo.getReadTime());

			int _id = mCr.update(Uri.parse("content://com.lanlalix.android.provider.GnMemoG/notes/"+ id), value, "_id = ?", new String[] { id + "" });

			if (_id != -1) {
				result = id;
			}
		}
		return result;
	}

	/**
	 * Deletes by id string directly, with neither the group check nor the returned id of
	 * deleteMemo(MemoG).
	 */
	public void deleteMemo(String id) {
		mCr.delete(Uri.parse("content://com.lanlalix.android.provider.GnMemoG/notes/"+ id), null, null);
	}
}
