/*
 * A LinearLayout that shows one memo's body: an optional photo above a MemoWriteView text area,
 * plus a date line, all on a shared background colour. The constructor inflates memo_body_view and
 * then loads the given MemoG through displayPhoto and displayMemo. Glide loads the photo, and the
 * result goes to the current IPhotoLoadListener. Taps on the photo, the delete button and auto
 * links, and scroll start and end, go to the IMemoListener. Most public methods just pass through
 * to the MemoWriteView built in init.
 */
package com.lanlalix.android.GnMemoG.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanlalix.android.GnMemoG.MemoActivity;
import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.ImageUtil;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.io.File;

//클래스: 메모 본문 화면을 제어하는 Custom LinearLayout 클래스
public class MemoBodyView extends LinearLayout implements
        View.OnClickListener, MemoWriteView.ViewChangeListener,
        CustomScrollView.ScrollViewListener {

    private Context mContext = null;

    private LayoutInflater mInflater = null;

    private View mView = null;
    private MemoG mInfo = null;

    private LinearLayout mContainerLayer;
    private CustomScrollView mContentScrollView;
    private ImageView mPhotoView;
    private Button mPhotoDeleteBtn;
    private MemoWriteView mWritingView;
    private TextView mDateTxt;
    private LinearLayout mContainerWritingView;
    private RelativeLayout mPhotoContainerLayer;
    private RelativeLayout mPhotoOptionLayer;

    private long mMemoId;
    private boolean mIsFirstLineBold;

    /**
     * Index 0 is used as the photo view's width in displayPhoto; the whole array is also handed to
     * ImageUtil to size the photo container.
     */
    private Integer[] mScreenSize;

    /**
     * Passed to the writing view in init, so a link tap inside the text reaches
     * IMemoListener.onClickLink.
     */
    public MemoActivity.AutoLinkClick mAutoLinkClickListener = new MemoActivity.AutoLinkClick() {
        @Override
        public void linkOnClick() {

            if (mListener != null) mListener.onClickLink();
        }
    };

    /**
     * 인터페이스: 메모의 본문을 조작하는 인터페이스
     */
    public interface IMemoListener {

        void onClickPhotoDeleted();
        void onClickPhotoView();
        void onClickLink();

        void onScrollStart(int scrollY);
        void onScrollEnd();
    }

    private IMemoListener mListener;

    /**
     * 인터페이스: 메모의 사진 로딩 결과를 알리는 인터페이스
     */
    public interface IPhotoLoadListener {

        /**
         * result is true when Glide reports the bitmap ready and false on an exception; type is
         * passed through unchanged from displayPhoto.
         */
        void onPhotoLoad(boolean result, int type);
    }

    /**
     * Each displayPhoto call replaces this, and the Glide callbacks read the field when they fire,
     * so they report to whichever listener was set last.
     */
    private IPhotoLoadListener mPhotoLoadListener = null;

    /**
     * With PHOTO_ORIGINAL_STATE, a successful load of a name not starting with "I" also re-decodes
     * and possibly rotates the file; PHOTO_REDUCE_STATE only displays it.
     */
    private int PHOTO_REDUCE_STATE = 10001;
    private int PHOTO_ORIGINAL_STATE = 10002;

    private final String TAG = MemoBodyView.class.getSimpleName();

    /**
     * init must run before initData, because initData uses the views and the bold flag that init
     * sets up.
     */
    public MemoBodyView(Context context, IMemoListener listener, MemoG info, Integer[] screenSize) {

        super(context);

        mContext = context;
        mListener = listener;
        mInfo = info;
        mScreenSize = screenSize;

        init();
        initData();
    }

    /**
     * Image presence is taken from the photo container's visibility, so this has to follow
     * displayPhoto, which sets that visibility.
     */
    private void displayMemo(String memo, String color) {

        boolean isImageValid = mPhotoContainerLayer.getVisibility() == View.VISIBLE;

        mWritingView.setContentFormat(memo,  mIsFirstLineBold, isImageValid);

        int bgColor = ImageUtil.setBgColor(color, mContext);

        mDateTxt.setBackgroundColor(bgColor);
        mContainerLayer.setBackgroundColor(bgColor);
    }

    private void init() {

        // The photo directory is checked before any photo path under it is built.
        Util.DirCheck(Configuration.getPhotoDir());

        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.memo_body_view, null);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mView.setLayoutParams(params);

        mContainerLayer = (LinearLayout) mView.findViewById(R.id.container_layer);
        mContentScrollView = (CustomScrollView) mView.findViewById(R.id.content_scroll_view);

        mPhotoContainerLayer = (RelativeLayout) mView.findViewById(R.id.photo_container_layer);
        mPhotoOptionLayer = (RelativeLayout) mView.findViewById(R.id.photo_option_layer);
        mPhotoView = (ImageView) mView.findViewById(R.id.photo_view);
        mPhotoDeleteBtn = (Button) mView.findViewById(R.id.photo_delete_btn);

        mWritingView = new MemoWriteView(mContext);

        mContainerWritingView = (LinearLayout) mView.findViewById(R.id.writting_view);
        mContainerWritingView.addView(mWritingView);

        mDateTxt = (TextView) mView.findViewById(R.id.txt_date);

        mContentScrollView.setListener(this);
        mPhotoView.setOnClickListener(this);
        mPhotoDeleteBtn.setOnClickListener(this);

        this.addView(mView);

        // Read once here; later preference changes reach the text only through setContentFormat
        // with an explicit isBold.
        mIsFirstLineBold = PreferenceManager.getBooleanValue(mContext, "KEY_FONT_ISBOLD");

        mWritingView.setAutoLinkClickListener(mAutoLinkClickListener);
    }

    private void initData() {

        // The photo view draws with a software layer from this point on.
        mPhotoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // With no memo, the photo area is hidden and an empty body gets the default colour string
        // "1".
        if(mInfo == null) {

            displayPhoto(null, PHOTO_ORIGINAL_STATE, null, -1);
            displayMemo("", "1");
        }
        else{

            String imageName = mInfo.getImageName();

            if(imageName == null || imageName.isEmpty()) {

                displayPhoto(null, PHOTO_REDUCE_STATE, null, -1);
            }
            else{

                // Only the first ";"-separated name is shown; for example "a.jpg;b.jpg" displays
                // a.jpg. Both branches below make the same call.
                String[] names = imageName.split(";");

                if(names.length <= 1) displayPhoto(names[0], PHOTO_REDUCE_STATE, null, -1);
                else displayPhoto(names[0], PHOTO_REDUCE_STATE, null, -1);
            }

            displayMemo(mInfo.getBody(), mInfo.getBgColor());
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden photo area takes no space.
     */
    private void setPhotoContainerVisibility(boolean isUse) {

        DebugLog.d(TAG, "setPhotoContainerVisibility");
        if(isUse) mPhotoContainerLayer.setVisibility(VISIBLE);
        else mPhotoContainerLayer.setVisibility(GONE);
    }

    @Override
    public void onCheckBottomView() {
        // Not use
    }

    @Override
    public void onCheckBoxChanged() {
        // Not use
    }

    @Override
    public void onCheckBoxDeleted(int checkedNum) {
        // Not use
    }

    @Override
    public void onDoubleClicked() {
        // Not use
    }

    @Override
    public void onIconChanged(MemoWriteView.PROPERTY state) {
        // Not use
    }

    @Override
    public void onItemClipboardActionCreated() {
        // Not use
    }

    @Override
    public void onItemClipboardActionDestroyed() {
        // Not use
    }

    @Override
    public void onTextChanged(int size) {
        // Not use
    }

    /**
     * Scroll events from CustomScrollView are forwarded to the memo listener, if one is set.
     */
    @Override
    public void onScrollEnd() {

        if (mListener != null) mListener.onScrollEnd();
    }

    @Override
    public void onScrollStart(int pos) {

        if (mListener != null) mListener.onScrollStart(pos);
    }

    public void changeEditProperty(boolean property, boolean read, boolean cursor) {

        DebugLog.d(TAG, "changeEditProperty");
        mWritingView.changeEditProperty(property, read, cursor);
    }

    public void changeFontSize(int fontSize) {

        DebugLog.d(TAG, "changeFontSize");
        mWritingView.changeFontSize(fontSize);
    }

    /**
     * The container's layout params are replaced as a whole. true gives 10dp on top and 5dp on the
     * other sides; false gives 10dp on top and 0 elsewhere.
     */
    public void changeMargin(boolean isDisable) {

        LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        int top = Util.dpToPx(10, mContext);

        if(isDisable) {

            int defaultMargin = Util.dpToPx(5, mContext);

            marginParams.topMargin = top;
            marginParams.bottomMargin = defaultMargin;
            marginParams.rightMargin = defaultMargin;
            marginParams.leftMargin = defaultMargin;
        }
        else{

            marginParams.topMargin = top;
            marginParams.bottomMargin = 0;
            marginParams.rightMargin = 0;
            marginParams.leftMargin = 0;
        }

        mContainerLayer.setLayoutParams(marginParams);
    }

    public boolean checkMaxSize() {

        DebugLog.d(TAG, "checkMaxSize");
        return mWritingView.checkMaxSize();
    }

    /**
     * state is a View visibility constant, applied to the option layer only when the photo view
     * already holds a drawable.
     */
    public void checkPhotoView(int state) {

        DebugLog.d(TAG, "checkPhotoView");
        if(mPhotoView.getDrawable() != null) mPhotoOptionLayer.setVisibility(state);
    }

    public void clearImageView() {

        DebugLog.d(TAG, "clearImageView");
        Glide.clear(mPhotoView);
    }

    public void dismissPopupWindow() {

        DebugLog.d(TAG, "dismissPopupWindow");
        mWritingView.dismissPopupWindow();
    }

    /**
     * An empty or null name hides the photo area. Otherwise the view is sized to the screen width
     * by a height from ImageUtil, and the file in the photo directory is loaded centre-cropped,
     * with image_load_x as placeholder, error and fallback.
     */
    public void displayPhoto(String name, int state, IPhotoLoadListener listener, final int type) {

        mPhotoLoadListener = listener;

        // Clearing first cancels any earlier request on this view, so a slower previous load can't
        // land after this one.
        Glide.clear(mPhotoView);

        if(name == null || name.isEmpty()) setPhotoContainerVisibility(false);
        else{

            setPhotoContainerVisibility(true);

            int height = ImageUtil.setPhotoContainerSize(mScreenSize, mPhotoContainerLayer);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreenSize[0], height);

            mPhotoView.setLayoutParams(params);

            final String dir = Configuration.getPhotoDir();
            final String photoPath =  dir + File.separator + name;
            final String photoName = name;
            final int photoResultType = state;

            // name is non-null and non-empty here, so substring(0,1) is safe; names starting with
            // "I" skip Glide's memory and disk caches and are read from the file each time.
            if (name != null && name.substring(0,1).equals("I")) {

                Glide
                        .with(mContext)
                        .load(photoPath)
                        .asBitmap()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {

                                if (mPhotoLoadListener != null) mPhotoLoadListener.onPhotoLoad(false, type);

                                // Returning false lets Glide go on with its own handling, such as
                                // showing the error drawable or setting the bitmap.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target,
                                                           boolean b, boolean b1) {

                                if (mPhotoLoadListener != null) mPhotoLoadListener.onPhotoLoad(true, type);

                                return false;
                            }
                        })
                        .placeholder(R.drawable.image_load_x)
                        .error(R.drawable.image_load_x)
                        .fallback(R.drawable.image_load_x)
                        .into(mPhotoView);
            }
            else{

                Glide
                        .with(mContext)
                        .load(photoPath)
                        .asBitmap()
                        .centerCrop()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {

                                if (mPhotoLoadListener != null) mPhotoLoadListener.onPhotoLoad(false, type);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target, boolean b, boolean b1) {

                                    // For PHOTO_ORIGINAL_STATE the file is decoded again at full
                                    // size. When ImageUtil reports a non-zero rotation, a rotated
                                    // copy is made through a Matrix. The bitmap, rotated or not,
                                    // goes with the same path to ImageUtil.reduceSize.
                                    if (photoResultType == PHOTO_ORIGINAL_STATE) {

                                        String path = dir + File.separator + photoName;

                                        int degree = ImageUtil.getRotation(ImageUtil.checkPhotoRotation(path));
                                        Bitmap org = BitmapFactory.decodeFile(path);

                                        if (degree == 0) ImageUtil.reduceSize(org, path);
                                        else{

                                            Matrix m = new Matrix();
                                            m.postRotate(degree);

                                            Bitmap resource =
                                                    Bitmap.createBitmap(org, 0, 0, org.getWidth(), org.getHeight(), m, true);

                                            ImageUtil.reduceSize(resource, path);
                                            // The rotated copy is recycled after reduceSize; org
                                            // is recycled below in both branches.
                                            resource.recycle();
                                        }

                                        org.recycle();
                                    }

                                    if(mPhotoLoadListener != null) mPhotoLoadListener.onPhotoLoad(true, type);
                                    return false;
                            }
                        })
                        .placeholder(R.drawable.image_load_x)
                        .error(R.drawable.image_load_x)
                        .fallback(R.drawable.image_load_x)
                        .into(mPhotoView);
            }

            // The option layer is shown as soon as the file exists on disk, whatever the load
            // later reports.
            if(new File(photoPath).exists()) mPhotoOptionLayer.setVisibility(VISIBLE);
        }
    }

    public String getCategory(boolean hasPhoto) {

        DebugLog.d(TAG, "getCategory");
        return mWritingView.getCategory(hasPhoto);
    }

    public int getCurrentCursorPosition() {

        DebugLog.d(TAG, "getCurrentCursorPosition");
        return mWritingView.getCurrentCursorPosition();
    }

    public Drawable getDrawable() {

        return mPhotoView.getDrawable();
    }

    public MemoWriteView.PROPERTY getFocusViewProperty() {

        DebugLog.d(TAG, "getFocusViewProperty");
        return mWritingView.getFocusViewProperty();
    }

    public String getMemoContent() {

        DebugLog.d(TAG, "getMemoContent");
        return mWritingView.getMemoContent();
    }

    /**
     * Holds 0 until setMemoId is called; nothing else in this view assigns it.
     */
    public long getMemoId() {

        DebugLog.d(TAG, "getMemoId");
        return mMemoId;
    }

    public boolean getPhotoContainerVisibility() {

        return mPhotoContainerLayer.getVisibility() == VISIBLE;
    }

    public PopupWindow getPopupwindow() {

        DebugLog.d(TAG, "getPopupwindow");
        return mWritingView.getPopupwindow();
    }

    public void initMode() {

        DebugLog.d(TAG, "initMode");
        mWritingView.initMode();
    }

    public void interrupt(String sub) {

        DebugLog.d(TAG, "interrupt");
        mWritingView.interrupt(sub);
    }

    /**
     * Only the photo and the delete button register this view as their click listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.photo_view:
                if (mListener != null) mListener.onClickPhotoView();
                break;

            case R.id.photo_delete_btn:
                if (mListener != null) mListener.onClickPhotoDeleted();
                break;
        }
    }

    public void removeHint() {

        DebugLog.d(TAG, "removeHint");
        mWritingView.removeHint();
    }

    public void resetCursorFocus(int type) {

        DebugLog.d(TAG, "resetCursorFocus");
        mWritingView.resetCursorFocus(type);
    }

    /**
     * Re-runs the whole initData path, so the photo, body and background all follow the new memo,
     * and a null memo gives the blank state.
     */
    public void resetData(MemoG info) {

        DebugLog.d(TAG, "resetData");
        mInfo = info;
        initData();
    }

    /**
     * Unlike initData, this does not hide the photo container. Image presence here is read from
     * the photo view's own visibility, not the container's as in displayMemo.
     */
    public void resetView() {

        DebugLog.d(TAG, "resetView");
        Glide.clear(mPhotoView);

        boolean isImageValid = mPhotoView.getVisibility() == View.VISIBLE;
        mWritingView.setContentFormat("", mIsFirstLineBold, isImageValid);

        // The same default colour string "1" that initData uses for a null memo.
        int bgColor = ImageUtil.setBgColor("1", mContext);

        mContainerLayer.setBackgroundColor(bgColor);
        mDateTxt.setBackgroundColor(bgColor);
    }

    public void setContentFormat(String data, boolean isBold) {

        DebugLog.d(TAG, "setContentFormat");

        boolean isImageValid = mPhotoView.getVisibility() == View.VISIBLE;

        mWritingView.setContentFormat(data, isBold, isImageValid);
    }

    /**
     * When hidden, the date text is also emptied, so a later VISIBLE without new text shows
     * nothing.
     */
    public void setDate(boolean isPreface, String date) {

        DebugLog.d(TAG, "setDate");
        if (isPreface) {

            mDateTxt.setVisibility(View.VISIBLE);
            mDateTxt.setText(date);
        }
        else{

            mDateTxt.setVisibility(View.GONE);
            mDateTxt.setText("");
        }
    }

    /**
     * 메소드: 메모의 쓰기 모드를 차단하는 메소드
     * @param isBlocked 메모의 쓰기 모드를 차단할 경우 true, 아니면 false
     */
    public void setEditDisable(boolean isBlocked) {

        DebugLog.d(TAG, "setEditDisable");
        mWritingView.setEditDisable(isBlocked);
    }

    /**
     * Takes an already resolved colour int and, unlike displayMemo, passes it to the writing view
     * as well.
     */
    public void setMemoBackgroundColor(int color) {

        DebugLog.d(TAG, "setMemoBackgroundColor");
        mWritingView.setMemoBackgroundColor(color);
        mDateTxt.setBackgroundColor(color);
        mContainerLayer.setBackgroundColor(color);
    }

    public void setMemoId(long id) {

        DebugLog.d(TAG, "setMemoId");
        mMemoId = id;
    }

    public int setMemoLength() {

        DebugLog.d(TAG, "setMemoLength");
        return mWritingView.setMemoLength();
    }

    /**
     * This overload configures the writing view with an Activity; the single-argument one below
     * sets the mode only on the scroll view.
     */
    public void setMemoMode(MemoMode.Mode mode, Activity act) {

        DebugLog.d(TAG, "setMemoMode");
        mWritingView.setMemoMode(mode, act);
    }

    public void setMemoSelection() {

        DebugLog.d(TAG, "setMemoSelection");
        mWritingView.setMemoSelection();
    }

    public void setMemoViewListener(MemoWriteView.ViewChangeListener listener) {

        DebugLog.d(TAG, "setMemoViewListener");
        mWritingView.setMemoViewListener(listener);
    }

    public void setMemoMode(MemoMode.Mode mode) {

        DebugLog.d(TAG, "setMemoMode");
        mContentScrollView.setMemoMode(mode);
    }
}
