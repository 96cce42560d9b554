/*
 * Lets the user draw freehand strokes over an optional background image loaded from a file, and
 * keeps each finished stroke for redrawing, undo, redo and an undoable clear. Touch events build
 * the current Path, and on lift it is stored with a snapshot Paint in a DrawHistory appended to
 * mRedoPaths, which onDraw replays every frame. mRedoPaths holds the visible strokes, mUndoPaths
 * the strokes taken back by undo, and mRedoBakPaths the strokes removed by the last clear. State
 * changes go to an IDrawListener so the caller can update its colour, stroke and undo/redo
 * controls.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.draw.DrawHistory;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.io.File;
import java.util.ArrayList;

public class DrawView extends View implements View.OnTouchListener
{
	public interface IDrawListener
	{
		public abstract void onDrawTouchStart();

		public abstract void onRedoEnabled(boolean undoActive, boolean redoActive);

		public abstract void onUndoEnabled(boolean undoActive, boolean redoActive);

		public abstract void setDrawColor(int selectedColor);

		public abstract void setDrawStroke(int selectedStroke);

		public abstract void setEnableUndoIcon(boolean enable);
	}

	private Canvas mCanvas;
	private Path mPath;
	private Paint mPaint;
	private float mX, mY;
	/**
	 * The minimum movement in pixels, on either axis, before a move adds a segment; smaller
	 * jitters are ignored.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	private Context mContext;

	/**
	 * The strokes currently shown, oldest first; onDraw replays all of them, and undo takes from
	 * the end.
	 */
	private ArrayList<DrawHistory> mRedoPaths = new ArrayList<DrawHistory>();
	/**
	 * The strokes taken back by undo, most recent last; redo moves them back, and starting a new
	 * stroke empties this list.
	 */
	private ArrayList<DrawHistory> mUndoPaths = new ArrayList<DrawHistory>();
	/**
	 * A copy of the visible strokes saved by setAllErase, so that one undo right after a clear
	 * restores them all.
	 */
	private ArrayList<DrawHistory> mRedoBakPaths = new ArrayList<DrawHistory>();
	private IDrawListener mListener = null;
	private int mCurrentColor;
	private int mCurrentStroke;
	private String mImgFilePath;
	private Drawable mDrawable = null;
	private Integer[] mDeviceSize = null;

	private final String TAG = DrawView.class.getSimpleName();

	private boolean isAllErase = false;

	public DrawView(Context context, int selectedColor, int selectedStroke, String ImgFilePath)
	{
		super(context);

		DebugLog.d(TAG, "DrawView");
		mContext = context;
		mCurrentColor = selectedColor;
		mCurrentStroke = selectedStroke;
		mImgFilePath = ImgFilePath;

		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);

		resetPaint();
		mPath = new Path();
		DebugLog.d(TAG, "mImgFilePath " + mImgFilePath);
		mDeviceSize = Util.getScreenSize(mContext);
		// The background is used only if the file exists. Its bounds fill the screen width and the
		// height left after the status bar and a 56 dp top bar: 1080x1920 with a 63 px status bar
		// and a 168 px bar at 3x gives 0,0,1080,1689.
		if(mImgFilePath != null && !mImgFilePath.isEmpty() && new File(mImgFilePath).exists())
		{
			mDrawable = Drawable.createFromPath(mImgFilePath);
			int statusBarHeight = Util.getStatusBarHeight(mContext);
			int actionBarHeight = Util.dpToPx(56, mContext); // 상단 메뉴영역 Height

			mDrawable.setBounds(0, 0, mDeviceSize[0], mDeviceSize[1] - actionBarHeight - statusBarHeight);
		}
	}

	/**
	 * Paints white over the whole screen area, covering the background image for the frame after a
	 * clear.
	 */
	private void clearCanvas()
	{
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.white));
		mCanvas.drawRect(0, 0, mDeviceSize[0], mDeviceSize[1], paint);
	}

	public boolean isRedoPaths()
	{
		return mRedoPaths.size() > 0;
	}

	public boolean isUndoPaths()
	{
		return mUndoPaths.size() > 0;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		DebugLog.d(TAG, "onDraw isAllErase : " + isAllErase);
		// The canvas given to onDraw is kept because touch_up draws the finished path onto it.
		mCanvas = canvas;
		// After setAllErase, one frame is drawn white (when a background exists) instead of the
		// image, and the flag resets, so later frames show the background again unless removeBck
		// dropped it.
		if(isAllErase)
		{
			if(mDrawable != null)
				clearCanvas();
			isAllErase = false;
		}
		else if(mDrawable != null)
		{
			mDrawable.draw(canvas);
		}

		for(DrawHistory historyPath : mRedoPaths)
		{
			if(historyPath != null)
			{
				mCanvas.drawPath(historyPath.getPath(), historyPath.getPaint());
			}
		}

		// The stroke still being drawn is painted last, on top of the finished ones.
		mCanvas.drawPath(mPath, mPaint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		DebugLog.d(TAG, "onSizeChanged");

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		DebugLog.d(TAG, "onTouch event : " + event.getAction());
		float x = event.getX();
		float y = event.getY();

		// Returns true for every event so the view keeps receiving the move and up events of the
		// gesture.
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// onDrawTouchStart fires here and again inside touch_start, so the listener hears it
			// twice per touch-down.
			if(mListener != null)
			{
				mListener.onDrawTouchStart();
			}
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Moves the last taken-back stroke to the visible list, then reports (true, true) while
	 * mUndoPaths still has strokes, (false, true) when only mRedoPaths has some, and (false,
	 * false) when both are empty.
	 */
	public void redo()
	{
		if(mUndoPaths.size() > 0)
		{
			mRedoPaths.add(mUndoPaths.remove(mUndoPaths.size() - 1));
			invalidate();
		}

		DebugLog.d(TAG, "undo redo !! : " + mUndoPaths.size() + ", " + mRedoPaths.size());

		if(mUndoPaths.size() > 0)
		{
			if(mListener != null)
				mListener.onRedoEnabled(true, true);
		}
		else if(mRedoPaths.size() > 0)
		{
			if(mListener != null)
				mListener.onRedoEnabled(false, true);
		}
		else
		{
			if(mListener != null)
				mListener.onRedoEnabled(false, false);
		}
	}

	public void removeBck()
	{
		mDrawable = null;
		invalidate();
	}

	/**
	 * Saves the visible strokes to mRedoBakPaths before emptying both lists, so undo can bring
	 * them back. The undo icon is enabled only when there was something to save, and the wipe
	 * itself happens on the next onDraw.
	 */
	public void setAllErase()
	{
		DebugLog.d(TAG, "setAllErase");
		isAllErase = true;

		mRedoBakPaths.clear();
		mRedoBakPaths.addAll(mRedoPaths);

		if(mRedoBakPaths.size() > 0 && mListener != null)
			mListener.setEnableUndoIcon(true);

		mRedoPaths.clear();
		mUndoPaths.clear();

		invalidate();
	}

	public void setColor(int color)
	{
		DebugLog.d(TAG, "setColor : " + color);
		mCurrentColor = color;
		mPaint.setColor(mCurrentColor);
		if(mListener != null)
			mListener.setDrawColor(mCurrentColor);
	}

	private void resetPaint()
	{
		DebugLog.d(TAG, "resetPaint");
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(mCurrentColor);
		mPaint.setStrokeWidth(mCurrentStroke);
	}

	public void setDrawListener(IDrawListener listener)
	{
		DebugLog.d(TAG, "setDrawListener");
		mListener = listener;
	}

	/**
	 * Erasing draws white strokes 15 wide with the same paint and leaves mCurrentColor and
	 * mCurrentStroke untouched; setColor restores the colour and setStroke the width.
	 */
	public void setErase()
	{
		DebugLog.d(TAG, "setErase");
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(15);
	}

	public void setStroke(int stroke)
	{
		DebugLog.d(TAG, "setStroke : " + stroke);
		mCurrentStroke = stroke;
		mPaint.setStrokeWidth(mCurrentStroke);
		if(mListener != null)
			mListener.setDrawStroke(mCurrentStroke);
	}

	/**
	 * A new stroke empties mUndoPaths, so strokes taken back before it can no longer be redone.
	 */
	private void touch_start(float x, float y)
	{
		mUndoPaths.clear();
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		if(mListener != null)
			mListener.onDrawTouchStart();
	}

	/**
	 * Each accepted move adds a quadratic curve with the previous point as control, ending at the
	 * midpoint: from (0,0) to (10,0) it ends at (5,0). This smooths the line, and touch_up joins
	 * the last point.
	 */
	private void touch_move(float x, float y)
	{
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if(dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
		{
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	/**
	 * Closes the path at the last point, then stores it with a new Paint copying the colour and
	 * width, so later setColor or setStroke calls leave finished strokes unchanged.
	 */
	private void touch_up()
	{
		mPath.lineTo(mX, mY);
		mCanvas.drawPath(mPath, mPaint);
		DrawHistory history = new DrawHistory();
		Paint mTempPaint = new Paint();
		mTempPaint.setAntiAlias(true);
		mTempPaint.setDither(true);
		mTempPaint.setColor(mPaint.getColor());
		mTempPaint.setStyle(Paint.Style.STROKE);
		mTempPaint.setStrokeJoin(Paint.Join.ROUND);
		mTempPaint.setStrokeCap(Paint.Cap.ROUND);
		mTempPaint.setStrokeWidth(mPaint.getStrokeWidth());
		history.setPaint(mTempPaint);
		history.setPath(mPath);
		mRedoPaths.add(history);

		// kill this so we don't double draw
		mPath = new Path();
	}

	/**
	 * Right after a clear (nothing visible, backup present), undo restores every cleared stroke at
	 * once and drops the backup; otherwise it moves the last visible stroke to mUndoPaths.
	 */
	public void undo()
	{
		DebugLog.d(TAG, "undo mRedoPaths : " + mRedoPaths.size());
		DebugLog.d(TAG, "undo mRedoBakPaths : " + mRedoBakPaths.size());
		DebugLog.d(TAG, "undo mUndoPaths : " + mUndoPaths.size());
		if(mRedoPaths.size() == 0 && mRedoBakPaths.size() > 0)
		{
			mRedoPaths.addAll(mRedoBakPaths);
			mRedoBakPaths.clear();
			mUndoPaths.clear();
			if(mListener != null)
				mListener.onRedoEnabled(false, true);
			invalidate();
			return;
		}

		if(mRedoPaths.size() > 0)
		{
			mUndoPaths.add(mRedoPaths.remove(mRedoPaths.size() - 1));
			invalidate();
		}

		DebugLog.d(TAG, "undo redo ! : " + mUndoPaths.size() + ", " + mRedoPaths.size());

		// The listener is called only while mUndoPaths has entries: (true, true) if strokes remain
		// visible, and (true, false) once the last one is gone.
		if(mUndoPaths.size() > 0)
		{
			if(mRedoPaths.size() > 0)
			{
				if(mListener != null)
					mListener.onRedoEnabled(true, true);
			}
			else
			{
				if(mListener != null)
					mListener.onRedoEnabled(true, false);
			}
		}
	}
}
