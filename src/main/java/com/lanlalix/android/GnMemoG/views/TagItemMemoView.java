/*
 * Shows one tag item inside this LinearLayout in one of two modes picked by the constructor: an
 * existing tag as "#name" on the tag background, or an add label in blue text on a selector
 * background. Each constructor stores its argument and the context first, because setting() reads
 * them to inflate, fill and attach the child view.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.provider.Tags;

public class TagItemMemoView extends LinearLayout {

    private View mView = null;
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * The empty default is what selects tag mode, so the Tags constructor only needs to leave it
     * untouched.
     */
    private String mAddTag = "";
    private Tags mTags;

    public TagItemMemoView(Context context, Tags _tags) {
        super(context);
        mTags = _tags;
        mContext = context;
        setting();
    }

    public TagItemMemoView(Context context, String addTagName) {
        super(context);
        mContext = context;
        mAddTag = addTagName;
        setting();
    }

    private void setting() {

        mInflater = LayoutInflater.from(mContext);

        try {
            mView = mInflater.inflate(R.layout.memo_tag_view_item, null);

            LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.layout_tagitem);
            TextView tvTagName = (TextView) mView.findViewById(R.id.tag_name);

            // An empty addTagName also lands here, with mTags unset; the exception from getName()
            // is then swallowed and no child is added.
            if(mAddTag.isEmpty()) {
                tvTagName.setText("#" + mTags.getName());
                linearLayout.setBackgroundResource(R.drawable.retag_holder);
            } else {
                tvTagName.setText(mAddTag);
                tvTagName.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_2196f3));
                linearLayout.setBackgroundResource(R.drawable.btn_tag_add_selector);
            }

            // Nothing is attached if inflation or any lookup above throws, since the catch below
            // ignores the error.
            addView(mView);
        } catch (Exception e) {
        }
    }

}
