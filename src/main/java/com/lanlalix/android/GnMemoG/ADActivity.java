package com.lanlalix.android.GnMemoG;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.views.MemoWriteView;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

/**
 * Read-only viewer of an ad memo. CustomEditText takes no touches while it is open.
 * The list opens it for its ad rows (group "-1") with SELECTED_MEMO_ID.
 */
public class ADActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener {

    private static ADActivity mInstance = null;

    private MemoHeaderView mHeaderview = null;
    private MemoWriteView mWritingView = null;

    public static ADActivity getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_ad);

        mHeaderview = new MemoHeaderView(this, this);
        mHeaderview.setHeader(MemoMode.Mode.ADVERTISE, this);
        mHeaderview.refreshTitle(getResources().getString(R.string.memo_advertise_recommend_app_title));
        ((LinearLayout) findViewById(R.id.top_menu_view)).addView(mHeaderview);

        MemoG memo = new MemoGManager(this).querySelectedMemo(getIntent().getLongExtra("SELECTED_MEMO_ID", -1));
        mWritingView = new MemoWriteView(this);
        ((LinearLayout) findViewById(R.id.writting_view)).addView(mWritingView);
        if (memo != null) {
            mWritingView.setContentFormat(memo.getBody(), PreferenceManager.getBooleanValue(this, "KEY_FONT_ISBOLD"), false);
            mWritingView.setDateFormat(memo.getCreatedTime(), "");
        }
        mWritingView.setMemoMode(MemoMode.Mode.ADVERTISE, this);
        mWritingView.setEditDisable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func) {
        if (func == MemoHeaderView.Func.FIRST_BTN) {
            finish();
        }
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
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL selectMenu) {
    }

    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU selectMenu) {
    }

    @Override
    public void onEditActionDone() {
    }

    @Override
    public void setMarshmallowSystemBar(Window window) {
    }

    @Override
    public void showGDErrorPopup(int errorcode) {
        super.baseShowGDErrorPopup(errorcode);
    }
}
