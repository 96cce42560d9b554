/*
 * Drives a home-screen widget that shows one memo at a time from that widget's memo list, with up
 * and down buttons to step through the list and a tap that opens the shown memo. setRemoteViews
 * wires four broadcast intents back to this component. Both onCustomReceive hooks then load the
 * widget row from WidgetDBManager, fetch the list through AppBridge, pick the memo at the stored
 * widget_count index, render it with refreshMemo and push the views. Both hooks first stop with a
 * toast while a backup or restore is running. They also set mContext, which the title and button
 * helpers read, so those helpers depend on a hook having run first.
 */
package com.lanlalix.android.GnMemoG.appwidget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DateUtil;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.io.File;
import java.util.ArrayList;

public class WidgetRefresh extends WidgetProvider {
	
	private static final String TAG = "WidgetRefresh";
	/**
	 * Index into the current memo list of the memo on screen; it is loaded from and saved back to
	 * the widget row's widget_count, and reset to 0 when it falls outside the list.
	 */
	private int widgetCount = 0;
	/**
	 * Set at the start of both onCustomReceive hooks and onEnabled; setOptionBtn, setTitle and
	 * setWidgetTitle read colors and strings through it instead of a parameter.
	 */
	private Context mContext = null;
	/**
	 * Created on first use by whichever handler needs it, then reused on this instance.
	 */
	private WidgetDBManager widgetManager = null;
	private Widget widget = null;
	/**
	 * Latest result of AppBridge.getMemoList; only its widget_list is read.
	 */
	private WidgetUpdate widgetInfo;
	/**
	 * Both are reloaded from preferences on every setWidgetTitle call, so they hold only the
	 * values from the latest draw.
	 */
	private int setPassword;
	private int setPasswordTitle;

	public WidgetRefresh() {
		DebugLog.d(TAG, "WidgetRefresh");
	}

