/*
 * Rewrites the temporary backup database off the UI thread and reports the outcome to a
 * BackupCompleteListener. Notes with an image name get their category lowered by two; afterwards
 * every image name is cleared, and image notes lacking both title and body are deleted with their
 * tagging rows.
 */
package com.lanlalix.android.GnMemoG.backup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;

public class EmailBackupAsyncTask extends AsyncTask<String, String, Integer> {

	private final String TAG = "EmailBackupAsyncTask";

	private Context mContext;
	private BackupCompleteListener mListener;

	public EmailBackupAsyncTask(Context context, BackupCompleteListener l) {
		this.mContext = context;
		this.mListener = l;
	}

	@Override
	public Integer doInBackground(String... params) {
		// DB에 접근
		String dbName = Backup.getLocalBackupTempPath(mContext) + "/notepad_temp.db";
		String id = null;
		String title, body, category, originCategory;
		String imageName;
		// 100 means success and -1 means at least one row failed; onPostExecute treats any value
		// but -1 as complete, including the early return when the database is null.
		int result = 100;

		SQLiteDatabase mDB = SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor mCursor;
		ArrayList<String> voiceDeleteIds;
		if (mDB == null) {
			return result;
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			// Keeps writes in the database file itself rather than a separate write-ahead log
			// file.
			mDB.disableWriteAheadLogging();
		}

		// 쿼리
		mCursor = mDB.rawQuery("SELECT * FROM notes", null);
		voiceDeleteIds = new ArrayList<String>();
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				try{
					id = mCursor.getString(mCursor.getColumnIndex("_id"));
					imageName = mCursor.getString(mCursor.getColumnIndex("imageName"));
					if (imageName != null && !imageName.isEmpty()) {
						// Category is stored as text, so "5" becomes "3". A non-numeric value
						// throws, is caught below and sets result to -1 while the loop goes on.
						originCategory = String.valueOf(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("category"))) - 2);
						title = mCursor.getString(mCursor.getColumnIndex("title"));
						body = mCursor.getString(mCursor.getColumnIndex("body"));
						category = originCategory;
						String mod = "UPDATE notes SET category = ? WHERE imageName = ?";

						boolean isTitleExist = title != null && !title.isEmpty();
						boolean isBodyExist = body != null && !body.isEmpty();
						// 제목과 내용이 모두 없는 메모는 아래에서 삭제한다.
						if (!isBodyExist && !isTitleExist) {
							voiceDeleteIds.add(id);
						}

						// Updates every note sharing this imageName, not only the current row.
						mDB.execSQL(mod, new Object[]{category, imageName});
					}
				}
				catch(Exception e){
					e.printStackTrace();
					result = -1;
				}

			}
			if (!mCursor.isClosed()) {
				mCursor.close();
			}
		}

		// 모든 메모의 imageName 을 초기화
		String query = "UPDATE notes SET imageName = '' ";
		// Runs after the cursor loop so the imageName lookups above still see the old values.
		mDB.execSQL(query);

		for (int k = 0; k < voiceDeleteIds.size(); k++) {
			String deleteSQL = "DELETE FROM notes WHERE _id = ?";
			mDB.execSQL(deleteSQL, new Object[]{voiceDeleteIds.get(k)});
			String deleteSQL2 = "DELETE FROM tagging WHERE memoId = ?";
			mDB.execSQL(deleteSQL2, new Object[]{voiceDeleteIds.get(k)});
		}
		mDB.close();
		return result;
	}


	@Override
	public void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(result == -1){
			mListener.onError(false, Backup.BACKUP_ERROR_NORMAL);
		}
		else{
			mListener.onComplete(false);
		}
	}
}
