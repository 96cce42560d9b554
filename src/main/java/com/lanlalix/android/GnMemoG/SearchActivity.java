/*
 * Runs the memo search screen. onCreate builds the header, loads every tag that has at least one
 * tagging, lays those tags out as wrapping rows of clickable chips, and creates either the
 * staggered-grid or the list adapter from the stored list form. Text from the header arrives in
 * onEditChange with a group type: general words go to querySearchWord and tags go to
 * searchMemoByTag, and both end in setMemos, which picks one of four layers to show and hands the
 * result to the active adapter. The last result is kept in memos, which onItemClick indexes to
 * open MemoActivity. mLastGetDataMap is cleared at the start of each new search and passed to
 * every query.
 */
package com.lanlalix.android.GnMemoG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.lanlalix.android.GnMemoG.provider.Tagging;
import com.lanlalix.android.GnMemoG.provider.TaggingManager;
import com.lanlalix.android.GnMemoG.provider.Tags;
import com.lanlalix.android.GnMemoG.provider.TagsManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.DefaultDialog;
import com.lanlalix.android.GnMemoG.views.TagItemView;
import com.lanlalix.android.GnMemoG.views.bottom.BottomMenuManager;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SearchActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, CustomBaseAdapter.ItemCallBackListener, View.OnClickListener {

    private static final String TAG = "SearchActivity";
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no search
     * screen is alive.
     */
    private static SearchActivity mInstance = null;
    private Context mContext = null;

    private LinearLayout mSearchLayer = null;
    private StaggeredGridSearchView mSearchGridView = null;
    private ListView mSearchListView = null;
    private MemoListAdapter mListAdapter = null;
    private STGVAdapter mGridAdapter = null;

    private LinearLayout mSearchContainer = null;
    private LinearLayout mSearchNoResultLayer = null;
    private LinearLayout mTopMenuView = null;
    private MemoHeaderView mHeaderView = null;
    private RelativeLayout mBottomMenuLayer = null;
    private LinearLayout mBottomMenuView = null;

    private MemoGManager mgmr;

    /**
     * 0 means staggered grid and any other value means list. Only the matching adapter is created
     * in onCreate, and setMemos relies on this same value to choose the adapter it feeds.
     */
    private int mListType;
    /**
     * Converted by Util.getSortOrder into a sort-order array whose first element is compared with
     * "created", "modified" and "read" when recording the last memo of a result.
     */
    private int mSortIndex;
    private MemoMode.Mode mMode = MemoMode.Mode.SEARCH;
    private ArrayList<Tags> mTags = new ArrayList<Tags>();
    private TagsManager tagmr = null;
    private TaggingManager taggingmr = null;
    /**
     * The most recent result list. It stays null until the first search, and onItemClick reads
     * positions from it.
     */
    private ArrayList<MemoG> memos;

    private DefaultDialog mDefaultDialog = null;

    private final String TYPE_SEARCH_CATEGORY_GENERAL = "GENERAL"; // 일반 검색어
    private final String TYPE_SEARCH_CATEGORY_TAG = "TAG"; // Tag 검색어
    /**
     * Holds the group type from the last onEditChange, compared with the two constants above. It
     * is passed to MemoActivity so the detail screen knows whether a tag search was active.
     */
    private String mSearchGroup = "";

    /**
     * Maps a memo id to the sort-key time of the last memo in a result. Every query receives it,
     * and it is cleared whenever a fresh search begins.
     */
    private HashMap<Long, Long> mLastGetDataMap = new HashMap<Long, Long>();

    public static SearchActivity getInstance(){
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mInstance = this;
        mContext = this;

        mgmr = new MemoGManager(this);
        tagmr = new TagsManager(mContext);
        taggingmr = new TaggingManager(mContext);

        // Sort index defaults to 2 and list form defaults to 0 (grid) when the preferences were
        // never written.
        mSortIndex = PreferenceManager.getIntegerValue(mContext, "KEY_SORT_LIST", 2);
        mListType = PreferenceManager.getIntegerValue(mContext, "KEY_LIST_FORM", 0);

        mTopMenuView = (LinearLayout) findViewById(R.id.top_menu_view);
        mSearchLayer = (LinearLayout) findViewById(R.id.search_layer);
        mSearchGridView = (StaggeredGridSearchView) findViewById(R.id.search_gridview);
        mSearchListView = (ListView) findViewById(R.id.search_listview);
        mSearchContainer = (LinearLayout) findViewById(R.id.search_container);
        mSearchNoResultLayer = (LinearLayout) findViewById(R.id.search_no_result_layer);
        mBottomMenuLayer = (RelativeLayout) findViewById(R.id.bottom_menu_layer);
        mBottomMenuView = (LinearLayout) findViewById(R.id.bottom_menu_view);
        mBottomMenuLayer.setOnClickListener(this);

        mHeaderView = new MemoHeaderView(this, this);
        mHeaderView.setHeader(mMode, this);
        mTopMenuView.addView(mHeaderView);

        // getTags must run before setTagFormat, because setTagFormat reads mTags to decide between
        // showing chips and opening the keyboard.
        getTags();
        // Usable row width for tag chips is the screen width minus 19 dp on each side. If
        // dpToPx(19) returned 50, a 1080 px screen would give 1080 − 100 = 980 px.
        int width = Util.getScreenSize(this)[0] - (Util.dpToPx(19, mContext) * 2);
        setTagFormat(width);

        // Only one of the two result views gets an adapter, so mListType must not change later
        // without creating the other adapter.
        if (mListType == 0) {
            setStaggeredGridView();
        } else {
            setListView();
        }
        // The status bar styling and the permission check run last, after the header view exists
        // for applyLightStatusBar to flag.
        applyLightStatusBar();
        checkPermission();
    }

    @SuppressLint("NewApi")
    private void checkPermission() {
        // Only API 23 and above grant permissions at runtime. When the user has refused before,
        // the explanatory dialog is shown instead of asking directly, and both paths use
        // Configuration.PERMISSION_STORAGE as the request code.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 퍼미션 없음.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // 이전 요청 거부된 상태 -> 다이얼로그 표시
                    showPermissionDialog(Configuration.PERMISSION_STORAGE);
                } else {
                    // 퍼미션 요청
                    requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, Configuration.PERMISSION_STORAGE);
                }
            }
        }
    }

    private void setStaggeredGridView() {
        // The same stgv_margin dimension is used both as the gap between items and as the left and
        // right padding, so the outer edges match the inner gaps.
        int dpi = getResources().getDimensionPixelSize(R.dimen.stgv_margin);
        mSearchGridView.setItemMargin(dpi);
        mSearchGridView.setPadding(dpi, 0, dpi, 0);

        // The adapter starts with no memos; setMemos supplies the list once a search runs.
        mGridAdapter = new STGVAdapter(this, this, null, mSortIndex, false, false);
        mGridAdapter.showLockTitle(PreferenceManager.getIntegerValue(mContext, "KEY_TITLE_ENABLE", 1));
        mSearchGridView.setAdapter(mGridAdapter);
    }

    private void setListView() {
        mListAdapter = new MemoListAdapter(this, null, mSortIndex, false, this);
        mListAdapter.showLockTitle(PreferenceManager.getIntegerValue(mContext, "KEY_TITLE_ENABLE", 1));
        mSearchListView.setAdapter(mListAdapter);
    }

    /**
     * With no tags, only the soft keyboard is forced open and no chips are built. Otherwise the
     * search layer with the chips is shown and the three result views are hidden. Each tag is
     * appended to the last row, the row is measured unconstrained, and a row that reaches width
     * gives the tag up to a new row. Example: with width 980, a row measured at 900 that grows to
     * 1020 after a 120 px chip moves that chip onto a fresh row.
     */
    private void setTagFormat(int width) {
        if (mTags == null || mTags.size() == 0) {
            // SOFT KEY BOARD SHOW //
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return;
        } else {
            mSearchLayer.setVisibility(View.VISIBLE);
            mSearchGridView.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.GONE);
            mSearchNoResultLayer.setVisibility(View.GONE);
        }

        // This first row is added before the loop, so the container always has at least one child
        // row to append to.
        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.HORIZONTAL);
        mSearchContainer.addView(root);

        try {
            for (int i = 0; i < mTags.size(); i++) {
                // Tags without a name are skipped entirely and get no chip.
                if (mTags.get(i).getName() != null) {
                    TagItemView tagView = new TagItemView(mContext, mTags.get(i));
                    tagView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The Tags object is stored on the view so tagItemClickListener can read it
                    // back on click.
                    tagView.setTag(mTags.get(i));

                    LinearLayout parentLayout = null;
                    int childCount = mSearchContainer.getChildCount();

                    if (childCount > 0) {
                        parentLayout = (LinearLayout) mSearchContainer.getChildAt(childCount - 1);
                        parentLayout.addView(tagView);

                        // 한 줄이 너비를 넘으면 새 줄로 옮긴다
                        parentLayout.measure(0, 0);
                        int totalLength = parentLayout.getMeasuredWidth();
                        // A chip wider than width on its own still lands on a new row by itself,
                        // and the next chip is then tried on that row.
                        if (totalLength >= width) {
                            parentLayout.removeView(tagView);

                            parentLayout = new LinearLayout(this);
                            LinearLayout.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // New rows get a 15 dp top margin to separate them from the row above.
                            marginLayoutParams.topMargin = Util.dpToPx(15, this);
                            parentLayout.setLayoutParams(marginLayoutParams);

                            parentLayout.setOrientation(LinearLayout.HORIZONTAL);
                            parentLayout.addView(tagView);
                            mSearchContainer.addView(parentLayout);
                        }
                    }

                    // addView converts the RelativeLayout params into LinearLayout params because
                    // the parent is a LinearLayout, which is why this cast holds. The 10 px
                    // margins are raw pixels, not dp.
                    ViewGroup.MarginLayoutParams mParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
                    mParams.leftMargin = 10;
                    mParams.topMargin = 10;
                    tagView.setLayoutParams(mParams);

                    tagView.setOnClickListener(tagItemClickListener);
                }
            }
        } catch (Exception e) {}
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Starts from tags ordered by "tagName" and keeps a tag only when selectTagging finds at least
     * one tagging for its id, so unused tags get no chip. This costs one tagging query per tag.
     * mTags is appended to and never cleared here, so this runs once, from onCreate.
     */
    private void getTags() {
        ArrayList<Tags> tempTags = tagmr.selectTag("tagName");
        if (tempTags == null) return;
        for (int i = 0; i < tempTags.size(); i++) {
            long id = tempTags.get(i).getId();
            ArrayList<Tagging> taggings = taggingmr.selectTagging(id);
            if (taggings != null && taggings.size() > 0) {
                //taggings.size > 0 is exists
                mTags.add(tempTags.get(i));
            }
        }
        try {
            // The final order comes from Util.tagsComparator, and any exception it throws leaves
            // mTags in the query order.
            Collections.sort(mTags, Util.tagsComparator);
        } catch (Exception e) {}
    }

    @Override
    public void onEditChange(String changedContent, String groupType) {

        DebugLog.d("memoG", "clue:"+changedContent);
        mSearchGroup = groupType;
        mLastGetDataMap.clear(); // a new search starts from the top
        if(mSearchGroup.equals(TYPE_SEARCH_CATEGORY_GENERAL)) {
            // Surrounding spaces are dropped. An all-space entry becomes "" and takes the empty
            // path below.
            String clue = changedContent.trim();

            if (memos == null)
                memos = new ArrayList<MemoG>();
            // The old result is cleared first, so an empty clue reaches setMemos as an empty list
            // and brings back the tag chips.
            memos.clear();
            if (!clue.equals("")) {
                // File.separator is "/" on Android, so "a/b" is searched as "ab".
                clue = clue.replace(File.separator, "");
                DebugLog.d(TAG + "_manager", "mgmr 18 ");
                String[] _sortOrder = Util.getSortOrder(mSortIndex);
                int mpin = PreferenceManager.getIntegerValue(mContext, "KEY_SET_SCRET", 0);
                boolean mbPass = false;
                // Secret memos are left out only when KEY_SET_SCRET is exactly 1.
                if (mpin == 1)
                    mbPass = true;
                // Unlike searchMemoByWord, this path does not record the last memo in
                // mLastGetDataMap after the query.
                memos = mgmr.querySearchWord(clue, mbPass, mLastGetDataMap, _sortOrder);
            }
            DebugLog.d(TAG, "searchActivity memos size : " );
            setMemos(memos, clue);
        } else if(mSearchGroup.equals(TYPE_SEARCH_CATEGORY_TAG)) {
            // The raw changedContent is passed, so any trimming or "#" handling is left to the
            // header.
            searchMemoByTag(changedContent);
        }
    }

    @Override
    public void onMenuSelect(MemoHeaderView.MENU menu) {
    }

    @Override
    public void onHeaderPopupWindowOpen() {
    }

    @Override
    public void onHeaderPopupWindowClose() {
    }

    @Override
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL menu_view) {
    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menu_view) {
    }

    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU BOOKHZ_MENU) {
    }

    @Override
    public void onEditActionDone() {
    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func mFunc) {
        // Only the first header button acts; the second and third are accepted and ignored.
        if (mFunc == MemoHeaderView.Func.FIRST_BTN) {
            back();
        } else if (mFunc == MemoHeaderView.Func.SECOND_BTN) {

        } else if (mFunc == MemoHeaderView.Func.THIRD_BTN) {

        }
    }

    /**
     * In SEARCH mode the screen closes. In SEARCHRESULT mode only the mode is reset to SEARCH and
     * the screen stays open.
     */
    private void back() {
        if (mMode == MemoMode.Mode.SEARCH) {
            SearchActivity.this.finish();
        } else if (mMode == MemoMode.Mode.SEARCHRESULT) {
            mMode = MemoMode.Mode.SEARCH;
        }
    }

    public View.OnClickListener tagItemClickListener = new View.OnClickListener() {
        /*
        When tag item clicked
         */
        @Override
        public void onClick(View v) {
            // The clicked chip carries its Tags object from setTagFormat. Writing "#name" into the
            // header uses the same "#" prefix that onResume and launchDetailMemo test to recognise
            // a tag search.
            if (v instanceof TagItemView) {
                Tags tag = (Tags) v.getTag();
                v.setSelected(false);

                mHeaderView.searchTitle("#" + tag.getName(), false);
                Util.hideSoftKeyboard(SearchActivity.this);
            }
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenName(this, "memo_search");
        // A search is rerun only when Configuration.isReset is set and the header still holds
        // text, and the page map is cleared so the query starts from the top.
        if (!Configuration.isReset) return;

        String clue = mHeaderView.getSearchTitle();
        if (clue.length() == 0) return;
        mLastGetDataMap.clear();

        // A "#" prefix means a tag search. For example, "#work" searches the tag "work".
        if(clue.substring(0,1).equals("#")) { // 태그 검색
            String str = clue.substring(1, clue.length());
            searchMemoByTag(str);
        } else { // 일반 리스트 검색
            // The word path goes through searchMemoByWord, which, unlike onEditChange, records the
            // last memo in mLastGetDataMap.
            clue = clue.replace(File.separator, "");
            searchMemoByWord(clue);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInstance = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 0 clears the search text and item id 1 acts like the header back button. Any
        // other id goes to the default handling.
        int key = item.getItemId();
        switch (key) {
            case 0:
                mHeaderView.searchTitle("", true);
                break;
            case 1:
                back();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onItemClick(int position, boolean show) {
        DebugLog.d(TAG, "onItemClick : " + position);

        // Positions past the end of memos are ignored, so a stale click after a shorter result
        // opens nothing.
        if(memos.size() > position)
            moveMemoScreen(false, position, memos);
    }

    /**
     * isFab opens a blank new memo instead of the clicked one. Otherwise a locked memo
     * (getIsLocked() == 1) opens with no transition, and an unlocked memo opens with the slide-in
     * animation.
     */
    private void moveMemoScreen(boolean isFab, int position, ArrayList<MemoG> mitem) {

        if (isFab) {
            launchNewMemo();
            return;
        }

        MemoG item = mitem.get(position);

        if(item.getIsLocked() == 1) {
            final String KEY_SET_PASSWORD_SIMPLE = "KEY_SET_PASSWORD_SIMPLE";
            boolean isSimplePassword = PreferenceManager.getBooleanDefaultFalseValue(this, KEY_SET_PASSWORD_SIMPLE);
            if(isSimplePassword && !Configuration.IS_SECRET_MEMO_PASSWORD_SHOW) {
                launchDetailMemo(item.getId(), false);
            } else {
                launchDetailMemo(item.getId(), false);
            }
        } else {
            launchDetailMemo(item.getId(), true);
        }
    }

    /**
     * Opens the password screen with request code 5 for a delete from the list. onActivityResult
     * treats code 5 with RESULT_OK by opening the memo id returned in the result intent.
     */
    public void launchForDelete(long selectedId) {
        Intent intent = new Intent(this, PasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("SELECTED_MEMO_ID", selectedId);
        intent.putExtras(bundle);
        intent.putExtra("PASSINPUT_TYPE", Configuration.PASSINPUT_TYPE_FROM_LIST_DELETE);
        startActivityForResult(intent, 5);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                showMemo(intent);
            }
        }

        DebugLog.d(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode );
    }

    /**
     * Reads SELECTED_MEMO_ID from the returned extras and opens that memo with no transition.
     */
    private void showMemo(Intent intent) {

        Bundle bundle = intent.getExtras();
        long selectedMemoId = bundle.getLong("SELECTED_MEMO_ID");
        DebugLog.d(TAG, "onActivityResult selectedMemoId : " + selectedMemoId);
        launchDetailMemo(selectedMemoId, false);
    }

    private void launchNewMemo() {
        DebugLog.d(TAG, "launchNewMemo");
        Intent intent = new Intent(this, MemoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEW_MEMO", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, Configuration.ACTIVITY_MEMO);
        overridePendingTransition(0, 0);
    }

    /**
     * Passes the current search to MemoActivity along with the memo id. The group id is 2 for a
     * word search and 1 for a "#" tag search, in which case the value drops the leading character.
     * Example: "#work" has length 5, so substring(5 − 4) = substring(1) gives "work". The header
     * title must be non-empty, since its first character is read.
     */
    private void launchDetailMemo(long selectedMemoId, boolean anim) {
        Intent intent = new Intent(this, MemoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEW_MEMO", false);
        bundle.putBoolean("MEMO_FROM_LIST", true);
        bundle.putLong("SELECTED_MEMO_ID", selectedMemoId);

        String searchWord = mHeaderView.getSearchTitle();
        int mGroupId = 2;
        String mGroupValue = searchWord;
        DebugLog.d(TAG, "launchDetailMemo searchWord : " + searchWord);

        if(searchWord.substring(0,1).equals("#")) { // 태그 검색
            mGroupId = 1;
        }
        DebugLog.d(TAG, "launchDetailMemo selectedGroupId : " + mGroupId);

        bundle.putInt("SELECTED_GROUP_ID", mGroupId);
        if(mGroupId == 1) {
            mGroupValue = searchWord.substring(searchWord.length() - (searchWord.length()-1));
        }
        bundle.putString("SELECTED_GROUP_VALUE", mGroupValue);
        bundle.putString("MEMO_CATEGORY_SEARCH", mHeaderView.getSearchTitle());
        bundle.putString("MEMO_CATEGORY_SEARCH_TYPE", mSearchGroup); // 현재 태그 검색인지 아닌지 여부 알 수 있도록 넘겨줌

        intent.putExtras(bundle);
        startActivityForResult(intent, Configuration.ACTIVITY_MEMO);
        if (anim == true) {
            overridePendingTransition(R.anim.activity_right_to_left_animation, R.anim.hold);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Hides all four layers and then shows exactly one. Results show the grid or the list
     * according to mListType. An empty or null result shows the no-result layer when str has text,
     * and shows the tag chips layer when str is empty. The adapter receives the list in every
     * case, including null or empty, and the lock-title setting is reread on each call.
     */
    private void setMemos(ArrayList<MemoG> _memos, String str) {
        mSearchLayer.setVisibility(View.GONE);
        mSearchGridView.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
        mSearchNoResultLayer.setVisibility(View.GONE);
        if (_memos != null && _memos.size() > 0) {
            if(mListType == 0) {
                mSearchGridView.setVisibility(View.VISIBLE);
            } else {
                mSearchListView.setVisibility(View.VISIBLE);
            }
        } else {
            if (str.length() > 0) {
                mSearchNoResultLayer.setVisibility(View.VISIBLE);
            } else {
                mSearchLayer.setVisibility(View.VISIBLE);
            }
        }
        int enable = PreferenceManager.getIntegerValue(mContext, "KEY_TITLE_ENABLE", 1);
        if(mListType == 0) {
            mGridAdapter.showLockTitle(enable);
            mGridAdapter.setMemos(_memos, mSortIndex, false);
        } else {
            mListAdapter.showLockTitle(enable);
            mListAdapter.setMemos(_memos, mSortIndex, false);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setMarshmallowSystemBar(Window window) {
        // Paints the status bar white and applies the OverlayNotiBar style on top of the current
        // theme.
        int color = ContextCompat.getColor(this, R.color.memo_color_ffffff);
        window.setStatusBarColor(color);

        Resources.Theme theme = this.getTheme();
        theme.applyStyle(R.style.OverlayNotiBar, true);
    }

    public void applyLightStatusBar() {
        // On API 23 and above this asks for dark status-bar icons so they stay visible on the
        // white bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (mTopMenuView != null) {
                mTopMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    @Override
    public void onCategorySelect(GroupInfo groupInfo) {
    }

    @Override
    public void onCategoryList() {
    }

    @Override
    public void onChangeListForm(int type) {
    }

    @Override
    public void onItemLongClick(int position) {
    }

    @Override
    public void onItemDeleteClick(int position, boolean show) {
    }

    @Override
    public void finish() {
        // Hides the keyboard after finishing and drops the exit transition.
        super.finish();
        Util.hideSoftKeyboard(this);

        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in steps: an open bottom menu closes first, then a non-empty search
        // text is cleared, and only after both does back reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBottomMenuView.getChildCount() > 0) {
                // Bottom Menu 선택을 우선한다.
                closeBottomMenuView();
                return true;
            } else if (mHeaderView.getSearchTitleLength() > 0) {
                mHeaderView.searchTitle("", true);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemRemoveAnimation() {
    }

    /**
     * Uses the same secret-memo rule as onEditChange, passing true only when KEY_SET_SCRET is 1.
     * After the query, the last memo's id is stored against its time for the current sort key. For
     * example, if the sort key is "modified" and the last memo has id 42 with modified time T, the
     * map gets 42 → T. Any other sort key records nothing.
     */
    private void searchMemoByWord(String word) {

        String[] _sortOrder = Util.getSortOrder(mSortIndex);

        boolean mbPass = false;
        int mpin = PreferenceManager.getIntegerValue(mContext, "KEY_SET_SCRET", 0);
        if (mpin == 1) {
            // Secret 메모 Settings
            mbPass = true;
        } else {
            // Secret 메모 Config
            mbPass = false;
        }

        memos = mgmr.querySearchWord(word, mbPass, mLastGetDataMap, _sortOrder);
        if (memos != null && memos.size() > 0) {
            MemoG lastMemo = memos.get(memos.size() - 1);
            if(_sortOrder[0].equals("created")) {
                mLastGetDataMap.put(lastMemo.getId(), lastMemo.getCreatedTime());
            } else if(_sortOrder[0].equals("modified")) {
                mLastGetDataMap.put(lastMemo.getId(), lastMemo.getModifiedTime());
            } else if(_sortOrder[0].equals("read")) {
                mLastGetDataMap.put(lastMemo.getId(), lastMemo.getReadTime());
            }
        }
        setMemos(memos, word);
    }

    /**
     * Resolves the tag name to its id, then to the ids of memos tagged with it, and queries those
     * memos by "_id". When no tagging exists the method returns before setMemos, so the screen
     * keeps whatever it showed before.
     */
    private void searchMemoByTag(String tag) {
        DebugLog.d(TAG, "searchMemoByTag tag : " + tag);

        long tagId = tagmr.selectTagName(tag);
        DebugLog.d(TAG, "searchMemoByTag tagId : " + tagId);
        if (taggingmr == null) {
            taggingmr = new TaggingManager(mContext);
        }
        ArrayList<String> ids = taggingmr.getTaggingId(tagId);
        if (ids == null || ids.size() == 0)	return;

        String[] idArray = ids.toArray(new String[ids.size()]);

        // The secret setting counts only when KEY_PASS_ENABLE is 1. For example, PASS_ENABLE 1
        // with SET_SCRET 1 passes 1, while PASS_ENABLE 0 passes 0 regardless of SET_SCRET. It is
        // passed as an int here, unlike the boolean used for word searches.
        int mbPass = PreferenceManager.getIntegerValue(mContext, "KEY_PASS_ENABLE", 0);

        if(mbPass == 1) { // enable secret memo
            mbPass = PreferenceManager.getIntegerValue(mContext, "KEY_SET_SCRET", 0);
        } else {
            mbPass = 0;
        }

        if (memos == null) {
            memos = new ArrayList<MemoG>();
        }

        String[] _sortOrder = Util.getSortOrder(mSortIndex);
        memos = mgmr.querySelectedMemos("_id", idArray, mbPass, mLastGetDataMap, _sortOrder);
        // An empty result shows the empty state and returns early.
        if (memos == null || memos.size() == 0) {
            setMemos(memos, tag);
            return;
        }

        // A non-empty result records its last memo's sort-key time in the same way
        // searchMemoByWord does.
        MemoG lastMemo = memos.get(memos.size() - 1);
        if(_sortOrder[0].equals("created")) {
            mLastGetDataMap.put(lastMemo.getId(), lastMemo.getCreatedTime());
        } else if(_sortOrder[0].equals("modified")) {
            mLastGetDataMap.put(lastMemo.getId(), lastMemo.getModifiedTime());
        } else if(_sortOrder[0].equals("read")) {
            mLastGetDataMap.put(lastMemo.getId(), lastMemo.getReadTime());
        }
        setMemos(memos, tag);
    }

    /**
     * Asks the shared BottomMenuManager to close menu type 5 inside mBottomMenuView. When closing
     * completes, the manager is reset and the dimming layer is hidden. The other listener
     * callbacks are not used by this screen.
     */
    private void closeBottomMenuView() {
        DebugLog.d(TAG, "closeBottomMenuView : " + 5);
        BottomMenuManager._getInstance(mContext).closeBottomMenu(5, mBottomMenuView, new BottomMenuManager.MenuListener() {

            @Override
            public void onMenuClosing() {
                BottomMenuManager._getInstance(getContext(SearchActivity.this)).reset();
                getBottomMenuLayer(SearchActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onMenuSelect(int menuType) {
            }

            @Override
            public void onClipboardClosing() {
            }

            @Override
            public void onClipboardSelect(String memo) {
            }

            @Override
            public void onListSelect(GroupInfo groupInfo, boolean isClipboard) {
            }

            @Override
            public void onKeypadSelect(int num) {
            }

            @Override
            public void onKeypadDelete() {
            }

            @Override
            public void onKeypadMove() {
            }

            @Override
            public void onNextMemo() {
            }

            @Override
            public void onPreviousMemo() {
            }
        });
    }

    /**
     * Static accessors let the anonymous listeners reach the activity's fields through
     * SearchActivity.this.
     */
    public static MemoHeaderView getHeaderView(SearchActivity activity) {
        return activity.mHeaderView;
    }

    public static Context getContext(SearchActivity activity) {
        return activity.mContext;
    }

    public static RelativeLayout getBottomMenuLayer(SearchActivity activity) {
        return activity.mBottomMenuLayer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_menu_layer:
                closeBottomMenuView();
                break;

            default:
                break;
        }
    }

    public static DefaultDialog getDefaultDialog(SearchActivity activity) {
        return activity.mDefaultDialog;
    }


    /**
     * Dialog
     */
    @Override
    public void showGDErrorPopup(final int errorcode) {
        super.baseShowGDErrorPopup(errorcode);
    }

    /**
     * Any dialog already shown is dismissed first, so only one dialog is held in mDefaultDialog.
     * The two message parts are joined with HTML line breaks.
     */
    private void showPermissionDialog(final int requestCode) {
        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
            mDefaultDialog = null;
        }
        String str_title = getResources().getString(R.string.memo_dialog_P001_title);
        String str_1 = getResources().getString(R.string.memo_dialog_P001_head_content);
        String str_2 = getResources().getString(R.string.memo_dialog_P001_middle_content);
        String str_3 = getResources().getString(R.string.memo_dialog_btn_next);
        String str_4 = getResources().getString(R.string.memo_dialog_btn_permit);
        String strFullText = str_1 + "<br><br>" + str_2;
        mDefaultDialog = new DefaultDialog(mContext, str_title, strFullText, str_3, str_4, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Through getDefaultDialog, the listeners dismiss whichever dialog mDefaultDialog
                // holds when they are clicked.
                SearchActivity.getDefaultDialog(SearchActivity.this).dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchActivity.getDefaultDialog(SearchActivity.this).dismiss();

                // Dismisses the dialog first, then sends the user on with the same request code
                // that checkPermission used.
                gotoSetting(requestCode);
            }
        });
        mDefaultDialog.show();
    }
}
