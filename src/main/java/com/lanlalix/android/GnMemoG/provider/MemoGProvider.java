/*
 * Exposes a SQLite database of notes, tags and note-to-tag links through a content provider. A
 * static UriMatcher turns each incoming URI into one of the integer codes below, and each CRUD
 * method switches on that code to pick a table and build a WHERE clause from the numeric path
 * segments plus the caller's selection. DatabaseHelper creates the three tables and migrates older
 * schemas. onCreate stores its only instance in a static field, so onCreate must run before any
 * other call. Single inserts fill in default values, bulk inserts reuse one compiled statement
 * inside one transaction, and writes post change notifications that query cursors observe.
 */
package com.lanlalix.android.GnMemoG.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.HashMap;

public class MemoGProvider extends ContentProvider {
	
	private static final String TAG = MemoGProvider.class.getSimpleName();
	/**
	 * Built once in the static block and shared by every provider instance; an unregistered URI
	 * matches as NO_MATCH and falls to each method's default case.
	 */
	private static final UriMatcher mUriMatcher;
	/**
	 * Identity maps from requested column names to table columns; a requested column missing from
	 * the map is rejected by SQLiteQueryBuilder, and a null projection selects every mapped
	 * column.
	 */
	private static HashMap<String, String> mMemoGProjectionMap;
	private static HashMap<String, String> mTagsProjectionMap;
	private static HashMap<String, String> mTaggingProjectionMap;
	/**
	 * Assigned in onCreate; delete, insert, query, update and bulkInsert all dereference it
	 * without a null check.
	 */
	private static DatabaseHelper mOpenHelper;
	
	private final static String DATABASE_NAME = "notepad.db";
	/**
	 * Existing databases with a lower stored version go through onUpgrade on first open; fresh
	 * installs go through onCreate only.
	 */
	private final static int DATABASE_VERSION = 8;
	private final static String DATABASE_TABLE_DEFAULT = "notes";
	private final static String DATABASE_TABLE_TAGS = "tags";
	private final static String DATABASE_TABLE_TAGGING = "tagging";
	
	/**
	 * Key lists for bindTime, tried in order: the created column uses only "created", while
	 * modified prefers "modified" and falls back to "created".
	 */
	private final static String[] TIME_KEY_ARR_ONLY_CREATED 
									= new String[]{ "created" };
	private final static String[] TIME_KEY_ARR_MODIFIED_CREATED 
									= new String[]{ "modified", 
													"created" };
	
	/**
	 * This wraps one compiled insert and binds each column from the current ContentValues by key.
	 * Missing keys get fixed fallbacks, so a bind call never binds NULL; an index left unbound is NULL.
	 */
	public class SQLiteStatementHelper {
		public SQLiteStatement statement;
		public ContentValues contentValues;
		
		public SQLiteStatementHelper() 
		{
			
		}
		
		/**
		 * Must be called before any bind or execute, because the bind methods use statement
		 * without checking it for null.
		 */
		public void compileStatement(SQLiteDatabase db, String sql) {
			statement = db.compileStatement(sql);
		}
		
		/**
		 * contentValues must already be set through setContentValue. A key that is present but
		 * holds null, or holds a value getAsLong cannot convert, unboxes null and throws
		 * NullPointerException.
		 */
		public void bindLong(int index, String key) {
			if(contentValues.containsKey(key)) {
				statement.bindLong(index, contentValues.getAsLong(key));
			} else {
				statement.bindLong(index, 0);
			}
		}
		
		public void bindDouble(int index, String key) {
			if(contentValues.containsKey(key)) {
				statement.bindDouble(index, contentValues.getAsDouble(key));
			} else {
				statement.bindDouble(index, 0D);
			}
		}
		
		public void bindString(int index, String key) {
			if(contentValues.containsKey(key)) {
				statement.bindString(index, contentValues.getAsString(key));
			} else {
				statement.bindString(index, "");
			}
		}
		
