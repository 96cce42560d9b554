/*
 * Builds a color-and-stroke picker panel by inflating a layout into this LinearLayout and
 * attaching one shared click handler to eight color swatches and three line-width rows. A color
 * tap reports the color to the listener, stores it, and re-marks which swatch is selected. A width
 * tap only reports 1, 3 or 6 to the listener. The current color lives in mColorInfo, which
 * colorReset reads to decide which single swatch shows as selected.
 */
package com.lanlalix.android.GnMemoG.draw;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlalix.android.GnMemoG.R;

public class DrawOptionView extends LinearLayout {

	private Context mContext = null;
	/**
	 * May be null; every callback in clickListener is guarded, so without a listener, color taps
	 * still move the highlight but report nothing.
	 */
	private IOptionSelectListener mListener = null;
	/**
	 * The color last chosen or passed in; colorReset compares it with the eight swatch values, so
	 * any other value leaves every swatch unselected.
	 */
	private int mColorInfo;

	private LayoutInflater mInflater;
	private View mView;

	private ImageView mImgColorRed;
	private ImageView mImgColorOrange;
	private ImageView mImgColorYellow;
	private ImageView mImgColorBlack;
	private ImageView mImgColorGreen;
	private ImageView mImgColorBlue;
	private ImageView mImgColorMagenta;
	private ImageView mImgColorGray;

	private LinearLayout mLayoutLineThin;
	private LinearLayout mLayoutLineMiddle;
	private LinearLayout mLayoutLineThick;

	public interface IOptionSelectListener {
		void onColorSelect(int color);
		void onStrokeSelect(int size);
	}

