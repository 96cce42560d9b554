/*
 * Shows a two-page swipe guide with a dot for each page and an OK button that closes the screen.
 * The pager's switch listener records the current page and highlights the dot whose view ID is
 * built from the page number. At a display density of exactly 1.5 the dots and the button get
 * smaller sizes. A GUIDE extra other than -1 swaps in alternate page backgrounds and button
 * styling.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.HorizontalPager;

@SuppressLint("NewApi")
public class GoogleBackupGuideActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    private HorizontalPager mHorizontalPager;

    // 현재 페이지에 표시될 index view들을 위한 lineary layout
    private LinearLayout mLlPoint;
    /**
     * Page containers whose backgrounds are replaced when a GUIDE extra is given.
     */
    private LinearLayout mLlGuide1;
    private RelativeLayout mLlGuide2;

    // 현재 페이지 index
    private int mCurrentPage = 0;

    // 현재 페이지를 나타내는 이미지
    private ImageView mImgPoint0;
    /**
     * Dot for the second page; resetPage finds it by the name imgview_point_1.
     */
    private ImageView mImgPoint1;

    private Button mBtnOk;

    /**
     * The density adjustments run before resetPage so the first dot is highlighted on views that
     * already have their final size.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_backup_guide);

        mHorizontalPager = (HorizontalPager) findViewById(R.id.horizontal_pager);
        mHorizontalPager.setOnScreenSwitchListener(onScreenSwitchListener);

        mLlPoint = (LinearLayout)findViewById(R.id.layer_point);
        mLlGuide1 = (LinearLayout)findViewById(R.id.layer_guide_1);
        mLlGuide2 = (RelativeLayout)findViewById(R.id.layer_guide_2);


        mImgPoint0 = (ImageView) findViewById(R.id.imgview_point_0);
        mImgPoint1 = (ImageView) findViewById(R.id.imgview_point_1);

        mBtnOk = (Button)findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 각 Density별 디자인 처리
        double density = Util.getDensity(this);

        // Only an exact density of 1.5 takes this branch. Every other density keeps the sizes from
        // the layout.
        if(density == 1.5){
            // 각 point 레이아웃 Params 설정
            RelativeLayout.LayoutParams pointParam = (RelativeLayout.LayoutParams)mLlPoint.getLayoutParams();
            pointParam.topMargin = Util.dpToPx(28, this);
            mLlPoint.setLayoutParams(pointParam);


            // 첫번째 point image params 설정
            LinearLayout.LayoutParams ImagePoint0Param = (LinearLayout.LayoutParams)mImgPoint0.getLayoutParams();
            ImagePoint0Param.width = Util.dpToPx(4, this);
            ImagePoint0Param.height = Util.dpToPx(6, this);
            mImgPoint0.setLayoutParams(ImagePoint0Param);

            // 두번째 point image params 설정
            LinearLayout.LayoutParams ImagePoint1Param = (LinearLayout.LayoutParams)mImgPoint1.getLayoutParams();
            ImagePoint1Param.width = Util.dpToPx(4, this);
            ImagePoint1Param.height = Util.dpToPx(6, this);
            ImagePoint1Param.leftMargin = Util.dpToPx(6, this);
            mImgPoint1.setLayoutParams(ImagePoint1Param);
        }

        resetPage(mCurrentPage);
        setGuide();
        setLightStatusBar();
    }

    /**
     * Both interfaces are implemented with no behaviour. The OK button uses its own listener and
     * is never routed here.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void showGDErrorPopup(int errorCode) {
    }

    /**
     * HorizontalPager의  Page 변경 Listener
     */
    private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener =
            new HorizontalPager.OnScreenSwitchListener() {
                @Override
                public void onScreenSwitched(int screen) {
                    // Ignores repeat reports for the page already shown, so the dots are not reset
                    // without a change.
                    if (mCurrentPage == screen) {
                        return;
                    }
                    mCurrentPage = screen;
                    resetPage(mCurrentPage);
                }
            };

    /**
     * 페이지가 변경되었을 때 호출되는 함수
     */
    private void resetPage(int position) {
        // 모든 point 비활성화
        mImgPoint0.setSelected(false);
        mImgPoint1.setSelected(false);

        // 각 index별로 ID에 맞는 ImageView 셀렉트
        final String pointID = "imgview_point_" + position;
        // Resolves the dot view by its resource name instead of a fixed field. For example, page 1
        // builds imgview_point_1 and selects mImgPoint1.
        ImageView selectPoint = (ImageView)findViewById(getResources().getIdentifier(pointID, "id", getPackageName()));
        selectPoint.setSelected(true);
    }

    private void setGuide() {
        int guideType = -1;
        Intent intent = getIntent();
        // A missing intent or missing extras leave guideType at -1, so the default look is kept.
        if(intent != null && intent.getExtras() != null) {
            guideType = intent.getIntExtra("GUIDE", -1);
        }

        if(guideType != -1) {
            RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams)mBtnOk.getLayoutParams();

            mLlGuide1.setBackgroundResource(R.drawable.img_setting_google_giude_01);
            mLlGuide2.setBackgroundResource(R.drawable.img_setting_google_giude_02);

            double density = Util.getDensity(this);
            int w = 140;
            int h = 42;
            int sideMargin = 24;

            // Density 1.5 shrinks the button from 140×42dp with a 24dp bottom margin to 94×28dp
            // with 15dp. Each value is converted to pixels before it is applied.
            if(density == 1.5){
                w = 94;
                h = 28;
                sideMargin = 15;
            }

            btnParams.width = Util.dpToPx(w, this);
            btnParams.height = Util.dpToPx(h, this);
            btnParams.bottomMargin = Util.dpToPx(sideMargin, this);
            mBtnOk.setBackgroundResource(R.drawable.btn_set_gd_guide_ok);
            mBtnOk.setLayoutParams(btnParams);
        }
    }

    @Override
    public void setMarshmallowSystemBar(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    /**
     * Applies the light status bar flag through the pager view, and only on API level M or later.
     */
    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mHorizontalPager != null) {
                mHorizontalPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
