package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one screen wide each, and pages between them with a horizontal
 * swipe. When a page change settles, the listener hears the new screen index.
 */
public class HorizontalPager extends ViewGroup {

    public interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }

    private static final int INVALID_SCREEN = -1;
    /** Fling speed (dp per second) above which a swipe moves one page regardless of distance. */
    private static final int SNAP_VELOCITY_DIP = 500;
    private static final int SNAP_DURATION = 400;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mSnapVelocity;
    private VelocityTracker mVelocityTracker;

    private int mCurrentScreen = 0;
    private int mNextScreen = INVALID_SCREEN;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mIsDragging = false;

    private OnScreenSwitchListener mOnScreenSwitchListener;

    public HorizontalPager(Context context) {
        this(context, null);
    }

    public HorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSnapVelocity = (int) (SNAP_VELOCITY_DIP * context.getResources().getDisplayMetrics().density);
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
        mOnScreenSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = i * width;
            child.layout(left, 0, left + width, child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keep the current screen in place when the width changes.
        mScroller.forceFinished(true);
        scrollTo(mCurrentScreen * w, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // A touch during a running snap takes the page over at once.
                mIsDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                if (dx > mTouchSlop && dx > dy) {
                    mIsDragging = true;
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    int delta = (int) (mLastX - ev.getX());
                    int maxScroll = (getChildCount() - 1) * getWidth();
                    int target = Math.max(0, Math.min(maxScroll, getScrollX() + delta));
                    scrollTo(target, 0);
                }
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                int screen;
                if (velocityX > mSnapVelocity && mCurrentScreen > 0) {
                    screen = mCurrentScreen - 1;
                } else if (velocityX < -mSnapVelocity && mCurrentScreen < getChildCount() - 1) {
                    screen = mCurrentScreen + 1;
                } else {
                    screen = getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : mCurrentScreen;
                }
                snapToScreen(screen);
                releaseVelocityTracker();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToScreen(mCurrentScreen);
                releaseVelocityTracker();
                mIsDragging = false;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextScreen != INVALID_SCREEN) {
            mCurrentScreen = mNextScreen;
            mNextScreen = INVALID_SCREEN;
            if (mOnScreenSwitchListener != null) {
                mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
            }
        }
    }

    private void snapToScreen(int screen) {
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        mNextScreen = screen;
        int delta = screen * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
        invalidate();
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
