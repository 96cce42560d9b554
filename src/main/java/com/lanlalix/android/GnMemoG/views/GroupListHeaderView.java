/*
 * A header row for a group list that reuses the category item layout to show one GroupInfo as its
 * name followed by its size in parentheses. Everything happens once in the constructor, and the
 * text is set only there from the GroupInfo passed in.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;

public class GroupListHeaderView extends LinearLayout {

    private ImageView imgview_check;
    private TextView txtview_info;
    private ImageView imgview_handler;
    private RelativeLayout layer_clickable;

    private LayoutInflater mInflater = null;
    private Context mContext = null;
    private View view = null;
    private GroupInfo mInfo = null;

    public GroupListHeaderView(Context ctx, GroupInfo info) {
        super(ctx);
        mContext = ctx;
        mInfo = info;
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(mContext);
        try {
            view = mInflater.inflate(R.layout.memo_list_category_item, null);
            layer_clickable = (RelativeLayout)view.findViewById(R.id.layer_clickable);
            imgview_check = (ImageView)view.findViewById(R.id.imgview_check);
            txtview_info = (TextView)view.findViewById(R.id.txtview_info);
            imgview_handler = (ImageView)view.findViewById(R.id.imgview_handler);
            imgview_handler.setVisibility(View.GONE);
            imgview_check.setBackgroundResource(R.drawable.group_checkbox_default);
            // For a group named Work with size 3, this shows Work(3).
            txtview_info.setText(mInfo.group_name+"("+mInfo.size+")");
            txtview_info.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_595959));
            // addView runs last, so if any step above throws, for example on a null mInfo, the
            // exception is swallowed and the header stays empty.
            addView(view);
        } catch (Exception e) {
        }
    }
}
