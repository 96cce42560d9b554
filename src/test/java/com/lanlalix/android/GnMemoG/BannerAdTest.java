package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.api.GarriDorScrollBanner;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlalix.android.GnMemoG.ad.maincampaign.MainCampaignManager;
import com.lanlalix.android.GnMemoG.ad.morning.MorningManager;
import com.lanlalix.android.GnMemoG.ad.prioritycampaign.PriorityCampaignManager;
import com.lanlalix.android.GnMemoG.banner.BannerConfig;
import com.lanlalix.android.GnMemoG.banner.BannerObject;
import com.lanlalix.android.GnMemoG.banner.MainBannerInfo;
import com.lanlalix.android.GnMemoG.gridView.StaggeredGridSearchView;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.views.FinishDialog;
import com.lanlalix.android.GnMemoG.views.OpeningDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The banner, the opening and exit ads and the ad memos hosted by the memo list, run from the
 * launcher against the own-server stand-in; and the SDK fragments on their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        AppHost.startOwnServer();
        AppHost.setupProviders();
        ctx = AppHost.context();
        PreferenceManager.setIntegerValue(ctx, "KEY_TUTORIAL_SHOW", 1);
        // A new process: the banner singletons and request caps start over.
        setStatic(MainBannerInfo.class, "instance", null);
        setStatic(BannerObject.class, "instance", null);
        BannerConfig.mBannerIndex = 0;
        MorningManager.networkRequestCount = 0;
        MainCampaignManager.networkRequestCount = 0;
        PriorityCampaignManager.networkRequestCount = 0;
    }

    @Test
    public void morningBannerOpensTheBookWhoseStopHidesTheBanner() throws Exception {
        PreferenceManager.setBooleanValue(ctx, "KEY_MORNING_HZ", true);
        Activity list = AppHost.launch();
        View banner = list.findViewById(R.id.banner_layer);
        assertEquals(View.VISIBLE, banner.getVisibility());
        String line = morningLine();
        TextView title = banner.findViewById(R.id.txt_title);
        AppHost.waitFor(() -> line.equals(title.getText().toString()));

        banner.findViewById(R.id.layer_normal).performClick();
        Activity book = AppHost.followNext(list);
        assertTrue(book instanceof BookHZActivity);
        assertTrue(AppHost.texts(book.getWindow().getDecorView()).toString().contains(line));

        book.findViewById(R.id.third_btn).performClick();
        AppHost.pickPopupRow(book, "Stop showing");
        assertTrue(book.isFinishing());
        ((MemoListActivity) list).onStart();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void campaignBannerAfterTheMorningOneOpensItsLandingPage() throws Exception {
        PreferenceManager.setBooleanValue(ctx, "KEY_MORNING_HZ", true);
        Activity list = AppHost.launch();
        View banner = list.findViewById(R.id.banner_layer);
        String line = morningLine();
        AppHost.waitFor(() -> line.equals(((TextView) banner.findViewById(R.id.txt_title)).getText().toString()));

        // Back on the list later: the next banner, the campaign (its AdFit ad reports no fill).
        Thread.sleep(1100); // BannerView.resume skips a call within 1 s of the last show
        ((MemoListActivity) list).onResume();
        AppHost.idle(500);
        AppHost.waitFor(() -> banner.findViewById(R.id.img_bg).getBackground() != null);   // the served picture
        banner.findViewById(R.id.layer_normal).performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(0, web.getIntExtra("WEB_SCREEN", -1));
        String landing = JsonParser.parseString(AppHost.get("http://campaign.example/apiMemoGBannerListJson.php")).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("lnk_banner").getAsString();
        assertEquals(landing, web.getStringExtra("AD_LANDING"));
    }

    @Test
    public void bannerWithNothingLoadedShowsNetworkErrorAndRefreshLoadsTheMorningLine() throws Exception {
        // Request caps used up and nothing cached: the campaigns and the morning line fail.
        PriorityCampaignManager.networkRequestCount = 10;
        MainCampaignManager.networkRequestCount = 10;
        MorningManager.networkRequestCount = 10;
        PreferenceManager.setBooleanValue(ctx, "KEY_MORNING_HZ", true);
        Activity list = AppHost.launch();
        View refresh = list.findViewById(R.id.refresh_view);
        AppHost.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layer_networkerror).getVisibility());

        // The morning line alone makes a banner, with the campaigns still failing.
        MorningManager.networkRequestCount = 0;
        refresh.performClick();
        String line = morningLine();
        TextView title = list.findViewById(R.id.txt_title);
        AppHost.waitFor(() -> line.equals(title.getText().toString()) && refresh.getVisibility() == View.GONE);
    }

    @Test
    public void bannerShowsNoErrorBandWhileItsDataIsLoading() throws Exception {
        PreferenceManager.setBooleanValue(ctx, "KEY_MORNING_HZ", true);
        Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity list = Robolectric.buildActivity(MemoListActivity.class, start).create().start().resume().get();
        assertEquals(View.GONE, list.findViewById(R.id.layer_networkerror).getVisibility());
    }

    @Test
    public void openingAdShowsAtStartAndBackShowsTheExitDialog() throws Exception {
        Activity list = AppHost.launch();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OpeningDialog);
        Dialog opening = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> ((ImageView) opening.findViewById(R.id.img_ad)).getDrawable() != null);
        opening.findViewById(R.id.btn_right).performClick();
        assertFalse(opening.isShowing());

        list.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof FinishDialog);
        AppHost.waitFor(() -> ((ImageView) exit.findViewById(R.id.img_ad)).getDrawable() != null);
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(list.isFinishing());

        list.onBackPressed();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void openingAdWithoutALinkOpensTheStoreApp() throws Exception {
        Activity list = AppHost.launch();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OpeningDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_click).performClick();
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals("market://details?id=com.example.books", store.getDataString());
        assertEquals("com.android.vending", store.getPackage()); // the store app, not the web page
    }

    @Test
    public void adRowOpensTheReadOnlyAdViewer() throws Exception {
        MemoG memo = new MemoG();
        memo.updateBody("Example Calendar: a plain month calendar", true);
        memo.setGroup("-1");
        new MemoGManager(ctx).mergeMemo(memo);
        Activity list = AppHost.launch();
        StaggeredGridSearchView grid = list.findViewById(R.id.memo_gridview);
        grid.getChildAt(0).findViewById(R.id.item_view).performClick();

        Activity ad = AppHost.followNext(list);
        assertTrue(ad instanceof ADActivity);
        assertTrue(AppHost.texts(ad.getWindow().getDecorView()).toString().contains("Example Calendar: a plain month calendar"));
        ad.findViewById(R.id.first_btn).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void sdkFragmentsRunOnTheirStandIns() throws Exception {
        Activity list = AppHost.launch();
        final int[] results = new int[2];
        GarriDor.GarriDorListener listener = new GarriDor.GarriDorListener() {
            @Override
            public void onResultInterstitial(boolean isSuccess, int errorCode) {
                results[0] = isSuccess ? -1 : errorCode;
            }

            @Override
            public void onInterstitialClose(int interstitialCode) {
            }

            @Override
            public void onResultExitDialog(boolean isSuccess, int errorCode) {
                results[1] = isSuccess ? -1 : errorCode;
            }
        };
        GarriDor.initialize(list);
        AppHost.waitFor(() -> GarriDor.isFail);
        GarriDor.showInterstitialAdForResult(list, listener);
        GarriDor.showExitDialog(list, listener, null, null);
        assertEquals(GarriDor.NOT_EXIST_AD_INFO, results[0]);
        assertEquals(GarriDor.NOT_EXIST_AD_INFO, results[1]);

        GarriDorScrollBanner scroll = new GarriDorScrollBanner(list);
        new GarriDorScrollBanner.LoadBannerClass(scroll, null).run();
        assertEquals(0, scroll.getChildCount());
    }

    private String morningLine() throws Exception {
        JsonObject item = JsonParser.parseString(AppHost.get("http://quotes.example/memog_1line.json")).getAsJsonObject().getAsJsonObject("item");
        return item.get("subTitle").getAsString();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

}
