package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.work.Data;

import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.huvle.HuvleManager;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.quickMemo.QuickMemoUtil;
import com.lanlalix.android.GnMemoG.service.QuickMemoService;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;
import com.lanlalix.android.GnMemoG.workmanager.QuickWorkManager;

/**
 * Memo settings: the quick memo toggles (notification bar, screenshots, copied text), which start,
 * modify or stop the quick memo service, and the memo display toggles read by the list adapters
 * and the memo views. Every toggle is a check image whose selected state is the boolean
 * preference. Also opened from the quick memo notification and the notibar with the
 * QUICK_MEMO_TYPE extra and FLAG_ACTIVITY_SINGLE_TOP.
 */
public class SetMemoActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener {

    private final String TAG = SetMemoActivity.class.getSimpleName();

    private Context mContext;

    private ViewGroup mTopMenuView;
    private MemoHeaderView mHeaderView;

    private ImageView mQuickBtn;
    private ImageView mCaptureBtn;
    private ImageView mClipboardBtn;
    private ImageView mElipseBtn;
    private ImageView mBoldBtn;
    private ImageView mListTitleSizeBtn;
    private ImageView mThumbnailSizeBtn;
    private ImageView mAutoLinkBtn;

    /** Display values when the screen opened; compared in onPause to decide on a list reload. */
    private boolean isPreElipse;
    private boolean isPreBold;
    private boolean isPreListTitleSize;
    private boolean isPreThumbnailSize;
    private boolean isPreAutoLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_memo);

        mContext = this;

        mTopMenuView = (ViewGroup) findViewById(R.id.top_menu_view);

        // Header
        mHeaderView = new MemoHeaderView(this, this);
        mHeaderView.setHeader(MemoMode.Mode.SET_COMMON, this);
        mHeaderView.refreshTitle(getResources().getString(R.string.memo_set_memo_title));
        mTopMenuView.addView(mHeaderView);

        mQuickBtn         = (ImageView) findViewById(R.id.set_memo_quick_toggle_btn);
        mCaptureBtn       = (ImageView) findViewById(R.id.set_memo_capture_toggle_btn);
        mClipboardBtn     = (ImageView) findViewById(R.id.set_memo_clipboard_toggle_btn);
        mElipseBtn        = (ImageView) findViewById(R.id.set_memo_elipse_toggle_btn);
        mBoldBtn          = (ImageView) findViewById(R.id.set_memo_bold_toggle_btn);
        mListTitleSizeBtn = (ImageView) findViewById(R.id.set_memo_list_title_size_toggle_btn);
        mThumbnailSizeBtn = (ImageView) findViewById(R.id.set_memo_thumbnail_size_toggle_btn);
        mAutoLinkBtn      = (ImageView) findViewById(R.id.set_memo_auto_link_toggle_btn);

        // The row and its check image do the same thing.
        int[] ids = {
                R.id.set_memo_quick_layer, R.id.set_memo_quick_toggle_btn,
                R.id.set_memo_capture_layer, R.id.set_memo_capture_toggle_btn,
                R.id.set_memo_clipboard_layer, R.id.set_memo_clipboard_toggle_btn,
                R.id.set_memo_elipse_layer, R.id.set_memo_elipse_toggle_btn,
                R.id.set_memo_bold_layer, R.id.set_memo_bold_toggle_btn,
                R.id.set_memo_list_title_size_layer, R.id.set_memo_list_title_size_toggle_btn,
                R.id.set_memo_thumbnail_size_layer, R.id.set_memo_thumbnail_size_toggle_btn,
                R.id.set_memo_auto_link_layer, R.id.set_memo_auto_link_toggle_btn };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        refreshToggles();

        isPreElipse        = mElipseBtn.isSelected();
        isPreBold          = mBoldBtn.isSelected();
        isPreListTitleSize = mListTitleSizeBtn.isSelected();
        isPreThumbnailSize = mThumbnailSizeBtn.isSelected();
        isPreAutoLink      = mAutoLinkBtn.isSelected();

        setLightStatusBar();
    }

    /**
     * With FLAG_ACTIVITY_SINGLE_TOP a second tap on the notification's setting button arrives
     * here; the toggles are read again in case the service or another screen changed them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        refreshToggles();
    }

    /**
     * Shows the stored values, with the same defaults as their readers: the quick toggles and the
     * two size options read false when unset (getBooleanDefaultFalseValue), the ellipsis, bold
     * first line and auto link read true (getBooleanValue).
     */
    private void refreshToggles() {
        mQuickBtn.setSelected(PreferenceManager.getBooleanDefaultFalseValue(mContext, PreferenceManager.KEY_QUICK_MEMO));
        mCaptureBtn.setSelected(PreferenceManager.getBooleanDefaultFalseValue(mContext, PreferenceManager.KEY_QUICK_CAPTURE));
        mClipboardBtn.setSelected(PreferenceManager.getBooleanDefaultFalseValue(mContext, PreferenceManager.KEY_QUICK_CLIPBOARD));

        mElipseBtn.setSelected(PreferenceManager.getBooleanValue(mContext, PreferenceManager.KEY_FONT_ELIPSE));
        mBoldBtn.setSelected(PreferenceManager.getBooleanValue(mContext, PreferenceManager.KEY_FONT_ISBOLD));
        mListTitleSizeBtn.setSelected(PreferenceManager.getBooleanDefaultFalseValue(mContext, PreferenceManager.KEY_FONT_LIST_TITLE_SIZE));
        mThumbnailSizeBtn.setSelected(PreferenceManager.getBooleanDefaultFalseValue(mContext, PreferenceManager.KEY_FONT_THUMBNAIL_SIZE));
        mAutoLinkBtn.setSelected(PreferenceManager.getBooleanValue(mContext, PreferenceManager.KEY_AUTO_LINK));
    }

    /**
     * Flips the check image and stores its new state under key. Returns the new state.
     */
    private boolean toggle(ImageView btn, String key) {
        boolean isChecked = !btn.isSelected();
        btn.setSelected(isChecked);
        PreferenceManager.setBooleanValue(mContext, key, isChecked);
        return isChecked;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.set_memo_quick_layer:
            case R.id.set_memo_quick_toggle_btn:
                selectQuickMemo(toggle(mQuickBtn, PreferenceManager.KEY_QUICK_MEMO));
                checkQuickMemoService();
                break;

            case R.id.set_memo_capture_layer:
            case R.id.set_memo_capture_toggle_btn:
                toggle(mCaptureBtn, PreferenceManager.KEY_QUICK_CAPTURE);
                checkQuickMemoService();
                break;

            case R.id.set_memo_clipboard_layer:
            case R.id.set_memo_clipboard_toggle_btn:
                toggle(mClipboardBtn, PreferenceManager.KEY_QUICK_CLIPBOARD);
                checkQuickMemoService();
                break;

            case R.id.set_memo_elipse_layer:
            case R.id.set_memo_elipse_toggle_btn:
                toggle(mElipseBtn, PreferenceManager.KEY_FONT_ELIPSE);
                break;

            case R.id.set_memo_bold_layer:
            case R.id.set_memo_bold_toggle_btn:
                toggle(mBoldBtn, PreferenceManager.KEY_FONT_ISBOLD);
                break;

            case R.id.set_memo_list_title_size_layer:
            case R.id.set_memo_list_title_size_toggle_btn:
                toggle(mListTitleSizeBtn, PreferenceManager.KEY_FONT_LIST_TITLE_SIZE);
                break;

            case R.id.set_memo_thumbnail_size_layer:
            case R.id.set_memo_thumbnail_size_toggle_btn:
                toggle(mThumbnailSizeBtn, PreferenceManager.KEY_FONT_THUMBNAIL_SIZE);
                break;

            case R.id.set_memo_auto_link_layer:
            case R.id.set_memo_auto_link_toggle_btn:
                toggle(mAutoLinkBtn, PreferenceManager.KEY_AUTO_LINK);
                break;
        }
    }

    /**
     * As in TutorialActivity: the notification is shown only while no Drive sync and no backup is
     * running, and the notibar follows the stored setting through HuvleManager.
     */
    private void selectQuickMemo(boolean isChecked) {
        NotificationHelper notificationHelper = new NotificationHelper(this, Configuration.NOTI_QUICK_MEMO);
        if (isChecked) {
            if (Configuration.GDSTATUS == -1 && Backup.CUR_TYPE == -1) {
                notificationHelper.showQuickMemo(true);
            }
        } else {
            notificationHelper.cancelNotification();
        }

        HuvleManager.getInstance(mContext).executeHuvle(mContext);
    }

    /**
     * The service is needed while any of the three quick toggles is on. Like TutorialActivity:
     * on and stopped gives 0 (start), on and running gives 1 (modify), off and running gives 2
     * (stop). From API 26 the work runs in QuickWorker, which the running-service check cannot
     * see, so there "off" always sends stop.
     */
    private void checkQuickMemoService() {
        boolean on = mQuickBtn.isSelected() || mCaptureBtn.isSelected() || mClipboardBtn.isSelected();
        boolean isServiceRunning = QuickMemoUtil.getInstance(mContext).isQuickMemoServiceRunning();

        if (on) {
            if (!isServiceRunning) {
                setQuickMemoServiceMonitor(0);
            } else {
                setQuickMemoServiceMonitor(1);
            }
        } else {
            if (isServiceRunning || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setQuickMemoServiceMonitor(2);
            }
        }
    }

    /**
     * on: 0 start, 1 modify, any other value stop. Same action strings for QuickWorkManager
     * (API 26+) and QuickMemoService.
     */
    private void setQuickMemoServiceMonitor(int on) {
        DebugLog.d(TAG, "setQuickMemoServiceMonitor " + on);

        String action;
        if (on == 0) {
            action = "com.lanlalix.android.GnMemoG.quick.service.start";
        } else if (on == 1) {
            action = "com.lanlalix.android.GnMemoG.quick.service.modify";
        } else {
            action = "com.lanlalix.android.GnMemoG.quick.service.stop";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {   // with WorkManager
            Data.Builder builder = new Data.Builder();
            builder.putString("action", action);
            new QuickWorkManager(mContext).start(builder.build());
        } else {                                                // with Intent
            Intent intent = new Intent(this, QuickMemoService.class);
            intent.setAction(action);
            startService(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The adapters read the display values when they are created, so a change needs a reload.
        if (isPreElipse != mElipseBtn.isSelected()
                || isPreBold != mBoldBtn.isSelected()
                || isPreListTitleSize != mListTitleSizeBtn.isSelected()
                || isPreThumbnailSize != mThumbnailSizeBtn.isSelected()
                || isPreAutoLink != mAutoLinkBtn.isSelected()) {
            Configuration.isReset = true;

            isPreElipse        = mElipseBtn.isSelected();
            isPreBold          = mBoldBtn.isSelected();
            isPreListTitleSize = mListTitleSizeBtn.isSelected();
            isPreThumbnailSize = mThumbnailSizeBtn.isSelected();
            isPreAutoLink      = mAutoLinkBtn.isSelected();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        sendScreenName(this, "set_memo");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    @SuppressLint("NewApi")
    public void setMarshmallowSystemBar(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mTopMenuView != null) {
                mTopMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    @Override
    public void showGDErrorPopup(int errorCode) {
        super.baseShowGDErrorPopup(errorCode);
    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func) {
        if (func == MemoHeaderView.Func.FIRST_BTN) {
            finish();
        }
    }

    @Override
    public void onMenuSelect(MemoHeaderView.MENU selectMenu) {

    }

    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU selectMenu) {

    }

    @Override
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL election) {

    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL election) {

    }

    @Override
    public void onCategorySelect(GroupInfo groupInfo) {

    }

    @Override
    public void onCategoryList() {

    }

    @Override
    public void onHeaderPopupWindowOpen() {

    }

    @Override
    public void onHeaderPopupWindowClose() {

    }

    @Override
    public void onEditChange(String str, String type) {

    }

    @Override
    public void onEditActionDone() {

    }

    @Override
    public void onChangeListForm(int form) {

    }
}
