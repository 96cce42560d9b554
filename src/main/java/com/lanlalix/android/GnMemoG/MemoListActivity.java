package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.work.Data;

import com.lanlalix.android.GnMemoG.ad.AdDownCompleteListener;
import com.lanlalix.android.GnMemoG.ad.AdItem;
import com.lanlalix.android.GnMemoG.ad.openning.OpenningManager;
import com.lanlalix.android.GnMemoG.ad.order.popuporder.AdOrderManager;
import com.lanlalix.android.GnMemoG.ad.order.popuporder.IAdOrderListener;
import com.lanlalix.android.GnMemoG.ad.order.retrofit.ResultData;
import com.lanlalix.android.GnMemoG.adapter.CustomBaseAdapter;
import com.lanlalix.android.GnMemoG.adapter.MemoListAdapter;
import com.lanlalix.android.GnMemoG.adapter.STGVAdapter;
import com.lanlalix.android.GnMemoG.banner.BannerObject;
import com.lanlalix.android.GnMemoG.banner.BannerView;
import com.lanlalix.android.GnMemoG.clipboard.CustomClipboardManager;
import com.lanlalix.android.GnMemoG.data.DataManager;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.gridView.StaggeredGridSearchView;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.stucture.BannerInfo;
import com.lanlalix.android.GnMemoG.stucture.BookHZObject;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.DefaultDialog;
import com.lanlalix.android.GnMemoG.views.FinishDialog;
import com.lanlalix.android.GnMemoG.views.OpeningDialog;
import com.lanlalix.android.GnMemoG.views.SortDialog;
import com.lanlalix.android.GnMemoG.views.bottom.BottomMenuManager;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;
import com.lanlalix.android.GnMemoG.workmanager.ClipboardWorkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The app's main screen and launcher: the memos in the staggered grid (list form 0) or in the
 * list (list form 1). On the first run it hands over to the tutorial, which opens a new list.
 */
public class MemoListActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, CustomBaseAdapter.ItemCallBackListener, SortDialog.SortSelectListener, BannerView.IStateListener {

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
    private DefaultDialog mDefaultDialog = null;
    private SortDialog mSortDialog = null;

    private MemoGManager mgmr;
    private MemoMode.Mode mMode = MemoMode.Mode.LIST_NORMAL;
    private int mListType;
    private int mSortIndex;
    /**
     * The memos on screen (the current group only). The adapters show this list, so a position
     * they report indexes it.
     */
    private ArrayList<MemoG> memos = new ArrayList<MemoG>();
    /**
     * The shown group. It lives only in memory and starts as "all" (-1).
     */
    private GroupInfo mGroupInfo = null;
    /**
     * The bottom menu that is open (BottomMenuManager MENU_LIST_NORMAL or MENU_LIST_EDIT).
     */
    private int mBottomMenuType = -1;

    private LinearLayout mBannerLayer = null;
    private BannerView mBannerView = null;
    private FinishDialog mFinishDialog = null;
    private OpeningDialog mOpeningDialog = null;
    /**
     * The shown entries of the CLOSING ad order (AdOrderManager), in their order; mExitAdIndex is
     * the one tried last.
     */
    private ArrayList<ResultData> mClosingList = new ArrayList<ResultData>();
    private int mExitAdIndex = -1;

