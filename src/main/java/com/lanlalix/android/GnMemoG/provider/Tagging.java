package com.lanlalix.android.GnMemoG.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

/**
 * One memo-to-tag link row. An id of -1 marks a link not yet stored; mergeTagging in
 * TaggingManager inserts when it sees -1 and updates otherwise.
 */
public class Tagging implements BaseColumns, Parcelable {
	
	@SuppressWarnings("unused")
	private static final String TAG = Tagging.class.getSimpleName();
	
	/**
	 * Base URI.
	 */
	public static final Uri TAGGING_CONTENT_URI = Uri.parse("content://com.lanlalix.android.provider.GnMemoG/tagging");
	
	/**
	 * MIME type for a list.
	 */
	public static final String TAGGING_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gion.tagging";
	
	/**
	 * MIME type for an item.
	 */
	public static final String TAGGING_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gion.tagging";
	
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
	public static final String MEMG_ID = "memoId";
	public static final String TAGS_ID = "tagId";
	
	////////////////////////////////////
	
	private long mId = -1;
	private long mMemoId = 0;
	private long mTagId = 0;
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order id, memo id, tag id must match the read order in the Parcel constructor,
		// or the fields come back swapped.
		out.writeLong(mId);
		out.writeLong(mMemoId);
		out.writeLong(mTagId);
	}

	/**
	 * Devolver el Id
	 */
	public long getId() {
		return mId;
	}
	
	/**
	 * MemoId
	 */
	public long getMemoId() {
		return mMemoId;
	}
	
	/**
	 * tagId
	 */
	public long getTagId() {
		return mTagId;
	}

	/**
	 * Establecer el id.
	 * @param id El nuevo id
	 */
	public void updateId(long id) {
		if(mId != id) {
			mId = id;
		}
	}
	
	/**
	 * Establecer MemoId
	 * @param memoId
	 */
	public void updateMemoId(long memoId) {
		if(mMemoId != memoId) {
			mMemoId = memoId;
		}
	}
	
	public void setMemoId(long memoId) {
		mMemoId = memoId;
	}
	
	/**
	 * Establecer tagId
	 * @param tagId
	 */
	public void updateTagId(long tagId) {
		if(mTagId != tagId) {
			mTagId = tagId;
		}
	}
	
	public void setTagId(long tagId) {
		mTagId = tagId;
	}

	/**
	 * @return el contenido de las propiedades en {@link ContentValues}
	 */
	public ContentValues getContentValues() {
		final ContentValues values = new ContentValues();
		
		// _ID is put even when it is -1 for an unsaved link. TaggingManager.mergeTagging builds
		// its own values without _ID.
		values.put(_ID, mId);
		values.put(MEMG_ID, mMemoId);
		values.put(TAGS_ID, mTagId);
		
		return values;
	}
	
	/**
	 * Devuelve el URI del item
	 */
	public Uri getUri() {
		// For an unsaved link this gives a URI ending in "/-1".
		return ContentUris.withAppendedId(Tagging.TAGGING_CONTENT_URI, mId);
	}
	
	/**
	 * Cargar desde un Cursor los datos
	 */
	public static Tagging fromCursor(Cursor cs) {
		final Tagging tagging = new Tagging();
		
		// The cursor must already sit on a row. A missing column throws IllegalArgumentException.
		tagging.mId = cs.getLong(cs.getColumnIndexOrThrow(_ID));
		tagging.mMemoId = cs.getLong(cs.getColumnIndexOrThrow(MEMG_ID));
		tagging.mTagId = cs.getLong(cs.getColumnIndexOrThrow(TAGS_ID));
		
		return tagging;
	}

	/**
	 * Clase constructora.
	 */
	public Tagging() {
		mId = -1;
		mMemoId = 0;
		mTagId = 0;
	}

	/**
	 * Copy Clase.
	 */
	public Tagging(Tagging another) {
		mId = another.mId;
		mMemoId = another.mMemoId;
		mTagId = another.mTagId;
	}
	
	/**
	 * Constructor.
	 */
	private Tagging(Parcel in) {
		
		// Reads in the same order that writeToParcel writes.
		mId = in.readLong();
		mMemoId = in.readLong();
		mTagId = in.readLong();
	}
	
	/**
	 * Crear un Tagging desde un Parcel
	 */
	public static final Parcelable.Creator<Tagging> CREATOR = new Parcelable.Creator<Tagging>() {
		public Tagging createFromParcel(Parcel in) {
			return new Tagging(in);
		}

		public Tagging[] newArray(int size) {
			return new Tagging[size];
		}
	};

}
