/*
 * Stores, reads and deletes tag rows, each made of an id and a tagName, through the tags content
 * URI, using the resolver fetched at construction. mergeTag inserts a tag whose id is -1 and
 * returns the new id parsed from the returned URI; for any other id it updates the row with that
 * id. The lookups copy rows out with Tags.fromCursor and close the cursor before returning. When
 * nothing is found they give null, -1 or an empty list, depending on the method.
 */
package com.lanlalix.android.GnMemoG.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.ArrayList;

public class TagsManager {
	
	private Context mContext = null ;
	private ContentResolver mCr = null ;
	
	private final String TAG = TagsManager.class.getSimpleName() + "_manager";

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public TagsManager(Context context) {
		DebugLog.d(TAG,"new TagsManager");
		this.mContext = context;
		this.mCr = context.getContentResolver();
		
	}
	
	/**
	 * DB에서 태그를 삭제
	 * 
	 * @param tags
	 */
	public int deleteTag(Tags tags) {
		DebugLog.d(TAG,"deleteTag " + tags);

		// The row is addressed by its item URI, and the returned count comes from the provider.
		Uri pUri = Uri.parse(Tags.TAGS_CONTENT_URI + "/" + tags.getId());
		
		int count = mCr.delete(pUri , null, null); 
		return count;
	}
	
	/**
	 * DB에 태그 저장
	 * 
	 * @param tags
	 * @return
	 */
	public long mergeTag(Tags tags) {
		DebugLog.d(TAG,"mergeTag " + tags);

		ContentValues values = new ContentValues();
		values.put(Tags.NAME, tags.getName());
		long resultId = -1;
		if(tags.getId()==-1)
		{
			Uri uri = mCr.insert(Tags.TAGS_CONTENT_URI,values);
			if(uri!=null) resultId = Long.parseLong(uri.getPathSegments().get(1)) ;
		}
		else
		{
			Uri pUri = Uri.parse(Tags.TAGS_CONTENT_URI + "/" + tags.getId());
			mCr.update(pUri , values, Tags._ID + " = ?", new String[]{(tags.getId()) +""});
			resultId = tags.getId();
		}
		
		return resultId ;
	}
	
	/**
	 * id를 가진 Tag 정보 가져오기
	 * 
	 * @param id
	 * @return
	 */
	public Tags selectTag(long id) {
		DebugLog.d(TAG,"selectTag " + id);

		Uri uri = Uri.parse(Tags.TAGS_CONTENT_URI + "/" + id) ;
		Cursor cursor = mCr.query(uri , null , null , null , null) ;
		if(cursor==null||cursor.getCount()==0){
			if(cursor != null)cursor.close() ;
			return null;
		}
		cursor.moveToFirst();
		Tags tags;
			// Each pass overwrites tags, so if the URI matched several rows, the last one is
			// returned.
			do {
				tags = Tags.fromCursor(cursor);
			} while(cursor.moveToNext());

			cursor.close();
			return tags ;
	}
	
	/**
	 * Tag name를 가진 Tag ID 가져오기
	 * 
	 * @param tagName
	 * @return
	 */
	public long selectTagName(String tagName) {
		DebugLog.d(TAG,"selectTagName ! : " + tagName);

		Cursor cursor=null;
		String selection = Tags.NAME+"=?";
		// The name is bound as an argument, so text with quotes is matched exactly as given.
		cursor = mCr.query(Tags.TAGS_CONTENT_URI, null, selection, new String[]{tagName}, null);
		if(cursor==null||cursor.getCount()==0){
			if(cursor != null)cursor.close() ;
			return -1;
		}
		cursor.moveToFirst();
			do {
				long columnValue=-1;
				// The first row that reads without error returns its id at once. A row whose read
				// throws is skipped and the next one is tried, and -1 means that no row succeeded.
				try {
					columnValue=Tags.fromCursor(cursor).getId();
					cursor.close() ;
					return columnValue ;
				} catch (Exception e) {
				}
			} while(cursor.moveToNext());
		cursor.close() ;
		return -1 ;
	}
	
	/**
	 * 모든 태그 리스트 가져오기
	 * 
	 * @param tags
	 * @return
	 */
	public ArrayList<Tags> selectTag(String tags) {
		DebugLog.d(TAG,"selectTag " + tags);

		Cursor cursor=null;
		cursor = mCr.query(Tags.TAGS_CONTENT_URI, null, null, null, null);
		ArrayList<Tags> tagList = new ArrayList<Tags>();
		// An empty list, not null, means no tags exist.
		if(cursor==null||cursor.getCount()==0){
			if(cursor != null)cursor.close() ;
			return tagList;
		}
		
		cursor.moveToFirst();
			do {
				Tags tag = Tags.fromCursor(cursor);
				tagList.add(tag);
			} while(cursor.moveToNext()) ;
		cursor.close() ;
		return tagList ;
	}
}
