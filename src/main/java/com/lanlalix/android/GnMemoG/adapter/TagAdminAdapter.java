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
import com.lanlalix.android.GnMemoG.stucture.Tag;

import java.util.ArrayList;

/**
 * Tag rows of the tag settings screen: "#name" and "(memo count)" with a check mark. The check
 * shows Tag.isSelected. A tap reports the position and the new state, and the listener stores it
 * in Tag.isSelected. The list is the caller's own, so removals there show after
 * notifyDataSetChanged.
 */
public class TagAdminAdapter extends BaseAdapter {

	public interface ITagListener {
		void onTagSelected(int position, boolean select);
	}

	private ArrayList<Tag> mTags = null;
	private LayoutInflater mInflater = null;
	private ITagListener mListener = null;

	public TagAdminAdapter(Context pContext, ITagListener pListener, ArrayList<Tag> pTags) {
		mTags = pTags;
		mListener = pListener;

		mInflater = (LayoutInflater)pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mTags == null ? 0 : mTags.size();
	}

	@Override
	public Tag getItem(int position) {
		return mTags.get(position);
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

		Tag tag = mTags.get(position);
		holder.txtview_title_info.setText("#" + tag.tagName);
		holder.txtview_count_info.setVisibility(View.VISIBLE);
		holder.txtview_count_info.setText("(" + tag.count + ")");
		// Restored on every bind, because a recycled row keeps the previous row's state.
		holder.imgview_check.setSelected(tag.isSelected);

		// Replaced on every bind so that a recycled row reports its current position.
		holder.layer_tag_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean select = !getItem(position).isSelected;
				holder.imgview_check.setSelected(select);
				if (mListener != null) {
					mListener.onTagSelected(position, select);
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
