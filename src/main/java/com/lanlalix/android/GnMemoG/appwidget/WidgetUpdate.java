/*
 * Carries a title and a memo list; WidgetRefresh reads only widget_list.
 */
package com.lanlalix.android.GnMemoG.appwidget;

import com.lanlalix.android.GnMemoG.provider.MemoG;

import java.util.ArrayList;

public class WidgetUpdate {
	
	public String widget_title;

	public ArrayList<MemoG> widget_list;
}
