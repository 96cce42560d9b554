/*
 * Public-field pair of a memo id and an int memoLock value.
 */
package com.lanlalix.android.GnMemoG.stucture;

public class MemoObj {
	public long memoId;
	public int memoLock;
}
