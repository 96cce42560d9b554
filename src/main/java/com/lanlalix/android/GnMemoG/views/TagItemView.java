/*
 * Shows a single tag as "#name" by inflating memo_tag_item and adding it as this LinearLayout's
 * only child. The constructor stores the tag and context before calling setting(), which reads
 * both.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.provider.Tags;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagItemView extends LinearLayout {

    private static final Logger logger = LoggerFactory.getLogger(TagItemView.class);

    private View mView = null;
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private final String TAG = TagItemView.class.getSimpleName();

    private Tags mTags;

    public TagItemView(Context context, Tags _tags) {
        super(context);
        mTags = _tags;
        mContext = context;
        setting();
    }

    private void setting() {

        mInflater = LayoutInflater.from(mContext);

        try {
            mView = mInflater.inflate(R.layout.memo_tag_item, null);

            TextView tvTagName = (TextView) mView.findViewById(R.id.tag_name);
            tvTagName.setText("#" + mTags.getName());

            // Reached only when inflation and text setting succeed; any exception skips adding the
            // child and leaves this view empty.
            addView(mView);
        } catch (Exception e) {
        }
    }
}
