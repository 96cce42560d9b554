package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;


import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlalix.android.GnMemoG.adInstall.InstallADAlarm;
import com.lanlalix.android.GnMemoG.fcm.FireBaseMessagingService;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The jobs that talk to the app's own server, run from the app's start against the stand-in in
 * stubs/server (AppHost.startOwnServer).
 */
@RunWith(RobolectricTestRunner.class)
public class OwnServerTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        AppHost.startOwnServer();
        AppHost.setupProviders();
        ctx = AppHost.context();
        PreferenceManager.setIntegerValue(ctx, "KEY_TUTORIAL_SHOW", 1);
    }

    @Test
    public void settingsShowUpdateOrReviewFromTheServersVersionList() throws Exception {
        Activity settings = openSettings();
        JsonArray versions = JsonParser.parseString(AppHost.get("http://version.example/api_version101_data_json.php")).getAsJsonArray();
        String latest = versions.get(0).getAsJsonObject().get("title").getAsString();
        String expected = ctx.getString(latest.equals("2.5.47") ? R.string.memo_set_review : R.string.memo_set_update);
        TextView label = settings.findViewById(R.id.txt_update);
        AppHost.waitFor(() -> expected.equals(label.getText().toString()));
        assertTrue(requested("version.example/api_version101_data_json.php"));
    }

    @Test
    public void serviceInfoShowsNewNoticeBadgeAndOpensTheServedNoticePage() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.appinfo_btn).performClick();
        Activity info = AppHost.followNext(settings);
        assertTrue(info instanceof SetServiceInfoActivity);
        View badge = info.findViewById(R.id.info_service_notice).findViewById(R.id.item_img);
        AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        info.findViewById(R.id.info_service_notice).performClick();
        Activity web = AppHost.followNext(info);
        assertTrue(web instanceof WebActivity);
        WebView webView = findWebView(web.getWindow().getDecorView());
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://memo.example/page.html.php?mode=notice", url);
        JsonObject notices = JsonParser.parseString(AppHost.get("http://api.example/memog.view.php?mode=notice")).getAsJsonObject();
        String firstTitle = notices.getAsJsonArray("data").get(0).getAsJsonObject().get("title").getAsString();
        assertTrue(AppHost.get(url).contains(firstTitle));
    }

    @Test
    public void morningContentIsFetchedOnceADayAndOpensTheBook() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.todaymemo_btn).performClick();
        Activity bookSet = AppHost.followNext(settings);
        assertTrue(bookSet instanceof SetBookHZActivity);
        bookSet.findViewById(R.id.layout_book_morning).performClick();

        JsonObject item = JsonParser.parseString(AppHost.get("http://quotes.example/memog_1line.json")).getAsJsonObject().getAsJsonObject("item");
        String line = item.get("subTitle").getAsString();
        TextView title = bookSet.findViewById(R.id.txt_title);
        AppHost.waitFor(() -> line.equals(title.getText().toString()));
        assertEquals(DateUtil.getToday(), PreferenceManager.getStringValue(ctx, "KEY_BOOKHZ_UPDATE_DATE", ""));
        int fetches = count("quotes.example/memog_1line.json");

        // Opened again the same day: the content comes from the cache, not the server.
        settings.findViewById(R.id.todaymemo_btn).performClick();
        Activity again = AppHost.followNext(settings);
        assertEquals(line, ((TextView) again.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(fetches, count("quotes.example/memog_1line.json"));

        again.findViewById(R.id.layer_content).performClick();
        Activity book = AppHost.followNext(again);
        assertTrue(book instanceof BookHZActivity);
        assertTrue(AppHost.texts(book.getWindow().getDecorView()).toString().contains(line));
    }

    @Test
    public void forgottenPasswordIsMailedToTheLinkedAccount() throws Exception {
        PreferenceManager.setStringValue(ctx, "KEY_PASSWORD", "1234");
        PreferenceManager.setIntegerValue(ctx, "KEY_PASS_ENABLE", 1);
        PreferenceManager.setStringValue(ctx, "ACCOUNT_MAIL", "owner@mail.example");
        Activity settings = openSettings();
        settings.findViewById(R.id.pwd_btn).performClick();
        Activity pwd = AppHost.followNext(settings);
        assertTrue(pwd instanceof SetPasswordActivity);

        pwd.findViewById(R.id.set_pass_send_mail_layer).performClick();
        AppHost.waitFor(() -> PreferenceManager.getLongValue(ctx, "owner@mail.example_KEY_PWD_MAIL_DATE") > 0);
        assertTrue(serverLog().getAsJsonArray("mails").toString().contains("\"to\":\"owner@mail.example\""));
        assertTrue(serverLog().getAsJsonArray("mails").toString().contains("\"https\":\"true\""));
    }

    @Test
    public void pushTokenIsRegisteredAndAPushOpensItsLinkAndTheSwitchOptsOut() throws Exception {
        openSettings();
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        service.onNewToken("token-push-1");
        AppHost.waitFor(() -> "Y".equals(token("token-push-1")));
        assertEquals("token-push-1", PreferenceManager.getStringValue(ctx, "KEY_REGISTRATION_ID", ""));

        // The server's message for this token, delivered as Firebase would.
        JsonArray pushes = JsonParser.parseString(AppHost.get("http://api.example/_server/push?regId=token-push-1")).getAsJsonArray();
        assertEquals(1, pushes.size());
        RemoteMessage.Builder msg = new RemoteMessage.Builder("token-push-1");
        for (Map.Entry<String, JsonElement> e : pushes.get(0).getAsJsonObject().getAsJsonObject("data").entrySet()) {
            msg.addData(e.getKey(), e.getValue().getAsString());
        }
        service.onMessageReceived(msg.build());
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10007);
        assertNotNull(n);
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://memo.example/page.html.php?mode=notice", view.getDataString());

        // Push opt-in switch in service info: on, then off, each sent to the server on leaving.
        ActivityController<SetServiceInfoActivity> c = Robolectric.buildActivity(SetServiceInfoActivity.class).setup();
        c.get().findViewById(R.id.info_update_alarm).performClick();
        assertTrue(((Switch) c.get().findViewById(R.id.info_update_alarm).findViewById(R.id.item_toogle_btn)).isChecked());
        c.pause();
        AppHost.waitFor(() -> PreferenceManager.getBooleanDefaultFalseValue(ctx, "KEY_UPDATE_ALARM"));
        c.stop().destroy();
        ActivityController<SetServiceInfoActivity> c2 = Robolectric.buildActivity(SetServiceInfoActivity.class).setup();
        c2.get().findViewById(R.id.info_update_alarm).performClick();
        c2.pause();
        AppHost.waitFor(() -> "N".equals(token("token-push-1")));
        assertEquals(0, JsonParser.parseString(AppHost.get("http://api.example/_server/push?regId=token-push-1")).getAsJsonArray().size());
    }

    @Test
    public void pushAlarmsTurnedOffStayOffWhenANewTokenIsRegistered() throws Exception {
        openSettings();
        // Push alarms off, as the service info switch (or the tutorial's push row) leaves them.
        PreferenceManager.setBooleanValue(ctx, "KEY_UPDATE_ALARM", false);
        int sent = count("api.example/api/api_push_recv_mod.php");
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        service.onNewToken("token-push-off");
        AppHost.waitFor(() -> count("api.example/api/api_push_recv_mod.php") > sent);
        assertEquals("N", token("token-push-off"));
        assertEquals(0, JsonParser.parseString(AppHost.get("http://api.example/_server/push?regId=token-push-off")).getAsJsonArray().size());
    }

    @Test
    public void aPushHandedOnByPlayServicesShowsItsNotification() throws Exception {
        AppHost.launch();
        // The system's part: it binds the app's MESSAGING_EVENT service when firebase asks.
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, FireBaseMessagingService.class), service.onBind(new Intent("com.google.firebase.MESSAGING_EVENT")));

        // Play services' broadcast of a push (the sender holds c2dm SEND); the message's data are its extras.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(ctx.getPackageName());
        push.putExtra("from", "1234567890").putExtra("google.message_id", "0:1700000000000000");
        push.putExtra("msg", URLEncoder.encode("{\"title\":\"MemoG notice\",\"content\":\"Drive backup is back\"}", "utf-8"));
        ctx.sendBroadcast(push);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.waitFor(() -> shadowOf(nm).getNotification(10007) != null);
    }

    @Test
    public void installOfAnOfferedAppIsReportedToTheStatsServer() throws Exception {
        openSettings();
        PreferenceManager.setStringValue(ctx, "KEY_AD_INFO_M_KEY", "banner-key-7");
        PackageInfo p = new PackageInfo();
        p.packageName = "com.example.books";
        shadowOf(ctx.getPackageManager()).installPackage(p);

        // What the install-status alarm delivers after the offered app was opened in the store.
        Intent status = new Intent(InstallADAlarm.ACTION_INSTALL_STATUS);
        status.putExtra(InstallADAlarm.EDATA_ORDER, 1);
        status.putExtra(InstallADAlarm.EDATA_PACKAGENAME, "com.example.books");
        status.putExtra(InstallADAlarm.EDATA_BANNERTYPE, "M");
        ctx.sendBroadcast(status);
        AppHost.waitFor(() -> serverLog().getAsJsonArray("stats").toString().contains("banner-key-7"));
        JsonObject stat = null;
        for (JsonElement e : serverLog().getAsJsonArray("stats")) {
            if (e.toString().contains("banner-key-7")) stat = e.getAsJsonObject();
        }
        assertEquals("install", stat.get("kind").getAsString());
        assertEquals("M", stat.get("banner_type").getAsString());
        assertEquals("I", stat.get("mode").getAsString());
    }

    @Test
    public void installRechecksOfTwoOfferedAppsAreBothScheduled() throws Exception {
        // What PackageReceiver does when neither offered app is installed yet at the first check.
        InstallADAlarm.regAlarmApkInstallStatus(ctx, "com.example.books", 1000 * 60 * 5, 2, false, "M");
        InstallADAlarm.regAlarmApkInstallStatus(ctx, "com.example.maps", 1000 * 60 * 5, 2, false, "L");
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Set<String> rechecked = new HashSet<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent recheck = shadowOf(alarm.operation).getSavedIntent();
            rechecked.add(recheck.getStringExtra(InstallADAlarm.EDATA_PACKAGENAME) + "/"
                    + recheck.getStringExtra(InstallADAlarm.EDATA_BANNERTYPE));
        }
        assertTrue(rechecked.toString(), rechecked.containsAll(Set.of("com.example.books/M", "com.example.maps/L")));
    }

    @Test
    public void webSearchButtonOpensTheServedSearchPage() throws Exception {
        openSettings();
        String served = JsonParser.parseString(AppHost.get("http://memo.example/api/api_search_url_get.php")).getAsJsonObject().get("searchUrl").getAsString();
        Intent tap = new Intent("com.lanlalix.android.GnMemoG.quick.notification");
        tap.putExtra("QUICK_MEMO_CONTENT_TYPE", 4);
        ctx.sendBroadcast(tap);
        Intent[] opened = new Intent[1];
        AppHost.waitFor(() -> (opened[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(served, opened[0].getDataString());
    }

    // ---- helpers

    /** Starts the app, then opens settings with the intent the list's menu sends. */
    private Activity openSettings() throws Exception {
        Activity list = AppHost.launch();
        assertTrue(list instanceof MemoListActivity);
        Intent i = new Intent(list, SetActivity.class);
        i.putExtra("GROUP_NAME", ctx.getString(R.string.app_name));
        i.putExtra("GROUP_ID", -1L);
        return AppHost.start(i);
    }

    private static JsonObject serverLog() {
        try {
            return JsonParser.parseString(AppHost.get("http://api.example/_server/log")).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String token(String regId) {
        JsonElement e = serverLog().getAsJsonObject("tokens").get(regId);
        return e == null ? null : e.getAsString();
    }

    private static int count(String request) {
        int n = 0;
        for (JsonElement e : serverLog().getAsJsonArray("requests")) {
            if (e.getAsString().startsWith(request)) n++;
        }
        return n;
    }

    private static boolean requested(String request) {
        return count(request) > 0;
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
