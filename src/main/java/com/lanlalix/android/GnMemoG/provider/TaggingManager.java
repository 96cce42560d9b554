/*
 * Stores, reads, counts and deletes rows in the tagging table, where each row links a memo id to a
 * tag id, by going through the content resolver. Each method builds a URI or a selection from a
 * Tagging's fields or from a raw id and makes one resolver call. Queries copy rows out with
 * Tagging.fromCursor or by reading one column, and close the cursor before returning. An id of -1
 * means the tagging has not been stored yet, so mergeTagging inserts it; any other id updates the
 * existing row.
 */
package com.lanlalix.android.GnMemoG.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.ArrayList;

public class TaggingManager {
	public Context context = null; 
	public ContentResolver resolver = null;
	
	private final String TAG = TaggingManager.class.getSimpleName() + "_manager";

	/**
	 * Constructor
	 */
	public TaggingManager(Context context) {
		DebugLog.d(TAG,"new TaggingManager");
		this.context = context;
		// The resolver is fetched once here and every method below shares it.
		this.resolver = context.getContentResolver();
		
	}

	/**
	 * 입력받은 태깅을 삭제한다.
	 * Memo ID와 Tag ID가 동일한 태깅 정보를 전부 삭제한다.
	 */
	public int deleteTagging(Tagging tagging) {
		DebugLog.d(TAG,"deleteTagging " + tagging);

		//Tagging 내용을 통해 삭제
		String memoId = String.valueOf(tagging.getMemoId());
		String tagId = String.valueOf(tagging.getTagId());
		// Both ids are bound as arguments, so every row with this memo and tag pair is deleted,
		// whatever its _id. The result is the row count that the provider reports.
		int count = resolver.delete(Tagging.TAGGING_CONTENT_URI, "memoId=? AND tagId=?", new String[]{memoId, tagId}); 
		return count;
	}
	
	/**
	 * 태그를 삭제할 때, tagId가 같은 tagging 삭제
	 * 
	 * @param tagging
	 */
	public int deleteTaggingId(Tagging tagging) {
		DebugLog.d(TAG,"deleteTaggingId " + tagging);

		String tagId = String.valueOf(tagging.getTagId());
		// Matches on tag id alone, so this tag's links to all memos go at once.
		int count = resolver.delete(Tagging.TAGGING_CONTENT_URI, "tagId=?", new String[]{tagId}); 
		return count;
	}
	
	/**
	 * 입력받은 태깅으로 만든 URI의 태깅을 삭제한다.
	 */
	public int deleteTaggings(Tagging tagging) {
		DebugLog.d(TAG,"deleteTaggings " + tagging + "");

		Uri pUri = Uri.parse(Tagging.TAGGING_CONTENT_URI + "/" + tagging);
		
		int count = resolver.delete(pUri , null, null); 
		return count;
	}
	
	/**
	 * tagId에 있는 모든 memoID 리스트 가져오기
	 * 
	 * @param tagId
	 * @return
	 */
	public ArrayList<String> getTaggingId(long tagId) {
		DebugLog.d(TAG,"getTaggingId " + tagId);

		Cursor cursor=null;
		String[] columns = new String[] {Tagging.MEMG_ID};
		cursor = resolver.query(Tagging.TAGGING_CONTENT_URI, columns, "tagId=" + tagId, null, null);
		ArrayList<String> tagTaggingList = new ArrayList<String>();
		// A null or empty cursor gives an empty list, never null.
		if(cursor==null||cursor.getCount()==0){
			if(cursor != null)cursor.close() ;
			return tagTaggingList;
		}
		
		// The count check above guarantees a first row for this do-while, which reads the current
		// row before it advances.
		cursor.moveToFirst();
			do {
				String columnValue=null;
				columnValue=String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(Tagging.MEMG_ID)));
				tagTaggingList.add(columnValue);
			} while(cursor.moveToNext()) ;
		cursor.close() ;
		return tagTaggingList ;
	}
	
	/**
	 * 태깅 저장
	 * @param tagging
	 * @return
	 */
	public long mergeTagging(Tagging tagging) {
		DebugLog.d(TAG,"mergeTagging : 태깅 정보 저장하기");

		ContentValues values = new ContentValues();
		values.put(Tagging.MEMG_ID, tagging.getMemoId());
		values.put(Tagging.TAGS_ID, tagging.getTagId());
		
		long resultId = -1;
		// -1 is the id a new Tagging starts with, so it marks a row that has not been inserted.
		if(tagging.getId()==-1)
		{
			Uri uri = resolver.insert(Tagging.TAGGING_CONTENT_URI,values);
			if(uri!=null) resultId = Long.parseLong(uri.getPathSegments().get(1)) ;
		}
		else
		{
			Uri pUri = Uri.parse(Tagging.TAGGING_CONTENT_URI + "/" + tagging.getId());
			// The update count is ignored, so the existing id is returned even if no row changed.
			resolver.update(pUri , values, Tagging._ID + " = ?", new String[]{(tagging.getId()) +""});
			resultId = tagging.getId();
		}
		
		return resultId ;
	}
	
	/**
	 * id를 가진 태깅정보 가져오기
	 * @param id
	 * @return
	 */
	public ArrayList<Tagging> selectTagging(long id) {
		DebugLog.d(TAG,"selectTagging : id가 " + id + "인 태깅 정보 얻기");

		ArrayList<Tagging> taggingList = new ArrayList<Tagging>();

		Uri uri = Uri.parse(Tagging.TAGGING_CONTENT_URI + "/" + id) ;
		Cursor cursor = resolver.query(uri , null , null , null , null) ;
		// Unlike getTaggingId, this returns null rather than an empty list when nothing matches.
		if(cursor==null||cursor.getCount()==0){
			if(cursor != null)cursor.close() ;
			return null;
		}
		cursor.moveToFirst();
			do {
				Tagging tagging = Tagging.fromCursor(cursor);
				taggingList.add(tagging);
			} while(cursor.moveToNext());

			cursor.close();
			return taggingList ;
	}
	
	/**
	 * tagId 태깅 카운트
	 * @param tagId
	 */
	public int selectTaggingCount(long tagId) {
		DebugLog.d(TAG,"selectTaggingCount " + tagId);

		// All columns are fetched only to take the row count. A null or empty cursor gives 0.
		Cursor cursor = resolver.query(Tagging.TAGGING_CONTENT_URI, null, "tagId = "+tagId, null, null);
		if(cursor==null||cursor.getCount()==0){
			if(cursor != null)cursor.close() ;
			return 0;
		}
		cursor.moveToFirst();
		int count = cursor.getCount();
		cursor.close() ;
		return count ;
	}
	
	/**
	 * Cursor id를 가진 태깅목록 가져오기
	 * @param id
	 * @return
	 */
	public ArrayList<Tagging> selectTagging(String id, boolean isCursor){
		DebugLog.d(TAG,"selectTagging " + id + "인 태깅 목록 얻기");

		ArrayList<Tagging> taggingList = new ArrayList<Tagging>();

		Uri uri = Uri.parse(Tagging.TAGGING_CONTENT_URI + "/" + id) ;
		Cursor cursor = resolver.query(uri , null , null , null , null) ;
		if(cursor==null||cursor.getCount()==0){
			if(cursor != null)cursor.close() ;
			return null;
		}

		cursor.moveToFirst();

		do {
			Tagging tagging = Tagging.fromCursor(cursor);
			taggingList.add(tagging);
		} while(cursor.moveToNext());
		
		cursor.close() ;
		return taggingList ;
	}
}
