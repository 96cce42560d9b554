/*
 * Runs a drawing screen that either starts on a blank canvas (DRAW) or opens an image path from
 * the intent for viewing (EDIT_DRAW) until the user picks edit. Header button clicks arrive in
 * headerListener and are routed by the current mode to undo, redo, erase, pen options, save, share
 * or close. DrawView reports its undo and redo state through drawListener, which enables or
 * disables the matching header buttons. Pen color and stroke level are kept in fields and
 * preferences and pushed to the view again after undo and redo. Saving renders the canvas layout
 * to a PNG, makes a thumbnail and returns the file path as the activity result.
 */
package com.lanlalix.android.GnMemoG;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.draw.DrawOptionView;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.ImageUtil;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.DefaultDialog;
import com.lanlalix.android.GnMemoG.views.DrawView;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import java.io.File;
import java.io.FileOutputStream;

public class DrawActivity extends BaseActivity implements View.OnClickListener {

    private DrawView mDrawView;
    private LinearLayout mLinearDraw;
    private LinearLayout mLinearDrawOption;

    private int mDrawColor;
    private int mDrawStroke;
    private final String TAG = DrawActivity.class.getSimpleName();
    private Context mContext;
    private MemoHeaderView mHeaderView;
    private ViewGroup mTopMenuView;

    /**
     * Set true on the first touch and reset only after a successful save; the done button writes
     * nothing while it is false.
     */
    private boolean mIsDraw = false;

    private DrawOptionView mDrawOptionView = null;

    private TextView mTxtAllErase;

    private MemoMode.Mode mMode;
    private String mImgPath;
    private DefaultDialog mDefaultDialog = null;

