/*
 * Supplies the rows of one list widget to the launcher. The constructor reads the widget id and
 * sort order, then setData loads the widget's record and memos; onDataSetChanged repeats that load
 * on every refresh. At most 25 memos appear, and beyond that a sentinel memo with id -1 is added
 * as a "more" row. getViewAt builds each row from temp_memo_list. It hides the titles and
 * thumbnails of locked memos when the password settings call for it, loads thumbnails
 * synchronously with Glide, and attaches a fill-in intent that WidgetList handles on click.
 */
package com.lanlalix.android.GnMemoG.appwidget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DateUtil;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.ImageUtil;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class WidgetListDataProvider implements RemoteViewsService.RemoteViewsFactory{

	private Context mContext = null;
	private int mSorting = 0;
	public ArrayList<String> bgColorArrayList;
	
	/**
	 * Maximum number of memos shown before the "more" row stands in for the rest.
	 */
	private final int LIMIT_SIZE = 25;
	private int memo_size = 0;	//리스트 아이템 총 갯수
	
	private ArrayList<MemoG> real_memo_list = null;
	/**
	 * The rows actually rendered. setData ends by setting memo_size to its size, which getCount
	 * returns.
	 */
	private ArrayList<MemoG> temp_memo_list = null;
	
	private WidgetDBManager widget_manager = null;// 위젯관리 DB
	private Widget widget = null;
	private int appWidgetId;
	
	private int setPassword;
	private int setPasswordTitle;
	
	private String[] sortType;
	
	private final String TAG = WidgetListDataProvider.class.getSimpleName();
	
	public WidgetListDataProvider(Context context, Intent intent) {

		mContext = context;

		DebugLog.d("!!!", "widget list info list adapter update");
		// The intent must carry EXTRA_APPWIDGET_ID as an Integer; WidgetList.setRemoteViews puts
		// it there.
		appWidgetId = (Integer) intent.getExtras().get(AppWidgetManager.EXTRA_APPWIDGET_ID);
		
		// sortType[0] names the sort field. getViewAt compares it with "created" and "modified" to
		// choose which time each row shows.
		sortType = Util.getSortOrder(PreferenceManager.getIntegerValue(mContext, "KEY_SORT_LIST", 2));

		//배경 컬러를 세팅해준다.
		setBackgroundInfo();
		
		setData(appWidgetId);
	}

	private void setData(int widget_id)
	{
		// Read on every load, so a changed password setting takes effect at the next refresh; both
		// default to 1.
		setPassword = PreferenceManager.getIntegerValue(mContext, "KEY_PASS_ENABLE",1);
		setPasswordTitle = PreferenceManager.getIntegerValue(mContext, "KEY_TITLE_ENABLE",1);
		
		// The launcher calls factory methods through binder, so the caller's identity is cleared
		// while the database and memos are read. It is restored in finally even if loading throws.
		long identityToken = Binder.clearCallingIdentity();
		
		try
		{
			DebugLog.d(TAG, "onCustomReceive setData : " + widget_id);
			
			if(widget_manager == null)
				widget_manager = new WidgetDBManager(mContext);
			
			widget = widget_manager.selectWidget(widget_id);
			
			DebugLog.d(TAG, "onCustomReceive WIDGET 1 : "+widget);
			
			if(widget == null)
			{
				widget = new Widget();
				
				widget.setWidgetId(widget_id);
				widget.setWidgetType("LIST");
				widget.setWidgetData(mContext.getResources().getString(R.string.category_all)+",-1");
				widget.setWidgetCount(0);
				
				widget_manager.mergeWidget(widget);
			}
			
			// Uses the widget_list field of the result, unlike WidgetList, which passes false and
			// reads widget_title.
			real_memo_list = AppBridge.getMemoList(mContext, widget, true).widget_list;

			if ( real_memo_list == null ||  real_memo_list.size() == 0)
				memo_size = 0;
			else
				memo_size = real_memo_list.size();
			
			if(temp_memo_list == null)
				temp_memo_list = new ArrayList<MemoG>();
			
			temp_memo_list.clear();

			// With more than 25 memos, the first 25 are copied and a MemoG with id -1 is added, so
			// 40 memos become 26 rows ending in the "more" row. With 25 or fewer, the loaded list
			// itself is used. If that list is null, the cleared list stays and no rows show.
			if( memo_size > LIMIT_SIZE)
			{
				for( int i = 0; i < LIMIT_SIZE; i++ )
					temp_memo_list.add(real_memo_list.get(i));
				
				MemoG temp = new MemoG();
				temp.setId(-1L);
				temp_memo_list.add(temp);
			}
			else if(real_memo_list != null)
				temp_memo_list = real_memo_list;

			memo_size = temp_memo_list.size();
		}
		finally
		{
			Binder.restoreCallingIdentity(identityToken);
		}
	}

	// set title
	private void setTitle(RemoteViews convertView, String title)
	{
		// Turns title markup into plain text. A checkbox marker shows the check icon on or off, is
		// removed, and adds one leading space; a list marker becomes the memo_old_unicode string
		// plus a space; each <br> becomes a space. Example: "<input type='checkon'>Milk<br>Eggs"
		// shows the on icon and " Milk Eggs".
		if(title != null && title.length() > 0 )
		{
			String prefix = "";
			
			if( title.contains("<input type='checkoff'>") )
			{
				convertView.setViewVisibility(R.id.imgview_check, View.VISIBLE);
				convertView.setImageViewResource(R.id.imgview_check, R.drawable.check_s_non);
				title = title.replace("<input type='checkoff'>", "");
				prefix = " ";
			}
			
			if( title.contains("<input type='checkon'>") )
			{
				convertView.setViewVisibility(R.id.imgview_check, View.VISIBLE);
				convertView.setImageViewResource(R.id.imgview_check, R.drawable.check_s_on);
				title = title.replace("<input type='checkon'>", "");
				prefix = " ";
			}
			
			if( title.contains("<input type='list'>") )
				title = title.replace("<input type='list'>", mContext.getResources().getString(R.string.memo_old_unicode)+" ");
			
			if( title.contains("<br>") )
				title = title.replace("<br>", " ");
			
			convertView.setTextViewText(R.id.txtview_memo, prefix + title);
		}
		else
			convertView.setTextViewText(R.id.txtview_memo, "");
	}
	
	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {

		// Reloads the widget that created this factory.
		int widget_id = appWidgetId;
		
		// Reached after WidgetList calls notifyAppWidgetViewDataChanged. Reloads everything for
		// the same widget id, including the password settings.
		setData(widget_id);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getCount() {
		
		return memo_size;
	}

	@SuppressLint("NewApi") 
	@Override
	public RemoteViews getViewAt(int position) {

		RemoteViews convertView = new RemoteViews(mContext.getPackageName(), R.layout.widget_list_row);
		
		// position runs from 0 to getCount()-1, which matches the size of temp_memo_list.
		final MemoG memo = temp_memo_list.get(position);
		
		// The -1 sentinel shows only the "more" layer; any other memo fills the item layer.
		if(memo.getId() != -1)
		{
			convertView.setViewVisibility(R.id.layer_more, View.GONE);
			convertView.setViewVisibility(R.id.layer_item, View.VISIBLE);
			
			/**
			 *  체크 사용 안하도록 한다.
			 */
			convertView.setViewVisibility(R.id.imgview_check, View.GONE);
			
			DebugLog.d(TAG, "getViewAt 0 : "+setPassword+" : "+setPasswordTitle);
			// Titles show for every memo when passwords are off (0), or when both passwords and
			// title display are on (1 and 1). In any other combination, a locked memo shows the
			// secret label instead.
			if( setPassword == 0 || (setPassword == 1 && setPasswordTitle == 1))
			{
				String title = memo.getTitle();
				DebugLog.d(TAG, "getViewAt 1 : "+setPassword+" : "+setPasswordTitle);
				setTitle(convertView,title);
			}
			else
			{
				DebugLog.d(TAG, "getViewAt 2 : ");
				//set memo title
				if(memo.getIsLocked() == 1)
					convertView.setTextViewText(R.id.txtview_memo, mContext.getResources().getString(R.string.memo_item_secret));
				else
					setTitle(convertView,memo.getTitle());
			}
			
			
			// The date follows the sort field: created or modified time when sorted by those,
			// otherwise the read time.
			long timemillis = memo.getReadTime();
			
			if(sortType[0].equals("created"))
				timemillis = memo.getCreatedTime();
			else if(sortType[0].equals("modified"))
				timemillis = memo.getModifiedTime();
			
			//set date
			convertView.setTextViewText(R.id.txtview_date, DateUtil.getDate(timemillis));
			
			//set importance
			if(memo.getIsImportant() == 0)
				convertView.setImageViewResource(R.id.imgview_important, R.drawable.widget_important_normal);
			else
				convertView.setImageViewResource(R.id.imgview_important, R.drawable.widget_important_pressed);
			
			//메모의 배경색을 설정한다.
			String bgColorNUm = memo.getBgColor();
			// A null or empty color falls back to "1". A value outside 1 to 6 sets no background
			// image.
			if(bgColorNUm == null || bgColorNUm.equals(""))
				bgColorNUm = "1";
			
			// 배경색 설정
			// 1:흰색 2:노란색 3:초록색 4:파란색 5:주황색 6:분홍색
			// drawable에 리소스ID를 추출 
			if(bgColorNUm == null || bgColorNUm.equals("1")){
				convertView.setImageViewResource(R.id.imgview_bg, R.drawable.list_color_white);
			}else if(bgColorNUm.equals("2")){
				convertView.setImageViewResource(R.id.imgview_bg, R.drawable.list_color_yellow);
			}else if(bgColorNUm.equals("3")){
				convertView.setImageViewResource(R.id.imgview_bg, R.drawable.list_color_green);
			}else if(bgColorNUm.equals("4")){
				convertView.setImageViewResource(R.id.imgview_bg, R.drawable.list_color_blue);
			}else if(bgColorNUm.equals("5")){
				convertView.setImageViewResource(R.id.imgview_bg, R.drawable.list_color_orange);
			}else if(bgColorNUm.equals("6")){
				convertView.setImageViewResource(R.id.imgview_bg, R.drawable.list_color_pink);
			}
			
			//잠기지 않은 메모는 이미지 썸네일을 표시한다.
			if(memo.getIsLocked() == 0)
			{
				String imageName = memo.getImageName();
				
				if(imageName != null && !imageName.isEmpty())
				{
					convertView.setViewVisibility(R.id.imgview_img, View.VISIBLE);
					
					convertView.setInt(R.id.layer_top, "setBackgroundResource", R.color.memo_color_00ffffff);

					// Only the first of several ';'-separated names is used, and its small version
					// is loaded by inserting _s before the extension. For example,
					// "photo.jpg;b.png" becomes "photo_s.jpg" in the photo directory.
					if(imageName.contains(";"))
						imageName = imageName.split(";")[0];
					
					int idx = imageName.split("\\.")[0].length();
					//이미지 파일명
					String filename = imageName.substring(0, idx)+"_s."+imageName.split("\\.")[1];
	
					String image_url = Configuration.getPhotoDir()+File.separator+filename;
					
					int maxSize = Util.dpToPx(41, mContext);

					Bitmap bit = null;

					try
					{
						// get() blocks until the bitmap is ready, so the row waits for its
						// thumbnail. If loading fails, bit stays null and the image view is
						// hidden.
						bit = Glide.with(mContext).load(image_url).asBitmap().centerCrop().into(maxSize, maxSize).get();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					catch (ExecutionException e)
					{
						e.printStackTrace();
					}

					if(bit != null)
					{
						convertView.setImageViewBitmap(R.id.imgview_img, ImageUtil.getCroppedBitmap(bit, maxSize));
					}
					else
					{
						convertView.setViewVisibility(R.id.imgview_img, View.GONE);
					}
				}
				else
				{
					convertView.setViewVisibility(R.id.imgview_img, View.GONE);
				}
			}
			else
			{
				// Locked memos never show a thumbnail; the secret icon takes its place.
				convertView.setViewVisibility(R.id.imgview_img, View.VISIBLE);
				convertView.setImageViewResource(R.id.imgview_img, R.drawable.list_secret_icon);
			}
			
		}
		else
		{
			convertView.setViewVisibility(R.id.layer_more, View.VISIBLE);
			convertView.setViewVisibility(R.id.layer_item, View.GONE);
		}
		
		final Intent fillInIntent = new Intent();
		fillInIntent.setAction(Const.NEWMEMO_LIST_POSITION);
		final Bundle bundle = new Bundle();
		// Every row sends its memo id, the "more" row included; WidgetList treats -1 as a request
		// to open the memo list.
		bundle.putLong("SELECTED_MEMO_ID", temp_memo_list.get(position).getId());
		// The widget's first group ("name,id" in its data) is the one the app opens in.
		String[] group = widget.getWidgetData().split(File.separator)[0].split(",");
		bundle.putString("MEMO_CATEGORY_GROUP_NAME", group[0]);
		// For the default data "<category_all label>,-1", this sends that label as the name and -1
		// as the group id.
		bundle.putLong("MEMO_CATEGORY_GROUP_ID", Long.valueOf(group[1]));
		fillInIntent.putExtras(bundle);
		convertView.setOnClickFillInIntent(R.id.layer_row, fillInIntent);

		return convertView;
	}

	@Override

	public int getViewTypeCount() { 

		return 1;
	}

	@Override
	public RemoteViews getLoadingView() {
		// null lets the launcher use its default loading view.
		return null;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}
	
	/**
	 * Lists the six color names in the same order as color numbers 1 to 6 in getViewAt.
	 */
	public void setBackgroundInfo()
	{
		if(bgColorArrayList == null)
			bgColorArrayList = new ArrayList<String>();
		
		bgColorArrayList.clear();
		
		bgColorArrayList.add("white");
		bgColorArrayList.add("yellow");
		bgColorArrayList.add("green");
		bgColorArrayList.add("blue");
		bgColorArrayList.add("orange");
		bgColorArrayList.add("pink");
	}
}