    public static MemoListActivity getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Configuration.initialize(mContext);
        // The clipboard history is started from the app's start too, as after a boot, unless it
        // already listens.
        if (!CustomClipboardManager.getInstance(mContext).isListening()) {
            new ClipboardWorkManager(mContext).start(new Data.Builder().putString("action", "com.lanlalix.android.GnMemoG.clipboard.service").build());
        }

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
        mBottomMenuLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBottomMenuView();
            }
        });
        findViewById(R.id.new_memo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNewMemo();
            }
        });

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

        setAllGroup();
        readGroupExtras(getIntent());
        // The list has just read everything, so a pending reset is used up here.
        Configuration.isReset = false;
        loadMemos();

        // The banner follows the morning content setting (tutorial / SetBookHZActivity) until
        // BookHZActivity's "stop" turns the flag off.
        mBannerLayer = (LinearLayout) findViewById(R.id.banner_layer);
        BannerObject.getInstance().setBannerShow(PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_MORNING_HZ"));
        showBanner();
        AdOrderManager.getInstance().callAdOrder("A", mAdOrderListener, mContext);
    }

    /**
     * MainBannerInfo builds its list only while the banner show flag is on, so the banner is
     * hosted only then.
     */
    private void showBanner() {
        if (!BannerObject.getInstance().getBannerShow()) {
            mBannerLayer.setVisibility(View.GONE);
            return;
        }
        if (mBannerView == null) {
            mBannerView = new BannerView(this, this);
            mBannerView.setLayoutParam(0, 0, 0, 0);
            mBannerLayer.addView(mBannerView);
            mBannerView.getBannerInfo();
        }
        mBannerLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back on the list the banner turns to the next one; while its first data is still
        // loading it keeps the loading state (the error band is for a failed load).
        if (mBannerView != null && mBannerView.findViewById(R.id.layer_loading).getVisibility() != View.VISIBLE) {
            mBannerView.resume(false);
        }
    }

    @Override
    public void onBannerClicked(BannerInfo info) {
        if (info == null) return;
        if (info.getType() == 0) {
            // Morning content, as SetBookHZActivity.goMorning opens it.
            BookHZObject bookHZ = new BookHZObject();
            bookHZ.setValueDate(info.getRealDate());
            bookHZ.setValueSubTitle(info.getSubtitle());
            bookHZ.setValueBookName(info.getBookName());
            bookHZ.setValueImgGubun(info.getImgGubun());
            bookHZ.setValueTier(info.getTier());
            Intent intent = new Intent(this, BookHZActivity.class);
            intent.putExtra("morninginfo", bookHZ);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right_to_left_animation, R.anim.hold);
        } else if (info.getCustomUrl() != null && !info.getCustomUrl().equals("")) {
            // Campaigns and the priority campaign land in WebActivity, as CustomWebview does.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("WEB_SCREEN", 0);
            intent.putExtra("AD_LANDING", info.getCustomUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onRefreshClicked() {
        mBannerView.getBannerInfo();
    }

    @Override
    public void onBannerLoadFailed() {
        mBannerLayer.setVisibility(View.GONE);
    }

    private final IAdOrderListener mAdOrderListener = new IAdOrderListener() {

        @Override
        public void onADOrderSucceed(ArrayList<ResultData> openingList, ArrayList<ResultData> closingList) {
            mClosingList = shownAds(closingList);
            ArrayList<ResultData> opening = shownAds(openingList);
            if (opening.size() > 0 && "house".equalsIgnoreCase(opening.get(0).getAdCode())) {
                new OpenningManager(mOpeningListener).getOpenningContent();
            }
        }

        @Override
        public void onADOrderFailed() {
        }
    };

    /**
     * The entries with show "Y", by their order number.
     */
    private ArrayList<ResultData> shownAds(List<ResultData> list) {
        ArrayList<ResultData> shown = new ArrayList<ResultData>();
        if (list == null) return shown;
        for (ResultData data : list) {
            if ("Y".equalsIgnoreCase(data.getShow())) {
                shown.add(data);
            }
        }
        Collections.sort(shown, new Comparator<ResultData>() {
            @Override
            public int compare(ResultData a, ResultData b) {
                return Integer.compare(order(a), order(b));
            }
        });
        return shown;
    }

    private int order(ResultData data) {
        try {
            return Integer.parseInt(data.getOrder());
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    private final AdDownCompleteListener mOpeningListener = new AdDownCompleteListener() {

        @Override
        public void onAdDownComplete(List<AdItem> items) {
            if (items == null || items.size() == 0 || isFinishing() || mInstance != MemoListActivity.this) return;
            View.OnClickListener close = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOpeningDialog.dismiss();
                }
            };
            mOpeningDialog = new OpeningDialog(mContext, close, close, items.get(0));
            mOpeningDialog.setFullScreen(mContext);
            mOpeningDialog.show();
        }

        @Override
        public void onAdDownFiled() {
        }
    };

    /**
     * Exit ad of the CLOSING order from index on: "house" is FinishDialog with a house ad,
     * "admob" AdmobActivity (request 20), "kakao" KakaoAdActivity (request 19). When an ad
     * screen reports 3 (no ad) the next entry is tried; past the end, FinishDialog.
     */
    private void showExitAd(int index) {
        for (mExitAdIndex = index; mExitAdIndex < mClosingList.size(); mExitAdIndex++) {
            String code = mClosingList.get(mExitAdIndex).getAdCode();
            if ("house".equalsIgnoreCase(code)) {
                break;
            } else if ("admob".equalsIgnoreCase(code)) {
                startActivityForResult(new Intent(this, AdmobActivity.class), Configuration.REQ_FINISH_ADMOB_AD);
                overridePendingTransition(0, 0);
                return;
            } else if ("kakao".equalsIgnoreCase(code)) {
                startActivityForResult(new Intent(this, KakaoAdActivity.class), Configuration.REQ_FINISH_KAKAO_AD);
                overridePendingTransition(0, 0);
                return;
            }
        }
        if (mFinishDialog == null) {
            mFinishDialog = new FinishDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFinishDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFinishDialog.dismiss();
                    finish();
                }
            });
        }
        mFinishDialog.show();
    }

    /**
     * Public because BackupDialog calls it after a restore, with Configuration.isReset set.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Configuration.isReset && mInstance == this) {
            Configuration.isReset = false;
            loadMemos();
            showBanner();
        }
    }

    /**
     * Widget "more" row and notifications. The group extras usually arrive as 0 and null, which
     * keeps the current group.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readGroupExtras(intent);
        loadMemos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFinishDialog != null) {
            mFinishDialog.dismiss();
        }
        if (mOpeningDialog != null) {
            mOpeningDialog.dismiss();
        }
        if (mInstance == this) {
            mInstance = null;
        }
    }

    private void readGroupExtras(Intent intent) {
        if (intent == null || intent.getExtras() == null) return;
        String name = intent.getExtras().getString("MEMO_CATEGORY_GROUP_NAME");
        if (name != null && !name.equals("")) {
            setGroup(name, intent.getExtras().getLong("MEMO_CATEGORY_GROUP_ID", -1));
        }
    }

    private void setAllGroup() {
        setGroup(getResources().getString(R.string.category_all), -1);
    }

    private void setGroup(String name, long id) {
        mGroupInfo = new GroupInfo();
        mGroupInfo.group_name = name;
        mGroupInfo.groupId = id;
        mGroupInfo.isSelect = true;
        if (mMode == MemoMode.Mode.LIST_NORMAL) {
            mHeaderView.refreshTitle((id == -1 ? "" : "#") + name);
        }
    }

    /**
     * After GroupActivity: falls back to "all" when the shown group is no longer a shown entry of
     * KEY_GROUP_INFO ("name,id,flag|...").
     */
    private void checkCurrentGroup() {
        String info = PreferenceManager.getStringValue(mContext, "KEY_GROUP_INFO", "");
        if (info == null || info.equals(""))
            info = Util.getDefaultInfo(mContext);
        String[] groups = info.split("\\|");
        for (int i = 0; i < groups.length; i++) {
            String[] values = groups[i].split("\\,");
            if (values.length > 2 && values[0].equals(mGroupInfo.group_name)
                    && values[1].equals(String.valueOf(mGroupInfo.groupId)) && !values[2].equals("0"))
                return;
        }
        setAllGroup();
    }

    private void showListForm() {
        mGridView.setVisibility(mListType == 0 ? View.VISIBLE : View.GONE);
        mListView.setVisibility(mListType == 0 ? View.GONE : View.VISIBLE);
    }

    private void loadMemos() {
        ArrayList<MemoG> all = mgmr.queryMemos(Util.getSortOrder(mSortIndex), null, new HashMap<Long, Long>());

        // Locked memos are hidden when the password is on and KEY_SET_SCRET asks for it.
        int hidden = 0;
        if (PreferenceManager.getIntegerValue(mContext, "KEY_PASS_ENABLE", 0) == 1) {
            hidden = PreferenceManager.getIntegerValue(mContext, "KEY_SET_SCRET", 0);
        }
        if (mGroupInfo.groupId == -1) {
            memos = DataManager._getInstance(mContext).getNormalGroupInfos(all, mGroupInfo.group_name, hidden);
        } else {
            memos = DataManager._getInstance(mContext).getTagGroupInfos(mSortIndex, all, mGroupInfo.groupId, hidden);
        }
        DebugLog.d(TAG, "loadMemos : " + all.size() + " -> " + memos.size());

        // The adapters read the display settings only when they are built, so they are passed
        // on here after SetMemoActivity changes them.
        boolean elipse = PreferenceManager.getBooleanValue(mContext, "KEY_FONT_ELIPSE");
        boolean listTitleSize = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_FONT_LIST_TITLE_SIZE");
        boolean thumbTitleSize = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_FONT_THUMBNAIL_SIZE");
        int enable = PreferenceManager.getIntegerValue(mContext, "KEY_TITLE_ENABLE", 1);
        CustomBaseAdapter[] adapters = {mGridAdapter, mListAdapter};
        for (CustomBaseAdapter adapter : adapters) {
            adapter.setElipse(elipse);
            adapter.setListTitleSize(listTitleSize);
            adapter.setThumbTitleSize(thumbTitleSize);
            adapter.showLockTitle(enable);
        }
        mGridAdapter.setMemos(memos, mSortIndex, false);
        mListAdapter.setMemos(memos, mSortIndex, false);
        if (mMode == MemoMode.Mode.LIST_EDIT) {
            refreshEditTitle();
        }
    }

    /**
     * LIST_NORMAL or LIST_EDIT, on the header and both adapters. The selection (isDeleted) starts
     * empty in both modes.
     */
    private void changeMode(MemoMode.Mode mode) {
        mMode = mode;
        for (MemoG memo : memos) {
            memo.setIsDeleted("0");
        }
        mHeaderView.setHeader(mode, this);
        mGridAdapter.setMode(mode);
        mListAdapter.setMode(mode);
        if (mode == MemoMode.Mode.LIST_EDIT) {
            refreshEditTitle();
        } else {
            setGroup(mGroupInfo.group_name, mGroupInfo.groupId);
        }
        mGridAdapter.notifyDataSetChanged();
        mListAdapter.notifyDataSetChanged();
    }

    private ArrayList<MemoG> getSelectedMemos() {
        ArrayList<MemoG> selected = new ArrayList<MemoG>();
        for (MemoG memo : memos) {
            if (!"0".equals(memo.getIsDeleted())) {
                selected.add(memo);
            }
        }
        return selected;
    }

    /**
     * Title "n selected"; the second button (delete_list_selector in LIST_EDIT) shows only while
     * something is selected.
     */
    private void refreshEditTitle() {
        int count = getSelectedMemos().size();
        mHeaderView.refreshTitle(getResources().getString(R.string.memo_list_selected_count, count));
        mHeaderView.findViewById(R.id.second_btn).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        boolean allSelected = count > 0;
        for (MemoG memo : memos) {
            if (!"-1".equals(memo.getGroup()) && "0".equals(memo.getIsDeleted())) {
                allSelected = false;
            }
        }
        mHeaderView.selectIcon(R.id.third_btn, allSelected);
    }

    /**
     * Ad rows (group "-1") are never selected.
     */
    private void selectAll(boolean select) {
        for (MemoG memo : memos) {
            if (!"-1".equals(memo.getGroup())) {
                memo.setIsDeleted(select ? "1" : "0");
            }
        }
        refreshEditTitle();
        mGridAdapter.notifyDataSetChanged();
        mListAdapter.notifyDataSetChanged();
    }

    private void showDeleteDialog() {
        if (getSelectedMemos().size() == 0) return;
        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
            mDefaultDialog = null;
        }
        mDefaultDialog = new DefaultDialog(mContext,
                getResources().getString(R.string.memo_list_delete_title),
                getResources().getString(R.string.memo_list_delete_content),
                getResources().getString(R.string.memo_dialog_btn_cancel),
                getResources().getString(R.string.memo_dialog_btn_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultDialog.dismiss();
                deleteOrAskPassword();
            }
        });
        mDefaultDialog.show();
    }

    /**
     * A locked memo among the selected ones needs the password first (PasswordActivity type 6,
     * request 5, as in SearchActivity); onActivityResult then deletes.
     */
    private void deleteOrAskPassword() {
        for (MemoG memo : getSelectedMemos()) {
            if (memo.getIsLocked() == 1) {
                Intent intent = new Intent(this, PasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("SELECTED_MEMO_ID", memo.getId());
                intent.putExtras(bundle);
                intent.putExtra("PASSINPUT_TYPE", Configuration.PASSINPUT_TYPE_FROM_LIST_DELETE);
                startActivityForResult(intent, 5);
                overridePendingTransition(0, 0);
                return;
            }
        }
        deleteSelectedMemos();
    }

    private void deleteSelectedMemos() {
        for (MemoG memo : getSelectedMemos()) {
            mgmr.deleteMemo(memo);
        }
        sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        changeMode(MemoMode.Mode.LIST_NORMAL);
        loadMemos();
    }

    private void showSortDialog() {
        mSortDialog = new SortDialog(this, mContext, mSortIndex,
                getResources().getString(R.string.memo_sort_title),
                getResources().getString(R.string.memo_sort_write_new),
                getResources().getString(R.string.memo_sort_write_old),
                getResources().getString(R.string.memo_sort_modify_new),
                getResources().getString(R.string.memo_sort_modify_old),
                getResources().getString(R.string.memo_sort_read), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortDialog.setChoice(v);
            }
        });
        mSortDialog.show();
    }

    @Override
    public void onSortSelect(int sort) {
        mSortIndex = sort;
        PreferenceManager.setIntegerValue(mContext, "KEY_SORT_LIST", sort);
        if (mSortDialog != null) {
            mSortDialog.dismiss();
        }
        loadMemos();
    }

    private void launchNewMemo() {
        Intent intent = new Intent(this, MemoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEW_MEMO", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, Configuration.ACTIVITY_MEMO);
        overridePendingTransition(0, 0);
    }

    /**
     * Group id 0 is a built-in category (value = its name), 1 a tag (value = the tag name), as
     * MemoGManager.queryfollowMemo reads them. Locked memos open without animation.
     */
    private void launchDetailMemo(MemoG item) {
        Intent intent = new Intent(this, MemoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEW_MEMO", false);
        bundle.putBoolean("MEMO_FROM_LIST", true);
        bundle.putLong("SELECTED_MEMO_ID", item.getId());
        bundle.putInt("SELECTED_GROUP_ID", mGroupInfo.groupId == -1 ? 0 : 1);
        bundle.putString("SELECTED_GROUP_VALUE", mGroupInfo.group_name);
        intent.putExtras(bundle);
        startActivityForResult(intent, Configuration.ACTIVITY_MEMO);
        if (item.getIsLocked() == 0) {
            overridePendingTransition(R.anim.activity_right_to_left_animation, R.anim.hold);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    private void launchGroupScreen(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("GROUP_NAME", mGroupInfo.group_name);
        intent.putExtra("GROUP_ID", mGroupInfo.groupId);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        DebugLog.d(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);

        if (requestCode == 5) {
            // Password for deleting locked memos.
            if (resultCode == RESULT_OK) {
                deleteSelectedMemos();
            }
        } else if (requestCode == Configuration.ACTIVITY_SETTING || requestCode == Configuration.ACTIVITY_ADMINTAG) {
            // SetActivity / SetTagActivity return the group to show (all/-1 after its tag was deleted).
            if (resultCode == RESULT_OK && intent != null && intent.getExtras() != null
                    && intent.getExtras().getString("GROUP_NAME") != null) {
                setGroup(intent.getExtras().getString("GROUP_NAME"), intent.getExtras().getLong("GROUP_ID", -1));
            }
            loadMemos();
        } else if (requestCode == Configuration.ACTIVITY_SETTING_CATEGORY) {
            // GroupActivity saved KEY_GROUP_INFO in its onPause; its result code carries nothing.
            checkCurrentGroup();
            loadMemos();
        } else if (requestCode == Configuration.ACTIVITY_MEMO) {
            loadMemos();
        } else if (requestCode == Configuration.REQ_FINISH_ADMOB_AD || requestCode == Configuration.REQ_FINISH_KAKAO_AD) {
            // RESULT_OK exits, RESULT_CANCELED stays, 3 (the ad failed) tries the next exit ad.
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == 3) {
                showExitAd(mExitAdIndex + 1);
            }
        }
    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func) {
        if (mMode == MemoMode.Mode.LIST_EDIT) {
            if (func == MemoHeaderView.Func.FIRST_BTN) {
                changeMode(MemoMode.Mode.LIST_NORMAL);
            } else if (func == MemoHeaderView.Func.SECOND_BTN) {
                showDeleteDialog();
            } else if (func == MemoHeaderView.Func.THIRD_BTN) {
                // The header has already flipped the button: selected means "select all".
                selectAll(mHeaderView.getDeletingBtn().isSelected());
            }
        } else if (func == MemoHeaderView.Func.FOURTH_BTN) {
            startActivity(new Intent(this, SearchActivity.class));
            overridePendingTransition(0, 0);
        } else if (func == MemoHeaderView.Func.CATEGORY_SETTING_BTN) {
            PopupWindow popup = mHeaderView.getPopupWindow();
            if (popup != null && popup.isShowing()) {
                mHeaderView.dismissPopupWindow();
            }
            startActivityForResult(new Intent(this, GroupActivity.class), Configuration.ACTIVITY_SETTING_CATEGORY);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onEditChange(String str, String type) {
    }

    @Override
    public void onChangeListForm(int listform) {
        mListType = listform;
        PreferenceManager.setIntegerValue(mContext, "KEY_LIST_FORM", listform);
        showListForm();
    }

    @Override
    public void onCategoryList() {
        int height = (mListType == 0) ? mGridView.getHeight() : mListView.getHeight();
        if (height <= 0) {
            height = Util.getScreenSize(this)[1];
        }
        mHeaderView.setCategoryList(mGroupInfo, height);
    }

    @Override
    public void onCategorySelect(GroupInfo info) {
        setGroup(info.group_name, info.groupId);
        loadMemos();
    }

    @Override
    public void onHeaderPopupWindowOpen() {
    }

    @Override
    public void onHeaderPopupWindowClose() {
    }

    @Override
    public void onMenuSelect(MemoHeaderView.MENU selectMenu) {
        menuSelect(selectMenu.name());
    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL selectMenu) {
        menuSelect(selectMenu.name());
    }

    /**
     * MENU and MENU_CANCEL hold the same entries: SORT, ADMIN_TAG, EDIT_MEMO, SETTING.
     */
    private void menuSelect(String menu) {
        if (menu.equals("SORT")) {
            showSortDialog();
        } else if (menu.equals("ADMIN_TAG")) {
            launchGroupScreen(SetTagActivity.class, Configuration.ACTIVITY_ADMINTAG);
        } else if (menu.equals("EDIT_MEMO")) {
            changeMode(MemoMode.Mode.LIST_EDIT);
        } else if (menu.equals("SETTING")) {
            launchGroupScreen(SetActivity.class, Configuration.ACTIVITY_SETTING);
        }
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
        if (memos.size() > position) {
            if ("-1".equals(memos.get(position).getGroup())) {
                // Ad rows open read-only.
                Intent intent = new Intent(this, ADActivity.class);
                intent.putExtra("SELECTED_MEMO_ID", memos.get(position).getId());
                startActivity(intent);
                return;
            }
            launchDetailMemo(memos.get(position));
        }
    }

    /**
     * A long press enters edit mode with that memo selected.
     */
    @Override
    public void onItemLongClick(int position) {
        changeMode(MemoMode.Mode.LIST_EDIT);
        if (memos.size() > position) {
            memos.get(position).setIsDeleted("1");
        }
        refreshEditTitle();
        mGridAdapter.notifyDataSetChanged();
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemDeleteClick(int position, boolean isChecked) {
        refreshEditTitle();
    }

    @Override
    public void onItemRemoveAnimation() {
    }

    /**
     * The menu key opens the bottom menu of the mode: ListMenuView or EditMenuView.
     */
    private void openBottomMenuView() {
        BottomMenuManager manager = BottomMenuManager._getInstance(mContext);
        mBottomMenuType = (mMode == MemoMode.Mode.LIST_EDIT) ? manager.MENU_LIST_EDIT : manager.MENU_LIST_NORMAL;
        mBottomMenuLayer.setVisibility(View.VISIBLE);
        manager.openBottomMenu(mBottomMenuType, null, mBottomMenuView, 0, mBottomMenuListener);
    }

    private void closeBottomMenuView() {
        BottomMenuManager._getInstance(mContext).closeBottomMenu(mBottomMenuType, mBottomMenuView, mBottomMenuListener);
    }

    private void onBottomMenuSelect(int menu) {
        closeBottomMenuView();
        switch (menu) {
            case Configuration.BOTTOM_BACKUP:
                startActivityForResult(new Intent(this, SetBackupActivity.class), Configuration.ACTIVITY_SET_BACKUP);
                overridePendingTransition(0, 0);
                break;
            case Configuration.BOTTOM_TAG_ADMIN:
                launchGroupScreen(SetTagActivity.class, Configuration.ACTIVITY_ADMINTAG);
                break;
            case Configuration.BOTTOM_EDIT:
                changeMode(MemoMode.Mode.LIST_EDIT);
                break;
            case Configuration.BOTTOM_SETTING:
                launchGroupScreen(SetActivity.class, Configuration.ACTIVITY_SETTING);
                break;
            case Configuration.BOTTOM_CLOSE_EDIT:
                changeMode(MemoMode.Mode.LIST_NORMAL);
                break;
            case Configuration.BOTTOM_CANCEL_ALL:
                selectAll(false);
                break;
            default:
                break;
        }
    }

    private final BottomMenuManager.MenuListener mBottomMenuListener = new BottomMenuManager.MenuListener() {

        @Override
        public void onMenuSelect(int menu) {
            onBottomMenuSelect(menu);
        }

        @Override
        public void onMenuClosing() {
            BottomMenuManager._getInstance(mContext).reset();
            mBottomMenuLayer.setVisibility(View.GONE);
        }

        @Override
        public void onNextMemo() {
        }

        @Override
        public void onPreviousMemo() {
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
        }

        @Override
        public void onClipboardClosing() {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mBottomMenuView.getChildCount() > 0) {
                closeBottomMenuView();
            } else {
                openBottomMenuView();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back first closes a bottom menu or a header popup, then leaves edit mode; only then does it
     * show the exit ad, whose "exit" leaves the app.
     */
    @Override
    public void onBackPressed() {
        PopupWindow popup = mHeaderView != null ? mHeaderView.getPopupWindow() : null;
        if (mBottomMenuView != null && mBottomMenuView.getChildCount() > 0) {
            closeBottomMenuView();
        } else if (popup != null && popup.isShowing()) {
            mHeaderView.dismissPopupWindow();
        } else if (mMode == MemoMode.Mode.LIST_EDIT) {
            changeMode(MemoMode.Mode.LIST_NORMAL);
        } else {
            showExitAd(0);
        }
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
