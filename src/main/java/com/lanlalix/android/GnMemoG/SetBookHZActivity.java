/*
 * Settings screen for a morning content feature and a tag auto-save toggle, both stored as boolean
 * preferences ("KEY_MORNING_HZ" and "KEY_TAG_AUTOSAVE"). onCreate binds the views, loads both
 * preferences into the controls and, when morning is on, asks MorningManager for content;
 * morningListener then fills morningBanner and the card text. Tapping the morning row flips and
 * saves the flag, updates BannerObject, cancels the NOTI_TODAY_MEMO notification and animates the
 * background. Tapping the card copies morningBanner into a BookHZObject and opens BookHZActivity.
 * onDestroy closes that activity when morning is off.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.ad.morning.IMorningListener;
import com.lanlalix.android.GnMemoG.ad.morning.MorningManager;
import com.lanlalix.android.GnMemoG.ad.morning.ResultMorningContent;
import com.lanlalix.android.GnMemoG.banner.BannerObject;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.ga.GAManager;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.stucture.BannerInfo;
import com.lanlalix.android.GnMemoG.stucture.BookHZObject;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

public class SetBookHZActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener {

    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy
     * when it still refers to the destroyed instance.
     */
    private static SetBookHZActivity instance;
    /**
     * Set to this in onCreate and used wherever a Context is needed, such as preference access and
     * resource lookups.
     */
    private Context mContext;

    private ViewGroup mTopMenuView;
    private MemoHeaderView mHeaderView;
    private RelativeLayout mTagSaveLayer;
    private RelativeLayout mMorningLayer;
    private RelativeLayout mLayerContent;
    private ImageView mBg;
    private Switch mTagSaveBtn;
    private ImageView mMorningBtn;
    private ImageView mBackground;
    private TextView mTodayMemoTitle;
    private TextView mTodayMemoSubTitle;

    private RelativeLayout mLayerWrapNormal;
    private TextView mTxtCategory;
    private TextView mTxtTitle;

    /**
     * Starts false and no code in this class changes it, so selectMorningHz sees it as false.
     */
    private boolean isTodayAlarm = false;
    private boolean isTagSave    = false;
    /**
     * Mirrors the "KEY_MORNING_HZ" preference. setMorningContent loads it, and selectMorningHz
     * flips it. onClick, the animation end callback and onDestroy read it.
     */
    private boolean isMorning    = false;

    private final String TAG =  SetBookHZActivity.class.getSimpleName();

    private MorningManager mMorningManager = null;

    public static SetBookHZActivity getInstance(){
        return instance;
    }

    /**
     * Creates one MorningManager on first use and reuses it for later requests. The outcome is
     * reported through morningListener, not returned.
     */
    private void getMorningBanner(Context context) {
        DebugLog.d(TAG, "getMorningBanner");

        if (mMorningManager == null) mMorningManager = new MorningManager();
        mMorningManager.getMorningContent(context, morningListener);

    }

    public IMorningListener morningListener = new IMorningListener() {
        @Override
        public void onMorninSucceed(ResultMorningContent resultMorning) {
            DebugLog.d(TAG, "onMorninSucceed resultMorning : " + resultMorning);

            // A null result leaves the card and morningBanner as they were.
            if (resultMorning != null) {

                // Replaces any earlier banner, so a later card tap opens the most recent content.
                morningBanner = new BannerInfo();

                morningBanner.setType(0);
                morningBanner.setRealDate(resultMorning.realDate);
                morningBanner.setSubtitle(resultMorning.subTitle);
                morningBanner.setBookName(resultMorning.bookName);
                morningBanner.setImgGubun(resultMorning.imgGubun);
                morningBanner.setTier(resultMorning.tier);

                mLayerWrapNormal.setVisibility(View.VISIBLE);

                mTxtCategory.setText(getResources().getString(R.string.banner_today_morning));
                mTxtCategory.setTextColor(getResources().getColor(R.color.memo_color_b86311));
                mTxtTitle.setText(resultMorning.getSubTitle());

            }
        }

        @Override
        public void onMorninFailed() {
            DebugLog.d(TAG, "onMorninFailed");
            // Failure only hides the card text. morningBanner keeps any earlier successful
            // content.
            mLayerWrapNormal.setVisibility(View.GONE);
        }
    };

    /**
     * Stays null until the first successful load. A card tap before then sends the analytics
     * event, and goMorning then returns without opening anything.
     */
    public BannerInfo morningBanner = null;

    /**
     * Copies the banner fields into a BookHZObject and passes it under the "morninginfo" extra.
     * Before starting BookHZActivity, it marks the banner as shown in BannerObject.
     */
    private void goMorning(BannerInfo bannerInfo) {
        DebugLog.d(TAG, "goMorning");

        if (bannerInfo == null) return;

        BookHZObject bookHZ = new BookHZObject();
        bookHZ.setValueDate(bannerInfo.getRealDate());
        bookHZ.setValueSubTitle(bannerInfo.getSubtitle());
        bookHZ.setValueBookName(bannerInfo.getBookName());
        bookHZ.setValueImgGubun(bannerInfo.getImgGubun());
        bookHZ.setValueTier(bannerInfo.getTier());

        BannerObject.getInstance().setBannerShow(true);

        Intent intent = new Intent(this, BookHZActivity.class);
        intent.putExtra("morninginfo", bookHZ);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right_to_left_animation, R.anim.hold);
    }

    /**
     * Saves the switch state on every change, including changes made by onClick when the row is
     * tapped.
     */
    public CompoundButton.OnCheckedChangeListener tagSaveListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch(buttonView.getId()){
                case R.id.set_book_tag_save_toogle_btn:
                    PreferenceManager.setBooleanValue(mContext, "KEY_TAG_AUTOSAVE", isChecked);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_today_memo);

        mContext = this;

        // The static reference is cleared in onDestroy only if it still points to this object.
        instance = this;

        mTopMenuView = (ViewGroup) findViewById(R.id.top_menu_view);

        // Header
        mHeaderView = new MemoHeaderView(this, this);
        mHeaderView.setHeader(MemoMode.Mode.SET_COMMON, this);
        mHeaderView.refreshTitle(getResources().getString(R.string.memo_set_today_memo_title));
        mTopMenuView.addView(mHeaderView);

        mTagSaveLayer  = (RelativeLayout) findViewById(R.id.layout_book_tag_save);
        mMorningLayer  = (RelativeLayout) findViewById(R.id.layout_book_morning);
        mTagSaveBtn    = (Switch) findViewById(R.id.set_book_tag_save_toogle_btn);
        mMorningBtn     = (ImageView) findViewById(R.id.set_book_morning_toogle_btn);
        mBackground     = (ImageView) findViewById(R.id.img_background);
        mTodayMemoTitle = (TextView) findViewById(R.id.todaymemo_title);
        mTodayMemoSubTitle = (TextView) findViewById(R.id.todaymemo_subtitle);
        mTodayMemoSubTitle.setText(getResources().getString(R.string.memo_set_today_memo_morning_subtitle));

        mLayerContent = (RelativeLayout) findViewById(R.id.layer_content);
        mBg = (ImageView) findViewById(R.id.img_bg);
        mLayerWrapNormal    = (RelativeLayout) findViewById(R.id.layer_wrap_normal);
        mTxtCategory    = (TextView) findViewById(R.id.txt_category);
        mTxtTitle       = (TextView) findViewById(R.id.txt_title);


        // These two calls read the views bound above. setMorningContent may trigger
        // morningListener, which writes to mLayerWrapNormal, mTxtCategory and mTxtTitle, so those
        // must already be bound.
        setTagAutoSave();
        setMorningContent();

        mLayerContent.setOnClickListener(this);
        mTagSaveLayer.setOnClickListener(this);
        mMorningLayer.setOnClickListener(this);

        setLightStatusBar();

        // The listener is attached after setTagAutoSave has set the saved state. Because of this
        // order, the initial setChecked does not write the same value back to preferences.
        mTagSaveBtn.setOnCheckedChangeListener(tagSaveListener);

    }


    @Override
    @SuppressLint("NewApi")
    public void setMarshmallowSystemBar(Window window) {
        // Sets a white status bar. setLightStatusBar complements this by switching to dark icons.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    /**
     * The light status bar flag exists only from API 23, so older devices keep the default icons.
     * The null check covers a call made before onCreate binds mTopMenuView.
     */
    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (mTopMenuView != null) {
                mTopMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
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
    public void onClickMemoHeader(MemoHeaderView.Func func) {

        // Only the header's first button is handled, and it closes the screen. Other header
        // functions are ignored.
        if (func == MemoHeaderView.Func.FIRST_BTN) {
            finish();
        }
    }


    @Override
    public void onClick(View view) {

        switch(view.getId()){
            case R.id.layout_book_tag_save:
                // Flipping the switch here fires tagSaveListener, which saves the new value, so
                // tapping the row and tapping the switch behave the same.
                mTagSaveBtn.setChecked(!mTagSaveBtn.isChecked());
                break;

            case R.id.layout_book_morning:

                Configuration.isReset = true;

                // selectMorningHz flips isMorning first, so the branch below already sees the new
                // state. For example, a tap while off turns it on and runs the scale-up branch.
                selectMorningHz();

                if(isMorning) {
                    mTodayMemoTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_book_textbox_on));
                    mTodayMemoSubTitle.setBackgroundColor(ContextCompat.getColor(SetBookHZActivity.this, R.color.memo_color_transparent));
                    Animation anim = AnimationUtils.loadAnimation(SetBookHZActivity.this, R.anim.scale_background_up);
                    mBackground.setVisibility(View.VISIBLE);
                    mBackground.startAnimation(anim);
                } else {
                    // Turning off shrinks the background before hiding it. The end callback checks
                    // isMorning again, so if the user re-enables during the animation, the
                    // background stays visible.
                    Animation anim = AnimationUtils.loadAnimation(SetBookHZActivity.this, R.anim.scale_background_down);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (!isMorning) mBackground.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // The view is made visible first so the scale-down animation is actually
                    // drawn.
                    mBackground.setVisibility(View.VISIBLE);
                    mBackground.startAnimation(anim);
                    mTodayMemoTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_book_textbox_off));
                    mTodayMemoSubTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_book_textbox_off));
                }

                break;

            case R.id.layer_content:

                // The event is sent on every card tap, even when morningBanner is still null.
                GAManager.getInstance(mContext).sendEvent("banner_view", "book_click", null);

                goMorning(morningBanner);

                break;
        }
    }

    /**
     * Order per toggle: flip and save the flag, update the button and BannerObject, cancel the
     * notification, then load content or hide the card.
     */
    private void selectMorningHz() {
        isMorning = !isMorning;
        PreferenceManager.setBooleanValue(mContext, "KEY_MORNING_HZ", isMorning);
        mMorningBtn.setSelected(isMorning);

        BannerObject.getInstance().setBannerShow(isMorning);

        NotificationHelper helper = new NotificationHelper(this, Configuration.NOTI_TODAY_MEMO);

        // With isTodayAlarm false, this condition is true on every toggle, so the notification is
        // cancelled whether morning is turned on or off.
        if (!isTodayAlarm || !isMorning) {
            helper.cancelNotification();
        }

        // Turning on requests fresh content and shows the card. Turning off only hides the card
        // and leaves morningBanner in place.
        if(isMorning){
            getMorningBanner(mContext);
            mLayerContent.setVisibility(View.VISIBLE);
        } else {
            mLayerContent.setVisibility(View.GONE);
        }
    }

    // 자동 태그저장
    private void setTagAutoSave()
    {
        // The preference defaults to false when missing. The chained assignment stores it both in
        // isTagSave and in the local used for the switch.
        boolean isFlag = this.isTagSave = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_TAG_AUTOSAVE");

        Switch btn = mTagSaveBtn;
        btn.setChecked(isFlag);
    }

    private void setMorningContent()
    {
        boolean isFlag = this.isMorning = PreferenceManager.getBooleanDefaultFalseValue(mContext, "KEY_MORNING_HZ");
        mMorningBtn.setSelected(isFlag);
        // Applies the same textbox backgrounds that onClick ends with, but without any animation
        // or background image change.
        if(isFlag){
            getMorningBanner(mContext);

            mTodayMemoTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_book_textbox_on));
            mTodayMemoSubTitle.setBackgroundColor(ContextCompat.getColor(mContext, R.color.memo_color_transparent));
        } else {
            mTodayMemoTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_book_textbox_off));
            mTodayMemoSubTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_book_textbox_off));
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        sendScreenName(this, "set_todaymemo");

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void showGDErrorPopup(int errorCode) {
        super.baseShowGDErrorPopup(errorCode);
    }

    @Override
    public void onDestroy() {
        // When morning is off, an open BookHZActivity is closed along with this screen. When
        // morning is on, it is left running.
        if (!isMorning) {
            if(BookHZActivity.getInstance() !=null){
                BookHZActivity.getInstance().finish();
            }
        }
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void onChangeListForm(int form) {

    }

}
