package com.lanlalix.android.GnMemoG.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;

import java.util.ArrayList;

/**
 * Tag rows of the bottom tag list in the group screen: "#name" and "(memo count)" with a check
 * mark showing GroupInfo.isActive (the tag is in the group list). A tap flips isActive and
 * reports the group with whether it was selected (isSelect) before the tap. A tag taken out of
 * the group list also loses isSelect, so the caller lowers its selected count once and the tag
 * comes back unselected if it is added again.
 */
public class TagEditAdapter extends BaseAdapter {

	public interface ITagClickListener {
		void onTagClick(GroupInfo groupInfo, boolean set);
	}

	private ArrayList<GroupInfo> mInfos = null;
	private LayoutInflater mInflater = null;
	private ITagClickListener mListener = null;

	public TagEditAdapter(Context pContext, ArrayList<GroupInfo> pInfos, ITagClickListener pListener) {
		mInfos = pInfos;
		mListener = pListener;

		mInflater = (LayoutInflater)pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mInfos == null ? 0 : mInfos.size();
	}

	@Override
	public GroupInfo getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_set_list_tag_item, parent, false);
			holder = new ViewHolder();

			holder.layer_tag_item = (RelativeLayout)convertView.findViewById(R.id.layer_tag_item);
			holder.imgview_check = (ImageView)convertView.findViewById(R.id.imgview_check);
			holder.txtview_title_info = (TextView)convertView.findViewById(R.id.txtview_title_info);
			holder.txtview_count_info = (TextView)convertView.findViewById(R.id.txtview_count_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		GroupInfo info = mInfos.get(position);
		holder.txtview_title_info.setText("#" + info.group_name);
		holder.txtview_count_info.setVisibility(View.VISIBLE);
		holder.txtview_count_info.setText("(" + info.size + ")");
		// Restored on every bind, because a recycled row keeps the previous row's state.
		holder.imgview_check.setSelected(info.isActive);

		// Replaced on every bind so that a recycled row toggles the item at its current position.
		holder.layer_tag_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GroupInfo info = getItem(position);
				boolean wasSelect = info.isSelect;

				info.isActive = !info.isActive;
				if (!info.isActive) {
					info.isSelect = false;
				}
				holder.imgview_check.setSelected(info.isActive);

				if (mListener != null) {
					mListener.onTagClick(info, wasSelect);
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout layer_tag_item;
		public ImageView imgview_check;
		public TextView txtview_title_info;
		public TextView txtview_count_info;
	}

}
