/*
 * Binds a list of GroupInfo entries to checkable rows that each show a prefixed group name and its
 * item count, and records the groups the user checks in a map from name to groupId. getView
 * inflates or reuses a row through a ViewHolder, sets the title, then posts a check that moves the
 * count into its own view if the title is ellipsized. Tapping a row toggles its check image and
 * adds or removes that group in the map. The map given to the constructor is kept rather than
 * copied, so the caller and getSelectedList see the same changes.
 */
package com.lanlalix.android.GnMemoG.adapter;

import android.content.Context;
import android.text.Layout;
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
import java.util.HashMap;

public class WSetTagAdapter extends BaseAdapter {

	private ArrayList<GroupInfo> mInfos = null;
	private LayoutInflater mInflater = null;
	
	/**
	 * Selected groups, keyed by group_name with groupId as value; the constructor swaps a null
	 * argument for an empty map.
	 */
	private HashMap<String, Long> mHashMap = null;
	
	// Put before each title; the category adapter (WSetGroupAdapter) clears it.
	protected String mPrefix = "#";
	
	public WSetTagAdapter(Context pContext, ArrayList<GroupInfo> pInfos, HashMap<String, Long> pHashMap) {
		mInfos = pInfos;
		mHashMap = pHashMap;
		
		mInflater = (LayoutInflater)pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (mHashMap == null) {
			mHashMap = new HashMap<String, Long>();
		}
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public GroupInfo getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a group if the list order changes.
		return position;
	}
	
	public HashMap<String, Long> getSelectedList() {
		return mHashMap;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_set_list_tag_item, null);
			holder = new ViewHolder();
			
			holder.layer_tag_item = (RelativeLayout)convertView.findViewById(R.id.layer_tag_item);
			holder.imgview_check = (ImageView)convertView.findViewById(R.id.imgview_check);
			holder.txtview_title_info = (TextView)convertView.findViewById(R.id.txtview_title_info);
			holder.txtview_count_info = (TextView)convertView.findViewById(R.id.txtview_count_info);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Reset on every bind because a recycled row may still show the separate count from an
		// earlier ellipsized title.
		holder.txtview_count_info.setVisibility(View.GONE);
		
		final GroupInfo info = mInfos.get(position);
		holder.txtview_title_info.setText(mPrefix + info.group_name + " (" + info.size + ")");
		// The tag lets the posted runnable tell whether this row still shows the same group when
		// it runs.
		holder.txtview_title_info.setTag(info);
		// Posted so it runs after layout, when getLayout reflects the measured text; before layout
		// getLayout can return null.
		holder.txtview_title_info.post(new Runnable() {
            
            @Override
            public void run() {
                // Skip if the row has since been bound to another group
                if (holder.txtview_title_info.getTag() != info) {
                    return;
                }
                // When the title is ellipsized, show the count in its own view
                Layout layout = holder.txtview_title_info.getLayout();
                if( layout != null ){
	                int lines = layout.getLineCount();
	                if( lines > 0 ){
	                    // A count above zero on the last line means the text was cut; for example
	                    // "#Shopping list for the week (12)" cut short becomes "#Shopping list for
	                    // the week" plus a visible "(12)".
	                    int ellipsisCount = layout.getEllipsisCount(lines-1);
	                    if( ellipsisCount > 0 ){
	                    	holder.txtview_count_info.setVisibility(View.VISIBLE);
	                    	holder.txtview_count_info.setText("(" + info.size + ")");
	                    	holder.txtview_title_info.setText(mPrefix + info.group_name);
						}
	                }
                }
            }
        });
		
		holder.layer_tag_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The listener is replaced on every bind, so position always refers to the row's
				// current item.
				GroupInfo info = getItem(position);
				
				if (holder.imgview_check.isSelected()) {
					holder.imgview_check.setSelected(false);
					String name = info.group_name;
					// Removes the entry only if the stored id matches this group's id, so another
					// group with the same name keeps its selection.
					if (getHashMap(WSetTagAdapter.this) != null
							&& getHashMap(WSetTagAdapter.this).containsKey(name)
							&& ((Long) getHashMap(WSetTagAdapter.this).get(name)).longValue() == info.groupId) {
						getHashMap(WSetTagAdapter.this).remove(name);
					}
				} else {
					holder.imgview_check.setSelected(true);
					if (getHashMap(WSetTagAdapter.this) == null) {
						setHashMap(WSetTagAdapter.this, new HashMap<String, Long>());
					} 
					// put overwrites any id already stored under the same name.
					getHashMap(WSetTagAdapter.this).put(info.group_name, info.groupId);
				}
			}
		});
		
		
		// The check state comes from the map by name alone, so it survives row recycling and list
		// scrolling.
		if (mHashMap != null && mHashMap.containsKey(info.group_name)) {
			holder.imgview_check.setSelected(true);
		} else {
			holder.imgview_check.setSelected(false);
		}
		
		return convertView;
	}
	
	/**
	 * Raw HashMap accessors used by the click listener; because of the raw type, values read
	 * through them must be cast to Long.
	 */
	public static HashMap getHashMap(WSetTagAdapter pAdapter) {
		return pAdapter.mHashMap;
	}
	
	public static HashMap setHashMap(WSetTagAdapter pAdapter, HashMap pHashMap) {
		pAdapter.mHashMap = pHashMap;
		return pHashMap;
	}
	
	public class ViewHolder {
		public RelativeLayout layer_tag_item;
		public ImageView imgview_check;
		public TextView txtview_title_info;
		public TextView txtview_count_info;
	}

}
