/*
 * Runs the settings screen, which lists memo, backup, password, tag, today-memo and app-info
 * options and opens each one as a sub-screen. It also shows the installed version beside a
 * review-or-update label and fills a banner area with a native ad. The group name and id arrive in
 * the launching intent, can be replaced by the tag screen's result, and are handed back to the
 * caller when the user leaves through the back key or the header's first button. A static
 * reference to the live activity is set in onCreate and cleared in onDestroy. The static helpers
 * forward to private members so that anonymous listeners can reach them.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.gd.GDConfig;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.version.IVersionListener;
import com.lanlalix.android.GnMemoG.version.ResultVersionContent;
import com.lanlalix.android.GnMemoG.version.VersionManager;
import com.lanlalix.android.GnMemoG.views.OpinionDialog;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class SetActivity extends BaseActivity implements View.OnClickListener, MemoHeaderView.IMemoHeaderListener {

    /**
     * Request codes passed to startActivityForResult for the sub-screens; onActivityResult acts
     * only on ACTIVITY_TAG, so results under the other codes are dropped.
     */
    private final int ACTIVITY_BACKUP = 0;
    private final int ACTIVITY_PWD = 1;
    private final int ACTIVITY_NOTICE = 2;
    private final int ACTIVITY_TODAYMEMO = 3;
    private final int ACTIVITY_TAG = 4;
    private int ACTIVITY_APPINFO = 5;
    private int ACTIVITY_SETMEMO = 6;

    /**
     * Holds the running activity between onCreate and onDestroy, so getInstance returns null
     * before creation and after destruction.
     */
    private static SetActivity mInstance = null;

    private ViewGroup mTopMenuView;
    private MemoHeaderView mHeaderView;
    private FrameLayout mLayerBanner;
    private RelativeLayout mLayerBannerContainer;
    private ImageView mNoticeNewView;
    private TextView mVersionInfoView;
    private ClipboardManager mClipboard;
    private LinearLayout mLayoutUpdate;
    private TextView mTxtUpdate;
    private UnifiedNativeAd mNativeAd = null;

    /**
     * Current group name and id, first read from the launching intent, then overwritten by the tag
     * screen's result and returned on exit; without extras they stay null and 0.
     */
    private String mGroupName;
    private long mGroupId;

    private final String TAG = SetActivity.class.getSimpleName();

    private Context mContext = null;

    private int mLogoClickCount = 0;

    public static String getLogTag(SetActivity activity) {
        return activity.TAG;
    }

    /**
     * Asks VersionManager for the published version asynchronously and sets the update label when
     * the answer arrives. The label reads "review" when the first entry's title equals the
     * installed version, when the list is null or empty, or when the request fails. Any other
     * title gives "update".
     */
    private void checkNewVersion() {
        VersionManager api = new VersionManager();
        api.getVersion(new IVersionListener() {
            @Override
            public void onVersionSucceed(List<ResultVersionContent> list) {
                if(null != list && !list.isEmpty()) {
                    //여기서 버전을 비교한다.
                    String currentVersion = Util.getAppVersion(SetActivity.this);
                    // Only the first entry is compared, and only by exact string equality. For
                    // example, installed "1.2.0" against published "1.2.1" gives the update text,
                    // and "1.2" against "1.2.0" also counts as different.
                    String regVersion = list.get(0).title;
                    if(regVersion.equals(currentVersion)) {
                        SetActivity.getUpdateTextView(SetActivity.this).setText(getResources().getString(R.string.memo_set_review));
                    }
                    else {
                        SetActivity.getUpdateTextView(SetActivity.this).setText(getResources().getString(R.string.memo_set_update));
                    }
                }
                else {
                    SetActivity.getUpdateTextView(SetActivity.this).setText(getResources().getString(R.string.memo_set_review));
                }
            }

            @Override
            public void onVersionFailed() {
                SetActivity.getUpdateTextView(SetActivity.this).setText(getResources().getString(R.string.memo_set_review));
            }
        });
    }

    /**
     * Reacts only to the notification action. It reads the stored Drive error code and, when that
     * code is in the restore-error group, opens the backup screen. A null action or an empty
     * stored code returns without doing anything.
     */
    private void checkNotification(Intent intent) {
        String action = intent.getAction();
        if(null == action) {
            return;
        }

        if(action.equals("com.lanlalix.android.GnMemoG.notification")) {
            //에러 확인...
            String errorCode = PreferenceManager.getStringValue(mContext, "KEY_GD_ERROR", "");
            if(errorCode.isEmpty()) {
                return;
            }
            int error = Integer.valueOf(errorCode);
            if(error == GDConfig.GD_RESTORE_ERROR_2007 ||
                    error == GDConfig.GD_RESTORE_ERROR_2001 ||
                    error == GDConfig.GD_RESTORE_ERROR_2002 ||
                    error == GDConfig.GD_RESTORE_ERROR_2003 ||
                    error == GDConfig.GD_RESTORE_ERROR_2004 ||
                    error == GDConfig.GD_RESTORE_ERROR_2005 ||
                    error == GDConfig.GD_RESTORE_ERROR_2006 ||
                    error == GDConfig.GD_RESTORE_ERROR_2007) {
                Intent setBackup = new Intent(this, SetBackupActivity.class);
                // Forwards the same action so the backup screen can tell that it was opened from
                // the notification.
                setBackup.setAction(action);
                startActivity(setBackup);
            }
        }

    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    public static void populateNativeAdView(SetActivity ac, UnifiedNativeAd nativeAd,
                                            UnifiedNativeAdView adView) {
        // Static entry point that lets the ad-loaded callback bind the ad through the private
        // populate method.
        ac.populateUnifiedNativeAdView(nativeAd, adView);
    }

    /**
     * Dismisses the shown opinion dialog and clears the field; a new dialog is created on each
     * showOpinionDialog call.
     */
    private void dismissOpimionDialog() {
        m0pinionDialog.dismiss();
        m0pinionDialog = null;
    }

    public static FrameLayout getBannerLayer(SetActivity ac) {
        return ac.mLayerBanner;
    }

    public static void moveToScreen(SetActivity ac, Class cls) {
        ac.moveScreen(cls);
    }
    public static void closeOpinionDialog(SetActivity ac) {

        ac.dismissOpimionDialog();
    }

    /**
     * Listener that only logs a successful load or the failure code; it does not change any view.
     */
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            DebugLog.d(getLogTag(SetActivity.this), "mAdListener onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            DebugLog.d(getLogTag(SetActivity.this), "mAdListener onAdFailedToLoad : " + errorCode);
        }
    };

    public static SetActivity getInstance() {
        return mInstance;
    }

    public static TextView getUpdateTextView(SetActivity ac) {
        return ac.mTxtUpdate;
    }
    /**
     * Builds a native-ad loader for the ad unit id in resources and starts one request. On success
     * the ad is inflated into ad_unified and replaces the banner layer's contents; on failure only
     * the code is logged and the banner keeps what it had.
     */
    private void initAdMob() {
        AdLoader.Builder builder = new AdLoader.Builder(mContext, getString(R.string.banner_ad_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                DebugLog.d(getLogTag(SetActivity.this), "initAdMob onUnifiedNativeAdLoaded");
                // Destroys the previously held ad before keeping the new one, so at most one
                // native ad stays alive and onDestroy can release it.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = unifiedNativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateNativeAdView(SetActivity.this, unifiedNativeAd, adView);
                // Clears the banner first so repeated loads never stack several ad views.
                SetActivity.getBannerLayer(SetActivity.this).removeAllViews();
                SetActivity.getBannerLayer(SetActivity.this).addView(adView);
            }

        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                DebugLog.d(getLogTag(SetActivity.this), "initAdMob onAdFailedToLoad : " + errorCode);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build());

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts the target without expecting a result and disables the transition animation, matching
     * the rest of the screen's navigation.
     */
    private void moveScreen(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Binds only the media asset: it looks up the ad_media view, gives it the ad's media content,
     * then registers the ad with the view.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        MediaView mainImageView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mainImageView);
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        adView.setNativeAd(nativeAd);
    }

    /**
     * Returns the height that keeps the setting_image aspect ratio at full screen width. For
     * example, a 1080-pixel screen and a 720x240 image give 1080*240/720 = 360. Multiplying before
     * dividing keeps integer precision. The bitmap is decoded only to read its size and is
     * recycled at once.
     */
    private int setBannerHeight() {

        Bitmap bitmapImg = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.setting_image);
        int winRealWidth = Util.getScreenSize(this)[0];
        int originalWidth = bitmapImg.getWidth();
        int originalHeight = bitmapImg.getHeight();

        bitmapImg.recycle();

        return winRealWidth * originalHeight / originalWidth;
    }

    private OpinionDialog m0pinionDialog = null;
    /**
     * Builds the dialog with three click listeners. The first opens the opinion screen and the
     * second opens the complaint screen, each before closing the dialog; the third only closes it.
     */
    private void showOpinionDialog() {
        m0pinionDialog = new OpinionDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetActivity.moveToScreen(SetActivity.this, SetOpinionActivity.class);
                SetActivity.closeOpinionDialog(SetActivity.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SetActivity.moveToScreen(SetActivity.this, SetComplainActivity.class);
                SetActivity.closeOpinionDialog(SetActivity.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SetActivity.closeOpinionDialog(SetActivity.this);
            }
        });
        m0pinionDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        //화면 전환 애니멝션 설정
        overridePendingTransition(0, 0);
    }

    /**
     * On API 23 and above, this switches the header container to dark status-bar icons; setting
     * only this flag replaces any other system-UI flags on that view. It does nothing while the
     * header view is null.
     */
    public void applyLightStatusBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(null != mTopMenuView) {
                mTopMenuView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case ACTIVITY_TAG: {
                //태그 설정에서 무언가 설정 됐다고 판단하자...
                if (data != null && data.getExtras() != null) {
                    data.getExtras();
                    mGroupName = data.getExtras().getString("GROUP_NAME");
                    mGroupId = data.getExtras().getLong("GROUP_ID", 0);
                }

            }
        }
    }

    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("GROUP_NAME", mGroupName);
        returnIntent.putExtra("GROUP_ID", mGroupId);
        setResult(RESULT_OK,returnIntent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.setmemo_btn) {
            Intent i = new Intent(this, SetMemoActivity.class);
            startActivityForResult(i, ACTIVITY_SETMEMO);
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.backup_btn) {
            Intent i = new Intent(this, SetBackupActivity.class);
            startActivityForResult(i, ACTIVITY_BACKUP);
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.pwd_btn) {
            Intent i = new Intent(this, SetPasswordActivity.class);
            startActivityForResult(i, ACTIVITY_PWD);
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.tag_btn) {
            Intent i = new Intent(this, SetTagActivity.class);
            i.putExtra("GROUP_NAME", mGroupName);
            i.putExtra("GROUP_ID", mGroupId);

            startActivityForResult(i, ACTIVITY_TAG);
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.todaymemo_btn) {
            Intent i = new Intent(this, SetBookHZActivity.class);
            startActivityForResult(i, ACTIVITY_TODAYMEMO);
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.appinfo_btn) {
            Intent i = new Intent(this, SetServiceInfoActivity.class);
            startActivityForResult(i, ACTIVITY_APPINFO);
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.layout_update) {
            //업데이트....
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
                overridePendingTransition(0, 0);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Header callbacks required by the listener interface; this screen leaves them empty.
     */
    @Override
    public void onCategoryList() {

    }

    @Override
    public void onMenuSelect(MemoHeaderView.MENU menu) {

    }

    @Override
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL menu) {

    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menu) {

    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func menu) {
        if(menu == MemoHeaderView.Func.FIRST_BTN) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("GROUP_NAME", mGroupName);
            returnIntent.putExtra("GROUP_ID", mGroupId);
            setResult(RESULT_OK,returnIntent);
            finish();
        }
        else if(menu == MemoHeaderView.Func.THIRD_BTN) {
            showOpinionDialog();
        }
    }

    @Override
    public void onCategorySelect(GroupInfo group) {

    }

    @Override
    public void onEditChange(String str, String type) {

    }

    @Override
    public void onEditActionDone() {

    }

    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU menu) {

    }

    @Override
    public void onHeaderPopupWindowClose() {

    }

    @Override
    public void onHeaderPopupWindowOpen() {

    }

    @Override
    public void onChangeListForm(int listForm) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mInstance = this;
        mContext = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mGroupName = extras.getString("GROUP_NAME");
            // A missing id defaults to 0, the same default that onActivityResult uses.
            mGroupId = extras.getLong("GROUP_ID", 0);
        }

        mTopMenuView = (ViewGroup)findViewById(R.id.top_menu_view);
        mHeaderView = new MemoHeaderView(this,this);
        mHeaderView.setHeader(MemoMode.Mode.SET_MAIN, this);
        mHeaderView.refreshTitle(getResources().getString(R.string.menu_setting));
        mTopMenuView.addView(mHeaderView);

        mLayerBannerContainer = (RelativeLayout)findViewById(R.id.layer_banner_container);
        mLayerBanner = (FrameLayout)findViewById(R.id.layout_banner);
        mNoticeNewView = (ImageView)findViewById(R.id.notice_new);
        // The "new" badge for notices starts hidden and nothing on this screen shows it again.
        mNoticeNewView.setVisibility(View.GONE);

        mVersionInfoView = (TextView)findViewById(R.id.version_info_view);
        mVersionInfoView.setText(getResources().getString(R.string.memo_set_appinfo_nowversion) + " " + Util.getAppVersion(this));

        ImageView setMemo = (ImageView)findViewById(R.id.setmemo_btn);
        ImageView backup = (ImageView)findViewById(R.id.backup_btn);
        ImageView pwd = (ImageView)findViewById(R.id.pwd_btn);
        ImageView tag = (ImageView)findViewById(R.id.tag_btn);
        ImageView todaymemo = (ImageView)findViewById(R.id.todaymemo_btn);
        ImageView appinfo = (ImageView)findViewById(R.id.appinfo_btn);
        mLayoutUpdate = (LinearLayout)findViewById(R.id.layout_update);

        mTxtUpdate = (TextView)findViewById(R.id.txt_update);

        setMemo.setOnClickListener(this);
        backup.setOnClickListener(this);
        pwd.setOnClickListener(this);
        tag.setOnClickListener(this);
        todaymemo.setOnClickListener(this);
        appinfo.setOnClickListener(this);
        mLayoutUpdate.setOnClickListener(this);

        checkNotification(getIntent());

        checkNewVersion();

        // A stored Drive status of "1" sends the user straight to the backup screen, under the
        // backup request code; any other value, including a missing one, stays here.
        String bReStore = PreferenceManager.getStringValue(mContext, "KEY_GDRIVE_STATUS", "");
        if(bReStore.equals("1")) {
            Intent restoreIntent = new Intent(this, SetBackupActivity.class);
            startActivityForResult(restoreIntent, ACTIVITY_BACKUP);
            overridePendingTransition(0, 0);
        }

        applyLightStatusBar();

        //Admob
        initAdMob();
    }

    @Override
    public void onDestroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        mInstance = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the "set_main" screen name through the base class on every resume, including
        // when returning from a sub-screen.
        sendScreenName(this, "set_main");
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
    @SuppressLint("NewApi")
    public void setMarshmallowSystemBar(Window window) {

        window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    @Override
    public void showGDErrorPopup(int error) {
        super.baseShowGDErrorPopup(error);
    }

}
