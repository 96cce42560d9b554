package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.backup.BackupAlarm;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.provider.Tagging;
import com.lanlalix.android.GnMemoG.provider.TaggingManager;
import com.lanlalix.android.GnMemoG.provider.Tags;
import com.lanlalix.android.GnMemoG.provider.TagsManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.FileUtil;
import com.lanlalix.android.GnMemoG.utils.ImageUtil;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.CustomDialog;
import com.lanlalix.android.GnMemoG.views.DefaultDialog;
import com.lanlalix.android.GnMemoG.views.ListDialog;
import com.lanlalix.android.GnMemoG.views.MemoBodyView;
import com.lanlalix.android.GnMemoG.views.MemoInfoView;
import com.lanlalix.android.GnMemoG.views.MemoWriteView;
import com.lanlalix.android.GnMemoG.views.bottom.BottomMenuManager;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import java.io.File;
import java.util.ArrayList;

/**
 * The screen where a memo is written, read and changed.
 */
public class MemoActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener,
        MemoBodyView.IMemoListener, MemoWriteView.ViewChangeListener, BottomMenuManager.MenuListener {

    private static MemoActivity mInstance = null;

    public MemoMode.Mode mMemomode = MemoMode.Mode.WRITE;

    public interface AutoLinkClick {
        void linkOnClick();
    }

    public interface DrawerClose {
        void closeDrawer();
    }

    public static MemoActivity getInstance() {
        return mInstance;
    }

    /* Request codes of the screens this one starts. 2 is fixed by MemoInfoView. */
    private static final int REQ_TAG = Configuration.ACTIVITY_TAG;
    private static final int REQ_PASSWORD = 5;
    private static final int REQ_CAMERA = Configuration.REQ_ACT_CAMERA;
    private static final int REQ_GALLERY = Configuration.REQ_ACT_GALLERY;
    private static final int REQ_DRAW = Configuration.REQ_ACT_DRAW;

    private MemoHeaderView mHeaderView;
    private MemoBodyView mBodyView;
    private MemoInfoView mInfoView;
    private LinearLayout mTopMenuView;
    private LinearLayout mBodyLayer;
    private RelativeLayout mInfoLayer;
    private RelativeLayout mBottomMenuLayer;
    private LinearLayout mBottomMenuView;
    private BottomMenuManager mMenuManager;
    /* The bottom menu shown now, -1 for none. Font status and photo/memo codes overlap. */
    private int mOpenMenu = -1;

    private MemoGManager mMemoManager;
    /* The memo shown; null while a new memo has not been saved yet. */
    private MemoG mMemo;
    /* "name;rotation" of the memo's photo, "" for none. */
    private String mImageName = "";
    private String mBgColor = "1";
    private String mCameraFile;

    private boolean mWidgetMode;
    private int mSortIndex;
    private int mGroupId;
    private String mGroupValue;
    /* The password screen type last started and the memo it was asked for. */
    private int mPassType = -1;
    private MemoG mPassMemo;
    /* The focused line's type, as the writing view reports it through onIconChanged. */
    private MemoWriteView.PROPERTY mLineProperty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo);
        mInstance = this;
        Configuration.initialize(this);
        mMemoManager = new MemoGManager(this);

        mTopMenuView = (LinearLayout) findViewById(R.id.top_menu_view);
        mBodyLayer = (LinearLayout) findViewById(R.id.memo_body_layer);
        mInfoLayer = (RelativeLayout) findViewById(R.id.memo_info_layer);
        mBottomMenuLayer = (RelativeLayout) findViewById(R.id.bottom_menu_layer);
        mBottomMenuView = (LinearLayout) findViewById(R.id.bottom_menu_view);

        mHeaderView = new MemoHeaderView(this, this);
        mTopMenuView.addView(mHeaderView);

        mInfoView = new MemoInfoView(this, new DrawerClose() {
            @Override
            public void closeDrawer() {
                mInfoLayer.setVisibility(View.GONE);
            }
        });
        mInfoLayer.addView(mInfoView);
        mInfoLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInfoLayer.setVisibility(View.GONE);
            }
        });

        // The menus are inflated with this screen as their context.
        mMenuManager = new BottomMenuManager(this);
        mMenuManager.reset();

        openFromIntent(getIntent());
        applyLightStatusBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        // While editing, quick clipboard text goes in at the cursor and a captured image becomes
        // the memo's photo; any other entry first saves the memo being edited.
        if (isEditing() && extras.getString("CLIPBOARD") != null) {
            mBodyView.interrupt(extras.getString("CLIPBOARD"));
            return;
        }
        if (isEditing() && extras.getString("IMAGE_PATH") != null) {
            addPhoto(extras.getString("IMAGE_PATH"));
            return;
        }
        if (isEditing()) saveMemo();
        setIntent(intent);
        openFromIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
            Configuration.MEMO_MODE = null;
        }
    }

    private boolean isEditing() {
        return mBodyView != null && (mMemomode == MemoMode.Mode.WRITE || mMemomode == MemoMode.Mode.MODIFY);
    }

    private void openFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) extras = new Bundle();
        closeBottomMenu();
        mWidgetMode = extras.getBoolean("WIDGET_MODE", false);
        mSortIndex = PreferenceManager.getIntegerValue(this, "KEY_SORT_LIST", 2);
        mGroupId = extras.getInt("SELECTED_GROUP_ID", 0);
        mGroupValue = extras.getString("SELECTED_GROUP_VALUE");
        if (mGroupValue == null || mGroupValue.isEmpty()) {
            mGroupId = 0;
            mGroupValue = extras.getString("MEMO_CATEGORY_GROUP_NAME");
        }
        if (mGroupValue == null || mGroupValue.isEmpty()) mGroupValue = getString(R.string.category_all);

        // "New" is decided by NEW_MEMO: some entries send no id at all.
        if (extras.getBoolean("NEW_MEMO", false)) {
            mMemo = null;
            mImageName = "";
            mBgColor = "1";
            showBody(null, MemoMode.Mode.WRITE);
            String clip = extras.getString("CLIPBOARD");
            if (clip != null && !clip.isEmpty()) {
                mBodyView.setContentFormat(toBody(clip), PreferenceManager.getBooleanValue(this, "KEY_FONT_ISBOLD"));
            }
            String image = extras.getString("IMAGE_PATH");
            if (image != null && !image.isEmpty()) addPhoto(image);
            return;
        }

        MemoG memo = mMemoManager.querySelectedMemo(extras.getLong("SELECTED_MEMO_ID", -1));
        if (memo == null) {
            finish();
            return;
        }
        // A secret memo opens through the password screen (a widget forces type 5).
        if (memo.getIsLocked() == 1) {
            startPassword(mWidgetMode ? Configuration.PASSINPUT_TYPE_FROM_LIST : Configuration.PASSINPUT_TYPE_FROM_MEMOVIEW, memo);
            return;
        }
        showMemo(memo);
    }

    /** Plain text (e.g. clipboard) to the stored body format. */
    private String toBody(String text) {
        String body = text.replace("<", "&lt;").replace(">", "&gt;").replace("\r\n", "\n");
        return body.replace("\n", "<br>") + "<br>";
    }

    /** Shows a saved memo for reading. */
    private void showMemo(MemoG memo) {
        mMemo = memo;
        mImageName = memo.getImageName() == null ? "" : memo.getImageName();
        mBgColor = memo.getBgColor() == null || memo.getBgColor().isEmpty() ? "1" : memo.getBgColor();
        memo.updateReadTime(System.currentTimeMillis());
        mMemoManager.updateMemo("read", memo);
        showBody(memo, MemoMode.Mode.VIEW);
    }

    /** Builds the body for the memo (null = new) in the given mode and updates header and state. */
    private void showBody(MemoG memo, MemoMode.Mode mode) {
        // The writing view attaches auto-links at load time from its static mode.
        MemoWriteView.mMode = mode;
        mBodyLayer.removeAllViews();
        mBodyView = new MemoBodyView(this, this, memo, Util.getScreenSize(this));
        mBodyView.setMemoViewListener(this);
        mBodyView.setMemoId(memo == null ? -1L : memo.getId());
        mBodyLayer.addView(mBodyView);
        if (memo == null) {
            mBodyView.setDate(false, "");
        } else {
            mBodyView.setDate(true, mInfoView.getDateFormat(memo.getCreatedTime()));
        }
        setMode(mode);
    }

    private void setMode(MemoMode.Mode mode) {
        mMemomode = mode;
        Configuration.MEMO_MODE = mode;
        mBodyView.setMemoMode(mode, this);
        mBodyView.setMemoMode(mode);
        mHeaderView.setHeader(mode, this);
        if (mode == MemoMode.Mode.VIEW) {
            mBodyView.setEditDisable(false);
            mHeaderView.setLocked(mMemo.getIsLocked());
            mHeaderView.setSecretMode(mMemo.getIsLocked());
            mHeaderView.setImportant(mMemo.getIsImportant());
            mInfoView.setInfo(mMemo.getId(), mMemo.getCreatedTime(), mMemo.getModifiedTime());
            openBottomMenu(mMenuManager.MENU_FONT_SIZE);
        } else {
            closeBottomMenu();
            mBodyView.setEditDisable(true);
            mBodyView.setMemoSelection();
            mHeaderView.refreshTitle(mMemo == null ? "" : Util.checkTitle(mMemo.getTitle()));
        }
        mBodyView.changeFontSize(fontStatus());
    }

    /** The font status 0-4 of the stored KEY_FONT_SIZE. */
    private int fontStatus() {
        float size = PreferenceManager.getFloatValue(this, "KEY_FONT_SIZE", getResources().getDimension(R.dimen.memo_font_19));
        int[] ids = {R.dimen.memo_font_14, R.dimen.memo_font_16, R.dimen.memo_font_19, R.dimen.memo_font_23, R.dimen.memo_font_25};
        for (int i = 0; i < ids.length; i++) {
            if (size <= getResources().getDimension(ids[i])) return i;
        }
        return 4;
    }

    private void changeToModify() {
        if (mMemo == null) return;
        // Reloaded without the auto-links of VIEW mode.
        showBody(mMemo, MemoMode.Mode.MODIFY);
    }

    /**
     * Saves the memo being written or changed. An empty memo (no text, no photo) is not saved.
     * @return true when the memo is stored
     */
    private boolean saveMemo() {
        String body = mBodyView.getMemoContent();
        boolean hasPhoto = !mImageName.isEmpty();
        if (Util.getProcessedMemoBody(body).trim().isEmpty() && !hasPhoto) {
            if (mMemo == null) Util.makeToast(this, getString(R.string.memo_toast_save_no_memo));
            return false;
        }
        String category = mBodyView.getCategory(hasPhoto);
        if (mMemo != null && body.equals(mMemo.getBody()) && mImageName.equals(Util.string(mMemo.getImageName()))
                && mBgColor.equals(mMemo.getBgColor()) && category.equals(mMemo.getGroup())) {
            return true;
        }
        MemoG memo = mMemo == null ? new MemoG() : mMemo;
        memo.updateBody(body, mMemo == null);
        memo.updateBg(mBgColor);
        memo.updateImageName(mImageName);
        memo.updateCategory(category);
        long id = mMemoManager.mergeMemo(memo);
        if (id == -1) {
            MemoG stored = mMemo == null ? null : mMemoManager.querySelectedMemo(mMemo.getId());
            if (stored != null) mMemo = stored;
            showDialogDisableSaving();
            return false;
        }
        mMemo = mMemoManager.querySelectedMemo(id);
        onDataChanged();
        return mMemo != null;
    }

    /** What sibling screens do after a change: list refresh flag, widgets and auto backup. */
    private void onDataChanged() {
        Configuration.isReset = true;
        sendBroadcast(new Intent("android.appwidget.action.APPWIDGET_UPDATE"));
        if (PreferenceManager.getIntegerValue(this, "KEY_INT_BACKUP_MODE", -1) == Backup.SDCARD) {
            String path = FileUtil.getSdCardPath(this);
            if (path == null || path.isEmpty()) {
                PreferenceManager.setStringValue(this, "KEY_STR_LOCAL_BACKUP_DATE", System.currentTimeMillis() + ";" + getString(R.string.memo_sdcard_backup_error));
                new NotificationHelper(this, Configuration.NOTIFY_NUM).backupNotificationError(this, true, true, Backup.BACKUP_AUTO_NO_SDCARD);
            } else if (FileUtil.isLollipop() && !FileUtil.isLollipopSdCardPermission(this)) {
                PreferenceManager.setStringValue(this, "KEY_STR_LOCAL_BACKUP_DATE", System.currentTimeMillis() + ";" + getString(R.string.memo_error_msg_sdcard_permission));
                new NotificationHelper(this, Configuration.NOTIFY_NUM).backupNotificationError(this, true, true, Backup.BACKUP_SDCARD_PERMISSION);
            } else {
                BackupAlarm.initAutoBackup(this);
            }
        } else {
            BackupAlarm.initAutoBackup(this);
        }
    }

    /** Close in WRITE saves and leaves; in MODIFY it saves and goes back to reading. */
    private void closeEditing() {
        saveMemo();
        if (mMemomode == MemoMode.Mode.MODIFY && mMemo != null) {
            showMemo(mMemo);
            return;
        }
        finish();
    }

    @Override
    public void finish() {
        if (mInstance == this) Configuration.MEMO_MODE = MemoMode.Mode.VIEW;
        Util.hideSoftKeyboard(this);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mInfoLayer.getVisibility() == View.VISIBLE) {
                mInfoLayer.setVisibility(View.GONE);
                return true;
            }
            if (mOpenMenu != -1 && mOpenMenu != mMenuManager.MENU_FONT_SIZE) {
                closeBottomMenu();
                return true;
            }
            if (isEditing()) {
                closeEditing();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /* ---------------- neighbours (prev / next) ---------------- */

    private MemoG followMemo(int direction) {
        String[] sort = Util.getSortOrder(mSortIndex);
        String value = String.valueOf(mMemo.getReadTime());
        if (sort[0].equals("created")) value = String.valueOf(mMemo.getCreatedTime());
        else if (sort[0].equals("modified")) value = String.valueOf(mMemo.getModifiedTime());
        return mMemoManager.queryfollowMemo(this, mMemo.getId(), value, mGroupId, mGroupValue, mSortIndex, direction);
    }

    private void moveMemo(int direction) {
        if (mMemo == null) return;
        MemoG next = followMemo(direction);
        if (next == null) {
            Util.makeToast(this, getString(direction == 1 ? R.string.memo_last_page : R.string.memo_first_page));
            return;
        }
        if (next.getIsLocked() == 1) {
            startPassword(Configuration.PASSINPUT_TYPE_FROM_MEMOVIEW, next);
            return;
        }
        showMemo(next);
    }

    /* ---------------- password (secret memos) ---------------- */

    private void startPassword(int type, MemoG memo) {
        mPassType = type;
        mPassMemo = memo;
        Intent intent = new Intent(this, PasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("SELECTED_MEMO_ID", memo.getId());
        bundle.putBoolean("WIDGET_MODE", type == Configuration.PASSINPUT_TYPE_FROM_LIST && mWidgetMode);
        // Opened from the list, the password screen shows no page bar.
        bundle.putBoolean("MEMO_FROM_LIST", mBodyView == null && getIntent().getBooleanExtra("MEMO_FROM_LIST", false));
        bundle.putString("MEMO_SECRET_TITLE", memo.getTitle());
        bundle.putBoolean("SET_PASS", type == Configuration.PASSINPUT_TYPE_FROM_SETTING);
        bundle.putInt("SELECTED_SORT_INDEX", mSortIndex);
        bundle.putInt("SELECTED_GROUP_ID", mGroupId);
        bundle.putString("SELECTED_GROUP_VALUE", mGroupValue);
        intent.putExtras(bundle);
        intent.putExtra("PASSINPUT_TYPE", type);
        startActivityForResult(intent, REQ_PASSWORD);
        overridePendingTransition(0, 0);
    }

    private void onPasswordResult(int resultCode, Intent data) {
        int type = mPassType;
        mPassType = -1;
        long id = data == null ? -1L : data.getLongExtra("SELECTED_MEMO_ID", -1L);
        if (resultCode != RESULT_OK) {
            if (type == Configuration.PASSINPUT_TYPE_FROM_LIST || type == Configuration.PASSINPUT_TYPE_FROM_MEMOVIEW) {
                // Back leaves the id as it was; the page bar answers with a neighbour's id.
                MemoG other = id == mPassMemo.getId() ? null : mMemoManager.querySelectedMemo(id);
                if (other != null && other.getIsLocked() == 1) {
                    startPassword(type, other);
                } else if (other != null) {
                    showMemo(other);
                } else if (mBodyView == null) {
                    finish();
                }
            }
            return;
        }
        switch (type) {
            case Configuration.PASSINPUT_TYPE_FROM_SETTING:
                // A password set here also switches the password on, as SetPasswordActivity does.
                if (data.getBooleanExtra("SET_PASS", false)) PreferenceManager.setIntegerValue(this, "KEY_PASS_ENABLE", 1);
            case Configuration.PASSINPUT_TYPE_FROM_NEW:
                setLocked(1);
                break;
            case Configuration.PASSINPUT_TYPE_FROM_CANCEL:
                setLocked(0);
                break;
            case Configuration.PASSINPUT_TYPE_FROM_SHARE:
                shareMemo();
                break;
            case Configuration.PASSINPUT_TYPE_FROM_LIST:
            case Configuration.PASSINPUT_TYPE_FROM_MEMOVIEW:
                MemoG memo = mMemoManager.querySelectedMemo(id);
                if (memo != null) showMemo(memo);
                break;
        }
    }

    private void setLocked(int locked) {
        mMemo.setIsLocked(locked);
        mMemoManager.updateMemo("isLocked", mMemo);
        mHeaderView.setLocked(locked);
        mHeaderView.setSecretMode(locked);
        onDataChanged();
    }

    /** Makes the memo secret, or releases it; a password is set first when there is none. */
    private void toggleLock() {
        if (mMemo == null && !saveMemo()) return;
        if (mMemo.getIsLocked() == 1) startPassword(Configuration.PASSINPUT_TYPE_FROM_CANCEL, mMemo);
        else if (PreferenceManager.getStringValue(this, "KEY_PASSWORD", "").isEmpty()) startPassword(Configuration.PASSINPUT_TYPE_FROM_SETTING, mMemo);
        else startPassword(Configuration.PASSINPUT_TYPE_FROM_NEW, mMemo);
    }

    /* ---------------- memo menu ---------------- */

    private void toggleImportant() {
        if (mMemo == null && !saveMemo()) return;
        mMemo.setIsImportant(mMemo.getIsImportant() == 0 ? 1 : 0);
        mMemoManager.updateMemo("isImportant", mMemo);
        mHeaderView.setImportant(mMemo.getIsImportant());
        onDataChanged();
    }

    private void share() {
        if (mMemo != null && mMemo.getIsLocked() == 1) startPassword(Configuration.PASSINPUT_TYPE_FROM_SHARE, mMemo);
        else shareMemo();
    }

    private void shareMemo() {
        String body = mMemo != null && !isEditing() ? mMemo.getBody() : mBodyView.getMemoContent();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Util.getProcessedMemoBody(body));
        startActivity(Intent.createChooser(intent, getString(R.string.memo_title_share)));
    }

    private DefaultDialog mDeleteDialog;

    private void confirmDelete() {
        if (mMemo == null) {
            finish();
            return;
        }
        mDeleteDialog = new DefaultDialog(this, getString(R.string.memo_dialog_delete_memo_title),
                getString(R.string.memo_dialog_delete_memo_content), getString(R.string.memo_dialog_btn_cancel),
                getString(R.string.memo_dialog_btn_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
                deleteMemo();
            }
        });
        mDeleteDialog.show();
    }

    private void deleteMemo() {
        if (mMemoManager.deleteMemo(mMemo) == -1) return;
        deletePhotoFiles(mImageName);
        onDataChanged();
        mMemo = null;
        finish();
    }

    private CustomDialog mBgDialog;

    private void chooseBackground() {
        mBgDialog = new CustomDialog(this, getString(R.string.memo_menu_bg_color), mBgColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] ids = {R.id.bg_01_btn, R.id.bg_02_btn, R.id.bg_03_btn, R.id.bg_04_btn, R.id.bg_05_btn, R.id.bg_06_btn};
                for (int i = 0; i < ids.length; i++) {
                    if (v.getId() == ids[i]) mBgColor = String.valueOf(i + 1);
                }
                mBodyView.setMemoBackgroundColor(ImageUtil.setBgColor(mBgColor, MemoActivity.this));
                mBgDialog.dismiss();
            }
        });
        mBgDialog.show();
    }

    private ListDialog mTextDialog;

    /** The WRITE header's text button: line type (normal, check box, list) or background colour. */
    private void showTextMenu() {
        mTextDialog = new ListDialog(this, null, getString(R.string.memo_menu_line_type), getString(R.string.memo_menu_bg_color),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextDialog.dismiss();
                        changeLineType();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextDialog.dismiss();
                        chooseBackground();
                    }
                });
        mTextDialog.show();
    }

    /** The focused line goes normal -> check box -> list -> normal. */
    private void changeLineType() {
        MemoWriteView.PROPERTY p = mLineProperty;
        if (p == null || p == MemoWriteView.PROPERTY.NORMAL) mBodyView.changeEditProperty(false, true, false);
        else if (p == MemoWriteView.PROPERTY.LIST) mBodyView.changeEditProperty(true, false, false);
        else mBodyView.changeEditProperty(false, false, true);
    }

    /* ---------------- tags and info panel ---------------- */

    private void openTags() {
        if (mMemo == null && !saveMemo()) return;
        ArrayList<Tags> tagList = new ArrayList<Tags>();
        ArrayList<Tagging> taggings = new TaggingManager(getApplicationContext()).selectTagging("0/" + mMemo.getId(), false);
        TagsManager tagsManager = new TagsManager(getApplicationContext());
        if (taggings != null) {
            for (Tagging t : taggings) {
                Tags tag = t.getTagId() == -1 ? null : tagsManager.selectTag(t.getTagId());
                if (tag != null) tagList.add(tag);
            }
        }
        Intent intent = new Intent(this, TagActivity.class);
        intent.putExtra("MEMO_TAG_IDS", tagList);
        intent.putExtra("MEMO_ID", mMemo.getId());
        startActivityForResult(intent, REQ_TAG);
    }

    private void openInfo() {
        if (mMemo == null) return;
        mInfoView.setData(mMemo.getId(), mMemo.getCreatedTime(), mMemo.getModifiedTime());
        mInfoLayer.setVisibility(View.VISIBLE);
    }

    /* ---------------- photo and drawing ---------------- */

    private void openCamera() {
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(Configuration.getPhotoDir(), name);
        file.getParentFile().mkdirs();
        mCameraFile = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Copies an image (raw path or "file://" path) into the photo folder, makes its thumbnail and
     * makes it the memo's photo. Saved with the memo.
     */
    private void addPhoto(String imagePath) {
        String path = imagePath;
        if (path.startsWith("file://")) path = path.substring("file://".length());
        File src = new File(path);
        String name = System.currentTimeMillis() + ".jpg";
        File dest = new File(Configuration.getPhotoDir(), name);
        try {
            if (!src.getAbsolutePath().equals(dest.getAbsolutePath())) {
                dest.getParentFile().mkdirs();
                Util.copyFile(src.getAbsolutePath(), dest.getAbsolutePath());
            }
        } catch (Exception e) {
            Util.makeToast(this, getString(R.string.memo_dialog_U017_head_content));
            return;
        }
        int rotation = ImageUtil.getRotation(ImageUtil.checkPhotoRotation(dest.getAbsolutePath()));
        setPhoto(name, rotation);
    }

    private void setPhoto(String name, int rotation) {
        ImageUtil.makeThumbnail(Configuration.getPhotoDir(), name, Util.getScreenSize(this)[0] / 2);
        // An edited drawing comes back under its own name.
        if (!name.equals(mImageName.split(";")[0])) deletePhotoFiles(mImageName);
        mImageName = name + ";" + rotation;
        mBodyView.displayPhoto(name, 10001, null, -1);
        if (mMemomode == MemoMode.Mode.VIEW) savePhotoChange();
    }

    private void deletePhoto() {
        deletePhotoFiles(mImageName);
        mImageName = "";
        mBodyView.clearImageView();
        mBodyView.displayPhoto(null, 10001, null, -1);
        if (mMemomode == MemoMode.Mode.VIEW) savePhotoChange();
    }

    /** In VIEW the photo change is written at once. */
    private void savePhotoChange() {
        mMemo.updateImageName(mImageName);
        mMemo.updateCategory(mBodyView.getCategory(!mImageName.isEmpty()));
        mMemoManager.updateMemo("imageName", mMemo);
        mMemoManager.updateMemo("category", mMemo);
        onDataChanged();
    }

    /** Deletes a photo and its "_s" thumbnail. */
    private void deletePhotoFiles(String imageName) {
        if (imageName == null || imageName.isEmpty()) return;
        String name = imageName.split(";")[0];
        ArrayList<String> names = new ArrayList<String>();
        names.add(name);
        int dot = name.lastIndexOf('.');
        if (dot > 0) names.add(name.substring(0, dot) + "_s" + name.substring(dot));
        ImageUtil.deleteFile(Configuration.getPhotoDir(), names);
    }

    /** A drawing ("I..." names) opens in the drawing screen, to be viewed and edited again. */
    private void openPhotoDetail() {
        if (mImageName.isEmpty()) return;
        boolean drawing = mImageName.startsWith("I");
        Intent intent = new Intent(this, drawing ? DrawActivity.class : DetailImageViewActivity.class);
        intent.putExtra(Configuration.PHOTO_IMAGE_PATH, Configuration.getPhotoDir() + File.separator + mImageName.split(";")[0]);
        if (drawing) startActivityForResult(intent, REQ_DRAW);
        else startActivity(intent);
    }

    private void openDraw() {
        startActivityForResult(new Intent(this, DrawActivity.class), REQ_DRAW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PASSWORD) {
            onPasswordResult(resultCode, data);
        } else if (requestCode == REQ_TAG) {
            if (resultCode == RESULT_OK && mMemo != null) {
                if (data != null && data.getBooleanExtra("CHANGE_TAG_INFO", false)) onDataChanged();
                mInfoView.setData(mMemo.getId(), mMemo.getCreatedTime(), mMemo.getModifiedTime());
            }
        } else if (resultCode != RESULT_OK) {
            return;
        } else if (requestCode == REQ_GALLERY) {
            String path = data == null ? null : data.getStringExtra("IMAGE_PATH");
            if (path != null && !path.isEmpty()) addPhoto(path);
        } else if (requestCode == REQ_CAMERA) {
            if (mCameraFile != null && new File(mCameraFile).length() > 0) {
                String name = new File(mCameraFile).getName();
                setPhoto(name, ImageUtil.getRotation(ImageUtil.checkPhotoRotation(mCameraFile)));
            }
        } else if (requestCode == REQ_DRAW) {
            String path = data == null ? null : data.getStringExtra(Configuration.MEMO_DRAW_PATH);
            if (path != null && !path.isEmpty()) setPhoto(new File(path).getName(), 0);
        }
    }

    /* ---------------- bottom menus ---------------- */

    private void openBottomMenu(int menu) {
        closeBottomMenu();
        mOpenMenu = menu;
        boolean font = menu == mMenuManager.MENU_FONT_SIZE;
        mBottomMenuLayer.setBackgroundColor(font ? 0x00FFFFFF : 0x66000000);
        mBottomMenuLayer.setClickable(!font);
        mBottomMenuLayer.setOnClickListener(font ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBottomMenu();
            }
        });
        mBottomMenuLayer.setVisibility(View.VISIBLE);
        int size = font ? mBodyView.setMemoLength() : 0;
        mMenuManager.openBottomMenu(menu, mMemo, mBottomMenuView, size, this);
        if (font && mMemo != null) {
            mMenuManager.setPreArrowCheck(followMemo(-1) == null, false);
            mMenuManager.setNextArrowCheck(followMemo(1) == null, false);
        }
    }

    private void closeBottomMenu() {
        if (mOpenMenu == -1) return;
        int menu = mOpenMenu;
        mOpenMenu = -1;
        mMenuManager.closeBottomMenuWithoutAnimation(menu, mBottomMenuView, this);
        mMenuManager.reset();
        mBottomMenuView.removeAllViews();
        mBottomMenuLayer.setVisibility(View.GONE);
    }

    @Override
    public void onMenuSelect(int menu) {
        int open = mOpenMenu;
        if (open == mMenuManager.MENU_FONT_SIZE) {
            mBodyView.changeFontSize(menu);
            return;
        }
        closeBottomMenu();
        if (open == mMenuManager.MENU_PHOTO) {
            if (menu == Configuration.BOTTOM_CAMERA) openCamera();
            else if (menu == Configuration.BOTTOM_GALLERY) startActivityForResult(new Intent(this, GalleryActivity.class), REQ_GALLERY);
        } else if (open == mMenuManager.MENU_MEMO) {
            if (menu == Configuration.BOTTOM_IMPORTANT) toggleImportant();
            else if (menu == Configuration.BOTTOM_SHARE) share();
            else if (menu == Configuration.BOTTOM_TAG) openTags();
            else if (menu == Configuration.BOTTOM_SECRET) toggleLock();
            else if (menu == Configuration.BOTTOM_DELETE) confirmDelete();
        }
    }

    @Override
    public void onMenuClosing() {
    }

    @Override
    public void onNextMemo() {
        moveMemo(1);
    }

    @Override
    public void onPreviousMemo() {
        moveMemo(-1);
    }

    @Override
    public void onKeypadSelect(int menu) {
    }

    @Override
    public void onKeypadDelete() {
    }

    @Override
    public void onKeypadMove() {
    }

    @Override
    public void onListSelect(GroupInfo info, boolean isDelete) {
    }

    @Override
    public void onClipboardSelect(String str) {
        closeBottomMenu();
        if (isEditing()) mBodyView.interrupt(str);
    }

    @Override
    public void onClipboardClosing() {
        closeBottomMenu();
    }

    /* ---------------- header ---------------- */

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func) {
        if (mMemomode == MemoMode.Mode.VIEW) {
            if (func == MemoHeaderView.Func.FIRST_BTN) finish();
            else if (func == MemoHeaderView.Func.SECOND_BTN) openInfo();
            else if (func == MemoHeaderView.Func.FOURTH_BTN) openTags();
            else if (func == MemoHeaderView.Func.FIFTH_BTN) toggleImportant();
        } else {
            if (func == MemoHeaderView.Func.FIRST_BTN) closeEditing();
            else if (func == MemoHeaderView.Func.SECOND_BTN) {
                if (mMemomode == MemoMode.Mode.WRITE) showTextMenu();
                else if (mMemo != null) openBottomMenu(mMenuManager.MENU_MEMO);
            } else if (func == MemoHeaderView.Func.FOURTH_BTN) openBottomMenu(mMenuManager.MENU_PHOTO);
            else if (func == MemoHeaderView.Func.FIFTH_BTN) openDraw();
        }
    }

    @Override
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL selectMenu) {
        if (selectMenu == MemoHeaderView.MENU_VIEW_NORMAL.SHARE) share();
        else if (selectMenu == MemoHeaderView.MENU_VIEW_NORMAL.SECRET) toggleLock();
        else if (selectMenu == MemoHeaderView.MENU_VIEW_NORMAL.DELETE) confirmDelete();
    }

    @Override
    public void onEditChange(String str, String type) {
    }

    @Override
    public void onChangeListForm(int listform) {
    }

    @Override
    public void onCategoryList() {
    }

    @Override
    public void onCategorySelect(GroupInfo info) {
    }

    @Override
    public void onHeaderPopupWindowOpen() {
    }

    @Override
    public void onHeaderPopupWindowClose() {
    }

    @Override
    public void onMenuSelect(MemoHeaderView.MENU selectMenu) {
    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL selectMenu) {
    }

    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU selectMenu) {
    }

    @Override
    public void onEditActionDone() {
    }

    /* ---------------- body ---------------- */

    @Override
    public void onClickPhotoDeleted() {
        deletePhoto();
    }

    @Override
    public void onClickPhotoView() {
        openPhotoDetail();
    }

    @Override
    public void onClickLink() {
    }

    @Override
    public void onScrollStart(int scrollY) {
    }

    @Override
    public void onScrollEnd() {
    }

    @Override
    public void onDoubleClicked() {
        if (mMemomode == MemoMode.Mode.VIEW) changeToModify();
    }

    @Override
    public void onIconChanged(MemoWriteView.PROPERTY property) {
        mLineProperty = property;
    }

    @Override
    public void onCheckBoxChanged() {
        // A check box ticked while reading is saved at once.
        if (mMemo == null) return;
        mMemo.updateBody(mBodyView.getMemoContent(), false);
        mMemo.updateCategory(mBodyView.getCategory(!mImageName.isEmpty()));
        if (mMemoManager.mergeMemo(mMemo) != -1) onDataChanged();
    }

    @Override
    public void onCheckBoxDeleted(int index) {
    }

    @Override
    public void onItemClipboardActionCreated() {
        if (isEditing()) openBottomMenu(mMenuManager.MENU_CLIPBOARD);
    }

    @Override
    public void onItemClipboardActionDestroyed() {
    }

    @Override
    public void onTextChanged(int size) {
    }

    @Override
    public void onCheckBottomView() {
    }

    /* ---------------- system bar ---------------- */

    @SuppressLint("NewApi")
    private void applyLightStatusBar() {
        if (Build.VERSION.SDK_INT >= 23 && mTopMenuView != null) {
            mTopMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setMarshmallowSystemBar(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    @Override
    public void showGDErrorPopup(int errorcode) {
        super.baseShowGDErrorPopup(errorcode);
    }
}
