/*
 * Lets the user pick one image from the device's media store and hands its path back to the
 * calling screen as an activity result. At creation the grid and a fresh adapter are built first,
 * and then all external images are queried and grouped into one list per folder; that order lets
 * the loaded folders go straight into the adapter. The screen has two states, switched by
 * isFolderMode: a two-column folder grid, and a three-column grid of the images in one chosen
 * folder. Each switch rebuilds the header and the adapter and then reloads the adapter's data.
 * Picking an image, or the header's third button, returns the path under the key IMAGE_PATH with
 * RESULT_OK.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.adapter.GalleryAdapter;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.MultiGallery;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener {

    // 갤러리 모드 상수
    private final int GALLERY_FOLDER   = 0;
    /**
     * Mode codes passed to GalleryAdapter; setAdapter chooses between them from isFolderMode.
     */
    private final int GALLERY_IMAGE    = 1;

    private RelativeLayout mLayoutGrid;
    private LinearLayout mLayoutNoGallery;
    private ViewGroup mTopMenuView;
    private MemoHeaderView mHeaderView;
    private TextView mTitleFolderName;
    /**
     * Shows either the folder grid or one folder's images, and is reconfigured on every mode
     * switch.
     */
    private GridView mGridGallery;          // 그리드형 갤러리뷰

    private Context mContext = null;
    /**
     * Decides what back, the header's first button and a grid tap do, and which adapter, item
     * layout, column count and margins are used.
     */
    private boolean isFolderMode = true;    // 폴더모드 : true, 이미지모드 : false
    /**
     * Outer list has one entry per folder, and each inner list holds that folder's images in query
     * order. It starts empty so that the empty check in onCreate also covers a query that finds
     * nothing or fails.
     */
    private ArrayList<ArrayList<MultiGallery>> GalleryList;

    private GalleryAdapter mGalleryAdapter;
    /**
     * Index of the folder opened in image mode, or -1 while folders are shown.
     */
    private int mSelectedFolder = -1;

    /**
     * Empty until an image is tapped, so the header's third button returns an empty string if
     * nothing was picked.
     */
    private String mImagePath = "";

    private final String TAG = GalleryActivity.class.getSimpleName();

    /**
     * initView must run before initGalleryFolderData, because the loader only pushes its result
     * into an adapter that already exists. If no folder was found, the "no gallery" layout
     * replaces the grid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        mContext = getApplicationContext();
        mTopMenuView = (ViewGroup)findViewById(R.id.top_menu_view);

        mHeaderView = new MemoHeaderView(this, this);
        mHeaderView.setHeader(MemoMode.Mode.GALLERY_FOLDER, this);
        mHeaderView.refreshTitle(getResources().getString(R.string.memo_title_selected_image));
        mTopMenuView.addView(mHeaderView);

        GalleryList = new ArrayList<>();

        initView();
        initGalleryFolderData();

        if(GalleryList == null || GalleryList.size() == 0) {
            mLayoutNoGallery.setVisibility(View.VISIBLE);
            mGridGallery.setVisibility(View.GONE);
        }
        else {
            mLayoutNoGallery.setVisibility(View.GONE);
            mGridGallery.setVisibility(View.VISIBLE);
        }

        setLightStatusBar();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports a screen name that matches the current mode; the same names are sent again when
        // the mode changes.
        if (isFolderMode) {
            this.sendScreenName(this, "memo_album");
        } else {
            this.sendScreenName(this, "memo_photo");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // key 이벤트 처리
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            // Back steps out of image mode into folder mode first and closes the screen only from
            // folder mode; returning true consumes the key either way.
            case KeyEvent.KEYCODE_BACK:
                if(isFolderMode) {
                    finish();
                } else {
                    moveFolderMode();
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showGDErrorPopup(int errorCode) {
        super.baseShowGDErrorPopup(errorCode);
    }

    /****************************************
     * MemoHeaderView CallBack
     *********************************************/
    @Override
    public void onMenuSelect(MemoHeaderView.MENU mfunc) {

    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL mfunc) {

    }

    @Override
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL mfunc) {

    }

    @Override
    public void onHeaderPopupWindowOpen() {

    }

    @Override
    public void onHeaderPopupWindowClose() {

    }

    @Override
    public void onCategoryList() {

    }

    @Override
    public void onEditActionDone() {

    }

    @Override
    public void onEditChange(String str, String type) {

    }

    @Override
    public void onCategorySelect(GroupInfo catInfo) {

    }

    @Override
    public void onChangeListForm(int formType) {

    }

    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU menu) {

    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func) {
        // FIRST_BTN mirrors the back key. THIRD_BTN returns whatever mImagePath holds as the
        // result.
        boolean isFolderMode = this.isFolderMode;
        if (func == MemoHeaderView.Func.FIRST_BTN) {
            if (isFolderMode) {
                finish();
            } else {
                moveFolderMode();
            }
        } else if (func == MemoHeaderView.Func.THIRD_BTN) {
            Intent intent = new Intent();
            intent.putExtra("IMAGE_PATH", mImagePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setMarshmallowSystemBar(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    /***
     * 모든 이미지를 보여주는 Adapter를 생성하고 GridView에 set하는 함수
     */
    private void initView(){
        // 그리드형 갤러리 생성
        mLayoutGrid = (RelativeLayout)findViewById(R.id.layout_grid);
        // Both the "no gallery" layout and the folder title start hidden; onCreate shows the empty
        // layout later if needed. The grid starts in folder form with two columns and 4dp margins.
        mLayoutNoGallery = (LinearLayout)findViewById(R.id.layout_nograllery);
        mLayoutNoGallery.setVisibility(View.GONE);

        mGridGallery = (GridView) findViewById(R.id.gallery_grid);

        mTitleFolderName = (TextView)findViewById(R.id.text_folder_name);
        mTitleFolderName.setVisibility(View.GONE);

        mGridGallery.setNumColumns(2);
        setGridLayoutParams(0);
        setAdapter();

        // 갤러리 그리드 클릭 이벤트
        mGridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isFolderMode) {
                    // 폴더 모드일 경우
                    sendScreenName(GalleryActivity.this, "memo_photo");

                    ArrayList<ArrayList<MultiGallery>> tempList = new ArrayList<>();
                    ArrayList<MultiGallery> item = (ArrayList<MultiGallery>)parent.getAdapter().getItem(position);

                    tempList.add(item);

                    mSelectedFolder = position;

                    if(mGalleryAdapter == null) return;

                    isFolderMode = false;

                    changedTopHeader();
                    setAdapter();

                    // 갤러리 그리드 레이아웃 아이템 개수 3개 / 한줄 짜리
                    mGridGallery.setNumColumns(3);
                    setGridLayoutParams(1);

                    mGalleryAdapter.setImageData(tempList);

                    mHeaderView.refreshTitle(item.get(0).folderName);
                } else {
                    // 이미지 모드일 경우
                    if(mGalleryAdapter == null) return;

                    ArrayList<MultiGallery> item = (ArrayList<MultiGallery>)parent.getAdapter().getItem(0);
                    String sdcardpath = item.get(position).sdcardPath;
                    boolean isSelet = item.get(position).isSeleted;

                    // Intent 값 전달
                    String setImage = "file://"+sdcardpath;
                    mImagePath = setImage;

                    Intent intent = new Intent();
                    intent.putExtra("IMAGE_PATH", mImagePath);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        });
    }

    private void changedTopHeader() {

        // A new header view replaces the old one rather than being updated. The two branches
        // differ only in the header mode, and both show the same title.
        mHeaderView = new MemoHeaderView(this, this);
        if (isFolderMode) {
            mHeaderView.setHeader(MemoMode.Mode.GALLERY_FOLDER, this);
            mHeaderView.refreshTitle(getResources().getString(R.string.memo_title_selected_image));
        } else {
            mHeaderView.setHeader(MemoMode.Mode.GALLERY, this);
            mHeaderView.refreshTitle(getResources().getString(R.string.memo_title_selected_image));
        }

        if(mTopMenuView.getChildCount() > 0){
            mTopMenuView.removeAllViews();
        }
        mTopMenuView.addView(mHeaderView);
    }

    /**
     * 갤러리 이미지를 조회하여 폴더별로 묶은 리스트 생성
     */
    private void initGalleryFolderData() {
        // Groups every external image into per-folder lists. Rows are sorted by
        // bucket_display_name descending and walked from the last row backwards, so folders are
        // added in ascending name order. For example, rows Download, Camera, Camera are read as
        // Camera, Camera, Download and give [[Camera, Camera], [Download]]. Each row's folder name
        // is compared with the first item of every existing list; a match appends the row, and no
        // match starts a new list. TextUtils.equals also matches two null names. GalleryList is
        // replaced only after the first row is reached, so an exception part-way through leaves it
        // empty.
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    "bucket_display_name DESC");
            if (cursor != null && cursor.getCount() > 0) {
                // 폴더리스트에 추가
                ArrayList<ArrayList<MultiGallery>> folderList = new ArrayList<>();
                // 마지막 행부터 역순으로 탐색
                cursor.moveToLast();

                while (true) {
                    MultiGallery item = new MultiGallery();
                    boolean isIndetecte = false;
                    String folder = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    if (folderList.size() > 0) {
                        for (int i = 0; i < folderList.size(); i++) {
                            if (TextUtils.equals(folderList.get(i).get(0).folderName, folder)) {
                                isIndetecte = true;
                                item.folderName = folder;
                                item.sdcardPath = path;

                                folderList.get(i).add(item);
                            }
                        }
                        // 같은 폴더에 없을 경우
                        if(!isIndetecte) {
                            item.folderName = folder;
                            item.sdcardPath = path;

                            ArrayList<MultiGallery> folderImageList = new ArrayList<>();
                            folderImageList.add(item);

                            folderList.add(folderImageList);
                        }
                    } else {
                        item.folderName = folder;
                        item.sdcardPath = path;

                        ArrayList<MultiGallery> tempList = new ArrayList<>();
                        tempList.add(item);
                        folderList.add(tempList);
                    }

                    // 첫 행에 도달했을 때
                    if (cursor.isFirst()) {
                        GalleryList = folderList;
                        if(mGalleryAdapter != null){
                            mGalleryAdapter.setImageData(folderList);
                        }
                        break;
                    }

                    cursor.moveToPrevious();
                }
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 폴더 전용 모드로 이동
     */
    private void moveFolderMode() {
        // Restores the folder grid and reloads the full folder list into the freshly created
        // adapter.
        sendScreenName(this, "memo_album");

        mGridGallery.setNumColumns(2);
        setGridLayoutParams(0);

        isFolderMode = true;
        changedTopHeader();

        setAdapter();
        mGalleryAdapter.setImageData(GalleryList);
        mSelectedFolder = -1;
    }

    /**
     * Adapter 초기화 함수
     */
    private void setAdapter() {
        // Each call creates a new adapter with no data, so every caller must call setImageData
        // afterwards.
        int galleryMode = isFolderMode ? GALLERY_FOLDER: GALLERY_IMAGE;

        mGalleryAdapter = new GalleryAdapter(this.mContext, galleryMode, getResource());
        mGridGallery.setAdapter(mGalleryAdapter);
    }

    /**
     * image item resource 설정
     */
    private int getResource() {
        // Folder mode uses the folder item layout and image mode uses the single-image layout,
        // matching the adapter's mode.
        return isFolderMode ? R.layout.gallery_item_folder : R.layout.gallery_item_image;
    }

    /**
     * Mode 0 is the folder grid, with 4dp on every side. Any other value is the image grid, with
     * no side margins and 6dp at top and bottom.
     */
    private void setGridLayoutParams(int mode) {
        RelativeLayout.LayoutParams gridParam = (RelativeLayout.LayoutParams)mLayoutGrid.getLayoutParams();

        if(mode == 0) {
            gridParam.leftMargin = Util.dpToPx(4, this);
            gridParam.topMargin = Util.dpToPx(4, this);
            gridParam.rightMargin = Util.dpToPx(4, this);
            gridParam.bottomMargin = Util.dpToPx(4, this);
        } else {
            gridParam.leftMargin = 0;
            gridParam.topMargin = Util.dpToPx(6, this);
            gridParam.rightMargin = 0;
            gridParam.bottomMargin = Util.dpToPx(6, this);
        }
        mLayoutGrid.setLayoutParams(gridParam);
    }

    /**
     * The light status bar flag exists only from API level M, so older devices skip it.
     */
    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mTopMenuView != null) {
                mTopMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

}
