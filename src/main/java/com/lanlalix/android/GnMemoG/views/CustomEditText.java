/*
 * Provides an EditText for memo editing that reports key, focus, text-length, touch and
 * text-selection events to one EditTextClickListener and turns emails, URLs and digit groups
 * joined by hyphens into clickable spans. Deletes at the very start of the first line are counted
 * in the shared isDelete flag. Both onKeyUp and the wrapped input connection's
 * deleteSurroundingText update that flag, and the TextWatcher clears it once text stops shrinking.
 * Touches are filtered by a memo mode read from whichever activity instance is live. For
 * auto-linking, extractAutoLink finds link ranges, getAutoLinkContents pads the text after links,
 * and initAutoLink attaches LinkUrlSpanEvent spans whose clicks open a dialog that launches a
 * browser, mail or dial intent.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.ADActivity;
import com.lanlalix.android.GnMemoG.BookHZActivity;
import com.lanlalix.android.GnMemoG.MemoActivity;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.MemoLink;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomEditText extends EditText {
    public static final String TAG = "CustomEditText";

    public static final Logger logger = LoggerFactory.getLogger( CustomEditText.class );
    private MemoWriteView.PROPERTY mProperty = null;
    private Context mContext = null;
    /**
     * When false, onCreateInputConnection wraps the IME connection in CustomInputConnection and
     * rewrites the IME action; when true the stock connection is used.
     */
    private boolean mIsNormal = true;
    private EditTextClickListener mListener = null;

    /**
     * Line-spacing values in dp, chosen by setfontSpacing from the current font size and converted
     * to pixels there.
     */
    private final int SPACING_VERYSMALL = 6;
    private final int SPACING_SMALL = 6;
    private final int SPACING_NORMAL = 6;
    private final int SPACING_LARGE = 8;
    private final int SPACING_VERYLARGE = 8;

    /**
     * Sets up full-width, wrap-height layout, colours, cursor, focus listener and an initial 15 dp
     * extra line spacing. The TextWatcher is not registered here; callers must call addWatcher.
     */
    public CustomEditText(Context context, boolean isNormal) {
        super(context);

        mContext = context;
        mIsNormal = isNormal;

        setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
        setTextColor(ContextCompat.getColor(context, R.color.memo_color_262626));
        setHintTextColor(ContextCompat.getColor(context, R.color.memo_color_989898));      // hint font color
        setBackgroundColor(ContextCompat.getColor(context, R.color.memo_color_00ffffff));
        setGravity(Gravity.CENTER_VERTICAL);
        setCursor(context);

        setPadding(0, Util.dpToPx(1, context),0, 0);
        setOnFocusChangeListener(focusListener);
        setLineSpacing(Util.dpToPx(15, context), 1f);

        // Only on devices whose brand string contains "samsung" is a selection callback installed,
        // so the listener's clipboard-action callbacks fire only there.
        if (Util.getBrandInfo().contains("samsung"))
            setCustomSelectionActionModeCallback(new CustomCallback());
    }

    /**
     * Writes TextView's private mCursorDrawableRes field by reflection to use the drawable named
     * "cursor_1". If the field cannot be found or set, the exception is swallowed and the
     * platform's default cursor stays.
     */
    private void setCursor(Context context)
    {
        try {
            Resources res = context.getResources();

            // getIdentifier returns 0 when no drawable of that name exists in the package.
            int drawableId = res.getIdentifier("cursor_1", "drawable", context.getPackageName());

            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);

            field.set(this, drawableId);
        } catch (Exception ignored) {
        }
    }

    private boolean isDelete = false;

    /**
     * Records the text length before and after each edit and passes the difference to the
     * listener. For example, typing one character into 5 characters gives 6 − 5 = 1, and deleting
     * a two-character selection from 6 gives −2.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            beforett = charSequence.length();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            aftertt = charSequence.length();

            int cttCk = aftertt - beforett;

            if(mListener != null) {
                mListener.onTextChanged(cttCk);
            }

            // A single-space hint is set on every change, replacing any previous hint text.
            setHint(" ");

            // Any edit that does not shorten the text disarms the pending delete, so a later
            // backspace at line start must arm it again before onKeyDelete fires.
            if (cttCk >= 0) {
                isDelete = false;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    public int beforett;
    public int aftertt;

    /**
     * Each call adds the same watcher again, so calling it twice makes every change be reported
     * twice.
     */
    public void addWatcher(){
        this.addTextChangedListener(textWatcher);
    }

    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if(mListener != null) {
                mListener.onFocusChanged(view, b);
            }

            DebugLog.d(TAG, "focusListener : " + view + " : " + b);
        }
    };

    /**
     * Every cursor or selection move is reported to the listener as this view gaining focus.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if(mListener != null) {
            mListener.onFocusChanged(this, true);
        }
    }

    /**
     * Wraps the real IME connection so that deletes coming from a soft keyboard, which may never
     * reach onKeyUp, still drive the isDelete logic. The commit and key overrides only log before
     * delegating.
     */
    public class CustomInputConnection extends InputConnectionWrapper {

        public CustomInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);

            DebugLog.d("!", "CustomInputConnection|");
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {

            DebugLog.d("!", "commitText|");

            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {

            DebugLog.d("!", "sendKeyEvent|");

            return super.sendKeyEvent(event);

        }

        /**
         * Mirrors the KEYCODE_DEL branch of onKeyUp for single-character backspaces sent by the
         * IME. The text is deleted by super only after the flag handling.
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {

            int currCursorLine = Util.getCurrentCursorLine(CustomEditText.this);
            // When the cursor line cannot be determined (-1), the delete passes straight through
            // and isDelete is left untouched.
            if(currCursorLine == -1) {
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            DebugLog.d(TAG,"onKeyDelete surrounding ! ");
            // The cursor is taken as it stands after this delete, as onKeyUp sees it.
            if(beforeLength == 1 && afterLength == 0 && getSelectionStart() <= 1) {
                if(mListener != null && isDelete) {
                    DebugLog.d(TAG,"onKeyDelete surrounding !! ");
                    mListener.onKeyDelete(CustomEditText.this, currCursorLine);
                    isDelete = false;
                }
                if (currCursorLine == 0) {
                    isDelete = true;
                }
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Normal instances keep the stock connection and IME options unchanged.
        if(mIsNormal) {
            return super.onCreateInputConnection(outAttrs);
        }

        InputConnection connection = super.onCreateInputConnection(outAttrs);
        InputConnection customConnection = new CustomInputConnection( connection, true );

        // imeActions holds exactly the masked action bits, so XOR-ing it back clears the whole
        // action field before NEXT is ORed in.
        final int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // clear the existing action
            outAttrs.imeOptions ^= imeActions;
            // set the NEXT action
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
        }
        // Clearing this flag lets the IME show its action key, now NEXT, in place of a plain
        // Enter.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        return customConnection;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Enter is reported to the listener on key release. Hardware backspace follows the same
     * isDelete rules as deleteSurroundingText, but checks for a cursor already at 0 because the
     * delete has been applied by the time of key-up.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        DebugLog.d(TAG,"onKeyUp " + keyCode + " : " + event.getAction());

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if(mListener != null) {
                mListener.onKeyEnter(this);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            int currCursorLine = Util.getCurrentCursorLine(this);
            if(currCursorLine == -1) {
                return super.onKeyUp(keyCode, event);
            }
            DebugLog.d(TAG, "onKeyDelete onKeyUp ! ");
            // Only a cursor at offset 0 counts; a backspace anywhere else neither fires nor arms
            // the flag.
            if (getSelectionStart() == 0) {
                if(mListener != null && isDelete) {
                    DebugLog.d(TAG, "onKeyDelete onKeyUp !! ");
                    mListener.onKeyDelete(this, currCursorLine);
                    isDelete = false;
                }
                if (currCursorLine == 0) {
                    isDelete = true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    public long mLastClickTime = 0;
    /**
     * Two ACTION_UP events in VIEW mode closer than this many milliseconds count as a double tap.
     */
    private static final long DOUBLE_TOUCH_TIME_DELTA = 300;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        MemoMode.Mode memomode = null;

        // Mode lookup order: a live BookHZActivity gives BOOKHZ_VIEW, then a live ADActivity gives
        // ADVERTISE, otherwise MemoActivity's current mode. Any exception, such as no MemoActivity
        // instance, leaves memomode null, and a null mode is treated like an editable mode below.
        try {
            if (BookHZActivity.getInstance() != null){
                memomode = MemoMode.Mode.BOOKHZ_VIEW;
            } else if( ADActivity.getInstance() != null){
                memomode = MemoMode.Mode.ADVERTISE;
            } else {
                memomode = MemoActivity.getInstance().mMemomode;
            }
        } catch (Exception e){
            logger.debug(TAG +  " : dispatchTouchEvent()_exception : " + e.getMessage());
            DebugLog.d("LOG_" + TAG,"dispatchTouchEvent()_exception : " + e.getMessage());
        }

        logger.debug(TAG + " : dispatchTouchEvent()1 : " + MemoActivity.getInstance() + " : " + memomode);
        DebugLog.d("LOG_" + TAG,"dispatchTouchEvent()1  : " + MemoActivity.getInstance() + " : " + memomode);

        if(memomode != MemoMode.Mode.BOOKHZ_VIEW && memomode != MemoMode.Mode.ADVERTISE) {   // 요약이랑 광고창에서만 아닐경우
            if (memomode == MemoMode.Mode.VIEW) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    long time = System.currentTimeMillis();

                    // Example: ACTION_UP at 1000 ms then at 1250 ms gives 250 < 300, so
                    // doubleClicked fires. The second timestamp is stored either way, so a third
                    // tap within 300 ms fires again.
                    if ( time - mLastClickTime < DOUBLE_TOUCH_TIME_DELTA ) {
                        if (mListener != null) {
                            mListener.doubleClicked();
                        }
                    }

                    mLastClickTime = time;
                }
            }

            return super.dispatchTouchEvent(ev);
        }else {
            // Returning false without calling super means the view never sees the touch in the
            // summary and advertisement screens, so no cursor, selection or link click happens
            // there.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        DebugLog.d(TAG,"onTouchEvent : " + event);

        MemoMode.Mode memomode = null;

        try {
            if (BookHZActivity.getInstance() != null){
                memomode = MemoMode.Mode.BOOKHZ_VIEW;
            } else if( ADActivity.getInstance() != null){
                memomode = MemoMode.Mode.ADVERTISE;
            } else {
                memomode = MemoActivity.getInstance().mMemomode;
            }
        } catch (Exception e){
            logger.debug(TAG +  " : onTouchEvent()_exception : " + e.getMessage());
            DebugLog.d("LOG_" + TAG,"onTouchEvent()_exception : " + e.getMessage());
        }


        // In every mode except VIEW, including an unresolved null mode, a finger lift is reported
        // as focus gained before normal touch handling.
        if (memomode != MemoMode.Mode.VIEW) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mListener != null) {
                    mListener.onFocusChanged(this, true);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setListener(EditTextClickListener listener) {
        mListener = listener;
    }

    public MemoWriteView.PROPERTY getProperty() {
        return mProperty;
    }

    public void setProperty(MemoWriteView.PROPERTY property) {
        this.mProperty = property;
    }

    public interface EditTextClickListener {
        void onKeyEnter(View view);

        /**
         *
         * @param view
         * @param currEditTextLine : 현재 커서가 있는 라인
         */
        void onKeyDelete(View view, int currEditTextLine);
        void doubleClicked();
        void onFocusChanged(View view, boolean b);

        void onTextChanged(int ctt);


        void onTextClipboardActionCreated();
        void onTextClipboardActionDestroyed();
    }

    public class CustomCallback implements ActionMode.Callback {

        private final String TAG = CustomCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            DebugLog.d(TAG, "onCreateActionMode " + String.valueOf(mListener));

            if (mListener != null) {
                mListener.onTextClipboardActionCreated();
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            DebugLog.d(TAG, "onPrepareActionMode");
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            DebugLog.d(TAG, "onDestroyActionMode " + String.valueOf(mListener));

            if(mListener != null) {
                mListener.onTextClipboardActionDestroyed();
            }
        }
    }

    /**
     * Matches the size exactly against each dimension resource. A size matching none keeps the
     * previous mFontSpacing, which starts at 0 before any match. Example: a size equal to
     * memo_font_23 selects 8 dp, which becomes Util.dpToPx(8) pixels of extra spacing.
     */
    public void setfontSpacing(float fontSize)
    {
        if(fontSize == getResources().getDimension(R.dimen.memo_font_14)) {
            mFontSpacing = SPACING_VERYSMALL;
        } else if(fontSize == getResources().getDimension(R.dimen.memo_font_16)) {
            mFontSpacing = SPACING_SMALL;
        } else if(fontSize == getResources().getDimension(R.dimen.memo_font_19)) {
            mFontSpacing = SPACING_NORMAL;
        } else if(fontSize == getResources().getDimension(R.dimen.memo_font_23)) {
            mFontSpacing = SPACING_LARGE;
        } else if(fontSize == getResources().getDimension(R.dimen.memo_font_25)) {
            mFontSpacing = SPACING_VERYLARGE;
        }

        // Replaces the 15 dp spacing set in the constructor; the multiplier stays 1.
        setLineSpacing((float)Util.dpToPx(mFontSpacing, mContext) * 1f, 1f);
    }
    private int mFontSpacing;


    /**
     * Reports true when the new link's start offset falls inside any existing link's range, with
     * both ends inclusive. The new link's end is not examined. Example: an existing link 0–10 and
     * a new one starting at 10 count as overlapping even though Matcher.end is exclusive.
     */
    public boolean isOverlapCheck(ArrayList<MemoLink> autolink, MemoLink link) {

        boolean result = false;

        if (autolink == null || link == null) {
            return false;
        }

        if (autolink == null || autolink.size() <= 0) {
            return false;
        }

        for (int i = 0; i < autolink.size(); i++) {
            MemoLink check = autolink.get(i);

            int checkstart = check.getStart();
            int checkend = check.getEnd();

            int linkstart = link.getStart();

            // The loop does not stop at the first hit; the result only ever goes from false to
            // true.
            if (linkstart >= checkstart && linkstart <= checkend) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Runs three patterns in a fixed order and keeps a match only if its start is not inside an
     * earlier kept link. Text already claimed by the first pattern therefore wins over later URL
     * or digit matches. Any exception is printed and whatever was collected so far is returned.
     */
    public ArrayList<MemoLink> extractAutoLink(String content) {

        ArrayList<MemoLink> arrMemoLink = new ArrayList<>();
        ArrayList<MemoLink> arrLink;

        Pattern phone = Pattern.compile("[a-zA-Z0-9_.-]+(\\@[a-zA-Z0-9]+)(\\.[a-zA-Z0-9]+)+");                    // email
        Pattern url = Pattern.compile("(([a-zA-Z]{3,}://)[a-zA-Z0-9]{1,}|([a-zA-Z0-9]{3,})(\\.[a-zA-Z0-9]{3,}))+(\\.[^ㄱ-ㅎ가-힣\n\\ ]+)*");    // all url
        Pattern email = Pattern.compile("[0-9]+(\\-[0-9]+)+");                                // 전화번호

        try {
            Matcher matcher_phone = phone.matcher(content);
            arrLink = new ArrayList<>();
            arrLink = getMacherResult(matcher_phone);
            if (arrLink != null && arrLink.size() > 0) {
                for (MemoLink link : arrLink) {
                    link.setType(1);
                    if (!isOverlapCheck(arrMemoLink, link))
                        arrMemoLink.add(link);
                }
            }

            Matcher matcher_url = url.matcher(content);
            arrLink = new ArrayList<>();
            arrLink = getMacherResult(matcher_url);
            if (arrLink != null && arrLink.size() > 0) {
                for (MemoLink link : arrLink) {
                    link.setType(0);
                    if (!isOverlapCheck(arrMemoLink, link))
                        arrMemoLink.add(link);
                }
            }

            // Digit-hyphen matches are checked last, so they are dropped when they start inside an
            // already kept email or URL.
            Matcher matcher_email = email.matcher(content);
            arrLink = new ArrayList<>();
            arrLink = getMacherResult(matcher_email);
            if (arrLink != null && arrLink.size() > 0) {
                for (MemoLink link : arrLink) {
                    link.setType(2);
                    if (!isOverlapCheck(arrMemoLink, link))
                        arrMemoLink.add(link);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Links are grouped by kind in pattern order, not sorted by position in the text.
        return arrMemoLink;
    }

    private AutoLinkDialog mAutoLinkDialog;
    private MemoActivity.AutoLinkClick mAutoLinkClickListener;
    /**
     * Stores the click callback used by the spans, then rewrites the text with padding and
     * attaches spans to the new text. Empty text is left alone, and failures are printed without
     * rethrowing.
     */
    public void setAutoLink(MemoActivity.AutoLinkClick linkClickListener){
        mAutoLinkClickListener = linkClickListener;

        String content = getText().toString();

        if ( !content.isEmpty()) {
            try {
                // setText must come before initAutoLink because the spans are placed at offsets
                // recomputed from the padded text. Offsets from the unpadded text would shift
                // after each inserted space.
                setText(getAutoLinkContents(content));
                initAutoLink();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects each non-empty match as a MemoLink with its start, exclusive end and matched text;
     * type is left for the caller to set.
     */
    public ArrayList<MemoLink> getMacherResult(Matcher match) {
        ArrayList<MemoLink> arrLink = new ArrayList<>();

        while(match.find()) {
            int start = match.start();
            int end = match.end();

            // Patterns that can match zero characters would otherwise add empty links.
            if (!match.group().isEmpty()) {
                MemoLink reLink = new MemoLink( );

                reLink.setStart( start );
                reLink.setEnd( end );
                reLink.setLink( match.group() );

                arrLink.add( reLink );

            }
        }
        return arrLink;
    }

    /**
     * Inserts a space after each link that is followed by a newline or that ends the text.
     * Example: "see abc.com\nx" becomes "see abc.com \nx". The replace calls change every
     * occurrence of the link text, not only the one at the recorded offset. Only the returned
     * string is changed, not the view's text.
     */
    public String getAutoLinkContents(String input ) {

        String content = input;
        ArrayList<MemoLink> arrLink = extractAutoLink( content );
        String contents = content;

        Spannable builder = getText();
        setMovementMethod( LinkMovementMethod.getInstance() );

        if ( arrLink != null && arrLink.size() > 0) {
            for (MemoLink link: arrLink) {
                String strLink = link.getLink();
                int start = link.getStart();
                int end = link.getEnd();

                // A character exists after the link only when its exclusive end is at least one
                // less than the length.
                if ( content.length() >= end + 1 ) {
                    if ( content.substring( end, end + 1 ).equals("\n") ) {
                        contents = contents.replace( strLink + "\n", strLink + " \n" );
                    }
                } else {
                    // This branch is reached when the link runs to the end of the text, and it
                    // appends a space after the link text.
                    if (!(content.substring(content.length()).equals(" "))) {
                        contents = contents.replace(strLink, strLink + " ");
                    }
                }
            }
        }

        return contents;
    }

    /**
     * A URLSpan subclass whose own URL is left empty; onClick is overridden, so the stored address
     * and link type alone decide what happens on a tap.
     */
    public class LinkUrlSpanEvent extends URLSpan {
        private String address = "";
        private int type = -1;
        public LinkUrlSpanEvent(String url, MemoLink link) {
            super( "" );
            address = url;
            type = link.getType();
        }

        @Override
        public void onClick(final View view) {
            try{
                if (type == 0) {
                    if (!address.substring(0, 4).contains("http")){
                        address = "http://" + address;
                    }

                    mAutoLinkDialog = new AutoLinkDialog(mContext, 0, address, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent shortSizeIntent = new Intent(
                                    android.content.Intent.ACTION_VIEW,
                                    Uri.parse(address));
                            mContext.startActivity(shortSizeIntent);

                            if(mAutoLinkDialog != null) {
                                mAutoLinkDialog.dismiss();
                            }
                        }
                    });
                    mAutoLinkDialog.show();
                    // The external callback is told of the click after the dialog is shown; an
                    // exception here is caught by the outer catch.
                    mAutoLinkClickListener.linkOnClick();
                }else if (type == 1) {
                    mAutoLinkDialog = new AutoLinkDialog(mContext, 2, address, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a plain-text send with the address as recipient. If no app can
                            // handle it, the exception is printed and the dialog still dismisses.
                            Intent email = new Intent(Intent.ACTION_SEND);
                            email.setType("text/plain");
                            email.putExtra(Intent.EXTRA_EMAIL, new String[]{address});

                            try {
                                mContext.startActivity(email);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }

                            if(mAutoLinkDialog != null) {
                                mAutoLinkDialog.dismiss();
                            }
                        }
                    });
                    mAutoLinkDialog.show();
                    mAutoLinkClickListener.linkOnClick();
                }else if (type == 2){
                    mAutoLinkDialog = new AutoLinkDialog(mContext, 1, address, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Digit-hyphen matches open the dialer with a tel: URI rather than
                            // placing a call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + address));
                            mContext.startActivity(intent);

                            if(mAutoLinkDialog != null) {
                                mAutoLinkDialog.dismiss();
                            }
                        }
                    });
                    mAutoLinkDialog.show();
                    mAutoLinkClickListener.linkOnClick();
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Draws every link span underlined in the link colour, overriding the default paint set by
         * super.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState( ds );
            ds.setUnderlineText( true );
            ds.setColor( ContextCompat.getColor(mContext, R.color.memo_color_2196f3));
        }
    }

    /**
     * Re-extracts links from the current text and attaches spans directly to the editable, so it
     * must run after the text has its final content. LinkMovementMethod is installed so taps reach
     * the span onClick handlers.
     */
    public void initAutoLink () {
        String content = getText().toString();
        ArrayList<MemoLink> marrLink = extractAutoLink( content );
        Spannable builder = getText();
        setMovementMethod( LinkMovementMethod.getInstance() );

        if ( marrLink != null && marrLink.size() > 0) {
            for (MemoLink link: marrLink) {
                String strLink = link.getLink();
                int start = link.getStart();
                int end = link.getEnd();

                // EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge of a link outside its
                // span.
                builder.setSpan( new LinkUrlSpanEvent( strLink, link ), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            }
        }
    }

}
