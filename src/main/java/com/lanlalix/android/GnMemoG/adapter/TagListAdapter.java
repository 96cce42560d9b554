package com.lanlalix.android.GnMemoG.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.TagActivity;
import com.lanlalix.android.GnMemoG.provider.Tags;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tag rows of the tag picker: the tag name and a check box showing map.get(tag). The list and
 * map are the caller's own (all tags, or a filtered part and its sub-map) and setTagData swaps
 * them without copying. A toggle is written into the map, and the whole map is reported through
 * CheckedChange.
 */
public class TagListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private int mResource;

	private ArrayList<Tags> mTags = null;
	private HashMap<Tags, Boolean> mTagMaps = null;
	private TagActivity.CheckedChange mListener = null;

	public TagListAdapter(Context pContext, int pResource, ArrayList<Tags> pTags, HashMap<Tags, Boolean> pTagMaps, TagActivity.CheckedChange pListener) {
		mResource = pResource;
		mTags = pTags;
		mTagMaps = pTagMaps;
		mListener = pListener;

		mInflater = (LayoutInflater)pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setTagData(ArrayList<Tags> pTags, HashMap<Tags, Boolean> pTagMaps) {
		mTags = pTags;
		mTagMaps = pTagMaps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTags == null ? 0 : mTags.size();
	}

	@Override
	public Tags getItem(int position) {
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
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();

			holder.txtview_tag_name = (TextView)convertView.findViewById(R.id.txtview_tag_name);
			holder.checkbox_tag = (CheckBox)convertView.findViewById(R.id.checkbox_tag);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		Tags tag = mTags.get(position);
		holder.txtview_tag_name.setText(tag.getName());
		// Tags has no equals, so the map is looked up by this very instance.
		Boolean checked = mTagMaps == null ? null : mTagMaps.get(tag);
		holder.checkbox_tag.setChecked(checked != null && checked);

		// A click listener, not a checked-change one, so setChecked above reports nothing.
		holder.checkbox_tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTagMaps == null) {
					mTagMaps = new HashMap<Tags, Boolean>();
				}
				mTagMaps.put(getItem(position), holder.checkbox_tag.isChecked());
				if (mListener != null) {
					mListener.onCheckedChanged(mTagMaps);
				}
			}
		});

		// A tap anywhere on the row toggles the check box.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.checkbox_tag.performClick();
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public TextView txtview_tag_name;
		public CheckBox checkbox_tag;
	}

}