	/**
	 * Fills the content part of the views for one memo; size is the whole list length and drives
	 * the empty state and the arrows. A null memo or size 0 shows only the empty layer. Unlocked
	 * memos get a background from their color code, a photo thumbnail when one decodes, and
	 * matching button styles. Locked memos get a white background and a lock icon and never show
	 * their photo.
	 */
	@SuppressLint("NewApi")
	private void refreshMemo(Context context, RemoteViews appwidget, MemoG memo, int size) {
		
		DebugLog.d(TAG, "refreshMemo");

		if (memo == null || size == 0) {
			appwidget.setViewVisibility(R.id.layer_empty, View.VISIBLE);
			return;
		} else {
			appwidget.setViewVisibility(R.id.layer_empty, View.GONE);
		}
		int isLocked = memo.getIsLocked();
		String title = memo.getTitle();
		String color = memo.getBgColor();
		long editTime = memo.getModifiedTime();
		String img_name = memo.getImageName();
		
		appwidget.setViewVisibility(R.id.imgview_check, View.GONE);
		appwidget.setTextViewText(R.id.txtview_date, DateUtil.getDate(editTime));

		appwidget.setInt(R.id.layer_top, "setBackgroundResource", R.color.memo_color_2196f3);

		appwidget.setImageViewBitmap(R.id.imgview_back, null);
		
		// With one memo there is nothing to step to, so both arrow areas are hidden; from two
		// memos up they are shown.
		if (size == 1) {
			appwidget.setViewVisibility(R.id.layer_down, View.GONE);
			appwidget.setViewVisibility(R.id.layer_up, View.GONE);
		} else {
			appwidget.setViewVisibility(R.id.layer_down, View.VISIBLE);
			appwidget.setViewVisibility(R.id.layer_up, View.VISIBLE);
		}

		if (isLocked == 0) {
			// Color codes "1" to "6" each pick one memo color and null picks white; any other
			// string sets no background color, so the layout's own background shows.
			if (color != null && color.equals("1")) {
				appwidget.setInt(R.id.imgview_bg, "setBackgroundColor", ContextCompat.getColor(context, R.color.memo_color_ffffff));
			} else if(color != null && color.equals("2")) {
				appwidget.setInt(R.id.imgview_bg, "setBackgroundColor", ContextCompat.getColor(context, R.color.memo_color_fdfebc));
			} else if(color != null && color.equals("3")) {
				appwidget.setInt(R.id.imgview_bg, "setBackgroundColor", ContextCompat.getColor(context, R.color.memo_color_e0ffdd));
			} else if(color != null && color.equals("4")) {
				appwidget.setInt(R.id.imgview_bg, "setBackgroundColor", ContextCompat.getColor(context, R.color.memo_color_d7fdfe));
			} else if(color != null && color.equals("5")) {
				appwidget.setInt(R.id.imgview_bg, "setBackgroundColor", ContextCompat.getColor(context, R.color.memo_color_fce6bf));
			} else if(color != null && color.equals("6")) {
				appwidget.setInt(R.id.imgview_bg, "setBackgroundColor", ContextCompat.getColor(context, R.color.memo_color_ffe3e0));
			} else if (color == null) {
				// null
				appwidget.setInt(R.id.imgview_bg, "setBackgroundColor", ContextCompat.getColor(context, R.color.memo_color_ffffff));
			}
			// A non-empty image name switches buttons and text to the photo style before the
			// thumbnail is tried, so that style stays even when decoding fails below.
			if (img_name != null && !img_name.isEmpty()) {
				// 사진이 있는 경우
				setOptionBtn(appwidget, true);
				appwidget.setViewVisibility(R.id.imgview_img, View.VISIBLE);
				
				// Only the first entry of a ';'-separated list is used, and it must contain a dot.
				// The path takes the text before the first dot, adds "_s" and then the text after
				// that dot, so "abc.jpg;def.png" reads "abc_s.jpg" from the photo directory.
				String[] tmp = img_name.split(";");
				String[] thumb = tmp[0].split("\\.");
				
				Bitmap bitmap = BitmapFactory.decodeFile(Configuration.getPhotoDir() + File.separator + thumb[0] + "_s" + "." + thumb[1]);
				
				// A missing or undecodable thumbnail falls back to the plain layout, with neither
				// image nor dim overlay, and the title is drawn in the non-photo style.
				if(bitmap == null) {
					appwidget.setViewVisibility(R.id.imgview_img, View.GONE);
					appwidget.setViewVisibility(R.id.imgview_dim, View.GONE);
					
					setWidgetTitle(context, appwidget, title, isLocked, false);
				} else {
					// The photo is drawn through imgview_back, so imgview_img stays hidden while
					// the dim layer is shown over the photo.
					appwidget.setImageViewBitmap(R.id.imgview_back, bitmap);
					appwidget.setViewVisibility(R.id.imgview_img, View.GONE);
					appwidget.setViewVisibility(R.id.imgview_dim, View.VISIBLE);
					
					setWidgetTitle(context, appwidget, title, isLocked, true);
				}
			} else {
				setOptionBtn(appwidget, false);
				appwidget.setViewVisibility(R.id.imgview_img, View.GONE);
				appwidget.setViewVisibility(R.id.imgview_dim, View.GONE);

				setWidgetTitle(context, appwidget, title, isLocked, false);
			}
		} else {
			// The lock icon goes in imgview_img, and the normal button style is used whatever the
			// memo's color or image.
			appwidget.setInt(R.id.imgview_bg, "setBackgroundColor", ContextCompat.getColor(context, R.color.memo_color_ffffff));
			
			setOptionBtn(appwidget, false);
			appwidget.setViewVisibility(R.id.imgview_dim, View.GONE);
			appwidget.setViewVisibility(R.id.imgview_img, View.VISIBLE);
			appwidget.setImageViewResource(R.id.imgview_img, R.drawable.list_secret_icon);
			
			setWidgetTitle(context, appwidget, title, isLocked, false);
		}
	}
	
