/*
 * Builds one memo row: it inflates a layout holding a check icon, a list-bullet text view, a
 * delete button and an edit container, then adds a CustomEditText to that container in code. The
 * row registers itself as the text field's listener and passes each callback on to an
 * EditItemClickListener, together with the row itself. The row's mode (mProperty) decides which
 * icon shows, whether the delete button is INVISIBLE or GONE, and whether the text is grey and
 * struck through. setProperty always syncs the text field but runs resetUi only when the mode
 * changes. Clicks on the icon, the text or the delete button reach the listener only in the two
 * checklist modes.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Service;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

/**
 * Implements CustomEditText.EditTextClickListener so that the embedded text field reports focus,
 * key, text and clipboard events back to this row.
 */
public class CustomEditItem extends LinearLayout implements CustomEditText.EditTextClickListener {
    private ImageView mCheckIconLayer;
    private TextView mListIconLayer;

    private CustomEditText mCet;
    private LayoutInflater mInflater = null;
    private View mView = null;

    private RelativeLayout mEditContainer;
    private ImageView mCheckDeleteImg;

    private EditItemClickListener mListener = null;
    private Context mContext;
    private final String TAG = CustomEditItem.class.getSimpleName();

    /**
     * Passed to the CustomEditText constructor; this class otherwise only logs it.
     */
    private boolean isNormal = true;

    /**
     * Pixel size, applied with COMPLEX_UNIT_PX to the list bullet and passed to the text field's
     * setfontSpacing.
     */
    private float mFontSize;

    private final int  CHECKMARGIN = 6;
    private final int LISTMARGIN = 2;

    private MemoWriteView.PROPERTY mProperty = MemoWriteView.PROPERTY.NORMAL;


    /**
     * While true, onFocusChanged returns right after notifying the listener, so focusing never
     * reveals the delete button; setAutoFocus(false) enables that path.
     */
    private boolean mIsAutoFocus = true;

