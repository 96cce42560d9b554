/*
 * Public-field holder for a tag's id, name, count and selected flag.
 */
package com.lanlalix.android.GnMemoG.stucture;

public class Tag {
	public boolean isSelected;
    public long id;
    public String tagName;
    public int count;
}