	/**
	 * Switches the setting and arrow icons and the memo and date text colors between the photo
	 * style (white text) and the normal style (dark text).
	 */
	private void setOptionBtn(RemoteViews appwidget, boolean isImage) {
		
		DebugLog.d(TAG, "setOptionBtn");

		if (isImage) {
			appwidget.setImageViewResource(R.id.imgview_setting, R.drawable.widget_refresh_photo_setting_selector);
			appwidget.setImageViewResource(R.id.imgview_down, R.drawable.widget_refresh_photo_down_selector);
			appwidget.setImageViewResource(R.id.imgview_up, R.drawable.widget_refresh_photo_up_selector);
			appwidget.setTextColor(R.id.txtview_memo, ContextCompat.getColor(mContext, R.color.memo_color_ffffff));
			appwidget.setTextColor(R.id.txtview_date, ContextCompat.getColor(mContext, R.color.memo_color_ffffff));
		} else {
			appwidget.setImageViewResource(R.id.imgview_setting, R.drawable.widget_refresh_normal_setting_selector);
			appwidget.setImageViewResource(R.id.imgview_down, R.drawable.widget_refresh_normal_down_selector);
			appwidget.setImageViewResource(R.id.imgview_up, R.drawable.widget_refresh_normal_up_selector);
			appwidget.setTextColor(R.id.txtview_memo, ContextCompat.getColor(mContext, R.color.memo_color_262626));
			appwidget.setTextColor(R.id.txtview_date, ContextCompat.getColor(mContext, R.color.memo_color_717171));
		}
	}
	
	/**
	 * Turns stored title markup into plain widget text: a checkbox marker shows the check icon and
	 * is removed, a list marker becomes a character from resources, and <br> becomes a space. A
	 * null or empty title sets empty text; secret is not used here.
	 */
	private void setTitle(RemoteViews appwidget, String title, int secret, boolean isImage) {
		
		DebugLog.d(TAG, "setTitle");

		if (title == null || title.length() <= 0) {
			appwidget.setTextViewText(R.id.txtview_memo, "");
		} else {
			String marginStr = "";
		
			// If a title holds both checkbox markers, the checkon branch runs last and its icon
			// wins; either way the text gets a single leading space.
			if (title.contains("<input type='checkoff'>")) {
				appwidget.setViewVisibility(R.id.imgview_check, View.VISIBLE);
				if (isImage) {
					appwidget.setImageViewResource(R.id.imgview_check, R.drawable.widget_4x1_check_off);
				} else {
					appwidget.setImageViewResource(R.id.imgview_check, R.drawable.check_non);
				}
				title = title.replace("<input type='checkoff'>", "");
				marginStr = " ";
			}
			if (title.contains("<input type='checkon'>")) {
				appwidget.setViewVisibility(R.id.imgview_check, View.VISIBLE);
				if (isImage) {
					appwidget.setImageViewResource(R.id.imgview_check, R.drawable.widget_4x1_check_on);
				} else {
					appwidget.setImageViewResource(R.id.imgview_check, R.drawable.check_on);
				}
				title = title.replace("<input type='checkon'>", "");
				marginStr = " ";
			}
			
			if(title.contains("<input type='list'>")) {
				// replace covers every occurrence, so each list marker becomes the
				// memo_old_unicode character followed by a space.
				title = title.replace("<input type='list'>", mContext.getResources().getString(R.string.memo_old_unicode) + " ");
			}
			
			if(title.contains("<br>")) {
				title = title.replace("<br>", " ");
			}
			title = marginStr + title;
			appwidget.setTextViewText(R.id.txtview_memo, title);
		}
	}
	
	/**
	 * Both preferences default to 1. The real title is shown when the password setting is 0, or
	 * when it is 1 and the title setting is 1. Otherwise only memos with secret 1 are masked with
	 * the memo_item_secret text. For example, password 1 with title 0 masks locked memos but still
	 * shows the others. A password value other than 0 or 1 also takes the masking branch.
	 */
	private void setWidgetTitle(Context context, RemoteViews appwidget, String title, int secret, boolean isImage) {
		DebugLog.d(TAG, "setWidgetTitle");

		setPassword = PreferenceManager.getIntegerValue(mContext, "KEY_PASS_ENABLE", 1);
		setPasswordTitle = PreferenceManager.getIntegerValue(mContext, "KEY_TITLE_ENABLE", 1);
		
		if(setPassword == 0 || (setPassword == 1 && setPasswordTitle == 1)) {
			DebugLog.d(TAG, "getViewAt 1 : "+ setPassword + " : " + setPasswordTitle  + " : " + secret);
			setTitle(appwidget, title, secret, isImage);
		} else {
			// 제목 숨김
			if (secret == 1) {
				appwidget.setTextViewText(R.id.txtview_memo, mContext.getResources().getString(R.string.memo_item_secret));
			} else {
				DebugLog.d(TAG, "getViewAt 1 : " + setPassword + " : " + setPasswordTitle + " : " + secret + " : " + isImage);
				setTitle(appwidget, title, secret, isImage);
			}
		}
	}
	
