/*
 * Swaps ViewPager's private mScroller field, by reflection at construction, for a CustomScroller
 * built with ViewPager's static sInterpolator so page-change animation length can be scaled.
 * setScrollDurationFactor forwards to that scroller, which is non-null only if the reflective swap
 * succeeded, since failures are silently ignored.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingViewPager;

import java.lang.reflect.Field;

public class CustomLoopingViewPager extends LoopingViewPager {

    private CustomScroller mScroller = null;

    public Float START_X;
    private boolean enabled = true;

    public CustomLoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    private void postInitViewPager() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            mScroller = new CustomScroller(getContext(),
                    (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, mScroller);
        } catch (Exception ignored) { }
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.setScrollDurationFactor(scrollFactor);
    }
}
