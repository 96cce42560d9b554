package com.lanlalix.android.GnMemoG.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.lanlalix.android.GnMemoG.utils.Util;

/**
 * A tag with an id and a name. The isCreate flag is neither parcelled nor copied, so it is false
 * after unparcelling or the copy constructor.
 */
public class Tags implements BaseColumns, Parcelable {
	
	private static final String TAG=MemoG.class.getSimpleName() ;
	/**
	 * 기본 URI
	 */
	public static final Uri TAGS_CONTENT_URI = Uri.parse("content://com.lanlalix.android.provider.GnMemoG/tags");
	
	/**
	 * MIME type for a list.
	 */
	public static final String TAGS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gion.tags";
	
	/**
	 * MIME type for an item.
	 */
	public static final String TAGS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gion.tags";
	
	/**
	 * The default sort order for this table.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id";
	
	/**
	 * Array de tipos de sort alvailables.
	 */
	public static final String[] SORT_ORDERS = { DEFAULT_SORT_ORDER, "created", "modified" };

	/**
	 * Nombres de las columnas
	 */
	public static final String NAME = "tagName";
	
	private long mId = -1 ;
	private String mName ="" ;
	private boolean isCreate ;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Id then name. This must match the read order in the Parcel constructor.
		out.writeLong(mId);
		out.writeString(mName);
	}
	
	/**
	 * Devolver el Id
	 */
	public long getId() {
		return mId;
	}
	
	/**
	 * Devolver el Name
	 */
	public String getName() {
		// Never returns null, although mName can be null after setName(null), fromCursor on a NULL
		// column, or readString.
		return mName == null ? "" : mName;
	}
	
	public boolean getCreated()
	{
		return isCreate;
	}

	/**
	 * id 세팅
	 * @param id
	 */
	public void updateId(long id) {
		if(mId != id) {
			mId = id;
		}
	}
	
	/**
	 * 태그이름 세팅
	 * @param name
	 */
	public void updateName(String name) {
		// Both the old and new names pass through Util.string before comparing. An unchanged name
		// is left as is.
		mName=Util.string(mName) ;
		String NewName=Util.string(name) ;
		if(!mName.equals(NewName)) {
			mName = NewName;
		}
	}
	
	public void setName(String name)
	{
		// Stores the value as given, null included. Only getName hides a null.
		mName = name;
	}
	
	public void setCreated(boolean isbool)
	{
		isCreate = isbool;
	}
	
	/**
	 * @return the object represented by a set of {@link ContentValues}
	 */
	public ContentValues getContentValues() {
		final ContentValues values = new ContentValues();
		
		// _ID is included even when it is -1.
		values.put(_ID, mId);
		values.put(NAME, mName);
		
		return values;
	}
	
	/**
	 * Devuelve el URI del item
	 */
	public Uri getUri() {
		return ContentUris.withAppendedId(Tags.TAGS_CONTENT_URI, mId);
	}
	
	/**
	 * Cargar desde un Cursor los datos
	 */
	public static Tags fromCursor(Cursor cs) {
		final Tags tags = new Tags();
		
		tags.mId = cs.getLong(cs.getColumnIndexOrThrow(_ID));
		tags.mName = cs.getString(cs.getColumnIndexOrThrow(NAME));
		
		return tags;
	}
	
	public Tags() {
		mId = -1 ;
		mName ="" ;
	}
	/**
	 * Copy Clase. 
	 */
	public Tags(Tags another) {
		mId = another.mId;
		mName = another.mName;
	}
	
	
	private Tags(Parcel in) {
		
		mId = in.readLong();
		mName = in.readString();
	}
	
	/**
	 * Crear un Tags desde un Parcel
	 */
	public static final Parcelable.Creator<Tags> CREATOR = new Parcelable.Creator<Tags>() {
		public Tags createFromParcel(Parcel in) {
			return new Tags(in);
		}
		
		public Tags[] newArray(int size) {
			return new Tags[size];
		}
	};
}