	/**
	 * Redraw path from the base class. The stored index is read and clamped here but never written
	 * back.
	 */
	@Override
	public void onCustomReceive(Context context, int widgetId, RemoteViews appwidget) {
		DebugLog.d(TAG, "onCustomReceive widget_id : "+widgetId);
		mContext = context;
		
		// When Configuration.GDSTATUS or Backup.CUR_TYPE holds a backup or restore value, only a
		// toast is shown and no views are pushed, so the widget keeps its last look.
		if (Configuration.GDSTATUS != -1) {
			if (Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP) {
				Util.makeToast(context, context.getResources().getString(R.string.widget_toast_available_after_backup_alert));
				return;
			} else if (Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE) {
				Util.makeToast(context, context.getResources().getString(R.string.widget_toast_available_after_restore_alert));
				return;
			}
		}

		if (Backup.CUR_TYPE != -1) {
			if (Backup.CUR_TYPE == Backup.LOCAL_BACKUP) {
				Util.makeToast(context, context.getResources().getString(R.string.widget_toast_available_after_backup_alert));
				return;
			} else if (Backup.CUR_TYPE == Backup.LOCAL_RESTORE) {
				Util.makeToast(context, context.getResources().getString(R.string.widget_toast_available_after_restore_alert));
				return;
			}
		}

		if (widgetManager == null) {
			widgetManager = new WidgetDBManager(context);
		}

		widget = widgetManager.selectWidget(widgetId);

		// A widget with no stored row gets a default one, merged into the DB through mergeWidget:
		// id -1, type REFRESH, data of the all-category name followed by ",-1", and index 0.
		if (widget == null) {
			widget = new Widget();

			widget.setId(-1l);
			widget.setWidgetId(widgetId);
			widget.setWidgetType("REFRESH");
			widget.setWidgetData(context.getResources().getString(R.string.category_all) + ",-1");
			widget.setWidgetCount(0);
			widgetManager.mergeWidget(widget);
		}

		widgetCount = widget.getWidgetCount();

		widgetInfo = AppBridge.getMemoList(context, widget, true);

		// Clamps a stale index: an index of 4 with 3 memos becomes 0. With an empty list, size - 1
		// is -1, so the index becomes 0 but is never used.
		if (widgetCount > widgetInfo.widget_list.size() - 1) {
			widgetCount = 0;
		}

		int size = widgetInfo.widget_list.size();
		MemoG memo = null;

		if (size > 0) {
			memo = widgetInfo.widget_list.get(widgetCount);
		}

		// memo stays null for an empty list, which refreshMemo draws as the empty layer.
		refreshMemo(context, appwidget, memo, size);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		// Exceptions from this push are caught and dropped; the up and down paths below push
		// without a catch.
		try {
			appWidgetManager.updateAppWidget(widgetId, appwidget);
		} catch (Exception e) {

		}
	}

	/**
	 * Runs the base callback, then passes to deleteWidget the ids still registered for
	 * WidgetRefresh, as read from AppWidgetManager; the appWidgetIds argument itself is not passed
	 * on.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		DebugLog.d(TAG, "onDeleted");

		super.onDeleted(context, appWidgetIds);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisAppWidget = new ComponentName(context.getPackageName(), WidgetRefresh.class.getName());
		int[] appWidgetIds2 = appWidgetManager.getAppWidgetIds(thisAppWidget);

		if (widgetManager == null) {
			widgetManager = new WidgetDBManager(context);
		}

		widgetManager.deleteWidget(appWidgetIds2);
	}

	/**
	 * Runs when the first WidgetRefresh instance is placed; mContext is set before the screen-name
	 * report that uses it.
	 */
	@Override
	public void onEnabled(Context context) {

		mContext = context;

		DebugLog.d(TAG, "onEnabled");

		GAManager.getInstance(mContext).sendScreenName("widget410_home");
		super.onEnabled(context);
	}

