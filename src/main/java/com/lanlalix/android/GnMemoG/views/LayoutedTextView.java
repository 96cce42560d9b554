/*
 * A TextView that reports each finished layout pass to one optional listener, so callers can read
 * layout-dependent state such as line counts.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LayoutedTextView extends TextView {
    public interface OnLayoutListener {
        public void	onLayouted(TextView v);
    }

    private OnLayoutListener mOnLayoutListener;

    public LayoutedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LayoutedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutedTextView(Context context) {
        super(context);
    }

    @Override
    public void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // This runs after super.onLayout so the text layout is current, and it fires on every
        // layout pass, so the listener may run many times.
        if(null != mOnLayoutListener) {
            mOnLayoutListener.onLayouted(this);
        }
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        mOnLayoutListener = listener;
    }
}
