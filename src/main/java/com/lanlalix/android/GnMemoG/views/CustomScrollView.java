package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

// 스크롤의 시작과 멈춤, 이동 방향을 리스너에 알려준다
public class CustomScrollView extends ScrollView
{
	/**
	 * Polls every 100 ms once a scroll starts, and reports the end after 100 ms pass with no
	 * scroll change. It then stops reposting itself.
	 */
	public class ScrollStateHandler implements Runnable
	{
		private ScrollStateHandler()
		{
		}

		@Override
		public void run()
		{
			if((System.currentTimeMillis() - lastScrollUpdate) > 100) // 주어진 밀리세컨드 이상 스크롤 변화가 없으면 onScrollEnd 이벤트가 발생한다
			{
				// Setting -1 makes the next onScrollChanged count as a new start.
				lastScrollUpdate = -1;
				onScrollEnd();
			}
			else
				postDelayed(this, 100);
		}
	}

	private int nowDirection; // 현재 스크롤의 방향
	private int oldDirection = 1; // 이전의 스크롤 방향
	private long lastScrollUpdate = -1; // 마지막으로 스크롤이 이동된 시점의 시스템 시간
	private final String TAG = CustomScrollView.class.getSimpleName();
	private ScrollViewListener listener = null; //스크롤 이동 리스너
	private MemoMode.Mode mode;

	public CustomScrollView(Context context)
	{
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// 스크롤이 멈춘 경우...
	private void onScrollEnd()
	{
		DebugLog.d(TAG, "onScrollEnd()");

		if(listener != null)
			listener.onScrollEnd();

		// Resets the stored direction to a positive sign before the next gesture.
		oldDirection = 1;
	}

	// 스크롤이 시작된 경우...		
	private void onScrollStart(int l, int t, int oldl, int oldt)
	{
		// A zero delta sends no start callback. The listener gets 0 for a positive delta and 1 for
		// a negative one.
		if(nowDirection > 0)
		{
			DebugLog.d(TAG, "onScrollStart() 아래로 이동중");

			if(listener != null)
				listener.onScrollStart(0);
		}
		else if(nowDirection < 0)
		{
			DebugLog.d(TAG, "onScrollStart() 위로 이동중");

			if(listener != null)
				listener.onScrollStart(1);
		}
	}

	// 변경된 위치에 스크롤로 이동되는 상황이 발생하면 호출된다...	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		// 스크롤이 보기 모드에서만 작동되고 그 외의 모드에서는 작동하지 않는다
		if(mode != MemoMode.Mode.VIEW)
			return;

		// Positive when t shrinks: oldt 300 and t 280 give 20.
		nowDirection = oldt - t; // 스크롤 방향

		// 현재 스크롤 이동 방향이 이전 방향과 달라지거나 오랜 시간 스크롤 변화가 없다가 새롭게 스크롤이 이동된 경우 기본 스크롤 변화가 시작된 것으로 간주
		if(oldDirection * nowDirection <=0 || lastScrollUpdate == -1)
		{
			onScrollStart(l, t, oldl, oldt);
			postDelayed(new ScrollStateHandler(), 100);
		}

		oldDirection = nowDirection;
		lastScrollUpdate = System.currentTimeMillis();
	}

	public void setListener(ScrollViewListener listener)
	{
		this.listener = listener;
	}

	public void setMemoMode(MemoMode.Mode mode)
	{
		this.mode = mode;
	}

	// 스크롤 이동 관련 리스너
	public interface ScrollViewListener
	{
		public void onScrollEnd(); // 스크롤이 멈춤

		public void onScrollStart(int direction); // 스크롤이 움직임
	}
}
