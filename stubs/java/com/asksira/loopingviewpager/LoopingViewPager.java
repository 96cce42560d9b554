// Stand-in for the open-source LoopingViewPager library's LoopingViewPager (com.asksira.loopingviewpager): the library is not served by the registry; this is a small working version written from its callers.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that loops with a LoopingPagerAdapter: it starts on the first real page, and when a
 * swipe settles on one of the adapter's two copy pages it jumps, without animation, to the real
 * page showing the same item.
 */
public class LoopingViewPager extends ViewPager {

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            moveToFirstIfOnCopyPage();
        }
    };

    private PagerAdapter mObservedAdapter;

    public LoopingViewPager(Context context) {
        super(context);
        init();
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    moveOffCopyPage();
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataObserver);
            mObservedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter) {
            mObservedAdapter = adapter;
            adapter.registerDataSetObserver(mDataObserver);
            moveToFirstIfOnCopyPage();
        }
    }

    private LoopingPagerAdapter<?> getLoopingAdapter() {
        if (!(getAdapter() instanceof LoopingPagerAdapter)) {
            return null;
        }
        LoopingPagerAdapter<?> adapter = (LoopingPagerAdapter<?>) getAdapter();
        return adapter.isLooping() ? adapter : null;
    }

    /**
     * After a swipe: jumps from a copy page (first or last) to the real page of the same item.
     */
    private void moveOffCopyPage() {
        LoopingPagerAdapter<?> adapter = getLoopingAdapter();
        if (adapter == null) {
            return;
        }
        int position = getCurrentItem();
        if (position == 0) {
            setCurrentItem(adapter.getListCount(), false);
        } else if (position == adapter.getCount() - 1) {
            setCurrentItem(1, false);
        }
    }

    /**
     * After a new adapter or new items: shows the first item when a copy page is current.
     */
    private void moveToFirstIfOnCopyPage() {
        LoopingPagerAdapter<?> adapter = getLoopingAdapter();
        if (adapter == null) {
            return;
        }
        int position = getCurrentItem();
        if (position == 0 || position >= adapter.getCount() - 1) {
            setCurrentItem(1, false);
        }
    }
}
