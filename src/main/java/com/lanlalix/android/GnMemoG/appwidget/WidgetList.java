/*
 * Drives the list-style home screen widget. While a backup or restore is running it only shows a
 * toast; otherwise it keeps one stored Widget record per widget id and wires up the buttons and
 * list. The id-based onCustomReceive loads or creates that record, sets the title, pushes the
 * views and marks the list stale, which makes WidgetListDataProvider rebuild its rows.
 * setRemoteViews sends the write and setting buttons back to this class as broadcasts and attaches
 * WidgetListService as the list's adapter. Clicks then reach the intent-based onCustomReceive,
 * which opens a new memo, the config screen, a memo or the memo list.
 */
package com.lanlalix.android.GnMemoG.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

public class WidgetList extends WidgetProvider{

	private WidgetDBManager widget_manager = null;// 위젯관리 DB
	
	private final String TAG = WidgetList.class.getSimpleName();

	private Context mContext = null;
	
	private Widget widget = null;
	
	/**
	 * Set by the id-based onCustomReceive and read by setRemoteViews. It holds a title only if
	 * onCustomReceive ran earlier on this same instance; otherwise it is empty.
	 */
	private String title_category = "";
	
	public WidgetList() {
		super();
	}

	//title
	private void refreshMemo(Context context,RemoteViews updateViews, String title)
	{
		updateViews.setTextViewText(R.id.txtview_list_title, title);
	}
	
	@Override
	public int getLayout() {
		return R.layout.widget_list;
	}
	

	@Override
	public void onCustomReceive(Context context, int AppWidgetId, RemoteViews updateViews)
	{
		mContext = context;
		
		// A backup or restore status in Configuration.GDSTATUS or Backup.CUR_TYPE stops the update
		// with a toast, before the database is touched. Any other value, -1 included, lets the
		// update go on.
		if( Configuration.GDSTATUS != -1)
		{
			if( Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP )
			{
				Util.makeToast(mContext, mContext.getResources().getString(R.string.widget_toast_available_after_backup_alert));
				return;
			}
			else if( Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE )
			{
				Util.makeToast(mContext, mContext.getResources().getString(R.string.widget_toast_available_after_restore_alert));
				return;
			}
		}
		
		if( Backup.CUR_TYPE != -1)
		{
			if( Backup.CUR_TYPE == Backup.LOCAL_BACKUP )
			{
				Util.makeToast(mContext, mContext.getResources().getString(R.string.widget_toast_available_after_backup_alert));
				return;
			}
			else if( Backup.CUR_TYPE == Backup.LOCAL_RESTORE )
			{
				Util.makeToast(mContext, mContext.getResources().getString(R.string.widget_toast_available_after_restore_alert));
				return;
			}
		}
		
		if(widget_manager == null)
			widget_manager = new WidgetDBManager(mContext);
		
		DebugLog.d(TAG, "onCustomReceive WIDGET 0 : "+widget);
		
		// Looks up the stored record for this widget id. A widget without one gets a LIST record
		// with data "<category_all label>,-1" and count 0. mergeWidget saves it so later lookups
		// find it.
		widget = widget_manager.selectWidget(AppWidgetId);
		
		DebugLog.d(TAG, "onCustomReceive WIDGET 1 : "+widget);
		
		if(widget == null)
		{
			widget = new Widget();
			
			widget.setWidgetId(AppWidgetId);
			widget.setWidgetType("LIST");
			widget.setWidgetData(context.getResources().getString(R.string.category_all)+",-1");
			widget.setWidgetCount(0);
			
			widget_manager.mergeWidget(widget);
		}
		
		// Only the widget_title field of the result is used here. WidgetListDataProvider passes
		// true instead and reads widget_list.
		title_category = AppBridge.getMemoList(mContext, widget, false).widget_title;
		
		refreshMemo(mContext,updateViews,title_category);
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Overwrites KEY_WIDGET_ID with the id of the widget updated most recently.
		WidgetPreference.setIntegerValue(context, "KEY_WIDGET_ID", AppWidgetId);
		appWidgetManager.updateAppWidget(AppWidgetId, updateViews);
		// Marks the list's data stale, so the launcher calls onDataSetChanged on this widget's
		// WidgetListDataProvider and the rows are reloaded.
		appWidgetManager.notifyAppWidgetViewDataChanged(AppWidgetId,R.id.list_view);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		mContext = context;
		
		// deleteWidget receives the ids still bound to this provider after the removal, not the
		// removed ids in appWidgetIds. WidgetDBManager decides which rows it keeps or drops.
		int[] appWidgetIds2 = AppWidgetManager.getInstance(context).getAppWidgetIds(
				new ComponentName(context.getPackageName(), WidgetList.class.getName()));

		if(widget_manager == null)
			widget_manager = new WidgetDBManager(mContext);

		widget_manager.deleteWidget(appWidgetIds2);
	}
	
	@Override
	public void onEnabled(Context context) {
		mContext = context;
		
		// CREATED은 위젯이 새로 생성되었을때만 발생하므로 이 안에서 GA를 호출한다.
		GAManager gaManager = GAManager.getInstance(mContext);
		gaManager.sendScreenName("widget430_home");
		super.onEnabled(context);
	}
	
