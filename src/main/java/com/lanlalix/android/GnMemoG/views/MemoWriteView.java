/*
 * Edits a memo as a vertical stack of CustomEditItem rows, each typed by PROPERTY as plain text,
 * an unchecked or checked checkbox, or a list entry. Enter, Backspace, focus and click events from
 * the rows arrive through the EditItemClickListener callbacks. These split, merge, retype or
 * replace rows inside mMemoContainerLayer and report icon, text and checkbox changes to an
 * optional ViewChangeListener. setContentFormat rebuilds the rows from a saved string of
 * "<br>"-separated lines with "<input type='...'>" markers, and getMemoContent writes the same
 * format back. The static mMode, the current and previous property pair, and the font size are
 * shared by every method: mode gates editing versus checkbox toggling, the property pair steers
 * which row type Enter creates, and the font size picks all indents.
 */
package com.lanlalix.android.GnMemoG.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.MemoActivity;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.adapter.PopupWindowAdapter;
import com.lanlalix.android.GnMemoG.def.MemoMode.Mode;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.stucture.Date;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoWriteView extends LinearLayout implements CustomEditItem.EditItemClickListener,
        PopupWindowAdapter.IItemSelectListener {
    private final static Logger logger = LoggerFactory.getLogger(MemoWriteView.class);
    private static final String TAG = MemoWriteView.class.getSimpleName();

    /*
     * 더블터치 감지를 위한 시간 차이
     */
    private static final long DOUBLE_TOUCH_TIME_DELTA = 300;

    /**
     * Static, so every instance sees the same mode; setMemoMode writes it, and row creation,
     * clicks, deletions and focus handling read it to decide whether checkboxes toggle (VIEW) or
     * rows are editable with delete marks (WRITE, MODIFY).
     */
    public static Mode mMode;

    private Context mContext = null;

    private LinearLayout mLayerWriteView;

    /**
     * Holds the row stack; every child is cast to CustomEditItem, so nothing else may be added
     * here, and most methods address rows by their child position in this layout.
     */
    private LinearLayout mMemoContainerLayer;
    /**
     * Root inflated from memo_write_view; displayScreen adds it as this layout's child and routes
     * its clicks to clickListener.
     */
    private View mView = null;

    /**
     * Colour int last passed to setMemoBackgroundColor.
     */
    private int bgc = 1;

    private LayoutInflater mInflater = null;
    /**
     * Optional host callback; every notification below checks it for null first, so running
     * without one is allowed.
     */
    private ViewChangeListener mViewChangeListener = null;
    /**
     * Row last reported by onTouchPosition.
     */
    private CustomEditItem mLinkView = null;
    // 현재 프로퍼티
    private PROPERTY mProperty = PROPERTY.NORMAL;
    // 이전 프로퍼티
    private PROPERTY mPreproperty = PROPERTY.NORMAL;
    // 팝업윈도우
    private PopupWindow mPopupWindow = null;
    /**
     * Handed to each row's setAutoLink when content is loaded in VIEW mode with the auto-link
     * preference on, so it has to be set before setContentFormat runs.
     */
    private MemoActivity.AutoLinkClick mAutoLinkClickListener;
    /**
     * Pixel gap above each row; displayScreen sets it to 15 dp, while the title row gets its own
     * larger gap.
     */
    private int mTopMargin;

    /**
     * When true the row at index 0 is kept bold; displayScreen reads it from preferences and
     * setContentFormat overwrites it with its argument.
     */
    private boolean mIsFirstLineBold = true;
    /**
     * Text size in pixels; setFontSize, resetFontSize, initTitle and getCurrentCursorPosition
     * compare it with == against the memo_font dimensions, so it must equal one of them exactly
     * for their size-specific values to apply.
     */
    private float mFontSize;
    /**
     * The lower-case "margin" fields hold dp values; the capitalised "Margin" fields below hold
     * the same values converted to pixels, and only the pixel ones go into LayoutParams.
     */
    private int mCheckLeftmargin = 30;
    private int mCheckRightmargin = 0;
    private int mListLeftmargin = 30;
    private int mNormalLeftmargin = 5;
    private int mNormalRightmargin = 5;
    /**
     * Pixel margins; displayScreen converts all five once, and setFontSize and resetFontSize
     * recompute only the check and list left margins when the size changes.
     */
    private int mCheckLeftMargin;
    private int mCheckRightMargin;
    private int mListLeftMargin;
    private int mNormalLeftMargin;
    private int mNormalRightMargin;
    /**
     * First setCheckImg argument for every row; the size tables set it to 0 for the three smaller
     * sizes and to 1 for memo_font_23 and memo_font_25.
     */
    private int mCheckbackimg = 0;
    /**
     * Second setCheckImg argument; it starts at 3 and the size tables replace it with a pixel
     * value converted from 4 to 8 dp.
     */
    private int mCheckbackimgopmargine = 3;

    // 아이템 삭제 시,
    private boolean mIsDeleteView = false;
    /**
     * Time of the previous container click in milliseconds, compared by clickListener against the
     * next click.
     */
    public long mLastClickTime = 0;

    /**
     * 프로퍼티 종류
     */
    public enum PROPERTY {NORMAL, CHECKON, CHECKOFF, LIST}

    /**
     * Host-side callbacks; this view forwards row events through them and works the same whether
     * or not one is registered.
     */
    public interface ViewChangeListener {
        /**
         * 해당 아이템을 더블클릭한 경우
         */
        void onDoubleClicked();

        /**
         * 글머리 기호 변화를 알린다.
         */
        void onIconChanged(PROPERTY property);

        /**
         * 체크박스의 내용이 변경된 경우
         */
        void onCheckBoxChanged();

        /**
         * 체크박스 줄이 삭제된 경우
         *
         * @param index
         */
        void onCheckBoxDeleted(int index);

        /**
         * 클립보드 활성화 상태를 알려준다.
         */
        void onItemClipboardActionCreated();

        /**
         * 클립보드 해제상태를 알려준다.
         */
        void onItemClipboardActionDestroyed();

        /**
         * 텍스트가 변경되었을때를 알린다.
         */
        void onTextChanged(int size);

        /**
         * Called right after onIconChanged whenever a row gains focus while the memo is in WRITE
         * or MODIFY mode.
         */
        void onCheckBottomView();
    }

    public MemoWriteView(Context context) {
        super(context);
        mContext = context;
        // Must run before anything touches mMemoContainerLayer, since it creates the container,
        // the pixel margins, the font size and the first row.
        displayScreen(context);
    }

    /**
     * edittext 추가를 처리한다.
     *
     * @param index
     * @param item
     * @param memoContent
     */
    private void addContent(int index, CustomEditItem item, String memoContent) {
        // The new row is inserted directly below the row where Enter was pressed.
        int settingIndex = index + 1;

        logger.debug(TAG + " addContentCall()");

        // A false result means the key is already dealt with: a plain row below the title gets no
        // new row, and an empty checkbox or list row has been turned into a plain row instead of
        // being split.
        if (!setEmptyContent(index, item)) return;

        final CustomEditText cet = item.getEditText();
        // Text after the cursor is cut from the current row and carried into the new one, so Enter
        // at offset 3 of "abcdef" leaves "abc" above and "def" below.
        String moveText = checkCursorPosition(cet);
        cet.setText(cet.getText().delete(cet.getText().length() - moveText.length(), cet.getText().length()));

        //줄바꿈에 따른 글머리
        boolean indent = mProperty != PROPERTY.CHECKOFF && mProperty != PROPERTY.CHECKON && mProperty != PROPERTY.LIST ? true : false;
        // Only plain rows get the indent flag; the row takes mProperty, which onKeyEnter has
        // already turned from CHECKON into CHECKOFF, so a new checkbox row always starts
        // unchecked.
        CustomEditItem ceitem = new CustomEditItem(mContext, this, mProperty, indent, mFontSize);
        ceitem.setAutoFocus(false);
        final CustomEditText ce = ceitem.getEditText();
        ceitem.setCheckImg(mCheckbackimg, mCheckbackimgopmargine);
        ceitem.setfontsize(mFontSize);
        ce.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        logger.debug(TAG + " addContentCall : " + mFontSize);

        // Rows other than the title get a blank hint rather than the new-memo prompt that
        // initTitle sets.
        ce.setHint(" ");
        ce.setfontSpacing(mFontSize);

        LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        ce.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_262626));

        // 관찰자 등록
        ce.addWatcher();


        ceitem.setProperty(mProperty);

        // Checkbox rows get their delete mark only while the memo is editable.
        if ((ceitem.getProperty() == PROPERTY.CHECKON || ceitem.getProperty() == PROPERTY.CHECKOFF) &&
                (mMode == Mode.WRITE || mMode == Mode.MODIFY)) {
            ceitem.setCheckLineDeleted(true);
        }

        // 여백
        if (mProperty == PROPERTY.NORMAL) {
            ll.setMargins(mNormalLeftMargin, mTopMargin, mNormalRightMargin, 0);
        } else if (mProperty == PROPERTY.CHECKON) {
            // Checked rows are drawn in the grey colour; all other types keep the dark default set
            // above.
            ce.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_939393));
            ll.setMargins(mCheckLeftMargin, mTopMargin, mCheckRightMargin, 0);
        } else if (mProperty == PROPERTY.CHECKOFF) {
            ll.setMargins(mCheckLeftMargin, mTopMargin, mCheckRightMargin, 0);
        } else if (mProperty == PROPERTY.LIST) {
            // List rows use the list margin on both the left and the right.
            ll.setMargins(mListLeftMargin, mTopMargin, mListLeftMargin, 0);
        }
        ceitem.setLayoutParams(ll);

        if (moveText != null || !moveText.equals("")) {
            // The text cut from the row above lands here, and the delayed Runnable later puts the
            // cursor at its end.
            ce.append(moveText);
        }
        // Focus and the keyboard move 10 ms later, after addView below has attached the row; the
        // move happens only if the child count then differs from settingIndex.
        Handler handler = new Handler();
        final int count = settingIndex;
        handler.postDelayed(new Runnable() {
            public void run() {
                if (count != mMemoContainerLayer.getChildCount()) {
                    ce.requestFocus();
                    ce.setSelection(ce.getText().toString().length());

                    Util.showSoftKeyboard(mContext, ce);
                }
            }
        }, 10);

        // The row is inserted after the Runnable is posted but before it runs, so the focus
        // request targets an attached view.
        mMemoContainerLayer.addView(ceitem, settingIndex);
    }

    /**
     * 공백컨텐츠 처리
     *
     * @param index
     * @param item
     * @return
     */
    private boolean setEmptyContent(int index, CustomEditItem item) {
        // Returns true when Enter should split the row. A plain title row passes, a plain row
        // elsewhere returns false, and an empty checkbox or list row is replaced at the same index
        // by an empty plain row; any other non-empty row passes.
        logger.debug(TAG + " setEmptyContentCall()");

        if (item.getProperty() == PROPERTY.NORMAL && index != 0) {
            return false;
        }

        String memoContent = item.getEditText().getText().toString();
        // For an empty checkbox row, mPreproperty keeps the checkbox type while mProperty becomes
        // plain, then the row is swapped; the replacement is unindented only when it is the title
        // row.
        if (memoContent.equals("") && (item.getProperty() == PROPERTY.CHECKOFF || item.getProperty() == PROPERTY.CHECKON)) {
            mPreproperty = mProperty;
            mProperty = PROPERTY.NORMAL;
            removeChildView(index);

            boolean indent = index == 0 ? false : true;
            logger.debug(TAG + " createCustomEditItem : 2 : " + index);
            createCustomEditItem(mProperty, memoContent, index, indent);
            return false;
        }

        // The same in-place swap for an empty list row.
        if (memoContent.equals("") && item.getProperty() == PROPERTY.LIST) {
            mPreproperty = mProperty;
            mProperty = PROPERTY.NORMAL;
            removeChildView(index);

            boolean indent = index == 0 ? false : true;
            logger.debug(TAG + " createCustomEditItem : 3 : " + index);
            createCustomEditItem(mProperty, memoContent, index, indent);
            return false;
        }
        return true;
    }

    // 커서랑 컨텐츠 위치
    private String checkCursorPosition(CustomEditText ce) {
        logger.debug(TAG + " checkCursorPositionCall()");

        // Returns the text from the selection start to the end: for "hello" with the cursor at 2
        // it returns "llo", and with the cursor at the end an empty string.
        int selection = ce.getSelectionStart();
        int textLength = ce.getText().toString().length();
        String move = ce.getText().toString().substring(selection, textLength);
        return move;
    }

    /**
     * 제일 첫 번째 라인에서 백버튼
     *
     * @param item
     * @return
     */
    private boolean checkfirstlinebyback(CustomEditItem item) {
        // Handles Backspace at offset 0 of a non-empty title row. A checkbox or list title is
        // rebuilt as a plain row with the same text and true is returned so onKeyDelete stops; a
        // plain title also returns true because there is no row above to merge into. Every other
        // case returns false.
        logger.debug(TAG + " checkfirstlinebybackCall()");

        LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        final CustomEditText ceditText = item.getEditText();
        String content = ceditText.getText().toString();

        if (item.getProperty() == PROPERTY.CHECKOFF || item.getProperty() == PROPERTY.CHECKON) {
            if (ceditText.getSelectionStart() == 0 && ceditText.getText().toString().length() > 0) {
                //백키 했을때, 여기서 백페이스 처리한다.(첫번째줄)
                mProperty = PROPERTY.NORMAL;
                // Indent is false because the replacement becomes row 0.
                CustomEditItem citem = new CustomEditItem(mContext, this, mProperty, false, mFontSize);
                final CustomEditText cedittext = citem.getEditText();
                // The old title is removed before the new one is added at index 0; removeChildView
                // also sets mIsDeleteView, so the next focus event is skipped.
                removeChildView(0);

                ll.setMargins(mNormalLeftMargin, mTopMargin, mNormalRightMargin, 0);
                citem.setLayoutParams(ll);

                citem.setCheckImg(mCheckbackimg, mCheckbackimgopmargine);
                citem.setfontsize(mFontSize);
                cedittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

                cedittext.requestFocus();
                cedittext.setHint(" ");
                cedittext.setfontSpacing(mFontSize);
                cedittext.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_262626));
                cedittext.setProperty(mProperty);
                // Only the row type changes; the text is copied over as it was.
                cedittext.setText(content);

                //관찰자 등록
                cedittext.addWatcher();

                // The title stays bold when that preference is on.
                if (mIsFirstLineBold) {
                    cedittext.setTypeface(null, Typeface.BOLD);
                }
                mMemoContainerLayer.addView(citem, 0);

                if (mViewChangeListener != null) {
                    mViewChangeListener.onIconChanged(mProperty);
                }
                return true;
            }

        } else if (item.getProperty() == PROPERTY.LIST) {
            // The same conversion for a list title row.
            if (ceditText.getSelectionStart() == 0 && ceditText.getText().toString().length() > 0) {
                //백키 했을때, 여기서 백페이스 처리한다.(첫번째줄)
                mProperty = PROPERTY.NORMAL;
                CustomEditItem citem = new CustomEditItem(mContext, this, mProperty, false, mFontSize);
                final CustomEditText cedittext = citem.getEditText();
                removeChildView(0);

                ll.setMargins(mNormalLeftMargin, mTopMargin, mNormalRightMargin, 0);
                citem.setLayoutParams(ll);

                citem.setCheckImg(mCheckbackimg, mCheckbackimgopmargine);
                citem.setfontsize(mFontSize);
                cedittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

                cedittext.requestFocus();
                cedittext.setHint(" ");
                cedittext.setfontSpacing(mFontSize);
                cedittext.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_262626));
                cedittext.setProperty(mProperty);
                cedittext.setText(content);

                //관찰자 등록
                cedittext.addWatcher();

                //첫 줄 볼드처리 적용
                if (mIsFirstLineBold) {
                    cedittext.setTypeface(null, Typeface.BOLD);
                }
                mMemoContainerLayer.addView(citem, 0);

                if (mViewChangeListener != null) {
                    mViewChangeListener.onIconChanged(mProperty);
                }
                return true;
            }

        } else if (item.getProperty() == PROPERTY.NORMAL) {
            // A plain title has nothing above it, so the key is reported as handled.
            if (ceditText.getSelectionStart() == 0 && ceditText.getText().toString().length() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 화면 구성 및 DP 계산
     */
    private void displayScreen(Context context) {
        // Inflates the layout, converts the dp margins to pixels, loads the font size and bold
        // preference, and leaves a single plain title row in the container.
        logger.debug(TAG + " displayScreenCall()");

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its layout params are set by hand before it is added.
        mView = mInflater.inflate(R.layout.memo_write_view, null);

        LayoutParams ll_layout = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mView.setLayoutParams(ll_layout);

        mMemoContainerLayer = (LinearLayout) mView
                .findViewById(R.id.memo_content_layer);

        mLayerWriteView = (LinearLayout) mView
                .findViewById(R.id.layer_writeview);

        addView(mView);

        // Converts the dp defaults to pixels; setFontSize below then recomputes the check and list
        // left margins for the stored size.
        mCheckLeftMargin = Util.dpToPx(mCheckLeftmargin, context);
        mCheckRightMargin = Util.dpToPx(mCheckRightmargin, context);
        mListLeftMargin = Util.dpToPx(mListLeftmargin, context);
        mNormalLeftMargin = Util.dpToPx(mNormalLeftmargin, context);
        mNormalRightMargin = Util.dpToPx(mNormalRightmargin, context);
        mTopMargin = Util.dpToPx(15, context);

        // When no size is stored the memo_font_19 dimension is used, which is step 2 of the 0 to 4
        // scale in changeFontSize.
        mFontSize = PreferenceManager.getFloatValue(context, "KEY_FONT_SIZE",
                getResources().getDimension(R.dimen.memo_font_19));
        // Runs before any row is built, so the first row already uses the margins and image
        // settings for this size.
        setFontSize(mFontSize);
        logger.debug(TAG + " fontSize 0 : " + mFontSize);

        mIsFirstLineBold = PreferenceManager.getBooleanValue(context, "KEY_FONT_ISBOLD");

        // The first row is plain and unindented; initTitle then gives it the prompt hint and its
        // 22 dp top gap.
        CustomEditItem item = new CustomEditItem(context, this, PROPERTY.NORMAL, false, mFontSize);
        CustomEditText cedit = item.getEditText();

        // Taps on the root view reach clickListener, which reacts only in VIEW mode.
        mView.setOnClickListener(clickListener);

        initTitle(item, cedit);
        mMemoContainerLayer.addView(item);
    }

    /**
     * 포커스가 있는 에디트 인덱스 가져오기
     *
     * @return
     */
    private int getFocusEditIndex() {
        logger.debug(TAG + " getFocusEditIndexCall()");

        // Returns the position of the first row whose editor has focus, or 0 when none has, so
        // callers fall back to the title row.
        int index = 0;
        for (int pos = 0; pos < mMemoContainerLayer.getChildCount(); pos++) {
            boolean isFocusContent = ((CustomEditItem) mMemoContainerLayer
                    .getChildAt(pos)).getEditText().isFocused();
            if (isFocusContent) {
                index = pos;
                break;
            }
        }

        return index;
    }

    /**
     * 타이틀 초기화
     *
     * @param citem
     * @param editText
     */
    private void initTitle(CustomEditItem citem, CustomEditText editText) {
        DebugLog.d(TAG, "initTitle");
        // Turns a row into the title form: plain type, no delete mark, normal face, a hint that
        // depends on the size, and a 22 dp top margin.
        editText.requestFocus();
        citem.setProperty(PROPERTY.NORMAL);
        citem.setCheckImg(mCheckbackimg, mCheckbackimgopmargine);
        citem.setCheckLineDeleted(false);
        citem.setfontsize(mFontSize);

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        editText.setfontSpacing(mFontSize);
        editText.setTypeface(null, Typeface.NORMAL);
        editText.addWatcher();

        String hinttext = getResources().getString(R.string.memo_write_new_hint);

        // The large-text hint is used only when the size equals memo_font_23; every other size,
        // memo_font_25 included, uses the normal hint.
        hinttext = mFontSize == getResources().getDimension(R.dimen.memo_font_23) ?
                getResources().getString(R.string.memo_write_new_large_hint) : hinttext;

        editText.setHint(hinttext);

        LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The title sits 22 dp from the top, more than the 15 dp gap between later rows.
        int height = Util.dpToPx(22, mContext);
        ll.setMargins(mNormalLeftMargin, height, mNormalRightMargin, 0);

        citem.setLayoutParams(ll);
    }

    /**
     * 전화 걸기 화면 열기
     *
     * @param phoneNum
     */
    private void phoneCall(String phoneNum) {
        DebugLog.d(TAG, "phoneCall");
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call; the
        // argument is parsed as a URI as it stands.
        Intent i = new Intent(Intent.ACTION_DIAL);
        i.setData(Uri.parse(phoneNum));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * 메일 보내기
     *
     * @param email
     */
    private void sendEmail(String email) {
        DebugLog.d(TAG, "sendEmail");
        // The scheme of the parsed URI decides which apps can receive this ACTION_SENDTO intent.
        Intent Email = new Intent(Intent.ACTION_SENDTO);
        Email.setType("text/plain");
        Email.setData(Uri.parse(email));
        Email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can take the intent, the exception is printed and nothing else happens.
        try {
            mContext.startActivity(Email);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 링크 택스트 클릭
     *
     * @param itemid
     */
    private void linkUrl(String itemid) {
        DebugLog.d(TAG, "linkUrl");
        // Opens the URI in whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(itemid));
        mContext.startActivity(intent);
    }

    /**
     * edittext 리셋
     *
     * @param index
     */
    private void reset(int index) {
        DebugLog.d(TAG, "reset");
        // Empties the row at index, turns it back into the title form, resets its check state and
        // reports its property to the listener.
        CustomEditItem citem = ((CustomEditItem) mMemoContainerLayer
                .getChildAt(index));
        CustomEditText cet = citem.getEditText();

        if (index == 0 && mIsFirstLineBold) {
            cet.setTypeface(null, Typeface.BOLD);
        }
        cet.setText("");
        initTitle(citem, cet);
        citem.resetCheck(false);
        if (mViewChangeListener != null) {
            mViewChangeListener.onIconChanged(citem.getProperty());
        }
    }

    /**
     * edittext 삭제
     *
     * @param index
     */
    private void removeChildView(int index) {
        DebugLog.d(TAG, "removeChildView");
        // Raises the flag before removing, so onEditFocusChanged skips the next focus event it
        // receives.
        mIsDeleteView = true;
        mMemoContainerLayer.removeViewAt(index);
    }

    /**
     * 글자 사이즈 조정
     *
     * @param _fontsize 0 ~ 4 (작은 글자 ~ 큰 글자)
     */
    public void changeFontSize(int _fontsize) {
        // Maps step 0 to 4 onto the memo_font_14, 16, 19, 23 and 25 dimensions, then reapplies the
        // size and margins to every row; any other value keeps the current size but still
        // reapplies it.
        DebugLog.d(TAG, "changeFontSize");
        logger.debug(TAG + " fontSize 1 : " + _fontsize);
        DebugLog.d("LOG_" + TAG, " fontSize 1 : " + _fontsize);

        if (_fontsize == 0) {
            mFontSize = getResources().getDimension(R.dimen.memo_font_14);
        }
        if (_fontsize == 1) {
            mFontSize = getResources().getDimension(R.dimen.memo_font_16);
        } else if (_fontsize == 2) {
            mFontSize = getResources().getDimension(R.dimen.memo_font_19);
        } else if (_fontsize == 3) {
            mFontSize = getResources().getDimension(R.dimen.memo_font_23);
        } else if (_fontsize == 4) {
            mFontSize = getResources().getDimension(R.dimen.memo_font_25);
        }

        logger.debug(TAG + " fontSize 2 : " + mFontSize);
        // Also refreshes the check and list indents for the new size before updating the rows.
        resetFontSize(mFontSize);
    }

    /**
     * 글자 사이즈에 따른 여백 조정
     */
    private void setFontSize(float fontsize) {
        // Chooses the check and list indent and the check image settings for the given size; a
        // size matching none of the five dimensions keeps the previous values. For memo_font_23
        // the indent becomes 47 dp, the image variant 1 and the image offset 7 dp.
        DebugLog.d(TAG, "setFontSize");
        if (fontsize == getResources().getDimension(R.dimen.memo_font_14)) {
            mCheckLeftmargin = 43;
            mListLeftmargin = 43;
            mCheckbackimg = 0;
            mCheckbackimgopmargine = Util.dpToPx(4, mContext);

        } else if (fontsize == getResources().getDimension(R.dimen.memo_font_16)) {
            mCheckLeftmargin = 44;
            mListLeftmargin = 44;
            mCheckbackimg = 0;
            mCheckbackimgopmargine = Util.dpToPx(5, mContext);

        } else if (fontsize == getResources().getDimension(R.dimen.memo_font_19)) {
            mCheckLeftmargin = 45;
            mListLeftmargin = 45;
            mCheckbackimg = 0;
            mCheckbackimgopmargine = Util.dpToPx(6, mContext);

        } else if (fontsize == getResources().getDimension(R.dimen.memo_font_23)) {
            mCheckLeftmargin = 47;
            mListLeftmargin = 47;
            mCheckbackimg = 1;
            mCheckbackimgopmargine = Util.dpToPx(7, mContext);

        } else if (fontsize == getResources().getDimension(R.dimen.memo_font_25)) {
            mCheckLeftmargin = 47;
            mListLeftmargin = 47;
            mCheckbackimg = 1;
            mCheckbackimgopmargine = Util.dpToPx(8, mContext);

        }
        // Only the check and list left margins depend on the size; the normal and right margins
        // stay as displayScreen set them.
        mCheckLeftMargin = Util.dpToPx(mCheckLeftmargin, mContext);
        mListLeftMargin = Util.dpToPx(mListLeftmargin, mContext);
    }

    /**
     * 기존 edittext 전체에 글자 사이즈와 여백 다시 적용
     *
     * @param fontsize
     */
    private void resetFontSize(float fontsize) {
        // Applies the same size table as setFontSize, then walks every row and sets its check
        // image, text size, spacing and margins for its type.
        int count = mMemoContainerLayer.getChildCount();
        logger.debug(TAG + " resetFontSize : " + fontsize + " : " + count);

        // With no rows nothing is done, and the margin fields keep their old values too.
        if (count == 0) return;

        if (fontsize == getResources().getDimension(R.dimen.memo_font_14)) {
            mCheckLeftmargin = 43;
            mListLeftmargin = 43;
            mCheckbackimg = 0;
            mCheckbackimgopmargine = Util.dpToPx(4, mContext);
        } else if (fontsize == getResources().getDimension(R.dimen.memo_font_16)) {
            mCheckLeftmargin = 44;
            mListLeftmargin = 44;
            mCheckbackimg = 0;
            mCheckbackimgopmargine = Util.dpToPx(5, mContext);
        } else if (fontsize == getResources().getDimension(R.dimen.memo_font_19)) {
            mCheckLeftmargin = 45;
            mListLeftmargin = 45;
            mCheckbackimg = 0;
            mCheckbackimgopmargine = Util.dpToPx(6, mContext);
        } else if (fontsize == getResources().getDimension(R.dimen.memo_font_23)) {
            mCheckLeftmargin = 47;
            mListLeftmargin = 47;
            mCheckbackimg = 1;
            mCheckbackimgopmargine = Util.dpToPx(7, mContext);
        } else if (fontsize == getResources().getDimension(R.dimen.memo_font_25)) {
            mCheckLeftmargin = 47;
            mListLeftmargin = 47;
            mCheckbackimg = 1;
            mCheckbackimgopmargine = Util.dpToPx(8, mContext);
        }
        mCheckLeftMargin = Util.dpToPx(mCheckLeftmargin, mContext);
        mListLeftMargin = Util.dpToPx(mListLeftmargin, mContext);

        for (int i = 0; i < count; i++) {
            CustomEditItem citem = (CustomEditItem) mMemoContainerLayer.getChildAt(i);
            CustomEditText cet = citem.getEditText();
            citem.setCheckImg(mCheckbackimg, mCheckbackimgopmargine);
            citem.setfontsize(fontsize);
            cet.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
            cet.setfontSpacing(fontsize);

            // Row 0 gets a 10 dp top gap here, not the 22 dp that initTitle and setContentFormat
            // give it; later rows get mTopMargin.
            int height = mTopMargin;
            if (i > 0) {
                height = mTopMargin;
            } else {
                height = Util.dpToPx(10, mContext);
            }

            LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // Checked and unchecked rows share the check margins; list rows use the list margin on
            // both sides.
            if (citem.getProperty() == PROPERTY.CHECKOFF || citem.getProperty() == PROPERTY.CHECKON) {

                ll.setMargins(mCheckLeftMargin, height, mCheckRightMargin, 0);

            } else if (citem.getProperty() == PROPERTY.LIST) {

                ll.setMargins(mListLeftMargin, height, mListLeftMargin, 0);

            } else if (citem.getProperty() == PROPERTY.NORMAL) {
                ll.setMargins(mNormalLeftMargin, height, mNormalRightMargin, 0);
            }

            citem.setLayoutParams(ll);
        }
    }

    /**
     * 바로 이전 edittext 검색
     *
     * @param focusView
     */
    private View searchPreviousEdit(View focusView) {
        logger.debug(TAG + " searchPreviousEditCall()");

        // Finds focusView among the rows by comparing hashCode values and returns the child just
        // before it, or null when it is not found.
        int focusHash = focusView.hashCode();
        int count = mMemoContainerLayer.getChildCount();
        View previousLayout = null;

        for (int i = 0; i < count; i++) {
            View viewItem = mMemoContainerLayer.getChildAt(i);
            int viewHash = viewItem.hashCode();

            if (viewHash == focusHash) {
                // For the first row i - 1 is -1, where getChildAt returns null, and the catch also
                // yields null, so the title has no previous row.
                try {
                    previousLayout = mMemoContainerLayer.getChildAt(i - 1);
                } catch (Exception e) {
                    previousLayout = null;
                }
                break;
            }
        }

        return previousLayout;
    }

    /**
     * 체크 항목이면 편집 모드에서 삭제 표시
     *
     * @param editItemLayout
     */
    private void controlCheckDelete(CustomEditItem editItemLayout) {
        DebugLog.d(TAG, "controlCheckDelete");

        // Sets the delete mark on checkbox rows only while the memo is in WRITE or MODIFY mode;
        // other rows and modes are left unchanged.
        PROPERTY property = editItemLayout.getProperty();

        if ((property == PROPERTY.CHECKON || property == PROPERTY.CHECKOFF) &&
                (mMode == Mode.WRITE || mMode == Mode.MODIFY)) {
            editItemLayout.setCheckLineDeleted(true);
        }
    }

    private void createCustomEditItem(PROPERTY p, String content, int index, boolean indent) {
        // Builds a fresh row of type p holding content, inserts it at index, focuses it, shows the
        // keyboard and reports p as the new icon.
        DebugLog.d(TAG, "createCustomEditItem");

        logger.debug(TAG + " createCustomEditItemCall() " + mProperty + " : " + p);
        DebugLog.d("LOG_" + TAG, " createCustomEditItemCall() " + mProperty + " : " + p);

        // The item is built with mProperty and given p at setProperty below; every caller passes
        // mProperty as p, so the two agree.
        CustomEditItem new_item = new CustomEditItem(mContext, this, mProperty, indent, mFontSize);
        // The delete mark depends on the property given to the constructor just above.
        controlCheckDelete(new_item);
        new_item.setAutoFocus(false);

        CustomEditText new_Text = new_item.getEditText();
        new_item.setCheckImg(mCheckbackimg, mCheckbackimgopmargine);
        new_item.setfontsize(mFontSize);
        new_Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        // Focus is requested before the text is set and before the row is attached.
        new_Text.requestFocus();
        new_Text.setText(content);
        new_Text.setHint(" ");
        new_Text.setfontSpacing(mFontSize);
        LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        //글자색
        new_Text.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_262626));
        new_item.setProperty(p);

        // 관찰자 등록
        new_Text.addWatcher();

        // Margins follow the requested type, each with the 15 dp top gap.
        ll = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // 여백 지정
        if (p == PROPERTY.CHECKOFF) {
            ll.setMargins(mCheckLeftMargin, mTopMargin, mCheckRightMargin, 0);
        } else if (p == PROPERTY.LIST) {
            ll.setMargins(mListLeftMargin, mTopMargin, mListLeftMargin, 0);
        } else if (p == PROPERTY.NORMAL) {
            ll.setMargins(mNormalLeftMargin, mTopMargin, mNormalRightMargin, 0);
        }

        new_item.setLayoutParams(ll);
        mMemoContainerLayer.addView(new_item, index);

        // The keyboard is opened for the new editor right after insertion.
        Util.showSoftKeyboard(mContext, new_Text);

        // 아이콘바 수정
        if (mViewChangeListener != null) {
            mViewChangeListener.onIconChanged(p);
        }
    }

    public void changeEditProperty(final boolean normal, final boolean checkoff, final boolean list) {
        // Retypes the focused row to the first flag that is true among normal, checkoff and list;
        // if all three are false mProperty keeps its value. An empty row is replaced in place by a
        // row of the new type, while a row with text stays and a new empty row of that type is
        // inserted below it.
        DebugLog.d(TAG, "changeEditProperty");

        // Blanks the title prompt so it does not show while rows are being swapped.
        removeHint();
        mPreproperty = mProperty;
        int index = getFocusEditIndex();
        CustomEditItem citem = ((CustomEditItem) mMemoContainerLayer.getChildAt(index));
        CustomEditText cet = citem.getEditText();
        String content = cet.getText().toString(); // 현재 컨턴츠

        int length = content.length();
        logger.debug(TAG + " changeEditProperty 0 : " + length);
        DebugLog.d("LOG_" + TAG, " changeEditProperty 0 : " + length);

        // One trailing newline is removed, so "milk\n" becomes "milk" and a row holding only "\n"
        // counts as empty below.
        if (length >= 1) {
            if (content.substring(length - 1).equalsIgnoreCase("\n")) {
                content = content.substring(0, length - 1);

                logger.debug(TAG + " changeEditProperty 1 ");
                DebugLog.d("LOG_" + TAG, " changeEditProperty 1");
            }
        }
        cet.setText(content);

        if (normal) {
            mProperty = PROPERTY.NORMAL;
        } else if (checkoff) {
            mProperty = PROPERTY.CHECKOFF;
        } else if (list) {
            mProperty = PROPERTY.LIST;
        }

        // 내용이 없으면 현재 에디트뷰를 교체하고, 있으면 다음 위치에 새로운 에디트뷰 생성
        if (content.isEmpty()) {
            // The replacement is indented only when it is plain and not the title row.
            boolean indent = normal && index != 0 ? true : false;
            removeChildView(index);
            createCustomEditItem(mProperty, content, index, indent);
        } else {
            createCustomEditItem(mProperty, "", index + 1, false);
        }
    }

    /**
     * 현재 포커스된 뷰 프로퍼티
     */
    public PROPERTY getFocusViewProperty() {
        DebugLog.d(TAG, "getFocusViewProperty");

        // Returns null when no row is focused; this tests the item's own isFocused, whereas
        // getFocusEditIndex tests the editor inside each item.
        PROPERTY p = null;

        for (int i = 0; i < mMemoContainerLayer.getChildCount(); i++) {
            CustomEditItem editItemLayout = (CustomEditItem) mMemoContainerLayer.getChildAt(i);
            if (editItemLayout.isFocused()) {
                p = editItemLayout.getProperty();
                break;
            }
        }
        return p;
    }

    /**
     * 해당 인덱스의 에디트로 커서위치 조정
     *
     * @param index
     */
    public void resetCursorFocus(int index) {
        DebugLog.d(TAG, "resetCursorFocus");
        // Focuses the row at index, puts the cursor at the end of its text and sets the delete
        // mark on an editable checkbox row; index must be a valid child position, otherwise
        // getChildAt returns null and the next call throws.
        CustomEditItem ci = ((CustomEditItem) mMemoContainerLayer.getChildAt(index));
        CustomEditText text = ci.getEditText();

        if (index == 0 && mIsFirstLineBold) {
            text.setTypeface(null, Typeface.BOLD);
        }
        ci.setAutoFocus(false);
        text.requestFocus();
        text.setSelection(text.getText().toString().length());

        controlCheckDelete(ci);
    }

    public void removeHint() {
        // Blanks the hint of row 0; with an empty container getChildAt returns null and the
        // exception is only logged.
        try {
            CustomEditItem citem = (CustomEditItem) mMemoContainerLayer.getChildAt(0);
            logger.debug(TAG + " : removeHint() 0 : ");
            TextView et = citem.getEditText();
            logger.debug(TAG + " : removeHint() 1 : ");
            et.setHint(" ");
        } catch (Exception e) {
            logger.debug(TAG + " : removeHint() 2 : " + e.getMessage());
        }
    }

    /**
     * 편집 가능 여부 설정
     *
     * @param disable
     */
    @SuppressLint("NewApi")
    public void setEditDisable(boolean disable) {
        // A true argument makes every row focusable with a visible cursor and then moves focus to
        // the end of the last row; false makes all rows unfocusable and moves no focus.
        DebugLog.d(TAG, "setEditDisable");

        int count = mMemoContainerLayer.getChildCount();
        if (count == 0) {
            return;
        }

        resetEnable(disable, count);

        // 마지막 에딧뷰로 포커스 이동
        if (disable) {
            // Focus goes to the end of the last row, so typing continues at the bottom of the
            // memo.
            CustomEditItem citem = ((CustomEditItem) mMemoContainerLayer.getChildAt(count - 1));
            CustomEditText text = citem.getEditText();
            citem.setAutoFocus(false);
            text.requestFocus();
            text.setSelection(text.getText().toString().length());
            if ((citem.getProperty() == PROPERTY.CHECKON || citem.getProperty() == PROPERTY.CHECKOFF)
                    && (mMode == Mode.WRITE || mMode == Mode.MODIFY)) {
                citem.setCheckLineDeleted(true);
            }
        }
    }

    private void resetEnable(boolean disable, int count) {
        DebugLog.d(TAG, "resetEnable");
        // For each row, cursor visibility and focusability follow the flag; setAutoFocus is true
        // while setFocusable runs and false afterwards.
        for (int i = 0; i < count; i++) {
            CustomEditText text = ((CustomEditItem) mMemoContainerLayer.getChildAt(i)).getEditText();
            CustomEditItem citem = ((CustomEditItem) mMemoContainerLayer.getChildAt(i));
            text.setCursorVisible(disable);
            citem.setAutoFocus(true);
            text.setFocusable(disable);
            citem.setAutoFocus(false);
        }
    }

    /**
     * 메모길이가 가장 한계선에 도달했는지 확인한다.
     *
     * @return 저장 형식 기준 길이가 50000 이상이면 true
     */
    public boolean checkMaxSize() {
        logger.debug(TAG + " checkMaxSizeCall()");

        // Estimates the stored length without building the string: each row adds its text length
        // plus a prefix, and every row but the last adds 1 for the line break. The prefixes 23, 22
        // and 19 equal the lengths of the checkoff, checkon and list tags that getMemoContent
        // writes, so an unchecked "eggs" row followed by a plain "hi" row counts (23 + 4 + 1) + 2
        // = 30.
        int count = 0, line = 0;

        int childCount = mMemoContainerLayer.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                CustomEditItem citem = ((CustomEditItem) mMemoContainerLayer.getChildAt(i));
                EditText et = citem.getEditText();
                if (citem.getProperty() == PROPERTY.NORMAL) {
                    line = et.getText().toString().length();
                } else if (citem.getProperty() == PROPERTY.CHECKOFF) {
                    line = 23 + et.getText().toString().length();
                } else if (citem.getProperty() == PROPERTY.CHECKON) {
                    line = 22 + et.getText().toString().length();
                } else if (citem.getProperty() == PROPERTY.LIST) {
                    line = 19 + et.getText().toString().length() + 0;
                } else {
                    line = 0;
                }

                // 줄 바꿈
                if (i != childCount - 1) {
                    line += 1;
                }
                count = count + line;
            }
        } else count = 0;

        // At 50000 or more, onKeyEnter refuses to add rows.
        if (count >= 50000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 저장된 컨텐츠로 에디트 아이템을 구성한다.
     *
     * @param srcstring
     * @param isFirstLineBold
     * @param isFromPref
     */
    public void setContentFormat(String srcstring, boolean isFirstLineBold, boolean isFromPref) {
        // Replaces every row with rows parsed from srcstring. Each "<br>"-separated piece is typed
        // by the first marker found in the order checkoff, checkon, list, and that marker is
        // removed wherever it occurs; pieces without a marker become plain rows.
        DebugLog.d(TAG, "setContentFormat");

        if (mMemoContainerLayer.getChildCount() > 0) {
            mMemoContainerLayer.removeAllViews();
        }

        String content = srcstring;
        mIsFirstLineBold = isFirstLineBold;
        // String.split drops trailing empty strings, so "a<br>b<br>" yields two rows rather than
        // three, and an empty srcstring yields one empty row.
        String[] token = content.split("<br>");
        int childCount = token.length;

        boolean isAutoLinkSetting = PreferenceManager.getBooleanValue(mContext,
                "KEY_AUTO_LINK");

        CustomEditText cedittext;
        String strTxt;
        CustomEditItem citem;

        for (int i = 0; i < childCount; i++) {
            LayoutParams ll = null;
            cedittext = null;
            strTxt = token[i];
            citem = null;

            ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The first row gets a 22 dp top gap and later rows mTopMargin, but the resetFontSize
            // call at the end sets the margins again.
            int height = mTopMargin;
            if (i > 0) {
                height = mTopMargin;
            } else {
                height = Util.dpToPx(22, mContext);
            }

            if (strTxt.contains("<input type='checkoff'>")) {
                logger.debug(TAG + " new CustomEditItem : 6 false " + i);

                // mProperty follows the type of each row built, so after loading it holds the type
                // of the last row.
                mProperty = PROPERTY.CHECKOFF;
                citem = new CustomEditItem(mContext, this, mProperty, false, mFontSize);
                cedittext = citem.getEditText();
                citem.setCheckImg(mCheckbackimg, mCheckbackimgopmargine);
                citem.setfontsize(mFontSize);

                cedittext.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_262626));
                strTxt = strTxt.replace("<input type='checkoff'>", "");

                ll.setMargins(mCheckLeftMargin, height, mCheckRightMargin, 0);
                citem.setLayoutParams(ll);
                citem.setProperty(PROPERTY.CHECKOFF);
            } else if (strTxt.contains("<input type='checkon'>")) {
                logger.debug(TAG + " new CustomEditItem : 7 false " + i);

                mProperty = PROPERTY.CHECKON;
                citem = new CustomEditItem(mContext, this, mProperty, false, mFontSize);
                cedittext = citem.getEditText();
                citem.setCheckImg(mCheckbackimg, mCheckbackimgopmargine);
                citem.setfontsize(mFontSize);

                // Checked rows are drawn in the grey colour.
                cedittext.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_939393));
                strTxt = strTxt.replace("<input type='checkon'>", "");

                ll.setMargins(mCheckLeftMargin, height, mCheckRightMargin, 0);
                citem.setLayoutParams(ll);
                citem.setProperty(PROPERTY.CHECKON);
            } else if (strTxt.contains("<input type='list'>")) {
                logger.debug(TAG + " new CustomEditItem : 8 false " + i);

                mProperty = PROPERTY.LIST;
                citem = new CustomEditItem(mContext, this, mProperty, false, mFontSize);
                cedittext = citem.getEditText();
                citem.setCheckImg(mCheckbackimg, mCheckbackimgopmargine);
                citem.setfontsize(mFontSize);

                cedittext.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_262626));
                strTxt = strTxt.replace("<input type='list'>", "");

                try {
                    // replaceFirst treats the memo_old_unicode string as a regular expression and
                    // removes its first match; any exception it throws is ignored and the text is
                    // kept.
                    strTxt = strTxt.replaceFirst(getResources().getString(R.string.memo_old_unicode), "");
                } catch (Exception e) {
                }

                ll.setMargins(mListLeftMargin, height, mListLeftMargin, 0);
                citem.setLayoutParams(ll);
                citem.setProperty(PROPERTY.LIST);
            } else {
                // Plain rows after the first are indented.
                boolean indent = i != 0 ? true : false;
                logger.debug(TAG + " new CustomEditItem : 9  " + i);

                mProperty = PROPERTY.NORMAL;
                citem = new CustomEditItem(mContext, this, mProperty, indent, mFontSize);
                cedittext = citem.getEditText();
                citem.setCheckImg(mCheckbackimg, mCheckbackimgopmargine);
                citem.setfontsize(mFontSize);

                cedittext.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_262626));
                ll.setMargins(mNormalLeftMargin, height, mNormalRightMargin, 0);
                citem.setLayoutParams(ll);
                citem.setProperty(PROPERTY.NORMAL);
            }

            cedittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            cedittext.setfontSpacing(mFontSize);

            logger.debug(TAG + " memoContainerLayer.addView 7 ");
            mMemoContainerLayer.addView(citem);

            //글꼴 볼드 설정
            if (i == 0 && mMemoContainerLayer.getChildCount() > 0 && mIsFirstLineBold) {
                cedittext.setTypeface(null, Typeface.BOLD);
                if (i == 0) {
                    cedittext.setHint(" ");
                }
            }

            // This unescaping mirrors the escaping in getMemoContent. It runs after the split and
            // the tag checks, so an escaped "&lt;br&gt;" typed by the user never splits a line and
            // escaped tag text never changes the line's type.
            strTxt = strTxt.replace("&lt;", "<");
            strTxt = strTxt.replace("&gt;", ">");
            // The text is set after the type and size, so the editor shows it with the final
            // styling.
            cedittext.setText(strTxt);

            // 관찰자 등록
            cedittext.addWatcher();

            // Links are attached only in VIEW mode, so setMemoMode with VIEW has to run before
            // this method for them to appear.
            if (isAutoLinkSetting && mMode == Mode.VIEW) {
                cedittext.setAutoLink(mAutoLinkClickListener);
            }
        }

        // Reapplies size and margins to every row, which replaces the top gaps chosen in the loop.
        resetFontSize(mFontSize);
    }

    /**
     * 에디트 아이템 내용을 저장 형식의 문자열로 만든다.
     */
    public String getMemoContent() {
        // Each row becomes its tag, then its text, then "<br>", so an unchecked "milk" row and a
        // plain "note" row give "<input type='checkoff'>milk<br>note<br>"; no rows give an empty
        // string.
        logger.debug(TAG + " getMemoContentCall()");

        String mOutContent = "";
        int childCount = mMemoContainerLayer.getChildCount();

        if (childCount > 0) {

            String strmemo = null;
            for (int i = 0; i < childCount; i++) {
                CustomEditItem citem = ((CustomEditItem) mMemoContainerLayer.getChildAt(i));
                strmemo = citem.getEditText().getText().toString();

                // Escaping runs before the tag is prefixed, so only the tags and separators
                // written below keep literal angle brackets.
                strmemo = strmemo.replace("<", "&lt;");
                strmemo = strmemo.replace(">", "&gt;");

                //기본형
                if (citem.getProperty() == PROPERTY.NORMAL) {
                    mOutContent += strmemo + "<br>";
                }
                //체크박스 off
                else if (citem.getProperty() == PROPERTY.CHECKOFF) {
                    mOutContent += "<input type='checkoff'>" + strmemo + "<br>";
                }
                //체크박스 on
                else if (citem.getProperty() == PROPERTY.CHECKON) {
                    mOutContent += "<input type='checkon'>" + strmemo + "<br>";
                }
                //리스트형
                else if (citem.getProperty() == PROPERTY.LIST) {
                    mOutContent += "<input type='list'>" + strmemo + "<br>";
                }
            }
        }

        return mOutContent;
    }

    public int getCurrentCursorPosition() {
        DebugLog.d(TAG, "getCurrentCursorPosition");

        int height = 0;
        if (mFontSize == getResources().getDimension(R.dimen.memo_font_14)) {
            height = Util.dpToPx(23, mContext);
            DebugLog.d(TAG, "getCurrentCursorPosition 0 : " + height);
        } else if (mFontSize == getResources().getDimension(R.dimen.memo_font_16)) {
            height = Util.dpToPx(25, mContext);
            DebugLog.d(TAG, "getCurrentCursorPosition 1 : " + height);
        } else if (mFontSize == getResources().getDimension(R.dimen.memo_font_19)) {
            height = Util.dpToPx(30, mContext);
            DebugLog.d(TAG, "getCurrentCursorPosition 2 : " + height);
        } else if (mFontSize == getResources().getDimension(R.dimen.memo_font_23)) {
            height = Util.dpToPx(34, mContext);
            DebugLog.d(TAG, "getCurrentCursorPosition 3 : " + height);
        } else if (mFontSize == getResources().getDimension(R.dimen.memo_font_25)) {
            height = Util.dpToPx(33, mContext);
            DebugLog.d(TAG, "getCurrentCursorPosition 4 : " + height);
        }

        int curCursorIndex = getFocusEditIndex();
        DebugLog.d(TAG, "getCurrentCursorPosition 5 : " + curCursorIndex);

        CustomEditItem editItemLayout = (CustomEditItem) mMemoContainerLayer.getChildAt(curCursorIndex);
        CustomEditText et = editItemLayout.getEditText();

        // The line index is -1 when the editor has no selection, which places the result one line
        // height above the row top.
        int lineNo = getCurrentCursorLine(et);
        // getTop is measured from the container, so the result is in container coordinates.
        int lineTop = editItemLayout.getTop();

        DebugLog.d(TAG, "getCurrentCursorPosition 6 : " + lineNo + " : " + lineTop);

        return lineTop + (lineNo * height);
    }

    public int getCurrentCursorLine(CustomEditText editText) {
        DebugLog.d(TAG, "getCurrentCursorLine");

        // Turns the selection start offset into a zero-based line index through the editor's
        // Layout; getLayout returns null until the editor has been laid out, so this has to run
        // after layout.
        int selectionStart = Selection.getSelectionStart(editText.getText());
        Layout layout = editText.getLayout();

        if (selectionStart != -1) {
            return layout.getLineForOffset(selectionStart);
        }

        return -1;
    }

    public void setMemoMode(Mode mode, Activity activity) {
        DebugLog.d(TAG, "setMemoMode");
        // Stores the mode in the shared static field; WRITE shows the keyboard, VIEW and the two
        // viewer modes hide it, and MODIFY only changes the field.
        mMode = mode;
        if (mode == Mode.WRITE) {
            Util.showSoftKeyboard(activity);
        } else if (mode == Mode.MODIFY) {

        } else if (mode == Mode.VIEW) {
            Util.hideSoftKeyboard(activity);
            setMemoLength();
        } else if (mode == Mode.BOOKHZ_VIEW || mode == Mode.ADVERTISE) {
            // 광고, 공유 보기
            Util.hideSoftKeyboard(activity);
        }
    }

    public int setMemoLength() {
        DebugLog.d(TAG, "setMemoLength");

        // Sums the characters of every row, without tags or separators; an empty container gives
        // 0.
        int count = 0;

        int childCount = mMemoContainerLayer.getChildCount();
        if (childCount == 0) {
            return count;
        }

        for (int i = 0; i < childCount; i++) {
            CustomEditItem citem = ((CustomEditItem) mMemoContainerLayer.getChildAt(i));
            EditText et = citem.getEditText();
            int len = et.getText().toString().length();

            count += len;
        }

        return count;
    }

    public void setMemoSelection() {
        DebugLog.d(TAG, "setMemoSelection");

        // Moves focus and the cursor to the end of the last row; when only one row exists it is
        // first turned back into the title form.
        int count = mMemoContainerLayer.getChildCount();
        if (count == 0) {
            return;
        }

        CustomEditItem item = ((CustomEditItem) mMemoContainerLayer.getChildAt(count - 1));
        CustomEditText et = item.getEditText();

        // 포커스 이동
        et.requestFocus();

        // 아이템이 하나인 경우
        if (count == 1) {
            initTitle(item, et);
        }

        //커서이동
        et.setSelection(et.getText().toString().length());
    }

    /**
     * 팝업창을 종료한다.
     */
    public void dismissPopupWindow() {
        // Clearing the field makes a repeated call do nothing.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * 뷰변화 리스너 등록
     *
     * @param listener
     */
    public void setMemoViewListener(ViewChangeListener listener) {
        // Replaces any earlier listener; null stops all notifications.
        mViewChangeListener = listener;
    }

    /**
     * 메모 카테고리 리턴
     *
     * @param hasPhoto
     * @return
     */
    public String getCategory(boolean hasPhoto) {
        DebugLog.d(TAG, "getCategory");

        // Only the presence of each type matters: a flag stays true once any row of that type is
        // seen.
        boolean isNormal = false;
        boolean isCheckOff = false;
        boolean isCheckOn = false;
        boolean isList = false;

        int index_category;
        int childCount = mMemoContainerLayer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            CustomEditItem item = (CustomEditItem) mMemoContainerLayer.getChildAt(i);
            if (item.getProperty() == PROPERTY.CHECKOFF) {
                isCheckOff = true;
            } else if (item.getProperty() == PROPERTY.CHECKON) {
                isCheckOn = true;
            } else if (item.getProperty() == PROPERTY.LIST) {
                isList = true;
            } else if (item.getProperty() == PROPERTY.NORMAL) {
                isNormal = true;
            }
        }

        // This is a worked sum of the flags collected above. For example, hasPhoto with only
        // checked boxes plus one normal line gives 2 + 4 + 1 = 7. Unchecked boxes, alone or mixed
        // with checked ones, add 11. A list or normal line adds 1 only once, however many there
        // are.
        index_category = hasPhoto ? Configuration.CATEGORY_PHOTO : 0;

        if (isCheckOn && isCheckOff) {
            index_category += Configuration.CATEGORY_CHECK_REMAIN_LIST;
        } else if (isCheckOn) {
            index_category += Configuration.CATEGORY_CHECKLIST;
        } else if (isCheckOff) {
            index_category += Configuration.CATEGORY_CHECK_REMAIN_LIST;
        }

        if (isList || isNormal) {
            index_category += Configuration.CATEGORY_TEXT;
        }

        // The summed constants are returned as a decimal string.
        return String.valueOf(index_category);
    }

    public PopupWindow getPopupwindow() {
        // Returns null once dismissPopupWindow or onItemSelect has closed the window.
        return mPopupWindow;
    }

    /**
     * 초기화
     */
    public void initMode() {
        DebugLog.d(TAG, "initMode");
        // The old type is kept in mPreproperty before the reset to plain, so onKeyEnter's check
        // compares against it.
        mPreproperty = mProperty;
        mProperty = PROPERTY.NORMAL;
    }

    /**
     * 커서 위치에 문자열을 삽입한다.
     */
    public void interrupt(String content) {
        DebugLog.d(TAG, "interrupt");
        // Inserts content at the selection start of the focused row, or of row 0 when none is
        // focused; a selected range is not replaced, the text goes in front of it.
        int index = getFocusEditIndex();
        CustomEditItem citem = (CustomEditItem) mMemoContainerLayer.getChildAt(index);
        CustomEditText cet = citem.getEditText();
        cet.getText().insert(cet.getSelectionStart(), content);
    }

    /*
     * 온터치 클릭 이벤트
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            DebugLog.d(TAG, "clickListener : " + mMode + " : " + mViewChangeListener);

            if (mMode != Mode.VIEW) return;

            // Any click less than 300 ms after the previous one counts as a double click, and
            // every click in VIEW mode updates mLastClickTime, so clicks at 0, 100 and 200 ms
            // report two double clicks.
            long clickTime = System.currentTimeMillis();

            if (clickTime - mLastClickTime < DOUBLE_TOUCH_TIME_DELTA) {

                if (mViewChangeListener != null) {
                    mViewChangeListener.onDoubleClicked();
                }
            }
            mLastClickTime = clickTime;

        }

    };

    @Override
    public void onDoubleClicked() {
        // Forwards a row's double click without checking the mode, unlike onItemDoubleClicked.
        DebugLog.d(TAG, "onDoubleClicked");

        if (mViewChangeListener != null) {
            mViewChangeListener.onDoubleClicked();
        }
    }

    @Override
    public void onItemDoubleClicked(View v) {
        DebugLog.d(TAG, "onItemDoubleClicked");

        if (mMode == Mode.VIEW) {
            if (mViewChangeListener != null) {
                mViewChangeListener.onDoubleClicked();
            }
        }

    }

    @Override
    public void onCheckDeleted(CustomEditItem citem) {
        DebugLog.d(TAG, "onCheckDeleted");

        // Checkbox rows are deleted only while the memo is being edited.
        if (mMode == Mode.MODIFY || mMode == Mode.WRITE) {
            int index = mMemoContainerLayer.indexOfChild(citem);
            int count = mMemoContainerLayer.getChildCount();

            // The only remaining item is reset instead of removed, so the container never becomes
            // empty. The index comes from citem, the deleted item.
            if (index == 0 && count == 1) {
                reset(index);
            } else {
                mMemoContainerLayer.removeView(citem);
            }

            if (mViewChangeListener != null) {
                // The listener gets the removed position minus one, so deleting row 3 reports 2
                // and deleting row 0 reports -1.
                mViewChangeListener.onCheckBoxDeleted(index - 1);
            }
        }
    }

    @Override
    public void onEditFocusChanged(CustomEditItem citem, boolean focused) {
        logger.debug(TAG + " onEditFocusChangedCall()");
        //각 에디트 포커스 처리
        if (mIsDeleteView) {
            mIsDeleteView = !mIsDeleteView;
            return;
        }

        if (focused) {
            if (mMode == Mode.MODIFY || mMode == Mode.WRITE) {
                // The focused row's type becomes the current type, which decides the type of the
                // next row Enter creates.
                mProperty = citem.getProperty();

                if (mViewChangeListener != null) {
                    mViewChangeListener.onIconChanged(mProperty);
                    mViewChangeListener.onCheckBottomView();
                }
            }
        }
    }

    @Override
    public void onCheckClicked(CustomEditItem contentItem) {
        DebugLog.d(TAG, "onCheckClicked");

        // Checkboxes toggle only in VIEW mode; while editing, this callback does nothing.
        if (mMode != Mode.VIEW) return;

        contentItem.setChecked();

        if (mViewChangeListener != null) {
            mViewChangeListener.onCheckBoxChanged();
        }
    }

    @Override
    public void onKeyEnter(CustomEditText ce, CustomEditItem citem) {
        DebugLog.d(TAG, "onKeyEnter");

        logger.debug(TAG + " onKeyEnterCall()");
        DebugLog.d("LOG_" + TAG, " onKeyEnterCall()");

        // The size check runs before any state changes; at the limit a toast is shown and no row
        // is added.
        if (checkMaxSize()) {
            //대용량 메모에 대한 처리!
            Util.makeToast(mContext, getResources().getString(R.string.memo_toast_full_memo));
            return;
        }

        mProperty = citem.getProperty();

        // When both the previous and the current type are plain, a new row is created only from
        // the title row.
        if (mPreproperty == PROPERTY.NORMAL && mProperty == PROPERTY.NORMAL) {
            if (citem != mMemoContainerLayer.getChildAt(0)) {
                return;
            }
        }

        // A row added below a checked item starts unchecked.
        if (mProperty == PROPERTY.CHECKON) {
            mProperty = PROPERTY.CHECKOFF;
        }

        // mPreproperty is updated before addContent, so the next Enter compares against this row's
        // type.
        mPreproperty = mProperty;
        // The index comes from focus, not from citem's position, and falls back to 0 when no
        // editor is focused.
        int index = getFocusEditIndex();
        addContent(index, citem, ce.getText().toString());
    }

    @Override
    public void onTextChanged(int size, CustomEditItem item) {
        DebugLog.d(TAG, "onTextChanged");

        if (mViewChangeListener != null) {
            mViewChangeListener.onTextChanged(size);
        }

        // Bold is reapplied to the title on every text change while the preference is on.
        if (mIsFirstLineBold) {
            if (mMemoContainerLayer.getChildAt(0) == item) {
                item.getEditText().setTypeface(null, Typeface.BOLD);
            }
        }
    }

    @Override
    public void onItemClipboardActionDestroyed() {
        DebugLog.d(TAG, "onItemClipboardActionDestroyed");
        if (mViewChangeListener != null) {
            mViewChangeListener.onItemClipboardActionDestroyed();
        }
    }

    @Override
    public void onItemClipboardActionCreated() {
        DebugLog.d(TAG, "onItemClipboardActionCreated");
        if (mViewChangeListener != null) {
            mViewChangeListener.onItemClipboardActionCreated();
        }
    }

    @Override
    public void onItemSelect(String str, int position) {
        DebugLog.d(TAG, "onItemSelect");

        // The popup is closed before the chosen action starts.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        // The string is a scheme and a target separated by a comma, as in "tel,<uri>"; only http,
        // https, mailto and tel are acted on, and for those the second field must exist or the
        // array access throws.
        String[] texts = str.split(",");

        if (texts[0].equals("http") || texts[0].equals("https")) {
            linkUrl(texts[1]);
        } else if (texts[0].equals("mailto")) {
            sendEmail(texts[1]);
        } else if (texts[0].equals("tel")) {
            phoneCall(texts[1]);
        }

    }

    @Override
    public void onKeyDelete(CustomEditText cedittext, CustomEditItem contentItem,
                            int position) {
        logger.debug(TAG + " onKeyDeleteCall()");
        DebugLog.d(TAG, "onKeyDelete");

        // Backspace handling: the title row first goes through checkfirstlinebyback, then
        // changeNormal turns an empty checkbox or list row into an empty plain row and stops.
        // Otherwise an empty row is removed and focus moves to the row above, and a row with the
        // cursor at offset 0 is appended to the row above.
        mProperty = contentItem.getProperty();
        int index = getFocusEditIndex();

        //제일 첫번재 줄 백
        if (index == 0) {
            boolean isLeftCursor = checkfirstlinebyback(contentItem);
            DebugLog.d(TAG, "onKeyDelete isLeftCursor : " + isLeftCursor);
            if (isLeftCursor) {
                return;
            }
        }

        // A false result means the row was already swapped for a plain one, so nothing else is
        // done.
        if (!changeNormal(index, contentItem)) return;
        String content = cedittext.getText().toString(); // 백기 하는 에디트에 있는 내용

        //에디트 백키 분기조건
        // 1. 에디트에 데이터가 없을때
        if (content.equals("") || (content.equals("") && contentItem.getProperty() == PROPERTY.LIST) ||
                (content.equals("") && (contentItem.getProperty() == PROPERTY.CHECKOFF || contentItem.getProperty() == PROPERTY.CHECKON))) {
            // For an empty row, the row above takes focus with its cursor at the end of its own
            // text, and the empty row is removed unless it is the only row left.
            View previousView = searchPreviousEdit(contentItem);

            if (mProperty == PROPERTY.NORMAL) {
                if (previousView != null) {
                    CustomEditItem citem = ((CustomEditItem) previousView);
                    CustomEditText et = citem.getEditText();
                    citem.requestFocus();
                    String previousContent = et.getText().toString();
                    et.setText(previousContent + content);

                    // content is empty here, so the text of the row above is unchanged and the
                    // cursor sits at its end.
                    et.setSelection(previousContent.length());

                    if (mViewChangeListener != null) {
                        mViewChangeListener.onIconChanged(citem.getProperty());
                    }
                }
            } else {
                changeEditProperty(true, false, false);
            }

            // At least one row always stays in the container.
            if (mMemoContainerLayer.getChildCount() > 1) {
                mMemoContainerLayer.removeView(contentItem);
            }

        }
        //2. 커서가 맨 앞에 있을때
        else if (cedittext.getSelectionStart() == 0 && content.length() > 0) {
            if (mProperty == PROPERTY.NORMAL) {
                View previousView = searchPreviousEdit(contentItem);
                if (previousView != null) {
                    // The cursor is at offset 0, so move is the whole text of this row.
                    String move = content.substring(cedittext.getSelectionStart(), content.length());
                    CustomEditItem citem = ((CustomEditItem) previousView);
                    CustomEditText et = citem.getEditText();

                    et.requestFocus();

                    String strTxt = et.getText().toString();
                    strTxt += move;
                    et.setText(strTxt);

                    // The cursor lands at the join: with "abc" above and "de" here, the merged
                    // text is "abcde" and the cursor sits at 5 - 2 = 3.
                    et.setSelection(et.getText().toString().length() - move.length());

                    if (mViewChangeListener != null) {
                        mViewChangeListener.onIconChanged(citem.getProperty());
                    }
                }
            } else {
                changeEditProperty(true, false, false);
            }
            // In this branch the current row is always removed after its text has moved up.
            mMemoContainerLayer.removeView(contentItem);
        }
    }

    private boolean changeNormal(int index, CustomEditItem contentItem) {
        // Builds a plain replacement for contentItem in advance; it is inserted only when the row
        // is an empty checkbox or list row, swapping the old row out at index and returning false.
        // In every other case the new item is dropped and true lets onKeyDelete go on.
        logger.debug(TAG + " changeNormalCall()");

        LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        String strTxt = contentItem.getEditText().getText().toString();
        // mProperty becomes NORMAL on every call, so after a true return onKeyDelete takes its
        // plain-row branches.
        mProperty = PROPERTY.NORMAL;
        boolean indent = index != 0 ? true : false;
        CustomEditItem citem = new CustomEditItem(mContext, this, mProperty, indent, mFontSize);
        CustomEditText cet = citem.getEditText();
        cet.requestFocus();
        cet.setText(strTxt);
        citem.setCheckImg(mCheckbackimg, mCheckbackimgopmargine);
        citem.setfontsize(mFontSize);
        cet.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        cet.addWatcher();

        if (strTxt.equals("") && (contentItem.getProperty() == PROPERTY.CHECKOFF || contentItem.getProperty() == PROPERTY.CHECKON)) {
            removeChildView(index);
            ll.setMargins(mNormalLeftMargin, mTopMargin, mNormalRightMargin, 0);
            citem.setLayoutParams(ll);

            cet.setHint(" ");
            cet.setfontSpacing(mFontSize);
            cet.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_262626));
            cet.setProperty(mProperty);
            cet.setText(strTxt);
            mMemoContainerLayer.addView(citem, index);
            if (mViewChangeListener != null) {
                mViewChangeListener.onIconChanged(mProperty);
            }

            return false;
        } else if (strTxt.equals("") && contentItem.getProperty() == PROPERTY.LIST) {
            removeChildView(index);
            ll.setMargins(mNormalLeftMargin, mTopMargin, mNormalRightMargin, 0);
            citem.setLayoutParams(ll);

            cet.setHint(" ");
            cet.setfontSpacing(mFontSize);
            cet.setTextColor(ContextCompat.getColor(mContext, R.color.memo_color_262626));
            cet.setProperty(mProperty);
            cet.setText(strTxt);
            mMemoContainerLayer.addView(citem, index);
            if (mViewChangeListener != null) {
                mViewChangeListener.onIconChanged(mProperty);
            }

            return false;
        }

        return true;
    }

    @Override
    public void onTouchPosition(View v, int x, int y) {
        DebugLog.d(TAG, "onTouchPosition");
        // Keeps the touched row; the coordinates are not stored.
        mLinkView = (CustomEditItem) v;
    }

    //오토링크
    public void setAutoLinkClickListener(MemoActivity.AutoLinkClick autoLinkClickListener) {
        // setContentFormat hands this listener to rows loaded in VIEW mode with auto-link on.
        mAutoLinkClickListener = autoLinkClickListener;
    }

    public void setDateFormat(long date, String temp) {
        DebugLog.d(TAG, "setDateFormat");

        // Splits the timestamp into fields in the default time zone; Calendar.MONTH is zero-based,
        // so January is 0.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);

        Date _date = new Date();
        _date.year = cal.get(Calendar.YEAR);
        _date.month = cal.get(Calendar.MONTH);
        _date.day = cal.get(Calendar.DAY_OF_MONTH);
        _date.hour = cal.get(Calendar.HOUR_OF_DAY);
        _date.min = cal.get(Calendar.MINUTE);
        _date.millisecond = cal.getTimeInMillis();
    }

    public void setMemoBackgroundColor(int bgc) {
        // The value goes straight to setBackgroundColor, so it is a colour int, not a resource id.
        this.bgc = bgc;
        setBackgroundColor(bgc);
        logger.debug(TAG + " setMemoBackgroundColor()");
    }
}
