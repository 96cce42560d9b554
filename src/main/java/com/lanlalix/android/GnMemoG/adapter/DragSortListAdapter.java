/*
 * Shows groups as selectable rows with a check and a "name (count)" label, and caps how many can
 * be selected at LIMIT_COUNT. mActiveCount comes from the caller, changes with each tap inside
 * getView, and is reset through setInfo; the tap handler reaches it through the static accessors.
 * Each accepted toggle is written back into the GroupInfo object and reported to the listener.
 * insert and remove change the held list and redraw.
 */
package com.lanlalix.android.GnMemoG.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.util.ArrayList;

public class DragSortListAdapter extends BaseAdapter {
    
	private LayoutInflater mInflater = null;
	private ArrayList<GroupInfo> mInfo = null;
	private Context mContext = null;
	private IClickItemListener mListener = null;
	/**
	 * Number of groups counted as selected; starts from the caller's value, moves by one per tap
	 * and is clamped at LIMIT_COUNT.
	 */
	private int mActiveCount = 0;
	private final int LIMIT_COUNT = 10;
	
	
	public DragSortListAdapter(Context context, ArrayList<GroupInfo> info, int activeCount, IClickItemListener listener) {
		mContext = context;
		mInfo = info;
		mActiveCount = activeCount;
		mListener = listener;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		DebugLog.d("!", "mInfo getCount ");
		return mInfo.size();
	}

	@Override
	public GroupInfo getItem(int position) {
		return mInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.memo_list_category_item, null);
			
			holder = new ViewHolder();
			holder.layer_clickable = (RelativeLayout)convertView.findViewById(R.id.layer_clickable);
			holder.imgview_check = (ImageView)convertView.findViewById(R.id.imgview_check);
			holder.txtview_group_info = (TextView)convertView.findViewById(R.id.txtview_info);
			holder.txtview_count_info = (TextView)convertView.findViewById(R.id.txtview_count_info);
			holder.imgview_handler = (ImageView)convertView.findViewById(R.id.imgview_handler);
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder)convertView.getTag();
		}
		
		final GroupInfo groupInfo = mInfo.get(position);
		int color = ContextCompat.getColor(mContext, R.color.memo_color_a9adb0);
		boolean isSelected = false;
		
		// Selected groups are drawn dark and checked, others in the lighter colour, matching what
		// the tap handler sets.
		if(groupInfo.isSelect) {
			color = ContextCompat.getColor(mContext, R.color.memo_color_222222);
			isSelected = true;
		}

		holder.imgview_check.setSelected(isSelected);		
		holder.txtview_group_info.setTextColor(color);
		holder.txtview_count_info.setTextColor(color);

		String info = "";
		// Groups with id -1 show their name without the "#" prefix; e.g. id 4, name "Work", size 3
		// gives "#Work (3) ".
		if(groupInfo.groupId == -1) {
			info = "";
		}else {
			info = "#";
		}

		// The separate count view is hidden first because a recycled row may have had it shown by
		// the ellipsis check below.
		holder.txtview_count_info.setVisibility(View.GONE);
		holder.txtview_group_info.setText(info + groupInfo.group_name + " (" + groupInfo.size + ") ");
		final ViewHolder viewHolder = holder;
		final String infoConst = info;
		// The group is stored as the tag so the posted check can tell whether the view was rebound
		// to another row before it ran.
		holder.txtview_group_info.setTag(groupInfo);

		// When the name gets ellipsized, show the count in its own view instead
		holder.txtview_group_info.post(new Runnable() {
			@Override
			public void run() {

				// Runs after layout, when getLayout can return a result; if the view now holds a
				// different group, this stale check stops.
				if (viewHolder.txtview_group_info.getTag() != groupInfo) {
					return;
				}
				Layout layout = viewHolder.txtview_group_info.getLayout();
				if (layout != null) {
					int lines = layout.getLineCount();

					DebugLog.d("!!!!", "Text is ellipsized 0 " + lines);
					// Only the last line's ellipsis count is checked; when text is cut off, the
					// count moves to its own view and the name is shown alone, so the count stays
					// readable.
					if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
						DebugLog.d("!!!!", "Text is ellipsized 1 " + lines);
						viewHolder.txtview_count_info.setVisibility(View.VISIBLE);

						viewHolder.txtview_count_info.setText(" (" + groupInfo.size + ") ");
						viewHolder.txtview_group_info.setText(infoConst + groupInfo.group_name);
					}
				}
			}
		});


		holder.layer_clickable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				int color = 0;
				boolean isSelect = false;

				// The count changes before the limit check: deselecting subtracts one, selecting
				// adds one.
				if(groupInfo.isSelect) {
					color = ContextCompat.getColor(getContext(DragSortListAdapter.this), R.color.memo_color_a9adb0);
					isSelect = false;

					//disabled
					setActiveCount(DragSortListAdapter.this, getActiveCount(DragSortListAdapter.this) - 1);
				}else {
					color = ContextCompat.getColor(getContext(DragSortListAdapter.this), R.color.memo_color_222222);
					isSelect = true;

					//enabled
					setActiveCount(DragSortListAdapter.this, getActiveCount(DragSortListAdapter.this) + 1);
				}
				
				// Only selecting can pass the limit; e.g. with 10 selected, tapping an unselected
				// group makes 11, which is set back to 10 with a toast, and the group, its views
				// and the listener are left untouched.
				if(getActiveCount(DragSortListAdapter.this) > LIMIT_COUNT) {
					setActiveCount(DragSortListAdapter.this, LIMIT_COUNT);

					Util.makeToast(getContext(DragSortListAdapter.this), getContext(DragSortListAdapter.this).getResources().getString(R.string.group_comment_info));
				}
				else {
					groupInfo.isSelect = isSelect;
					viewHolder.imgview_check.setSelected(isSelect);
					viewHolder.txtview_group_info.setTextColor(color);
					viewHolder.txtview_count_info.setTextColor(color);

					if(getListener() != null) {
						getListener().onClickItemListener(position, isSelect);
					}
				}
			}
		});
	
		return convertView;
	}

	private IClickItemListener getListener() {
		return mListener;
	}
	
	public interface IClickItemListener {
		void onClickItemListener(int position, boolean isSelect);
	}
	
	/**
	 * Static accessors let the anonymous click handler read the adapter's context and count and
	 * write the count.
	 */
	public static Context getContext(DragSortListAdapter adapter) {
		return adapter.mContext;
	}
	
	public static int getActiveCount(DragSortListAdapter adapter) {
		return adapter.mActiveCount;
	}
	
	public static int setActiveCount(DragSortListAdapter adapter, int count) {
		adapter.mActiveCount = count;
		return adapter.mActiveCount;
	}

	public void insert(GroupInfo obj, int index) {
		
		if(mInfo != null) {
			mInfo.add(index, obj);
		}
		DebugLog.d("!", "mInfo insert : ");
		notifyDataSetChanged();
	}


	public void remove(GroupInfo obj) {
		
		if(mInfo != null) {
			mInfo.remove(obj);
		}
		DebugLog.d("!", "mInfo remove ");
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list and the selected count together so the limit check starts from the new
	 * count.
	 */
	public void setInfo(ArrayList<GroupInfo> arrlGroup, int activeCount) {
		mActiveCount = activeCount;
		mInfo = arrlGroup;
		notifyDataSetChanged();
	}
	
	//ViewHolder
	public class ViewHolder {
		public RelativeLayout	layer_clickable;
		public ImageView 		imgview_check;
		public TextView			txtview_group_info;
		public TextView			txtview_count_info;
		public ImageView		imgview_handler;
	}
	
}
