/*
 * Feeds a list of clipboard entries into a list view and styles each row by one of three modes
 * held in mMode: normal, delete and secret. getView binds a row and wires a tap handler that does
 * not change the row itself. The handler works out the toggled check state and passes it, with the
 * row's views, to the listener method for the current mode. setSelected is the call that applies
 * such a choice, updating the check view and either the position-keyed adapterDeleteMap in delete
 * mode or the lock icon otherwise. setMode clears that map and redraws every row.
 */
package com.lanlalix.android.GnMemoG.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.clipboard.Clipboard;

import java.util.ArrayList;
import java.util.HashMap;

public class ClipboardAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<Clipboard> mInfo = null;
	private IClipboardAdapterSelectListener mListener = null;
	
	/**
	 * Modes are compared with equals, so setMode must get exactly one of these three strings; any
	 * other value makes getView skip all styling branches and makes taps reach no listener method.
	 */
	private final String MODE_NORMAL = "MODE_NORMAL";
	private final String MODE_SECRET = "MODE_SECRET";
	private final String MODE_DELETE = "MODE_DELETE";
	private String mMode = MODE_NORMAL;
	
	/**
	 * Maps a list position to its entry for rows checked in delete mode; setSelected adds and
	 * removes keys, setMode clears it, and getView reads it to restore each check on redraw.
	 */
	public HashMap<Integer, Clipboard> adapterDeleteMap = new HashMap<Integer, Clipboard>();
		
	public ClipboardAdapter(Context context, IClipboardAdapterSelectListener listener, ArrayList<Clipboard> info) {
		mContext = context;
		mListener = listener;
		mInfo = info;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		ViewHolder vh = null;
		
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.memo_clipboard_item, null);
			
			vh = new ViewHolder();
			vh.layerContent = (RelativeLayout)convertView.findViewById(R.id.layer_content);
			vh.checkImage = (ImageView)convertView.findViewById(R.id.imgview_check);
			vh.titleText = (TextView)convertView.findViewById(R.id.txtview_title);
			vh.secretImage = (ImageView)convertView.findViewById(R.id.imgview_secret);
			
			convertView.setTag(vh);

		}else {
			vh = (ViewHolder)convertView.getTag();
		}
		
		final Clipboard mObj = mInfo.get(position);
				
		vh.titleText.setText(mObj.getClipboardContent());
		
		final ViewHolder viewHolder = vh;
		vh.layerContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The new state is the opposite of what the check view shows now; e.g. an
				// unchecked row yields true. The view is left as is, so the tap shows no change
				// unless the listener applies it, for example through setSelected.
				boolean isSelected = viewHolder.checkImage.isSelected();
				
				if(isSelected) {
					isSelected = false;
				}else {
					isSelected = true;
				}
				
				if(mListener != null) {
					if(getMode().equals(MODE_DELETE)) {
						mListener.onClipboardAdapterDeleteSelect(viewHolder.checkImage, viewHolder.secretImage, position, isSelected, mObj);
					}else if(getMode().equals(MODE_SECRET)) {
						mListener.onClipboardAdapterSecretSelect(viewHolder.checkImage, viewHolder.secretImage, position, isSelected, mObj);
					}else if(getMode().equals(MODE_NORMAL)) {
						mListener.onClipboardAdapterNormalSelect(mObj);
					}
				}
						
			}
		});
		
		// A value of "Y" marks a locked entry; equals is called on it below, so it must not be
		// null.
		String lockYN = mObj.getClipboardLock();
		
		if(mMode.equals(MODE_NORMAL)) {
			// Normal mode clears and hides the check so a recycled row from another mode shows no
			// leftover state.
			vh.checkImage.setSelected(false);
			vh.checkImage.setVisibility(View.GONE);
			vh.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_505050));
			if(lockYN.equals("Y")) {
				vh.secretImage.setVisibility(View.VISIBLE);
				
			}else {
				vh.secretImage.setVisibility(View.GONE);
				
			}
		}
		else if(mMode.equals(MODE_DELETE)) {
			vh.checkImage.setVisibility(View.VISIBLE);
			
			// Recycled views carry old selection, so the check is reset from the map on every
			// bind; e.g. with positions 2 and 5 in the map, only rows 2 and 5 draw checked.
			if(adapterDeleteMap.containsKey(position)) {
				vh.checkImage.setSelected(true);
							
			}else {
				vh.checkImage.setSelected(false);
				
			}
			
			// In delete mode locked entries get a fixed check background and dimmed text, while
			// unlocked ones use the selector and normal text colour.
			if(lockYN.equals("Y")) {
				vh.secretImage.setVisibility(View.VISIBLE);
				vh.checkImage.setBackgroundResource(R.drawable.btn_clipboard_check_d);
				vh.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_c0c2c4));
				
			}else {
				vh.secretImage.setVisibility(View.GONE);
				vh.checkImage.setBackgroundResource(R.drawable.clipboard_check_selector);
				vh.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_505050));
				
			}
			
			
		}
		else if(mMode.equals(MODE_SECRET)) {
			vh.checkImage.setVisibility(View.VISIBLE);
			vh.checkImage.setBackgroundResource(R.drawable.clipboard_check_selector);
			
			// In secret mode the check mirrors the stored lock flag, so locked entries start
			// checked.
			if(lockYN.equals("Y")) {
				vh.checkImage.setSelected(true);
				vh.secretImage.setVisibility(View.VISIBLE);
										
			}else {
				vh.checkImage.setSelected(false);
				vh.secretImage.setVisibility(View.GONE);				
			}
		}
		
		
		return convertView;
	}
	
	public interface IClipboardAdapterSelectListener {
		
		void onClipboardAdapterDeleteSelect(View checkView, View secretView, int position, boolean check, Clipboard clipboard);
		void onClipboardAdapterSecretSelect(View checkView, View secretView, int position, boolean check, Clipboard clipboard);
		void onClipboardAdapterNormalSelect(Clipboard clipboard);

	}
	
	/**
	 * Clearing the map on every switch drops selections made in delete mode, even when switching
	 * to delete mode again.
	 */
	public void setMode(String mode) {
		
		mMode = mode;
		adapterDeleteMap.clear();
		notifyDataSetChanged();
		
	}
	
	/**
	 * In delete mode adds or removes the position in adapterDeleteMap; in the other modes shows or
	 * hides the lock icon to preview the new secret state. The entry object is only stored, never
	 * changed.
	 */
	public void setSelected(int position, View checkView, View secretView, boolean selected, Clipboard clipboard) {
		
		checkView.setSelected(selected);
		if(mMode.equals(MODE_DELETE)) {
			if(selected) {
				adapterDeleteMap.put(position, clipboard);
			}else {
				if(adapterDeleteMap.containsKey(position)) {
					adapterDeleteMap.remove(position);
				}
			}
		}
		else {
			if(selected) {
				secretView.setVisibility(View.VISIBLE);
			}else {
				secretView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so rows show it only once something
	 * such as setMode triggers a redraw.
	 */
	public void updateInfo(ArrayList<Clipboard> info) {
		mInfo = info;
	}
	
	
	private String getMode() {
		return mMode;
	}
	
	//ViewHolder
	public class ViewHolder {
		public RelativeLayout layerContent;
		public ImageView checkImage;
		public TextView titleText;
		public ImageView secretImage;

	}
	
}
