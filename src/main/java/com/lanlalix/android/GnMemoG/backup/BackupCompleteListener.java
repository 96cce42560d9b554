/*
 * Callback pair for backup results; EmailBackupAsyncTask always passes false as the flag.
 */
package com.lanlalix.android.GnMemoG.backup;

public interface BackupCompleteListener {
	public abstract void onComplete(boolean isGoogleDrive);
	public abstract void onError(boolean isGoogleDrive, int errorType);
}
