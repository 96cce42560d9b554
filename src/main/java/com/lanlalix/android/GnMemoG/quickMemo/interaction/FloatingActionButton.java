package com.lanlalix.android.GnMemoG.quickMemo.interaction;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Round action button of the quick memo menu. It owns a small label that the enclosing
 * FloatingActionMenu places beside it; the label text is also the content description.
 */
public class FloatingActionButton extends ImageButton {

    private TextView mLabel;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLabel.setTextColor(0xFFFFFFFF);
        mLabel.setBackgroundColor(0x99000000);
        mLabel.setPadding(pad, pad / 2, pad, pad / 2);
        if (getContentDescription() != null) mLabel.setText(getContentDescription());
    }

    public void setLabelText(String text) {
        mLabel.setText(text);
        setContentDescription(text);
    }

    public void setLabelVisibility(int visibility) {
        mLabel.setVisibility(visibility);
    }

    TextView getLabelView() {
        return mLabel;
    }
}
