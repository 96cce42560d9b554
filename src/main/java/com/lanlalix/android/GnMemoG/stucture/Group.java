/*
 * Holds four int group indices, for text, photo, check and check-remain groups, each starting at
 * 0; the setters and getters store and return them unchanged, with no range checks.
 */
package com.lanlalix.android.GnMemoG.stucture;

public class Group {
	private int mTextGroup = 0;
	private int mPhotoGroup = 0;
	private int mCheckGroup = 0;
	private int mCheckRemainGroup = 0;
	
	public void setTextGroup(int index)
	{
		mTextGroup = index;
	}

	public void setPhotoGroup(int index)
	{
		mPhotoGroup = index;
	}

	public void setCheckGroup(int index)
	{
		mCheckGroup = index;
	}

	public void setCheckRemainGroup(int index)
	{
		mCheckRemainGroup = index;
	}
	
	public int getTextGroup()
	{
		return mTextGroup;
	}

	public int getPhotoGroup()
	{
		return mPhotoGroup;
	}

	public int getCheckGroup()
	{
		return mCheckGroup;
	}

	public int getCheckRemainGroup()
	{
		return mCheckRemainGroup;
	}
	
	
}
