/*
 * Enum singleton that holds at most one listener and forwards backup start, error and stop events
 * to it; with no listener set, events are dropped.
 */
package com.lanlalix.android.GnMemoG.backup;

public enum LocalBackupListener {
	INSTANCE;

	private onLocalBackupLitener localBackupListener = null;

	public interface onLocalBackupLitener {
		void onStartShow(boolean isBackup, int type);
		void onErrorShow(int errorType);
		void onStopBackup();
	}

	public onLocalBackupLitener getListener() {
		return localBackupListener;
	}

	// 이벤트 임시 저장을 하지 않는다.
	public void localBackupError(int errorType) {
		if (localBackupListener != null) {
			localBackupListener.onErrorShow(errorType);
		}
	}

	public void localBackupEvent(boolean isBackup, int type) {
		if (localBackupListener != null) {
			localBackupListener.onStartShow(isBackup, type);
		}
	}

	public void localBackupStop() {
		if (localBackupListener != null) {
			localBackupListener.onStopBackup();
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops delivery.
	 */
	public void setListener(onLocalBackupLitener listener) {
		localBackupListener = listener;
	}
}
