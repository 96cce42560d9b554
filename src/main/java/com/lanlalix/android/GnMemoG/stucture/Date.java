/*
 * Mutable holder of calendar fields plus a millisecond count.
 */
package com.lanlalix.android.GnMemoG.stucture;

public class Date {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int min;
	public long millisecond;

}
