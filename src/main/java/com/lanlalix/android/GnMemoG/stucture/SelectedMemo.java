/*
 * Mutable selection record whose type and memoId stay -1 until set, with typeValue and sorting
 * null; the setters and getters store and return values unchanged, with no checks.
 */
package com.lanlalix.android.GnMemoG.stucture;

public class SelectedMemo {
	private int type = -1;
	private String typeValue;
	private String sorting;
	private long memoId = -1;

	public void setMemoId(long memoId) {
		this.memoId = memoId;
	}
	
	public long getMemoId() {
		return memoId;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public void setTypeValue(String value) {
		this.typeValue = value;
	}
	
	public String getTypeValue() {
		return typeValue;
	}
	
	public void setSorting(String sorting) {
		this.sorting = sorting;
	}
	
	public String getSorting() {
		return sorting;
	}
	
}
