/*
 * Replaces the duration of every five-argument startScroll call with one second scaled by a
 * settable factor, so a view driving this scroller moves at a controlled speed whatever duration
 * it asks for.
 */
package com.lanlalix.android.GnMemoG.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomScroller extends Scroller
{
	/**
	 * The default of 1 gives 1000 ms, and 0.5 gives (int) (1000 * 0.5) = 500 ms.
	 */
	private double mScrollFactor = 1;

	public CustomScroller(Context context)
	{
		super(context);
	}

	@SuppressLint("NewApi")
	public CustomScroller(Context context, Interpolator interpolator, boolean flywheel)
	{
		super(context, interpolator, flywheel);
	}

	public CustomScroller(Context context, Interpolator interpolator)
	{
		super(context, interpolator);
	}

	public void setScrollDurationFactor(double scrollFactor)
	{
		mScrollFactor = scrollFactor;
	}

	// 전달된 duration 대신 1000ms 에 배율을 곱한 시간을 사용한다
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration)
	{
		super.startScroll(startX, startY, dx, dy, (int) (1000 * mScrollFactor));
	}
}