		/**
		 * Binds the first key that is present, otherwise the current time. Example with keys
		 * {"modified","created"}: values {created=1000} binds 1000, values {modified=2000,
		 * created=1000} binds 2000, and values with neither bind System.currentTimeMillis().
		 */
		public void bindTime(int index, String[] keys) {
			boolean isSuccessBind = false;
			for(String key : keys) {
				if(contentValues.containsKey(key)) {
					statement.bindLong(index, contentValues.getAsLong(key));
					isSuccessBind = true;
					break;
				}
			}
			
			if(!isSuccessBind) {
				statement.bindLong(index, System.currentTimeMillis());
			}
		}
		
		public void setContentValue(ContentValues values) {
			contentValues = values;
		}
		
		/**
		 * Returns the new rowid, or -1 when no statement was compiled; bulkInsert treats -1 as a
		 * failed row.
		 */
		public long executeInsert() {
			if(statement != null) {
				return statement.executeInsert();
			}
			return -1;
		}
		
		/**
		 * Resets every parameter to NULL. bulkInsert calls this before each row, so an _id bound
		 * for one row cannot carry over to a later row that has no _id.
		 */
		public void clearBindings() {
			if(statement != null) {
				statement.clearBindings();
			}
		}
		
		public void close() {
			if(statement != null) {
				statement.close();
			}
		}
	}
	
