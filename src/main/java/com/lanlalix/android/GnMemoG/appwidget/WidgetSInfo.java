/*
 * Holds a widget's name and id, both as strings.
 */
package com.lanlalix.android.GnMemoG.appwidget;

public class WidgetSInfo {

	public String widget_name;
	
	public String widget_id;
}
