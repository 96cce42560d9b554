/*
 * Shows a dimmed dialog that lists five sort orders as rows, each with caller-supplied text and a
 * radio image, and marks the current one. The constructor only stores the listener, title, texts,
 * index and click listener. onCreate inflates the layout, finds the rows, fills in the text, hands
 * every row to the caller's click listener and marks the starting row. setChoice marks a row and,
 * once setup is done, reports its index (0 to 4) to the SortSelectListener. Row clicks go to the
 * caller's click listener, not to setChoice.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;

public class SortDialog extends Dialog {

    private LinearLayout mSortWriteNewlayer;
    private LinearLayout mSortWriteOldlayer;
    private LinearLayout mSortModifyNewlayer;
    private LinearLayout mSortModifyOldlayer;
    private LinearLayout mSortReadlayer;
    private TextView mTitleView;
    private TextView mInfoWriteNew;
    private TextView mInfoWriteOld;
    private TextView mInfoModifyNew;
    private TextView mInfoModifyOld;
    private TextView mInfoRead;

    private ImageView mRadioWriteNew;
    private ImageView mRadioWriteOld;
    private ImageView mRadioModifyNew;
    private ImageView mRadioModifyOld;
    private ImageView mRadioRead;
    private Context mContext = null;
    /**
     * Stays true until init finishes, so marking the starting row is not reported back to the
     * listener.
     */
    private boolean mIsInit = true;
    private SortSelectListener mSortSelectListener;

    private String mTitleInfo;
    private String mSortInfoWriteNew;
    private String mSortInfoWriteOld;
    private String mSortInfoModifyNew;
    private String mSortInfoModifyOld;
    private String mSortInfoRead;

    /**
     * Values 0 to 4 map to rows sort_layer_0 to sort_layer_4; for any other value, init calls
     * setChoice for no row.
     */
    private int mSortIndex;
    private View.OnClickListener mClickListener;
    public interface SortSelectListener {
        void onSortSelect(int sort);
    }

    //생성자
    public SortDialog(Context context) {
        // With this constructor the listeners, texts and title stay null and the index stays 0, so
        // onCreate marks row 0 without reporting it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public SortDialog(SortSelectListener l, Context context, int sort,
                      String titleInfo, String infoWriteNew, String infoWriteOld,
                      String infoModifyNew, String infoModifyOld, String infoRead,
                      View.OnClickListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mContext = context;

        mSortSelectListener = l;
        mSortIndex = sort;

        mTitleInfo = titleInfo;
        mSortInfoWriteNew = infoWriteNew;
        mSortInfoWriteOld = infoWriteOld;
        mSortInfoModifyNew = infoModifyNew;
        mSortInfoModifyOld = infoModifyOld;
        mSortInfoRead = infoRead;

        mClickListener = listener;
    }

    private void init() {
        if (mSortIndex == 0) {
            setChoice(mSortWriteNewlayer);
        } else if (mSortIndex == 1) {
            setChoice(mSortWriteOldlayer);
        } else if (mSortIndex == 2) {
            setChoice(mSortModifyNewlayer);
        } else if (mSortIndex == 3) {
            setChoice(mSortModifyOldlayer);
        } else if (mSortIndex == 4) {
            setChoice(mSortReadlayer);
        }
        // From here on, setChoice reports each selection to the listener, if one was given.
        mIsInit = false;
    }

    private void setClickListener() {
        // One caller listener receives clicks from all five rows and can tell them apart by view
        // id, as setChoice does.
        mSortWriteNewlayer.setOnClickListener(mClickListener);
        mSortWriteOldlayer.setOnClickListener(mClickListener);
        mSortModifyNewlayer.setOnClickListener(mClickListener);
        mSortModifyOldlayer.setOnClickListener(mClickListener);
        mSortReadlayer.setOnClickListener(mClickListener);
    }

    /**
     * Each row holds its own sort_info and sort_radio children, so these ids are looked up inside
     * each row. findViewById on the whole dialog would return only the first match.
     */
    private void setLayout() {
        //Title
        mTitleView = (TextView) findViewById(R.id.title_view);
        //리니어 레이어
        mSortWriteNewlayer = (LinearLayout) findViewById(R.id.sort_layer_0);
        mSortWriteOldlayer = (LinearLayout) findViewById(R.id.sort_layer_1);
        mSortModifyNewlayer = (LinearLayout) findViewById(R.id.sort_layer_2);
        mSortModifyOldlayer = (LinearLayout) findViewById(R.id.sort_layer_3);
        mSortReadlayer = (LinearLayout) findViewById(R.id.sort_layer_4);

        //TextView 선언
        mInfoWriteNew = (TextView) mSortWriteNewlayer.findViewById(R.id.sort_info);
        mInfoWriteOld = (TextView) mSortWriteOldlayer.findViewById(R.id.sort_info);
        mInfoModifyNew = (TextView) mSortModifyNewlayer.findViewById(R.id.sort_info);
        mInfoModifyOld = (TextView) mSortModifyOldlayer.findViewById(R.id.sort_info);
        mInfoRead = (TextView) mSortReadlayer.findViewById(R.id.sort_info);
        //ImageView 선언
        mRadioWriteNew = (ImageView) mSortWriteNewlayer.findViewById(R.id.sort_radio);
        mRadioWriteOld = (ImageView) mSortWriteOldlayer.findViewById(R.id.sort_radio);
        mRadioModifyNew = (ImageView) mSortModifyNewlayer.findViewById(R.id.sort_radio);
        mRadioModifyOld = (ImageView) mSortModifyOldlayer.findViewById(R.id.sort_radio);
        mRadioRead = (ImageView) mSortReadlayer.findViewById(R.id.sort_radio);
    }

    private void setRadioInfo() {
        mInfoWriteNew.setText(mSortInfoWriteNew);
        mInfoWriteOld.setText(mSortInfoWriteOld);
        mInfoModifyNew.setText(mSortInfoModifyNew);
        mInfoModifyOld.setText(mSortInfoModifyOld);
        mInfoRead.setText(mSortInfoRead);
    }

    private void setTitle() {
        mTitleView.setText(mTitleInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8F;
        getWindow().setAttributes(lpWindow);
        // setContentView must come before setLayout. The order after it matters, because title,
        // text, listeners and init all use the views that setLayout finds.
        setContentView(R.layout.dialog_sort);

        setLayout();
        setTitle();
        setRadioInfo();
        setClickListener();
        init();
    }

    /**
     * Clears all five radios, then selects the one whose row id matches. A view with any other id
     * leaves them all cleared and reports nothing. For example, passing row sort_layer_2 after
     * setup selects mRadioModifyNew and calls onSortSelect(2).
     */
    public void setChoice(View view) {

        mRadioWriteNew.setSelected(false);
        mRadioWriteOld.setSelected(false);
        mRadioModifyNew.setSelected(false);
        mRadioModifyOld.setSelected(false);
        mRadioRead.setSelected(false);

        switch (view.getId()) {
            case R.id.sort_layer_0:
                mRadioWriteNew.setSelected(true);
                if (mSortSelectListener != null && !mIsInit) {
                    mSortSelectListener.onSortSelect(0);
                }
                break;
            case R.id.sort_layer_1:
                mRadioWriteOld.setSelected(true);
                if (mSortSelectListener != null && !mIsInit) {
                    mSortSelectListener.onSortSelect(1);
                }
                break;
            case R.id.sort_layer_2:
                mRadioModifyNew.setSelected(true);
                if (mSortSelectListener != null && !mIsInit) {
                    mSortSelectListener.onSortSelect(2);
                }
                break;
            case R.id.sort_layer_3:
                mRadioModifyOld.setSelected(true);
                if (mSortSelectListener != null && !mIsInit) {
                    mSortSelectListener.onSortSelect(3);
                }
                break;
            case R.id.sort_layer_4:
                mRadioRead.setSelected(true);
                if (mSortSelectListener != null && !mIsInit) {
                    mSortSelectListener.onSortSelect(4);
                }
                break;
            default:
                break;
        }
    }
}