	/**
	 * Each click target gets an explicit broadcast back to this component, carrying the widget id
	 * in the "appWidgetId" extra that onCustomReceive(Context, Intent) reads. Using widgetId as
	 * the request code keeps the PendingIntents of different widget instances apart, because their
	 * intents differ only in extras, which PendingIntent matching ignores.
	 */
	@Override
	public void setRemoteViews(Context context, RemoteViews appwidget, int widgetId) {
		DebugLog.d(TAG, "setRemoteViews");
		// Setting Button Click Event		
		Intent setting = new Intent(Const.NEWMEMO_REFRESH_SETTING);
		Intent up = new Intent(Const.NEWMEMO_REFRESH_UP);
		Intent down = new Intent(Const.NEWMEMO_REFRESH_DOWN);
		Intent view = new Intent(Const.NEWMEMO_REFRESH_VIEW);
		
		setting.putExtra("appWidgetId", widgetId);
		up.putExtra("appWidgetId", widgetId);
		down.putExtra("appWidgetId", widgetId);
		view.putExtra("appWidgetId", widgetId);

		ComponentName thisAppWidget = new ComponentName(context.getPackageName(), WidgetRefresh.class.getName());
		setting.setComponent(thisAppWidget);
		up.setComponent(thisAppWidget);
		down.setComponent(thisAppWidget);
		view.setComponent(thisAppWidget);
		
		PendingIntent settingPendingIntent = PendingIntent.getBroadcast(context, widgetId, setting, 0);
		PendingIntent upPendingIntent = PendingIntent.getBroadcast(context, widgetId, up, 0);
		PendingIntent downPendingIntent = PendingIntent.getBroadcast(context, widgetId, down, 0);
		PendingIntent viewPendingIntent = PendingIntent.getBroadcast(context, widgetId, view, 0);

		appwidget.setOnClickPendingIntent(R.id.imgview_setting, settingPendingIntent);
		// The settings intent is also attached to the empty-state button, so settings can still be
		// opened when the list is empty.
		appwidget.setOnClickPendingIntent(R.id.imgview_empty_setting, settingPendingIntent);
		appwidget.setOnClickPendingIntent(R.id.layer_up, upPendingIntent);
		appwidget.setOnClickPendingIntent(R.id.layer_down, downPendingIntent);
		appwidget.setOnClickPendingIntent(R.id.layer_content, viewPendingIntent);
	}

