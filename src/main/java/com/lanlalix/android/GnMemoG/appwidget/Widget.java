/*
 * Holds one app widget's saved configuration row: a row id, the launcher widget id, a type string,
 * a data string and a count. fromCursor and getContentValues convert between that row and the
 * content provider. writeToParcel and the private Parcel constructor pass the same fields between
 * components in one fixed order. A new instance has id -1, which WidgetDBManager.mergeWidget
 * treats as not yet stored.
 */
package com.lanlalix.android.GnMemoG.appwidget;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class Widget implements BaseColumns, Parcelable {
	
	public static final String WIDGET_TYPE = "type";
	public static final String WIDGET_DATA = "widget_data";
	public static final String WIDGET_ID = "widget_id";
	public static final String WIDGET_COUNT = "widget_count";
	
	public static final String WIDGET_AUTHORITY = "com.lanlalix.android.provider.GnMemoG.widget.data";
    public static final Uri WIDGET_CONTENT_URI = Uri.parse(
                "content://" + WIDGET_AUTHORITY + "/widgets");

    public static final String[] SORT_ORDERS = new String[] {
            "_id",
                "created",
                "modified",
                "read",
    };
    public static final String DEFAULT_SORT_ORDER = SORT_ORDERS[0];

    
    public static final String WIDGET_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gion.widget";
    public static final String WIDGET_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gion.widget";	
    
    private long mId;
    private int mWidgetId;
    private String mWidgetType;
    private String mWidgetData;
    private int mWidgetCount;
    

    /**
     * The cursor must already be on a row; getColumnIndexOrThrow throws IllegalArgumentException
     * if any of the five columns is missing.
     */
    public static Widget fromCursor(Cursor cursor) {
        Widget page = new Widget();
        DebugLog.d("!!!!", "WidgetSetActivity 3-0");
        page.mId = cursor.getLong(
                cursor.getColumnIndexOrThrow(Widget._ID));
        page.mWidgetId = cursor.getInt(
        			cursor.getColumnIndexOrThrow(Widget.WIDGET_ID));
        page.mWidgetType = cursor.getString(
                    cursor.getColumnIndexOrThrow(Widget.WIDGET_TYPE));
        page.mWidgetData = cursor.getString(
                    cursor.getColumnIndexOrThrow(Widget.WIDGET_DATA));
        page.mWidgetCount = cursor.getInt(
                    cursor.getColumnIndexOrThrow(Widget.WIDGET_COUNT));

        return page;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // _ID is included as well, so a widget that was never stored writes -1 unless setId was
        // called first.
        values.put(Widget._ID, mId);
        values.put(Widget.WIDGET_ID, mWidgetId);
        values.put(Widget.WIDGET_TYPE, mWidgetType);
        values.put(Widget.WIDGET_DATA, mWidgetData);
        values.put(Widget.WIDGET_COUNT, mWidgetCount);
        return values;
    }
        
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in the Parcel constructor, or the fields come back
		// shifted.
		dest.writeLong(mId);
		dest.writeInt(mWidgetId);
		dest.writeString(mWidgetType);
		dest.writeString(mWidgetData);
		dest.writeInt(mWidgetCount);
	}

    /**
     * An id of -1 marks a widget not yet in the provider; empty strings keep the getters from
     * returning null.
     */
    public Widget () {
        mId = -1;
        mWidgetId = 0;
        mWidgetType = "";
        mWidgetData = "";
        mWidgetCount = 0;
    }

    /**
     * Copies the field values; the strings are immutable, so sharing them between copies is
     * harmless.
     */
    public Widget(Widget source) {
        this.mId = source.mId;
        this.mWidgetId = source.mWidgetId;
        this.mWidgetType = source.mWidgetType;
        this.mWidgetData = source.mWidgetData;
        this.mWidgetCount = source.mWidgetCount;
    }
	
	public static final Parcelable.Creator<Widget> CREATOR
    = new Creator<Widget>() {
		@Override
		public Widget createFromParcel(Parcel source) {
			return new Widget(source);
		}
		
		@Override
		public Widget[] newArray(int size) {
			return new Widget[size];
		}
	};
	
	private Widget(Parcel source) {
		mId = source.readLong();
		mWidgetId = source.readInt();
		mWidgetType = source.readString();
		mWidgetData = source.readString();
		mWidgetCount = source.readInt();
	}
	
	public long getId() {
		return mId;
	}

    public Uri getUri() {
        return ContentUris.withAppendedId(WIDGET_CONTENT_URI, mId);
    }
	
	public int getWidgetCount() {
		return mWidgetCount == 0 ? 0 : mWidgetCount;
	}

	public String getWidgetData() {
		// Null data comes back as "", which lets getMemoList call isEmpty without a null check.
		return mWidgetData == null ? "" : mWidgetData;
	}

	public int getWidgetId() {
		return mWidgetId == 0 ? 0 : mWidgetId;
	}

	public String getWidgetType() {
		return mWidgetType == null ? "" : mWidgetType;
	}

	public void setId(long pId) {
		mId = pId;
	}

	public void setWidgetCount(int pWidgetCount) {
		mWidgetCount = pWidgetCount;
	}

	public void setWidgetData(String pWidgetData) {
		mWidgetData = pWidgetData;
	}

	public void setWidgetId(int pWidgetId) {
		mWidgetId = pWidgetId;
	}

	public void setWidgetType(String pWidgetType) {
		mWidgetType = pWidgetType;
	}

}
