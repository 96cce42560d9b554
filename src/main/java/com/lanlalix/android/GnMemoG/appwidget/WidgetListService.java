/*
 * Creates a WidgetListDataProvider for each list widget that binds, first copying the widget id
 * into a WIDGET_ID extra, or INVALID_APPWIDGET_ID when the id is absent.
 */
package com.lanlalix.android.GnMemoG.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetListService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		int widget_id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		intent.putExtra("WIDGET_ID", widget_id);

		return new WidgetListDataProvider(this.getApplicationContext(), intent);
	}
}