	@Override
	public void setRemoteViews(Context context,RemoteViews remoteViews,int appwidgetId)
	{
		//title category
		remoteViews.setTextViewText(R.id.txtview_list_title, title_category);
		
		ComponentName myWidget = new ComponentName(context.getPackageName(), WidgetList.class.getName());
		
		//write 버튼 클릭 
		Intent write_intent = new Intent(Const.NEWMEMO_LIST_WRITE);
		write_intent.setComponent(myWidget);
		// Each PendingIntent uses the widget id as its request code. Without it, two widgets of
		// this class would match and share one PendingIntent.
		PendingIntent write_pending = PendingIntent.getBroadcast(context, appwidgetId, write_intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgview_list_write, write_pending);
		
		//setting 버튼 클릭
		Intent setting_intent = new Intent(Const.NEWMEMO_LIST_SETTING);
		setting_intent.setComponent(myWidget);
		// The setting broadcast carries the widget id so the config screen opens for this widget;
		// the write broadcast carries none.
		setting_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appwidgetId);
		PendingIntent setting_pending = PendingIntent.getBroadcast(context, appwidgetId, setting_intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgview_list_setting, setting_pending);
		
		Intent serviceIntent = new Intent(context, WidgetListService.class);
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appwidgetId);
		// Extras are ignored when the system compares intents, so the intent is written out as a
		// URI and set as its data. This makes each widget's service intent distinct, giving each
		// widget its own factory bound to its id.
		serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
		remoteViews.setRemoteAdapter(R.id.list_view, serviceIntent);
		
		// bind the emptyView so the list view knows when it is empty.
		remoteViews.setEmptyView(R.id.list_view, R.id.empty_view);
		
		remoteViews.setScrollPosition(R.id.list_view, 0);
		
		Intent mentionsIntent = new Intent(context, WidgetList.class);
		mentionsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appwidgetId);
		mentionsIntent.setAction(Const.NEWMEMO_LIST_POSITION);
		mentionsIntent.setData(Uri.parse(mentionsIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// Row clicks combine this template with the fill-in intent set in
		// WidgetListDataProvider.getViewAt, which adds SELECTED_MEMO_ID and the group name and id.
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
		remoteViews.setPendingIntentTemplate(R.id.list_view, PendingIntent.getBroadcast(context, appwidgetId, mentionsIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@Override
	public void onCustomReceive(Context context, Intent intent) 
	{
		mContext = context;
		
		if( Configuration.GDSTATUS != -1)
		{
			if( Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP )
			{
				Util.makeToast(mContext, mContext.getResources().getString(R.string.widget_toast_available_after_backup_alert));
				return;
			}
			else if( Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE )
			{
				Util.makeToast(mContext, mContext.getResources().getString(R.string.widget_toast_available_after_restore_alert));
				return;
			}
		}
		
		if( Backup.CUR_TYPE != -1)
		{
			if( Backup.CUR_TYPE == Backup.LOCAL_BACKUP )
			{
				Util.makeToast(mContext, mContext.getResources().getString(R.string.widget_toast_available_after_backup_alert));
				return;
			}
			else if( Backup.CUR_TYPE == Backup.LOCAL_RESTORE )
			{
				Util.makeToast(mContext, mContext.getResources().getString(R.string.widget_toast_available_after_restore_alert));
				return;
			}
		}
		
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		int appWidgetId = 0;
		
		Object obj = null;
		if (extras != null && (obj = extras.get(AppWidgetManager.EXTRA_APPWIDGET_ID)) != null) 
		{
			// The extra is read as an Object and parsed from its string form; without it
			// appWidgetId stays 0.
			appWidgetId = Integer.valueOf(obj.toString());
		}
		
		DebugLog.d(TAG, "onCustomReceive : "+extras+" : "+obj);
		
		//쓰기 버튼을 클릭한 경우
		if (Const.NEWMEMO_LIST_WRITE.equals(action))
		{
			GAManager gaManager = GAManager.getInstance(mContext);
			gaManager.sendScreenName("widget430_write");
			
			AppBridge.createNewMemo(context, action);
		}
		//설정 버튼을 클릭한 경우
		else if (Const.NEWMEMO_LIST_SETTING.equals(action))
		{
			GAManager gaManager = GAManager.getInstance(mContext);
			gaManager.sendScreenName("widget430_set");
			
			AppBridge.openConfig(context, action, appWidgetId, 1);
		}
		// 메모영역을 클릭한 경우
		else if(Const.NEWMEMO_LIST_POSITION.equals(action))
		{
			GAManager gaManager = GAManager.getInstance(mContext);
			gaManager.sendScreenName("widget430_view");
			
			// 선택된 메모카테고리 ID를 가져온다.
			long MEMO_CATEGORY_GROUP_ID	= intent.getExtras().getLong("MEMO_CATEGORY_GROUP_ID");
			String MEMO_CATEGORY_GROUP_NAME	= intent.getExtras().getString("MEMO_CATEGORY_GROUP_NAME");
			
			//선택된 메모 ID를 가져온다.
			long NEWMEMO_LIST_ID = intent.getExtras().getLong("SELECTED_MEMO_ID");
			
			DebugLog.d(TAG, "NEWMEMO_LIST_ID : "+NEWMEMO_LIST_ID);
			
			//더보기 항목이면 메모 목록을 연다
			if(NEWMEMO_LIST_ID == -1)
				AppBridge.openMemoList(context, action, NEWMEMO_LIST_ID, MEMO_CATEGORY_GROUP_ID, MEMO_CATEGORY_GROUP_NAME);
			else
				AppBridge.openMemo(context, action, NEWMEMO_LIST_ID, MEMO_CATEGORY_GROUP_ID, MEMO_CATEGORY_GROUP_NAME,appWidgetId);
		}
	}
}
