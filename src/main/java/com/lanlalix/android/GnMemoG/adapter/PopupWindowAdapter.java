package com.lanlalix.android.GnMemoG.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Util;

/**
 * Rows of the header popup (category list or one of the menus). Each row is one text item built
 * in code; a tap reports the popup type and the row index to the listener.
 */
public class PopupWindowAdapter extends BaseAdapter {

    public interface IItemSelectListener {
        public void onItemSelect(String str, int position);
    }

    private final IItemSelectListener mListener;
    private final Context mContext;
    private final String mType;
    private final String[] mItems;
    /** Currently selected group; its row is shown in bold. Null for the menus. */
    private final GroupInfo mInfo;

    public PopupWindowAdapter(IItemSelectListener listener, Context context, String type,
            String[] items, GroupInfo info) {
        mListener = listener;
        mContext = context;
        mType = type;
        mItems = items != null ? items : new String[0];
        mInfo = info;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public String getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row;
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            row = new TextView(mContext);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Util.dpToPx(48, mContext)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(Util.dpToPx(16, mContext), 0, Util.dpToPx(16, mContext), 0);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            row.setSingleLine(true);
        }

        String item = mItems[position];
        row.setText(item);

        // User tags are listed with a "#" prefix, built-in categories without.
        boolean selected = mInfo != null && mInfo.group_name != null
                && (item.equals(mInfo.group_name) || item.equals("#" + mInfo.group_name));
        row.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemSelect(mType, position);
                }
            }
        });
        return row;
    }
}
