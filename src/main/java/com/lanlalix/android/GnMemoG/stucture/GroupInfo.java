/*
 * Public-field holder for one group's name, strings, size, flags, id and position.
 */
package com.lanlalix.android.GnMemoG.stucture;

public class GroupInfo {
	public String group_name;
	public String latest;
	public String modify;
	public int size;
	public boolean isSelect = false;
	public boolean isActive = false;
	public long groupId;
	public int position;
	
}
