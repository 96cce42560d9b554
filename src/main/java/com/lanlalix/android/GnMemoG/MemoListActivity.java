package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.adapter.CustomBaseAdapter;
import com.lanlalix.android.GnMemoG.adapter.MemoListAdapter;
import com.lanlalix.android.GnMemoG.adapter.STGVAdapter;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.gridView.StaggeredGridSearchView;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's main screen and launcher: the memos in the staggered grid (list form 0) or in the
 * list (list form 1). On the first run it hands over to the tutorial, which opens a new list.
 */
public class MemoListActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, CustomBaseAdapter.ItemCallBackListener {

    private static final String TAG = "MemoListActivity";
    private static MemoListActivity mInstance = null;
    private Context mContext = null;

    private LinearLayout mTopMenuView = null;
    private MemoHeaderView mHeaderView = null;
    private StaggeredGridSearchView mGridView = null;
    private ListView mListView = null;
    private STGVAdapter mGridAdapter = null;
    private MemoListAdapter mListAdapter = null;
    private RelativeLayout mBottomMenuLayer = null;
    private LinearLayout mBottomMenuView = null;

    private MemoGManager mgmr;
    private MemoMode.Mode mMode = MemoMode.Mode.LIST_NORMAL;
    private int mListType;
    private int mSortIndex;
    private ArrayList<MemoG> memos = new ArrayList<MemoG>();

    public static MemoListActivity getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Configuration.initialize(mContext);

        // First run: the tutorial starts a new list when it is done, so this one finishes.
        if (PreferenceManager.getIntegerValue(mContext, "KEY_TUTORIAL_SHOW", 0) != 1) {
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.putExtra("SHOW_BUTTON", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
            return;
        }

        setContentView(R.layout.activity_memo_list);
        mInstance = this;
        mgmr = new MemoGManager(mContext);

        mSortIndex = PreferenceManager.getIntegerValue(mContext, "KEY_SORT_LIST", 2);
        mListType = PreferenceManager.getIntegerValue(mContext, "KEY_LIST_FORM", 0);

        mTopMenuView = (LinearLayout) findViewById(R.id.top_menu_view);
        mGridView = (StaggeredGridSearchView) findViewById(R.id.memo_gridview);
        mListView = (ListView) findViewById(R.id.memo_listview);
        mBottomMenuLayer = (RelativeLayout) findViewById(R.id.bottom_menu_layer);
        mBottomMenuView = (LinearLayout) findViewById(R.id.bottom_menu_view);

        mHeaderView = new MemoHeaderView(this, this);
        mHeaderView.setHeader(mMode, this);
        mHeaderView.setListform(mListType);
        mTopMenuView.addView(mHeaderView);

        int dpi = getResources().getDimensionPixelSize(R.dimen.stgv_margin);
        mGridView.setItemMargin(dpi);
        mGridView.setPadding(dpi, 0, dpi, 0);
        mGridAdapter = new STGVAdapter(this, this, null, mSortIndex, true, false);
        mGridView.setAdapter(mGridAdapter);
        mListAdapter = new MemoListAdapter(this, null, mSortIndex, true, this);
        mListView.setAdapter(mListAdapter);
        showListForm();
        applyLightStatusBar();
    }

    /**
     * Public because BackupDialog calls it after a restore, with Configuration.isReset set.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Configuration.isReset && mInstance != null) {
            Configuration.isReset = false;
            loadMemos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    private void showListForm() {
        mGridView.setVisibility(mListType == 0 ? View.VISIBLE : View.GONE);
        mListView.setVisibility(mListType == 0 ? View.GONE : View.VISIBLE);
    }

    private void loadMemos() {
        memos = mgmr.queryMemos(Util.getSortOrder(mSortIndex), null, new HashMap<Long, Long>());
        DebugLog.d(TAG, "loadMemos : " + memos.size());
        int enable = PreferenceManager.getIntegerValue(mContext, "KEY_TITLE_ENABLE", 1);
        mGridAdapter.showLockTitle(enable);
        mGridAdapter.setMemos(memos, mSortIndex, false);
        mListAdapter.showLockTitle(enable);
        mListAdapter.setMemos(memos, mSortIndex, false);
    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func) {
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
    public void onItemClick(int position, boolean isLock) {
    }

    @Override
    public void onItemLongClick(int position) {
    }

    @Override
    public void onItemDeleteClick(int position, boolean isChecked) {
    }

    @Override
    public void onItemRemoveAnimation() {
    }

    @SuppressLint("NewApi")
    @Override
    public void setMarshmallowSystemBar(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    public void applyLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mTopMenuView != null) {
            mTopMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void showGDErrorPopup(int errorcode) {
        super.baseShowGDErrorPopup(errorcode);
    }
}
