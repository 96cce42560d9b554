/*
 * Shows a bottom bar for memo font size and paging. It keeps a five-step level in mFontStatus and
 * the matching dimension size in mFontSize. The size buttons move one step, save the size under
 * KEY_FONT_SIZE and report the level to the listener. The arrows forward to the listener for the
 * previous or next memo. The host sets the arrows' activated and selected state and the shown memo
 * length through the public setters.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class FontSizeMenuView extends CommonMenuView {


  public FontSizeSelectListener mListener = null;

  private Context mContext;
  private ImageView mImgPreviousPage;
  private ImageView mImgNextPage;
  private TextView mTxtMemoLength;

  private Button mBtnSmall;
  private Button mBtnLarge;

  /**
   * The five levels map in order to the dimensions memo_font_14, 16, 19, 23 and 25.
   */
  private final int FONT_VERYSMALL = 0;
  private final int FONT_SMALL = 1;
  private final int FONT_NORMAL = 2;
  private final int FONT_LARGE = 3;
  private final int FONT_VERYLARGE = 4;

  /**
   * Stays -1 if the stored size equals none of the five dimensions. Then neither step switch
   * matches a case, yet setFontSize still saves the size and reports -1.
   */
  private int mFontStatus = -1;

  /**
   * Size in pixels as returned by getDimension; this is the value saved in the preference.
   */
  private float mFontSize;

  private final String TAG = FontSizeMenuView.class.getSimpleName();


  @SuppressLint("InflateParams")
  public FontSizeMenuView(Context context, int memoLength, FontSizeSelectListener listener) {
    super(context);

    DebugLog.d(TAG, "FontSizeMenuView");

    mContext = context;
    mListener = listener;

    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = vi.inflate(R.layout.memo_font_size_control_view, null);

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    view.setLayoutParams(params);

    mImgPreviousPage = (ImageView) view.findViewById(R.id.previous_page_view);
    mImgNextPage = (ImageView) view.findViewById(R.id.next_page_view);

    mBtnSmall = (Button)view.findViewById(R.id.small_size_view);
    mBtnLarge = (Button)view.findViewById(R.id.large_size_view);

    mImgPreviousPage.setOnClickListener(clickListener);
    mImgNextPage.setOnClickListener(clickListener);

    mBtnSmall.setOnClickListener(clickListener);
    mBtnLarge.setOnClickListener(clickListener);

    mTxtMemoLength = (TextView)view.findViewById(R.id.text_memo_lenth);
    mTxtMemoLength.setText(String.valueOf(memoLength));

    // Without a saved value the default is memo_font_19, which initFontSize maps to FONT_NORMAL.
    mFontSize = PreferenceManager.getFloatValue(context, "KEY_FONT_SIZE",
        context.getResources().getDimension(R.dimen.memo_font_19));

    // The level must be set before any button press, since both step methods switch on
    // mFontStatus.
    initFontSize(mFontSize);

    setEnableButton();

    addView(view);
  }

  public OnClickListener clickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {

      DebugLog.d(TAG, "onClick : " + v.getId());

      switch(v.getId()) {

        case R.id.previous_page_view: {
          DebugLog.d(TAG, "previous_page_view_clicked");
          setPreviousMemo();
          break;
        }

        case R.id.next_page_view: {
          DebugLog.d(TAG, "next_page_view_clicked");
          setNextMemo();
          break;
        }

        case R.id.small_size_view: {
          DebugLog.d(TAG, "small_size_view_clicked");
          setFontSizeDown();

          break;
        }

        case R.id.large_size_view: {
          DebugLog.d(TAG, "large_size_view_clicked");
          setFontSizeUp();
          break;
        }
      }
    }
  };

  public void setMemoLength(int length){
    mTxtMemoLength.setText(String.valueOf(length));
  }

  /**
   * Moves one level down, e.g. FONT_LARGE becomes FONT_NORMAL with memo_font_19. At FONT_VERYSMALL
   * nothing changes, but the size is still saved and the listener still notified.
   */
  private void setFontSizeDown(){
    DebugLog.d(TAG, "setFontSizeDown");

    switch(mFontStatus){
      case FONT_VERYSMALL:
        break;

      case FONT_SMALL:{
        mFontStatus = FONT_VERYSMALL;

        mFontSize = getResources().getDimension(R.dimen.memo_font_14);
        break;
      }

      case FONT_NORMAL:{
        mFontStatus = FONT_SMALL;

        mFontSize = getResources().getDimension(R.dimen.memo_font_16);
        break;
      }

      case FONT_LARGE:{
        mFontStatus = FONT_NORMAL;

        mFontSize = getResources().getDimension(R.dimen.memo_font_19);
        break;
      }

      case FONT_VERYLARGE:{
        mFontStatus = FONT_LARGE;

        mFontSize = getResources().getDimension(R.dimen.memo_font_23);
        break;
      }
    }

    setEnableButton();
    setFontSize();
  }

  /**
   * Mirror of setFontSizeDown: one level up, with FONT_VERYLARGE as the ceiling where only the
   * save and notify happen.
   */
  private void setFontSizeUp(){
    DebugLog.d(TAG, "setFontSizeUp");


    switch(mFontStatus){
      case FONT_VERYSMALL:{
        mFontStatus = FONT_SMALL;

        mFontSize = getResources().getDimension(R.dimen.memo_font_16);
        break;
      }
      case FONT_SMALL:{
        mFontStatus = FONT_NORMAL;

        mFontSize = getResources().getDimension(R.dimen.memo_font_19);
        break;
      }

      case FONT_NORMAL:{
        mFontStatus = FONT_LARGE;

        mFontSize = getResources().getDimension(R.dimen.memo_font_23);
        break;
      }

      case FONT_LARGE:{
        mFontStatus = FONT_VERYLARGE;

        mFontSize = getResources().getDimension(R.dimen.memo_font_25);
        break;
      }

      case FONT_VERYLARGE:{
        break;
      }
    }

    setEnableButton();
    setFontSize();
  }

  /**
   * Uses exact float equality against each dimension, so only a size that came from one of these
   * five dimensions sets a level.
   */
  private void initFontSize(float fontSize){
    DebugLog.d(TAG, "initFontSize fontSize : " + fontSize);

    if (fontSize == mContext.getResources().getDimension(R.dimen.memo_font_14)){
      mFontStatus = FONT_VERYSMALL;

    }else if (fontSize == mContext.getResources().getDimension(R.dimen.memo_font_16)){
      mFontStatus = FONT_SMALL;

    }else if (fontSize == mContext.getResources().getDimension(R.dimen.memo_font_19)){
      mFontStatus = FONT_NORMAL;

    }else if (fontSize == mContext.getResources().getDimension(R.dimen.memo_font_23)){
      mFontStatus = FONT_LARGE;

    }else if (fontSize == mContext.getResources().getDimension(R.dimen.memo_font_25)){
      mFontStatus = FONT_VERYLARGE;
    }
  }

  /**
   * Enables the buttons by size rather than level: at or below memo_font_14 only Large is enabled,
   * at or above memo_font_25 only Small, and both in between.
   */
  private void setEnableButton(){
    DebugLog.d(TAG, "initFontSize setEnableButton");

    if (mFontSize <= mContext.getResources().getDimension(R.dimen.memo_font_14)){
      mBtnSmall.setEnabled(false);
      mBtnLarge.setEnabled(true);
    }else if (mFontSize >= mContext.getResources().getDimension(R.dimen.memo_font_25)){
      mBtnSmall.setEnabled(true);
      mBtnLarge.setEnabled(false);
    }else{
      mBtnSmall.setEnabled(true);
      mBtnLarge.setEnabled(true);
    }
  }

  private void setFontSize(){
    DebugLog.d(TAG, "setFontSize");

    // The size is saved before the listener is called, so a listener that reads the preference
    // sees the new value.
    PreferenceManager.setFloatValue(mContext, "KEY_FONT_SIZE", mFontSize);

    if (mListener != null) mListener.onFontSizeChanged(mFontStatus);
  }

  private void setPreviousMemo(){
    DebugLog.d(TAG, "setPreviousMemo mListener : " + mListener);
    if (mListener != null) mListener.onPreviousMemoChanged();
  }

  private void setNextMemo(){
    DebugLog.d(TAG, "setNextMemo mListener : " + mListener);
    if (mListener != null) mListener.onNextMemoChanged();
  }

  /**
   * Clears the selected state first, so the arrow is selected only when it is active and selected
   * is requested. A deactivated arrow is never selected.
   */
  public void setLeftArrowCheck(boolean shouldDeactive, boolean selected){
    DebugLog.d(TAG, "setLeftArraowCheck : " + shouldDeactive + " : " + selected);

    mImgPreviousPage.setSelected(false);

    if (shouldDeactive){
      mImgPreviousPage.setActivated(false);
    }else{
      mImgPreviousPage.setActivated(true);

      if (selected) {
        mImgPreviousPage.setSelected(selected);
      }
    }

    mImgPreviousPage.setOnClickListener(clickListener);
  }

  /**
   * Same rules as setLeftArrowCheck, applied to the next-page arrow.
   */
  public void setRightArrowCheck(boolean shouldDeactive,  boolean selected){
    DebugLog.d(TAG, "setRightArraowCheck : " + shouldDeactive + " : " + selected);
    mImgNextPage.setSelected(false);

    if (shouldDeactive){
      mImgNextPage.setActivated(false);
    }else{
      mImgNextPage.setActivated(true);

      if (selected) {
        mImgNextPage.setSelected(selected);
      }
    }

    mImgNextPage.setOnClickListener(clickListener);
  }

  /**
   * Host callbacks; onFontSizeChanged receives a FONT_ level from 0 to 4, or -1 when no level
   * matched.
   */
  public interface FontSizeSelectListener {
    void onFontSizeChanged(int status);
    void onPreviousMemoChanged();
    void onNextMemoChanged();
    void onKeypadMove();
    void onFontSizeClosed();
  }

}