    /**
     * Last header function clicked. ALL_ERASE_BTN is stored here by the all-erase text, so the
     * next touch on the canvas calls removeBck once and clears it.
     */
    private MemoHeaderView.Func mFunc = null;
    /**
     * Multiplier between the stored stroke level and the width DrawView gets: the default level 3
     * becomes 15.
     */
    private int STROKE = 5;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_draw);
        mContext = this;

        // Color and stroke level come from preferences, falling back to black and level 3, so the
        // last pen choice carries over between sessions.
        mDrawColor = PreferenceManager.getIntegerValue(this, "KEY_DRAW_OPTION_COLOR", Color.BLACK);
        mDrawStroke = PreferenceManager.getIntegerValue(mContext, "KEY_DRAW_OPTION_STROKE", 3);
        DebugLog.d(TAG, "mDrawColor : " + mDrawColor);
        DebugLog.d(TAG, "mDrawStroke ! : " + mDrawStroke);

        mImgPath = getIntent().getStringExtra("PHOTO_IMAGE_PATH");
        // The image path may be null or empty here; the mode is chosen from it further down.
        mDrawView = new DrawView(this, mDrawColor, mDrawStroke*STROKE, mImgPath);
        mLinearDraw = findViewById(R.id.linear_draw);
        mLinearDraw.addView(mDrawView);

        mLinearDrawOption = findViewById(R.id.linear_draw_option);
        // The option panel stays hidden until the color and thickness button fills it.
        mLinearDrawOption.setVisibility(View.GONE);

        mTxtAllErase = findViewById(R.id.txt_all_erase);
        mTxtAllErase.setOnClickListener(allEraseListener);

        mMode = MemoMode.Mode.DRAW;
        mDrawView.setDrawListener(drawListener);

        mHeaderView = new MemoHeaderView(this, headerListener);
        mHeaderView.setDrawColor(mDrawColor);
        mTopMenuView = findViewById(R.id.top_menu_view);
        mTopMenuView.addView(mHeaderView);

        DebugLog.d(TAG, "mImgPath : " + mImgPath);

        // A non-empty path opens the image read-only (canvas disabled, EDIT_DRAW), which replaces
        // the DRAW value set earlier; otherwise the canvas accepts drawing at once.
        if (mImgPath != null && !mImgPath.isEmpty()) {
            mMode = MemoMode.Mode.EDIT_DRAW;
            mDrawView.setEnabled(false);
        } else {
            mMode = MemoMode.Mode.DRAW;
            mDrawView.setEnabled(true);
        }
        mHeaderView.setHeader(mMode, this);
        initHeader();
    }

    public void onDestroy() {
        super.onDestroy();

        // Recycles the drawing cache that save built on the canvas layout, if it still exists and
        // is not recycled.
        Bitmap bitmap = mLinearDraw.getDrawingCache();
        DebugLog.d(TAG, "onDestroy bitmap : " + bitmap);
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    /**
     * Does not change mDrawColor; callers that pick a new color assign the field first. Updates
     * the view, the stored preference and the header swatch together.
     */
    private void setColor(int color) {
        DebugLog.d(TAG, "setColor : " + color);
        mDrawView.setColor(color);
        PreferenceManager.setIntegerValue(mContext, "KEY_DRAW_OPTION_COLOR", color);
        mHeaderView.setDrawColor(color);
    }

    /**
     * Keeps the unscaled level in the field and preference and gives the view the scaled width,
     * e.g. level 2 becomes width 10.
     */
    private void setStroke(int stroke) {
        DebugLog.d(TAG, "setStroke : " + stroke);
        mDrawStroke = stroke;
        mDrawView.setStroke(STROKE*stroke);
        PreferenceManager.setIntegerValue(mContext, "KEY_DRAW_OPTION_STROKE", stroke);
    }

    /**
     * Shows the all-erase text as well, so clearing everything is offered only while erase mode is
     * on.
     */
    private void setErase() {
        mTxtAllErase.setVisibility(View.VISIBLE);
        mDrawView.setErase();
    }

    private void save(View drawView, String filename) {
        DebugLog.d(TAG, "save filename : " + filename);

        // Flag set before any file work, so it stays set even if writing fails.
        Configuration.isReset = true;

        File photoSaveDir = new File(Configuration.getPhotoDir());
        if (!photoSaveDir.isDirectory()) {
            photoSaveDir.mkdirs();
        }

        // Renders the whole canvas layout passed in, not just DrawView, into its drawing cache and
        // writes that bitmap as PNG.
        drawView.buildDrawingCache();
        Bitmap b = drawView.getDrawingCache();
        try (FileOutputStream fos = new FileOutputStream(Configuration.getPhotoDir() + File.separator + filename)) {
            // On a compress failure or exception the method returns before finish(), so the
            // activity stays open and mIsDraw stays true.
            if (!b.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int navigationHeight = 0;
        int margin = Util.dpToPx(4, mContext);
        // Thumbnail side is half of the first screen-size value minus the margin: if that value is
        // 1080 and dpToPx returns 12, imgsize is (1080 - 0 - 12) / 2 = 534.
        int imgsize = (Util.getScreenSize(mContext)[0] - navigationHeight - margin) / 2;
        ImageUtil.makeThumbnail(Configuration.getPhotoDir(), filename, imgsize);
        mIsDraw = false;
        Intent intent = new Intent();
        // The caller receives the full saved path under MEMO_DRAW_PATH with RESULT_OK.
        intent.putExtra(Configuration.MEMO_DRAW_PATH, Configuration.getPhotoDir() + File.separator + filename);
        DebugLog.d(TAG, "save setResult");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Reached only from the EDIT_DRAW save button, where mImgPath is non-empty.
     */
    public void addImageToGallery() {
        try {
            // The path may hold several entries separated by ';', and only the first is copied.
            // Any exception skips the success toast and shows the error instead.
            ImageUtil.copyImage(mImgPath.split(";")[0], mContext);
            Util.makeToast(this, getResources().getString(R.string.memo_toast_save_letter));
        } catch (Exception e) {
            Util.makeToast(this, e.toString());
        }
    }

    /**
     * Callbacks from DrawView that keep the header buttons in step: second is redo, third is done,
     * fourth is undo and fifth is erase, matching the click handling below.
     */
    public DrawView.IDrawListener drawListener = new DrawView.IDrawListener() {
        @Override
        public void onUndoEnabled(boolean enabled, boolean enabledMore) {
            DebugLog.d(TAG, "onUndoEnabled : " + enabled);
            mHeaderView.setDrawingFourthEnable(enabled);
            mHeaderView.setDrawingFifthEnable(enabledMore);
            mHeaderView.setDrawingThirdEnable(enabledMore);
        }

        @Override
        public void onRedoEnabled(boolean enabled, boolean enabledMore) {
            DebugLog.d(TAG, "onRedoEnabled : " + enabled + " , " + enabledMore);
            mHeaderView.setDrawingSecondEnable(enabled);
            mHeaderView.setDrawingFourthEnable(enabledMore);
            mHeaderView.setDrawingFifthEnable(enabledMore);
            mHeaderView.setDrawingThirdEnable(enabledMore);
        }

        @Override
        public void setDrawColor(int color) {
            DebugLog.d(TAG, "setDrawColor : " + color);
            PreferenceManager.setIntegerValue(mContext, "KEY_DRAW_OPTION_COLOR", color);
        }

        @Override
        public void setDrawStroke(int stroke) {
            DebugLog.d(TAG, "setDrawStroke : " + stroke);
            PreferenceManager.setIntegerValue(mContext, "KEY_DRAW_OPTION_STROKE", stroke);
        }

        @Override
        public void onDrawTouchStart() {
            mIsDraw = true;
            DebugLog.d(TAG, "onDrawTouchStart");
            if (mTxtAllErase.getVisibility() == View.VISIBLE) {
                mTxtAllErase.setVisibility(View.GONE);
            }
            // Runs removeBck only on the first touch after an all-erase, because mFunc is cleared
            // right away.
            if (mFunc == MemoHeaderView.Func.ALL_ERASE_BTN) {
                mFunc = null;
                mDrawView.removeBck();
            }
            dismissDrawOption();
            mHeaderView.setDrawingFifthSelect(false);
            mHeaderView.setDrawingFifthEnable(true);
            mHeaderView.setDrawingFourthEnable(true);
            mHeaderView.setDrawingThirdEnable(true);
        }

        @Override
        public void setEnableUndoIcon(boolean en) {
            mHeaderView.setDrawingFourthEnable(en);
            mHeaderView.setDrawingSecondEnable(false);
            mHeaderView.setDrawingFifthEnable(false);
            mHeaderView.setDrawingThirdEnable(false);
        }
    };

    public View.OnClickListener allEraseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the all-erase text is handled; other ids fall through to break.
            switch (view.getId()) {
                case R.id.txt_all_erase: {
                    mDrawView.setAllErase();
                    mFunc = MemoHeaderView.Func.ALL_ERASE_BTN;
                    mTxtAllErase.setVisibility(View.GONE);
                    // Puts the current pen color back on the view after the canvas is cleared.
                    setColor(mDrawColor);
                }
                break;
            }
        }
    };

    public DrawOptionView.IOptionSelectListener optionSelectListener = new DrawOptionView.IOptionSelectListener() {
        @Override
        public void onColorSelect(int color) {
            // The field is updated before setColor, which does not store it, so later undo, redo
            // and option opens use this color.
            mDrawColor = color;
            DebugLog.d(TAG, "onColorSelect : " + color);
            dismissDrawOption();
            setColor(color);
        }

        @Override
        public void onStrokeSelect(int pen) {
            DebugLog.d(TAG, "onStrokeSelect : " + pen);
            dismissDrawOption();
            setStroke(pen);
        }
    };

    private void close() {
        finish();
    }

    /**
     * Only the EDIT_DRAW share button calls this, so mImgPath is non-empty; the whole string is
     * used as one file path.
     */
    private void shareImage() {
        File originFile = new File(mImgPath);
        Uri shareUri = null;
        // From API 24 a content URI is built with the package name plus ".fileprovider" as
        // authority; older versions share a plain file URI. The read grant flag lets the chosen
        // app open it.
        if (Build.VERSION.SDK_INT >= 24) {
            shareUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", originFile);
        } else {
            shareUri = Uri.fromFile(originFile);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.menu_title_share)));
    }

    /**
     * Only onClickMemoHeader acts; all other header callbacks are left empty on this screen.
     */
    public MemoHeaderView.IMemoHeaderListener headerListener = new MemoHeaderView.IMemoHeaderListener() {
        @Override
        public void onChangeListForm(int listform) {

        }

        @Override
        public void onEditActionDone() {

        }

        @Override
        public void onEditChange(String str, String type) {

        }

        @Override
        public void onHeaderPopupWindowOpen() {

        }

        @Override
        public void onHeaderPopupWindowClose() {

        }

        @Override
        public void onCategorySelect(GroupInfo item) {

        }

        @Override
        public void onCategoryList() {

        }

        @Override
        public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL pos) {

        }

        @Override
        public void onMenuSelect(MemoHeaderView.MENU menu) {

        }

        @Override
        public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menu) {
        }

        @Override
        public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU menu) {

        }

        @Override
        public void onClickMemoHeader(MemoHeaderView.Func func) {
            DebugLog.d(TAG, "onClickMemoHeader : " + mMode + ", " + func);
            // Each click first closes the option panel, hides the all-erase text and records the
            // function, so a pending all-erase is replaced by the new function and removeBck will
            // not run on the next touch.
            dismissDrawOption();
            mTxtAllErase.setVisibility(View.GONE);
            mFunc = func;
            if (mMode == MemoMode.Mode.DRAW) {
                if (func == MemoHeaderView.Func.FIRST_BTN) { // 닫기 버튼
                    // A non-empty image path selects the "modify" wording in the close dialog
                    // instead of the "new" wording.
                    boolean modify = mImgPath != null && !mImgPath.isEmpty();
                    showCloseDialog(modify);
                } else if (func == MemoHeaderView.Func.SECOND_BTN) { // 재실행 버튼
                    mDrawView.redo();
                    // After redo and undo the stored color and level are pushed back to the view
                    // and preferences, and the erase and option buttons are unselected.
                    setColor(mDrawColor);
                    setStroke(mDrawStroke);
                    mHeaderView.setDrawingFifthSelect(false);
                    mHeaderView.setDrawingSixthSelect(false);
                } else if (func == MemoHeaderView.Func.THIRD_BTN) { // 완료 버튼
                    // A new drawing gets a time-based name such as "I1700000000000.png"; an opened
                    // image keeps the last segment of its path, so "/a/b/I5.png" is saved again as
                    // "I5.png" in the photo directory.
                    String filename = "I" + System.currentTimeMillis() + ".png";
                    if (mImgPath != null && !mImgPath.isEmpty()) {
                        String[] parts = mImgPath.split(File.separator);
                        filename = parts[parts.length-1];
                    }
                    DebugLog.d(TAG, "onClickMemoHeader mImgPath : " + mImgPath);
                    DebugLog.d(TAG, "onClickMemoHeader fileName : " + filename);
                    // Without any touch since opening or the last save, this button does nothing
                    // and the screen stays open.
                    if (mIsDraw == true) {
                        save(mLinearDraw, filename);
                    }
                } else if (func == MemoHeaderView.Func.FOURTH_BTN) { // 실행 취소 버튼
                    mDrawView.undo();
                    setColor(mDrawColor);
                    setStroke(mDrawStroke);
                    mHeaderView.setDrawingFifthSelect(false);
                    mHeaderView.setDrawingSixthSelect(false);
                } else if (func == MemoHeaderView.Func.FIFTH_BTN) {// 지우기 버튼
                    setErase();
                    mHeaderView.setDrawingSixthSelect(false);
                    mHeaderView.setDrawingFifthSelect(true);
                } else if (func == MemoHeaderView.Func.SIXTH_BTN) {// 색상, 굵기 버튼
                    setColor(mDrawColor);
                    setStroke(mDrawStroke);
                    mHeaderView.setDrawingFifthSelect(false);
                    showDrawOption();
                }
            } else if (mMode == MemoMode.Mode.EDIT_DRAW) {
                if (func == MemoHeaderView.Func.FIRST_BTN) { // 닫기
                    close();
                } else if (func == MemoHeaderView.Func.SECOND_BTN) { // 공유
                    shareImage();
                } else if (func == MemoHeaderView.Func.THIRD_BTN) { // 저장
                    addImageToGallery();
                } else if (func == MemoHeaderView.Func.FOURTH_BTN) { // 편집
                    // Switches from viewing to drawing: the canvas is enabled, the header is
                    // rebuilt for DRAW and the button states are reset.
                    mMode = MemoMode.Mode.DRAW;
                    mDrawView.setEnabled(true);
                    mHeaderView.setHeader(mMode, DrawActivity.this);
                    mHeaderView.setDrawColor(mDrawColor);
                    initHeader();
                }
            }
        }
    };

    /**
     * Call after setHeader, because it adjusts the buttons that setHeader just laid out.
     */
    private void initHeader() {
        DebugLog.d(TAG, "initHeader mMode : " + mMode);
        if (mMode == MemoMode.Mode.DRAW) {
            mHeaderView.setDrawingThirdEnable(false);
            // Redo and undo are disabled only when the view has no paths for them; otherwise they
            // keep the state setHeader gave them.
            if (!mDrawView.isRedoPaths()) {
                mHeaderView.setDrawingSecondEnable(false);
            }
            if (!mDrawView.isUndoPaths()) {
                mHeaderView.setDrawingFourthEnable(false);
            }
            mHeaderView.setDrawingFifthEnable(false);
            // The color and thickness button starts selected, and done and erase start disabled
            // until the first touch.
            mHeaderView.setDrawingSixthSelect(true);
        } else {
            mHeaderView.setDrawingSecondEnable(true);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setMarshmallowSystemBar(Window window) {

    }

    @Override
    public void showGDErrorPopup(int errorcode) {

    }

    /**
     * The panel is made visible before any clearing; dismissDrawOption also hides it again and
     * drops the option view, so a new one is built with the current mDrawColor.
     */
    public void showDrawOption() {
        DebugLog.d(TAG, "showDrawOption " + mLinearDrawOption.getChildCount());
        mLinearDrawOption.setVisibility(View.VISIBLE);
        if (mLinearDrawOption.getChildCount() > 0) {
            dismissDrawOption();
        }
        if (mDrawOptionView == null) {
            mDrawOptionView = new DrawOptionView(this, optionSelectListener, mDrawColor);
        }
        mLinearDrawOption.addView(mDrawOptionView);

    }

    private void dismissDrawOption() {
        DebugLog.d(TAG, "dismissDrawOption");
        // Drops the reference too, so every opening of the panel builds a fresh option view.
        mLinearDrawOption.removeAllViews();
        mLinearDrawOption.setVisibility(View.GONE);

        if (mDrawOptionView != null) {
            mDrawOptionView = null;
        }
    }

    /**
     * Both dialog buttons close the dialog; only the confirm button also finishes the activity,
     * discarding the drawing.
     */
    public View.OnClickListener cancelDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissCloseDialog();
        }
    };

    public View.OnClickListener confirmDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissCloseDialog();
            close();
        }
    };

    private void showCloseDialog(boolean modify) {
        String title = getResources().getString(R.string.memo_draw_new_cancel_title);
        String msg = getResources().getString(R.string.memo_draw_new_cancel_content);
        String negative = getResources().getString(R.string.memo_draw_new_cancel_btn_negative);
        String positive = getResources().getString(R.string.memo_draw_new_cancel_btn_positive);
        // Wording depends on whether an existing image was opened; the dialog and its listeners
        // are the same in both cases.
        if (modify) {
            title = getResources().getString(R.string.memo_draw_modify_cancel_title);
            msg = getResources().getString(R.string.memo_draw_modify_cancel_content);
            negative = getResources().getString(R.string.memo_draw_modify_cancel_btn_negative);
            positive = getResources().getString(R.string.memo_draw_modify_cancel_btn_positive);
        }

        // Any dialog still open is dismissed and released before a new one replaces it.
        if (mDefaultDialog != null) {
            dismissCloseDialog();
        }

        mDefaultDialog = new DefaultDialog(this, title, msg, negative, positive, cancelDialogListener , confirmDialogListener);
        mDefaultDialog.show();
    }

    /**
     * Expects mDefaultDialog to be set; it is called only from showCloseDialog after a null check
     * and from the listeners of the dialog being shown.
     */
    private void dismissCloseDialog() {
        if (mDefaultDialog.isShowing()) {
            mDefaultDialog.dismiss();
        }
        mDefaultDialog = null;
    }
}
