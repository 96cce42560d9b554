/*
 * Result code, count and rows; non-static data rows need an enclosing NoticeData.
 */
package com.lanlalix.android.GnMemoG.stucture;

import java.util.ArrayList;

public class NoticeData {
	public String resultCode;
	public String total_cnt;
	public ArrayList<data> data;

	public class data {
		public String num;
		public String title;
		public String reg_date;
		public String new_state;
	}
}