    public CustomEditItem(Context context, EditItemClickListener listener,  MemoWriteView.PROPERTY pro, boolean isNormal, float mFontSize) {
        super(context);
        mContext = context;
        mListener = listener;
        mProperty = pro;

        this.isNormal = isNormal;
        this.mFontSize = mFontSize;
        DebugLog.d(TAG, "CustomEditItem : " + isNormal);

        mInflater = (LayoutInflater) context
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null root, so the root's XML layout params are not applied; the explicit
        // params on the next line take their place.
        mView = mInflater.inflate(R.layout.memo_edit_item, null);

        mView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        mCheckIconLayer = (ImageView) mView.findViewById(R.id.check_icon);
        mListIconLayer = (TextView) mView.findViewById(R.id.list_cion);
        mEditContainer = (RelativeLayout) mView.findViewById(R.id.edit_container);
        mCheckDeleteImg = (ImageView) mView.findViewById(R.id.check_delete);

        mCheckDeleteImg.setOnClickListener(clickListener);
        // Sets the starting delete-button visibility for the initial mode before anything can take
        // focus.
        controlCheckDelete();

        RelativeLayout.LayoutParams chk = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // The 6 dp top margin suits the default small check icon; setCheckImg later replaces these
        // params.
        chk.topMargin =  Util.dpToPx(CHECKMARGIN,context);
        mCheckIconLayer.setLayoutParams(chk);


        DebugLog.d(TAG, "new CustomEditItem : text : " + isNormal);
        // The text field must exist before resetUi runs, because the CHECKON branch styles mCet.
        mCet = new CustomEditText(context, isNormal);

        mCet.setfontSpacing(this.mFontSize);
        mCet.setListener(this);

        mEditContainer.addView(mCet);

        // One shared listener serves the text, the check icon and the delete button; onClick tells
        // them apart by id or by type.
        mCet.setOnClickListener(clickListener);
        mCheckIconLayer.setOnClickListener(clickListener);


        resetUi();
        addView(mView);

    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // In LIST or NORMAL mode every click is dropped here, so a text tap in those modes
            // reports nothing.
            if(!(mProperty == MemoWriteView.PROPERTY.CHECKOFF || mProperty == MemoWriteView.PROPERTY.CHECKON)) {
                return;
            }
            if (v.getId() == R.id.check_icon) {
                if (mListener!= null) {
                    mListener.onCheckClicked(CustomEditItem.this);
                }
            } else if (v instanceof CustomEditText) {
                if (mListener!= null) {
                    mListener.onCheckClicked(CustomEditItem.this);
                }
            } else if (v.getId() == R.id.check_delete ) {
                if (mListener != null) {
                    mListener.onCheckDeleted(CustomEditItem.this);
                }
            }
        }
    };

    /**
     * INVISIBLE keeps the button's space reserved in checklist modes, so the row layout does not
     * shift when focus makes it VISIBLE. Other modes use GONE.
     */
    private void controlCheckDelete() {
        if(mProperty == MemoWriteView.PROPERTY.CHECKOFF || mProperty == MemoWriteView.PROPERTY.CHECKON) {
            mCheckDeleteImg.setVisibility(INVISIBLE);
        }
        else  {
            mCheckDeleteImg.setVisibility(GONE);
        }

    }

    /**
     * Only the CHECKON branch changes text colour and strike-through. The other branches change
     * icon visibility and selection only.
     */
    private void resetUi() {

        if (mProperty == MemoWriteView.PROPERTY.CHECKOFF) {
            mCheckIconLayer.setSelected(false);
            mCheckIconLayer.setVisibility(VISIBLE);
            mListIconLayer.setVisibility(GONE);

        }
        else if (mProperty == MemoWriteView.PROPERTY.CHECKON) {
            mCheckIconLayer.setSelected(true);
            mCheckIconLayer.setVisibility(VISIBLE);
            mListIconLayer.setVisibility(GONE);

            mCet.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_939393));
            mCet.setPaintFlags(mCet.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else if (mProperty == MemoWriteView.PROPERTY.LIST) {
            mListIconLayer.setVisibility(VISIBLE);
            mCheckIconLayer.setVisibility(GONE);

            // Keeps the bullet the same pixel size as the text.
            mListIconLayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        } else {
            mListIconLayer.setVisibility(GONE);
            mCheckIconLayer.setVisibility(GONE);
        }

    }

    /**
     * Calls setProperty first, which syncs mCet and may run resetUi. It then sets selection,
     * colour and strike explicitly, so unchecking clears the strike that resetUi's CHECKOFF branch
     * does not clear.
     */
    private void toggleCheckBox(boolean isOn) {
        DebugLog.d(TAG, "toggleCheckBox : " + isOn);
        if (isOn) {
            setProperty(MemoWriteView.PROPERTY.CHECKON);
            mCheckIconLayer.setSelected(true);

            mCet.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_939393));
            mCet.setPaintFlags(mCet.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            setProperty(MemoWriteView.PROPERTY.CHECKOFF);

            mCheckIconLayer.setSelected(false);

            mCet.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_262626));
            // AND with the complement clears only the strike-through bit and leaves the other
            // paint flags as they were.
            mCet.setPaintFlags(mCet.getPaintFlags() &~(Paint.STRIKE_THRU_TEXT_FLAG));

        }
    }
    @Override
    public void doubleClicked() {
        if (mListener != null) {
            mListener.onDoubleClicked();
        }
    }

    public CustomEditText getEditText(){
        return mCet;
    }

    public MemoWriteView.PROPERTY getProperty() {
        return mProperty;
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        DebugLog.d(TAG, "onFocusChanged :: " + mIsAutoFocus);
        // Runs on both gaining and losing focus, so losing focus returns the delete button to its
        // mode default.
        controlCheckDelete();

        // The listener hears only about gained focus, never lost focus.
        if (mListener != null && hasFocus) {
            mListener.onEditFocusChanged(CustomEditItem.this, hasFocus);
            if (mIsAutoFocus) return;

            // The delete button appears only for checklist rows while the static
            // MemoWriteView.mMode is MODIFY or WRITE.
            if ((mProperty == MemoWriteView.PROPERTY.CHECKON || mProperty == MemoWriteView.PROPERTY.CHECKOFF) &&
                    (MemoWriteView.mMode == MemoMode.Mode.MODIFY || MemoWriteView.mMode == MemoMode.Mode.WRITE)) {
                mCheckDeleteImg.setVisibility(VISIBLE);
            }

        }
    }

    @Override
    public void onKeyDelete(View v, int keyCode) {
        if (mListener != null) {
            // The cast assumes the event source is always the CustomEditText.
            mListener.onKeyDelete((CustomEditText) v, CustomEditItem.this, keyCode);
        }
    }

    @Override
    public void onKeyEnter(View v) {
        if (mListener != null) {
            mListener.onKeyEnter((CustomEditText) v, CustomEditItem.this);
        }
    }

    @Override
    public void onTextChanged(int length) {
        if(mListener!=null){
            mListener.onTextChanged(length, CustomEditItem.this);
        }
    }

    @Override
    public void onTextClipboardActionCreated() {
        DebugLog.d(TAG, "onTextClipboardActionCreated " + mListener);
        if (mListener != null) {
            mListener.onItemClipboardActionCreated();
        }
    }

    @Override
    public void onTextClipboardActionDestroyed() {
        DebugLog.d(TAG, "onTextClipboardActionDestroyed " + mListener);
        if (mListener != null) {
            mListener.onItemClipboardActionDestroyed();
        }
    }

    /**
     * The parameter named pos in onKeyEnter and onKeyDelete is the row itself, not an index. In
     * onTextChanged the first argument is a text length.
     */
    public interface EditItemClickListener {
        void onDoubleClicked();
        void onKeyEnter(CustomEditText editText, CustomEditItem pos);
        void onKeyDelete(CustomEditText editText, CustomEditItem pos, int keyCode);
        void onTouchPosition(View v, int pos, int previousHeight);
        void onEditFocusChanged(final CustomEditItem item, boolean focused);
        void onTextChanged(int pos, CustomEditItem item);
        void onItemDoubleClicked(View v);
        void onItemClipboardActionCreated();
        void onItemClipboardActionDestroyed();
        void onCheckClicked(CustomEditItem item);
        void onCheckDeleted(CustomEditItem item);
    }

    /**
     * Changes only the text styling. mProperty and the icon's selected state stay as they were.
     */
    public void resetCheck(boolean isFinish) {

        if (isFinish) {
            mCet.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_939393));
            mCet.setPaintFlags(mCet.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {

            mCet.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_262626));
            mCet.setPaintFlags(mCet.getPaintFlags() &~(Paint.STRIKE_THRU_TEXT_FLAG));

        }
    }

    public void setAutoFocus(boolean enable) {
        mIsAutoFocus = enable;
    }

    /**
     * gridSize 0 selects small drawables and a 6 dp left margin for the delete button. Any other
     * value selects big drawables and an 11 dp margin, and sets the delete button's top margin to
     * 0. For example, setCheckImg(1, 20) gives the check icon a top margin of 20 px, and the
     * delete button a top margin of 0 with an 11 dp left margin.
     */
    public void setCheckImg(int gridSize, int margintop) {
        DebugLog.d(TAG, "setCheckImg : " + gridSize + " : " + margintop);
        int margin = 0;
        RelativeLayout.LayoutParams chk = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        chk.topMargin = margintop;

        mCheckIconLayer.setLayoutParams(chk);

        if (gridSize == 0) {
            mCheckIconLayer.setBackgroundResource(R.drawable.check_edit_view_selector);
            mCheckDeleteImg.setBackgroundResource(R.drawable.edit_checkbox_delete_small_btn_selector);

            margin = Util.dpToPx(CHECKMARGIN, mContext);
        } else {
            mCheckIconLayer.setBackgroundResource(R.drawable.check_edit_view_big_selector);
            mCheckDeleteImg.setBackgroundResource(R.drawable.edit_checkbox_delete_big_btn_selector);

            margintop  =0;
            margin = Util.dpToPx(11, mContext);
        }

        RelativeLayout.LayoutParams delete = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        // RelativeLayout treats any non-zero value for ALIGN_PARENT_RIGHT as true, so the id
        // passed here only turns on right alignment.
        delete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.check_delete);
        delete.topMargin = margintop;
        delete.leftMargin = margin;
        mCheckDeleteImg.setLayoutParams(delete);
    }

    public void setCheckLineDeleted(boolean isShow) {

        // true forces the button visible in any mode. false restores the mode's default of
        // INVISIBLE or GONE.
        if (isShow) {
            mCheckDeleteImg.setVisibility(VISIBLE);
        } else {
            controlCheckDelete();
        }
    }

    /**
     * Flips based on the icon's selected state, not on mProperty.
     */
    public void setChecked() {
        toggleCheckBox(!mCheckIconLayer.isSelected());
    }

    public void setEditContent(String content) {
        mCet.setText(content);
    }

    public void setEditContent(Editable content) {
        mCet.setText(content);
    }


    public void setEditHint(String hint) {
        mCet.setHint(hint);
    }

    /**
     * Replaces only the reference. The new view is not added to the container and does not get
     * this row as its listener.
     */
    public void setEditText(CustomEditText editText) {
        mCet = editText;
    }


    public void setProperty(MemoWriteView.PROPERTY mProperty) {
        // Sent to the text field even when the mode is unchanged. The early return only skips
        // resetUi.
        mCet.setProperty(mProperty);
        if(this.mProperty == mProperty) return;
        this.mProperty = mProperty;
        resetUi();
    }

    /**
     * Updates only the bullet size. The text field keeps the font spacing it was given at
     * construction.
     */
    public void setfontsize(float size) {
        mFontSize = size;
        mListIconLayer.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }
}
