package com.lanlalix.android.GnMemoG.loadImage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Photo view of a memo grid card. The adapter sets the box it wants; onMeasure keeps that
 * width:height ratio for whatever width the layout gives.
 */
public class STGVImageView extends ImageView {

    private Context mContext;
    private int mWidth;
    private int mHeight;

    public STGVImageView(Context context) {
        super(context);
        mContext = context;
    }

    public STGVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public STGVImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth <= 0 || mHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = mWidth;
        }
        int height = (int) ((long) width * mHeight / mWidth);
        setMeasuredDimension(width, height);
    }
}