	/**
	 * Handles the button broadcasts after the same backup and restore guard: settings opens the
	 * config screen, up and down step the stored index with wrap-around and redraw, and view opens
	 * the memo at the stored index.
	 */
	@Override
	public void onCustomReceive(Context context, Intent intent) {
		DebugLog.d(TAG, "onCustomReceive");
		mContext = context;
		
		if (Configuration.GDSTATUS != -1) {
			if (Configuration.GDSTATUS == Configuration.GDSTATUS_BACKUP) {
				Util.makeToast(context, context.getResources().getString(R.string.widget_toast_available_after_backup_alert));
				return;
			} else if (Configuration.GDSTATUS == Configuration.GDSTATUS_RESTORE) {
				Util.makeToast(context, context.getResources().getString(R.string.widget_toast_available_after_restore_alert));
				return;
			}
		}

		if (Backup.CUR_TYPE != -1) {
			if (Backup.CUR_TYPE == Backup.LOCAL_BACKUP) {
				Util.makeToast(context, context.getResources().getString(R.string.widget_toast_available_after_backup_alert));
				return;
			} else if (Backup.CUR_TYPE == Backup.LOCAL_RESTORE) {
				Util.makeToast(context, context.getResources().getString(R.string.widget_toast_available_after_restore_alert));
				return;
			}
		}
		
		String action = intent.getAction();
		int widget_id = 0;
		Bundle extras = intent.getExtras();

		if (extras != null) {
			// The id is read as an Object and parsed from its string form, so an Integer or a
			// numeric String both work; with no extras or no key it stays 0.
			Object obj = extras.get("appWidgetId");
			if (obj != null) {
				widget_id = Integer.valueOf(obj.toString());
			}
		}

		if (Const.NEWMEMO_REFRESH_SETTING.equals(action)) {
			GAManager.getInstance(mContext).sendScreenName("widget410_set");
			AppBridge.openConfig(mContext, action, widget_id, 0);			
		} else if (Const.NEWMEMO_REFRESH_UP.equals(action)) {
			if (widgetManager == null) {
				widgetManager = new WidgetDBManager(context);
			}

			widget = widgetManager.selectWidget(widget_id);
			widgetInfo = AppBridge.getMemoList(context, widget, true);
			ArrayList<MemoG> list = widgetInfo.widget_list;

			if(list != null) {
				if (list.size() > 0) {
					if (widgetManager == null) {
						widgetManager = new WidgetDBManager(context);
					}
					// A stale index is reset to 0 before stepping, so an up press then wraps to
					// the last memo.
					widgetCount = widget.getWidgetCount();
					if (widgetCount > list.size() - 1) {
						widgetCount = 0;
					}
					// Steps back with wrap-around: with 3 memos, index 0 becomes -1 and then 2,
					// and index 2 becomes 1.
					widgetCount--;
					if (widgetCount < 0) {
						widgetCount = list.size() - 1;
					}
					
					// The new index is saved to the widget_count column, where the next redraw and
					// the view action read it.
					if (widget != null) {
						widget.setWidgetCount(widgetCount);
						widgetManager.updateParam("widget_count", widget);
					}

					// Redraws through setUI so the pushed views keep their click intents.
					RemoteViews appwidget = setUI(context, AppWidgetManager.getInstance(context), widget_id);
					MemoG memo = list.get(widgetCount);
					refreshMemo(context, appwidget, memo, list.size());
					
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					appWidgetManager.updateAppWidget(widget_id, appwidget);
				}
			}
		} else if (Const.NEWMEMO_REFRESH_DOWN.equals(action)) {
			if (widgetManager == null) {
				widgetManager = new WidgetDBManager(context);
			}
			
			widget = widgetManager.selectWidget(widget_id);
			widgetInfo = AppBridge.getMemoList(context, widget, true);
			
			ArrayList<MemoG> list = widgetInfo.widget_list;

			if (list != null) {
				if (list.size() > 0) {
					if (widgetManager == null) {
						widgetManager = new WidgetDBManager(context);
					}

					widget = widgetManager.selectWidget(widget_id);

					widgetCount = widget.getWidgetCount();

					// Steps forward with wrap-around: with 3 memos, index 1 becomes 2, and index 2
					// becomes 3, which resets to 0. A stale index such as 5 becomes 6 and also
					// resets to 0.
					widgetCount++;

					if (widgetCount > list.size() - 1) {
						widgetCount = 0;
					}

					if (widget != null) {
						widget.setWidgetCount(widgetCount);
						widgetManager.updateParam("widget_count", widget);
					}

					RemoteViews appwidget = setUI(context, AppWidgetManager.getInstance(context), widget_id);
					MemoG memo = list.get(widgetCount);
					refreshMemo(context, appwidget, memo, list.size());

					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					appWidgetManager.updateAppWidget(widget_id, appwidget);
				}
			}
		} else if(Const.NEWMEMO_REFRESH_VIEW.equals(action)) {
			if (widgetManager == null) {
				widgetManager = new WidgetDBManager(context);
			}
			
			widget = widgetManager.selectWidget(widget_id);
			widgetInfo = AppBridge.getMemoList(context, widget, true);
			
			ArrayList<MemoG> list = widgetInfo.widget_list;

			// An empty list ends the tap here, with no report and no memo opened.
			if (list.size() == 0) {
				return;
			}
			GAManager.getInstance(mContext).sendScreenName("widget410_view");
			if (widgetManager == null) {
				widgetManager = new WidgetDBManager(context);
			}
			widget = widgetManager.selectWidget(widget_id);

			widgetCount = widget.getWidgetCount();

			// Uses the stored index without saving any change; a stale index opens the first memo.
			if (widgetCount > list.size() - 1) {
				widgetCount = 0;
			}

			MemoG memo = list.get(widgetCount);
			AppBridge.openMemo(mContext, action, memo.getId(), Long.valueOf(-1l), "", widget_id);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.widget_refresh;
	}
}
