package com.lanlalix.android.GnMemoG.clipboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.ArrayList;

/**
 * Clipboard history kept in its own small database, one row per copied text with its lock flag.
 * Rows are returned oldest first.
 */
public class ClipboardDBManager extends SQLiteOpenHelper {

    private final String TAG = ClipboardDBManager.class.getSimpleName();

    private static final String DATABASE_NAME = "memog_clipboard.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "clipboard";
    private static final String COL_ID = "_id";
    private static final String COL_CONTENT = "content";
    private static final String COL_LOCK = "lock";

    public ClipboardDBManager(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COL_CONTENT + " TEXT,"
                + COL_LOCK + " TEXT"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Never returns null; an empty list when there is no entry or the database cannot be read.
     */
    public ArrayList<Clipboard> getClipboardInfo() {
        ArrayList<Clipboard> info = new ArrayList<Clipboard>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, new String[] { COL_ID, COL_CONTENT, COL_LOCK },
                    null, null, null, null, COL_ID + " ASC");
            while (cursor.moveToNext()) {
                info.add(new Clipboard(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "getClipboardInfo : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return info;
    }

    /**
     * Stores a new unlocked entry, unless the text equals the newest stored one.
     * @return true when a row was added
     */
    public boolean addClipboard(String content) {
        if (content == null || content.isEmpty()) return false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query(TABLE, new String[] { COL_CONTENT }, null, null, null, null, COL_ID + " DESC", "1");
            if (cursor.moveToFirst() && content.equals(cursor.getString(0))) return false;

            ContentValues values = new ContentValues();
            values.put(COL_CONTENT, content);
            values.put(COL_LOCK, "N");
            return db.insert(TABLE, null, values) != -1;
        } catch (Exception e) {
            DebugLog.d(TAG, "addClipboard : " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public void updateClipboardInfo(Clipboard clipboard) {
        if (clipboard == null) return;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_LOCK, clipboard.getClipboardLock());
            getWritableDatabase().update(TABLE, values, COL_ID + "=?",
                    new String[] { String.valueOf(clipboard.getClipboardId()) });
        } catch (Exception e) {
            DebugLog.d(TAG, "updateClipboardInfo : " + e.getMessage());
        }
    }

    public void removeClipboard(ArrayList<Clipboard> clipboards) {
        if (clipboards == null || clipboards.size() == 0) return;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (Clipboard clipboard : clipboards) {
                db.delete(TABLE, COL_ID + "=?", new String[] { String.valueOf(clipboard.getClipboardId()) });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.d(TAG, "removeClipboard : " + e.getMessage());
        } finally {
            if (db != null && db.inTransaction()) db.endTransaction();
        }
    }
}
