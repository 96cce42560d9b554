/*
 * Reads and writes widget rows through the app's content provider, using the ContentResolver taken
 * from the context at construction. mergeWidget inserts a row when the widget's id is -1 and
 * returns the new id parsed from the returned URI; otherwise it updates the row at widgets/<id>.
 * selectWidget finds a row by launcher widget id and returns null when there is none. updateParam
 * writes only the count column. Insert and update failures return -1 instead of throwing.
 */
package com.lanlalix.android.GnMemoG.appwidget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class WidgetDBManager {
        
    public static final String WIDGET_AUTHORITY = "com.lanlalix.android.provider.GnMemoG.widget.data";
    
	public static final Uri WIDGET_CONTENT_URI = Uri.parse(
			"content://"
			+ WIDGET_AUTHORITY);
		
	private Context mContext;
	private ContentResolver cr;
	
	public WidgetDBManager(Context pContext) {
		super();
		mContext = pContext;
		cr = mContext.getContentResolver();
	}
	
	public void deleteWidget(int[] pWidgetIDs) {
		try {
			cr.delete(Uri.parse("content://com.lanlalix.android.provider.GnMemoG.widget.data/widgets/" + pWidgetIDs), null, null);
		}catch(Exception e){
			
		}
	}
	
	/*
	 * Insert, Update Function
	 */
	public long mergeWidget(Widget pWidget) {
		ContentValues val = new ContentValues();
		val.put(Widget.WIDGET_ID, pWidget.getWidgetId());
		val.put(Widget.WIDGET_TYPE, pWidget.getWidgetType());
		val.put(Widget.WIDGET_DATA, pWidget.getWidgetData());
		val.put(Widget.WIDGET_COUNT, pWidget.getWidgetCount());
		
		if (pWidget.getId() == -1L) {
			try {
				Uri res = cr.insert(Widget.WIDGET_CONTENT_URI, val);
				if (res != null) {
					// The insert URI has the form widgets/<id>, so path segment 1 is the new row
					// id; for example widgets/12 gives 12.
					return Long.parseLong(res.getPathSegments().get(1));
				} 
			} catch (Exception e) {
				return -1L;
			}
			return -1L;
		} else {
			try {
				// The row id is both appended to the URI and given as the _ID selection argument.
				int updateColumn = cr.update(Uri.parse("content://com.lanlalix.android.provider.GnMemoG.widget.data/widgets/" + pWidget.getId()), val, Widget._ID + " = ?", 
						new String[]{pWidget.getId()+""});
				if (updateColumn != -1) {
					return pWidget.getId();
				} else {
					return -1L;
				}
			} catch (Exception e) {
				return -1L;
			}
		}
	}
	
	/*
	 * Query Function
	 */
	public Widget selectWidget(int pWidgetID) {
		
		Cursor cur = cr.query(Widget.WIDGET_CONTENT_URI, null, Widget.WIDGET_ID + " = " + pWidgetID, null, null);
		
		if (cur == null) return null;
		
		Widget widget = null;
		
		// Only the first matching row is read; the cursor is closed whether or not a row was
		// found.
		if (cur.moveToFirst()) {
			
			try {
				widget = Widget.fromCursor(cur);
			} catch (Exception e) {
				widget = null;
			}
		}
		
		cur.close();
		
		return widget;
	}
	
	public long updateParam(String pKey, Widget pWidget) {
		
		// A widget that was never stored has no row to update.
		if (pWidget.getId() == -1L) {
			return -1L;
		}
		
		ContentValues val = new ContentValues();
		
		// WIDGET_COUNT is the only key handled; any other key returns -1 without writing anything.
		if (pKey.equals(Widget.WIDGET_COUNT)) {
			val.put(Widget.WIDGET_COUNT, pWidget.getWidgetCount());
			cr.update(Uri.parse("content://com.lanlalix.android.provider.GnMemoG.widget.data/widgets/" + pWidget.getId()), val, Widget._ID + " = ?", 
					new String[]{pWidget.getId()+""});
			return pWidget.getId();
		}
		
		return -1L;
	}
	
}
