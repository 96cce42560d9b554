package com.lanlalix.android.GnMemoG.gridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Vertically scrolling two-column staggered grid over a ListAdapter. Every adapter item is a direct
 * child, placed in the shorter column. Item clicks are left to the listeners the adapter sets on its
 * own views.
 */
public class StaggeredGridSearchView extends ViewGroup {
    private static final int COLUMN_COUNT = 2;

    private ListAdapter mAdapter = null;
    private int mItemMargin = 0;
    private int mContentHeight = 0;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker = null;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private boolean mIsDragging = false;
    private float mLastY;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public StaggeredGridSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    /**
     * Space between the two columns and between items of one column, in pixels.
     */
    public void setItemMargin(int margin) {
        mItemMargin = margin;
        requestLayout();
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);

        mAdapter = adapter;

        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);

        scrollTo(0, 0);
        populate();
    }

    /**
     * Re-creates the children from the adapter. The old child at the same position is offered
     * as the convert view.
     */
    private void populate() {
        ArrayList<View> oldViews = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.clearAnimation();
            oldViews.add(child);
        }
        removeAllViews();

        if (mAdapter == null)
            return;

        boolean canReuse = mAdapter.getViewTypeCount() == 1;
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = (canReuse && i < oldViews.size()) ? oldViews.get(i) : null;
            View child = mAdapter.getView(i, convertView, this);
            if (child.getParent() != null)
                ((ViewGroup) child.getParent()).removeView(child);
            addView(child);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private int getColumnWidth() {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mItemMargin * (COLUMN_COUNT - 1);
        return Math.max(0, width / COLUMN_COUNT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, 0);

        int columnWidth = getColumnWidth();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            int lpHeight = child.getLayoutParams().height;
            int childHeightSpec = (lpHeight >= 0)
                    ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
        }

        mContentHeight = arrangeChildren(false);
        setMeasuredDimension(width, resolveSize(mContentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mContentHeight = arrangeChildren(true);

        if (getScrollY() > getMaxScrollY())
            scrollTo(0, getMaxScrollY());
    }

    /**
     * Puts each measured child under the shorter column, with mItemMargin above it. Returns the
     * height of the whole content including padding and a bottom margin.
     */
    private int arrangeChildren(boolean doLayout) {
        int columnWidth = getColumnWidth();
        int[] columnBottoms = new int[COLUMN_COUNT];
        for (int c = 0; c < COLUMN_COUNT; c++)
            columnBottoms[c] = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            int column = 0;
            for (int c = 1; c < COLUMN_COUNT; c++) {
                if (columnBottoms[c] < columnBottoms[column])
                    column = c;
            }

            int left = getPaddingLeft() + column * (columnWidth + mItemMargin);
            int top = columnBottoms[column] + mItemMargin;
            if (doLayout)
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

            columnBottoms[column] = top + child.getMeasuredHeight();
        }

        int bottom = 0;
        for (int c = 0; c < COLUMN_COUNT; c++)
            bottom = Math.max(bottom, columnBottoms[c]);

        return bottom + mItemMargin + getPaddingBottom();
    }

    private int getMaxScrollY() {
        return Math.max(0, mContentHeight - getHeight());
    }

    private void scrollToClamped(int y) {
        scrollTo(0, Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(mContentHeight, getHeight());
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollToClamped(mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            // A touch during a fling stops it and keeps the gesture for scrolling.
            mIsDragging = !mScroller.isFinished();
            mScroller.abortAnimation();
            trackVelocity(ev);
            break;

        case MotionEvent.ACTION_MOVE:
            trackVelocity(ev);
            if (!mIsDragging && Math.abs(ev.getY() - mLastY) > mTouchSlop) {
                mIsDragging = true;
                mLastY = ev.getY();
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsDragging = false;
            recycleVelocityTracker();
            break;
        }

        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);

        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mScroller.abortAnimation();
            mLastY = ev.getY();
            break;

        case MotionEvent.ACTION_MOVE:
            float deltaY = mLastY - ev.getY();
            if (!mIsDragging && Math.abs(deltaY) > mTouchSlop)
                mIsDragging = true;

            if (mIsDragging) {
                scrollToClamped(getScrollY() + (int) deltaY);
                mLastY = ev.getY();
            }
            break;

        case MotionEvent.ACTION_UP:
            if (mIsDragging && mVelocityTracker != null) {
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinFlingVelocity) {
                    mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getMaxScrollY());
                    postInvalidateOnAnimation();
                }
            }
            mIsDragging = false;
            recycleVelocityTracker();
            break;

        case MotionEvent.ACTION_CANCEL:
            mIsDragging = false;
            recycleVelocityTracker();
            break;
        }

        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
