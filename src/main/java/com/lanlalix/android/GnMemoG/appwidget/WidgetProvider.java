/*
 * Base app-widget receiver that turns update broadcasts into per-instance redraws. For each widget
 * id, setUI builds fresh RemoteViews from the subclass layout and lets the subclass attach click
 * intents in setRemoteViews. It then hands the views to onCustomReceive(context, widgetId, views)
 * to fill in and push. onUpdate and update broadcasts follow that path, and every other action
 * goes to onCustomReceive(context, intent).
 */
package com.lanlalix.android.GnMemoG.appwidget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

abstract public class WidgetProvider extends AppWidgetProvider {

	public static final String TAG = "WidgetProvider";

	public int sorting = 0;

	public WidgetProvider() {
		
	}
	
	abstract public int getLayout();
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
    	// super.onReceive has already sent a standard update that carries EXTRA_APPWIDGET_IDS to
    	// onUpdate; this branch also redraws on update broadcasts that carry no extras or a single
    	// EXTRA_APPWIDGET_ID.
    	if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
    		// 위젯 업데이트
    		Bundle extras = intent.getExtras();
    		int widgetid = 0;

    		if (extras == null) {
    			// intent에 extras가 없는경우 위젯전체 업데이트
        		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    			// getClass() is the concrete subclass, so only that widget type's instances are
    			// listed and redrawn.
    			ComponentName thisAppWidget = new ComponentName(context, getClass());
    			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
      		    for (int widgetId : appWidgetIds) {
      		        RemoteViews appwidget = setUI(context, appWidgetManager, widgetId);
      		        onCustomReceive(context, widgetId, appwidget);
      			}
    		} else {
    			// getInt returns 0 when the key is absent, and 0 counts as no target, so nothing
    			// is redrawn.
    			widgetid = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
    			if (widgetid != 0) {
    				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        			ComponentName thisAppWidget = new ComponentName(context, getClass());
        			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
    				// Only an id still registered to this provider is redrawn; a stale id matches
    				// nothing.
    				for (int widgetId : appWidgetIds) {
    					if (widgetId == widgetid) {
    						RemoteViews appwidget = setUI(context, appWidgetManager, widgetId);
    						onCustomReceive(context, widgetId, appwidget);
    					}
    				}
    			}
    		}

    	} else {
    		onCustomReceive(context, intent);
    	}
	}
	
	@SuppressLint("UseSparseArrays")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for(int widgetId : appWidgetIds) {
	        RemoteViews appwidget = setUI(context, appWidgetManager, widgetId);
	        onCustomReceive(context, widgetId, appwidget);
		}
        super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	public RemoteViews setUI(Context context, AppWidgetManager appWidgetManager, int widgetId) {
		// Each call starts from a new RemoteViews of the subclass layout, and the content is added
		// afterwards by onCustomReceive.
		RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
		setRemoteViews(context, views, widgetId);
		return views;
	}

	abstract public void setRemoteViews(Context context, RemoteViews appwidget, int widgetId);
	abstract public void onCustomReceive(Context context, Intent intent);
	abstract public void onCustomReceive(Context context, int widgetId, RemoteViews appwidget);

	public void sendWidgetEvent(Context context, String widgetName, String category, String action) {
	}

	public void sendWidgetViewName(Context context, String widgetType) {
	}
}