	/**
	 * Opens notepad.db at version 8; the framework calls onCreate for a new file and onUpgrade
	 * when the stored version is lower.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper{

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Fresh installs get the full current schema at once, including read, the flag columns
			// and both tag tables, so onUpgrade never runs on them.
			String createDefaultTableSql = "CREATE TABLE " + DATABASE_TABLE_DEFAULT + " ("
											+ "_id INTEGER PRIMARY KEY,"
											+ "title TEXT,"
											+ "body TEXT,"
											+ "created INTEGER,"
											+ "modified INTEGER,"
											+ "read INTEGER,"
											+ "imageName TEXT,"
											+ "isLocked INTEGER DEFAULT 0,"
											+ "isRestored INTEGER DEFAULT 1,"
											+ "isImportant INTEGER DEFAULT 0,"
											+ "bgColor INTEGER DEFAULT 0,"
											+ "category INTEGER DEFAULT 0,"
											+ "isDeleted INTEGER DEFAULT 0"
											+");";
			db.execSQL(createDefaultTableSql);
			
			String createTagsTableSql = "CREATE TABLE " + DATABASE_TABLE_TAGS + " ("
											+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
											+ "tagName TEXT"
											+");";
			db.execSQL(createTagsTableSql);
			
			String createTaggingTableSql = "CREATE TABLE " + DATABASE_TABLE_TAGGING + " ("
											+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
											+ "memoId INTEGER,"
											+ "tagId INTEGER"
											+");";
			db.execSQL(createTaggingTableSql);
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			// On API 28 and above, write-ahead logging is turned off each time a connection is
			// opened.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
				db.disableWriteAheadLogging();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			
			// Runs the same steps for any jump to a higher version, whatever the gap.
			if(newVersion > oldVersion) {
				
				// the column may already exist
				try {
					db.execSQL("ALTER TABLE " + DATABASE_TABLE_DEFAULT 
							+ " ADD read INTEGER");
				} catch(Exception e){}
				
				// A version-7 database gets only the read column; any other older version also
				// gets the four columns and the two tag tables below.
				if(oldVersion == 7) {
					return;
				}
				
				// Unlike the read column, these ALTER and CREATE statements are not wrapped in
				// try, so an exception from any of them leaves onUpgrade.
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_DEFAULT 
						+ " ADD isImportant INTEGER DEFAULT 0");
				
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_DEFAULT 
						+ " ADD bgColor INTEGER DEFAULT 0");
				
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_DEFAULT 
						+ " ADD category INTEGER DEFAULT 0");
				
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_DEFAULT 
						+ " ADD isDeleted INTEGER DEFAULT 0");
				
				String createTagsTableSql = "CREATE TABLE " + DATABASE_TABLE_TAGS + " ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "tagName TEXT"
						+");";
				db.execSQL(createTagsTableSql);
				
				String createTaggingTableSql = "CREATE TABLE " + DATABASE_TABLE_TAGGING + " ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "memoId INTEGER,"
						+ "tagId INTEGER"
						+");";
				db.execSQL(createTaggingTableSql);
			}
		}
	}
	
	/**
	 * Match codes returned by mUriMatcher and switched on by every CRUD method and getType.
	 */
	private static final int SEARCH = 1;
	private static final int MEMOG = 2;
	private static final int MEMOG_ID = 3;
	private static final int TAGS = 4;
	private static final int TAGS_ID = 5;
	private static final int TAGS_MEMO_ID = 6;
	private static final int TAGGING = 7;
	private static final int TAGGING_ID = 8;
	private static final int TAGGING_MEMO_ID = 9;

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) 
	{
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		switch (mUriMatcher.match(uri)) 
		{
			case MEMOG :
				// The where "1" matches every row and makes SQLite return the number of deleted
				// rows; the caller's where and whereArgs are ignored for this URI.
				count = db.delete(DATABASE_TABLE_DEFAULT, "1", null);
				break;
			case MEMOG_ID :
				// The "#" pattern only matches digits, so only a number is concatenated into the
				// SQL. Example: notes/42 with where "title=?" becomes "_id=42 AND (title=?)".
				String mempgId = uri.getPathSegments().get(1);
				count = db.delete(DATABASE_TABLE_DEFAULT, "_id=" + mempgId
								+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
								whereArgs);
				break;
			case TAGS	:
				count = db.delete(DATABASE_TABLE_TAGS, "1", null);
				break;
			case TAGS_ID	:
				String tagsId = uri.getPathSegments().get(1);
				count = db.delete(DATABASE_TABLE_TAGS, "_id=" + tagsId 
								+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
								whereArgs);
				break;
			case TAGGING	:
				// Uses only the caller's where; a null where deletes every link row.
				count = db.delete(DATABASE_TABLE_TAGGING, where, whereArgs);
				break;
			case TAGGING_ID	:
				// For tagging/# the segment is matched against tagId, not _id, so tagging/5
				// deletes every link to tag 5.
				String taggingTagId = uri.getPathSegments().get(1);
				count = db.delete(	DATABASE_TABLE_TAGGING, "tagId=" + taggingTagId 
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
									whereArgs);
				break;
			case TAGGING_MEMO_ID :
				// tagging/5/9 becomes "tagId=5 AND memoId=9": the second segment is the tag, the
				// third is the note.
				String taggingMemoId = uri.getPathSegments().get(1);
				count = db.delete(	DATABASE_TABLE_TAGGING, "tagId=" + taggingMemoId
									+ " AND memoId=" + uri.getPathSegments().get(2)
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
									whereArgs);
				break;
			default :
				throw new IllegalArgumentException("Unsupported URI " + uri);
		}
		// Posted even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) 
	{
		String mime = "";
		// Search URIs and tagging/#/# have no case here and throw.
		switch(mUriMatcher.match(uri)){
        case MEMOG:
            mime = "vnd.android.cursor.dir/vnd.gion.note";
            break;
        case MEMOG_ID:
            mime = "vnd.android.cursor.item/vnd.gion.note";
	    	break;
        case TAGS:
            mime = "vnd.android.cursor.dir/vnd.gion.tags";
            break;
        case TAGS_ID:
            mime = "vnd.android.cursor.item/vnd.gion.tags";
	    	break;
        case TAGGING:
            mime = "vnd.android.cursor.dir/vnd.gion.tagging";
            break;
        case TAGGING_ID:
            mime = "vnd.android.cursor.item/vnd.gion.tagging";
	    	break;
        default:
	    	throw new IllegalArgumentException("Unsupported URI " + uri);
	    }
		
		return mime;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) 
	{
		Uri retunInserUri = null;
		ContentValues values;
		
		switch (mUriMatcher.match(uri)) {
            case MEMOG :
	        	// Works on a copy, so the caller's ContentValues are not changed by the defaults
	        	// added below.
	        	if (initialValues != null) {
                    values = new ContentValues(initialValues);
                }else {
                    values = new ContentValues();
                }
                
                if (values.containsKey("_id") == false) {
                    // A NULL _id lets SQLite assign the next rowid for the INTEGER PRIMARY KEY.
                    values.putNull("_id");
                }
                
                if (values.containsKey("title") == false) {
                    Resources r = Resources.getSystem();
                    // The default title comes from the system resources, so it follows the device
                    // language.
                    values.put("title", r.getString(android.R.string.untitled));
                }
                
                if (values.containsKey("body") == false) {
                    values.put("body", "");
                }
                
                if (values.containsKey("created") == false) {
                    // created, modified and read each call currentTimeMillis separately, so their
                    // defaults can differ by a millisecond or more.
                    values.put("created", System.currentTimeMillis());
                }
                
                if (values.containsKey("modified") == false) {
                    values.put("modified", System.currentTimeMillis());
                }
                
                if (values.containsKey("read") == false) {
                    values.put("read", System.currentTimeMillis());
                }
                
                if (values.containsKey("imageName") == false) {
                    values.put("imageName", "");
                }
                
                if (values.containsKey("isDeleted") == false) {
                    values.put("isDeleted", "0");
                }
                
                SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                // After the defaults values is never empty, so the "body" null-column argument has
                // no effect here; insert returns -1 on failure.
                long rowIdMemoG = db.insert(DATABASE_TABLE_DEFAULT, "body", values);
                
                // Only a positive rowid produces a result URI and a change notification on that
                // item URI.
                if(rowIdMemoG > 0){
                	Uri memoGUri = ContentUris.withAppendedId(MemoG.CONTENT_URI, rowIdMemoG);
                	getContext().getContentResolver().notifyChange(memoGUri, null);
                	retunInserUri = memoGUri;
                	
                	}
                break;
            case TAGS :
            	if (initialValues != null) {
                    values = new ContentValues(initialValues);
                }else {
                    values = new ContentValues();
                }
                
                if (values.containsKey("tagName") == false) {
                    Resources r = Resources.getSystem();
                    values.put("tagName", r.getString(android.R.string.untitled));
                }
                
                SQLiteDatabase tagsDatabase = mOpenHelper.getWritableDatabase();
                long rowIdTags = tagsDatabase.insert(DATABASE_TABLE_TAGS, "tagName", values);
                
                if(rowIdTags > 0){
                	Uri tagsUri = ContentUris.withAppendedId(Tags.TAGS_CONTENT_URI, rowIdTags);
                	getContext().getContentResolver().notifyChange(tagsUri, null);
                	retunInserUri = tagsUri;
                	
                	}
                break;
            case TAGGING :
            	if (initialValues != null) {
                    values = new ContentValues(initialValues);
                }else {
                    values = new ContentValues();
                }
                
                if (values.containsKey("tagId") == false) {
                    // tagId defaults to -1 when absent; memoId gets no default and is stored as
                    // NULL if the caller leaves it out.
                    values.put("tagId", "-1");
                }
                
                SQLiteDatabase taggingDatabase = mOpenHelper.getWritableDatabase();
                long rowIdTagging = taggingDatabase.insert(DATABASE_TABLE_TAGGING, "memoId", values);
                
                if(rowIdTagging > 0){
                	Uri taggingUri = ContentUris.withAppendedId(Tagging.TAGGING_CONTENT_URI, rowIdTagging);
                	getContext().getContentResolver().notifyChange(taggingUri, null);
                	retunInserUri = taggingUri;
                	
                	}
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        
        // A failed insert is reported by throwing SQLException rather than by returning null.
        if(retunInserUri != null){
        	return retunInserUri;
        }else{
        	throw new SQLException("Failed to insert row into " + uri);	
        }
	}

	@Override
	public boolean onCreate() 
	{
		// Creating the helper does not open the database; it is opened on the first
		// getWritableDatabase or getReadableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) 
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// Generate the body of the query.
		int match = mUriMatcher.match(uri);
		DebugLog.d(TAG, "QUERY MATCH : " + match);
		
		switch (match) {
			case SEARCH :
				qb.setTables(DATABASE_TABLE_DEFAULT);
				qb.setProjectionMap(mMemoGProjectionMap);
				// For a search URI with a keyword, the keyword is the last path segment.
				String searchKeyword = uri.getLastPathSegment();
				
				if (!TextUtils.isEmpty(searchKeyword)) {
					qb.appendWhere("body LIKE ");
					// Escaped as a quoted literal, so the keyword cannot change the SQL. Example:
					// "milk" gives body LIKE '%milk%'; the caller's selection is ANDed with this
					// condition by the builder.
					qb.appendWhereEscapeString('%' + searchKeyword + '%');
				}			
				break;
			case MEMOG :
				qb.setTables(DATABASE_TABLE_DEFAULT);
				qb.setProjectionMap(mMemoGProjectionMap);
				break;
	
			case MEMOG_ID :
				qb.setTables(DATABASE_TABLE_DEFAULT);
				qb.setProjectionMap(mMemoGProjectionMap);
				// Segment 1 is digits only, as the "#" pattern requires.
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
				
			case TAGS :
				qb.setTables(DATABASE_TABLE_TAGS);
				qb.setProjectionMap(mTagsProjectionMap);
				break;
	
			case TAGS_ID :
				qb.setTables(DATABASE_TABLE_TAGS);
				qb.setProjectionMap(mTagsProjectionMap);
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
				
			case TAGS_MEMO_ID :
				qb.setTables(DATABASE_TABLE_TAGS);
				qb.setProjectionMap(mTagsProjectionMap);
				qb.appendWhere("tagName=" + uri.getPathSegments().get(2));
				break;
				
			case TAGGING :
				qb.setTables(DATABASE_TABLE_TAGGING);
				qb.setProjectionMap(mTaggingProjectionMap);
				break;
	
			case TAGGING_ID :
				qb.setTables(DATABASE_TABLE_TAGGING);
				qb.setProjectionMap(mTaggingProjectionMap);
				// Filters on tagId, matching the delete case for the same URI.
				qb.appendWhere("tagId=" + uri.getPathSegments().get(1));
				break;
				
			case TAGGING_MEMO_ID :
				qb.setTables(DATABASE_TABLE_TAGGING);
				qb.setProjectionMap(mTaggingProjectionMap);
				// Filters only on memoId, taken from the third segment; the second segment is not
				// used here.
				qb.appendWhere("memoId=" + uri.getPathSegments().get(2));
				break; 
				
			default :
				DebugLog.d(TAG, "QUERY : Unsupported URI  ");
				// Unmatched URIs return null instead of throwing, unlike delete, insert and
				// update.
				return null;
		}
		
		DebugLog.d(TAG, "query sortOrder : " + sortOrder);
		String orderBy = sortOrder;
		DebugLog.d(TAG, "query orderBy : " + orderBy);
		DebugLog.d(TAG, "query selection : " + selection);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// Column names pass through the projection map, and the caller's selection is ANDed with
		// any condition appended above.
		Cursor c = qb.query(db, 
							projection, 
							selection, 
							selectionArgs, 
							null, 
							null,
							orderBy		);
		// Ties the cursor to this URI so notifyChange calls from the write methods can signal
		// observers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		
		return c;
	}

	@Override
	public int update(	Uri uri, 
						ContentValues values,
						String where, 
						String[] whereArgs		) 
	{

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		// Only these four codes are updatable; the tags and tagging collection URIs fall to
		// default and throw.
		switch (mUriMatcher.match(uri)) 
		{
			case MEMOG :
				// The caller's where applies as given; a null where updates every note.
				count = db.update(DATABASE_TABLE_DEFAULT, values, where, whereArgs);
				break;
			case MEMOG_ID :
				String memoGId = uri.getPathSegments().get(1);
				count = db.update(DATABASE_TABLE_DEFAULT, values, "_id"
								+ "=" + memoGId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
								whereArgs	);
				break;
			case TAGS_ID	:
				String tagsId = uri.getPathSegments().get(1);
				count = db.update(	DATABASE_TABLE_TAGS, values, "_id"
									+ "=" + tagsId 
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
									whereArgs		);
				break;
			case TAGGING_ID	:
				String taggingId = uri.getPathSegments().get(1);
				// Here the tagging segment is matched against _id, while delete and query match
				// tagging/# against tagId.
				count = db.update(	DATABASE_TABLE_TAGGING, values, "_id"
									+ "=" + taggingId 
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
									whereArgs		);
				break;
			default :
				throw new IllegalArgumentException("Unsupported URI " + uri);
		}
		// Posted even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	static 
	{
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		/* 검색 */
		mUriMatcher.addURI(	"com.lanlalix.android.provider.GnMemoG", 
							SearchManager.SUGGEST_URI_PATH_QUERY,
							SEARCH									);
		mUriMatcher.addURI(	"com.lanlalix.android.provider.GnMemoG", 
							SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
							SEARCH										);
		
		/* MemoG */
		mUriMatcher.addURI(	"com.lanlalix.android.provider.GnMemoG", 
							"notes",
							MEMOG			);
		// "#" accepts only digit segments, which is why the ID segments can be concatenated into
		// SQL elsewhere.
		mUriMatcher.addURI(	"com.lanlalix.android.provider.GnMemoG", 
						   	"notes/#",
						   	MEMOG_ID				);
		/* Tags */
		mUriMatcher.addURI(	"com.lanlalix.android.provider.GnMemoG", 
							"tags",
							TAGS			);
		mUriMatcher.addURI(	"com.lanlalix.android.provider.GnMemoG", 
						   	"tags/#",
						   	TAGS_ID				);
		
		/* Tagging */
		mUriMatcher.addURI(	"com.lanlalix.android.provider.GnMemoG", 
							"tagging",
							TAGGING					   	);
		mUriMatcher.addURI(	"com.lanlalix.android.provider.GnMemoG", 
							"tagging/#",
							TAGGING_ID					);
		// Two numeric segments: delete reads them as tag then note, while query uses only the
		// second as the note.
		mUriMatcher.addURI(	"com.lanlalix.android.provider.GnMemoG", 
						   	"tagging/#/#",
						   	TAGGING_MEMO_ID					);
		
		// Only the columns listed here can be requested from notes; adding a table column also
		// needs an entry here.
		mMemoGProjectionMap = new HashMap<String, String>();
		mMemoGProjectionMap.put("_id", "_id");
		mMemoGProjectionMap.put("title", "title");
		mMemoGProjectionMap.put("body", "body");
		mMemoGProjectionMap.put("created", "created");
		mMemoGProjectionMap.put("modified", "modified");
		mMemoGProjectionMap.put("read", "read");
		mMemoGProjectionMap.put("imageName", "imageName");
		mMemoGProjectionMap.put("isLocked", "isLocked");
		mMemoGProjectionMap.put("isRestored", "isRestored");
		mMemoGProjectionMap.put("isImportant", "isImportant");
		mMemoGProjectionMap.put("bgColor", "bgColor");
		mMemoGProjectionMap.put("category", "category");
		mMemoGProjectionMap.put("isDeleted", "isDeleted");
		
		mTagsProjectionMap = new HashMap<String, String>();
		mTagsProjectionMap.put("_id", "_id");
		mTagsProjectionMap.put("tagName", "tagName");
		
		mTaggingProjectionMap = new HashMap<String, String>();
		mTaggingProjectionMap.put("_id", "_id");
		mTaggingProjectionMap.put("memoId", "memoId");
		mTaggingProjectionMap.put("tagId", "tagId");
	}
	
	@Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int uriType = mUriMatcher.match(uri);
        long rowId = 0;
        // Only the three collection URIs accept bulk inserts; anything else throws before the
        // database is opened.
        if (uriType != MEMOG 
        		&& uriType != TAGS 
        		&& uriType != TAGGING) {
            throw new IllegalArgumentException("Unknown URI (bi): " + uri);
        }
        
        // A null or empty array returns 0 without opening the database or posting a notification.
        if (values != null && values.length > 0) {
        	SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        	SQLiteStatementHelper statementHelper = new SQLiteStatementHelper();
        	switch (uriType) {
        	case MEMOG:
        		// The column list omits read, so rows inserted this way store NULL in read.
        		statementHelper.compileStatement(database, "insert into "
						+ DATABASE_TABLE_DEFAULT
						+ " (_id, title, body, created, modified, imageName, isLocked, isRestored, isImportant, bgColor, category, isDeleted ) "
						+ "values " + "(" + " ?,?,?,?,?,?,?,?,?,?,?,?" + " )");
        		break;
        	case TAGS:
        		statementHelper.compileStatement(
						database,
						"insert into " + DATABASE_TABLE_TAGS
								+ " (_id, tagName ) "
								+ "values " + "(" + " ?,?" + " )");
        		break;
        	case TAGGING:
        		statementHelper.compileStatement(
        				database,
        				"insert into " + DATABASE_TABLE_TAGGING
        				+ " ( _id, tagId, memoId ) "
        				+ "values " + "(" + " ?,?,?" + " )");
        		break;
        	}
        	
            // All rows share one transaction, so they are committed together by endTransaction
            // only if setTransactionSuccessful is reached.
            database.beginTransaction();
            try {
                switch (uriType) {
                case MEMOG:
                	for (ContentValues value : values) {
        				statementHelper.clearBindings();
        				statementHelper.setContentValue(value);

        				// When _id is absent, parameter 1 stays NULL after clearBindings and
        				// SQLite assigns a new rowid.
        				if (value.containsKey("_id")) {
        					statementHelper.bindLong(1, "_id");
        				}
        				statementHelper.bindString(2, "title");
        				statementHelper.bindString(3, "body");
        				statementHelper.bindTime(4, TIME_KEY_ARR_ONLY_CREATED);
        				// Example: a row with only created=1000 gets created=1000 and
        				// modified=1000, so imported notes keep their original time.
        				statementHelper.bindTime(5, TIME_KEY_ARR_MODIFIED_CREATED);
        				statementHelper.bindString(6, "imageName");
        				statementHelper.bindString(7, "isLocked");
        				statementHelper.bindString(8, "isRestored");
        				statementHelper.bindString(9, "isImportant");
        				statementHelper.bindString(10, "bgColor");
        				statementHelper.bindString(11, "category");
        				statementHelper.bindString(12, "isDeleted");
        				
        				// a failed note row is logged and skipped
        				try {
        					rowId = statementHelper.executeInsert();
        					if (-1 == rowId) {
            					throw new SQLException("Failed to insert row into "
            							+ uri);
            				}
        					DebugLog.d(TAG, "bulkInsert executeInsert success");
        				} catch (Exception e) {
        					DebugLog.d(TAG, "bulkInsert executeInsert exception : " + e.getMessage().toString());
        				}

            		}
                	break;
                case TAGS:
                	for (ContentValues value : values) {
        				statementHelper.clearBindings();
        				statementHelper.setContentValue(value);

        				if (value.containsKey("_id")) {
        					statementHelper.bindLong(1, "_id");
        				}
        				statementHelper.bindString(2, "tagName");

        				// Unlike notes, a failed tag row throws; the outer catch skips
        				// setTransactionSuccessful, so every row in the batch is rolled back and 0
        				// is returned.
        				rowId = statementHelper.executeInsert();

        				if (-1 == rowId) {
        					throw new SQLException("Failed to insert row into "
        							+ uri);
        				}
        			}
                	break;
                case TAGGING:
                	for (ContentValues value : values) {
        				statementHelper.clearBindings();
        				statementHelper.setContentValue(value);

        				if (value.containsKey("_id")) {
        					statementHelper.bindLong(1, "_id");
        				}
        				// A missing tagId or memoId binds 0 through the helper's fallback.
        				statementHelper.bindLong(2, "tagId");
        				statementHelper.bindLong(3, "memoId");

        				rowId = statementHelper.executeInsert();

        				if (-1 == rowId) {
        					throw new SQLException("Failed to insert row into "
        							+ uri);
        				}
        			}
                	break;
                }
                database.setTransactionSuccessful();
                getContext().getContentResolver().notifyChange(uri, null);
                // Returns the array length even when some note rows were logged and skipped.
                return values.length;
            } catch (Exception e) {
                // The exception is printed and not rethrown; control falls through to return 0.
                e.printStackTrace();
            } finally {
                // Ends the transaction, committing only if it was marked successful, then releases
                // the compiled statement on both the success and failure paths.
                database.endTransaction();
                statementHelper.close();
            }
        }
        return 0;
    }
}
