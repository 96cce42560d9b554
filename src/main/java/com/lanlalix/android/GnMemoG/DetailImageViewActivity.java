/*
 * Shows one image file full screen with pinch zoom; the file path arrives in the PHOTO_IMAGE_PATH
 * extra. Header buttons close the screen, share the file or copy it to the gallery. onCreate loads
 * the file with Glide into mImgview, attaches a PhotoViewAttacher for zoom and taps, and starts
 * with the header hidden. Taps on the photo or on the background toggle the header with
 * animations, using the header's selected flag as its shown state. Static accessors give the
 * anonymous callbacks access to private fields, and onDestroy recycles the displayed bitmap.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.ImageUtil;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 메모 생성시 첨부 한 이미지 상세 확인 화면 관련 Activity
 */

public class DetailImageViewActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener{

    private Context mContext;
    private MemoHeaderView mHeaderView;
    private ViewGroup mTopMenuView;
    private RelativeLayout mBackground;
    private ImageView mImgview;
    private Animation mEnterAnimation;
    private Animation mExitAnimation;
    private PhotoViewAttacher mAttacher;
    /**
     * addImageToGallery uses only the text before the first ';' of this value, while shareImage
     * uses the whole value as a file path.
     */
    private String mImagePath;
    /**
     * Starts hidden; its click case in onClick does nothing.
     */
    private ImageView mBanner;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_imageview);
        mContext = this;
        mBackground = (RelativeLayout)findViewById(R.id.layout_detail_image);
        mTopMenuView = (ViewGroup)findViewById(R.id.top_menu_view);
        mHeaderView = new MemoHeaderView(this, this);
        mHeaderView.setHeader(MemoMode.Mode.DETAIL_IMAGE,this);
        mTopMenuView.addView(mHeaderView);
        // The selected flag doubles as the header's shown state: false together with GONE here,
        // and the tap handlers flip both values together.
        mTopMenuView.setSelected(false);
        mTopMenuView.setVisibility(View.GONE);

        mBanner = (ImageView) findViewById(R.id.imgview_banner);
        mBanner.setOnClickListener(this);
        mBanner.setVisibility(View.GONE);

        Intent intent = getIntent();
        if(intent != null){
            if(intent.getExtras() != null){
                mImagePath = intent.getStringExtra("PHOTO_IMAGE_PATH");
            }
        }

        mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.translucent_top_to_bottom_animation);
        mExitAnimation = AnimationUtils.loadAnimation(this, R.anim.translucent_bottom_to_top_animation);

        mImgview = (ImageView)findViewById(R.id.img_detail);

        // Loaded as a file URI with null placeholder, error and fallback drawables, so nothing
        // extra is drawn while loading or on failure.
        Glide.with(this).load("file://"+ mImagePath).placeholder(null).error(null).fallback(null)
                .into(new GlideDrawableImageViewTarget(mImgview) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        // Once the image is ready, the view is stretched to fill its parent so the
                        // attacher can scale within the whole screen. The cast requires the
                        // ImageView's parent to be a RelativeLayout.
                        super.onResourceReady(resource, animation);
                        //이미지 뷰를 화면 크기에 맞춤
                        ViewGroup.LayoutParams image_params = (RelativeLayout.LayoutParams) getImageView(DetailImageViewActivity.this).getLayoutParams();
                        image_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        image_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        getImageView(DetailImageViewActivity.this).setLayoutParams(image_params);
                    }
        });

        // The attacher wraps mImgview and handles zoom gestures; FIT_CENTER makes the whole image
        // visible at first, and update() reapplies that scaling.
        mAttacher = new PhotoViewAttacher(mImgview);
        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mAttacher.update();
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // If the header is shown, the exit animation plays before it is hidden and
                // unselected. Otherwise the header is made visible before the enter animation
                // starts, so the animation has something to draw.
                if (getTopMenuView(DetailImageViewActivity.this).isSelected()) {
                    getTopMenuView(DetailImageViewActivity.this).startAnimation(getExitAnimation(DetailImageViewActivity.this));
                    getTopMenuView(DetailImageViewActivity.this).setVisibility(View.GONE);
                    getTopMenuView(DetailImageViewActivity.this).setSelected(false);
                } else {
                    getTopMenuView(DetailImageViewActivity.this).setVisibility(View.VISIBLE);
                    getTopMenuView(DetailImageViewActivity.this).startAnimation(getEnterAnimation(DetailImageViewActivity.this));
                    getTopMenuView(DetailImageViewActivity.this).setSelected(true);
                }
            }
        });

        // Performs the same header toggle for taps on the background outside the image.
        mBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTopMenuView(DetailImageViewActivity.this).isSelected()) {
                    getTopMenuView(DetailImageViewActivity.this).startAnimation(getExitAnimation(DetailImageViewActivity.this));
                    getTopMenuView(DetailImageViewActivity.this).setVisibility(View.GONE);
                    getTopMenuView(DetailImageViewActivity.this).setSelected(false);
                } else {
                    getTopMenuView(DetailImageViewActivity.this).setVisibility(View.VISIBLE);
                    getTopMenuView(DetailImageViewActivity.this).startAnimation(getEnterAnimation(DetailImageViewActivity.this));
                    getTopMenuView(DetailImageViewActivity.this).setSelected(true);
                }
            }
        });

        //23이상에서 메뉴바 아이콘 및 타이틀 색상 Black 변경
        applyLightStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        //FirebaseAnalytics
        sendScreenName(this,"memo_view_photo");
    }

    /**
     * These static getters take the activity as an argument and return its fields; the anonymous
     * callbacks call them with DetailImageViewActivity.this.
     */
    public static ImageView getImageView(DetailImageViewActivity _this){
        return _this.mImgview;
    }

    public static ViewGroup getTopMenuView(DetailImageViewActivity _this){
        return _this.mTopMenuView;
    }

    public static Animation getExitAnimation(DetailImageViewActivity _this){
        return _this.mExitAnimation;
    }

    public static Animation getEnterAnimation(DetailImageViewActivity _this){
        return _this.mEnterAnimation;
    }

    @Override
    @SuppressLint("NewApi")
    public void setMarshmallowSystemBar(Window window) {
        // Black status bar, unlike the white one in the book screen.
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.memo_color_000000));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    @Override
    public void onMenuSelect(MemoHeaderView.MENU menu) {

    }

    @Override
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL menu) {

    }

    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU menu) {

    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menu) {

    }

    @Override
    public void onChangeListForm(int mType) {

    }

    @Override
    public void onCategorySelect(GroupInfo group) {

    }

    @Override
    public void onCategoryList() {

    }

    @Override
    public void onEditChange(String str, String type) {

    }

    @Override
    public void onEditActionDone() {

    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func) {
        // FIRST_BTN closes the screen, SECOND_BTN shares the image and THIRD_BTN copies it to the
        // gallery; other values are ignored.
        if(func == MemoHeaderView.Func.FIRST_BTN){
            finish();
        } else if(func == MemoHeaderView.Func.SECOND_BTN){
            shareImage();
        } else if(func == MemoHeaderView.Func.THIRD_BTN){
            addImageToGallery();
        }
    }

    private void shareImage(){
        File f = new File(mImagePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f);
        } else {
            uri = Uri.fromFile(f);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // A chooser is always shown, titled with the share menu string.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.menu_title_share)));
    }


    public void addImageToGallery() {
        try {
            // Copies the file named by the text before the first ';'. Any exception is shown to
            // the user as its toString text instead of the success toast.
            ImageUtil.copyImage(mImagePath.split(";")[0], mContext);

            //이미지가 정상적으로 다운로드 되었습니다. 지정된 폴더를 확인해 주세요.
            Util.makeToast(DetailImageViewActivity.this,getResources().getString(R.string.memo_toast_save_image));
        } catch (Exception e) {
            Util.makeToast(DetailImageViewActivity.this, e.toString());
        }
    }

    @Override
    public void onDestroy(){
        /*표시했던 이미지의 비트맵 해제*/
        Drawable drawable = mImgview.getDrawable();
        // Only a BitmapDrawable has its bitmap recycled; drawables of other types are left
        // untouched.
        if(drawable instanceof BitmapDrawable){
            BitmapDrawable bmpDrawable = ((BitmapDrawable)drawable);
            Bitmap bmp = bmpDrawable.getBitmap();
            if(bmp!= null){
                bmp.recycle();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showGDErrorPopup(int id){
        // Delegates to the base activity's error popup.
        super.baseShowGDErrorPopup(id);
    }

    @Override
    public void onClick(View v) {
        // The banner is the only view with this listener, and its case has no action.
        switch (v.getId()) {

            case R.id.imgview_banner:
                break;

        }
    }

    @Override
    public void onHeaderPopupWindowOpen() {

    }

    @Override
    public void onHeaderPopupWindowClose() {

    }

    /**
     * 백그라운드 상태바 글자 색상 black으로 처리(API_23 이상 적용)
     */
    @SuppressLint("NewApi")
    public void applyLightStatusBar(){
        // Same API 23 gate and flag as in the book screen, applied to this header container.
        if (Build.VERSION.SDK_INT >= 23) {
            if(mTopMenuView != null){
                mTopMenuView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