	/**
	 * One handler shared by all eleven clickable views and dispatched on view id; as a field it
	 * exists before init attaches this same instance to each view.
	 */
	public OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			switch(id) {
			case R.id.img_color_red: {
				if(mListener != null)
					mListener.onColorSelect(Color.RED);
				
				// Stored after notifying so that colorReset clears all swatches and then selects
				// only the red one.
				mColorInfo = Color.RED;
				colorReset();
			}
			break;
			
			case R.id.img_color_orange: {
				if(mListener != null)
					mListener.onColorSelect(0xFFFF9602);
				
				// Orange has no Color constant, so this literal must match the orange case in
				// colorReset exactly, or choosing orange would leave no swatch selected.
				mColorInfo = 0xFFFF9602;
				colorReset();
			}
			break;
			
			case R.id.img_color_yellow: {
				if(mListener != null)
					mListener.onColorSelect(Color.YELLOW);
				
				mColorInfo = Color.YELLOW;
				colorReset();
			}
			break;
			
			case R.id.img_color_black: {
				if(mListener != null)
					mListener.onColorSelect(Color.BLACK);
				
				mColorInfo = Color.BLACK;
				colorReset();
			}
			break;
			
			case R.id.img_color_green: {
				if(mListener != null)
					mListener.onColorSelect(Color.GREEN);
				
				mColorInfo = Color.GREEN;
				colorReset();
			}
			break;
			
			case R.id.img_color_blue: {
				if(mListener != null)
					mListener.onColorSelect(Color.BLUE);
				
				mColorInfo = Color.BLUE;
				colorReset();
			}
			break;
			
			case R.id.img_color_magenta: {
				if(mListener != null)
					mListener.onColorSelect(Color.MAGENTA);
				
				mColorInfo = Color.MAGENTA;
				colorReset();
			}
			break;
			
			case R.id.img_color_gray: {
				if(mListener != null)
					mListener.onColorSelect(Color.GRAY);
				
				mColorInfo = Color.GRAY;
				colorReset();
			}
			break;
			
			// Width choices only report a size; they leave mColorInfo and every selected state
			// untouched, so no width row is highlighted.
			case R.id.layout_line_thin: {
				if(mListener != null)
					mListener.onStrokeSelect(1);
			}
			break;
			
			case R.id.layout_line_middle: {
				if(mListener != null)
					mListener.onStrokeSelect(3);
			}
			break;
			
			case R.id.layout_line_thick: {
				if(mListener != null)
					mListener.onStrokeSelect(6);
			}
			break;
			}
		}
	};
	
	/**
	 * init runs after the fields are set because colorReset, called at its end, reads mColorInfo
	 * to highlight the caller's starting color.
	 */
	public DrawOptionView(Context context, IOptionSelectListener listener, int colorInfo) {
		super(context);
		mContext = context;
		mListener = listener;
		mColorInfo = colorInfo;
		init();
	}

	private void init() {
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's layout params are set explicitly on the next
		// line before the view is added to this layout.
		mView = mInflater.inflate(R.layout.view_draw_option, null);
		mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		mImgColorRed = (ImageView) mView.findViewById(R.id.img_color_red);
		mImgColorOrange = (ImageView) mView.findViewById(R.id.img_color_orange);
		mImgColorYellow = (ImageView) mView.findViewById(R.id.img_color_yellow);
		mImgColorBlack = (ImageView) mView.findViewById(R.id.img_color_black);
		mImgColorGreen = (ImageView) mView.findViewById(R.id.img_color_green);
		mImgColorBlue = (ImageView) mView.findViewById(R.id.img_color_blue);
		mImgColorMagenta = (ImageView) mView.findViewById(R.id.img_color_magenta);
		mImgColorGray = (ImageView) mView.findViewById(R.id.img_color_gray);
		
		mLayoutLineThin = (LinearLayout) mView.findViewById(R.id.layout_line_thin);
		mLayoutLineMiddle = (LinearLayout) mView.findViewById(R.id.layout_line_middle);
		mLayoutLineThick = (LinearLayout) mView.findViewById(R.id.layout_line_thick);
		
		// Passing null still marks the root clickable, so taps on empty parts of the panel are
		// consumed here instead of reaching views behind it.
		mView.setOnClickListener(null);
		
		mImgColorRed.setOnClickListener(clickListener);
		mImgColorOrange.setOnClickListener(clickListener);
		mImgColorYellow.setOnClickListener(clickListener);
		mImgColorBlack.setOnClickListener(clickListener);
		mImgColorGreen.setOnClickListener(clickListener);
		mImgColorBlue.setOnClickListener(clickListener);
		mImgColorMagenta.setOnClickListener(clickListener);
		mImgColorGray.setOnClickListener(clickListener);
		
		mLayoutLineThin.setOnClickListener(clickListener);
		mLayoutLineMiddle.setOnClickListener(clickListener);
		mLayoutLineThick.setOnClickListener(clickListener);
		
		addView(mView);
		
		colorReset();
	}
	
	/**
	 * Clears every swatch, then selects at most one whose color equals mColorInfo; for example,
	 * Color.BLUE selects only the blue swatch, while an unlisted color leaves all eight cleared.
	 */
	private void colorReset() {
		mImgColorRed.setSelected(false);
		mImgColorOrange.setSelected(false);
		mImgColorYellow.setSelected(false);
		mImgColorBlack.setSelected(false);
		mImgColorGreen.setSelected(false);
		mImgColorBlue.setSelected(false);
		mImgColorMagenta.setSelected(false);
		mImgColorGray.setSelected(false);
		
		switch (mColorInfo) {
		case Color.BLACK:
			mImgColorBlack.setSelected(true);
			break;
		case Color.BLUE:
			mImgColorBlue.setSelected(true);
			break;
		case Color.GREEN:
			mImgColorGreen.setSelected(true);
			break;
		case Color.GRAY:
			mImgColorGray.setSelected(true);
			break;
		case Color.RED:
			mImgColorRed.setSelected(true);
			break;
		case Color.MAGENTA:
			mImgColorMagenta.setSelected(true);
			break;
		case 0xFFFF9602:
			mImgColorOrange.setSelected(true);
			break;
		case Color.YELLOW:
			mImgColorYellow.setSelected(true);
			break;
		}
	}
}
